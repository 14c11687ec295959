/*
 * Carries the selected location, which is null when the selection is cleared, and a flag set by
 * the sender. The canvas's selectLocation reads only the location.
 */
package Model.Events.SelectedDistrict;

import Model.Location;

import java.awt.AWTEvent;

/**
 * Tells that a location (or none, null) was selected.
 */
public class SelectLocationEvent extends AWTEvent {

  private Location location;
  private boolean disCchangedFlag;

  public SelectLocationEvent(Object source, int id, Location location, boolean disCchangedFlag) {
    super(source, id);
    this.location = location;
    this.disCchangedFlag = disCchangedFlag;
  }

  public Location getLocation() {
    return location;
  }

  public boolean isDisCchangedFlag() {
    return disCchangedFlag;
  }
}
