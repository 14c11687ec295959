package Model.Events.SelectedDistrict;

import java.awt.AWTEvent;

/**
 * Tells that the location at the given position of a district was deleted.
 */
public class DeleteLocationEvent extends AWTEvent {

  private String coortinates;
  private String district;

  /**
   * @param coortinates the position as "x:y"
   * @param district the name of the district
   */
  public DeleteLocationEvent(Object source, int id, String coortinates, String district) {
    super(source, id);
    this.coortinates = coortinates;
    this.district = district;
  }

  public String getCoortinates() {
    return coortinates;
  }

  public String getDistrict() {
    return district;
  }
}
