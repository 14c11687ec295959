/*
 * Shows a JPG map on a JpgCanvas inside the inherited district panel and lets the user draw
 * districts on it with the mouse. jbInit puts the canvas in the panel, sets up the zoom buttons,
 * registers the panel as the canvas's mouse listener and loads the existing districts. Mouse moves
 * draw a line to the pointer and update the status-bar coordinates; clicks add polygon points or
 * close the polygon. The map and table buttons write a DistrictViewing value into the project
 * properties file, and the table button also replaces this panel with a GuiTablePanel.
 */
package View.GuiProjekt.District;

import Model.DistrictList;
import Model.JPG.JpgCanvas;
import Model.Language.LocationTransform;
import Model.Language.StringHolder;
import Model.Properties.ProgramProperties;

import View.GuiDistrict;
import View.GuiProjekt.StatusBar;

import java.awt.Cursor;
import java.awt.Insets;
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

/**
 * This class is the main gui part of the district and includes all methods that are used in District when the user
 * wish to create district with a JPG file, in the same way as for the SVG.
 */
public class GuiJPGDistrictPanel extends GuiDistrictPanel implements MouseListener, MouseMotionListener {
    /**
     * Set only when jbInit receives a non-null canvas. It stays null otherwise and becomes null
     * again in clear(); actionPerformedMapButton tests for null before using it.
     */
    private JpgCanvas canvas;

    /**
     * The Constructor GuiJPGDistrictPanel(JpgCanvas canvas, int version) initialize the GuiJPGDistrictPanel object.
     *
     * @param canvas  the JpgCanvas Object
     * @param version integer value that says which day version the district is in.
     */
    public GuiJPGDistrictPanel(JpgCanvas canvas, int version) {
        super(version);
        try {
            // Any exception from jbInit is logged at Level.ALL only when a logger exists,
            // otherwise it is dropped, and the constructor still returns a panel that may be
            // partly set up.
            jbInit(canvas);
        } catch (Exception e) {
            if (ProgramProperties.getInstance().getLogger() != null)
                ProgramProperties.getInstance().getLogger().log(Level.ALL, "GuiJPGDistrictPanel GuiJPGDistrictPanel Methode", e);
        }
    }

