package View.GuiProjekt.SelectetDistrict.DisTree;

import Model.AcousticLogger;
import Model.Location;

import java.awt.Cursor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * This class sets all necessary preferences to a JTree for drag and drop
 * functionality.
 */

public class TreeDragSource2 implements DragSourceListener, DragGestureListener {

   DragSource source;
   DragGestureRecognizer recognizer;
   TransferableTreeNode2 transferable;
   DefaultMutableTreeNode oldNode;
   DistrictTree2 sourceTree;
   
   /**
    * Constructor.
    * Create the instances of the class which are based on JTree.
    * 
    * @param tree Instance of JTree
    * @param actions int User-Actions
    */
   public TreeDragSource2(DistrictTree2 tree, int actions) {
      sourceTree = tree;
      source = new DragSource();
      // The recognizer calls dragGestureRecognized on this object for the given actions.
      recognizer = source.createDefaultDragGestureRecognizer(
         sourceTree,actions, this
      );
   }
   
   /**
    * This method is called when the drag and drop operation have finished.
    * Sets the default cursor and nulls <oldNode>.
    * 
    * @param dsde Event of the operation
    */
   public void dragDropEnd(DragSourceDropEvent dsde) {
      // Runs after every drag ends, whether or not the drop succeeded, so the cursor and the
      // dragged node are always reset.
      sourceTree.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      oldNode = null;
   }
   
   public void dragEnter(DragSourceDragEvent dsde){}
   public void dragExit(DragSourceEvent dse){}
   
   /**
    * Sets the cursor to a 'drop'-cursor.
    * 
    * @param dsde Event of the operation
    */
   public void dragOver(DragSourceDragEvent dsde) {
      // The cursor is set again on every dragOver callback.
      sourceTree.setCursor(DragSource.DefaultMoveDrop);
   }
   
   public void dropActionChanged(DragSourceDragEvent dsde){}
      
   /**
    * This method is called when a drag gesture was recognized.
    * Logger nodes without a location are dragged with a move action,
    * location nodes with a copy action.
    * 
    * A new <TransferableTreeNode2> object is created which holds the data
    * and the drag is started with a no_drop-cursor.
    * 
    * @param gestEvent Eventobject 
    */
   public void dragGestureRecognized(DragGestureEvent gestEvent) {
      
      //get the selected tree path
      TreePath path = sourceTree.getSelectionPath();
      // A path of length 1 is the root alone, which is never dragged.
      if ((path == null) || path.getPathCount() <= 1) {
         //no selection at all 
         return;
      }
      else if (sourceTree.isEditing())
      {
         //no drag while a node is edited
         return;
      }
      
      //get the selected tree node
      //(but first check, if it is a data node and NOT the root node)
      if(sourceTree.isAcousticLogger(
         (DefaultMutableTreeNode)sourceTree.getSelectionPath().getLastPathComponent()
      ))
      {
         //get last selected object from the path
         oldNode = (DefaultMutableTreeNode)path.getLastPathComponent();
	  AcousticLogger infoObj = (AcousticLogger)oldNode.getUserObject();
          // Only loggers without a location in this district can be dragged. They travel as their
          // serial number.
          if(infoObj.hasLocation(this.sourceTree.getDistrict()))
              return; //loggers already placed at a location are not dragged
	  
          // The recognizer is shared, so its source action is reset for each drag: move for
          // loggers, copy for locations.
          recognizer.setSourceActions(DnDConstants.ACTION_MOVE );
         //get an own object where all data are organized
         transferable = new TransferableTreeNode2((new Integer(infoObj.getSerialNumber())));
         //start the drag
         source.startDrag(gestEvent, DragSource.DefaultMoveNoDrop,
            transferable, this);
      }
      
      //get the selected tree node
      //(but first check, if it is a data node and NOT the root node)
      if(sourceTree.isLocation(
         (DefaultMutableTreeNode)sourceTree.getSelectionPath().getLastPathComponent()
      ))
      {
         //get last selected object from the path
         Location infoObj = (Location)((DefaultMutableTreeNode)
            sourceTree.getSelectionPath().getLastPathComponent()).getUserObject();
         if (infoObj != null) {
	     
            // Locations are dragged with a copy action and travel by their name.
            recognizer.setSourceActions(DnDConstants.ACTION_COPY );
            
	    oldNode = (DefaultMutableTreeNode)path.getLastPathComponent();
	     
            //get an own object where all data are organized
            transferable = new TransferableTreeNode2(infoObj.getName());
            //start the drag
            source.startDrag(gestEvent, DragSource.DefaultMoveNoDrop,
               transferable, this);
         }
      }
   }
}
