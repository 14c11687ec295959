/*
 * Shows a district and its sensors as an SVG map inside the selected-district panel, and reacts to
 * the toolbar actions the base panel offers. The constructors hand the given SvgCanvas to jbInit,
 * which wires zoom and sort buttons and one-shot load, build and render listeners. When rendering
 * completes, those listeners fit the view, load the locations and stop the progress bar. The later
 * action methods all work on the shared canvas field and the district from the base panel. Other
 * actions switch the district to table view in the project properties file, move measurements, or
 * open print, export and info dialogs. clear detaches the canvas and nulls it, so the canvas-based
 * handlers assume a prior successful jbInit and no clear since.
 */
package View.GuiProjekt.SelectetDistrict;

import Model.AcousticLogger;
import Model.District;
import Model.Language.LocationTransform;
import Model.Language.StringHolder;
import Model.Print.MapPrintable;
import Model.Print.MyPageable;
import Model.Properties.ProgramProperties;
import Model.SVG.OnClickDistrictInterface;
import Model.SVG.SvgCanvas;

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
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.print.PageFormat;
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

import org.apache.batik.swing.gvt.GVTTreeRendererAdapter;
import org.apache.batik.swing.gvt.GVTTreeRendererEvent;
import org.apache.batik.swing.svg.GVTTreeBuilderAdapter;
import org.apache.batik.swing.svg.GVTTreeBuilderEvent;
import org.apache.batik.swing.svg.SVGDocumentLoaderAdapter;
import org.apache.batik.swing.svg.SVGDocumentLoaderEvent;
import org.w3c.dom.Element;

/**
 * Klasse GuiSvgSelectedDistrictPanel ist die GuiSelectedDistrictPanel für die
 * SVG-Darstellung des District und seiner Sensoren
 */
