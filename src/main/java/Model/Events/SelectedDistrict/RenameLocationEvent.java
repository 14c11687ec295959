package Model.Events.SelectedDistrict;

import Model.Location;

import java.awt.AWTEvent;

/**
 * Tells that a location got a new name.
 */
public class RenameLocationEvent extends AWTEvent {

  private Location location;

  /**
   * @param oldName the name before the rename; no listener reads it, so it is not kept
   */
  public RenameLocationEvent(Object source, int id, Location location, String oldName) {
    super(source, id);
    this.location = location;
  }

  public Location getLocation() {
    return location;
  }
}
