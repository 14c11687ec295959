package Model.SVG;

import View.GuiProjekt.SelectetDistrict.DisTree.DistrictTree2;

import javax.swing.SwingUtilities;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

/**
 * Click on a location circle of the SVG map: selects that location in the district tree. Batik
 * calls this on its update thread, so the selection is handed to the Swing thread.
 */
public class OnClickLocationAction implements EventListener {

  private String district;
  private String location;
  private DistrictTree2 tree;

  public OnClickLocationAction(String district, String location, DistrictTree2 tree) {
    this.district = district;
    this.location = location;
    this.tree = tree;
  }

  /**
   * Follows a rename of the location.
   */
  public void setLocationName(String location) {
    this.location = location;
  }

  public void handleEvent(Event evt) {
    if (tree == null) {
      return;
    }
    final String name = location;
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        tree.selectLocation(district, name);
      }
    });
  }
}
