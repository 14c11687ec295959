package View.GuiProjekt.SelectetDistrict.DisTree;

import Model.AcousticLogger;
import Model.District;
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
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EventObject;
import java.util.Iterator;

import javax.jdo.PersistenceManager;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;

/**
 * Tree cell editor for loggers, locations and base levels of locations.
 */
public class CellEditor implements TreeCellEditor {
    
    /**
     * These listeners are notified on every stop and cancel.
     */
    private Collection listeners = new ArrayList();    
    private ClassLoader cl = this.getClass().getClassLoader();
	
    private JTextField ediField = new JTextField();
    /**
     * Holds a Location, an AcousticLogger, or the Integer base level. ediParentObject is set only
     * for a base level, and then it is the owning Location.
     */
    private Object ediObject;       //holds the object which stands on the edited cell.
    private Object ediParentObject;
    private JPanel pan;
    
    /**
     * For nice design of the editor field
     */
    public CellEditor(){
        //Now whe make nicces the edit field...
        ediField.setPreferredSize(new Dimension(100,28));
        ediField.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        
        ediField.addKeyListener(new KeyAdapter(){
            public void keyTyped(KeyEvent e){
                // Enter ends the edit. Listeners are told editing stopped, and they then read the
                // new value through getCellEditorValue.
                if(e.getKeyChar() == KeyEvent.VK_ENTER){
                    stopCellEditing();
                }
            }
        });
    }
	
    /**
     * Sets a Listner for any changes on this class.
     */
    public void addCellEditorListener(CellEditorListener cel) {
        if(cel instanceof CellEditorListener)
            listeners.add(cel);
    }
	
    /**
     * Sets back all changes to default editing.
     */
    public void cancelCellEditing() {
        // After a cancel, getCellEditorValue finds no object and returns null, so nothing is
        // saved.
        ediObject = null;
                
        ChangeEvent ce = new ChangeEvent(this);
        Iterator it = listeners.iterator();
        while(it.hasNext()) {
            ((CellEditorListener)it.next()).editingCanceled(ce);
        }
    }
    
