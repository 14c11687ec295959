package Model.Events.SelectedDistrict;

import Model.Location;

import java.awt.AWTEvent;

/**
 * Tells that a location got a new name.
 */
public class RenameLocationEvent extends AWTEvent {

  private Location location;
  private String oldName;

  public RenameLocationEvent(Object source, int id, Location location, String oldName) {
    super(source, id);
    this.location = location;
    this.oldName = oldName;
  }

  public Location getLocation() {
    return location;
  }

  public String getOldName() {
    return oldName;
  }
}
