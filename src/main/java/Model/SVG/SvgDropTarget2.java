package Model.SVG;

import Model.District;
import Model.Events.SelectedDistrict.DeleteLocationEvent;
import Model.Events.SelectedDistrict.LocationEventMulticaster;
import Model.Events.SelectedDistrict.SelectLocationEvent;
import Model.Location;
import Model.Properties.ProgramProperties;

import View.GuiProjekt.SelectetDistrict.DisTree.DistrictTree2;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.geom.Point2D;

import javax.jdo.JDOHelper;
import javax.jdo.PersistenceManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Accepts a location node dragged from the district tree onto the SVG map and stores the drop
 * point, in document coordinates, as that location's position.
 */
public class SvgDropTarget2 implements DropTargetListener {

  DropTarget target = null;
  SvgCanvas can = null;

  public SvgDropTarget2(SvgCanvas can) {
    this.can = can;
    this.target = new DropTarget(this.can, this);
  }

  /**
   * The dragged node is the tree's selection; null unless it is a location.
   */
  private Location getDraggedLocation() {
    DistrictTree2 tree = can.getDistrictTree();
    TreePath path = tree == null ? null : tree.getSelectionPath();
    if (path == null || !tree.isLocation((DefaultMutableTreeNode) path.getLastPathComponent())) {
      return null;
    }
    return (Location) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
  }

  /**
   * A drop point must lie inside the district's polygon, where it has one.
   */
  private boolean isInDistrict(Point p) {
    District d = can.getDistrictTree().getDistrict();
    return d != null && (d.getPosition() == null || d.getPosition().contains(can.getDocumentCoordinates(p)));
  }

  public void dragEnter(DropTargetDragEvent dtde) {
  }

  public void dragExit(DropTargetEvent dte) {
  }

  public void dropActionChanged(DropTargetDragEvent dtde) {
  }

  public void dragOver(DropTargetDragEvent dtde) {
    if (getDraggedLocation() != null && isInDistrict(dtde.getLocation())) {
      can.setCursor(DragSource.DefaultCopyDrop);
      dtde.acceptDrag(DnDConstants.ACTION_COPY);
    } else {
      can.setCursor(Cursor.getDefaultCursor());
      dtde.rejectDrag();
    }
  }

  public void drop(DropTargetDropEvent dtde) {
    can.setCursor(Cursor.getDefaultCursor());
    final Location loc = getDraggedLocation();
    if (loc == null || !isInDistrict(dtde.getLocation())) {
      dtde.rejectDrop();
      return;
    }
    dtde.acceptDrop(DnDConstants.ACTION_COPY);
    // A placed location loses its old circle first, announced under the old "x:y" key.
    if (loc.hasPosition()) {
      LocationEventMulticaster.getInstance().deleteLocationSucceeded(new DeleteLocationEvent(this, 12496,
          loc.getPosition().getX() + ":" + loc.getPosition().getY(), loc.getDistrict().getName()));
    }
    Point2D p = can.getDocumentCoordinates(dtde.getLocation());
    PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
    pm.currentTransaction().begin();
    loc.setPosition(new Point((int) Math.round(p.getX()), (int) Math.round(p.getY())));
    JDOHelper.makeDirty(loc, "position");
    pm.currentTransaction().commit();
    dtde.dropComplete(true);
    // loadLocations draws a circle for every placed location that has none yet. It reads the
    // locations, so it runs here on the Swing thread, like the persistence manager's other users.
    can.loadLocations();
    can.selectLocation(new SelectLocationEvent(this, 265987, loc, false));
    can.getDistrictTree().repaint();
  }
}