    /**
     * Changes the Information in the Location or Logger and save the data
     * in the DB.
     */
    public Object getCellEditorValue() {
	// Reading the value also persists the change. Every branch clears ediObject, so a second call
	// saves nothing.
	if(ediObject instanceof Location) {
	    PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
	    Location del = (Location)ediObject;
	    String oldName = del.getName();
	    District dis = del.getDistrict();
	    // Rename only if the location is still registered in its district under its current name.
	    if(dis.getLocations().containsKey(del.getName())){
			//Wenn es den Locationnamen schon gibt, so soll es abgebrochen werden.
		if(dis.getLocations().containsKey(ediField.getText())){
			ediObject = null;
			return del;
		}
		
		// The locations map is keyed by name. The entry is removed under the old key, renamed and
		// reinserted under the new key, all inside one transaction.
		pm.currentTransaction().begin();
			dis.getLocations().remove(del.getName());
			del.setName(ediField.getText());				//Name was changed but is somehow used as a key in the db. Will be rejected, if already used but this is not nice!
			dis.getLocations().put(del.getName(),del);
			// Only locations with a position fire the rename event, which carries the old name.
			if(del.hasPosition()){
			    //throw the location, that is has to be renamed.
			    LocationEventMulticaster.getInstance().renameLocation(new RenameLocationEvent(this,652498,del ,oldName));
			}
			
		pm.currentTransaction().commit();
			// After commit, the district's locations and the renamed location are refreshed from
			// the store.
			pm.refreshAll(dis.getLocations().values());
			pm.refresh(del);
			
		ediObject = null;
		return del;
	    }
			
	    //Hier ist was schief gegangen, also raus aus dem Raum.
	    ediObject = null;
	    return del;
	}
		
	if(ediObject instanceof AcousticLogger) {
	    PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
	    pm.currentTransaction().begin();
		AcousticLogger del = (AcousticLogger)ediObject;
		del.setInfoText(ediField.getText());
	    pm.currentTransaction().commit();
	    pm.refresh(del);
	    ediObject = null;
		
	    return del;
	}
	
	// A base-level node is an Integer whose parent node holds a Location.
	if(ediObject instanceof Integer && ediParentObject instanceof Location) {
	    PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
	    Location del = (Location)ediParentObject;
	    Integer newValue = null;
	    try{
		newValue = new Integer(ediField.getText());
	    }catch (NumberFormatException nfe) {
		// The dialog title and text are looked up through LocationTransform by key.
		StringHolder frame = new StringHolder("FrameText");
		LocationTransform.getInstance().addItem(frame, "TreeEditorNumberFormatExceptionFrameText");
		LocationTransform.getInstance().updateLastObject();
		    
		StringHolder frameMessage = new StringHolder("MessageText");
		LocationTransform.getInstance().addItem(frameMessage, "TreeEditorNumberFormatExceptionMessage");
		LocationTransform.getInstance().updateLastObject();
		    
		JOptionPane.showMessageDialog(null,
		    				  frameMessage.getText(),
		    				  frame.getText(),
		    				  JOptionPane.OK_OPTION);	
			
		    newValue = (Integer)ediObject;
			ediObject = null;
			ediParentObject = null;
		    return newValue;
		}
		    
		pm.currentTransaction().begin();
		    del.setBaseLevel(newValue);
		    
		    //set new State
		    if(del.hasAcousticLogger() && del.hasPosition()){
				// The state is recalculated only when the location has both a logger and a
				// position. The event fires only if the colour actually changed.
				Color oldColor = del.getColor();
			del.setColor(new CalculateLocationState().calculateState(del,del.getBaseLevel(),del.getDistrict().getEvaluationCorrection(),del.getAcousticLogger().getDayVersion()));
			if(!oldColor.equals(del.getColor())){
			    LocationEventMulticaster.getInstance().calculateLocationState(new CalculateLocationStateEvent(this,65978,del));
			}
		}
		    
		pm.currentTransaction().commit();
		pm.refresh(del);
		    
		ediObject = null;
		ediParentObject = null;
		return newValue;
	}
	return null;    
    }
    
