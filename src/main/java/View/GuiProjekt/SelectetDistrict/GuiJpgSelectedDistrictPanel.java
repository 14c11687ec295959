/*
 * Shows a selected district on a JPG map canvas and connects its toolbar to that canvas and to the
 * program's dialogs. The constructors pass their layout and district arguments to the superclass
 * and then call jbInit. jbInit hands the canvas the district tree, sets up each toolbar button,
 * listens for mouse motion and loads the locations. Later, button handlers read the canvas, the
 * district tree and the ProgramProperties singleton. That singleton supplies the logger, the
 * persistence manager, the current project path and the day version. The view-switch handlers
 * store the chosen view per district in the project properties file, and clear tears everything
 * down and notifies an optional callback.
 */
package View.GuiProjekt.SelectetDistrict;

import Model.AcousticLogger;
import Model.District;
import Model.JPG.JpgCanvas;
import Model.Language.LocationTransform;
import Model.Language.StringHolder;
import Model.Print.MapPrintable;
import Model.Print.MyPageable;
import Model.Properties.ProgramProperties;
import Model.SVG.OnClickDistrictInterface;

import View.Export.GuiExportDialog;
import View.GuiChart;
import View.GuiDesktopFrame;
import View.GuiMoveMeasurement.GuiMoveMeasurement;
import View.GuiMoveMeasurement.Trash;
import View.GuiPrint.GuiPrintDialog;
import View.GuiProjekt.SelectetDistrict.ButtonAction.SortAction;
import View.GuiProjekt.StatusBar;
import View.GuiSelectedDistrict;
import View.LoggerControl.InfoWriter.GuiInfoWriter;

import de.java.print.PageFormatDinA4;
import de.java.print.PreviewDialog;

import java.awt.Color;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;
import java.util.logging.Level;

import javax.jdo.PersistenceManager;
import javax.swing.ImageIcon;

import kodo.query.KodoQuery;

/**
 * Registers itself on the canvas as a mouse motion listener, so the status bar coordinates follow
 * the pointer over the map.
 */
