/*
 * Shows the selected district's acoustic loggers as a sortable table and handles the panel's
 * toolbar actions: sorting, moving a measurement (including one out of the trash district), print,
 * export, writing descriptions and switching to a map view. jbInit builds the table, sets up the
 * buttons and loads the project properties file named by "Currentprojectpath" into defaults. The
 * table-view and map-view handlers write a "District<name>Viewing" entry into defaults and store
 * the whole set back to that file. For the map view, mapVersion picks the SVG or JPG path, and a
 * newly built panel replaces this one in the GuiSelectedDistrict singleton.
 */
package View.GuiProjekt.SelectetDistrict;

import Model.AcousticLogger;
import Model.District;
import Model.JPG.JpgCanvas;
import Model.Language.LocationTransform;
import Model.Language.StringHolder;
import Model.Properties.ProgramProperties;
import Model.SVG.PolyInWork;
import Model.SVG.SvgCanvas;

import View.Export.GuiExportDialog;
import View.GuiDesktopFrame;
import View.GuiMoveMeasurement.GuiMoveMeasurement;
import View.GuiMoveMeasurement.Trash;
import View.GuiPrint.GuiPrintDialog;
import View.GuiProjekt.GuiPictureLoader;
import View.GuiProjekt.SelectetDistrict.ButtonAction.SortAction;
import View.GuiProjekt.SelectetDistrict.DisTable.RowPanel;
import View.GuiProjekt.SelectetDistrict.DisTable.SelectedDistrictTable;
import View.GuiProjekt.SelectetDistrict.DisTable.SelectedDistrictTableModel;
import View.GuiProjekt.StatusBar;
import View.GuiSelectedDistrict;
import View.LoggerControl.InfoWriter.GuiInfoWriter;
import View.Utilities.PolygonConverter;

import java.awt.Color;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;
import java.util.logging.Level;

import javax.jdo.PersistenceManager;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import kodo.query.KodoQuery;

import org.apache.batik.dom.svg.SAXSVGDocumentFactory;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.svg.SVGDocument;

public class GuiTabelSelectedDistrictPanel extends GuiSelectedDistrictPanel{

	/**
	 * Created in jbInit. The constructors only log exceptions from jbInit, so the action and
	 * refresh methods check it for null before use.
	 */
	private SelectedDistrictTable table;
	/**
	 * In-memory copy of the project properties file. It is assigned at the end of jbInit and
	 * reloaded in the JPG branch, and storeDefaults writes every entry it holds back over the
	 * file.
	 */
	private Properties defaults;
	/**
	 * Compared against "Svg_Map_Version" and "Jpg_Map_Version" in actionPerformedMapViewButton.
	 * Any other value, including an empty string, makes the map button do nothing.
	 */
	private String mapVersion;

	/**
	 * Passes the read-only flag to the superclass. If jbInit throws, the error is logged only when
	 * a logger is configured, and the panel stays partly built.
	 */
	public GuiTabelSelectedDistrictPanel(boolean dreadOnly,District district,int projectDayVersion,String mapVersion) {
		super(dreadOnly,district,projectDayVersion);
		this.mapVersion = mapVersion;

		try {
			jbInit();
		}
		catch(Exception e) {
			if(ProgramProperties.getInstance().getLogger() != null){
				ProgramProperties.getInstance().getLogger().log(Level.ALL, "GuiTabelSelectedDistrictPanel GuiTabelSelectedDistrictPanel Methode", e);
			}
		}
	}


	/**
	 * Same as the other constructor, but without the read-only flag.
	 */
	public GuiTabelSelectedDistrictPanel(District district,int projectDayVersion,String mapVersion) {
		super(district,projectDayVersion);
		this.mapVersion = mapVersion;
		try {
			jbInit();
		}
		catch(Exception e) {
			if(ProgramProperties.getInstance().getLogger() != null){
				ProgramProperties.getInstance().getLogger().log(Level.ALL, "GuiTabelSelectedDistrictPanel GuiTabelSelectedDistrictPanel Methode", e);
			}
		}
	}// end constructor