public class GuiSvgSelectedDistrictPanel extends GuiSelectedDistrictPanel
		implements MouseMotionListener {
	/**
	 * Set once in jbInit and read by every map action and mouse handler; clear sets it back to
	 * null.
	 */
	private SvgCanvas canvas;

	/**
	 * Only read in equals, where it is compared next to the canvas; this class never reassigns it.
	 */
	private Color mycol = new Color(0, 0, 0);

	/**
	 * Notified at the end of clear; it may be null, in which case clear notifies nobody.
	 */
	private OnClickDistrictInterface canClear;

	/**
	 * Konstruktor der Klasse GuiSvgSelectedDistrictPanel für doppelt
	 * bufferiertes Fenster
	 * 
	 * @param layout
	 *            LayoutManager
	 * @param isDoubleBuffered
	 *            boolean
	 * @param mysvg
	 *            SvgCanvas
	 * @param dis
	 *            District
	 * @param canClear
	 *            OnClickDistrictInterface
	 * @param version
	 *            int
	 * @see OnClickDistrictInterface
	 * @see District
	 * @see SvgCanvas
	 */
	public GuiSvgSelectedDistrictPanel(LayoutManager layout,
			boolean isDoubleBuffered, SvgCanvas mysvg, District dis,
			OnClickDistrictInterface canClear, int version) {
		// The four constructors differ only in which base constructor they call; each then stores
		// the callback and builds the UI through jbInit.
		super(layout, isDoubleBuffered, dis, version);
		this.canClear = canClear;
		try {
			jbInit(mysvg);
		} catch (Exception e) {
			// A failure in jbInit is only logged, and only when a logger is configured, so the
			// panel can exist with the canvas or some buttons left unwired.
			if (ProgramProperties.getInstance().getLogger() != null) {
				ProgramProperties.getInstance().getLogger().log(Level.ALL,
						"GuiSvgSelectedDistrictPanel " +
						"GuiSvgSelectedDistrictPanel Methode", e);
			}
		}
	}

	/**
	 * Konstruktor der Klasse GuiSvgSelectedDistrictPanel
	 * 
	 * @param layout
	 *            LayoutManager
	 * @param mysvg
	 *            SvgCanvas
	 * @param dis
	 *            District
	 * @param canClear
	 *            OnClickDistrictInterface
	 * @param version
	 *            int
	 * @see OnClickDistrictInterface
	 * @see District
	 * @see SvgCanvas
	 */
	public GuiSvgSelectedDistrictPanel(LayoutManager layout,
			SvgCanvas mysvg, District dis, 
			OnClickDistrictInterface canClear, int version) {
		super(layout, dis, version);
		this.canClear = canClear;
		try {
			jbInit(mysvg);
		} catch (Exception e) {
			if (ProgramProperties.getInstance().getLogger() != null) {
				ProgramProperties.getInstance().getLogger().log(Level.ALL,
						"GuiSvgSelectedDistrictPanel " +
						"GuiSvgSelectedDistrictPanel Methode", e);
			}
		}
	}

	/**
	 * Konstruktor der Klasse GuiSvgSelectedDistrictPanel für doppelt
	 * bufferiertes Fenster
	 * 
	 * @param isDoubleBuffered
	 *            boolean
	 * @param mysvg
	 *            SvgCanvas
	 * @param dis
	 *            District
	 * @param canClear
	 *            OnClickDistrictInterface
	 * @param version
	 *            int
	 * @see OnClickDistrictInterface
	 * @see District
	 * @see SvgCanvas
	 */
	public GuiSvgSelectedDistrictPanel(boolean isDoubleBuffered,
			SvgCanvas mysvg, District dis,
			OnClickDistrictInterface canClear, int version) {
		super(isDoubleBuffered, dis, version);
		this.canClear = canClear;
		try {
			jbInit(mysvg);
		} catch (Exception e) {
			if (ProgramProperties.getInstance().getLogger() != null) {
				ProgramProperties.getInstance().getLogger().log(Level.ALL,
						"GuiSvgSelectedDistrictPanel " +
						"GuiSvgSelectedDistrictPanel Methode", e);
			}
		}
	}

	/**
	 * Konstruktor der Klasse GuiSvgSelectedDistrictPanel
	 * 
	 * @param mysvg
	 *            SvgCanvas
	 * @param dis
	 *            District
	 * @param canClear
	 *            OnClickDistrictInterface
	 * @param version
	 *            int
	 * @see OnClickDistrictInterface
	 * @see District
	 * @see SvgCanvas
	 */
	public GuiSvgSelectedDistrictPanel(SvgCanvas mysvg, 
			District dis, OnClickDistrictInterface canClear, int version) {
		super(dis, version);
		this.canClear = canClear;
		try {
			jbInit(mysvg);
		} catch (Exception e) {
			if (ProgramProperties.getInstance().getLogger() != null) {
				ProgramProperties.getInstance().getLogger().log(Level.ALL,
						"GuiSvgSelectedDistrictPanel " +
						"GuiSvgSelectedDistrictPanel Methode", e);
			}
		}
	}

	/**
	 * <p>
	 * Methode zur grafischen Gestaltung des GuiSvgSelectedDistrictPanel
	 * </p>
	 * 
	 * <p>
	 * Es werden alle GUI-Komponenten, wie Images, Bindungen, für die
	 * spezielle Darstellung von District auf SVG-Basis gesetzt.
	 * </p>
	 * 
	 * @param mysvg
	 *            SvgCanvas
	 * @see SvgCanvas
	 * @throws Exception
	 */
	private void jbInit(SvgCanvas mysvg) throws Exception {
		// The class loader resolves the button images as classpath resources under images/.
		ClassLoader cl = this.getClass().getClassLoader();

		this.canvas = mysvg;

		// The canvas is added to the panel before it gets the district tree, which the sort
		// actions below share with it.
		this.addCanvas(this.canvas);
		this.canvas.setDistrictTree(super.getDistrictTree());

		// The canvas itself attaches the zoom behaviour to the button; the rest of this block only
		// styles it.
		this.canvas.zoomIn(super.getZoomButtonIn());
		this.getZoomButtonIn().setIcon(
				new ImageIcon(cl.getResource("images/zoomin.gif")));
		this.getZoomButtonIn().setMargin(new Insets(0, 0, 0, 0));
		this.getZoomButtonIn().setBorderPainted(false);
		this.getZoomButtonIn().setFocusPainted(false);
		// Each button is styled the same way: icon, zero margin, no border or focus painting, then
		// a tooltip key registered with LocationTransform and applied by updateLastObject.
		LocationTransform.getInstance().addToolTipItem(super.getZoomButtonIn(),
				"ToolTipZoomIn");
		LocationTransform.getInstance().updateLastObject();

		this.canvas.zoomOut(super.getZoomButtonOut());
		this.getZoomButtonOut().setIcon(
				new ImageIcon(cl.getResource("images/zoomout.gif")));
		this.getZoomButtonOut().setMargin(new Insets(0, 0, 0, 0));
		this.getZoomButtonOut().setBorderPainted(false);
		this.getZoomButtonOut().setFocusPainted(false);
		LocationTransform.getInstance().addToolTipItem(
				super.getZoomButtonOut(), "ToolTipZoomOut");
		LocationTransform.getInstance().updateLastObject();

		this.getMoveLoggerValueButton().setIcon(
				new ImageIcon(cl.getResource("images/MoveLogger.gif")));
		this.getMoveLoggerValueButton().setMargin(new Insets(0, 0, 0, 0));
		this.getMoveLoggerValueButton().setBorderPainted(false);
		this.getMoveLoggerValueButton().setFocusPainted(false);
		LocationTransform.getInstance().addToolTipItem(
				super.getMoveLoggerValueButton(), "ToolTipgetMoveLoggerValueButton");
		LocationTransform.getInstance().updateLastObject();

		this.getMoveLoggerValueFromTrashButton().setIcon(
				new ImageIcon(cl.getResource("images/Papierkorbout.gif")));
		this.getMoveLoggerValueFromTrashButton().setMargin(new Insets(0, 0, 0, 0));
		this.getMoveLoggerValueFromTrashButton().setBorderPainted(false);
		this.getMoveLoggerValueFromTrashButton().setFocusPainted(false);
		LocationTransform.getInstance().addToolTipItem(
				super.getMoveLoggerValueFromTrashButton(), "ToolTipgetgetMoveLoggerValueFromTrashButton");
		LocationTransform.getInstance().updateLastObject();

		// Each sort button gets its own SortAction with a key from 0 to 3 and the shared district
		// tree. setAction comes before setIcon, so the custom icon stays on the button.
		this.getSortByLeakeStateButton().setAction(new SortAction(3, super.getDistrictTree()));
		this.getSortByLeakeStateButton().setIcon(
				new ImageIcon(cl.getResource("images/SortByLeakState.gif")));
		this.getSortByLeakeStateButton().setMargin(new Insets(0, 0, 0, 0));
		this.getSortByLeakeStateButton().setBorderPainted(false);
		this.getSortByLeakeStateButton().setFocusPainted(false);
		LocationTransform.getInstance().addToolTipItem(
				super.getSortByLeakeStateButton(), "ToolTipgetSortByLeakButton");
		LocationTransform.getInstance().updateLastObject();

		this.getSortByLocationNameButton().setAction(new SortAction(1, super.getDistrictTree()));
		this.getSortByLocationNameButton().setIcon(
				new ImageIcon(cl.getResource("images/SortByLocationName.gif")));
		this.getSortByLocationNameButton().setMargin(new Insets(0, 0, 0, 0));
		this.getSortByLocationNameButton().setBorderPainted(false);
		this.getSortByLocationNameButton().setFocusPainted(false);
		LocationTransform.getInstance().addToolTipItem(
				super.getSortByLocationNameButton(), "ToolTipgetSortByLocationNameButton");
		LocationTransform.getInstance().updateLastObject();
		
		this.getSortByRecivingDateButton().setAction(new SortAction(2, super.getDistrictTree()));
		this.getSortByRecivingDateButton().setIcon(
				new ImageIcon(cl.getResource("images/SortByRecivingTime.gif")));
		this.getSortByRecivingDateButton().setMargin(new Insets(0, 0, 0, 0));
		this.getSortByRecivingDateButton().setBorderPainted(false);
		this.getSortByRecivingDateButton().setFocusPainted(false);
		LocationTransform.getInstance().addToolTipItem(
				super.getSortByRecivingDateButton(), "ToolTipgetSortByRecivingDateButton");
		LocationTransform.getInstance().updateLastObject();
		
		this.getSortBySerialNumberButton().setAction(new SortAction(0, super.getDistrictTree()));
		this.getSortBySerialNumberButton().setIcon(
				new ImageIcon(cl.getResource("images/SortByLogger.gif")));
		this.getSortBySerialNumberButton().setMargin(new Insets(0, 0, 0, 0));
		this.getSortBySerialNumberButton().setBorderPainted(false);
		this.getSortBySerialNumberButton().setFocusPainted(false);
		LocationTransform.getInstance().addToolTipItem(
				super.getSortBySerialNumberButton(), "ToolTipgetSortBySerialNumberButton");
		LocationTransform.getInstance().updateLastObject();
		
		// Pointer moves over the canvas reach mouseMoved, which drives the coordinate display in
		// the status bar.
		this.canvas.addMouseMotionListener(this);
		// Rotation is switched off so the rendering transform holds only scale and translation,
		// which the zoom code below relies on.
		this.canvas.setEnableRotateInteractor(false);

		// Every listener here removes itself once its phase completes, so the status messages and
		// the final setup happen only for the first document the canvas loads.
		this.canvas.addSVGDocumentLoaderListener(new SVGDocumentLoaderAdapter() {
			@Override
			public void documentLoadingStarted(SVGDocumentLoaderEvent e) {
				setStausBarMassage("Document Loading...");
			}

			@Override
			public void documentLoadingCompleted(SVGDocumentLoaderEvent e) {
				setStausBarMassage("Document Loaded.");
				getSvgCanvas().removeSVGDocumentLoaderListener(this);
			}
		});

		this.canvas.addGVTTreeBuilderListener(new GVTTreeBuilderAdapter() {
			@Override
			public void gvtBuildStarted(GVTTreeBuilderEvent e) {
				setStausBarMassage("Build Started...");
			}

			@Override
			public void gvtBuildCompleted(GVTTreeBuilderEvent e) {
				setStausBarMassage("Build Done.");
				getSvgCanvas().removeGVTTreeBuilderListener(this);
			}
		});
		this.canvas.addGVTTreeRendererListener(new GVTTreeRendererAdapter() {
			@Override
			public void gvtRenderingPrepare(GVTTreeRendererEvent e) {
				setStausBarMassage("Rendering Started...");
			}

			@Override
			public void gvtRenderingCompleted(GVTTreeRendererEvent e) {
				// Rendering is the last phase, so the status text is cleared here rather than when
				// the build completes.
				setStausBarMassage("");
				// The canvas built its view before it had a size; the resize then recentred it on
				// the old centre (0, 0). The first view starts as "zoom out to all" leaves it.
				actionPerformedZoomOutToAllButton();
				// The locations are loaded only after the view has been reset, and the progress
				// bar is stopped last.
				getSvgCanvas().loadLocations();
				getSvgCanvas().removeGVTTreeRendererListener(this);
				getSvgCanvas().getProcessBar().stopProcessingBar();
			}
		});

	}

	/**
	 * Gives the anonymous listeners above access to the canvas field.
	 */
	private SvgCanvas getSvgCanvas() {
		return this.canvas;
	}

	/**
	 * <p>
	 * Methode setzt das GuiSvgSelectedDistrictPanel in seine Basiszustand
	 * zurück.
	 * </p>
	 * <p>
	 * Zudem wird der MouseListener entfernt und der Inhalt des SvgCanvas
	 * gelöscht
	 * </p>
	 * 
	 */
	public void clear() {
		// The base panel is cleared first. Then the canvas loses this listener and its content
		// before the panel removes its children and drops the canvas reference.
		super.clear();
		if (this.canvas != null) {
			this.canvas.removeMouseMotionListener(this);
			this.canvas.clear();
		}
		this.removeAll();
		this.canvas = null;

		if (this.canClear != null) {
			// The callback runs last, so whoever listens sees a fully cleared panel.
			this.canClear.onClickDistrictClear();
		}
	}

	/**
	 * <p>
	 * Methode um MouseEvents der MouseDragged zu behandeln
	 * </p>
	 * 
	 * @param e
	 *            MouseEvent
	 */
	public void mouseDragged(MouseEvent e) {
	}

	/**
	 * <p>
	 * Methode um MouseEvents der MouseMoved auszuwerten
	 * </p>
	 * <p>
	 * Es wird bei einem Mouseevent die Cooradinaten an die StatusBar übergeben
	 * </p>
	 * 
	 * @param e
	 *            MouseEvent
	 */
	public void mouseMoved(MouseEvent e) {
		Object dialog = null;
		// The screen point is mapped into SVG document coordinates. The casts truncate toward
		// zero, so (12.7, -3.4) is shown as (12, -3).
		Point2D p = this.canvas.getDocumentCoordinates(e.getPoint());
		this.setStatusBarCoordinates(new Point((int) p.getX(), (int) p.getY()));
	}

	/**
	 * <p>
	 * Methode um zwei Instanzen von GuiSvgSelectedDistrictPanel auf
	 * gleichheit hin zu überprüfen
	 * </p>
	 * 
	 * @param cmp
	 *            Object
	 * @return boolean
	 */
	public boolean equals(Object cmp) {
		// Two panels are equal when their canvases are equal and their colour fields match; the
		// district and the base-panel state are not compared.
		if (this == cmp) {
			return true;
		}
		if (!(cmp instanceof GuiSvgSelectedDistrictPanel)) {
			return false;
		}
		GuiSvgSelectedDistrictPanel temp = (GuiSvgSelectedDistrictPanel) cmp;
		// This dereferences this.canvas, so it expects a panel that has not been cleared.
		if (!this.canvas.equals(temp.canvas)) {
			return false;
		}
		if (!this.mycol.equals(temp.mycol)) {
			return false;
		}
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see GuiSelectedDistrictPanel#actionPerformedZoomButtonIn(View.GuiProjekt.StatusBar)
	 */
	public void actionPerformedZoomButtonIn(StatusBar statusBar) {
		// The canvas already zoomed through the listener it attached in jbInit; this only reports
		// the resulting factor to the status bar.
		statusBar.setZoom(this.getSvgCanvas().getZoomFactor());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see GuiSelectedDistrictPanel#actionPerformedZoomButtonOut(View.GuiProjekt.StatusBar)
	 */
	public void actionPerformedZoomButtonOut(StatusBar statusBar) {
		// Same as zoom-in: it only reports the canvas's current zoom factor.
		statusBar.setZoom(this.getSvgCanvas().getZoomFactor());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see GuiSelectedDistrictPanel#actionPerformedMoveLoggerValue()
	 */
	public void actionPerformedMoveLoggerValue() {
		GuiMoveMeasurement guiMove = null;
		// Nothing happens unless a logger is selected in the district tree.
		AcousticLogger logger = this.getSvgCanvas().getDistrictTree()
				.getSelectedLogger();
		if (logger != null) {
			String currentDayVersion = ProgramProperties.getInstance()
					.getProperty("CurrentprojectDayVersion");
			PersistenceManager pm = ProgramProperties.getInstance()
					.getPersistenceManager();
			// The project's day version picks the span handed to the move dialog: 1, 14 or 21. Any
			// other value opens nothing. The true flag marks a move within the current district,
			// unlike the trash variant below.
			if (currentDayVersion.equals("ONE_DAY_VERSION")) {
				guiMove = new GuiMoveMeasurement(1, logger, this.getSvgCanvas()
						.getDistrictTree().getDistrict(), true);
			}
			else if (currentDayVersion.equals("FOURTEEN_DAY_VERSION")){
				guiMove = new GuiMoveMeasurement(14, logger,this.getSvgCanvas().getDistrictTree().getDistrict(), true);
			} else if (currentDayVersion.equals("TWENTYONE_DAY_VERSION")) {
				guiMove = new GuiMoveMeasurement(21, logger,this.getSvgCanvas().getDistrictTree().getDistrict(), true);
			}
		}
	}
	
	/**
	 * Opens the move dialog against the trash district named by the Trash singleton, creating that
	 * district in the store if it does not yet exist. The three branches differ only in the span
	 * passed on (1, 14 or 21). Any other day-version value does nothing.
	 */
	public void actionPerformedMoveLoggerValueFromTrash() {
		GuiMoveMeasurement guiMove = null;
		AcousticLogger logger = this.getSvgCanvas().getDistrictTree()
		.getSelectedLogger();
		
		String currentDayVersion = ProgramProperties.getInstance()
				.getProperty("CurrentprojectDayVersion");
		PersistenceManager pm = ProgramProperties.getInstance()
				.getPersistenceManager();
		
		if (currentDayVersion.equals("ONE_DAY_VERSION")) {
			District district = null;
			KodoQuery query = (KodoQuery) 
			pm.newQuery(District.class, "projectName == :projname && name == :disname");
			// The query matches on the trash project and district names. If several rows match,
			// the loop keeps the last one.
			Collection result = (Collection) query.execute(Trash.getInstance().getTrashProject(),Trash.getInstance().getTrashDistrict());
			Iterator iter_p = result.iterator();
			while (iter_p.hasNext()) {
				District temp = (District) iter_p.next();
				district = temp;
			}
			query.close(result);
			// When no trash district exists, a new one is made persistent in its own transaction
			// before the dialog opens, so the dialog always gets a stored district.
			if (district == null) {
				pm.currentTransaction().begin();
				district = new District(Trash.getInstance().getTrashProject(),Trash.getInstance().getTrashDistrict(),null,Color.black);
				pm.makePersistent(district);
				pm.currentTransaction().commit();
			}
			// The false flag distinguishes this trash move from actionPerformedMoveLoggerValue,
			// which passes true.
			guiMove = new GuiMoveMeasurement(1, logger,district, false);
		}
		else if (currentDayVersion.equals("FOURTEEN_DAY_VERSION")) {
			District district = null;
			KodoQuery query = (KodoQuery) 
			pm.newQuery(District.class, "projectName == :projname && name == :disname");
			Collection result = (Collection) query.execute(Trash.getInstance().getTrashProject(),Trash.getInstance().getTrashDistrict());
			Iterator iter_p = result.iterator();
			while (iter_p.hasNext()) {
				District temp = (District) iter_p.next();
				district = temp;
			}
			query.close(result);
			if (district == null) {
				pm.currentTransaction().begin();
				district = new District(Trash.getInstance().getTrashProject(),Trash.getInstance().getTrashDistrict(),null,Color.black);
				pm.makePersistent(district);
				pm.currentTransaction().commit();
			}
			guiMove = new GuiMoveMeasurement(14, logger,district, false);
		}
		else if (currentDayVersion.equals("TWENTYONE_DAY_VERSION")) {
			District district = null;
			KodoQuery query = (KodoQuery) 
			pm.newQuery(District.class, "projectName == :projname && name == :disname");
			Collection result = (Collection) query.execute(Trash.getInstance().getTrashProject(),Trash.getInstance().getTrashDistrict());
			Iterator iter_p = result.iterator();
			while (iter_p.hasNext()) {
				District temp = (District) iter_p.next();
				district = temp;
			}
			query.close(result);
			if (district == null) {
				pm.currentTransaction().begin();
				district = new District(Trash.getInstance().getTrashProject(),Trash.getInstance().getTrashDistrict(),null,Color.black);
				pm.makePersistent(district);
				pm.currentTransaction().commit();
			}
			guiMove = new GuiMoveMeasurement(21, logger,district, false);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see GuiSelectedDistrictPanel#actionPerformedTableViewButton()
	 */
	public void actionPerformedTableViewButton() {
		Properties myProperties = new Properties();
		// Quote characters are removed from the stored path before it is opened as a file.
		String projectpath = ProgramProperties.getInstance().getProperty(
				"Currentprojectpath").replace("\"", "");

		String thisProjectName = "";
		try {
			FileInputStream in = new FileInputStream(projectpath);
			try {
				// The whole properties file is read, one key is changed and the whole file is
				// written back. Properties.store does not keep earlier comments or key order.
				myProperties.load(in);
			} finally {
				in.close();
			}
			// The key has the form District<name>Viewing, so each district remembers its own view
			// mode.
			myProperties.setProperty("District"+this.getDistrictName()+"Viewing",
					"TABLE_VIEWING");
			thisProjectName = myProperties.getProperty("ProjectName");
			FileOutputStream out = new FileOutputStream(projectpath);
			try {
				myProperties.store(out,"-- "+ thisProjectName+ " Project properies --");
			} finally {
				out.close();
			}
			int version = this.getDayVersion();
			// The table panel replaces this one only after the file has been saved. An IOException
			// skips the swap and leaves the map panel in place.
			GuiTabelSelectedDistrictPanel panel = new GuiTabelSelectedDistrictPanel(this.getDistrict(),version,"Svg_Map_Version");
			GuiSelectedDistrict.getInstance().setPanel(panel);
		} catch (IOException e) {
			if (ProgramProperties.getInstance().getLogger() != null) {
				ProgramProperties.getInstance().getLogger().log(Level.ALL,
						"GuiSvgSelectedDistrictPanel " +
						"actionPerformedTableViewButton Methode", e);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see GuiSelectedDistrictPanel#actionPerformedMapViewButton()
	 */
	public void actionPerformedMapViewButton() {
		// It does nothing without a canvas and a district. Unlike the table switch, it only
		// records MAP_VIEWING in the project file and does not replace the panel.
		if (this.canvas != null && this.getDistrict() != null) {
			Properties myProperties = new Properties();
			String projectpath = ProgramProperties.getInstance().getProperty(
					"Currentprojectpath").replace("\"", "");

			String thisProjectName = "";
			try {
				FileInputStream in = new FileInputStream(projectpath);
				try {
					myProperties.load(in);
				} finally {
					in.close();
				}
				myProperties.setProperty("District"+this.getDistrictName()+"Viewing",
						"MAP_VIEWING");
				thisProjectName = myProperties.getProperty("ProjectName");
				FileOutputStream out = new FileOutputStream(projectpath);
				try {
					myProperties.store(out,"-- "+thisProjectName+ " Project properies --");
				} finally {
					out.close();
				}
			} catch (IOException e) {
				if (ProgramProperties.getInstance().getLogger() != null) {
					ProgramProperties.getInstance().getLogger().log(Level.ALL,
							"GuiSvgSelectedDistrictPanel " +
							"actionPerformedMapViewButton Methode", e);
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see GuiSelectedDistrictPanel#actionPreformedPrintButton()
	 */
	public void actionPreformedPrintButton() {
		// The German title is the default text. It is registered with LocationTransform and
		// updated before getText is read, so the dialog gets the localised title.
		StringHolder frameTitel = new StringHolder("Druckauswahl");
		LocationTransform.getInstance().addItem(frameTitel,	
				"GuiPrintDialogFrameTitel");
		LocationTransform.getInstance().updateLastObject();
		GuiPrintDialog guiPrint = null;
		Collection loggers = this.getDistrictTree().getSortedAcousticLogger();
		// The print dialog opens only when the district tree has at least one logger to offer.
		if (loggers != null && loggers.size() > 0) {
			guiPrint = new GuiPrintDialog(null,
					frameTitel.getText(), true, loggers, this.getDistrict());
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see GuiSelectedDistrictPanel#actionPerformedZoomOutToAllButton()
	 */
	public void actionPerformedZoomOutToAllButton() {
		// The view is reset only when a document is loaded and the district has a position.
		if (this.canvas.getSVGDocument() != null
				&& this.getDistrict() != null
				&& this.getDistrict().getPosition() != null) {

			// Clears the flag that actionPerformedZoomToLocationButton sets.
			this.canvas.setKreuzFlag(false);
			AffineTransform temp = this.canvas.getRenderingTransform();
			// setToScale replaces the whole transform, including any translation, with a scale of
			// 1, which restores the view the document had at load.
			temp.setToScale(1, 1);
			this.canvas.setRenderingTransform(temp);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see GuiSelectedDistrictPanel#actionPerformedZoomToLocationButton()
	 */
	public void actionPerformedZoomToLocationButton() {
		if (this.canvas.getSVGDocument() != null
				&& this.getDistrictTree() != null) {
			// The element with id selectionframe marks the point to zoom to; its first child holds
			// the x and y attributes read below.
			Element kreuz = this.canvas.getSVGDocument().getRootElement()
					.getElementById("selectionframe");
			if (kreuz != null && kreuz.hasChildNodes()) {
				Element child = (Element) kreuz.getFirstChild();

				// 7.5 is added to each coordinate, which is half of the 15-unit span used in the
				// zoom formula below; the result is treated as the centre point.
				double x = (new Double(child.getAttribute("x"))).doubleValue() + 7.5f;
				double y = (new Double(child.getAttribute("y"))).doubleValue() + 7.5f;

				// a and d of the root's screen CTM give the document-to-screen scale, and e and f
				// give its offset, so a document x appears at sx * x + tx on screen.
				double sx = this.canvas.getSVGDocument().getRootElement().getScreenCTM().getA();

				double sy = this.canvas.getSVGDocument().getRootElement().getScreenCTM().getD();

				// (sy / 2) * 15 is 7.5 * sy, the screen height of 15 document units, so zoom
				// stretches that span to the canvas height. With height 600 and sy 2, zoom = 600 /
				// 15 = 40.
				double zoom = this.canvas.getHeight() / ((sy / 2) * 15);

				double tx = this.canvas.getSVGDocument().getRootElement().getScreenCTM().getE();

				double ty = this.canvas.getSVGDocument().getRootElement().getScreenCTM().getF();

				// dx and dy move the point's screen position to the canvas centre. With width 800,
				// sx 2, x 100 and tx 10, the point is at 210, so dx = 400 - 210 = 190.
				double dx = this.canvas.getWidth() / 2.0 - sx * x - tx;

				double dy = this.canvas.getHeight() / 2.0 - sy * y - ty;

				AffineTransform temp = this.canvas.getRenderingTransform();

				temp.translate(dx, dy);
				// Scaling by zoom would move a screen value s to zoom * s. Subtracting (zoom - 1)
				// * s, with s = sx * x + tx, keeps the point where the first translate put it. The
				// three steps are concatenated onto the existing rendering transform in this
				// order.
				temp.translate(-((tx * (zoom - 1)) + (sx * x * (zoom - 1))),
						-((ty * (zoom - 1)) + (sy * y * (zoom - 1))));
				temp.scale(zoom, zoom);

				this.canvas.setRenderingTransform(temp);
				// The flag is set after the new transform; the zoom-out-to-all action clears it
				// again.
				this.canvas.setKreuzFlag(true);

				// The marker is removed after use, so a second call does nothing until a new
				// selectionframe element exists.
				this.canvas.getSVGDocument().getRootElement().removeChild(kreuz);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see GuiSelectedDistrictPanel#actionPrintMapButton()
	 */
	public void actionPrintMapButton() {
		// Printing starts only when the canvas exists and initPrinting returns true.
		if (this.canvas != null && this.canvas.initPrinting()) {
			// Each label comes from the language table, with a German default when no entry
			// exists.
			String frameName = LocationTransform.getInstance().getLangValue("RaportPrintSide", "Seite");
			String buttonName = LocationTransform.getInstance().getLangValue("GuiPrintDialogTitel", "Drucken");
			String closeButton = LocationTransform.getInstance().getLangValue("GuiPrintDialogCloseButton", "Schlie\u00dfen");
			String titel = GuiChart.getInstance().getTitle();
			
			// The map is printed as one landscape DIN A4 page, titled after the chart window, and
			// shown in a preview dialog rather than sent directly to a printer.
			MapPrintable printable = new MapPrintable(this.canvas,titel, frameName + " ");
			PageFormatDinA4 pageformatDIN4 = new PageFormatDinA4();
			pageformatDIN4.setOrientation(PageFormat.LANDSCAPE);
			MyPageable book = new MyPageable();
			book.append(printable, pageformatDIN4,1);
			PreviewDialog preview = new PreviewDialog(buttonName,null, book);
			preview.setTextForCloseButton(closeButton);
			preview.setVisible(true);
		}
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see GuiSelectedDistrictPanel#actionPreformedExportButton()
	 */
	public void actionPreformedExportButton() {
		// Like printing, the export dialog opens only when the district has at least one sorted
		// logger. Its title comes from the language table with a German default.
		String frameTitle = LocationTransform.getInstance().getLangValue("GuiExportDialogFrameTitel", "Exportauswahl");
		GuiExportDialog guiExport = null;
		Collection loggers = this.getDistrictTree().getSortedAcousticLogger();
		if (loggers != null && loggers.size() > 0) {
			guiExport = new GuiExportDialog(null,
					frameTitle, true, loggers, this.getDistrict());
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see GuiSelectedDistrictPanel#actionPreformedWriteInfoButton()
	 */
	public void actionPreformedWriteInfoButton() {
		GuiInfoWriter guiInfoWriter = null;
		// The day version is passed as a string to the dialog, which is shown only when a district
		// is set and is owned by the desktop frame.
		String version = this.getDayVersionString();
		District dis = this.getDistrict();
		if (dis != null) {
			String title = LocationTransform.getInstance().getLangValue("GuiInfoWriterFrameTitel","Beschreibungen \u00fcbertragen");
			guiInfoWriter = new GuiInfoWriter(GuiDesktopFrame.getInstance(), title,true, dis, version);
		}
	}
}
