package View.GuiProjekt.District;

import Model.DistrictList;
import Model.Language.LocationTransform;
import Model.Language.StringHolder;
import Model.Properties.ProgramProperties;
import Model.SVG.SvgCanvas;

import View.GuiDistrict;
import View.GuiProjekt.StatusBar;

import java.awt.Cursor;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.apache.batik.swing.gvt.GVTTreeRendererAdapter;
import org.apache.batik.swing.gvt.GVTTreeRendererEvent;
import org.apache.batik.swing.svg.GVTTreeBuilderAdapter;
import org.apache.batik.swing.svg.GVTTreeBuilderEvent;
import org.apache.batik.swing.svg.SVGDocumentLoaderAdapter;
import org.apache.batik.swing.svg.SVGDocumentLoaderEvent;

/**
 * This class is the main gui part of the district and includes all methods that are used in District when the user
 * wish to create district with a SVG file.
 */
public class GuiSvgDistrictPanel extends GuiDistrictPanel implements MouseListener, MouseMotionListener {
  /**
   * Holds the constructor's canvas and is set to null by clear(). Only actionPerformedMapButton
   * checks for null.
   */
  private SvgCanvas canvas;

  /**
   * The Constructor GuiSvgDistrictPanel(LayoutManager layoutManager, boolean b, SvgCanvas canvas, int version)
   * initialize the GuiSvgDistrictPanel object.
   *
   * @param layoutManager the LayoutManager object
   * @param b             boolean value that holds if the layout is double-buffers
   * @param canvas        the SvgCanvas Object
   * @param version       integer value that says which day version the district is in.
   */
  public GuiSvgDistrictPanel(LayoutManager layoutManager, boolean b, SvgCanvas canvas, int version) {
    // Every constructor ends in jbInit. Its exceptions are logged, not rethrown, so construction
    // always completes, possibly with setup only partly done.
    super(layoutManager, b, version);
    try {
      jbInit(canvas);
    } catch (Exception e) {
      if (ProgramProperties.getInstance().getLogger() != null)
        ProgramProperties.getInstance().getLogger().log(Level.ALL, "GuiSvgDistrictPanel GuiSvgDistrictPanel Methode", e);
    }
  }

  /**
   * The Constructor GuiSvgDistrictPanel(LayoutManager layoutManager, SvgCanvas canvas, int mode) initialize the
   * GuiSvgDistrictPanel object.
   *
   * @param layoutManager the LayoutManager object
   * @param canvas        the SvgCanvas Object
   * @param mode          integer value that says which day version the district is in.
   */
  public GuiSvgDistrictPanel(LayoutManager layoutManager, SvgCanvas canvas, int mode) {
    super(layoutManager, mode);
    try {
      jbInit(canvas);
    } catch (Exception e) {
      if (ProgramProperties.getInstance().getLogger() != null)
        ProgramProperties.getInstance().getLogger().log(Level.ALL, "GuiSvgDistrictPanel GuiSvgDistrictPanel Methode", e);
    }
  }

  /**
   * The Constructor GuiSvgDistrictPanel(boolean b, SvgCanvas canvas, int mode) initialize the GuiSvgDistrictPanel
   * object.
   *
   * @param b      boolean value that holds if the layout is double-buffers
   * @param canvas the SvgCanvas Object
   * @param mode   integer value that says which day version the district is in.
   */
  public GuiSvgDistrictPanel(boolean b, SvgCanvas canvas, int mode) {
    super(b, mode);
    try {
      jbInit(canvas);
    } catch (Exception e) {
      if (ProgramProperties.getInstance().getLogger() != null)
        ProgramProperties.getInstance().getLogger().log(Level.ALL, "GuiSvgDistrictPanel GuiSvgDistrictPanel Methode", e);
    }
  }

  /**
   * The Constructor GuiSvgDistrictPanel(SvgCanvas canvas, int mode) initialize the GuiSvgDistrictPanel object.
   *
   * @param canvas the SvgCanvas Object
   * @param mode   integer value that says which day version the district is in.
   */
  public GuiSvgDistrictPanel(SvgCanvas canvas, int mode) {
    super(mode);
    try {
      jbInit(canvas);
    } catch (Exception e) {
      if (ProgramProperties.getInstance().getLogger() != null)
        ProgramProperties.getInstance().getLogger().log(Level.ALL, "GuiSvgDistrictPanel GuiSvgDistrictPanel Methode", e);
    }
  }