	/**
	 * Opens GuiMoveMeasurement for the logger in the selected table row, with the table's district
	 * and the flag true. With no row selected nothing happens.
	 */
	@Override
	public void actionPerformedMoveLoggerValue() {
		AcousticLogger acl = table.getAcouisticLoggerForSelectedRow();

		if(acl != null){
			// This property must be set, because equals is called on its value. Each known value
			// maps to a day count, for example "FOURTEEN_DAY_VERSION" to 14, and an unknown value
			// opens no dialog.
			String dayVersionProperty = ProgramProperties.getInstance().getProperty("CurrentprojectDayVersion");
			PersistenceManager pmm = ProgramProperties.getInstance().getPersistenceManager();

			// je nach Versionansicht wird entschieden welche Guiklasse aufgerufen wird
			if(dayVersionProperty.equals("ONE_DAY_VERSION")){

				GuiMoveMeasurement guiMoveMeasurement = new GuiMoveMeasurement(
																				1
																				,acl
																				,table.getDistrict()
																				,true);
			}
			else if(dayVersionProperty.equals("FOURTEEN_DAY_VERSION")){

				GuiMoveMeasurement guiMoveMeasurement = new GuiMoveMeasurement(
																				14
																				,acl
																				,table.getDistrict()
																				,true);
			}
			else if(dayVersionProperty.equals("TWENTYONE_DAY_VERSION")){

				GuiMoveMeasurement guiMoveMeasurement = new GuiMoveMeasurement(
																				21
																				,acl
																				,table.getDistrict()
																				,true);
			}
		}
	}

	/**
	 * Looks up the trash district from the Trash singleton's project and district names, creates
	 * it if it does not exist, then opens GuiMoveMeasurement for the selected row's logger with
	 * that district and the flag false. The three branches differ only in the day count passed: 1,
	 * 14 or 21.
	 */
	@Override
	public void actionPerformedMoveLoggerValueFromTrash() {

		AcousticLogger acl = table.getAcouisticLoggerForSelectedRow();
		String dayVersionProperty = ProgramProperties.getInstance().getProperty(
				"CurrentprojectDayVersion");

		PersistenceManager pmm = ProgramProperties.getInstance().getPersistenceManager();

		// die Gui---MoveMeasurement wird je nach Ansicht entsprechend aufgerufen
		if (dayVersionProperty.equals("ONE_DAY_VERSION")) {

			// der Bezirk für die Messungen im Papierkorb wird gesucht
			// wenn nicht vorhanden dann wird er angelegt
			District trashDistrict = null;
			// JDOQL filter with named parameters. execute binds them in the order they appear:
			// projname to the trash project name, disname to the trash district name.
			KodoQuery districts = (KodoQuery) pmm
					.newQuery(
							District.class,
							"projectName == :projname && name == :disname");

			Collection cDistricts = ((Collection) districts.execute(Trash
					.getInstance().getTrashProject(), Trash.getInstance()
					.getTrashDistrict()));

			// If several districts match, the last one iterated is kept. If none match,
			// trashDistrict stays null and is created below.
			Iterator it = cDistricts.iterator();
			while (it.hasNext()) {
				District newDis = (District) it.next();
				trashDistrict = newDis;
			}

			// Closes the query result before any transaction is started on the same
			// PersistenceManager.
			districts.close(cDistricts);

			// Creates the district with Color.black and persists it in its own transaction. The
			// commit finishes before the dialog is given the district.
			if (trashDistrict == null) {
				pmm.currentTransaction().begin();
				trashDistrict = new District(Trash.getInstance()
						.getTrashProject(), Trash.getInstance()
						.getTrashDistrict(), null, Color.black);
				pmm.makePersistent(trashDistrict);
				pmm.currentTransaction().commit();
			}

			GuiMoveMeasurement guiMoveMeasurement = new GuiMoveMeasurement(
					1, acl,trashDistrict, false);
		} else if (dayVersionProperty
				.equals("FOURTEEN_DAY_VERSION")) {

			// der Bezirk für die Messungen im Papierkorb wird gesucht
			// wenn nicht vorhanden dann wird er angelegt
			District trashDistrict = null;
			// Same lookup as the one-day branch; only the day count passed to the dialog below,
			// 14, differs.
			KodoQuery districts = (KodoQuery) pmm
					.newQuery(
							District.class,
							"projectName == :projname && name == :disname");

			Collection cDistricts = ((Collection) districts.execute(Trash
					.getInstance().getTrashProject(), Trash.getInstance()
					.getTrashDistrict()));

			Iterator it = cDistricts.iterator();
			while (it.hasNext()) {
				District newDis = (District) it.next();
				trashDistrict = newDis;
			}

			districts.close(cDistricts);

			if (trashDistrict == null) {
				pmm.currentTransaction().begin();
				trashDistrict = new District(Trash.getInstance()
						.getTrashProject(), Trash.getInstance()
						.getTrashDistrict(), null, Color.black);
				pmm.makePersistent(trashDistrict);
				pmm.currentTransaction().commit();
			}

			GuiMoveMeasurement guiMoveMeasurement = new GuiMoveMeasurement(
					14, acl,trashDistrict, false);
		} else if (dayVersionProperty
				.equals("TWENTYONE_DAY_VERSION")) {

			// der Bezirk für die Messungen im Papierkorb wird gesucht
			// wenn nicht vorhanden dann wird er angelegt
			District trashDistrict = null;
			// Same lookup as the one-day branch, ending with day count 21.
			KodoQuery districts = (KodoQuery) pmm
					.newQuery(
							District.class,
							"projectName == :projname && name == :disname");

			Collection cDistricts = ((Collection) districts.execute(Trash
					.getInstance().getTrashProject(), Trash.getInstance()
					.getTrashDistrict()));

			Iterator it = cDistricts.iterator();
			while (it.hasNext()) {
				District newDis = (District) it.next();
				trashDistrict = newDis;
			}

			districts.close(cDistricts);

			if (trashDistrict == null) {
				pmm.currentTransaction().begin();
				trashDistrict = new District(Trash.getInstance()
						.getTrashProject(), Trash.getInstance()
						.getTrashDistrict(), null, Color.black);
				pmm.makePersistent(trashDistrict);
				pmm.currentTransaction().commit();
			}

			GuiMoveMeasurement guiMoveMeasurement = new GuiMoveMeasurement(
					21, acl,trashDistrict, false);
		}
	}

