package View.GuiProjekt.SelectetDistrict.DisTreeOld;

import View.GuiProjekt.SelectetDistrict.DisTree.TransferableTreeNode2;

import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;

import javax.swing.tree.TreePath;

/**
 * Drag source of the old DistrictTree: drags the selected node, but not the root, with its
 * TreePath as data, which TreeDropTarget reads.
 */
public class TreeDragSource extends DragSourceAdapter implements DragGestureListener {

  private DragSource source = new DragSource();
  private DistrictTree tree;

  public TreeDragSource(DistrictTree tree, int actions) {
    this.tree = tree;
    source.createDefaultDragGestureRecognizer(tree, actions, this);
  }

  public void dragGestureRecognized(DragGestureEvent dge) {
    TreePath path = tree.getSelectionPath();
    if (path == null || path.getPathCount() <= 1 || tree.isEditing()) {
      return;
    }
    source.startDrag(dge, DragSource.DefaultMoveNoDrop, new TransferableTreeNode2(path), this);
  }
}
