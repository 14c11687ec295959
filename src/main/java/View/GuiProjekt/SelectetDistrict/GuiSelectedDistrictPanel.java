package View.GuiProjekt.SelectetDistrict;

import Model.AcousticLogger;
import Model.District;
import Model.JPG.JpgCanvas;
import Model.Language.LocationTransform;
import Model.Location;
import Model.Project.CalculateLocationState;
import Model.Properties.ProgramProperties;

import View.GuiProjekt.SelectetDistrict.DisTree.DistrictTree2;
import View.GuiProjekt.SelectetDistrict.DisTreeOld.DistrictTreeModel;
import View.GuiProjekt.StatusBar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import javax.jdo.PersistenceManager;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.border.TitledBorder;

import org.apache.batik.swing.JSVGCanvas;

/**
 * Oberklasse aller Views in denen
 * Spezifische Informationen und Daten zu einem Gebiet angezeigt
 * werden.
 * Sie stellt eine Toolbar bereit mit der die Ansicht des Panels
 * veraendert werden kann.
 * Zudem stellt sie den Baum bereit, der alle Logger sortiert nach
 * Standorten darstellt.
 * Stellt Schnittstellen fuer Unterklassen zur Verfuegung, um auszudruecken
 * ob eine Tabellenansicht/Lageplanansicht gewaehlt wurde.
 */