    /**
     * Prepares the node to be edited.
     * 
     * @param tree JTree Reference to the JTree.
     * @param value Object Current value of the node.
     * @param isSelected boolean is the node selected?
     * @param isExpanded boolean is the node expanded?
     * @param leaf boolean is the node a leaf?
     * @param row int row number to be edited.
     * @return Component Component in which user will enter edits.
     */
    public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean isExpanded, boolean leaf, int row) {
        /**
         * close all previews opened editor editings.
         */
        cancelCellEditing();
        
        /**
         * Now let turn up the Component, which would be thrown of the Tree to
         * edit and save some wastefull informations like referenz to the editet object.
         */
        if(isAcousticLogger((DefaultMutableTreeNode)value)){
            // The node's user object is kept for getCellEditorValue. ediParentObject is cleared so
            // the base-level branch is not taken.
            Object tempobj = ((DefaultMutableTreeNode)value).getUserObject();
            ediObject = tempobj;
            ediParentObject = null;
            ediField.setText(((AcousticLogger)ediObject).getInfoText());
            
            pan = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
            pan.setBackground(Color.white);
            pan.add(new JLabel(new ImageIcon(cl.getResource("images/Loggericon.gif"))));
            pan.add(ediField);	    
        }
        
        if(isLocation((DefaultMutableTreeNode)value)){
            Object tempobj = ((DefaultMutableTreeNode)value).getUserObject();
            ediObject = tempobj;
            ediParentObject = null;
            ediField.setText(((Location)ediObject).getName());
            
            pan = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
            pan.setBackground(Color.white);
            if(((Location)ediObject).hasPosition())	    
        	pan.add(new JLabel(new ImageIcon(cl.getResource("images/Location.gif"))));
            else
        	pan.add(new JLabel(new ImageIcon(cl.getResource("images/LocationNoPosition.gif"))));
            pan.add(ediField);	    
        }
        
        if(isLocationBaseLevel((DefaultMutableTreeNode)value)){
            Object tempobj = ((DefaultMutableTreeNode)value).getUserObject();
            // For a base-level node the parent node is the Location, which is needed to store the
            // new value.
            Object parent = ((DefaultMutableTreeNode)((DefaultMutableTreeNode)value).getParent()).getUserObject();
            ediObject = tempobj;
            ediParentObject = parent;
            ediField.setText(((Integer)ediObject).toString());
            
            pan = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
            pan.setBackground(Color.white);
            pan.add(new JLabel(new ImageIcon(cl.getResource("images/Baselevel.gif"))));
            pan.add(ediField);	    
        }
        // If the node is none of the three kinds, the panel from the previous edit is returned.
        return pan;
    }
    
    /**
     * Decides whether the event starts editing. Only a double click with the first button
     * on a Location, an AcousticLogger or a base level of a Location starts editing.
     */
    public boolean isCellEditable(EventObject anEvent) {
        boolean truth = false;
        // Only mouse events can start editing here. Any other event type, or none, is refused.
        if(!(anEvent instanceof MouseEvent))
            return false;
        MouseEvent me = (MouseEvent)anEvent;
        if(anEvent.getSource() instanceof DistrictTree2){
            // The check uses the tree's current selection, not the node under the mouse.
            DefaultMutableTreeNode lastValue = (DefaultMutableTreeNode)((DistrictTree2)anEvent.getSource()).getLastSelectedPathComponent();
            if(me.getButton() == MouseEvent.BUTTON1 && me.getClickCount() == 2){
                if(lastValue != null && isAcousticLogger(lastValue))
                    truth = true;
                else if(lastValue != null && isLocation(lastValue))
                    truth = true;
		else if(lastValue != null && isLocationBaseLevel(lastValue))
                    truth = true;
            }
        }
        return truth;
    }
	
    /**
     * Removes the given listener.
     */
    public void removeCellEditorListener(CellEditorListener cel) {
        if(cel instanceof CellEditorListener)
            listeners.remove(cel);
    }
	
    /**
     * sets always the select property on true, because all possible editing records are marked
     * with this mechanism.
     */
    public boolean shouldSelectCell(EventObject anEvent) {
        return true;
    }
	
    /**
     * Sets the propertys of the Tree and ends the editing mode in all objects.
     */
    public boolean stopCellEditing() {
        ChangeEvent ce = new ChangeEvent(this);
        Iterator it = listeners.iterator();
        while(it.hasNext()) {
            ((CellEditorListener)it.next()).editingStopped(ce);
        }
        // Stopping is never refused. Invalid input is handled later in getCellEditorValue.
        return true;
    }
    
    /**
     * Return, if the node is a Location-Node
     * @param obj Selected Node
     * @return boolean
     */
    private boolean isLocation(DefaultMutableTreeNode obj){
        if(obj != null){
            Object temp = obj.getUserObject();
            if(temp != null && temp instanceof Location) return true;
            else return false;
        }
        else return false;
    }
    
    /**
     * Return, if the node is a AcousticLogger-Node
     * @param obj Selected Node
     * @return boolean
     */
    private boolean isAcousticLogger(DefaultMutableTreeNode obj){
        if(obj != null){
            Object temp = obj.getUserObject();
            if(temp != null && temp instanceof AcousticLogger) return true;
            else return false;
        }
        else return false;
    }
    
    /**
     * Return, if the node is the base level node below a Location-Node
     * @param obj Selected Node
     * @return boolean
     */
    private boolean isLocationBaseLevel(DefaultMutableTreeNode obj){
        if(obj != null){
            DefaultMutableTreeNode parent = (DefaultMutableTreeNode)obj.getParent();
	    
	    // A base level is an Integer user object directly below a Location node.
	    if(parent != null && isLocation(parent) && obj.getUserObject() instanceof Integer) return true;
            else return false;
        }
        else return false;
    }
}
