/*
 * Supports in-place editing of the district tree for three kinds of node: loggers, locations, and
 * the base-level leaf under a location. When editing starts, the node kind is classified, a
 * matching icon is chosen, and the node's old text is kept in lastValue. When editing stops, the
 * new text is written back to the persisted model. A base-level leaf is parsed as an integer, a
 * location is re-keyed under its new name, and a logger gets new info text. Those model writes
 * happen in one transaction. A second transaction then marks the logger copies in other districts
 * dirty and refreshes them. Node classification relies only on tree shape, child count and the
 * district's maps.
 */
package View.GuiProjekt.SelectetDistrict.DisTreeOld;

import Model.AcousticLogger;
import Model.District;
import Model.DistrictList;
import Model.Events.SelectedDistrict.CalculateLocationStateEvent;
import Model.Events.SelectedDistrict.LocationEventMulticaster;
import Model.Events.SelectedDistrict.RenameLocationEvent;
import Model.Language.LocationTransform;
import Model.Language.StringHolder;
import Model.Location;
import Model.Project.CalculateLocationState;
import Model.Properties.ProgramProperties;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Iterator;

import javax.jdo.JDOHelper;
import javax.jdo.PersistenceManager;
import javax.jdo.Transaction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellEditor;

public class TreeEditor extends DefaultTreeCellEditor implements CellEditorListener {
    /**
     * Text of the node when editing began; editingStopped uses it as the old location key, as the
     * fallback for an invalid base level, and as the name tested by the String forms of isLogger
     * and isLocation.
     */
    private String lastValue;

    /**
     * Class loader used to load the editing icons as classpath resources under images/.
     */
    private ClassLoader cl = this.getClass().getClassLoader();

    /**
     * The editor registers itself as its own listener, so editingStopped runs on the same instance
     * that recorded lastValue.
     */
    public TreeEditor(JTree tree, DefaultTreeCellRenderer renderer) {
        super(tree, renderer);
        this.addCellEditorListener(this);
    }

    public TreeEditor(JTree tree, DefaultTreeCellRenderer renderer, TreeCellEditor editor) {
        super(tree, renderer, editor);
        this.addCellEditorListener(this);
    }

    /**
     * (non-Javadoc) Method:getTreeCellEditorComponent(...) of the DefaultCellEditor is
     *Rewritten so that subnodes to tree components can also be worked out with an
     * icon.
     * @param tree JTree which is processed
     * @param value Object that is clicked
     * @param isSelected boolean if the Object is selected
     * @param expanded boolean if the Object is expanded
     * @param leaf boolean if the Object is a leaf
     * @param row int
     */
    public Component getTreeCellEditorComponent(JTree tree, Object value,boolean isSelected, boolean expanded, boolean leaf, int row) {
        // The checks below run in sequence and each one that matches replaces the icon and records
        // the text, so if more than one matched, the last check would decide the icon.
        Component editorComponent = super.getTreeCellEditorComponent(tree,value, isSelected, expanded,leaf, row);
        if(isLogger(tree, value,null)){
            editingIcon = new ImageIcon(cl.getResource("images/Loggericon.gif"));
            lastValue = value.toString();
        }
        if(isLocation(tree,value,null)){
            editingIcon = new ImageIcon(cl.getResource("images/Location.gif"));
            lastValue = value.toString();
        }

        if(isLocationBaseLevel(tree,value)){
            editingIcon = new ImageIcon(cl.getResource("images/Baselevel.gif"));
            lastValue = value.toString();
        }

        return editorComponent;
    }

