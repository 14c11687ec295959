package Model.Io;

import java.awt.Color;
import java.awt.Point;
import java.awt.geom.Point2D;

//Kartenpunkt einer Location
public class MapPoints {

    private String sLocationName;

    private int iLoggerSerialNumber;

    private String sLeakStateColor;

    private java.awt.geom.Point2D pMapLocation;

    private Color leakColor;

    //Konstruktor
    public MapPoints() {
        sLocationName = "";
        // -99 marks that no logger is set. hasLogger relies on it, so a logger whose serial number
        // really is -99 reads as absent.
        iLoggerSerialNumber = -99;
        sLeakStateColor = "blue";

        // (-99, -99) marks that no position is set.
        this.pMapLocation = new Point(-99, -99);

    }
    public void setleakColor(Color co){
        this.leakColor = co;
    }

    /**
     * Null until setleakColor is called; LoadMap sets it only for JPG points that have a position.
     */
    public Color getleakColor(){
        return leakColor;
    }

    //Set Mehthoden
    /**
     *
     * @param point Point2D
     */
    public void setpMapLocation(Point2D point) {
        // Null is accepted and makes hasPosition return false.
        this.pMapLocation = point;
    }

    /**
     *
     * @return Point2D
     */
    public Point2D getpMapLocation(){
        return this.pMapLocation;
    }


    /**
     *
     * @param locName String
     */
    public void setSLocationName(String locName) {
        this.sLocationName = locName;
    }


    /**
     *
     * @param logNumber int
     */
    public void setILoggerSerialNumber(int logNumber) {
        this.iLoggerSerialNumber = logNumber;
    }

    /**
     *
     * @param col String
     */
    public void setSLeakStateColor(String col) {
        this.sLeakStateColor = col;
    }


    //Get Methoden

    /**
     * lokaler Name
     * @return String
     */
    public String getSLocationName() {
        return sLocationName;
    }

    /**
     * Seriennummer des Loggers, -99 wenn kein Logger gesetzt ist
     * @return int
     */
    public int getILoggerSerialNumber() {
        return iLoggerSerialNumber;
    }

    /**
     *
     * @return String
     */
    public String getSLeakStateColor() {
        return sLeakStateColor;
    }

    /**
     * Ob überhaupt eine Kartenposition gesetzt ist
     * @return Wahrheitswert ob Kartenposition gesetzt ist
     */
    public boolean hasPosition() {

        if (pMapLocation != null) {
            //Wenn keine Werte gespeichert sind dann ist die position nicht gesetzt

            if (pMapLocation.getX() != -99 || pMapLocation.getY() != -99) {
                // One coordinate other than -99 is enough, so (-99, 5) counts as set.
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }

    }

    /**
     * Testet ob ein Logger gesetzt ist
     * @return Wahrheitswert ob Logger überhaupt da ist
     */
    public boolean hasLogger() {
        // Wenn -99 dann hat er keinen logger sonst doch
        return  iLoggerSerialNumber ==-99?false:true;

    }


}
