/*
 * Lets a district JTree take drops that move a logger node under a location node and record that
 * assignment in the persisted district model. dragOver and drop apply the same rule to the node
 * under the pointer and the node currently selected in the tree: the target must be a location
 * node whose location has no logger, and the source must not be a location. A drop moves the tree
 * node first, then writes the model in two transactions. The first transaction assigns the logger
 * and its base level. The second recalculates the location's colour state. If an exception is
 * thrown, any active transaction is rolled back and the node is put back at its old parent and
 * index.
 */
package View.GuiProjekt.SelectetDistrict.DisTreeOld;

import Model.AcousticLogger;
import Model.Events.SelectedDistrict.CalculateLocationStateEvent;
import Model.Events.SelectedDistrict.LocationEventMulticaster;
import Model.Location;
import Model.Project.CalculateLocationState;
import Model.Properties.ProgramProperties;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.Iterator;

import javax.jdo.Transaction;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class TreeDropTarget implements DropTargetListener {

    /**
     * Drop site created in the constructor; building it registers this listener with the tree, so
     * no other call is needed to enable drops.
     */
    DropTarget target;
    /**
     * Tree this listener serves; the helpers below cast it to DistrictTree to reach the district's
     * locations and loggers.
     */
    JTree targetTree;


    public TreeDropTarget(JTree tree) {
        targetTree = tree;
        target = new DropTarget(targetTree, this);
    }

    /**
     * Resolves the row nearest to the drag point, so a pointer below the last row still maps to
     * the last node rather than to nothing.
     */
    private TreeNode getNodeForEvent(DropTargetDragEvent dtde) {
        Point p = dtde.getLocation();
        DropTargetContext dtc = dtde.getDropTargetContext();
        JTree tree = (JTree) dtc.getComponent();
        TreePath path = tree.getClosestPathForLocation(p.x, p.y);
        return (TreeNode) path.getLastPathComponent();
    }

    @Override
    public void dragEnter(DropTargetDragEvent dtde) {
    }

    @Override
    public void dragExit(DropTargetEvent dte) {
    }

    @Override
    public void dragOver(DropTargetDragEvent dtde) {
        //get the destination node
        TreeNode targetNode = getNodeForEvent(dtde);
        // The dragged node is read from the tree's selection rather than from the transferable, so
        // nothing is accepted while no row is selected.
        TreePath selectionPath = ((JTree) dtde.getDropTargetContext().getComponent()).getSelectionPath();
        if (selectionPath == null) {
            dtde.rejectDrag();
            return;
        }
        // Source node as seen during the drag; drop re-reads the selection the same way.
        DefaultMutableTreeNode sourceTreeNode = (DefaultMutableTreeNode) selectionPath.getLastPathComponent();
        //if target is a Location:
        if (isLocation(targetTree, (DefaultMutableTreeNode) targetNode, null)) {
            //If target is Location and Source is not a Location, check further
            if(!isLocation(targetTree,sourceTreeNode,null)) {
                if (!isDruloMeasurement(targetTree, sourceTreeNode)) {
                    // Reached when the target is a location node and the source is not, so the
                    // move is accepted only if that location has no logger yet.
                    if (!hasLocationLogger(targetTree, (DefaultMutableTreeNode) targetNode)) {
                        dtde.acceptDrag(DnDConstants.ACTION_MOVE);  //If not assigned accept
                        dtde.acceptDrag(dtde.getDropAction());
                        return;
                    }
                }else{                                              //if Target is a Location and the Source is a measurement, accept
                    dtde.acceptDrag(DnDConstants.ACTION_MOVE);
                    dtde.acceptDrag(dtde.getDropAction());
                    return;
                }
            }
        }
        // Reached for every other combination, such as a non-location target, a location being
        // dragged, or a target that already holds a logger.
        dtde.rejectDrag();                                           //Else reject
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent dtde) {
    }

    @Override
    public void drop(DropTargetDropEvent dtde) {
        Point p = dtde.getLocation();
        DropTargetContext dtc = dtde.getDropTargetContext();
        JTree tree = (JTree) dtc.getComponent();
        // The target is recomputed from the drop point, because dragOver keeps no state between
        // events.
        TreePath path = tree.getClosestPathForLocation(p.x, p.y);
        DefaultMutableTreeNode targetNode = (DefaultMutableTreeNode) path.getLastPathComponent();
        DefaultMutableTreeNode sourceTreeNode = (DefaultMutableTreeNode) ((JTree) dtde.getDropTargetContext().getComponent()).getSelectionPath().getLastPathComponent();

        //If target is a location and the source isnt a location, accept
        if(isLocation(tree,targetNode,null) && !isLocation(targetTree,sourceTreeNode,null) && (isDruloMeasurement(targetTree,sourceTreeNode) || !hasLocationLogger(targetTree, targetNode)) ){

            // These values record where the node came from, so the catch block can undo the tree
            // move; movedNode stays null until the node is actually taken out.
            DefaultMutableTreeNode movedNode = null;
            DefaultMutableTreeNode oldParent = null;
            int oldIndex = -1;
            try {
                Transferable tr = dtde.getTransferable();
                DataFlavor flavors[] = tr.getTransferDataFlavors();
                // The first flavor the transferable reports as supported is used, and its data
                // must be a TreePath; any other type raises ClassCastException and ends in the
                // catch block.
                for (int i = 0; i < flavors.length; i++) {
                    if (tr.isDataFlavorSupported(flavors[i])) {
                        dtde.acceptDrop(dtde.getDropAction());

                        // The node to move comes from the transferred path, not from the selection
                        // read above.
                        TreePath sourceTreePath = (TreePath) tr.getTransferData(flavors[i]);
                        DefaultMutableTreeNode sourceNode = (DefaultMutableTreeNode) sourceTreePath.getLastPathComponent();
                        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
                        if(isDruloMeasurement(tree,sourceNode)){
                            dtde.dropComplete(true);
                            return;
                        }
                        //add to new location
                        oldParent = (DefaultMutableTreeNode) sourceNode.getParent();
                        movedNode = sourceNode;
                        if (oldParent != null) {
                            // The index is stored before removal, because after
                            // removeNodeFromParent the node no longer knows its position.
                            oldIndex = oldParent.getIndex(sourceNode);
                            model.removeNodeFromParent(sourceNode);
                        }
                        // Index 1 places the logger after the location's first child, which the
                        // code below treats as the base-level node. A target with no children
                        // makes this insert throw, and the catch block restores the node.
                        model.insertNodeInto(sourceNode, targetNode, 1);
                        // A drop onto the root changes only the tree. The model update runs only
                        // for a location node.
                        if(!model.getRoot().equals(targetNode)) {
                            Location targetLocation = getLocation(targetNode);
                            if (!targetLocation.hasAcousticLogger() ){
                                // The first transaction assigns the logger. It is committed before
                                // the colour update so the new logger and base level are stored
                                // even if the state calculation later fails.
                                Transaction tx = ProgramProperties.getInstance().getPersistenceManager().currentTransaction();
                                tx.begin();
                                AcousticLogger source = getLogger(sourceNode);
                                // Skips the assignment when the logger already has a location in
                                // this tree's district; the transaction is still committed and the
                                // colour step below still runs.
                                if(!source.hasLocation(((DistrictTree)targetTree).getDistrict())) { //if source has not already the target district as assignedDistrict
                                    targetLocation.setAcousticLogger(source);
                                    targetLocation.setBaseLevel(source.getBaseLevel());//target has logger
                                    // Child 0 of a location shows its base level as text; it is
                                    // rewritten and nodeChanged is fired so the tree redraws the
                                    // copied value.
                                    if (targetNode.getChildCount() >= 1) {
                                        DefaultMutableTreeNode currentBaseNode = (DefaultMutableTreeNode) targetNode.getChildAt(0);
                                        currentBaseNode.setUserObject("" + targetLocation.getBaseLevel());
                                        model.nodeChanged(currentBaseNode);
                                    }
                                }
                                tx.commit();
                                tx.begin();
                                // Colour is derived from the location, its base level, the
                                // district's evaluation correction and the logger's day version.
                                targetLocation.setColor(new CalculateLocationState().calculateState(targetLocation, targetLocation.getBaseLevel(), targetLocation.getDistrict().getEvaluationCorrection(), source.getDayVersion()));
                                if (targetLocation.hasPosition()) { //changing color of mapicon
                                    // The map is only told to refresh the icon when the location
                                    // has a position to draw.
                                    LocationEventMulticaster.getInstance().calculateLocationState(new CalculateLocationStateEvent(this, 65978, targetLocation));
                                }
                                tx.commit();
                            }

                        }
                        dtde.dropComplete(true);
                        return;
                    }
                }
                // Reached only when the transferable reports no supported flavor.
                dtde.rejectDrop();
            } catch (Exception e) {
                // Any failure rolls back the open transaction, if one is active, so a half-written
                // assignment is not committed.
                Transaction tx = ProgramProperties.getInstance().getPersistenceManager().currentTransaction();
                if (tx.isActive()) {
                    tx.rollback();
                }
                // A non-null movedNode means the tree was already changed: the node is detached
                // from wherever it landed and reinserted at its recorded index, and the drop is
                // reported as failed.
                if (movedNode != null) {
                    DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
                    if (movedNode.getParent() != null) {
                        model.removeNodeFromParent(movedNode);
                    }
                    if (oldParent != null) {
                        model.insertNodeInto(movedNode, oldParent, oldIndex);
                    }
                    dtde.dropComplete(false);
                } else {
                    dtde.rejectDrop();
                }
            }
        }else{
            dtde.rejectDrop();
        }
    }

    /**
     * Looks a location up by the node's display text, which acts as the key in the district's
     * location map; returns null when no location has that name.
     */
    private Location getLocation(DefaultMutableTreeNode targetNode){
        DistrictTree sourceTree = (DistrictTree) targetTree;
        if(sourceTree.getDistrict().getLocations().containsKey(targetNode.toString())){
            return sourceTree.getDistrict().getLocations().get(targetNode.toString());
        }
        return null;
    }

    /**
     * Matches a logger by two values. Its info text must equal the node text, and its serial
     * number must equal the integer parsed from the node's first child. For example, a node "Pump
     * A" whose first child reads "1234" matches a logger with info text "Pump A" and serial 1234.
     * A non-numeric first child throws NumberFormatException.
     */
    private AcousticLogger getLogger(DefaultMutableTreeNode sourceNode){
        DistrictTree sourceTree = (DistrictTree) targetTree;
        Iterator loggerit = sourceTree.getDistrict().getAcousticsLogger().values().iterator();
        while(loggerit.hasNext()){
            AcousticLogger log = (AcousticLogger) loggerit.next();
            if(log.getInfoText().equals(sourceNode.toString()) && (log.getSerialNumber() == new Integer(sourceNode.getChildAt(0).toString()).intValue()))
                return log;
        }
        return null;
    }

    /**
     * True only when the node's text names a location in the district and that location already
     * has a logger. An unknown name gives false.
     */
    private boolean hasLocationLogger(JTree sourceTree, DefaultMutableTreeNode targetNode){
        DistrictTree s_tree = (DistrictTree) sourceTree;
        if(s_tree.getDistrict().getLocations().containsKey(targetNode.toString())){
            if(s_tree.getDistrict().getLocations().get(targetNode.toString()).hasAcousticLogger()){
                return true;
            }else{
                return false;
            }
        }
        return false;
    }

    private boolean isDruloMeasurement(JTree sourceTree, DefaultMutableTreeNode sourceNode){
        return false;
    }

    /**
     * A node counts as a location when it is a direct child of the root, its text is a location
     * key, and it has fewer than 11 children, the limit that separates it from loggers, which
     * carry 11 or more. The String branch tests a name against the separate node n and uses a
     * limit of at most 2 children.
     */
    private boolean isLocation(JTree sourceTree, Object value,DefaultMutableTreeNode n ){
        if(value instanceof DefaultMutableTreeNode) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            if (sourceTree.getModel().getRoot().equals(node.getParent())) {
                return ((((DistrictTree) sourceTree).getDistrict().getLocations().containsKey(value.toString()) && (node.getChildCount() < 11)));
            }
        }else if(value instanceof String){
            if (sourceTree.getModel().getRoot().equals(n.getParent())) {
                return ((((DistrictTree) sourceTree).getDistrict().getLocations().containsKey(value.toString()) && (n.getChildCount() <= 2)));
            }
        }
        return false;
    }
}