	/**
	 * Left empty; the table view has nothing to zoom.
	 */
	@Override
	public void actionPerformedZoomButtonIn(StatusBar statusBar) {}// end method actionPerformedZoomButtonIn


	@Override
	public void actionPerformedZoomButtonOut(StatusBar statusBar) {}// end method actionPerformedZoomButtonOut


	/**
	 * Records TABLE_VIEWING for this district in the project file. For a district named "Nord" the
	 * key is "DistrictNordViewing". defaults is not reloaded first, and if the write fails the
	 * error is only logged.
	 */
	@Override
	public void actionPerformedTableViewButton() {

		String path = ProgramProperties.getInstance().getProperty("Currentprojectpath");
		// Strips double quotes so that a path stored in quotes can be opened as a file.
		path = path.replace("\"", "");

		String viewString = "";
		try {
			//einfügen des Eintrages für den View in die Projektdatei
			defaults.setProperty("District" + getDistrictName()+ "Viewing","TABLE_VIEWING");

			String  projectName = defaults.getProperty("ProjectName");
			storeDefaults(path,"-- "+projectName+" Project properies --");// schreiben der Datei

		}//end try
		catch (IOException e) {
			if(ProgramProperties.getInstance().getLogger() != null){
				ProgramProperties.getInstance().getLogger().log(Level.ALL, "GuiTabelSelectedDistrictPanel actionPerformedTableViewButton Methode", e);
			}
		}//end catch

	}// end method