  private void jbInit(SvgCanvas canvas) throws Exception {
    ClassLoader loader = getClass().getClassLoader();

    // Unlike the JPG panel there is no null check. A null canvas fails no later than zoomIn, and
    // the constructor logs the exception.
    this.canvas = canvas;
    addCanvas(this.canvas);

    this.canvas.zoomIn(getZoomButtonIn());
    this.canvas.zoomOut(getZoomButtonOut());

    // A missing image resource yields a null URL, which makes ImageIcon throw. The remaining
    // setup, including the listeners below, is then skipped.
    getZoomButtonIn().setIcon(new ImageIcon(loader.getResource("images/zoomin.gif")));
    getZoomButtonIn().setMargin(new Insets(0, 0, 0, 0));
    getZoomButtonIn().setBorderPainted(false);
    getZoomButtonIn().setFocusPainted(false);
    LocationTransform.getInstance().addToolTipItem(getZoomButtonIn(), "ToolTipZoomIn");
    LocationTransform.getInstance().updateLastObject();

    getZoomButtonOut().setIcon(new ImageIcon(loader.getResource("images/zoomout.gif")));
    getZoomButtonOut().setMargin(new Insets(0, 0, 0, 0));
    getZoomButtonOut().setBorderPainted(false);
    getZoomButtonOut().setFocusPainted(false);
    LocationTransform.getInstance().addToolTipItem(getZoomButtonOut(), "ToolTipZoomOut");
    LocationTransform.getInstance().updateLastObject();

    // The listeners sit on the canvas, so event points are canvas coordinates.
    this.canvas.addMouseListener(this);
    this.canvas.addMouseMotionListener(this);

    // DISABLE the canvas interactors
    this.canvas.setEnableRotateInteractor(false);
    // With these gestures off, mouse input only places points. Zooming goes through the two
    // buttons.
    this.canvas.setEnableZoomInteractor(false);

    // Loading, GVT build and rendering report to the status bar in that order. Each listener
    // removes itself on completion, so a later document reload reports nothing.
    this.canvas.addSVGDocumentLoaderListener(new SVGDocumentLoaderAdapter() {
      public void documentLoadingStarted(SVGDocumentLoaderEvent e) {
        setStausBarMassage("Document Loading...");
      }

      public void documentLoadingCompleted(SVGDocumentLoaderEvent e) {
        setStausBarMassage("Document Loaded.");
        // getSvgCanvas() reads the field when the event fires, not the jbInit parameter.
        getSvgCanvas().removeSVGDocumentLoaderListener(this);
      }
    });
    this.canvas.addGVTTreeBuilderListener(new GVTTreeBuilderAdapter() {
      public void gvtBuildStarted(GVTTreeBuilderEvent e) {
        setStausBarMassage("Build Started...");
      }

      public void gvtBuildCompleted(GVTTreeBuilderEvent e) {
        setStausBarMassage("Build Done.");
        getSvgCanvas().removeGVTTreeBuilderListener(this);
      }
    });
    this.canvas.addGVTTreeRendererListener(new GVTTreeRendererAdapter() {
      public void gvtRenderingPrepare(GVTTreeRendererEvent e) {
        setStausBarMassage("Rendering Started...");
      }

      public void gvtRenderingCompleted(GVTTreeRendererEvent e) {
        setStausBarMassage("");
        // Districts load only after the first rendering completes, unlike the JPG panel, which
        // loads them during jbInit. The listener is removed afterwards, so they load once per
        // panel.
        getSvgCanvas().loadDistricts(getColorChooser());
        getSvgCanvas().removeGVTTreeRendererListener(this);
      }
    });
  }

  /**
   * Gives the anonymous listeners the current field value rather than the jbInit parameter.
   */
  private SvgCanvas getSvgCanvas() {
    return canvas;
  }

  /**
   * Clears the canvas and removes all components
   */
  @Override
  public void clear() {
    // The canvas is emptied before the reference is dropped. After this, every handler except
    // actionPerformedMapButton would meet a null canvas.
    canvas.clear();
    canvas.removeAll();
    canvas = null;
    removeAll();
    super.clear();
  }

  @Override
  public void mouseDragged(MouseEvent e) {
  }

