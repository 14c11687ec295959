package Model.JPG;

import Model.Events.JpgEvents.JpgEventListener;
import Model.Events.JpgEvents.TargetEvent;
import Model.Location;

import View.GuiProjekt.SelectetDistrict.DisTree.DistrictTree2;

import java.awt.geom.Ellipse2D;

/**
 * Click on a location circle of the JPG map: selects that location in the district tree, which
 * then shows its values and announces the selection.
 */
public class OnClickLocationAction implements JpgEventListener {

  private String district;
  private String location;
  private DistrictTree2 tree;

  public OnClickLocationAction(String district, String location, DistrictTree2 tree) {
    this.district = district;
    this.location = location;
    this.tree = tree;
  }

  /**
   * The location is found by the circle's centre, its position, so a rename since the circle
   * was made does not matter; the name given at construction is the fallback.
   */
  public void handelEvent(TargetEvent event) {
    if (tree == null || tree.getDistrict() == null) {
      return;
    }
    String name = location;
    if (event.getTarget() != null && event.getTarget().isElipse()) {
      Ellipse2D.Float el = event.getTarget().getEllipse();
      for (Location l : tree.getDistrict().getLocations().values()) {
        if (l.hasPosition() && l.getPosition().getX() == el.getCenterX() && l.getPosition().getY() == el.getCenterY()) {
          name = l.getName();
          break;
        }
      }
    }
    tree.selectLocation(district, name);
  }
}
