package View;

import Model.Language.LocationTransform;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Klasse zur Auswahl einges Bezirkes aus einer
 * JList heraus. Es wird nur der Name des gewünschten
 * Bezirkes zurückgegeben. Weitere relevante Infos
 * sind nicht Bestand dieser Klasse
 */

public class JPGDistricts extends JDialog implements ActionListener {

    private int sizex = 300;
    private int sizey = 220;

    private JList listeBezirke;
    /* Knopf zur Übernahme der aktuellen Bezirksauswahl
     */
    private JButton bezirkOK;
    /* Knopf zum schließen der Dialog ohne eine Übergabe. Es wird ein
     * leerer String
     * zurückgegeben
     */
    private JButton cancelBezirk;
    /*Scroll der JListe*/
    private JScrollPane scrollPane;
    /* Panel mit den Knöpfen*/
    private JPanel buttonPanel;


    /**
     * A single static result shared by all instances. jbInit empties it, so closing the dialog by
     * the window control counts as a cancel, and the two buttons in actionPerformed assign it.
     */
    private static String bezirk;

    /**
     * Statische Methode zur Auswahl des Bezirkes
     * @param owner Dialogobjekt
     * @param modal boolean, das definiert, ob der Dialog modal sein sol
     * @param bezirke Vector der Bezirk ais der <Bezirksname:BezirkID> besteht
     * @return String, der Bezirksname (Teil vor dem ":"), bei Abbruch ein leerer String
     */
    public static String showBezirksSelection(Dialog owner, boolean modal, Vector bezirke) {
        // With modal true, setVisible at the end of jbInit blocks until dispose(), so bezirk has
        // already been set when it is read on the next line. With modal false, the call returns at
        // once with the empty string.
        new JPGDistricts(owner, modal, bezirke);
        return bezirk;
    }
    /**
     * Statische Methode zur Auswahl des Bezirkes
     * @param owner Frameojekt
     * @param modal boolean, das definiert, ob der Dialog modal sein sol
     * @param bezirke Vector der Bezirk ais der <Bezirksname:BezirkID> besteht
     * @return String, der Bezirksname (Teil vor dem ":"), bei Abbruch ein leerer String
     */
    public static String showBezirksSelection(Frame owner, boolean modal, Vector bezirke) {
        new JPGDistricts(owner, modal, bezirke);
        return bezirk;
    }
    private JPGDistricts(Vector bezirke) {

        try {
            jbInit(bezirke);
        } catch (Exception e) {
             e.printStackTrace();
        }
    }
    /**
     * Privater Konstruktor zur Auswahl des Bezirkes
     * @param owner Frameojekt
     * @param modal boolean, das definiert, ob der Dialog modal sein sol
     * @param bezirke Vector der Bezirk ais der <Bezirksname:BezirkID> besteht
     */
    private JPGDistricts(Frame owner, boolean modal, Vector bezirke) {
        super(owner, modal);
        try {
            jbInit(bezirke);
        }
        catch (Exception e) {
             e.printStackTrace();
        }

    }
    /**
     * Privater Konstruktor zur Auswahl des Bezirkes
     * @param owner Dialogobjekt
     * @param modal boolean, das definiert, ob der Dialog modal sein sol
     * @param bezirke Vector der Bezirk ais der <Bezirksname:BezirkID> besteht
     */
    private JPGDistricts(Dialog owner, boolean modal, Vector bezirke) {
        super(owner, modal);
        try {
            jbInit(bezirke);
        }
        catch (Exception e) {
           e.printStackTrace();
        }
    }
    /**
     * Init method des Konstruktors
     */

    private void jbInit(Vector bezirkVec) throws Exception {
        bezirk = "";
        this.setTitle(LocationTransform.getInstance().getLangValue("GpsModulJPGDiaFrametext", "Bezirksauswahl"));
        this.setLayout(new BorderLayout());
        listeBezirke = new JList(bezirkVec);
        listeBezirke.setSize(300, 100);
        // SINGLE_INTERVAL_SELECTION allows a run of several adjacent rows to be selected.
        // getSelectedValue then returns only the first row of that run.
        listeBezirke.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        listeBezirke.setVisibleRowCount(8);
        bezirkOK = new JButton(LocationTransform.getInstance().getLangValue("GpsModulKoordButCommit", "Übernehmen"));
        cancelBezirk = new JButton(LocationTransform.getInstance().getLangValue("GpsModulKoordButChancel ", "Abbrechen"));
        bezirkOK.addActionListener(this);
        cancelBezirk.addActionListener(this);
        scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setViewportView(listeBezirke);
        buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout());
        buttonPanel.add(bezirkOK);
        buttonPanel.add(cancelBezirk);
        this.getContentPane().add(scrollPane, BorderLayout.NORTH);
        this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        // setVisible(true) must stay the last step. For a modal dialog it blocks, so any setup
        // placed after it would only run once the dialog has closed.
        this.getContentPane().setVisible(true);
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.setSize(sizex, sizey);
        // Centres the dialog on the screen. For example, on a 1920x1080 screen it is placed at
        // 960-150=810 and 540-110=430.
        this.setLocation(Toolkit.getDefaultToolkit().getScreenSize().width / 2 - sizex / 2, Toolkit.getDefaultToolkit().getScreenSize().height / 2 - sizey / 2);
        this.setVisible(true);
    }

    /**
     * ActionListener interface methode
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e) {

        // Pressing OK with nothing selected does nothing, and the dialog stays open.
        if (e.getSource() == bezirkOK && !listeBezirke.isSelectionEmpty()) {
            // Each entry must contain ':' in the form Name:ID. Without one, indexOf returns -1 and
            // substring throws StringIndexOutOfBoundsException. For example, "Mitte:12" yields
            // "Mitte".
            int ret = listeBezirke.getSelectedValue().toString().indexOf(":");
            bezirk = listeBezirke.getSelectedValue().toString().substring(0, ret);

            this.dispose();

        }
        if (e.getSource() == cancelBezirk) {
            // An empty string tells the caller that the selection was cancelled.
            bezirk = "";

            this.dispose();
        }
    }

}