    /**
     * (non-Javadoc)
     * determines if a node is a LOGGER
     * @param sourceTree - Tree from which the source is coming
     * @param value - DefaultMutableTreeNode which is checked
     * @return - true if a node is a logger
     */
    private boolean isLogger(JTree sourceTree, Object value,DefaultMutableTreeNode n) {
        // A logger node is a non-leaf with at least 11 children. Its parent must be the root or a
        // location node, and its first child must parse to the serial number of some logger in the
        // district. A non-numeric first child throws NumberFormatException.
        boolean tmp = false;
        if(value instanceof DefaultMutableTreeNode) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            if (!node.isLeaf() && (node.getChildCount() >= 11)) { //check if more than 10 properties
                if ((sourceTree.getModel().getRoot().equals(node.getParent()) || isLocation(sourceTree, node.getParent(),null))) { //check if parent is root node (than logger)
                    Iterator loggerit = ((DistrictTree) sourceTree).getDistrict().getAcousticsLogger().values().iterator();
                    while(loggerit.hasNext()){
                        AcousticLogger log = (AcousticLogger) loggerit.next();
                        if(log.getSerialNumber() == new Integer(node.getChildAt(0).toString()).intValue()){ //check if serialnumber identical (than logger)
                            tmp = true;
                            break;
                        }
                    }
                }
            }
        }
        // String form: value is only a name, so the structural checks are made on node n and on
        // its parent, which is passed to isLocation both as a name and as a node.
        if(value instanceof String){
            if (!n.isLeaf() && (n.getChildCount() >= 11)) { //check if more than 10 properties
                if ((sourceTree.getModel().getRoot().equals(n.getParent()) || isLocation(sourceTree, n.getParent().toString(),(DefaultMutableTreeNode) n.getParent()))) { //check if parent is root node (than logger)
                    Iterator loggerit = ((DistrictTree) sourceTree).getDistrict().getAcousticsLogger().values().iterator();
                    while(loggerit.hasNext()){
                        AcousticLogger log = (AcousticLogger) loggerit.next();
                        if(log.getSerialNumber() == new Integer(n.getChildAt(0).toString()).intValue()){ //check if serialnumber identical (than logger)
                            tmp = true;
                            break;
                        }
                    }
                }
            }
        }
        return tmp;
    }

    /**
     * Same shape as the drop-target check, but both branches accept at most 2 children. The String
     * branch tests a name against the structure of the separate node n.
     */
    private boolean isLocation(JTree sourceTree, Object value,DefaultMutableTreeNode n ){
        if(value instanceof DefaultMutableTreeNode) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            if (sourceTree.getModel().getRoot().equals(node.getParent())) {
                return ((((DistrictTree) sourceTree).getDistrict().getLocations().containsKey(value.toString()) && (node.getChildCount() <= 2)));
            }
        }else if(value instanceof String){
            if (sourceTree.getModel().getRoot().equals(n.getParent())) {
                return ((((DistrictTree) sourceTree).getDistrict().getLocations().containsKey(value.toString()) && (n.getChildCount() <= 2)));
            }
        }
        return false;
    }

    /**
     * A base-level node is a non-root leaf whose parent is a location node. The argument is cast
     * to DefaultMutableTreeNode without a check.
     */
    protected boolean isLocationBaseLevel(JTree tree,Object node2){
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) node2;
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
        if(node.isLeaf() && !node.isRoot() && isLocation(tree,parent,null)){
            return true;
        }
        return false;
    }

    /**
     * (non-Javadoc) It is checked if the mouse double-click event on an editable node is arising.
     * @param eventObject EventObject
     * @return boolean
     */
    public boolean isCellEditable(EventObject eventObject){
        // Editing starts on a double click, or on a null event from the edit key or from code.
        MouseEvent mouseEvent = (MouseEvent) eventObject;
        // The event is cast to MouseEvent before the null test, so a non-null event of another
        // type throws ClassCastException. Only the three editable kinds return true; every other
        // case gives false.
        if (mouseEvent == null || mouseEvent.getClickCount() == 2) {
            Object node = tree.getLastSelectedPathComponent();
            if (node != null && isLogger(tree,tree.getLastSelectedPathComponent(),null)) {
                return true;
                }else if(node != null && isLocation(tree, tree.getLastSelectedPathComponent(),null)){
                    return true;
            }else if (node != null && isLocationBaseLevel(tree,tree.getLastSelectedPathComponent())) {
                return true;
            }else if(node != null){
                return false;
            }
        }
        return false;
    }

    /**
     * @see javax.swing.event.ChangeEvent
     * @param e ChangeEvent
     */
    public void editingStopped(ChangeEvent e) {
        //Changing the name of the tree component
        DistrictTree tree = (DistrictTree) this.tree; //for direct access to the tree object
        // The edited node is taken from the current selection; its user object already holds the
        // new text when this listener runs.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getSelectionPath().getLastPathComponent();


        PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();

        Transaction tx = pm.currentTransaction();

        //******************************************************************************************************************************
        //LOCATIONBASELEVEL
        //******************************************************************************************************************************
        tx.begin();
        // Base-level edit: the parent's text is the location key, and the new text must parse as
        // an integer.
        if(isLocationBaseLevel(tree,node)){
            if(tree.getDistrict().getLocations().containsKey(node.getParent().toString())) {
                Location tmp = tree.getDistrict().getLocations().get(node.getParent().toString());
                try {
                    // If the new text is not a number, this throws before anything else changes,
                    // so the catch block can simply restore the old text.
                    tmp.setBaseLevel(new Integer(node.toString()));
                    if (tmp.hasAcousticLogger() && tmp.hasPosition()) {//changing color of mapicon
                        // The old colour is kept so the map event is fired only when the
                        // recalculated state actually changes. Recalculation needs both a logger,
                        // for its day version, and a position.
                        Color oldColor = tmp.getColor();
                        tmp.setColor(new CalculateLocationState().calculateState(tmp, tmp.getBaseLevel(), tmp.getDistrict().getEvaluationCorrection(), tmp.getAcousticLogger().getDayVersion()));
                        if (!oldColor.equals(tmp.getColor())) {
                            LocationEventMulticaster.getInstance().calculateLocationState(new CalculateLocationStateEvent(this, 65978, tmp));
                        }
                    }

                } catch (NumberFormatException nfe) {
                    // The error dialog's title and message are filled in through
                    // LocationTransform, and the node shows its pre-edit value again.
                    node.setUserObject(lastValue);
                    StringHolder tmpMessage = new StringHolder("FrameText");
                    LocationTransform.getInstance().addItem(tmpMessage, "TreeEditorNumberFormatExceptionFrameText");
                    LocationTransform.getInstance().updateLastObject();
                    StringHolder tmpFrameText = new StringHolder("MessageText");
                    LocationTransform.getInstance().addItem(tmpFrameText, "TreeEditorNumberFormatExceptionMessage");
                    LocationTransform.getInstance().updateLastObject();
                    JOptionPane.showMessageDialog(null, tmpFrameText.getText(), tmpMessage.getText(), JOptionPane.ERROR_MESSAGE);
                }
            }
        }




        // Location rename: lastValue must still be a key, and the edited node must be a direct
        // child of the root with at most 2 children.
        if(isLocation(tree,lastValue,node) && tree.getDistrict().getLocations().containsKey(lastValue)){
            // The entry is removed under the old name first, so a rename that fails still leaves
            // exactly one entry for this location.
            Location tmp = tree.getDistrict().getLocations().remove(lastValue);
            // The new name is applied only if no other location uses it. The rename event carries
            // the old name so the map can find its icon.
            if(!tree.getDistrict().getLocations().containsKey(tree.getSelectionPath().getLastPathComponent().toString())){
                tmp.setName(tree.getSelectionPath().getLastPathComponent().toString());
                tree.getDistrict().getLocations().put(tree.getSelectionPath().getLastPathComponent().toString(),tmp);
                if (tmp.hasPosition()) {//Changing of the map icon description
                    LocationEventMulticaster.getInstance().renameLocation(new RenameLocationEvent(this, 652498, tmp, lastValue));
                }
            }else{
               // Name clash: the node's user object becomes a node wrapping the old name, so its
               // text reads as the old name again. The location is then put back under that key.
               // For example, renaming "North" to "South" while "South" exists leaves "North" in
               // both the tree and the map.
               DefaultMutableTreeNode currNode = (DefaultMutableTreeNode) tree.getSelectionPath().getLastPathComponent();
               currNode.setUserObject((new DefaultMutableTreeNode(lastValue)));
               tree.getDistrict().getLocations().put(tree.getSelectionPath().getLastPathComponent().toString(),tmp);
            }

        }


        // Logger rename: the serial number in the first child is unchanged by the edit, so it
        // finds the logger whose info text takes the new node text.
        if(isLogger(tree, lastValue ,node)){
            Iterator loggerit = tree.getDistrict().getAcousticsLogger().values().iterator();
            while(loggerit.hasNext()){
                AcousticLogger log = (AcousticLogger) loggerit.next();
                if(log.getSerialNumber() == new Integer(node.getChildAt(0).toString()).intValue()){ //check if serialnumber identical (than logger)
                        log.setInfoText(tree.getSelectionPath().getLastPathComponent().toString());
                    break;
                }
            }
        }

        // Commits the base-level, location and logger changes together.
        tx.commit();


        //**************************************************************************************************************************
        //LOGGER RENAME
        //**************************************************************************************************************************
        tx.begin();
        // The second transaction runs only for loggers. For every logger assigned to at least one
        // district, it marks infoText dirty on that logger's copy in each matching district in
        // DistrictList.
        if(isLogger(tree, lastValue, node)){
            Iterator loggerIt = ((DistrictTree) tree).getDistrict().getAcousticsLogger().values().iterator();
            while(loggerIt.hasNext()) {
                AcousticLogger currentLogger = (AcousticLogger) loggerIt.next();
                if(currentLogger.getAssignedDistricts().length >= 1) {
                    Iterator districtit = DistrictList.getInstance().iterator();
                    while (districtit.hasNext()) {
                        District currDistrict = (District) districtit.next();
                        for (int cnt = 0; cnt < currentLogger.getAssignedDistricts().length; cnt++) {
                            if (currDistrict.getName().equals(currentLogger.getAssignedDistricts()[cnt])) {
                                // The district map is keyed by Integer serial number, so the
                                // lookup boxes the int serial.
                                Object obj = currDistrict.getAcousticsLogger().get(new Integer(currentLogger.getSerialNumber()));     //forces the system see the changes
                                JDOHelper.makeDirty(obj,"infoText");
                            }
                        }
                    }
                }
            }
            // refreshAll reloads the cached persistent objects inside this transaction.
            pm.refreshAll();
        }
        tx.commit();


        // Redraws the whole tree so reverted or renamed node texts and new sizes are shown.
        tree.updateUI();
    }

    /**
     * @param changeEvent ChangeEvent
     */
    public void editingCanceled(ChangeEvent changeEvent){
    }
}
