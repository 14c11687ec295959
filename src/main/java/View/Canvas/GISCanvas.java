package View.Canvas;

import Model.Shapes.InterfaceShapeSelection;

import java.awt.LayoutManager;
import java.awt.Point;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Abstract class of the GIS Maps(JPGCanvas, SVGCanvas)
 */

public abstract class GISCanvas extends JPanel {

    /**
     * Flag zum Festlegen der Mitte
     */
    public boolean centerKarte = false;

    
    /**
     * GIS Canvas double buffering constructor 
     * @param layout LayoutManager
     * @param isDoubleBuffered boolean
     */
    public GISCanvas(LayoutManager layout, boolean isDoubleBuffered) {
        // Every constructor only forwards to JPanel, so centerKarte starts as false in each case.
        super(layout, isDoubleBuffered);
    }

    /**
     * GIS Canvas layout constructor 
     * @param layout LayoutManager
     */
    public GISCanvas(LayoutManager layout) {
        super(layout);
    }

    /**
     * GIS Canvas double buffering constructor 
     * @param isDoubleBuffered boolean
     */
    public GISCanvas(boolean isDoubleBuffered) {
        super(isDoubleBuffered);
    }
    /* StandardKonstruktor*/
    public GISCanvas() {
    }

    /**
     * Interface Methode
     * @param pt Point
     */
    public abstract Point getTransformedPoint(Point pt);

    /**
     * getMethode
     * @return Standort
     */
    public abstract Standort getAktuellenStandort();

    /**
     * setMethode zum speichern des derzeitigen Maßstabes
     * @param currSize double
     */
    public abstract void setCurrentSize(double currSize);

    /**
     * getMethode
     * @return double
     */
    public abstract double getCurrentSize();

    /**
     * setMethode zum setzen einer Observerinterface
     * @param pl InterfaceShapeSelection
     */
    public abstract void setSelectionInterface(InterfaceShapeSelection pl);

    public abstract void clear();

    /**
     * setMethode zum setzen des ursprünglichen Maßstabes
     */
    public abstract void scaleToInit();

    /**
     * getMethode
     */
    public abstract Vector getStandpunkte();

    /**
     * setMethode zum setzen von Centerkarte
     * @param centerKarte boolean
     */
    public void setCenterMap(boolean centerKarte) {
        // centerKarte is also a public field, so it can be changed directly without going through
        // this setter.
        this.centerKarte = centerKarte;
    }

    /**
     * getMethode für centerKarte (Flag)
     */
    public boolean isCenterMap() {
        // Returns the field as it stands, including any direct write to it.
        return centerKarte;
    }
}
