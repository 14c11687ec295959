package View.Canvas;

import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Klasse zur Auswahl von Standorten aus einer
 * SVG o. JPG Karte. Diese Panel erwartet "nur"
 * ein Vector(justageVector), wo die Punkte als
 * JustagePunkte vorliegen
 */
public class EditStandort extends JDialog implements ActionListener, ListSelectionListener {

    private int sizeX = 320;
    private int sizeY = 250;
    /* JList mit Standorten.*/
    private JList standortListe;
    /* Knopf zur übernahme der aktuell-ausgewählten Standorte*/
    private JButton standortOK;
    /* Knopf zum Verlassen fer Dialog und kein Standort
     * ausgewählt
     */
    private JButton cancelStandort;
    /* Scroll Panel der JList mit Standorten*/
    private JScrollPane scrollPane;
    /* Panel das als Buttonpanel dient*/
    private JPanel buttonPanel;
    /* Panel für das Label der gpskoordinaten*/
    private JPanel labelPanel;
    /* gewählter Standort*/
    private static JustagePunkt justPunkt;
    /* Vector der Standorte*/
    private Vector stand;
    /* einzelner JustagePunkt*/
    private JustagePunkt just;
    /* defaultlist*/
    private DefaultListModel list;
    /* Titel des Dialogs*/
    private String title;
    /* ausgewählter index*/
    private int index;
    /* Label der gpskoordiaten*/
    private JLabel gpsKoordLabel;
    /* Farbe des Labels*/
    private Color color;

    /**
     * Statische Methode, die den Dialog anzeigen lässt.
     * @param owner Dialogobjekt
     * @param modal boolean, das definiert, ob der Dialog modal sein sol
     * @param stz Vector, das die Standort-Positionen beinhaltet
     * @param titel String, die den Namen des Dialog deklariert
     */
    public static JustagePunkt showStandortSelection(Dialog owner, boolean modal, Vector stz, String titel) {
        // With modal true, setVisible in jbInit blocks until dispose(), so justPunkt has been set
        // by the time it is returned here.
        justPunkt = null;
        new EditStandort(owner, modal, stz, titel);
        // justPunkt is static and shared. It is reset to null before the dialog opens, only OK
        // writes it, and Cancel resets it to null.
        return justPunkt;
    }
    /**
     * StandardKonstruktor
     * @param stz Vector, das die Standort-Positionen beinhaltet
     * @param titel String, die den Namen des Dialog deklariert
     */
    private EditStandort(Vector stz, String titel) {

        try {
            this.title = titel;
            jbInit(stz);
        } catch (Exception e) {
            // When no logger is configured, the exception is dropped silently and construction
            // finishes with a partly built dialog.
            if (ProgramProperties.getInstance().getLogger() != null) {
                ProgramProperties.getInstance().getLogger().log(Level.ALL, "EditStandort EditStandort Methode", e);
            }
        }
    }
    /**
     * Frame Konstruktor
     * @param owner Frameobjekt
     * @param modal boolean, das definiert, ob der Dialog modal sein sol
     * @param stz Vector, das die Standort-Positionen beinhaltet
     * @param titel String, die den Namen des Dialog deklariert
     */
    private EditStandort(Frame owner, boolean modal, Vector stz, String titel) {
        super(owner, modal);
        try {
            this.title = titel;
            jbInit(stz);
        }
        catch (Exception e) {
            if (ProgramProperties.getInstance().getLogger() != null) {
                ProgramProperties.getInstance().getLogger().log(Level.ALL, "EditStandort EditStandort Methode", e);
            }
        }

    }
    /**
     * Dialog Konstruktor
     * @param owner Dialogobjekt
     * @param modal boolean, das definiert, ob der Dialog modal sein sol
     * @param stz Vector, das die Standort-Positionen beinhaltet
     * @param titel String, die den Namen des Dialog deklariert
     */
    private EditStandort(Dialog owner, boolean modal, Vector stz, String titel) {
        super(owner, modal);
        try {
            this.title = titel;
            jbInit(stz);

        } catch (Exception e) {
            if (ProgramProperties.getInstance().getLogger() != null) {
                ProgramProperties.getInstance().getLogger().log(Level.ALL, "EditStandort EditStandort Methode", e);
            }
        }
    }


