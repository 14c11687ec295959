package Model.Events.SelectedDistrict;

import Model.Location;

import java.awt.AWTEvent;

/**
 * Tells that the leak state of a location must be shown anew.
 */
public class CalculateLocationStateEvent extends AWTEvent {

  private Location location;

  public CalculateLocationStateEvent(Object source, int id, Location location) {
    super(source, id);
    this.location = location;
  }

  public Location getLocation() {
    return location;
  }
}