	/**
	 * Switches to the map view that matches mapVersion. The SVG path clips a shared map to the
	 * district outline. The JPG path uses a picture registered for this district, and first asks
	 * the user to load one if none is registered. Whenever a panel is built, it replaces this one
	 * in GuiSelectedDistrict.
	 */
	@Override
	public void actionPerformedMapViewButton() {

		String path = ProgramProperties.getInstance().getProperty("Currentprojectpath");
      path = path.replace("\"","");

		String viewString = "";
		String pictureFileName = "";
		String  projectName ="";

		// Nothing happens if mapVersion matches neither "Svg_Map_Version" nor "Jpg_Map_Version".
		if((!mapVersion.equals("")) &&
		mapVersion.equals("Svg_Map_Version")){ // SVG Version

			//nur wenn im Bezirksfenster ein Bezirk eingezeichnet wurde kann in die Ansicht übergegangen werden
			if(getDistrict() != null && getDistrict().getPosition() != null){

				String path2;
				String pictureFileName2;
				try {
					//einfügen des Eintrages für den View in die Projektdatei
					defaults.setProperty("District" + getDistrictName()+ "Viewing","MAP_VIEWING");

					// The map file location comes from the project-wide keys "Pojectpath" and
					// "PojectPic", read as spelled from the in-memory defaults.
					path2 	= defaults.getProperty("Pojectpath");
					pictureFileName2 = defaults.getProperty("PojectPic");
					String  projectName2 = defaults.getProperty("ProjectName");
					// The file is stored before the SVG is parsed, so MAP_VIEWING is already
					// recorded if loading fails below.
					storeDefaults(path,"-- "+projectName2+" Project properies --");// schreiben der Datei

				}//end try
				catch (IOException e) {
					if(ProgramProperties.getInstance().getLogger() != null){
						ProgramProperties.getInstance().getLogger().log(Level.ALL, "GuiTabelSelectedDistrictPanel actionPerformedMapViewButton Methode", e);
					}
					return;
				}//end catch



				try{

					// Batik's SAX factory uses the configured XML parser. The file path is turned
					// into a URI string because createDocument takes a URI.
					String parser = XMLResourceDescriptor.getXMLParserClassName();
					SAXSVGDocumentFactory f =  new SAXSVGDocumentFactory(parser);
					String location = new java.io.File(path2 + ProgramProperties.getInstance().getFileSepperator() + pictureFileName2).toURI().toString();
					Document doc = f.createDocument(location);

					// die Fläche des Bezirks wird vom District abgerufen
					Shape area = getDistrict().getPosition();

					// clipMap edits the parsed document in place and returns the same object.
					Document finishedDoc = clipMap((SVGDocument)doc, area);

					SvgCanvas canvas = new SvgCanvas((SVGDocument)finishedDoc,getDistrict().getName(),getDayVersion());

					GuiSvgSelectedDistrictPanel selectetDistrcitPanel = new GuiSvgSelectedDistrictPanel(
																							canvas,getDistrict()
																							,null,getDayVersion());
					
					// Fills the new panel with data before it replaces this panel in the
					// GuiSelectedDistrict singleton.
					selectetDistrcitPanel.updateData();
					GuiSelectedDistrict.getInstance().setPanel(selectetDistrcitPanel);

				} // end try
				catch(IOException e){
					if(ProgramProperties.getInstance().getLogger() != null){
						ProgramProperties.getInstance().getLogger().log(Level.ALL, "GuiTabelSelectedDistrictPanel actionPerformedMapViewButton Methode", e);
					}
					return;
				}//end catch

			} // end if
			else{
				// nachrichten box daß es nicht möglich ist die Kartenansicht zu starten!
				StringHolder message = new StringHolder("Es kann für diesen Bezirk keine Kartenansicht erstellt werden." +
				"\nBitte wählen Sie zuerst eine Karte im Bezirksfenster und zeichnen Sie dort den Bezirk ein.");

				// Each StringHolder is registered under a key, and updateLastObject is called
				// right after. The German text passed in is the default, and getText is read
				// afterwards for the dialog.
				LocationTransform.getInstance().addItem(message,"GuiTabelSelectedDistrictPanelMapViewSVGMessage");
				LocationTransform.getInstance().updateLastObject();

				StringHolder frameTitel = new StringHolder("Karte lade!");
				LocationTransform.getInstance().addItem(frameTitel,"GuiTabelSelectedDistrictPanelMapViewSVGFrameText");
				LocationTransform.getInstance().updateLastObject();

				JOptionPane.showMessageDialog(null,message.getText(), frameTitel.getText(),JOptionPane.INFORMATION_MESSAGE);
			}

		}else if((!mapVersion.equals("")) &&
		mapVersion.equals("Jpg_Map_Version")){  // jpg Version

			//der Bezirk hat noch keine Karte gesetzt bekommen
			if(hasPicture(getDistrictName()) == false){

				try {
					// Reloads the file so that ProjectName reflects its current contents.
					// Properties.load merges entries into defaults rather than clearing it first.
					loadDefaults(path);
					String pojectPath		= defaults.getProperty("Pojectpath");
					projectName 	= defaults.getProperty("ProjectName");

					// The zoom buttons are hidden before the question is asked, and they stay
					// hidden whichever answer is given.
					getZoomButtonIn().setVisible(false);
					getZoomButtonOut().setVisible(false);

					// nachricht wird angezeigt das erst eine Karte ladne muss
					StringHolder panelText = new StringHolder("Es wurde noch keine Karte für diesen Bezirk definiert." +
															"\nMöchten Sie dies jetzt eine Karte definieren?");

					LocationTransform.getInstance().addItem(panelText,"MapViewMessage");
					LocationTransform.getInstance().updateLastObject();

					StringHolder frameText = new StringHolder("Karte lade?");
					LocationTransform.getInstance().addItem(frameText,"MapViewFrameText");
					LocationTransform.getInstance().updateLastObject();

					StringHolder yesString = new StringHolder("Ja");
					LocationTransform.getInstance().addItem(yesString,"optionYes");
					LocationTransform.getInstance().updateLastObject();

					StringHolder noString = new StringHolder("Nein");
					LocationTransform.getInstance().addItem(noString,"optionNo");
					LocationTransform.getInstance().updateLastObject();

					Object[] options = {yesString.getText(),noString.getText()};
					// Returns the index of the chosen option: 0 for yes, 1 for no, or -1 if the
					// dialog is closed. Only 0 continues.
					int n = JOptionPane.showOptionDialog(null,
															 panelText.getText(),
															 frameText.getText(),
															 JOptionPane.DEFAULT_OPTION,
															 JOptionPane.WARNING_MESSAGE,
															 null,
															 options,
															 options[0]);

					// 1=Nein des Nutzer
					//-1= sichtbar durch das Schließen des Fenster
					if(n == 0)
					{
						// Prüfung ob alles wichtige da ist
						if((projectName.trim().equals("")) || (getDistrictName().trim().equals(""))){
							return;
						}// end if

						// der GuiPictureloader wird mit den Daten vorbereitet und angezeigt
						boolean isClosed = GuiPictureLoader.showJPGPictureLoaderForSelectedDistrict(
																					GuiDesktopFrame.getInstance(),
																					true,
																					projectName,
																					getDistrictName());


						// wenn der Loader geschlossen wurde, dann muss ein neues panel gebaut werdne, da sich sonst das alte Panel zurückmelden will.
						if(isClosed){

							// Reloads from the file before storing. Anything written to the file
							// while the loader was open is therefore kept by the store below and
							// seen by getPicturePath.
							loadDefaults(path);
							String picName = defaults.getProperty("PojectPic");
							String pathOfPicture = defaults.getProperty("Pojectpath");

							String viewValue = defaults.getProperty("ProjectName");
							//einfügen des Eintrages für den View in die Projektdatei
							defaults.setProperty("District" + getDistrictName()+ "Viewing","MAP_VIEWING");
							storeDefaults(path,"-- "+viewValue+" Project properies --");

							// Example: with "DistrictNordPath" set to "maps" and "DistrictNordPic"
							// set to "nord.jpg", getPicturePath returns "maps", the separator,
							// then "nord.jpg". If either key is missing it returns "".
							JpgCanvas canvas = new JpgCanvas(getPicturePath(getDistrictName()),getDistrictName(),getDayVersion());

							GuiJpgSelectedDistrictPanel selectetDistrcitPanel = new GuiJpgSelectedDistrictPanel(
																									getDistrict(),
																									canvas,
																									getDayVersion(),
																									null);

							selectetDistrcitPanel.updateData();
							GuiSelectedDistrict.getInstance().setPanel(selectetDistrcitPanel);
						}else{
							return;
						}
						// end if-else
					}// end if
					else{// nein des nutzers
						return;
					}
				}//end try
				catch (IOException e) {
					if(ProgramProperties.getInstance().getLogger() != null){
						ProgramProperties.getInstance().getLogger().log(Level.ALL, "GuiTabelSelectedDistrictPanel actionPerformedMapViewButton Methode", e);
					}
					return;
				}// end catch

			}//end if
			else{ // es ist eine Karte vorhanden

				// A picture is already registered, so the file is not reloaded here: MAP_VIEWING
				// is recorded and the panel is built at once.
				try{

					//einfügen des Eintrages für den View in die Projektdatei
					defaults.setProperty("District" + getDistrictName()+ "Viewing","MAP_VIEWING");

					String pathOfPicture 	= defaults.getProperty("Pojectpath");
					String picName 		= defaults.getProperty("PojectPic");
					String viewValue 	= defaults.getProperty("ProjectName");
					storeDefaults(path,"-- "+viewValue+" Project properies --");// schreiben der Datei

				}//end try
				catch (IOException e) {
					if(ProgramProperties.getInstance().getLogger() != null){
						ProgramProperties.getInstance().getLogger().log(Level.ALL, "GuiTabelSelectedDistrictPanel actionPerformedMapViewButton Methode", e);
					}
					return;
				}//end catch

				// Built only after the store succeeded, because the catch above returns.
				JpgCanvas canvas = new JpgCanvas(getPicturePath(getDistrictName()),getDistrictName(),getDayVersion());

				GuiJpgSelectedDistrictPanel selectetDistrcitPanel = new GuiJpgSelectedDistrictPanel(
																						getDistrict(),
																						canvas,
																						getDayVersion()
																						,null);

				selectetDistrcitPanel.updateData();
				GuiSelectedDistrict.getInstance().setPanel(selectetDistrcitPanel);

			}//end else
		}// end else if

	}// end method actionPerformedMapViewButton

