package Model.SVG;

import Model.AcousticLogger;
import Model.Location;

import View.GuiProjekt.SelectetDistrict.DisTreeOld.DistrictTree;

import java.awt.Point;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * SvgDropTarget Handelt alle DropTarget Ereignis die beim Interagieren mit den SVGCanvas Object vorkommen kann. 
 * Für die textuallen Locations IDs.
 */
public class SvgDropTarget implements DropTargetListener
{
	/**
	 * Every drag and drop on the canvas is rejected. The helpers below only test tree nodes and
	 * points.
	 */
	DropTarget target = null;
	SvgCanvas can =null;
	DistrictTree disTree = null;
	
	public SvgDropTarget(SvgCanvas can)
	{
		super();
		this.can = can;
		// Registers this listener as the canvas drop target.
		this.target = new DropTarget(this.can,this);
	}

	
	public void dragEnter(DropTargetDragEvent e) 
	{  
	}

	/**
	 * @param tree The DistrictTree where we want to check the Point.
	 * @return Returns if the Position point is in the DistrictTree District.
	 */
	 public boolean isInDistrict(Point svgPoint,DistrictTree tree)
	 {
		 // Maps a canvas point into document coordinates through the inverse viewBox transform. A
		 // non-invertible transform or a tree without a district gives false.
		 AffineTransform viewBoxTrans = null;   
		 try
		    {  
		       viewBoxTrans = (AffineTransform)this.can.getViewBoxTransform().createInverse();
		    }
		    catch (NoninvertibleTransformException e)
		    {
		    	return false;
		    }  
		    
		    // Creates a new location that contains the resulting point.
		    Point2D newDroppoint1 = viewBoxTrans.transform(svgPoint, null); 
			
		 if(tree.getDistrict() == null)
			return false; 
		
		 return tree.getDistrict().getPosition().contains(newDroppoint1);
	 }
	  
	public void dragOver(DropTargetDragEvent e)
	{
		e.rejectDrag();
	}

	public void dragExit(DropTargetEvent e) {};

	public void dropActionChanged(DropTargetDragEvent e) 
	{
		  }

	public void drop(DropTargetDropEvent e)
	{
		e.rejectDrop();
	}

	/**
	 * Tests if the object is a logger.
	 * @param tr The tree contains the logger.
	 * @param o The object which is tested if it is a logger which is contained at the tree.
	 * @return If the object is a logger which is contained in the tree.
	 */
	private boolean isLogger(JTree tr, Object o)
	{
		boolean flag = false;
		if(o instanceof DefaultMutableTreeNode)
		{
			DefaultMutableTreeNode temp = (DefaultMutableTreeNode) o;
			
			// is a logger
			if( !temp.isLeaf() && temp.getChildCount() >= 11)
			{
				if(tr.getModel().getRoot().equals(temp.getParent()) || this.isLocation(tr, temp.getParent()))
				{
					DistrictTree dtree = (DistrictTree)tr;
					ArrayList <AcousticLogger> liste = new  ArrayList <AcousticLogger>(dtree.getDistrict().getAcousticsLogger().values());
					Collections.sort(liste);
					Iterator<AcousticLogger> ite = liste.iterator();
					while(ite.hasNext())
					{
						AcousticLogger actloggy = ite.next();
						if(actloggy.getInfoText().equals(o.toString()))
						{
							if(actloggy.getSerialNumber() == new Integer(temp.getChildAt(0).toString()).intValue())
							{
								flag = true;
								break;
							}
						}
					}
				}
			}
		}
		return flag;
		
	}
	
	/**
	 * A location node is a direct child of the root, named by a location key, with at most one
	 * child.
	 */
	private boolean isLocation(JTree tr, Object o)
	{
		if(o instanceof DefaultMutableTreeNode)
		{
			DefaultMutableTreeNode temp = (DefaultMutableTreeNode) o;
			
             if(tr.getModel().getRoot().equals(temp.getParent()))
             {
           	// contains the location

           	if(((DistrictTree)tr).getDistrict().getLocations().containsKey(o.toString()))
           	{
           		if(temp.getChildCount() <= 1)
           		return true; 
           	
               };
                 
             }
		}
		return false; 
		
	}
	
	/**
	 * @param tr the JTree which contains the Location
	 * @param o The Object where we want the location
	 * @return The Location of this Object
	 */
	public Location getLocation(JTree tr, Object o)
	{
		// Returns null unless o is a direct child of the root whose text is a location key.
		DistrictTree disTr = (DistrictTree)tr;
		Location loc = null;
		if(o instanceof DefaultMutableTreeNode)
		{
			DefaultMutableTreeNode temp = (DefaultMutableTreeNode) o;
			
             if(tr.getModel().getRoot().equals(temp.getParent()))
             {
           	// contains the location

           	if(disTr.getDistrict().getLocations().containsKey(o.toString()))
           	{
           		return disTr.getDistrict().getLocations().get(o.toString());
               }
                 
             }
		}
		return loc;
	}
	
	
}
