package Model.JPG;

import Model.Events.JpgEvents.JpgEventListener;
import Model.Events.JpgEvents.JpgEventMulticaster;

import java.awt.Color;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.geom.Ellipse2D;

/**
 * A clickable area on the JPG map, in image coordinates: a district polygon or a location circle.
 * Its listener is kept in the JpgEventMulticaster under getEventListKey().
 */
public class EventTarget {

  private Polygon polygon;
  private Ellipse2D.Float ellipse;
  private Color color;
  /** -1: no listener registered */
  private int eventListKey = -1;
  /** -1: no logger number to draw */
  private int loggerSerialnumber = -1;

  public EventTarget(Polygon polygon, Color color) {
    this.polygon = polygon;
    this.color = color;
  }

  public EventTarget(Ellipse2D.Float ellipse, Color color) {
    this.ellipse = ellipse;
    this.color = color;
  }

  /**
   * Registers the listener with the multicaster and keeps its key.
   */
  public void addJpgEventListener(JpgEventListener listener) {
    eventListKey = JpgEventMulticaster.getInstance().add(listener);
  }

  /**
   * Unregisters the listener; afterwards the target has none.
   */
  public void removeJpgEventListener(JpgEventListener listener) {
    if (listener != null) {
      JpgEventMulticaster.getInstance().remove(listener);
    }
    eventListKey = -1;
  }

  public int getEventListKey() {
    return eventListKey;
  }

  public Color getColor() {
    return color;
  }

  public void setColor(Color color) {
    this.color = color;
  }

  public boolean isPolygon() {
    return polygon != null;
  }

  public boolean isElipse() {
    return ellipse != null;
  }

  public Polygon getPolygon() {
    return polygon;
  }

  public Ellipse2D.Float getEllipse() {
    return ellipse;
  }

  /**
   * @param p point in image coordinates
   */
  public boolean isPointIn(Point p) {
    return isPolygon() ? polygon.contains(p) : ellipse.contains(p);
  }

  public int getLoggerSerialnumber() {
    return loggerSerialnumber;
  }

  public void setLoggerSerialnumber(int loggerSerialnumber) {
    this.loggerSerialnumber = loggerSerialnumber;
  }
}