    /**
     * JList renderer methode
     * @param stz Vector
     */
    private void jlistRenderer(Vector stz) {
        // stand must hold only JustagePunkt objects, or the cast below throws ClassCastException.
        this.stand = stz;

        list = new DefaultListModel();
        // Row i of the list model always corresponds to element i of stand. valueChanged and
        // actionPerformed rely on this when they map the selected index back to a point.
        for (int i = 0; i < stand.size(); i++) {
            just = (JustagePunkt) stand.elementAt(i);
            String gpsX = String.valueOf(just.getGpsPunkt().getPixelX());
            String gpsY = String.valueOf(just.getGpsPunkt().getPixelY());
            // For pixel coordinates 120 and 45, this produces "X: 120  ||  Y: 45".
            String jlistEntry = "X: " + gpsX + "  ||  " + "Y: " + gpsY;
            list.addElement(jlistEntry);
        }
    }
    /**
     * Init method des Konstruktors
     * @param stz Vector
     */
    private void jbInit(Vector stz) throws Exception {
        this.setTitle(title);
        this.setLayout(new BorderLayout());
        jlistRenderer(stz);
        standortListe = new JList(list);
        standortListe.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        standortListe.setVisibleRowCount(8);
        standortOK = new JButton(LocationTransform.getInstance().getLangValue("GpsModulEditStandortSelect", "Auswählen"));
        cancelStandort = new JButton(LocationTransform.getInstance().getLangValue("GpsModulEditStandortChancel", "Abbrechen"));
        scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setViewportView(standortListe);
        gpsKoordLabel = new JLabel("");
        gpsKoordLabel.setBackground(color.LIGHT_GRAY);
        labelPanel = new JPanel();
        labelPanel.setLayout(new FlowLayout());
        labelPanel.add(gpsKoordLabel);
        buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout());
        buttonPanel.add(standortOK);
        buttonPanel.add(cancelStandort);
        this.getContentPane().add(scrollPane, BorderLayout.NORTH);
        this.getContentPane().add(labelPanel, BorderLayout.CENTER);
        this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        // Listeners are registered before setVisible(true). For a modal dialog that call blocks,
        // so anything registered after it would only take effect once the dialog has closed.
        this.getContentPane().setVisible(true);
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.setSize(sizeX, sizeY);
        this.setLocation(Toolkit.getDefaultToolkit().getScreenSize().width / 2 - sizeX / 2, Toolkit.getDefaultToolkit().getScreenSize().height / 2 - sizeY / 2);
        standortListe.addListSelectionListener(this);
        cancelStandort.addActionListener(this);
        standortOK.addActionListener(this);
        this.setVisible(true);
    }

    /**
     * ListSelectionListener interface methode
     * @param e ListSelectionEvent
     */
    public void valueChanged(ListSelectionEvent e) {

        // valueChanged also fires when the selection is cleared. This guard stops getSelectedIndex
        // from returning -1 and being used as an index.
        if (standortListe.isSelectionEmpty()) {
            return;
        }
        // getSelectedIndex returns the lowest selected row, which is possible here because
        // interval selection is allowed.
        JustagePunkt punkt = (JustagePunkt) stand.elementAt(standortListe.getSelectedIndex());
        //Koordinaten des Standortes ausgeben
        String gpsLaenge = punkt.getGpsPunkt().getStringGpsLaenge();
        String gpsBreite = punkt.getGpsPunkt().getStringGpsBreite();
        String l = LocationTransform.getInstance().getLangValue("GpsModulKoordLabLength", "Länge:");
        String b = LocationTransform.getInstance().getLangValue("GpsModulKoordlabwitdh", "Breite:");
        gpsKoordLabel.setText(l + " " + gpsLaenge + " | " + b + "  " + gpsBreite);
        // pack() resizes the dialog to fit the new label text, which replaces the 320x250 set in
        // jbInit.
        this.pack();
    }

    /**
     * ActionListener interface methode
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e) {

        if (e.getSource() == standortOK && !standortListe.isSelectionEmpty()) {
            // The list position is written into the GpsPunkt itself. This changes the object held
            // in the caller's vector, not a copy.
            index = standortListe.getSelectedIndex();
            //Standort rausholen
            justPunkt = (JustagePunkt) stand.elementAt(index);
            //Index rein setzen
            justPunkt.getGpsPunkt().setvectorIndex(index);
            this.dispose();

        }
        if (e.getSource() == cancelStandort) {
            // Cancel returns null.
            justPunkt = null;
            this.dispose();
        }
    }

}
