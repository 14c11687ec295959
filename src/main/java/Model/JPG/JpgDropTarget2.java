/*
 * Accepts drags of a location node from the canvas's district tree onto the image, then places or
 * moves that location there. The dragged node is read from the tree's selection. On drop, the
 * location's position is set in image coordinates inside a persistence transaction. A 30-by-30
 * circle event target with a click action is then built around that position, and the action is
 * registered under an "x:y" key. For a location that already had a position, a delete event for
 * the old key is sent first so the old marker can be removed.
 */
package Model.JPG;

import Model.AcousticLogger;
import Model.Events.SelectedDistrict.DeleteLocationEvent;
import Model.Events.SelectedDistrict.LocationEventMulticaster;
import Model.Events.SelectedDistrict.SelectLocationEvent;
import Model.Location;
import Model.Properties.ProgramProperties;

import java.awt.Cursor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.geom.Ellipse2D;

import javax.jdo.JDOHelper;
import javax.jdo.PersistenceManager;
import javax.swing.tree.DefaultMutableTreeNode;

public class JpgDropTarget2 implements DropTargetListener{

	DropTarget target = null;
	
	JpgCanvas can	  = null;
	
	public JpgDropTarget2(JpgCanvas can){
		this.can = can;
		
		this.target = new DropTarget(this.can, this);
	}
	
	private DefaultMutableTreeNode getOldNodeForEvent(DropTargetDragEvent event){
			
			// The dragged node is taken from the tree's current selection, not from the drag data.
			// With no selection this returns null.
			if(can.getDistrictTree().getSelectionPath() == null)
				return null;
			return (DefaultMutableTreeNode)can.getDistrictTree().getSelectionPath().getLastPathComponent();
		}
		
		private DefaultMutableTreeNode getOldNodeForEvent(DropTargetDropEvent event){
			
			// Unlike the drag variant, this one has no null check and expects a selection to
			// exist.
			return (DefaultMutableTreeNode)can.getDistrictTree().getSelectionPath().getLastPathComponent();
		}
	
	public void dragEnter(DropTargetDragEvent arg0) {
		
	}

	public void dragExit(DropTargetEvent arg0) {
		
	}

	public void dragOver(DropTargetDragEvent dtde) {
		DefaultMutableTreeNode lastComp = getOldNodeForEvent(dtde);
		
		// The drag is accepted only when a node is selected, the tree treats it as a location, and
		// the pointer is over the image.
		if(  lastComp != null && can.getDistrictTree().isLocation(lastComp) && can.isPointOverImage(dtde.getLocation()) ){
			
			can.setCursor(DragSource.DefaultCopyDrop);
			dtde.acceptDrag(DnDConstants.ACTION_COPY);
			dtde.acceptDrag(dtde.getDropAction());
		}else{
			
			can.setCursor(Cursor.getDefaultCursor());
			dtde.rejectDrag();
		}
	}

	public void drop(DropTargetDropEvent dtde) {
		DefaultMutableTreeNode lastComp = getOldNodeForEvent(dtde);
		
		// The same location and over-image conditions are checked again at drop time, since the
		// pointer may have moved.
		if( !can.getDistrictTree().isLocation(lastComp) || (!can.isPointOverImage(dtde.getLocation())) ){
			
			can.setCursor(Cursor.getDefaultCursor());
			dtde.rejectDrop();
			return;
		}
		
		PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
		
		// The node's user object is expected to be the Location itself.
		Location loc = (Location)lastComp.getUserObject();
		
		// Location without a position yet: place it for the first time
		if( loc != null && !loc.hasPosition()){
	
			pm.currentTransaction().begin();
			
			// The canvas converts the screen drop point into image coordinates before it is
			// stored.
			loc.setPosition(can.getTransformedPoint(dtde.getLocation()));
			
			OnClickLocationAction action = new OnClickLocationAction(loc.getDistrict().getName(),loc.getName(),can.getDistrictTree());
	
			// The circle is centred on the position: a position of (100,200) gives bounds starting
			// at (85,185) with width and height 30.
			Ellipse2D.Float flo = new Ellipse2D.Float((float)loc.getPosition().getX() - 15f, (float)loc.getPosition().getY()-15, 30, 30);
			EventTarget e = new EventTarget(flo,loc.getColor());
			e.addJpgEventListener(action);
			AcousticLogger logger = loc.getAcousticLogger();
			if(logger!=null)
				e.setLoggerSerialnumber(logger.getSerialNumber());
			
			// The key is built from two Double values, e.g. "100.0:200.0". This matches the string
			// form of the key in the delete event below.
			can.getLocationListener().put(new Double(loc.getPosition().getX())+":"+new Double(loc.getPosition().getY()), action);
			can.addEventTarget(e);			
			can.updateUI();
			can.setCursor(Cursor.getDefaultCursor());
			dtde.dropComplete(true);
			
			// Selecting the location is done after the target is added, so listeners see the
			// placed marker.
			can.selectLocation(new SelectLocationEvent(this, 265987, loc, false));
			
			pm.currentTransaction().commit();
			can.getDistrictTree().updateUI();
			return;
		}
		
		if(loc != null && loc.hasPosition()){
	
			// The delete event must be sent before the position is overwritten, because its key is
			// built from the old position.
			LocationEventMulticaster.getInstance().deleteLocationSucceeded(new DeleteLocationEvent(this,12496,loc.getPosition().getX()+":"+loc.getPosition().getY(),loc.getDistrict().getName()));
			
			pm.currentTransaction().begin();
			loc.setPosition(can.getTransformedPoint(dtde.getLocation()));
			// Marks the position field as modified so the commit writes it.
			JDOHelper.makeDirty(loc,"position");
			dtde.dropComplete(true);
			pm.currentTransaction().commit();
			// After the commit, all cached persistent objects are reloaded from the store.
			pm.refreshAll();
			
			//Neue Position des Eventlistener setzen
			OnClickLocationAction action = new OnClickLocationAction(loc.getDistrict().getName(),loc.getName(),can.getDistrictTree());
			Ellipse2D.Float flo = new Ellipse2D.Float((float)loc.getPosition().getX() - 15f, (float)loc.getPosition().getY()-15, 30, 30);
			EventTarget e =  new EventTarget(flo,loc.getColor());
			e.addJpgEventListener(action);
			AcousticLogger logger = loc.getAcousticLogger();
			if(logger!=null)
			e.setLoggerSerialnumber(logger.getSerialNumber());
			can.getLocationListener().put(new Double(loc.getPosition().getX())+":"+new Double(loc.getPosition().getY()), action);
		
			can.addEventTarget(e);
			can.updateUI();
			can.setCursor(Cursor.getDefaultCursor());
			
			can.selectLocation(new SelectLocationEvent(this, 265987, loc, false));
			
			return;
			
		}
		// This point is reached when the node's user object is null, and the drop is rejected.
		can.setCursor(Cursor.getDefaultCursor());
		dtde.rejectDrop();
		
	}

	public void dropActionChanged(DropTargetDragEvent arg0) {
		
	}
}