	/**
	 * Prepares the SVG map for one district. It removes the "Districts" group, appends a group
	 * holding the district outline as a dashed red path, and sets viewBox, width and height to the
	 * outline's bounding box widened by tError. Example: if PolygonConverter gives left-top
	 * (100,50) and right-bottom (300,200), the corners become (97,47) and (303,203), so viewBox is
	 * "97.0 47.0  206.0 156.0" and width and height are "206.0" and "156.0".
	 */
	private Document clipMap(SVGDocument svgDocument,Shape area){

		String svgNS = "http://www.w3.org/2000/svg";
		SVGDocument doc = svgDocument;

		// löschen des Districts Abschnittes aus dem Document
		Element g = doc.getElementById("Districts");
		if (g != null) {
			// removeChild expects "Districts" to be a direct child of the document element.
			doc.getDocumentElement().removeChild(g);  // entfernen des g-Element mit den Bezirken aus der Karte
		}

		//hinzufügen der Group die für den ActualDistrict in der Datei gespeichert wird
		Element g2 = doc.createElementNS(svgNS, "g");
		g2.setAttribute("id","ActualDistrict");

		// The district's position must be a PolyInWork, or this cast throws ClassCastException.
		// Its xpoints, ypoints and npoints feed each PolygonConverter below.
		PolyInWork area2 = (PolyInWork)area;
		int tError = 3;

		Point2D lefttop = new PolygonConverter(area2.xpoints,area2.ypoints,area2.npoints).getLeftTopPoint();
		// Moves the corner out by tError units on each axis. Together with the line below, this
		// makes the box 2*tError wider and taller.
		lefttop.setLocation(lefttop.getX()-tError,lefttop.getY()-tError);

		Point2D rightbutton = new PolygonConverter(area2.xpoints,area2.ypoints,area2.npoints).getRightButtonPoint();
		rightbutton.setLocation(rightbutton.getX()+tError,rightbutton.getY()+tError);



		 // Umriss des Bezirks
		Element path_area = doc.createElementNS(svgNS, "path");
		path_area.setAttribute("id","Test2");
		path_area.setAttribute("d",new PolygonConverter(area2.xpoints,area2.ypoints,area2.npoints).getPolygonPointsForPath());
		// Farbe, Linienbreite und -typ des Umrisses
		path_area.setAttribute("style","fill: none; stroke: red; stroke-width: 0.8; stroke-dasharray: 9, 3;");
		g2.appendChild(path_area);


		// SVG paints in document order, so a group appended last is drawn on top of the map.
		doc.getRootElement().appendChild(g2);
		String viewBoxValue = lefttop.getX() +" "+lefttop.getY()+"  "+(rightbutton.getX()-lefttop.getX())+
									" "+(rightbutton.getY()-lefttop.getY());

		// viewBox lists min-x, min-y, width and height, with the size taken from the difference of
		// the widened corners.
		doc.getRootElement().setAttributeNS(null, "viewBox", viewBoxValue);

		// width and height equal the viewBox size, so one user unit maps to one unit of output.
		doc.getRootElement().setAttributeNS(null, "width", (rightbutton.getX()-lefttop.getX()) +"");
		doc.getRootElement().setAttributeNS(null, "height", (rightbutton.getY()-lefttop.getY()) +"");

		return doc;
	}
	/**
	 * Liefert den absoluten Pfad mit dem dazugehörigen Namen (incl. Dateiendung)
	 * des Bildes zurück.
	 *
	 * @param districtName
	 * @return Der Pfad mit dem Namen als String, ein leerer String wenn es diesen Pfad nicht geben sollte
	 */
	private String getPicturePath(String districtName){

		if(defaults.containsKey("District" + getDistrictName() + "Path")){
			if(defaults.containsKey("District" + getDistrictName() + "Pic")){

				return defaults.getProperty("District" + getDistrictName() + "Path")
								 +ProgramProperties.getInstance().getFileSepperator()
								 +defaults.getProperty("District" + getDistrictName() + "Pic");
			}
			else {
				return "";
			}
		}else{
			return "";
		}
	}