public class GuiJpgSelectedDistrictPanel extends GuiSelectedDistrictPanel
implements MouseMotionListener {


	/**
	 * Assigned in jbInit and set back to null by clear; only the zoom-out-to-all, zoom-to-location
	 * and map-view handlers check it for null before use.
	 */
	private JpgCanvas canvas = null;

	/**
	 * Callback whose onClickDistrictClear is invoked as the last step of clear; null is allowed
	 * and simply skips the notification.
	 */
	private OnClickDistrictInterface canClear;


	/**
	 * Each constructor stores the callback and runs jbInit; an exception from jbInit stops the
	 * setup at that point and is only logged, so the panel may end up with some buttons or
	 * locations not set up.
	 */
	public GuiJpgSelectedDistrictPanel(LayoutManager layoutManager, boolean isDoubleBuffered,
			District selectedDistrict, JpgCanvas canvas, int dayVersion, OnClickDistrictInterface canClear) {
		super(layoutManager, isDoubleBuffered, selectedDistrict, dayVersion);

		this.canClear = canClear;
		try {
			this.jbInit(canvas);
		} catch (Exception ex) {
			// The failure is written only when a logger is configured; otherwise it is silently
			// dropped.
			if(ProgramProperties.getInstance().getLogger() != null)
	        	ProgramProperties.getInstance().getLogger().log(Level.ALL, "GuiJpgSelectedDistrictPanel" +
	        			" GuiJpgSelectedDistrictPanel Methode", ex);
		}
	}

	/**
	 * Same as the other constructors except that the superclass is built without the double-buffer
	 * flag.
	 */
	public GuiJpgSelectedDistrictPanel(LayoutManager layoutManager,
			District selectedDistrict, JpgCanvas canvas, int dayVersion, OnClickDistrictInterface canClear) {
		super(layoutManager, selectedDistrict, dayVersion);

		this.canClear = canClear;
		try {
			this.jbInit(canvas);
		} catch (Exception ex) {
			if(ProgramProperties.getInstance().getLogger() != null)
	        	ProgramProperties.getInstance().getLogger().log(Level.ALL, "GuiJpgSelectedDistrictPanel" +
	        			" GuiJpgSelectedDistrictPanel Methode", ex);
		}
	}

	/**
	 * Same as the other constructors except that the superclass is built without a layout manager
	 * argument.
	 */
	public GuiJpgSelectedDistrictPanel(boolean isDoubleBuffered, District selectedDistrict,
			JpgCanvas canvas, int dayVersion, OnClickDistrictInterface canClear) {
		super(isDoubleBuffered, selectedDistrict, dayVersion);

		this.canClear = canClear;
		try {
			this.jbInit(canvas);
		} catch (Exception ex) {
			if(ProgramProperties.getInstance().getLogger() != null)
	        	ProgramProperties.getInstance().getLogger().log(Level.ALL, "GuiJpgSelectedDistrictPanel" +
	        			" GuiJpgSelectedDistrictPanel Methode", ex);
		}
	}

	/**
	 * Variant that passes only the district and day version to the superclass.
	 */
	public GuiJpgSelectedDistrictPanel(District selectedDistrict,
			JpgCanvas canvas, int dayVersion, OnClickDistrictInterface canClear) {
		super(selectedDistrict, dayVersion);

		this.canClear = canClear;
		try {
			this.jbInit(canvas);
		} catch (Exception ex) {
			if(ProgramProperties.getInstance().getLogger() != null)
	        	ProgramProperties.getInstance().getLogger().log(Level.ALL, "GuiJpgSelectedDistrictPanel" +
	        			" GuiJpgSelectedDistrictPanel Methode", ex);
		}
	}


	/**
	 * Bindet das Bild ein und richtet die Buttons ein
	 * @param canvas
	 * @throws Exception
	 */
	private void jbInit(JpgCanvas canvas) throws Exception{

		// The class loader resolves the button images by classpath-relative name, so the images
		// directory must be on the classpath.
		ClassLoader ldr = this.getClass().getClassLoader();

		// The canvas is stored and added to the panel before the district tree is handed over.
		// Later handlers reach the tree through canvas.getDistrictTree(), so this link must exist
		// before any button is used.
		this.canvas = canvas;
		this.addCanvas(this.canvas);

		this.canvas.setDistrictTree(super.getDistrictTree());

		/**
		 * Button funktionalität
		 */

		this.canvas.zoomIn(super.getZoomButtonIn());
		this.getZoomButtonIn().setIcon(new ImageIcon(ldr.getResource(
				"images/zoomin.gif")));
		this.getZoomButtonIn().setMargin(new Insets(0,0,0,0));
		this.getZoomButtonIn().setBorderPainted(false);
		this.getZoomButtonIn().setFocusPainted(false);
		// Every tooltip or text registration in this class is followed directly by
		// updateLastObject, and new registrations should keep that pairing.
		LocationTransform.getInstance().addToolTipItem(this.getZoomButtonIn(), "ToolTipZoomIn");
		LocationTransform.getInstance().updateLastObject();

		// The canvas wires the zoom-out button itself, just as it does for zoom-in above.
		this.canvas.zoomOut(super.getZoomButtonOut());
		this.getZoomButtonOut().setIcon(new ImageIcon(ldr.getResource(
				"images/zoomout.gif")));
		this.getZoomButtonOut().setMargin(new Insets(0,0,0,0));
		this.getZoomButtonOut().setBorderPainted(false);
		this.getZoomButtonOut().setFocusPainted(false);
		LocationTransform.getInstance().addToolTipItem(this.getZoomButtonOut(), "ToolTipZoomOut");
		LocationTransform.getInstance().updateLastObject();

		// The move-logger and trash buttons only get their look and tooltip here; their behaviour
		// comes from the action methods further down.
		this.getMoveLoggerValueButton().setIcon(new ImageIcon(ldr.getResource(
				"images/MoveLogger.gif")));
		this.getMoveLoggerValueButton().setMargin(new Insets(0,0,0,0));
		this.getMoveLoggerValueButton().setBorderPainted(false);
		this.getMoveLoggerValueButton().setFocusPainted(false);
		LocationTransform.getInstance().addToolTipItem(this.getMoveLoggerValueButton(), "ToolTipgetMoveLoggerValueButton");
		LocationTransform.getInstance().updateLastObject();

		this.getMoveLoggerValueFromTrashButton().setIcon(new ImageIcon(ldr.getResource(
				"images/Papierkorbout.gif")));
		this.getMoveLoggerValueFromTrashButton().setMargin(new Insets(0,0,0,0));
		this.getMoveLoggerValueFromTrashButton().setBorderPainted(false);
		this.getMoveLoggerValueFromTrashButton().setFocusPainted(false);
		LocationTransform.getInstance().addToolTipItem(this.getMoveLoggerValueFromTrashButton(),
				"ToolTipgetgetMoveLoggerValueFromTrashButton");
		LocationTransform.getInstance().updateLastObject();

		// setAction comes before setIcon because Swing's setAction reconfigures the button from
		// the Action's properties, which can replace the icon; setting the icon afterwards keeps
		// the image. Sort codes are 3 here, 1 for location name, 2 for receiving date and 0 for
		// serial number.
		this.getSortByLeakeStateButton().setAction(new SortAction(3, super.getDistrictTree()));
		this.getSortByLeakeStateButton().setIcon(new ImageIcon(ldr.getResource(
				"images/SortByLeakState.gif")));
		this.getSortByLeakeStateButton().setMargin(new Insets(0,0,0,0));
		this.getSortByLeakeStateButton().setBorderPainted(false);
		this.getSortByLeakeStateButton().setFocusPainted(false);
		LocationTransform.getInstance().addToolTipItem(this.getSortByLeakeStateButton(), "ToolTipgetSortByLeakButton");
		LocationTransform.getInstance().updateLastObject();

		this.getSortByLocationNameButton().setAction(new SortAction(1, super.getDistrictTree()));
		this.getSortByLocationNameButton().setIcon(new ImageIcon(ldr.getResource(
				"images/SortByLocationName.gif")));
		this.getSortByLocationNameButton().setMargin(new Insets(0,0,0,0));
		this.getSortByLocationNameButton().setBorderPainted(false);
		this.getSortByLocationNameButton().setFocusPainted(false);
		LocationTransform.getInstance().addToolTipItem(this.getSortByLocationNameButton(), "ToolTipgetSortByLocationNameButton");
		LocationTransform.getInstance().updateLastObject();

		this.getSortByRecivingDateButton().setAction(new SortAction(2, super.getDistrictTree()));
		this.getSortByRecivingDateButton().setIcon(new ImageIcon(ldr.getResource(
				"images/SortByRecivingTime.gif")));
		this.getSortByRecivingDateButton().setMargin(new Insets(0,0,0,0));
		this.getSortByRecivingDateButton().setBorderPainted(false);
		this.getSortByRecivingDateButton().setFocusPainted(false);
		LocationTransform.getInstance().addToolTipItem(this.getSortByRecivingDateButton(),
				"ToolTipgetSortByRecivingDateButton");
		LocationTransform.getInstance().updateLastObject();

		this.getSortBySerialNumberButton().setAction(new SortAction(0, super.getDistrictTree()));
		this.getSortBySerialNumberButton().setIcon(new ImageIcon(ldr.getResource(
				"images/SortByLogger.gif")));
		this.getSortBySerialNumberButton().setMargin(new Insets(0,0,0,0));
		this.getSortBySerialNumberButton().setBorderPainted(false);
		this.getSortBySerialNumberButton().setFocusPainted(false);
		LocationTransform.getInstance().addToolTipItem(this.getSortBySerialNumberButton(),
				"ToolTipgetSortBySerialNumberButton");
		LocationTransform.getInstance().updateLastObject();


		// Without this registration mouseMoved is never called and the status bar coordinates stay
		// fixed.
		this.canvas.addMouseMotionListener(this);

		// Locations load last, once the canvas has its district tree and the buttons are set up.
		this.canvas.loadLocations();

	}



	/**
	 * Wird ausgeführt wenn die Maus über dem Bild gezogen wird.
	 */
	public void mouseDragged(MouseEvent e) {


	}



	/**
	 * Wird ausgeführt wenn die Maus über dem Bild verschoben wird.
	 * Mit dieser Methode wird die Position der Maus auf dem Bild gemessen.
	 */
	public void mouseMoved(MouseEvent e) {

		// The screen point is converted to image document coordinates and then truncated by the
		// int casts. For example, a document point of (12.7, 3.2) is shown as (12, 3).
		Point p = null;
		Point2D documentLocation = this.canvas.getDocumentCoordinates(e.getPoint());
		p = new Point((int)documentLocation.getX(), (int)documentLocation.getY());
		super.setStatusBarCoordinates(p);

	}



	@Override
	public void clear() {

		// Teardown order: the superclass state goes first, then the canvas content and its
		// children, then this panel's children. The canvas is dropped next, and the callback fires
		// last, after everything is already removed.
		super.clear();
		if(this.canvas != null){
			this.canvas.clear();
			this.canvas.removeAll();
		}
		this.removeAll();
		super.removeAll();
		this.canvas = null;
		if(canClear != null)
			this.canClear.onClickDistrictClear();
	}

	/**
	 * Two panels are equal when they are the same object, or when both are of this type and their
	 * canvases are equal.
	 */
	@Override
	public boolean equals(Object obj) {

		if(this == obj)
			return true;
		else{
			if(!(obj instanceof GuiJpgSelectedDistrictPanel))
				return false;
			GuiJpgSelectedDistrictPanel comp = (GuiJpgSelectedDistrictPanel)obj;
			if(!this.canvas.equals(comp.canvas))
				return false;
		}
		return true;
	}

	/**
	 * Copies the canvas's current zoom factor into the given status bar; the zoom out handler
	 * below does the same.
	 */
	public void actionPerformedZoomButtonIn(StatusBar sb) {
		sb.setZoom(this.canvas.getZoomFactor());
	}

	public void actionPerformedZoomButtonOut(StatusBar sb) {
		sb.setZoom(this.canvas.getZoomFactor());
	}

	/**
	 * Does nothing when no logger is selected in the canvas's district tree. Otherwise the
	 * project's day version string selects the measurement length: ONE_DAY_VERSION gives 1,
	 * FOURTEEN_DAY_VERSION gives 14, TWENTYONE_DAY_VERSION gives 21. Any other string opens no
	 * dialog.
	 */
	public void actionPerformedMoveLoggerValue() {

		AcousticLogger movingLogger = this.canvas.getDistrictTree().
		getSelectedLogger();
		if(movingLogger != null){

			String dayVersion = ProgramProperties.getInstance().
			getProperty("CurrentprojectDayVersion");
			if(dayVersion.equals("ONE_DAY_VERSION"))
				new GuiMoveMeasurement(1, movingLogger,
						this.canvas.getDistrictTree().getDistrict(), true);
			else if(dayVersion.equals("FOURTEEN_DAY_VERSION"))
				new GuiMoveMeasurement(14, movingLogger,
						this.canvas.getDistrictTree().getDistrict(), true);
			else if(dayVersion.equals("TWENTYONE_DAY_VERSION"))
				new GuiMoveMeasurement(21, movingLogger,
						this.canvas.getDistrictTree().getDistrict(), true);

		}

	}




	/**
	 * Finds the trash district named by the Trash singleton, creates and stores it if it does not
	 * exist yet, and then opens the move dialog for the selected logger with that district as the
	 * target. The three branches differ only in the day count passed (1, 14 or 21), and an unknown
	 * day version does nothing.
	 */
	public void actionPerformedMoveLoggerValueFromTrash() {

		AcousticLogger currentlyMovingLogger = this.canvas.getDistrictTree().
		getSelectedLogger();
		String dayVersion = ProgramProperties.getInstance().
		getProperty("CurrentprojectDayVersion");
		PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();

		if(dayVersion.equals("ONE_DAY_VERSION")){
									
			District trashOneDay = null;
			// A JDOQL filter on project name and district name. The two named parameters are bound
			// positionally in execute, in the order they appear in the filter.
			String queryString = "projectName == :projname && name == :disname";
			KodoQuery District_Query = (KodoQuery)pm.newQuery(District.class, queryString);
			Collection result = (Collection)District_Query.execute(Trash.getInstance().getTrashProject(),Trash.getInstance().getTrashDistrict());
			// If several districts match, the loop keeps the last one the iterator returns; if
			// none match, the variable stays null.
			Iterator it = result.iterator();
			while(it.hasNext())
				trashOneDay = (District)it.next();
			// Closing the query releases the result collection, so the district must have been
			// taken out of it before this line.
			District_Query.close(result);

			if(trashOneDay == null){
				// A missing trash district is created and committed in its own transaction before
				// the dialog opens, so the dialog always receives a stored district.
				pm.currentTransaction().begin();
				trashOneDay = new District(Trash.getInstance().getTrashProject(), Trash.getInstance().getTrashDistrict(), null, Color.black);
				pm.makePersistent(trashOneDay);
				pm.currentTransaction().commit();
			}
			new GuiMoveMeasurement(1, currentlyMovingLogger, trashOneDay, false);

		}else if(dayVersion.equals("FOURTEEN_DAY_VERSION")){
			
			District trashFourteenDay = null;
			String queryString = "projectName == :projname && name == :disname";
			KodoQuery District_Query = (KodoQuery)pm.newQuery(District.class, queryString);
			Collection result = (Collection)District_Query.execute(Trash.getInstance().getTrashProject(),Trash.getInstance().getTrashDistrict());
			Iterator it = result.iterator();
			while(it.hasNext()){
				trashFourteenDay = (District)it.next();
			}
			District_Query.close(result);
			if(trashFourteenDay == null){
				pm.currentTransaction().begin();
				trashFourteenDay = new District(Trash.getInstance().getTrashProject(), Trash.getInstance().getTrashDistrict(), null, Color.black);
				pm.makePersistent(trashFourteenDay);
				pm.currentTransaction().commit();
			}
			new GuiMoveMeasurement(14, currentlyMovingLogger, trashFourteenDay, false);
		}

		else if(dayVersion.equals("TWENTYONE_DAY_VERSION")){

			District trashTwentyOneDay = null;
			String queryString = "projectName == :projname && name == :disname";
			KodoQuery District_Query = (KodoQuery)pm.newQuery(District.class, queryString);
			Collection result = (Collection)District_Query.execute(Trash.getInstance().getTrashProject(),Trash.getInstance().getTrashDistrict());
			Iterator it = result.iterator();
			while(it.hasNext())
				trashTwentyOneDay = (District)it.next();
			District_Query.close(result);

			if(trashTwentyOneDay == null){
				pm.currentTransaction().begin();
				trashTwentyOneDay = new District(Trash.getInstance().getTrashProject(), Trash.getInstance().getTrashDistrict(), null, Color.black);
				pm.makePersistent(trashTwentyOneDay);
				pm.currentTransaction().commit();
			}
			new GuiMoveMeasurement(21, currentlyMovingLogger, trashTwentyOneDay, false);
		}
	}

	/**
	 * Records TABLE_VIEWING for this district in the project properties file and then replaces the
	 * shown panel with a table panel. For a district named North the key written is
	 * DistrictNorthViewing. Quotes are stripped from the stored project path before the file is
	 * opened.
	 */
	public void actionPerformedTableViewButton(){

		Properties projectProperties = new Properties();
		String projectPath = ProgramProperties.getInstance().
		getProperty("Currentprojectpath").replace("\"","");

		String districtName = "";
		try{

			// The file is read completely and closed before the output stream is opened, because
			// FileOutputStream truncates the same file when it opens it.
			FileInputStream in = new FileInputStream(projectPath);
			try{
				projectProperties.load(in);
			}finally{
				in.close();
			}
			projectProperties.setProperty("District"+this.getDistrictName()+"Viewing",
			"TABLE_VIEWING");

			String projectName = projectProperties.getProperty("ProjectName");
			FileOutputStream out = new FileOutputStream(projectPath);
			try{
				// store rewrites the whole file, keeping every other loaded property and using the
				// project name in the header comment.
				projectProperties.store(out, "-- "+projectName+
				" Project properies --");
			}finally{
				out.close();
			}

			int dayVersionInt = this.getDayVersion();
			// This line is reached only when both the read and the write succeeded; after an
			// IOException the current panel stays and the error is only logged.
			GuiSelectedDistrict.getInstance().setPanel(new GuiTabelSelectedDistrictPanel(this.getDistrict(),
					dayVersionInt, "Jpg_Map_Version"));

		}catch(IOException ioe){
			if(ProgramProperties.getInstance().getLogger() != null)
	        	ProgramProperties.getInstance().getLogger().log(Level.ALL, "GuiJpgSelectedDistrictPanel" +
	        			" actionPerformedTableViewButton Methode", ioe);
		}
	}


	/**
	 * Records MAP_VIEWING for this district in the same properties file. Unlike the table handler,
	 * it swaps no panel, and it does nothing when there is no canvas or no district.
	 */
	public void actionPerformedMapViewButton() {

		if(this.canvas != null && this.getDistrict() != null){
			Properties projectProperties = new Properties();
			String projectPath = ProgramProperties.getInstance().
			getProperty("Currentprojectpath").replace("\"","");

			String districtName = "";
			try{

				FileInputStream in = new FileInputStream(projectPath);
				try{
					projectProperties.load(in);
				}finally{
					in.close();
				}
				projectProperties.setProperty("District"+this.getDistrictName()+"Viewing",
				"MAP_VIEWING");

				String projectName = projectProperties.getProperty("ProjectName");
				FileOutputStream out = new FileOutputStream(projectPath);
				try{
					projectProperties.store(out, "-- "+projectName+
					" Project properies --");
				}finally{
					out.close();
				}

			}catch(IOException ioe){
				if(ProgramProperties.getInstance().getLogger() != null)
		        	ProgramProperties.getInstance().getLogger().log(Level.ALL, "GuiJpgSelectedDistrictPanel" +
		        			" actionPerformedMapViewButton Methode", ioe);
			}
		}
	}




	/**
	 * The StringHolder starts with a default title and is registered under a language key before
	 * its text is read, so the dialog title is the registered text. The dialog opens only when the
	 * district tree returns at least one sorted logger.
	 */
	public void actionPreformedPrintButton(){

		StringHolder stringHolder = new StringHolder("Druckauswahl");
		LocationTransform.getInstance().addItem(stringHolder,
		"GuiPrintDialogFrameTitel");
		LocationTransform.getInstance().updateLastObject();

		Collection alofAl = this.getDistrictTree().getSortedAcousticLogger();

		if(alofAl != null){
			if(alofAl.size() > 0)
				new GuiPrintDialog(null,stringHolder.getText(), true, alofAl, this.getDistrict());
		}
	}


	/**
	 * Resets the canvas image to its full view, and is skipped after clear has removed the canvas.
	 */
	public void actionPerformedZoomOutToAllButton(){


		if(this.canvas != null)
			this.canvas.resetPic();

	}


	public void actionPerformedZoomToLocationButton(){

		if(this.canvas != null){
			this.canvas.zoomToLocation();
		}

	}

	/**
	 * Builds a one-page preview of the map canvas. Each label is looked up by language key, with
	 * the German text as the fallback. The page label gets a trailing space so that a page number
	 * can follow it.
	 */
	public void actionPrintMapButton(){

		String pageText = LocationTransform.getInstance().getLangValue("RaportPrintSide", "Seite");
		String titleText = LocationTransform.getInstance().getLangValue("GuiPrintDialogTitel", "Drucken");
		String closeText = LocationTransform.getInstance().getLangValue("GuiPrintDialogCloseButton", "Schließen");

		String title = GuiChart.getInstance().getTitle();

		MapPrintable page = new MapPrintable(canvas, title, pageText+" ");
		PageFormatDinA4 pageFormat = new PageFormatDinA4();

		pageFormat.setOrientation(0);

		MyPageable overallPages = new MyPageable();
		// The map page is appended once, with the DIN A4 format and a count of 1.
		overallPages.append(page,pageFormat, 1);

		PreviewDialog dialog = new PreviewDialog(titleText, null, overallPages);
		dialog.setTextForCloseButton(closeText);
		dialog.setVisible (true);
	}

	/**
	 * The export dialog opens only for a non-null, non-empty sorted logger collection, with its
	 * title taken from the language table.
	 */
	public void actionPreformedExportButton(){
		String frameTitel = LocationTransform.getInstance().getLangValue("GuiExportDialogFrameTitel",
		"Exportauswahl");

		Collection alofAl = this.getDistrictTree().getSortedAcousticLogger();

		if(alofAl != null){
			if(alofAl.size() > 0)
				new GuiExportDialog(null, frameTitel, true, alofAl, this.getDistrict());

		}
	}
	
	/**
	 * Opens the description writer for the current district, owned by the desktop frame, and
	 * passes the day version as a string. Nothing opens when there is no district.
	 */
	public void actionPreformedWriteInfoButton() {

		
		String currentProjectDayVersion = this.getDayVersionString();
		District pActualizedDistrict = this.getDistrict();

		if(pActualizedDistrict != null){
			
			String titleText = LocationTransform.getInstance().getLangValue("GuiInfoWriterFrameTitel",
					"Beschreibungen übertragen");
			
			new GuiInfoWriter(GuiDesktopFrame.getInstance(), titleText, true, pActualizedDistrict, currentProjectDayVersion);
		}
		
	}
	

}
