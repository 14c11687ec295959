package Model;

import java.awt.Color;
import java.awt.Point;

/**
 * A measuring place in a district, with the logger placed there, its leak colour, its base level
 * and its position on the map. Persistent; the field names are those the JDOQL strings use.
 */
public class Location implements Comparable<Location> {
  private String name;
  private District district;
  private AcousticLogger acousticLogger;
  private Color color;
  private int baseLevel;
  private Point position;

  public Location(String name, District district, Color color) {
    this.name = name;
    this.district = district;
    this.color = color;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public District getDistrict() {
    return district;
  }

  public void setDistrict(District district) {
    this.district = district;
  }

  public AcousticLogger getAcousticLogger() {
    return acousticLogger;
  }

  /**
   * Places the logger here; its values in this district that have no location yet get this one,
   * as the values assigned to a district where the logger already has a location do.
   */
  public void setAcousticLogger(AcousticLogger acousticLogger) {
    this.acousticLogger = acousticLogger;
    if (acousticLogger != null) {
      for (MeasuredValue value : acousticLogger.getMeasuredValuesMap(district, 0).values()) {
        if (!value.hasLocation()) {
          value.setLocation(this);
        }
      }
    }
  }

  public boolean hasAcousticLogger() {
    return acousticLogger != null;
  }

  /**
   * Unlinks the logger from this location; the logger itself stays.
   */
  public void deleteAcousticLogger() {
    acousticLogger = null;
  }

  public Color getColor() {
    return color;
  }

  public void setColor(Color color) {
    this.color = color;
  }

  /**
   * An SVG colour, e.g. "rgb(0,0,255)".
   */
  public String getColorString() {
    return District.svgColor(color);
  }

  public int getBaseLevel() {
    return baseLevel;
  }

  public void setBaseLevel(int baseLevel) {
    this.baseLevel = baseLevel;
  }

  public Point getPosition() {
    return position;
  }

  public void setPosition(Point position) {
    this.position = position;
  }

  public boolean hasPosition() {
    return position != null;
  }

  /**
   * Orders by name.
   */
  @Override
  public int compareTo(Location other) {
    return name.compareTo(other.name);
  }

  @Override
  public String toString() {
    return name;
  }
}