    /**
     * The method is used for updating the gui components
     *
     * @return true or false depend on if the user wants to create or remove a district
     */
    @Override
    public boolean actionPerformedCreateDistrict() {
        // While a polygon is being drawn, the user must confirm before the unfinished points are
        // thrown away.
        if (canvas.isPainting()) {
            StringHolder holder = new StringHolder("OkButton");
            StringHolder holder1 = new StringHolder("Chancelbutton");
            StringHolder holder2 = new StringHolder("Warning Text");
            StringHolder holder3 = new StringHolder("FrameText");
            // Each holder is registered with LocationTransform under its key, followed by
            // updateLastObject, before getText is read for the dialog; the warning and title reuse
            // the SVG panel's keys, so both panels show the same texts.
            LocationTransform.getInstance().addItem(holder, "OkButton");
            LocationTransform.getInstance().updateLastObject();
            LocationTransform.getInstance().addItem(holder1, "ChancelButton");
            LocationTransform.getInstance().updateLastObject();
            LocationTransform.getInstance().addItem(holder2, "GuiSvgDistrictPanelWarningText");
            LocationTransform.getInstance().updateLastObject();
            LocationTransform.getInstance().addItem(holder3, "GuiSvgDistrictPanelFrameText");
            LocationTransform.getInstance().updateLastObject();

            Object[] options = {holder.getText(),
                    holder1.getText()};
            // showOptionDialog returns the index of the pressed option: 0 for the first (OK)
            // button, 1 for cancel, and -1 (CLOSED_OPTION) when the window is closed.
            int choice = JOptionPane.showOptionDialog(null, holder2.getText(), holder3.getText(),
                    JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
                    null, options, options[0]);

            // OK_OPTION is 0, so only the first button discards the points; cancel (1) or closing
            // (-1) returns true and leaves the drawing as it is.
            if (choice == JOptionPane.OK_OPTION) {
                canvas.clearPoints();
                canvas.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));    // Change cursor icon

            } else
                return true;

        } else
            canvas.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        // Reached when nothing was being drawn or the points were discarded.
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
    public void actionPerformedZoomButtonIn(StatusBar statusBar) {
        // Reports the canvas's current zoom factor, which it holds because jbInit handed the zoom
        // buttons to the canvas.
        statusBar.setZoom(canvas.getZoomFactor());
    }

    @Override
    public void actionPerformedZoomButtonOut(StatusBar statusBar) {
        statusBar.setZoom(canvas.getZoomFactor());
    }

    @Override
    public void mouseDragged(MouseEvent e) {
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        // The create flag is kept by the superclass; while it is off, moves only update the
        // coordinates.
        if (getCreateDistrictFlag()) {   // The user wish to create district
            canvas.paintMoveLine(e.getPoint());
            canvas.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));    // Change cursor icon
        }
        // Converts component pixels to document coordinates and cuts off the fraction before
        // display, so 12.7 becomes 12 and -0.4 becomes 0.
        Point2D point = canvas.getDocumentCoordinates(e.getPoint());
        setStatusBarCoordinates(new Point((int) point.getX(), (int) point.getY()));
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (getCreateDistrictFlag()) {  // The user wish to create district

            canvas.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));    // Change cursor icon

            if (getSelectedColor().getColor() != null) {    // Color is choose
                // A left click adds one vertex; a right or middle click closes the polygon in the
                // selected color.
                if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0)  // Left mouse button is click
                    canvas.paintDistrictPoint(e.getPoint());
                else    // Other mouse button is click
                    canvas.paintDistrictPolygon(getSelectedColor());


            } else {    // No color choose
                // Both holders start with the same text but are bound to different keys, one for
                // the dialog title and one for the message.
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

    /**
     * Clears the canvas and removes all components
     */
    @Override
    public void clear() {
        // Order matters: clear the canvas and its children while the reference is still valid,
        // then drop it, then empty this panel and let the superclass clean up. The canvas field is
        // null afterwards.
        canvas.clear();
        canvas.removeAll();
        canvas = null;
        removeAll();
        super.clear();
    }

    private void jbInit(JpgCanvas canvas) throws Exception {
        ClassLoader loader = getClass().getClassLoader();

        // With a null canvas nothing is set up: there are no icons, no listeners and no districts
        // are loaded.
        if (canvas != null) {
            this.canvas = canvas;
            addCanvas(this.canvas);

            // Hands the inherited zoom buttons to the canvas before they are styled.
            this.canvas.zoomIn(getZoomButtonIn());
            this.canvas.zoomOut(getZoomButtonOut());

            // Icons come from the class path under images/.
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


            // Listeners are added only after the canvas field is set, so the mouse handlers never
            // see a null canvas during setup.
            this.canvas.addMouseListener(this);
            this.canvas.addMouseMotionListener(this);

            // Existing districts are loaded last, using the inherited color chooser.
            this.canvas.loadDistricts(super.getColorChooser());
        }
    }

    @Override
    public void actionPerformedMapButton() {
        if (canvas != null) {
            Properties prop = new Properties();
            // The project file path is stored with double quotes, which are removed before the
            // file is opened.
            String fileName = ProgramProperties.getInstance().getProperty("Currentprojectpath").replace("\"", "");
            String properties = "";

            try {

                // The whole file is read, one key is changed and every key is written back. If
                // ProjectName is missing, the header becomes "-- null Project properies --".
                try (FileInputStream in = new FileInputStream(fileName)) {
                    prop.load(in);
                }
                prop.setProperty("DistrictViewing", "MAP_VIEWING");
                properties = prop.getProperty("ProjectName");
                try (FileOutputStream out = new FileOutputStream(fileName)) {
                    prop.store(out, "-- " + properties + " Project properies --");
                }
            } catch (IOException e) {
                if (ProgramProperties.getInstance().getLogger() != null)
                    ProgramProperties.getInstance().getLogger().log(Level.ALL, "GuiJPGDistrictPanel actionPerformedMapButton Methode", e);
            }

        }
    }

    @Override
    public void actionPerformedTableButton() {
        // Unlike the map button, this does not check the canvas, since the panel is replaced
        // anyway.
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

            // The panel switch happens only after the file was written; an IOException skips it,
            // and the map view stays.
            int version = getDayVersion();
            // The "Jpg_Map_Version" tag tells the table panel which map type it came from.
            GuiDistrict.getInstance().setDistrictPannel(new GuiTablePanel(DistrictList.getInstance(), version, "Jpg_Map_Version"));    // Jpg table version

        } catch (IOException e) {
            if (ProgramProperties.getInstance().getLogger() != null)
                ProgramProperties.getInstance().getLogger().log(Level.ALL, "GuiJPGDistrictPanel actionPerformedTableButton Methode", e);
        }
    }
}