	/**
	 * Überprüft ob in der Projektdatei für den aktuellen Bezirk eine Karte eingetragen ist
	 * @param districtName
	 * @return true wenn ja, false wenn nicht
	 */
	private boolean hasPicture(String districtName){
		if(defaults.containsKey("District" + getDistrictName() + "Path")){
			if(defaults.containsKey("District" + getDistrictName() + "Pic")){

				return true;
			}
			else {
				return false;
			}
		}
		return false;
	}

	/**
	 * The stream is closed in finally, even when load throws. Entries already in defaults stay
	 * unless the file overrides them.
	 */
	private void loadDefaults(String path) throws IOException {
		FileInputStream in = new FileInputStream(path);
		try {
			defaults.load(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Replaces the whole file with the current contents of defaults. The header line is written
	 * from comments, and Properties.store also adds a timestamp line.
	 */
	private void storeDefaults(String path, String comments) throws IOException {
		FileOutputStream out = new FileOutputStream(path);
		try {
			defaults.store(out, comments);
		} finally {
			out.close();
		}
	}

	/**
	 * Creates the table model and table for the district, then sets up the sort and move buttons:
	 * icon, zero margin, no border or focus painting, and a tooltip key. defaults is created and
	 * loaded last. An exception earlier in this method reaches the constructor's catch and leaves
	 * defaults null.
	 */
	private void jbInit() throws Exception {

		ClassLoader cl = this.getClass().getClassLoader();
		SelectedDistrictTableModel model = new SelectedDistrictTableModel(getDistrict());

		table = new SelectedDistrictTable(model,getDayVersion());
		JScrollPane jsp = new JScrollPane();
		jsp.getViewport().add(table);
		addTable(table);


		// Each sort button gets a SortAction on the same table with its own number: 3, 1, 2 and 0.
		getSortByLeakeStateButton().setAction(new SortAction(3,table));
		getSortByLeakeStateButton().setIcon(new ImageIcon(cl.getResource("images/SortByLeakState.gif")));
		getSortByLeakeStateButton().setMargin(new Insets(0,0,0,0));
		getSortByLeakeStateButton().setBorderPainted(false);
		getSortByLeakeStateButton().setFocusPainted(false);

		LocationTransform.getInstance().addToolTipItem(getSortByLeakeStateButton(),"ToolTipgetSortByLeakButton");
		LocationTransform.getInstance().updateLastObject();



		getSortByLocationNameButton().setAction(new SortAction(1,table));
		getSortByLocationNameButton().setIcon(new ImageIcon(cl.getResource("images/SortByLocationName.gif")));
		getSortByLocationNameButton().setMargin(new Insets(0,0,0,0));
		getSortByLocationNameButton().setBorderPainted(false);
		getSortByLocationNameButton().setFocusPainted(false);

		LocationTransform.getInstance().addToolTipItem(getSortByLocationNameButton(),"ToolTipgetSortByLocationNameButton");
		LocationTransform.getInstance().updateLastObject();



		getSortByRecivingDateButton().setAction(new SortAction(2,table));
		getSortByRecivingDateButton().setIcon(new ImageIcon(cl.getResource("images/SortByRecivingTime.gif")));
		getSortByRecivingDateButton().setMargin(new Insets(0,0,0,0));
		getSortByRecivingDateButton().setBorderPainted(false);
		getSortByRecivingDateButton().setFocusPainted(false);

		LocationTransform.getInstance().addToolTipItem(getSortByRecivingDateButton(),"ToolTipgetSortByRecivingDateButton");
		LocationTransform.getInstance().updateLastObject();



		getSortBySerialNumberButton().setAction(new SortAction(0,table));
		getSortBySerialNumberButton().setIcon(new ImageIcon(cl.getResource("images/SortByLogger.gif")));
		getSortBySerialNumberButton().setMargin(new Insets(0,0,0,0));
		getSortBySerialNumberButton().setBorderPainted(false);
		getSortBySerialNumberButton().setFocusPainted(false);

		LocationTransform.getInstance().addToolTipItem(getSortBySerialNumberButton(),"ToolTipgetSortBySerialNumberButton");
		LocationTransform.getInstance().updateLastObject();



		// Only the look and tooltip are set for the two move buttons; no action is assigned here.
		getMoveLoggerValueButton().setIcon(new ImageIcon(cl.getResource("images/MoveLogger.gif")));
		getMoveLoggerValueButton().setMargin(new Insets(0,0,0,0));
		getMoveLoggerValueButton().setBorderPainted(false);
		getMoveLoggerValueButton().setFocusPainted(false);

		LocationTransform.getInstance().addToolTipItem(getMoveLoggerValueButton(),"ToolTipgetMoveLoggerValueButton");
		LocationTransform.getInstance().updateLastObject();



		getMoveLoggerValueFromTrashButton().setIcon(new ImageIcon(cl.getResource("images/Papierkorbout.gif")));
		getMoveLoggerValueFromTrashButton().setMargin(new Insets(0,0,0,0));
		getMoveLoggerValueFromTrashButton().setBorderPainted(false);
		getMoveLoggerValueFromTrashButton().setFocusPainted(false);

		LocationTransform.getInstance().addToolTipItem(getMoveLoggerValueFromTrashButton(),"ToolTipgetgetMoveLoggerValueFromTrashButton");
		LocationTransform.getInstance().updateLastObject();




		// Laden der Daten für die richtige Zuordnung den Pfades mit der Karte.
		//die Daten aus dieser Datei sind wichtig, damit das richtige Bild zu laden.
		defaults = new Properties();
		String path = ProgramProperties.getInstance().getProperty("Currentprojectpath");
		path = path.replace("\"","");

		// If the file cannot be read the error is only logged, and defaults stays an empty
		// Properties.
		try{
			loadDefaults(path);
		}catch(IOException e){
			if(ProgramProperties.getInstance().getLogger() != null){
				ProgramProperties.getInstance().getLogger().log(Level.ALL, "GuiTabelSelectedDistrictPanel jbInit Methode", e);
			}
		}



	}// end method jbInit

	/**
	 * Clears the table's own data first, then removes every child component before the superclass
	 * clears the rest.
	 */
	@Override
	public void clear() {
		if(table != null){
			table.clear();
		}
		removeAll();
		super.clear();
	}

	/**
	 * Replaces the model with one built from the current district, so added or removed loggers
	 * appear as rows.
	 */
	@Override
	public void repaintWithNewData() {
		super.repaintWithNewData();
		if(table != null){
			table.setModel(new SelectedDistrictTableModel(getDistrict()));
			table.updateUI();
		}
	}

	/**
	 * Refreshes the existing model's data in place, unlike repaintWithNewData, which builds a new
	 * model.
	 */
	@Override
	public void updateData() {
		super.updateData();
		if(table != null){
			table.updateData();
			table.updateUI();
		}
	}


	/**
	 * Collects the loggers in table row order and opens a modal print dialog. Each row's column-0
	 * RowPanel supplies a serial number, which is looked up as an Integer key in the district's
	 * getAcousticsLogger() map.
	 */
	@Override
	public void actionPreformedPrintButton(){
		if(table != null){
			StringHolder title = new StringHolder("Druckauswahl");
			LocationTransform.getInstance().addItem(title,"GuiPrintDialogFrameTitel");
			LocationTransform.getInstance().updateLastObject();

			Collection loggerList = new LinkedList();
			int count = 0;

			for (int i = 0; i < table.getRowCount(); i++) {
				RowPanel panel = (RowPanel) table.getValueAt(i, 0);
				int serialNumber = panel.getSerialNumber();
				loggerList.add(table.getDistrict().getAcousticsLogger().get(new Integer(serialNumber)));
			}

			// With no rows, the dialog gets only the district.
			if(loggerList.size() > 0){
				GuiPrintDialog printDialog = new GuiPrintDialog(
																			 null
																			,title.getText()
																			,true
																			,loggerList
																			,table.getDistrict()
																			);
			}else{//Wenn die Tabelle keine Zeilen hat, wird nur der Bezirk übergeben
				GuiPrintDialog printDialog = new GuiPrintDialog(
																			 null
																			,title.getText()
																			,true
																			,table.getDistrict()
																			);
			}
		}
	}// end method actionPreformedPrintButton

	/**
	 * Left empty; these map actions do nothing in the table view.
	 */
	@Override
	public void actionPerformedZoomOutToAllButton() {
		// Dient nur für die Überlagerung
	}

	@Override
	public void actionPerformedZoomToLocationButton() {
		// Dient nur für die Überlagerung
	}

	@Override
	public void actionPrintMapButton() {
		// Dient nur für die Überlagerung
	}


	/**
	 * Works like the print action, but opens GuiExportDialog on the desktop frame. Its title comes
	 * from getLangValue, with "Exportauswahl" as the default.
	 */
	@Override
	public void actionPreformedExportButton(){

		if(table != null){
			String title = LocationTransform.getInstance().getLangValue("GuiExportDialogFrameTitel","Exportauswahl");

			Collection loggerList = new LinkedList();
			int count = 0;

			for (int i = 0; i < table.getRowCount(); i++) {
				RowPanel panel = (RowPanel) table.getValueAt(i, 0);
				int serialNumber = panel.getSerialNumber();
				loggerList.add(table.getDistrict().getAcousticsLogger().get(new Integer(serialNumber)));
			}

			if(loggerList.size() > 0){
				GuiExportDialog exportDialog = new GuiExportDialog(
													GuiDesktopFrame.getInstance()
																		,title
																		,true
																		,loggerList
																		,table.getDistrict()
																		);

			}else{//Wenn die Tabelle keine Zeilen hat, wird nur der Bezirk übergeben

				GuiExportDialog exportDialog = new GuiExportDialog(
													GuiDesktopFrame.getInstance()
																		,title
																		,true
																		,table.getDistrict()
																		);
			}
		}
	}//end method actionPreformedExportButton

	/**
	 * Opens the modal GuiInfoWriter for the current district with the day version as a string.
	 * Nothing happens if there is no district.
	 */
	@Override
	public void actionPreformedWriteInfoButton() {

		String projectDayVersion = getDayVersionString();
		District district = getDistrict();

		if(district != null){

			String defaultTitel = "Beschreibungen übertragen";
			String title = LocationTransform.getInstance().getLangValue("GuiInfoWriterFrameTitel",defaultTitel);

			GuiInfoWriter infoWriter = new GuiInfoWriter(GuiDesktopFrame.getInstance()
																		  ,title
																		  ,true
																		  ,district
																		  ,projectDayVersion);
		}
	}// end method actionPreformedWriteInfoButton

}// end class