  @Override
  public void mouseMoved(MouseEvent e) {
    if (getCreateDistrictFlag()) {  // The user wish to create district
      canvas.paintMoveLine(e.getPoint());
      canvas.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));    // Change cursor icon
    }
    // Coordinates update on every move, in create mode or not. The int cast truncates toward zero,
    // e.g. 12.9 gives 12.
    Point2D point = canvas.getDocumentCoordinates(e.getPoint());
    setStatusBarCoordinates(new Point((int) point.getX(), (int) point.getY()));
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    if (getCreateDistrictFlag()) {  // The user wish to create district

      canvas.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));    // Change cursor icon

      // A colour must be selected first. Otherwise the click only shows an error dialog and places
      // nothing.
      if (getSelectedColor().getColor() != null) {   // Color choose

        // The left button adds a point. Any other button closes the polygon in the selected
        // colour.
        if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0)    // Left mouse button is click
          canvas.paintDistrictPoint(e.getPoint());
        else    // Other mouse button is click
          canvas.paintDistrictPolygon(getSelectedColor());

      } else {    // No color choose
        StringHolder holder = new StringHolder("FrameText");
        LocationTransform.getInstance().addItem(holder, "JPGandSVGDistrictPanelNoColorFrameText");
        LocationTransform.getInstance().updateLastObject();
        StringHolder holder1 = new StringHolder("FrameText");
          LocationTransform.getInstance().addItem(holder1, "JPGandSVGDistrictPanelNoColorMessage");
          LocationTransform.getInstance().updateLastObject();
        JOptionPane.showMessageDialog(null, holder1.getText(), holder.getText(), JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  @Override
  public void mousePressed(MouseEvent e) {
  }

  @Override
  public void mouseReleased(MouseEvent e) {
  }

  @Override
  public void mouseEntered(MouseEvent e) {
  }

  @Override
  public void mouseExited(MouseEvent e) {
  }

  @Override
  public void actionPerformedZoomButtonIn(StatusBar statusBar) {
    statusBar.setZoom(canvas.getZoomFactor());
  }

  @Override
  public void actionPerformedZoomButtonOut(StatusBar statusBar) {
    statusBar.setZoom(canvas.getZoomFactor());
  }

  /**
   * The method is used for updating the gui components
   *
   * @return true or false depend on if the user wants to create or remove a district
   */
  @Override
  public boolean actionPerformedCreateDistrict() {
    if (canvas.isPainting()) {
      StringHolder holder = new StringHolder("OkButton");
      StringHolder holder1 = new StringHolder("Chancelbutton");
      StringHolder holder2 = new StringHolder("Warning Text");
      StringHolder holder3 = new StringHolder("FrameText");
      LocationTransform.getInstance().addItem(holder,"OkButton");
      LocationTransform.getInstance().updateLastObject();
      LocationTransform.getInstance().addItem(holder1,"ChancelButton");
      LocationTransform.getInstance().updateLastObject();
      LocationTransform.getInstance().addItem(holder2, "GuiSvgDistrictPanelWarningText");
      LocationTransform.getInstance().updateLastObject();
      LocationTransform.getInstance().addItem(holder3,"GuiSvgDistrictPanelFrameText");
      LocationTransform.getInstance().updateLastObject();


      // The ok text is at index 0, matching JOptionPane.OK_OPTION in the check below.
      Object[] options = {holder.getText(),
              holder1.getText()};
      int choice = JOptionPane.showOptionDialog(null, holder2.getText(), holder3.getText(),
              JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
              null, options, options[0]);

      // Index 0 clears the unfinished points. Cancel (1) or closing the dialog (-1) returns true
      // and keeps them.
      if (choice == JOptionPane.OK_OPTION) {
        canvas.clearPoints();
        canvas.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));    // Change cursor icon

      } else
        return true;

    } else
      canvas.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

    return false;
  }

  /**
   * The method is used for updating the gui components
   *
   * @param flag the boolean variable to hold if the user want to delete all districts in the current day version or
   *             the total day versions
   */
  @Override
  public void actionPerformedRemoveDistrict(boolean flag) {
  }

  @Override
  public void actionPerformedMapButton() {
    if (canvas != null) {

      Properties prop = new Properties();
      String fileName = ProgramProperties.getInstance().getProperty("Currentprojectpath").replace("\"", "");
      String properties = "";

      try {

        // The whole file is read, only DistrictViewing is changed, and all keys are written back.
        // Properties.store drops any other comments and key order.
        try (FileInputStream in = new FileInputStream(fileName)) {
          prop.load(in);
        }
        prop.setProperty("DistrictViewing", "MAP_VIEWING");
        // A missing ProjectName ends up as "null" inside the header comment.
        properties = prop.getProperty("ProjectName");
        try (FileOutputStream out = new FileOutputStream(fileName)) {
          prop.store(out, "-- " + properties + " Project properies --");
        }
      } catch (IOException e) {
        if (ProgramProperties.getInstance().getLogger() != null)
          ProgramProperties.getInstance().getLogger().log(Level.ALL, "GuiSvgDistrictPanel actionPerformedMapButton Methode", e);
      }


    }
  }

  @Override
  public void actionPerformedTableButton() {

    Properties prop = new Properties();
    String fileName = ProgramProperties.getInstance().getProperty("Currentprojectpath").replace("\"", "");
    String properties = "";
    try {

      try (FileInputStream in = new FileInputStream(fileName)) {
        prop.load(in);
      }
      prop.setProperty("DistrictViewing", "TABLE_VIEWING");
      properties = prop.getProperty("ProjectName");
      try (FileOutputStream out = new FileOutputStream(fileName)) {
        prop.store(out, "-- " + properties + " Project properies --");
      }

      int version = getDayVersion();
      // The table panel replaces this one only after the save succeeded. On an IOException the map
      // view stays.
      GuiDistrict.getInstance().setDistrictPannel(new GuiTablePanel(DistrictList.getInstance(), version, "Svg_Map_Version"));    // Svg table version

    } catch (IOException e) {
      if (ProgramProperties.getInstance().getLogger() != null)
        ProgramProperties.getInstance().getLogger().log(Level.ALL, "GuiSvgDistrictPanel actionPerformedTableButton Methode", e);
    }

  }
}
