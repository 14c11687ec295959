package Model.Events.JpgEvents;

import Model.JPG.EventTarget;

import java.awt.AWTEvent;
import java.awt.Point;

/**
 * A click at a point on a target of a JPG map.
 */
public class TargetEvent extends AWTEvent {

  private Point point;
  private EventTarget target;

  public TargetEvent(Object source, Point point, EventTarget target) {
    super(source, AWTEvent.RESERVED_ID_MAX + 1);
    this.point = point;
    this.target = target;
  }

  public Point getPoint() {
    return point;
  }

  public EventTarget getTarget() {
    return target;
  }
}
