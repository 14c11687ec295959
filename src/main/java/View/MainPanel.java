package View;

import Model.Actions.ZoomInAction;
import Model.Actions.ZoomOutAction;
import Model.ComGps.SerialConnectionException;
import Model.ComGps.SerialEvent;
import Model.ComGps.SerialParametersGPSMaus;
import Model.InterfaceCloseOperation;
import Model.Io.LoadMap;
import Model.Io.SaveMap;
import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;
import Model.Shapes.InterfaceShapeSelection;
import Model.Shapes.ShapeFactory;
import Model.compute.GpsBerechnung;
import Model.compute.GpsPunkt;

import View.Canvas.EditStandort;
import View.Canvas.GISCanvas;
import View.Canvas.InterfaceViewPoints;
import View.Canvas.JPG.JPGCanvas;
import View.Canvas.JustagePunkt;
import View.Canvas.SVG.SVGCanvas;
import View.Canvas.Standort;
import View.GuiComm.GuiCom;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.IOException;
import java.io.Serializable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Hauptfeld für den Einsatz der Karte und der Anzeige für die GPS-Punkte.
 */
public class MainPanel extends JPanel implements MouseMotionListener, MouseListener, ActionListener, Serializable,
        InterfaceShapeSelection, ChangeListener, ComponentListener {

    /**
     * Konstante für die Anzeige der JPG-Karte.
     */
    public static final int JPG_VIEWING = 0;

    /**
     * Konstante für die Anzeige der Svg_Karte.
     */
    public static final int SVG_VIEWING = 1;

    /**
     * Objekt welches die JPG- bzw SVG-Karte darstellt.
     */
    private GISCanvas canvas;

    /**
     * Anzeigen an der unteren Seite, z. B: für die Koordinaten.
     */
    private JPanel statbar;

    /**
     * Label, welches aktuelle X-Koordinate zeigt.
     */
    private JLabel pointXLabel;

    /**
     * Label, welches aktuelle Y-Koordinate zeigt.
     */
    private JLabel pointYLabel;

    /**
     * Label, welches aktuelle Längenangabe zeigt.
     */
    private JLabel laengeLabel;

    /**
     * Label, welches aktuelle Breitenangabe zeigt.
     */
    private JLabel breiteLabel;

    /**
     * GpsBerechnungen Objekt beinhaltet alle GPS-Berechnungen.
     */
    private GpsBerechnung gpsBerechnungen;

    /**
     * Serielle Schnittstelle.
     */
    private SerialEvent con;

    /**
     * Menüleiste.
     */
    private JMenuBar mbar;

    /**
     * Menüpunkt: zum Empfangen.
     */
    private JMenu reciving;

    /**
     * Menüpunkt: Start des Empfangs.
     */
    private JMenuItem reciveStart;

    /**
     * Menüpunkt: Stopt des Empfangs.
     */
    private JMenuItem reciveStop;

    /**
     * Menüpunkt: Einstellungen.
     */
    private JMenu settings;

    /**
     * Menüpunkt: Datei.
     */
    private JMenu datei;

    /**
     * Menüpunkt: Speichern der Karte.
     */
    private JMenuItem speichern;

    /**
     * Menüpunkt: Beenden des Programms
     */
    private JMenuItem beenden;

    /**
     * Menüpunkt: Kommunikation
     */
    private JMenu communication;

    /**
     * Submenüpunkt: Aus Kommunikation Einstellungen für Serielle Kommunikation
     */
    private JMenuItem serially;

    /**
     * Menüpunkt: Zoom.
     */
    private JMenu zoom;

    /**
     * Submenüpunkt: Einzoomen.
     */
    private JMenuItem zoomIn;

    /**
     * Submenüpunkt: Auszoomen.
     */
    private JMenuItem zoomOut;

    /**
     * Submenüpunkt: Kreuz zentrieren.
     */
    private JCheckBoxMenuItem center;

    /**
     * Menüpunkt: Eine GPS_Karte laden.
     */
    private JMenuItem laden;

    /**
     * Version der Karte welche angezeigt wird. (JPG_VIEWING oder SVG_VIEWING)
     */
    private int version;

    /**
     * Anzeige für weitere Informationen an der unteren Seite.
     */
    private JLabel infoLabelState;

    /**
     * Interface welches bei Beenden der Karte angesprungen wird.
     */
    private InterfaceCloseOperation interClosOper;

    /**
     * Menüpunkt: Ursprüngliche Größe wiederherstellen.
     */
    private JMenuItem resetZoom;

    /**
     * Dialog, welcher das GUI des Programms beinhaltet.
     */
    private JDialog owner;

    /**
     * Buttongruppe für die Standortauswahl im Menüpunkt Einstellungen.
     */
    private ButtonGroup bg;

    /**
     * Auswahl des anzuzeigenden Standortes. Standort, Loggernummer, Auswahl entfernen.
     */
    private JMenu standortAuswahl;

    /**
     * Anzeige des Standortes als Standorkreis.
     */
    private JMenuItem circleListe;

    /**
     * Anzeige des Standortes für den Standortnamen.
     */
    private JMenuItem locationName;

    /**
     * Anzeige des Standortes als Textfeld für die Loggernummer.
     */
    private JMenuItem loggerNummer;

    /**
     * Anzeige für das entfernen des Textfeldes. Keine Auswahl.
     */
    private JMenuItem keineAuswahl;

    /**
     * Menü für die Referenzpunkte.
     */
    private JMenuItem positionMenu;

    /**
     * Auswahl: Referenzpunkte anzeigen.
     */
    private JRadioButtonMenuItem positionsShape1;

    /**
     * Auswahl: Referenzpunkte nicht anzeigen.
     */
    private JRadioButtonMenuItem positionsShape2;

    /**
     * Menü für die Markierungsgröße.
     */
    private JMenu shapeStyle;

    /**
     * Menüeintrag, der den Slider für die Markierungsgröße enthält.
     */
    private JMenuItem testitem;
    /**
     * The vertical slider for the marker size, read by stateChanged and by the slider get and set
     * methods.
     */
    private JSlider slide;
    /**
     * Name des Stadtteils welcher auf der JPG-Karte angezeigt wird.
     */
    private String jpgDistrictName;

    private JMenuItem changeRefPunkt;

    private JMenuItem deleteRefPunkt;

    private JMenu viewingRefPunkte;

    private Properties inputFile;

    /**
     * Writes the map and its display settings. It is replaced on every successful map load.
     */
    private SaveMap saveMap;

    /**
     * The zoom-in action of the SVG map. The JPG path keeps its action in a local variable
     * instead.
     */
    private ZoomInAction zootIn;

    private ZoomOutAction zootOut;

    /**
     * Konstruktor erzeugt das GuiFeld.
     * 
     * @param isDubbleBuffered
     *            wird an JPanel weitergegeben und bestimmt das Double-Buffering des Panels.
     * 
     * @param interClosOper
     *            Interface was angesprungen wird, wenn das Programm beendet wird.
     * @param o
     *            Dialog, welcher das GUI des Programms beinhaltet.
     */
    public MainPanel(boolean isDubbleBuffered, InterfaceCloseOperation interClosOper, JDialog o) {
        // The flag is passed to JPanel and controls double buffering.
        super(isDubbleBuffered);
        this.interClosOper = interClosOper;
        owner = o;
        jpgDistrictName = "";
        // Any exception from building the GUI is only logged, and only if a logger is configured.
        // Construction still completes.
        try {
            jbInit();

        } catch (Exception ex) {
            if (ProgramProperties.getInstance().getLogger() != null) {
                ProgramProperties.getInstance().getLogger()
                        .log(java.util.logging.Level.ALL, "MainPanel MainPanel Methode", ex);
            }
        }

    }

    /**
     * Konstruktor erzeugt das GuiFeld.
     * 
     * @param interClosOper
     *            Interface was angesprungen wird, wenn das Programm beendet wird.
     * @param o
     *            Dialog, welcher das GUI des Programms beinhaltet.
     */
    public MainPanel(InterfaceCloseOperation interClosOper, JDialog o) {
        // With no explicit super call, JPanel's default constructor runs; jbInit replaces its
        // layout with a BorderLayout.
        this.interClosOper = interClosOper;
        owner = o;
        jpgDistrictName = "";
        try {
            jbInit();

        } catch (Exception ex) {
            if (ProgramProperties.getInstance().getLogger() != null) {
                ProgramProperties.getInstance().getLogger()
                        .log(java.util.logging.Level.ALL, "MainPanel MainPanel Methode", ex);
            }
        }
    }

    /**
     * Methode, die das Grundgerüst erzeugt.
     * 
     * @throws Exception
     *             wenn irgendein Fehler beim Erzeugen auftritt.
     */
    private void jbInit() throws Exception {
        // The panel starts with no map: no calculation object, no canvas, and version -1.
        gpsBerechnungen = null;
        canvas = null;
        version = -1;
        mbar = new JMenuBar();

        speichern = new JMenuItem(LocationTransform.getInstance().getLangValue("GpsModulSaveMap", "Karte speichern"));

        // Saving stays disabled until a map is loaded.
        speichern.setEnabled(false);

        laden = new JMenuItem(LocationTransform.getInstance().getLangValue("GpsModulLoadMap", "Karte laden"));

        beenden = new JMenuItem(LocationTransform.getInstance().getLangValue("GpsModulClose", "Beenden"));
        datei = new JMenu(LocationTransform.getInstance().getLangValue("GpsModulMenueFile", "Datei"));

        datei.add(speichern);
        datei.add(laden);
        datei.add(beenden);

        mbar.add(datei);

        reciving = new JMenu(LocationTransform.getInstance().getLangValue("GpsModulMenueRecive", "Empfang"));
        // Receiving is disabled until a map is loaded, and Stop stays disabled until receiving has
        // started.
        reciving.setEnabled(false);
        reciveStart = new JMenuItem(LocationTransform.getInstance().getLangValue("GpsModulMenueReciveStart", "Start"));
        reciveStop = new JMenuItem(LocationTransform.getInstance().getLangValue("GpsModulMenueReciveStop", "Stop"));
        reciveStop.setEnabled(false);
        reciving.add(reciveStart);
        reciving.add(reciveStop);
        mbar.add(reciving);

        settings = new JMenu(LocationTransform.getInstance().getLangValue("GpsModulMenueSettings", "Einstellungen"));
        communication = new JMenu(LocationTransform.getInstance().getLangValue("GpsModulComunication", "Kommunikation"));
        serially = new JMenuItem(LocationTransform.getInstance().getLangValue("GpsModulComPort", "Com-Port"));

        positionMenu = new JMenu(LocationTransform.getInstance().getLangValue("GpsModulReferenzPunkte",
                "Referenzpunkte"));
        positionMenu.setEnabled(false);
        viewingRefPunkte = new JMenu(LocationTransform.getInstance().getLangValue("GpsModulReferenzPunkteAnzeige",
                "Darstellung"));

        positionsShape1 = new JRadioButtonMenuItem(LocationTransform.getInstance().getLangValue(
                "GpsModulReferenzPunkteAn", "An"));
        positionsShape2 = new JRadioButtonMenuItem(LocationTransform.getInstance().getLangValue(
                "GpsModulReferenzPunkteAus", "Aus"));

        viewingRefPunkte.add(positionsShape1);
        viewingRefPunkte.add(positionsShape2);
        // Makes "show" and "hide" mutually exclusive. isDarstellungAn and getJustageShape read
        // only positionsShape1.
        ButtonGroup group = new ButtonGroup();
        group.add(positionsShape1);
        group.add(positionsShape2);
        changeRefPunkt = new JMenuItem(LocationTransform.getInstance().getLangValue("GpsModulReferenzPunkteChange",
                "Bearbeiten"));
        deleteRefPunkt = new JMenuItem(LocationTransform.getInstance().getLangValue("GpsModulReferenzPunkteDelete",
                "Löschen"));
        positionMenu.add(viewingRefPunkte);
        positionMenu.add(changeRefPunkt);
        positionMenu.add(deleteRefPunkt);

        standortAuswahl = new JMenu(LocationTransform.getInstance().getLangValue("GpsModulStandorAnzeige",
                "Anzeigemodus Standort"));
        standortAuswahl.setEnabled(false);
        circleListe = new JRadioButtonMenuItem(LocationTransform.getInstance().getLangValue("GpsModulStandorCircleliste",
                "Standortpunkte"));

        locationName = new JRadioButtonMenuItem(LocationTransform.getInstance().getLangValue(
                "GpsModulStandorLocationname", "Standortname"));

        loggerNummer = new JRadioButtonMenuItem(LocationTransform.getInstance().getLangValue(
                "GpsModulStandorLoggernummer", "Logger-Ser.Nr."));

        keineAuswahl = new JRadioButtonMenuItem(LocationTransform.getInstance().getLangValue(
                "GpsModulStandorKeineAnzeige", "Auswahl entfernen"));

        standortAuswahl.add(circleListe);
        standortAuswahl.add(locationName);
        standortAuswahl.add(loggerNummer);
        standortAuswahl.add(new JSeparator());
        standortAuswahl.add(keineAuswahl);

        // Exactly one display mode can be selected; getSelectedShape and getAnzeigemodus rely on
        // this.
        bg = new ButtonGroup();
        bg.add(circleListe);
        bg.add(locationName);
        bg.add(loggerNummer);
        bg.add(keineAuswahl);

        shapeStyle = new JMenu(LocationTransform.getInstance().getLangValue("GpsModulShapeGroesse", "Markierungsgröße"));
        shapeStyle.setEnabled(false);
        testitem = new JMenuItem();
        // The range is 1 to 20; the value is used as the marker zoom factor.
        slide = new JSlider(1, 20);
        slide.setOrientation(JSlider.VERTICAL);
        slide.setPreferredSize(new Dimension(30, 150));
        // The listener is added before setValue(1). JSlider(1, 20) starts at (1 + 20) / 2 = 10, so
        // the change to 1 fires stateChanged. It does nothing then because canvas is still null.
        slide.addChangeListener(this);
        slide.setValue(1);
        JPanel sliderPanel = new JPanel();

        sliderPanel.add(slide);
        // The slider panel sits inside a menu item so that it can be shown in the Markierungsgröße
        // menu.
        testitem.add(sliderPanel);
        testitem.setPreferredSize(new Dimension(30, 170));
        shapeStyle.add(testitem);
        communication.add(serially);
        settings.add(communication);

        settings.add(new JSeparator());
        settings.add(standortAuswahl);

        settings.add(positionMenu);

        settings.add(shapeStyle);

        mbar.add(settings);

        zoom = new JMenu(LocationTransform.getInstance().getLangValue("GpsModulMenueZoom", "Zoom"));
        // Zoom is disabled until a map is loaded. Its Action is attached only when a canvas
        // exists.
        zoom.setEnabled(false);
        zoomIn = new JMenuItem();
        zoomIn.setText(LocationTransform.getInstance().getLangValue("GpsModulZoomIn", "Zoom In"));
        zoomIn.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, ActionEvent.CTRL_MASK));
        zoomOut = new JMenuItem();
        zoomOut.setText(LocationTransform.getInstance().getLangValue("GpsModulZoomOut", "Zoom Out"));
        zoomOut.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
        center = new JCheckBoxMenuItem();
        center.setText(LocationTransform.getInstance().getLangValue("GpsModulCenterCross", "Kreuz zentrierent"));
        center.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK));
        resetZoom = new JMenuItem();
        resetZoom.setEnabled(false);
        resetZoom = new JMenuItem();

        resetZoom.setText(LocationTransform.getInstance().getLangValue("GpsModulZoomReset", "Zoom zurücksetzen"));

        zoom.add(resetZoom);
        zoom.add(zoomIn);
        zoom.add(zoomOut);
        zoom.add(center);

        mbar.add(zoom);

        mbar.setVisible(true);

        // All items report to actionPerformed, which tells them apart by the event source.
        // resetZoom is registered only when a map is loaded.
        serially.addActionListener(this);
        reciveStart.addActionListener(this);
        reciveStop.addActionListener(this);
        speichern.addActionListener(this);
        laden.addActionListener(this);
        center.addActionListener(this);

        beenden.addActionListener(this);
        circleListe.addActionListener(this);
        locationName.addActionListener(this);
        loggerNummer.addActionListener(this);
        keineAuswahl.addActionListener(this);
        positionsShape1.addActionListener(this);
        positionsShape2.addActionListener(this);

        changeRefPunkt.addActionListener(this);

        deleteRefPunkt.addActionListener(this);

        statbar = new JPanel();
        statbar.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 5));
        statbar.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

        JLabel labelX = new JLabel(LocationTransform.getInstance().getLangValue("GpsModulCenterLabelX", "X: "));
        JLabel labelY = new JLabel(LocationTransform.getInstance().getLangValue("GpsModulCenterLabelY", "Y: "));

        JLabel labelLength = new JLabel(LocationTransform.getInstance()
                .getLangValue("GpsModulCenterLabelLength", "Länge: "));
        JLabel labelWidth = new JLabel(LocationTransform.getInstance()
                .getLangValue("GpsModulCenterLabelWidth", "Breite: "));
        infoLabelState = new JLabel();

        // A single space gives each label a text height before the first value arrives.
        pointXLabel = new JLabel(" ");
        pointYLabel = new JLabel(" ");
        laengeLabel = new JLabel(" ");
        breiteLabel = new JLabel(" ");

        statbar.add(labelX);
        statbar.add(pointXLabel);
        statbar.add(labelY);
        statbar.add(pointYLabel);
        statbar.add(labelLength);
        statbar.add(laengeLabel);
        statbar.add(labelWidth);
        statbar.add(breiteLabel);
        // The empty label adds one more 10-pixel FlowLayout gap before the info text.
        statbar.add(new JLabel(""));
        statbar.add(infoLabelState);

        // These are the defaults; setAnzeigemodus and setDarstellungRefPunkte may override them
        // from stored settings.
        circleListe.setSelected(true);
        positionsShape1.setSelected(true);
        setLayout(new BorderLayout());
        add(mbar, BorderLayout.NORTH);
        add(statbar, BorderLayout.SOUTH);
        // componentHidden uses this registration to stop serial receiving.
        addComponentListener(this);
       
    }

    /**
     * Sollte in der Statusleiste ein Text angezeigt werden, wird dieser hier gesetzt
     * 
     * @param text
     *            Text welcher angezeigt wird.
     */
    public void setStateBarInfoText(String text) {
        infoLabelState.setText("");
        infoLabelState.setText(text);
    }

    /**
     * Methode, um das Laden einer anderen Karte zu ermöglichen, wird diese Methode aufgerufen welche die aktuelle Karte
     * entfernt und auf die Ursprungszustände stellt.
     */
    public void lockGui() {
        // Receiving is stopped first because the serial connection was built with the current
        // gpsBerechnungen, which is cleared and dropped next. stopSerialReciving also re-enables
        // the settings submenus; this method disables only receive, save and zoom.
        stopSerialReciving();
        if (gpsBerechnungen != null && gpsBerechnungen.getSize() > 0) {
            gpsBerechnungen.clear();
        }
        gpsBerechnungen = null;
        if (canvas != null) {
            canvas.clear();
            remove(canvas);
        }
        canvas = null;
        // -1 means no map is loaded; it matches neither JPG_VIEWING nor SVG_VIEWING.
        version = -1;
        reciving.setEnabled(false);
        speichern.setEnabled(false);
        zoom.setEnabled(false);
        updateUI();

    }

    /**
     * Methode, um de JPG-Karte hinzuzufügen.
     * 
     * @param map
     *            Pfad auf dem sich die Karte im Verzeichnis befindet.
     * @param gpsFilePath
     *            Pfad für die GPS-Punkte. Ist er nicht gesetzt, dann ist der String leer.
     * @param points
     *            Vektor welcher die Standorte enthält, die abgebildeten werden sollen.
     *
     * @param jpgDistrictName
     *            Name des Stadtteils.
     *
     */
    public void addJpgCanvas(String map, String gpsFilePath, Vector points, String jpgDistrictName) {
        // The name is cleared first, so a failed load leaves no name from the previous map. It is
        // set again only after the canvas was created.
        this.jpgDistrictName = "";
        try {
            canvas = new JPGCanvas(map, points);
        } catch (Exception e) {
            canvas = null;
            if (ProgramProperties.getInstance().getLogger() != null) {
                ProgramProperties.getInstance().getLogger()
                        .log(java.util.logging.Level.ALL, "MainPanel addJpgCanvas Methode", e);
            }

        }

        if (canvas != null) {
            // A SaveMap is created whenever a canvas is created. The handlers guarded by canvas !=
            // null, and stateChanged, use it.
            saveMap = new SaveMap(this);
            if (iskreuzZentriert()) {
                canvas.setCenterMap(true);
            } else {
                canvas.setCenterMap(false);
            }
            this.jpgDistrictName = jpgDistrictName;
            version = JPG_VIEWING;
            canvas.setSelectionInterface(this);
            ZoomOutAction zoomOuta = new ZoomOutAction(canvas);
            // setAction reconfigures the item from the Action's own properties, so the localized
            // text and the Ctrl+O accelerator are set again afterwards. The same holds for zoom
            // in.
            zoomOut.setAction(zoomOuta);
            zoomOut.setText(LocationTransform.getInstance().getLangValue("GpsModulZoomOut", "Zoom Out"));
            zoomOut.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
            ZoomInAction zoomIna = new ZoomInAction(canvas);
            zoomIn.setAction(zoomIna);
            zoomIn.setText(LocationTransform.getInstance().getLangValue("GpsModulZoomIn", "Zoom In"));
            zoomIn.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, ActionEvent.CTRL_MASK));
            resetZoom.addActionListener(this);
            canvas.addMouseMotionListener(this);
            canvas.addMouseListener(this);
            add(canvas, BorderLayout.CENTER);

            // gpsFilePath must not be null. An empty string means the calculation starts without a
            // point file.
            if (gpsFilePath.equals("")) {
                gpsBerechnungen = new GpsBerechnung((InterfaceViewPoints) canvas);
            } else {
                try {
                    gpsBerechnungen = new GpsBerechnung((InterfaceViewPoints) canvas, gpsFilePath);
                } catch (IOException e) {
                    // Exception beim öffnen der Datei
                    String header = LocationTransform.getInstance().getLangValue("GpsModulExceptionsHeader", "Achtung !");
                    String message = LocationTransform.getInstance().getLangValue("GpsModulExceptionReadFile",
                            "Es ist ein Fehler beim Einlesen der GPS-Punkte aufgetreten.");
                    // With a null parent the message dialog is centered on the screen rather than
                    // on the owner dialog.
                    JOptionPane.showMessageDialog(null, message + "\n\n" + e.getMessage(), header,
                            JOptionPane.ERROR_MESSAGE);
                }
            }
            // The JPG path enables the menus right away. The SVG path leaves that to
            // enableSvgButtons.
            reciving.setEnabled(true);
            speichern.setEnabled(true);
            zoom.setEnabled(true);
            positionMenu.setEnabled(true);
            shapeStyle.setEnabled(true);
            standortAuswahl.setEnabled(true);
            updateUI();

        }
    }

    /**
     * Methode, um die SVG-Karte hinzuzufügen.
     * 
     * @param map
     *            Pfad auf dem sich die Karte im Verzeichnis befindet.
     *
     * @param gpsFilePath
     *            Pfad für die GPS-Punkte. Ist er nicht gesetzt, dann ist der String leer.
     * @param points
     *            Vektor welcher die Standorte enthält, die abgebildeten werden sollen.
     */
    public void addSvgCanvas(String map, String gpsFilePath, Vector points) {
        jpgDistrictName = "";
        try {
            // The SVG canvas receives this panel.
            canvas = new SVGCanvas(map, this, points);

        } catch (Exception e) {
            canvas = null;
            if (ProgramProperties.getInstance().getLogger() != null) {
                ProgramProperties.getInstance().getLogger()
                        .log(java.util.logging.Level.ALL, "MainPanel addSvgCanvas Methode", e);
            }

        }
        if (canvas != null) {

            if (iskreuzZentriert()) {
                canvas.setCenterMap(true);
            } else {
                canvas.setCenterMap(false);
            }
            saveMap = new SaveMap(this);
            version = SVG_VIEWING;
            canvas.setSelectionInterface(this);

            zootOut = new ZoomOutAction(canvas);
            zoomOut.setAction(zootOut);
            zoomOut.setText(LocationTransform.getInstance().getLangValue("GpsModulZoomOut", "Zoom Out"));
            zoomOut.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
            zootIn = new ZoomInAction(canvas);
            zoomIn.setAction(zootIn);
            zoomIn.setText(LocationTransform.getInstance().getLangValue("GpsModulZoomIn", "Zoom In"));
            zoomIn.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, ActionEvent.CTRL_MASK));
            resetZoom.addActionListener(this);

            canvas.addMouseMotionListener(this);
            canvas.addMouseListener(this);
            add(canvas, BorderLayout.CENTER);
            if (gpsFilePath.equals("")) {
                gpsBerechnungen = new GpsBerechnung((InterfaceViewPoints) canvas);
            } else {
                try {
                    gpsBerechnungen = new GpsBerechnung((InterfaceViewPoints) canvas, gpsFilePath);
                } catch (IOException e) {
                    // Exception beim öffnen der Datei
                    String header = LocationTransform.getInstance().getLangValue("GpsModulExceptionsHeader", "Achtung !");
                    String message = LocationTransform.getInstance().getLangValue("GpsModulExceptionReadFile",
                            "Es ist ein Fehler beim Einlesen der GPS-Punkte aufgetreten.");
                    JOptionPane.showMessageDialog(null, message + "\n\n" + e.getMessage(), header,
                            JOptionPane.ERROR_MESSAGE);
                }
            }

            // Unlike the JPG path, the menus are not enabled here; enableSvgButtons does that.
            updateUI();

        }
    }

    /**
     * Methode, die die Menüs für Empfang, Speichern, Zoom und Einstellungen aktiviert.
     */
    public void enableSvgButtons() {
        reciving.setEnabled(true);
        speichern.setEnabled(true);
        zoom.setEnabled(true);
        positionMenu.setEnabled(true);
        shapeStyle.setEnabled(true);
        standortAuswahl.setEnabled(true);
    }

    /**
     * Methode, um die aktuelle gpsFile zu speichern.
     * 
     * @param path
     *            Pfad an dem sich die gpsFile befindet.
     */
    public void saveGpsPointList(String path) {
        // Without a calculation object nothing is saved and no message is shown. A message appears
        // only when saveToPath reports failure.
        if (gpsBerechnungen != null && !gpsBerechnungen.saveToPath(path)) {
            String header = LocationTransform.getInstance().getLangValue("GpsModulExceptionsHeader", "Achtung !");
            JOptionPane.showMessageDialog(
                    null,
                    LocationTransform.getInstance().getLangValue(
                            "GpsModulExceptionSaveFile",
                            "Es ist ein Fehler beim Speichern der GPS-Punkte aufgetreten. \nDie Daten wurden eventuell nicht gespeichert."),
                    header, JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Methode, die zurückgibt, ob die Liste der Punkte leer ist.
     * 
     * @return true, wenn die Liste leer ist. false wenn Punkte vorhanden sind.
     */
    public boolean isPunkteListeEmpty() {
        // A missing calculation object or a missing list both count as empty.
        if (gpsBerechnungen != null && gpsBerechnungen.getListe() != null) {
            return gpsBerechnungen.getListe().isEmpty();
        }
        return true;
    }

    /**
     * Actionmethode für das Ziehen mit der Maus, in diesem Fall wird es nicht benötigt.
     * 
     * @param e
     *            Ereignis, welches durch das Ziehen der Maus ausgelöst wird.
     */
    public void mouseDragged(MouseEvent e) {

    }

    /**
     * Actionmethode für die Mausbewegung. Die X- und Y-Koordinate der Maus auf der Karte wird permanent in den
     * Infopanelen angezeigt.
     * 
     * @param e
     *            Ereignis, welches durch das bewegen der Maus ausgelöst wird.
     */
    public void mouseMoved(MouseEvent e) {
        // The point is in panel coordinates and the canvas converts it into map coordinates.
        // Without a canvas, dashes are shown.
        Point p = e.getPoint();
        p.x = p.x;
        p.y = p.y;
        Point point = null;
        if (canvas != null) {
            point = canvas.getTransformedPoint(p);
            pointXLabel.setText(new Double(point.getX()).toString());
            pointYLabel.setText(new Double(point.getY()).toString());
        } else {
            pointXLabel.setText("---");
            pointYLabel.setText("---");
        }

        // Longitude and latitude are shown only once at least two GPS points exist. Longitude is
        // computed from the map Y coordinate and latitude from X.
        if (gpsBerechnungen != null && gpsBerechnungen.getSize() >= 2 && point != null) {
            double laenge = gpsBerechnungen.getLaengenGrad(point.getY());
            double breite = gpsBerechnungen.getBreitenGrad(point.getX());
            laengeLabel.setText(gpsBerechnungen.getFormatedGps(laenge));
            breiteLabel.setText(gpsBerechnungen.getFormatedGps(breite));
        } else {
            laengeLabel.setText("---");
            breiteLabel.setText("---");
        }

    }

    /**
     * Actionmethode für den Mausklick. Es wird die Linke Maustaste und ein Doppelklick benötigt, dann wird der
     * Koordinatendialog geöffnet. Hier können von der ausgewählten Stelle die Parameter abgelesen werden und eventuell
     * der Standpunkt verändert werden.
     * 
     * @param e
     *            Ereignis, welches durch das Klicken der Maus ausgelöst wird.
     */
    public void mouseClicked(MouseEvent e) {
        // Ausgewählte Koordinate und den aktuellen
        // GPS-Punkt auslesen und anzeigen.

        if (e.getModifiers() == InputEvent.BUTTON1_MASK && e.getClickCount() == 2) {

            Point p = e.getPoint();
            p.x = p.x;
            p.y = p.y;

            Point point = null;
            Standort standort = null;

            if (canvas != null) {
                point = canvas.getTransformedPoint(p);
                standort = canvas.getAktuellenStandort();
            }

            // The dialog opens only when a calculation object exists and the point could be
            // mapped. With a current location, that location is passed along as well.
            if (gpsBerechnungen != null && point != null) {
                if (standort != null) {
                    if (owner != null) {
                        new GuiKoordinaten(owner, true, point, gpsBerechnungen, standort);

                    } else {
                        new GuiKoordinaten(point, gpsBerechnungen, standort);
                    }
                    // Standortpunkt zuordnen
                } else {

                    if (owner != null) {
                        new GuiKoordinaten(owner, true, point, gpsBerechnungen);
                    } else {
                        new GuiKoordinaten(point, gpsBerechnungen);
                    }
                }

            }
        }
        // Every click is consumed, not only the double clicks handled above.
        e.consume();
    }

    /**
     * Actionmethode für das Drücken des Buttons der Maus, hier nicht benötigt.
     * 
     * @param e
     *            wird nicht benötigt.
     */
    public void mousePressed(MouseEvent e) {

    }

    /**
     * Actionmethode für das Loslassen des Buttons der Maus, hier nicht benötigt.
     * 
     * @param e
     *            wird nicht benötigt.
     */
    public void mouseReleased(MouseEvent e) {

    }

    /**
     * Actionmethode für das betreten der Maus, hier nicht benötigt.
     * 
     * @param e
     *            wird nicht benötigt.
     */
    public void mouseEntered(MouseEvent e) {

    }

    /**
     * Actionmethode für das verlassen des Buttons der Maus, hier nicht benötigt.
     * 
     * @param e
     *            wird nicht benötigt.
     */
    public void mouseExited(MouseEvent e) {

    }

    /**
     * Actionmethode für das Feuern der Buttons/MenuItems. Hier u. a.: Starten und Stoppen der seriellen Übertragung,
     * Laden, Speichern, Zurücksetzen des Zooms und Bearbeiten der Referenzpunkte.
     * 
     * @param e
     *            Ereignis, welches durch das feuern eines Buttons/MenuItems ausgelöst wird.
     */
    public void actionPerformed(ActionEvent e) {

        // The source checks are independent ifs; each menu item matches at most one branch.
        if (e.getSource() == serially) {

            if (owner != null) {
                new GuiCom(owner, true);
            } else {
                new GuiCom();
            }
        }
        if (e.getSource() == laden) {
            new LoadMap(this);

        }
        // An IOException while saving is reported to the user in an error dialog.
        if (e.getSource() == speichern) {

            try {
                saveMap.saveCompletMap();

            } catch (IOException e1) {
                String header = LocationTransform.getInstance().getLangValue("GpsModulExceptionsHeader", "Achtung !");
                String message = LocationTransform.getInstance().getLangValue("GpsModulExceptionSaveFile",
                        "Es ist ein Fehler beim Speichern der GPS-Punkte aufgetreten. \nDie Daten wurden eventuell nicht gespeichert.");
                JOptionPane.showMessageDialog(null, message + "\n\n" + e1.getMessage(), header,
                        JOptionPane.ERROR_MESSAGE);
            }

        }
        // Centering takes effect only with more than one GPS point. With fewer points it is forced
        // off, although the checkbox stays selected. The checkbox state is saved either way.
        if (e.getSource() == center) {

            if (gpsBerechnungen != null && gpsBerechnungen.getSize() > 1) {
                if (center.isSelected()) {
                    canvas.setCenterMap(true);
                } else {
                    canvas.setCenterMap(false);
                }
            } else {
                canvas.setCenterMap(false);
            }
            saveMap.saveEinstellungKreuzZentrier();
        }
        // Receiving is stopped before closing so that the serial port is released first.
        if (e.getSource() == beenden) {
            // Schließt das Programm über das InterfaceCloseOperation
            stopSerialReciving();
            if (interClosOper != null) {
                interClosOper.close();
            }

        }
        if (e.getSource() == reciveStart) {

            startSerialReciving();

        }
        if (e.getSource() == reciveStop) {
            // Stoppt den Empfang und schließt die Schnittstelle
            stopSerialReciving();

        }
        // Resetet die Karte
        if (e.getSource() == resetZoom && canvas != null) {
            canvas.scaleToInit();

        }
        // The ButtonGroup has already moved the selection. The canvas redraws from
        // getSelectedShape, and the new mode is then persisted. The three following branches work
        // the same way.
        if (e.getSource() == circleListe && canvas != null) {
            ((InterfaceViewPoints) canvas).updateCanvas();
            saveMap.saveEinstellungAnzeige();

        }
        if (e.getSource() == loggerNummer && canvas != null) {
            ((InterfaceViewPoints) canvas).updateCanvas();
            saveMap.saveEinstellungAnzeige();

        }
        if (e.getSource() == locationName && canvas != null) {
            ((InterfaceViewPoints) canvas).updateCanvas();
            saveMap.saveEinstellungAnzeige();

        }
        if (e.getSource() == keineAuswahl && canvas != null) {
            ((InterfaceViewPoints) canvas).updateCanvas();
            saveMap.saveEinstellungAnzeige();

        }

        if (e.getSource() == positionsShape1 && canvas != null) {
            ((InterfaceViewPoints) canvas).updateCanvas();
            saveMap.saveAnzeigeRefPunkte();

        }
        if (e.getSource() == positionsShape2 && canvas != null) {
            ((InterfaceViewPoints) canvas).updateCanvas();
            saveMap.saveAnzeigeRefPunkte();

        }
        // A null result means no point was chosen. The point's pixel coordinates become the
        // starting position of the coordinate dialog.
        if (e.getSource() == changeRefPunkt && canvas != null) {
            JustagePunkt just = EditStandort.showStandortSelection(owner, true, canvas
                    .getStandpunkte(),
                    LocationTransform.getInstance().getLangValue("GUIChangeRefPunkt", "Referenzpunkt ändern"));
            if (just != null) {
                Point p = new Point();
                p.x = just.getGpsPunkt().getPixelX();
                p.y = just.getGpsPunkt().getPixelY();
                new GuiKoordinaten(owner, true, p, just, gpsBerechnungen);
            }
        }

        if (e.getSource() == deleteRefPunkt && canvas != null) {
            JustagePunkt just = EditStandort.showStandortSelection(owner, true, canvas
                    .getStandpunkte(), LocationTransform.getInstance().getLangValue("GUIRefPunktDelete", "Referenzpunkt löschen"));
            
            String header = LocationTransform.getInstance().getLangValue("DeleteGPSPointQuestionHeader", "Achtung!");
            String message = LocationTransform.getInstance().getLangValue("DeleteGPSPointQuestionMessage",
                    "Wollen Sie den Referenzpunkt wirklich löschen?");
            
            // The confirmation is asked only after a point was chosen. With null options the
            // standard Yes/No buttons appear, and closing the dialog returns CLOSED_OPTION, which
            // deletes nothing.
            if (just != null ){
                
            
                if(JOptionPane.showOptionDialog(owner, message, header, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null,//do not use a custom Icon  
                    null,  //the titles of buttons  
                    null) == JOptionPane.YES_OPTION){
                    GpsPunkt gpsPunkt = just.getGpsPunkt();
                    gpsBerechnungen.deleteGpsPunkt(gpsPunkt);

                    
                }
            }
        }
    }

    /**
     * Methode, welche den Empfang der seriellen Schnittstelle startet.
     */
    private void startSerialReciving() {
        // Each start builds a new connection bound to the current gpsBerechnungen. While it is
        // open, the menus that could change the map, port or display settings are disabled.
        con = new SerialEvent(new SerialParametersGPSMaus(), gpsBerechnungen);
        try {
            con.openConnection();

            reciveStart.setEnabled(false);
            reciveStop.setEnabled(true);
            communication.setEnabled(false);
            laden.setEnabled(false);
            positionMenu.setEnabled(false);
            shapeStyle.setEnabled(false);
            standortAuswahl.setEnabled(false);

        } catch (SerialConnectionException conException) {

            // After a failed open, any half-opened port is closed and every menu is restored to
            // the state it had before the start.
            if (con != null && con.isOpen()) {
                con.closeConnection();
            }

            reciveStart.setEnabled(true);
            reciveStop.setEnabled(false);

            communication.setEnabled(true);
            laden.setEnabled(true);
            positionMenu.setEnabled(true);
            shapeStyle.setEnabled(true);
            standortAuswahl.setEnabled(true);

            // Exception beim öffnen des seriellen Com-Ports
            String header = LocationTransform.getInstance().getLangValue("GpsModulExceptionsHeader", "Achtung !");
            String message = LocationTransform.getInstance().getLangValue("GpsModulExceptionOpenComPort",
                    "Es ist ein Fehler beim öffnen der Seriellen Schnittstelle aufgetreten.");
            JOptionPane.showMessageDialog(null,
                    message + "\n\n" + conException.getMessage() + "\n\n",
                    header, JOptionPane.ERROR_MESSAGE);

        }

    }

    /**
     * Methode, welche den Empfang beendet.
     */
    private void stopSerialReciving() {
        // With no connection ever opened, con is null and closing is skipped. The menus are
        // re-enabled in every case.
        if (con != null && con.isOpen()) {

            con.closeConnection();
        }
        reciveStart.setEnabled(true);
        reciveStop.setEnabled(false);
        communication.setEnabled(true);
        laden.setEnabled(true);
        positionMenu.setEnabled(true);
        shapeStyle.setEnabled(true);
        standortAuswahl.setEnabled(true);
    }

    /**
     * Setzen der Version, welche angezeigt wird.
     * 
     * @param v
     *            Konstante, JPG_VIEWING oder SVG_VIEWING
     */
    public void setVersion(int v) {
        // The value is not checked; callers pass JPG_VIEWING or SVG_VIEWING.
        version = v;

    }

    /**
     * Methode, um die Version zu erhalten.
     * 
     * @return Methode gibt SVG_VIEWING oder JPG_VIEWING zurück.
     */
    public int getVersion() {
        return version;
    }

    /**
     * Methode, welche den Namen des Stadtteils zurückgibt, welcher angezeigt wird.
     *
     * @return Name des Stadtteils
     */
    public String getJpgDistrictName() {
        return jpgDistrictName;
    }

    /**
     * Gibt zurück, welche Form für den anzuzeigenden Standort ausgewählt ist.
     *
     * @return Hier wird die konstante für das anzuzeigedne Objekt zurückgegeben.
     */
    public String getSelectedShape() {
        // The ButtonGroup bg keeps at most one item selected, so the order of the checks does not
        // matter. The empty string is returned only if none is selected.
        if (circleListe.isSelected()) {
            return "CIRCLESHAPE";
        } else if (locationName.isSelected()) {
            return "LOCATIONSHAPE";
        } else if (loggerNummer.isSelected()) {
            return "LOGGERSHAPE";
        } else if (keineAuswahl.isSelected()) {
            return "NOLOKATIONSHAPE";
        }
        return "";

    }

    /**
     * Dialog, welcher das GUI-Objekt beinhaltet.
     *
     * @return Dialog, welcher das GUI-Objekt beinhaltet.
     */
    public Object getOwner() {
        return owner;
    }

    /**
     * Methode, welche zurückgibt, welche Form die Referenzpunkte darstellt.
     *
     * @return Anzeigeform.
     */
    public String getJustageShape() {
        // Reads only positionsShape1; its group partner positionsShape2 means no shape.
        if (positionsShape1.isSelected()) {
            return "JUSTAGESHAPE";
        }
        return "";

    }

    /**
     * Methode welcher den Zoomfaktor für die Anzeige der Standorte hält. Über einen Stateswitch wird die Änderung des
     * Sliders erkannt und die Methode feuert.
     *
     * @param e
     *            Ereignis, was durch die veränderung des Zoomfaktors erzeugt wird.
     */
    public void stateChanged(ChangeEvent e) {
        // Hiding the panel posts a COMPONENT_HIDDEN event, so componentHidden also runs after this
        // toggle. That stops serial receiving and unregisters the listener. The toggle runs only
        // when a canvas exists.
        if (canvas != null) {
            setVisible(false);
            setVisible(true);
            
            // The slider value 1..20 becomes the marker zoom factor. It is redrawn and saved on
            // every change, including each step of a drag.
            ShapeFactory.getInstance().setZoomFactor(slide.getValue());
            ((InterfaceViewPoints) canvas).updateCanvas();
            saveMap.saveEinstellungSlider();
        }
    }

    /**
     * Setzt die Sliderposition und den Zoomfaktor für die Markierungen.
     *
     * @param value
     *            Sliderposition als String; leer oder null setzt den Wert 1.
     */
    public void setSliderPosition(String value) {
        if (value != null && !value.equalsIgnoreCase("")) {
            // Non-numeric text makes parseInt throw a NumberFormatException. Out-of-range numbers
            // are clamped by the slider model: "25" gives 20 and "0" gives 1.
            int position = Integer.parseInt(value);
            slide.setValue(position);
        } else {
            slide.setValue(1);
        }
        // The factor is passed on here directly, because stateChanged forwards it only when a
        // canvas exists and only when the value actually changes.
        ShapeFactory.getInstance().setZoomFactor(slide.getValue());
    }

    /**
     * Status, ob die Einstellung für das Zentrieren des Standortes gesetzt ist.
     *
     * @return true, wenn diese Einstellung gesetzt ist. false, wenn nicht.
     */
    public boolean iskreuzZentriert() {
        if (center.isSelected()) {
            return true;
        }
        return false;
    }

    /**
     * Methode, zum setzen, des Status der Einstellung Kreuz zentrieren. Hier kann die Einstellung auf true oner false
     * gesetzt werden.
     *
     * @param value
     *            Status der Einstellung ist zentiert.
     */
    public void setKreuzZentriert(String value) {
        // Only the exact, case-sensitive string "true" selects centering; "TRUE" or null deselects
        // it.
        if (value == null || value.equalsIgnoreCase("")) {
            center.setSelected(false);
        } else {

            if (value.equals("true")) {
                center.setSelected(true);
            } else {
                center.setSelected(false);
            }
        }
    }

    /**
     * Status der Einstellung der Referenzpunkte anzeige erkennen. Hier kann festgelegt werden, ob sie angezeigt werden
     * oder nicht.
     *
     * @return true, wenn die Anzeige eingeschaltet ist, false wenn nicht.
     */
    public boolean isDarstellungAn() {
        if (positionsShape1.isSelected()) {
            return true;
        }
        return false;
    }

    /**
     * Methode zum setzen der Referenzpunkte.
     *
     * @param value
     *            true bedeutet anzeigen, sonst nicht anzeigen.
     */
    public void setDarstellungRefPunkte(String value) {
        // Null or empty shows the reference points. Any other value except the exact "true" hides
        // them.
        if (value != null && !value.equalsIgnoreCase("")) {

            if (value.equals("true")) {
                positionsShape1.setSelected(true);
            } else {
                positionsShape2.setSelected(true);
            }
        } else {
            positionsShape1.setSelected(true);
        }

    }

    /**
     * Methode welche den aktuellen Anzeigemodus für die Anzeige des Standortes wiedergibt. Diese ist entweder der
     * Standortkreis, Standortname, Loggernummer oder Keine Auswahl.
     *
     * @return Die entsprechende Einstellung, welche den anzuzeigenden Standort repräsentiert. Sonst wird
     *         "keineAuswahl" zurückgegeben.
     */
    public String getAnzeigemodus() {

        // These strings are stored settings read by setAnzeigemodus. They differ from the shape
        // constants returned by getSelectedShape.
        if (circleListe.isSelected()) {
            return "circleLeiste";
        }
        if (locationName.isSelected()) {
            return "locationName";
        }
        if (loggerNummer.isSelected()) {
            return "loggerNummer";
        }
        return "keineAuswahl";
    }

    /**
     * Methode, um den Anzeigemodus zu setzen. Setzen der entsprechenden Leiste, Name, Loggernummer oder keine Auswahl.
     *
     * @param value
     *            String, welcher die entsprechende Einstellung repräsentiert. leerer String bei keiner Auswahl.
     */
    public void setAnzeigemodus(String value) {
        // Null or empty selects "no display". An unknown non-empty value leaves the current
        // selection unchanged. The accepted strings are the ones getAnzeigemodus returns.
        if (value == null || value.equalsIgnoreCase("")) {
            keineAuswahl.setSelected(true);
        } else {
            if (value.equals("circleLeiste")) {
                circleListe.setSelected(true);
            }
            if (value.equals("locationName")) {
                locationName.setSelected(true);
            }
            if (value.equals("loggerNummer")) {
                loggerNummer.setSelected(true);
            }
            if (value.equals("keineAuswahl")) {
                keineAuswahl.setSelected(true);
            }

        }

    }

    /**
     * Wenn die Einstellung der Vergrößerung der Kreis gepsiechert werden soll, wird hier der aktuelle Wert ausgelesen
     * und kann als String zurücvkgegeben werden.
     *
     * @return Aktuelle Sliderposition.
     */
    public String getSliderPosition() {
        return String.valueOf(slide.getValue());
    }

    public void componentResized(ComponentEvent e) {
      
        
    }

    public void componentMoved(ComponentEvent e) {
       
        
    }

    public void componentShown(ComponentEvent e) {
        
        
    }

    /**
     * Stops serial receiving and then unregisters this listener, so only the first hide event
     * reaches this method. The setVisible toggle in stateChanged counts as such a hide.
     */
    public void componentHidden(ComponentEvent e) {
        stopSerialReciving();
        removeComponentListener(this);
        
    }
}
