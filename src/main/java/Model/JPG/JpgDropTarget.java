/*
 * Registers itself as the drop listener of a JpgCanvas and refuses every drag and drop over it,
 * resetting the cursor each time. It also holds helpers that check DistrictTree nodes against the
 * tree's district data. isLogger relies on isLocation to accept nodes whose parent is a location,
 * and getLocation looks up a Location by the node's text.
 */
package Model.JPG;

import Model.AcousticLogger;
import Model.Location;

import View.GuiProjekt.SelectetDistrict.DisTreeOld.DistrictTree;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class JpgDropTarget implements DropTargetListener{

	private DropTarget target = null;
	
	private JpgCanvas can	  = null;
	
	private DistrictTree disTree		= null;
	
	public JpgDropTarget( JpgCanvas can ){
		this.can = can;
		// Creating the DropTarget with the canvas and this listener is what attaches the listener
		// to the canvas.
		this.target = new DropTarget(this.can, this);
	}
	
	public void dragEnter(DropTargetDragEvent dtde) {
	}

	public void dragExit(DropTargetEvent dte) {
	}

	public void dragOver(DropTargetDragEvent dtde) {
		// Each drag movement over the canvas is refused, so the default cursor is restored rather
		// than a drop cursor.
		can.setCursor(Cursor.getDefaultCursor());
		dtde.rejectDrag();		
	}

	public void drop(DropTargetDropEvent dtde) {
		can.setCursor(Cursor.getDefaultCursor());
		dtde.rejectDrop();
	}

	public void dropActionChanged(DropTargetDragEvent dtde) {}

	public boolean isInDistrict(Point p){
		
		return this.can.isPointOverImage(p);
	}
	
	private boolean isLogger(JTree tree,  Object lastPathComponent){
		
		boolean isLogger = false;
		
		if(lastPathComponent instanceof DefaultMutableTreeNode){
			DefaultMutableTreeNode story = (DefaultMutableTreeNode)lastPathComponent;
			
			// A node counts only if it has at least 11 children and its parent is either the tree
			// root or a location node.
			if(story.isLeaf() || story.getChildCount() < 11 || !( tree.getModel().getRoot().equals(story.getParent()) || isLocation(tree,story.getParent()) ))
				return false;
			
			DistrictTree tree2 = (DistrictTree)tree;
			// The cast requires a DistrictTree. The district's loggers are copied and sorted in
			// their natural order before searching.
			ArrayList<AcousticLogger> logList = new ArrayList( tree2.getDistrict().getAcousticsLogger().values() );
			Collections.sort(logList);
			
			isLogger = false;
			for( AcousticLogger l : logList){
				
				// A logger matches when its info text equals the node text and its serial number
				// equals the first child's text parsed as an integer, e.g. child "1234" matches
				// serial 1234. Non-numeric text throws NumberFormatException.
				if(l.getInfoText().equals(lastPathComponent.toString()) && l.getSerialNumber() == (new Integer(story.getChildAt(0).toString()).intValue()) )
					isLogger = true;
				
				if(isLogger)
					break;
			}
		}
		
		return isLogger;
	}
	
	private boolean isLocation(JTree tree, Object parent){
		
		if(parent instanceof DefaultMutableTreeNode){
			DefaultMutableTreeNode story = (DefaultMutableTreeNode)parent;
			if(tree.getModel().getRoot().equals(story.getParent())){
				// A location node is a direct child of the root whose text is a key in the
				// district's location map and which has at most one child.
				if(((DistrictTree)tree).getDistrict().getLocations().containsKey(parent.toString()) && story.getChildCount() <= 1)
					return true;
					else
						return false;
			}else{ return false; }
		}else{ return false; }
	}
	
	public  Location getLocation(JTree tree, Object lastPathComponent){
		DistrictTree tree2 = (DistrictTree)tree;
		
		if(lastPathComponent instanceof DefaultMutableTreeNode){
			DefaultMutableTreeNode story = (DefaultMutableTreeNode)lastPathComponent;
			// Only direct children of the root can resolve to a Location, keyed by the node's
			// text. Everything else yields null.
			if(tree2.getModel().getRoot().equals(story.getParent())){
				if(tree2.getDistrict().getLocations().containsKey(lastPathComponent.toString()))
					return tree2.getDistrict().getLocations().get(lastPathComponent.toString());
			}
		}
		
		return null;
	}
	
	private boolean isDruloMeasurement(JTree tree, DefaultMutableTreeNode story){
		
		return false;
	}
}
