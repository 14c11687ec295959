package Model;

import Model.SVG.PolyInWork;

import java.awt.Color;
import java.awt.Polygon;

import javax.jdo.JDOHelper;
import javax.jdo.PersistenceManager;

/**
 * A district of a project: its outline on the map, its colour, the loggers assigned to it (the
 * logger's own serial number to logger) and its locations (name to location). Persistent; the
 * field names are those the JDOQL strings use.
 */
public class District {
  private String projectName;
  private String name;
  private Color color;
  private PolyInWork position;
  private int evaluationCorrection;
  private AcousticLoggerMap acousticsLogger;
  private LocationMap location;
  private int numCreatedLocations;

  /**
   * @param polygon the outline (a PolyInWork), or null for a district without one
   */
  public District(String projectName, String name, Polygon polygon, Color color) {
    this.projectName = projectName;
    this.name = name;
    this.position = (PolyInWork) polygon;
    this.color = color;
    this.acousticsLogger = new AcousticLoggerMap();
    this.location = new LocationMap();
  }

  /**
   * An SVG colour, e.g. "rgb(255,0,0)".
   */
  static String svgColor(Color color) {
    return "rgb(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + ")";
  }

  public String getProjectName() {
    return projectName;
  }

  public String getName() {
    return name;
  }

  public Color getColor() {
    return color;
  }

  public String getColorString() {
    return svgColor(color);
  }

  public PolyInWork getPosition() {
    return position;
  }

  public void setPosition(PolyInWork position) {
    this.position = position;
  }

  /**
   * The outline in the form of an SVG points attribute.
   */
  public String getPolygonPoints() {
    return position.getPoints();
  }

  public int getEvaluationCorrection() {
    return evaluationCorrection;
  }

  public void setEvaluationCorrection(int evaluationCorrection) {
    this.evaluationCorrection = evaluationCorrection;
  }

  public AcousticLoggerMap getAcousticsLogger() {
    return acousticsLogger;
  }

  public LocationMap getLocations() {
    return location;
  }

  /**
   * Counts a created location and returns the new count, used for names like "Standort 3".
   */
  public int incrementNumCreateedLocations() {
    return ++numCreatedLocations;
  }

  /**
   * Drops the field values held in memory (JDO evict); the stored district stays as it is.
   */
  public void clear() {
    PersistenceManager pm = JDOHelper.getPersistenceManager(this);
    if (pm != null) {
      pm.evict(this);
    }
  }

  /**
   * "name:project", split at ':' by the district choice dialog.
   */
  @Override
  public String toString() {
    return name + ":" + projectName;
  }
}