public abstract class GuiSelectedDistrictPanel extends JPanel 
		implements ActionListener{
	private JToolBar menuePanel;	//Panel, welches die Buttons aufnimmt
	private JPanel loggerPanel;		//Panel, dass den Baum enthaelt
	private DistrictTree2 loggerTree;	//Baum, welcher Dislogger darstellt
	private JButton zoomButtonIn;	//Button um zu ZoomenIn
	private JButton zoomButtonOut;	//Button um zu ZoomenOut
	private JButton moveLoggerValueFromTrash;	//Button um einen Logger aus dem Papierkorb
												//in den Baum eines Standortes zu verschieben
	private JButton moveLoggerValue;			//Button um einen Logger aus dem Baum eines Standortes
												//in den Papierkorb des Gebietes zu verschieben.
	private JButton mapViewButton;	//Button um zwischen Tabelle und Lageplan umzuschalten
	private JButton tableViewButton;//Button um zwischen Tabelle und Lageplan umzuschalten
	private JButton sortBySerialNumberButton;	//Button um zu in welcher Reihenfolge die Logger
												//sich im Tree darstellem nach der Seriennummer
												//der Logger zu sortieren
	private JButton sortByLocationNameButton;	//Button um den Tree nach Standorten alphabetisch
												//sortiert darzustellen
	private JButton sortByRecivingDateButton; 	//Button um die Loggerlisten innerhalb der Standorte
												//nach dem umbuchungsdatum der Logger zu sortieren
	private JButton sortByLeakeStateButton; 	//Button um den Tree nach Leckzustand zu sortieren
	private JButton printButton;	//Button um das Drucken zu initiieren
	private StatusBar statusBar;	//Statusleiste die das StatusBar.java Objekt enthaelt
	private JButton zoomOutToAll; 	//Button um zurueck auf 100 einzoomen
	private JButton zoomToLocation;	// Button um einen Standort in der Mitte der Karte zu zentrieren
	private JButton printMap; 		//Button um die Karte zu drucken
	private JButton export;	//Button um Daten auszuexportieren
	private JButton writeInfo; 	//Button um gemesssene Intervalldaten auf die beibringungPDF zu schreiben
	private District district;      //Repraesentiert das richtige Gebiet auf das sich der Tree bezieht
	private int dayVersion = 0;     //Gibt an welche Tagesversion aus dem District gehandhabt wird

	/*--------------------------------------- Konstruktoren --------------------------------------------*/
	/**
	 * @param layout Layout Manager
	 * @param isDoubleBuffered
	 */
	public GuiSelectedDistrictPanel(LayoutManager layout, boolean isDoubleBuffered, District district, int dayVersion) {
		// jbInit sets a BorderLayout on this panel, so the layout passed in does not last past
		// construction.
		super(layout, isDoubleBuffered);
		this.district=district;
		this.dayVersion = dayVersion;
		try {
			// If jbInit throws, the exception is logged only when a logger is configured. The
			// constructor still returns normally, so later button access may meet fields that were
			// never set.
			jbInit();
		} catch (Exception e) {
			if(ProgramProperties.getInstance().getLogger()!=null)
				ProgramProperties.getInstance().getLogger().log(java.util.logging.Level.ALL,"GuiSelectedDistrictPanel GuiSelectedDistrictPanel Methode",e);
		}
	}

	/**
	 * @param layout Layout Manager
	 */
	public GuiSelectedDistrictPanel(LayoutManager layout, District district, int dayVersion) {
		super(layout);
		this.district=district;
		this.dayVersion = dayVersion;
		try {
			jbInit();
		} catch (Exception e) {
			if(ProgramProperties.getInstance().getLogger()!=null)
				ProgramProperties.getInstance().getLogger().log(java.util.logging.Level.ALL,"GuiSelectedDistrictPanel GuiSelectedDistrictPanel Methode",e);
		}
	}

	/**
	 * @param isDoubleBuffered
	 */
	public GuiSelectedDistrictPanel(boolean isDoubleBuffered, District district, int dayVersion) {
		super(isDoubleBuffered);
		this.district=district;
		this.dayVersion = dayVersion;
		try {
			jbInit();
		} catch (Exception e) {
			if(ProgramProperties.getInstance().getLogger()!=null)
				ProgramProperties.getInstance().getLogger().log(java.util.logging.Level.ALL,"GuiSelectedDistrictPanel GuiSelectedDistrictPanel Methode",e);
		}
	}

	public GuiSelectedDistrictPanel(District district, int dayVersion) {
		this.district=district;
		this.dayVersion = dayVersion;
		try {
			jbInit();
		} catch (Exception e) {
			if(ProgramProperties.getInstance().getLogger()!=null)
				ProgramProperties.getInstance().getLogger().log(java.util.logging.Level.ALL,"GuiSelectedDistrictPanel GuiSelectedDistrictPanel Methode",e);
		}
	}
	
	/*-------------------------------------- Initialisierung --------------------------------------------*/
	/**
	 * Initialisiert alle Oberflaechenelemente (Toolbar, Statusbar)
	 * auf die das Panel besteht.
	 * @throws Exception
	 */
	private void jbInit() throws Exception {
		//Holen des Classloaders
		ClassLoader cl=this.getClass().getClassLoader();
		// Momentanes Panel wird mit Borderlayout ausgestattet
		this.setLayout(new BorderLayout());
		this.menuePanel = new JToolBar();
		// Zoom, move and sort buttons get no icon or tooltip here. Anything shown on them has to
		// be set through their getters.
		this.zoomButtonIn=new JButton();
		this.zoomButtonOut=new JButton();
		this.moveLoggerValue=new JButton();
		this.moveLoggerValueFromTrash=new JButton();
		
		this.mapViewButton=new JButton();
		this.mapViewButton.setIcon(new ImageIcon(cl.getResource("images/Map.gif")));
		this.mapViewButton.setMargin(new Insets(0,0,0,0));
		this.mapViewButton.setBorderPainted(false);
		this.mapViewButton.setFocusPainted(false);
		// Every addToolTipItem or addItem registration is followed directly by updateLastObject.
		// New registered components keep the same pairing.
		LocationTransform.getInstance().addToolTipItem(this.mapViewButton,"GuiDistrictPanelToolTipMapView");
		LocationTransform.getInstance().updateLastObject();
		
		this.tableViewButton=new JButton();
		this.tableViewButton.setIcon(new ImageIcon(cl.getResource("images/Table.gif")));
		this.tableViewButton.setMargin(new Insets(0,0,0,0));
		this.tableViewButton.setBorderPainted(false);
		this.tableViewButton.setFocusPainted(false);
		LocationTransform.getInstance().addToolTipItem(this.tableViewButton,"GuiDistrictPanelToolTipTableView");
		LocationTransform.getInstance().updateLastObject();
		
		// The sort buttons are never registered with this panel and have no branch in
		// actionPerformed. Their listeners must be attached through the getters.
		this.sortByLeakeStateButton=new JButton();
		this.sortByLocationNameButton=new JButton();
		this.sortByRecivingDateButton=new JButton();
		this.sortBySerialNumberButton=new JButton();
		
		this.printButton=new JButton();
		this.printButton.setIcon(new ImageIcon(cl.getResource("images/Print.gif")));
		this.printButton.setMargin(new Insets(0,0,0,0));
		this.printButton.setBorderPainted(false);
		this.printButton.setFocusPainted(false);
		LocationTransform.getInstance().addToolTipItem(this.printButton,"ToolTipPrintSelDistrictButton");
		LocationTransform.getInstance().updateLastObject();

		this.zoomOutToAll=new JButton();
		this.zoomOutToAll.setIcon(new ImageIcon(cl.getResource("images/LupeBack.gif")));
		this.zoomOutToAll.setMargin(new Insets(0,0,0,0));
		this.zoomOutToAll.setBorderPainted(false);
		this.zoomOutToAll.setFocusPainted(false);
		LocationTransform.getInstance().addToolTipItem(this.zoomOutToAll,"ToolTipZoomOutAll");
		LocationTransform.getInstance().updateLastObject();
		
		this.zoomToLocation=new JButton();
		this.zoomToLocation.setIcon(new ImageIcon(cl.getResource("images/LupeLocation.gif")));
		this.zoomToLocation.setMargin(new Insets(0,0,0,0));
		this.zoomToLocation.setBorderPainted(false);
		this.zoomToLocation.setFocusPainted(false);
		LocationTransform.getInstance().addToolTipItem(this.zoomToLocation,"ToolTipZoomToLocation");
		LocationTransform.getInstance().updateLastObject();
		
		this.printMap=new JButton();
		this.printMap.setIcon(new ImageIcon(cl.getResource("images/PrintMap.gif")));
		this.printMap.setMargin(new Insets(0,0,0,0));
		this.printMap.setBorderPainted(false);
		this.printMap.setFocusPainted(false);
		LocationTransform.getInstance().addToolTipItem(this.printMap,"ToolTipPrintMap");
		LocationTransform.getInstance().updateLastObject();
		
		this.export=new JButton();
		this.export.setIcon(new ImageIcon(cl.getResource("images/MessungExport.gif")));
		this.export.setMargin(new Insets(0,0,0,0));
		this.export.setBorderPainted(false);
		this.export.setFocusPainted(false);
		LocationTransform.getInstance().addToolTipItem(this.export,"ToolTipExportData");
		LocationTransform.getInstance().updateLastObject();
		
		this.writeInfo=new JButton();
		this.writeInfo.setIcon(new ImageIcon(cl.getResource("images/LocInfToRec.gif")));
		this.writeInfo.setMargin(new Insets(0,0,0,0));
		this.writeInfo.setBorderPainted(false);
		this.writeInfo.setFocusPainted(false);
		LocationTransform.getInstance().addToolTipItem(this.writeInfo,"ToolTipLocInfToRec");
		LocationTransform.getInstance().updateLastObject();
		
		
		this.statusBar = new StatusBar();
		// Toolbareintraege
		this.menuePanel.add(this.zoomButtonIn);
		this.menuePanel.add(this.zoomButtonOut);
		this.menuePanel.add(this.zoomToLocation);
		this.menuePanel.add(this.zoomOutToAll);
		this.menuePanel.addSeparator();
		this.menuePanel.add(this.mapViewButton);
		this.menuePanel.add(this.tableViewButton);
		this.menuePanel.addSeparator();
		this.menuePanel.add(this.sortBySerialNumberButton);
		this.menuePanel.add(this.sortByLocationNameButton);
		this.menuePanel.add(this.sortByLeakeStateButton);
		this.menuePanel.add(this.sortByRecivingDateButton);
		this.menuePanel.addSeparator();
		this.menuePanel.add(this.moveLoggerValue);
		this.menuePanel.add(this.moveLoggerValueFromTrash);
		this.menuePanel.add(this.writeInfo);
		this.menuePanel.addSeparator();
		this.menuePanel.add(this.printButton);
		
		this.menuePanel.add(this.printMap);
		this.menuePanel.add(this.export);
		
		//Toolbar dem Panel hinzufügen
		this.add("North",this.menuePanel);
		
		this.add("South",this.statusBar);
		//Anmeldung am Ereignis wen die Buttons geklickt werden
		this.zoomButtonIn.addActionListener(this);
		this.zoomButtonOut.addActionListener(this);
		this.moveLoggerValue.addActionListener(this);
		this.moveLoggerValueFromTrash.addActionListener(this);
		this.mapViewButton.addActionListener(this);
		this.tableViewButton.addActionListener(this);
		this.printButton.addActionListener(this);
		this.zoomOutToAll.addActionListener(this);
		this.zoomToLocation.addActionListener(this);
		this.printMap.addActionListener(this);
		this.export.addActionListener(this);
		this.writeInfo.addActionListener(this);
	}
	
	/*--------------------------------- Methods ------------------------------------------------------*/
	/**
	 * Wenn Lageplanansicht vom Benutzer gewunscht wird, wird 
	 * diese Methode aufgerufen um eine Canvas mit Kartenbild 
	 * abzuholen.
	 * Diese Methode fuegt innerhalb des Panels den DistrictTree und Canvas
	 * hinzu um die Aussicht auf das Gebiet mit Logger visuell darzustellen
	 * @param districtCanvas	SVG Canvas mit einer Karte des Gebietes
	 */
	public void addCanvas(JSVGCanvas districtCanvas){
		this.zoomButtonIn.setVisible(true);
		this.zoomButtonOut.setVisible(true);
		this.zoomOutToAll.setVisible(true);
		this.zoomToLocation.setVisible(true);
		this.printMap.setVisible(true);
		this.loggerPanel=new JPanel(new BorderLayout());

		TitledBorder tb = BorderFactory.createTitledBorder("LeftBorder");
		LocationTransform.getInstance().addItem(tb,"GuiSelectedDistrictPanelLeftBorder");
		LocationTransform.getInstance().updateLastObject();
		
		this.loggerPanel.setBorder(tb);
		// Each call builds a new tree and new border panels. Any earlier loggerTree reference is
		// replaced, and the tree is created from the district and dayVersion held at construction.
		this.loggerTree=new DistrictTree2(this.district, this.dayVersion); 
		JScrollPane sc=new JScrollPane();
		sc.getViewport().add(this.loggerTree);
		// Under BorderLayout the West component keeps its preferred width of 250 pixels and is
		// stretched to the full height, so the 10 has no visible effect.
		sc.setPreferredSize(new Dimension(250,10));
		this.loggerPanel.add("Center",sc);

		JPanel map=new JPanel(new BorderLayout());
		map.add("Center",districtCanvas);
		TitledBorder tb1 = BorderFactory.createTitledBorder("RightBorder");
		LocationTransform.getInstance().addItem(tb1,"GuiSelectedDistrictPanelRightBorder");
		LocationTransform.getInstance().updateLastObject();
		
		map.setBorder(tb1);
		// Tree on the left, map in the centre. The zoom and map-print buttons are made visible
		// first because they only act on the map.
		this.add("West",this.loggerPanel);
		this.add("Center",map);

		this.repaint();
		
	}

	/**
	 * Wenn Lageplanansicht vom Benutzer gewunscht wird, wird 
	 * diese Methode aufgerufen um eine Canvas mit Kartenbild
	 * abzuholen.
	 * Diese Methode fuegt innerhalb des Panels den DistrictTree und Canvas
	 * hinzu um die Aussicht auf das Gebiet mit Logger visuell darzustellen
	 * @param districtCanvas	JPG Canvas mit einer Karte des Gebietes
	 */
	public void addCanvas(JpgCanvas districtCanvas){
		this.zoomButtonIn.setVisible(true);
		this.zoomButtonOut.setVisible(true);
		this.zoomOutToAll.setVisible(true);
		this.zoomToLocation.setVisible(true);
		this.printMap.setVisible(true);
		this.loggerPanel=new JPanel(new BorderLayout());

		TitledBorder tb = BorderFactory.createTitledBorder("LeftBorder");
		LocationTransform.getInstance().addItem(tb,"GuiSelectedDistrictPanelLeftBorder");
		LocationTransform.getInstance().updateLastObject();
		
		this.loggerPanel.setBorder(tb);
		// Same construction as the SVG variant, with a JpgCanvas as the centre component.
		this.loggerTree=new DistrictTree2(this.district, this.dayVersion); 
		JScrollPane sc=new JScrollPane();
		sc.getViewport().add(this.loggerTree);
		sc.setPreferredSize(new Dimension(250,10));
		this.loggerPanel.add("Center",sc);

		JPanel map=new JPanel(new BorderLayout());
		map.add("Center",districtCanvas);
		TitledBorder tb1 = BorderFactory.createTitledBorder("RightBorder");
		LocationTransform.getInstance().addItem(tb1,"GuiSelectedDistrictPanelRightBorder");
		LocationTransform.getInstance().updateLastObject();
		
		map.setBorder(tb1);
		this.add("West",this.loggerPanel);
		this.add("Center",map);

		this.repaint();
		
	}
	
	/**
	 * Wenn die Tabellenansicht vom Benutzer gewunscht wird
	 * wird diese Methode aufgerufen um eine Tabelle anzuzegen.
	 * @param table Tabelle mit den Loggerinformationen
	 */
	public void addTable(JTable table){
		// Zoom and map-print buttons are hidden because they have no target in the table view.
		this.zoomButtonIn.setVisible(false);
		this.zoomButtonOut.setVisible(false);
		this.zoomOutToAll.setVisible(false);
		this.zoomToLocation.setVisible(false);
		this.printMap.setVisible(false);
		// Earlier scroll panes and canvases placed directly on this panel are taken off before the
		// table's scroll pane is put in the centre.
		this.removeAddedComponent();
		JScrollPane sc=new JScrollPane();
		sc.getViewport().add(table);
		this.add(sc,"Center");
		
		this.repaint();
	}
	
	/**
	 * Entfernt die dem Panel hinzugefuegten
	 * Element Scrollpane, SVGCanvas, JPGCanvas
	 * vom Panel.
	 */
	private void removeAddedComponent(){
		int componentCount=this.getComponentCount();
		for(int i =componentCount-1;i>=0;i--){
			Component c=this.getComponent(i);
			if(c instanceof JScrollPane){
				this.remove(c);
			}
			else if(c instanceof JSVGCanvas){
				this.remove(c);
			}
			else if(c instanceof JpgCanvas){
				this.remove(c);
			}
		}
		Component center=((BorderLayout)this.getLayout()).getLayoutComponent(BorderLayout.CENTER);
		if(center!=null){
			this.remove(center);
		}
		if(this.loggerPanel!=null){
			this.remove(this.loggerPanel);
		}
	}
	
	/*-------------------------------------- Getter/Setter ------------------------------------------------*/
	/**
	 * Getter um den Button des Druckens abzufragen
	 * @return JButton mit dem das Drucken eingeleitet wird
	 */
	public JButton getPrintButton() {
		return this.printButton;
	}
	/**
	 * Getter um hinein zu zoomen
	 * @return zoomButtonIn JButton
	 */
	public JButton getZoomButtonIn(){
		return this.zoomButtonIn;
	}
	/**
	 * Getter um heraus zu zoomen
	 * @return zoomButtonOut JButton
	 */
	public JButton getZoomButtonOut(){
		return this.zoomButtonOut;
	}
	
	/**
	 * Getter um Rohansichtszu bekommen
	 * @return zoomOutToAll JButton
	 */
	public JButton getZoomOutToAllButton(){
		return this.zoomOutToAll;
	}
	
	/**
	 * Getter um auf einen Standort zu zoomen
	 * @return zoomToLocation JButton
	 */
	public JButton getZoomToLocationButton(){
		return this.zoomToLocation;
	}
	
	/**
	 * Getter um nach der Seriennummer 
	 * sortieren zu koennen
	 * @return sortButtonName	Button der in Toolbar jede Loggerlist im Tree nach Seriennummer 
	 * 							sortiert darstellt
	 */
	public JButton getSortBySerialNumberButton(){
		return this.sortBySerialNumberButton;
	}
	/**
	 * Getter um nach dem Standortnamen 
	 * sortieren zu koennen
	 * @return sortButtonName	Button der in Toolbar den Tree alphabetisch geordnet darstellt 
	 */
	public JButton getSortByLocationNameButton(){
		return this.sortByLocationNameButton;
	}
	/**
	 * Getter um nach dem Buchungsdatum
	 * sortieren zu koennen
	 * @return sortButtonName	Button der in Toolbar den Tree im Knoten 
	 * 							jedes Standort absteigend dem Datum nach sortiert
	 */
	public JButton getSortByRecivingDateButton(){
		return this.sortByRecivingDateButton;
	}
	/**
	 * Getter um nach dem Leckzustand
	 * sortieren zu koennen
	 * @return sortButtonName	Button der in Toolbar den Tree im Knoten 
	 * 							jedes Standort absteigend dem Leckzustand nach sortiert
	 */
	public JButton getSortByLeakeStateButton(){
		return this.sortByLeakeStateButton;
	}
	
	/**
	 * Getter um dem Benutzer die Moeglichkeit zu geben, 
	 * auf die Lageplanansicht umzuwechseln
	 * @return Button des Lagenansicht
	 */
	public JButton getMapViewButton(){
		return this.mapViewButton;
	}
	
	/**
	 * Getter um dem Benutzer die Moeglichkeit zu geben, 
	 * auf die Tabellenansicht umzuwechseln
	 * @return Button der Tabellenansicht
	 */
	public JButton getTableViewButton(){
		return this.tableViewButton;
	}
	
	/**
	 * Getter um Loggermesswerte in einen anderen Standort zu 
	 * verschieben
	 * @return Button um Loggermesswerte in einen anderen Standort zu 
	 * verschieben
	 */
	public JButton getMoveLoggerValueButton(){
		return this.moveLoggerValue;
	}
	
	/**
	 * Getter um Loggermesswerte aus dem Papierkorb in
	 * Standort zu verschieben
	 * @return Button um Loggermesswerte aus dem Papierkorb in
	 * Standort zu verschieben
	 */
	public JButton getMoveLoggerValueFromTrashButton(){
		return this.moveLoggerValueFromTrash;
	}
	/**
	 * Getter des Baumes um  auf Ereignisse zu horchen
	 * @return Tree der die Loggerdaten des aktuell angezogenen Gebietes beinhaltet
	 */
	public DistrictTree2 getDistrictTree(){
		return this.loggerTree;
	}
	
	/**
	 * Getter der den Namen des aktuellen Gebietes 
	 * liefert
	 * @return String Gebietsname
	 */
	public String getDistrictName(){
		if(this.district!=null){
			return this.district.getName();
		}
		// With no district, an empty name is returned instead of null.
		return "";
	}
	
	/**
	 * @return das aktuelle Gebiet oder null
	 */
	public District getDistrict() {
		if(this.district!=null){
			return this.district;
		}
		return null;
	}
	
	/**
	 * 
	 * @return The version of the day the district shows.
	 */
	public int getDayVersion() {
			return this.dayVersion;
	}
	
	/**
	 * 
	 * @return String with the DayVersion
	 */
	public String getDayVersionString() {
		// Only 1, 14 and 21 have a name. For example, 14 gives "FOURTEEN_DAY_VERSION"; any other
		// value, including the default 0, gives "".
		if( this.dayVersion==1 ) {
			return "ONE_DAY_VERSION";
		} else if( this.dayVersion==14 ) {
			return "FOURTEEN_DAY_VERSION";
		} else if( this.dayVersion==21 ) {
			return "TWENTYONE_DAY_VERSION";
		} else{
			return "";
		}
	}
	
	/**
	 * Setzt die Nachricht in der Statusbar
	 * @param nachricht
	 */
	public void setStausBarMassage(String nachricht){
		statusBar.setMassage(nachricht);
	}
	
	/**
	 * Setzt die Koordinaten in der Statusbar
	 */
	public void setStatusBarCoordinates(Point p){
		// p must not be null. Only its x and y are passed on.
		statusBar.setCoordinates(p.x,p.y);
	}
	
	/**
	 * Setzt den Zoomfaktor in der Statusbar
	 * @param ZoomFactor
	 */
	public void setStatusBarZoomFactor(int ZoomFactor){
		statusBar.setZoom(ZoomFactor);

	}
	/**
	 * Setzt ein neues Modell fuer den Baum
	 * auf Basis des uebergebenen Gebietes.
	 */
	public void setLoggeTree(District district){
		// The tree must already exist, which means addCanvas has run, or this call fails. The new
		// model is built from the district alone, without dayVersion.
		this.loggerTree.setModel(new DistrictTreeModel(district));
	}
	
	/**
	 * Fragt nach Standorten fuer Logger ohne Standort
	 * und aktualisiert danach den Baum.
	 */
	public void updateData(){
		// Missing locations are created before the tree reloads, so the reloaded tree already
		// contains them.
		this.askForLocationNaming();
		//Nur wenn ein Baum vorhanden ist
		if(loggerTree!=null)
			loggerTree.updateData();
	}
	
	/**
	 * Zeichnet den Baum neu.
	 */
	public void repaintWithNewData() {
		//Nur wenn ein Baum vorhanden ist
		if(loggerTree!=null)
			loggerTree.repaintTree();
	}

	/**
	 * Zeichnet den Baum mit dem uebergebenen Gebiet neu.
	 * @param newDistrict
	 */
	public void repaintWithNewData(District newDistrict) {
		//Nur wenn ein Baum vorhanden ist
		if(loggerTree!=null)
			loggerTree.repaintTree(newDistrict);
	}
	
	/**
	 * Beim Vergroessern (Button)
	 * @param statusBar
	 */
	public abstract void actionPerformedZoomButtonIn(StatusBar statusBar);

	/**
	 * Beim Verkleinern (Button)
	 * @param statusBar
	 */
	public abstract void actionPerformedZoomButtonOut(StatusBar statusBar);
	
	/**
	 * Ereignis der Auswahl Werte in Papierkorb
	 * des Gebietes zu geben
	 *
	 */
	public abstract void actionPerformedMoveLoggerValue();
	
	/**
	 * Ereignis der Auswahl Werte aus Papierkorb
	 * in einen Standort zu verschieben
	 *
	 */
	public abstract void actionPerformedMoveLoggerValueFromTrash();
	
	/**
	 * Beim klick auf den "Tabellenansicht" (Button)
	 *
	 */
	public abstract void actionPerformedTableViewButton();
	
	/**
	 * Beim klick auf den "Lageplanansicht" (Button)
	 *
	 */
	public abstract void actionPerformedMapViewButton();

	/**
	 * Beim klick auf den "Drucken" (Button)
	 *
	 */
	public abstract void actionPreformedPrintButton();
	
	/**
	 * Beim klick auf den Button fuer die volle Ansicht
	 */
	public abstract void actionPerformedZoomOutToAllButton();
	
	/**
	 * Beim klick auf den Button zum Zentrieren eines Standortes
	 */
	public abstract void actionPerformedZoomToLocationButton();
	
	/**
	 * Beim klick auf den "Karte drucken" (Button)
	 *
	 */
	public abstract void actionPrintMapButton();
	
	/**
	 * Beim klick auf den Export-Button
	 */
	public abstract void actionPreformedExportButton();
	
	/**
	 * Beim Klick auf "Standortinformationen teil B zur Messung schreiben"
	 * wird also schreiben dieser informationen auf die beibringungsPDF ausgelöst
	 * 
	 */
	public abstract void actionPreformedWriteInfoButton();
	
	
	/*------------------------------------- Interface Methoden -------------------------------------------*/
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent ae) {
		// Every branch compares against a distinct button, so at most one branch runs per event.
		// The view buttons set zoom-button visibility before the subclass handler runs, so the
		// handler already sees the new state.
		if(ae.getSource()==this.mapViewButton){
			// printMap visibility is not changed here. addCanvas and addTable handle it.
			this.zoomButtonIn.setVisible(true);
			this.zoomButtonOut.setVisible(true);
			this.zoomOutToAll.setVisible(true);
			this.zoomToLocation.setVisible(true);
			this.actionPerformedMapViewButton();
		}
		if(ae.getSource()==this.tableViewButton){
			this.zoomButtonIn.setVisible(false);
			this.zoomButtonOut.setVisible(false);
			this.zoomOutToAll.setVisible(false);
			this.zoomToLocation.setVisible(false);
			this.actionPerformedTableViewButton();
		}
		if(ae.getSource()==this.zoomButtonIn){
			// The zoom handlers receive this panel's status bar so they can show the new zoom
			// factor.
			this.actionPerformedZoomButtonIn(this.statusBar);
		}
		if(ae.getSource()==this.zoomButtonOut){
			this.actionPerformedZoomButtonOut(this.statusBar);
		}
		
		if(ae.getSource()==this.moveLoggerValue){
			this.actionPerformedMoveLoggerValue();
		}
		if(ae.getSource()==this.moveLoggerValueFromTrash){
			this.actionPerformedMoveLoggerValueFromTrash();
		}
		
		if(ae.getSource()==this.printButton){
			this.actionPreformedPrintButton();
		}
		
		if(ae.getSource()==this.zoomOutToAll){
			this.actionPerformedZoomOutToAllButton();
		}
		
		if(ae.getSource()==this.zoomToLocation){
			this.actionPerformedZoomToLocationButton();
		}
		if(ae.getSource()==this.printMap){
			this.actionPrintMapButton();
		}
		if(ae.getSource()==this.export){
			this.actionPreformedExportButton();
		}
		if(ae.getSource()==this.writeInfo){
			this.actionPreformedWriteInfoButton();
		}
	}
	
	/*--------------------------- Normale Methoden -------------------------------------------------*/
	/**
	 * Bei zerstoerung, wird dem Garbagecollector signalisiert
	 * dass das Objekt nun von ihm in die ewigen Jagdgruende 
	 * geschickt werden darf; und das es von dieser Seite
	 * keinerlei Barrieren gibt.
	 * Loescht viele Listener, raeumt den Tree auf und setzt das Gebiet 
	 * null, damit es auch wirklich van Garbagecollector
	 * eingesammelt werden kann.
	 *
	 */
	public void clear(){
		// Only the listeners this panel registered itself are removed. Listeners attached through
		// the getters remain on the buttons.
		this.zoomButtonIn.removeActionListener(this);
		this.zoomButtonOut.removeActionListener(this);
		this.moveLoggerValue.removeActionListener(this);
		this.moveLoggerValueFromTrash.removeActionListener(this);
		this.printButton.removeActionListener(this);
		this.zoomOutToAll.removeActionListener(this);
		this.zoomToLocation.removeActionListener(this);
		this.mapViewButton.removeActionListener(this);
		this.tableViewButton.removeActionListener(this);
		this.printMap.removeActionListener(this);
		this.export.removeActionListener(this);
		this.writeInfo.removeActionListener(this);
		if(this.loggerTree!=null){
			this.loggerTree.clear();
		}
		// After this, getDistrictName returns "" and getDistrict returns null.
		this.district=null;
		// All child components are dropped. The panel needs new content from addCanvas or addTable
		// before it can be shown again.
		this.removeAll();
	}
	
	/**
	 * Sucht Akustiklogger ohne Standort und bietet an,
	 * fuer diese automatisch Standorte anzulegen.
	 */
	public void askForLocationNaming(){
		//Ateil des Loggerns herausfinden der keinen Standort zugewiesen bekommen hat
		Iterator iter=this.district.getAcousticsLogger().keySet().iterator();
		boolean ask=false;
		Collection<AcousticLogger> logger = new LinkedList<AcousticLogger>();
		while(iter.hasNext()){
			AcousticLogger aL=this.district.getAcousticsLogger().get(iter.next());
			// Null map entries are skipped. Loggers are collected first, so one dialog covers all
			// loggers without a location instead of asking once per logger.
			if(aL!=null && !aL.hasLocation(this.district)){
				ask=true;
				logger.add(aL);
			}
		}
		if(ask){
			String ja=LocationTransform.getInstance().getLangValue("optionYes", "Ja");
			String nein=LocationTransform.getInstance().getLangValue("optionNo", "Nein");
			String textWarning=LocationTransform.getInstance().getLangValue("GuiSelectedDistrictPanelAskWarningText", "Es wurden Akustik logger ohne einen Standort festgestellt. \nSollen für diese die Standorte automatisch angelegt werden?");
			String titleWarning=LocationTransform.getInstance().getLangValue("GuiSelectedDistrictPanelAskFrameText", "Standorte anlegen");
			Object[] options = { ja, nein };
			//Frage ob AutoStandortausgabe
			if (0 == JOptionPane.showOptionDialog(null, textWarning,
			titleWarning,
			JOptionPane.DEFAULT_OPTION,
			JOptionPane.INFORMATION_MESSAGE, null, options,
			options[0])) {
				//Wenn ok, dann für alle anlegen
				String autoLocId = "Standort ";
				int currentLocId = 0;
				boolean locAdded=false;
				Iterator<AcousticLogger> iter1=logger.iterator();
				while(iter1.hasNext()){
					AcousticLogger actAcLog=iter1.next();
					//Herausfinde den Standortname
					String locname=this.findeName(this.district, autoLocId, currentLocId);
					currentLocId++;
					//Standort anlegen
					locAdded=this.addLocationAutonaticly(actAcLog, this.district, locname);
				}
				if(locAdded){
					this.repaintWithNewData();
				}
			}
		}
	}
	
	/**
	 * Sucht einen Namen für den neuen Standort
	 * @param district
	 * @param autoLocId_Name
	 * @param currentLocId
	 * @return freier Standortname
	 */
	private String findeName(District district,String autoLocId_Name,int currentLocId){
		String backValue="";
		//Wenn die gewählte zuweisung nicht im District existiert dann wahle als Name ein "Standort + laufende Nummer"
		if(!district.getLocations().containsKey(autoLocId_Name+currentLocId)){
			backValue=autoLocId_Name+currentLocId;
		}
		else{
			currentLocId++;
			backValue=this.findeName(district, autoLocId_Name, currentLocId);
		}
		
		return backValue;
	}
	
	/**
	 * Legt fuer den Logger einen neuen Standort im Gebiet an
	 * und berechnet dessen Farbe.
	 * @param aL
	 * @param d
	 * @param locname
	 * @return true, wenn der Standort angelegt wurde
	 */
	private boolean addLocationAutonaticly(AcousticLogger aL,District d,String locname){
		boolean backValue=false;
		// A null logger, a null district, an empty name or a name already in the district leaves
		// the persistence layer untouched and returns false.
		if(aL!=null && d!=null && !locname.equals("") && !d.getLocations().containsKey(locname)){
			PersistenceManager pm=ProgramProperties.getInstance().getPersistenceManager();
			// The first transaction persists the location with Color.blue and registers it in the
			// district's map. The colour is only calculated after this commit, in a separate
			// transaction.
			pm.currentTransaction().begin();
			Location nLoc=new Location(locname,d,Color.blue);
			nLoc.setBaseLevel(aL.getBaseLevel());
			nLoc.setAcousticLogger(aL);
			pm.makePersistent(nLoc);
			d.getLocations().put(locname,nLoc);
			backValue=true;
			pm.currentTransaction().commit();
			// Refreshing all instances and then the district's locations after each commit keeps
			// the in-memory objects in line with the store before the next step uses them.
			pm.refreshAll();
			pm.refreshAll(d.getLocations().values());
			if(backValue){
				//Standort farbe erstellen 
				pm.currentTransaction().begin();
				// calculateState reads the district and logger back through nLoc, so both must be
				// set in the first transaction. The day version comes from the logger, not from
				// this panel's dayVersion.
				nLoc.setColor(new CalculateLocationState().calculateState(
						nLoc, nLoc.getBaseLevel(), nLoc.getDistrict().getEvaluationCorrection(), nLoc.getAcousticLogger().getDayVersion()));
				pm.currentTransaction().commit();
				pm.refreshAll();
				pm.refreshAll(d.getLocations().values());
			}
		}
		return backValue;
	}
}
