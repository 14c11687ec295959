package Model.Project;

import java.awt.Point;
import java.awt.geom.Point2D;

import javax.swing.JButton;

/**
 *
 * Interface to Implement new Projet Visualisations
 * 
 * Use the loadDistricts to load a SinglePanel of the Project
 */
public interface DistrictInterface {

    /*
     * ZoomIn of the Panel
     */
    public void zoomIn(JButton button);

    /*
     * ZoomOut of the Panel
     */
    public void zoomOut(JButton button);

    /*
     * Clears the Panel
     */
    public void clearPoints();

    /*
     * Is this Panel active
     */
    public boolean isPainting();

    /*
     * Draws a single point on the Panel
     */
    public void paintDistrictPoint(Point pclicked);

    /*
     * Draws a Polygon on the Panel with at least 3 Points
     */
    public void paintDistrictPolygon(ColorChoice colorChoice);

    /*
     * Paint a MoveLine
     */
    public void paintMoveLine(Point point);

    /*
     * Get ViewLevel
     */
    public int getZoomFactor();

    /*
     * Get the realPositon to a geometric Object on the panel
     */
    public Point2D getDocumentCoordinates(Point p);

    /**
     * This Method is called while loading a project
     * This Provides the ability to load all 
     * districts from the Project setupt them up with
     * the given chooser
     * @param chooser
     */
    public void loadDistricts(ColorChooser chooser);
}
