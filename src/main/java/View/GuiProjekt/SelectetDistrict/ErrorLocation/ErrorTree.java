/*
 * Extends JTree with helpers that append, remove and read nodes through the tree's
 * DefaultTreeModel, so the view updates on each change. The helpers cast the model to
 * DefaultTreeModel and the nodes to DefaultMutableTreeNode, so the tree must be built with such a
 * model and nodes.
 */
package View.GuiProjekt.SelectetDistrict.ErrorLocation;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class ErrorTree extends JTree
{
    public ErrorTree()
    {
    }

    public ErrorTree(Object value[])
{
        super(value);        
}

    public ErrorTree(Vector value)
{
        super(value);
}

    public ErrorTree(Hashtable value)
{        
        super(value);        
}

    public ErrorTree(TreeNode root)
{
        super(root);
}

    public ErrorTree(TreeNode root,boolean asksAllowsChildren)
{        
        super(root,asksAllowsChildren);        
}

    public ErrorTree(TreeModel newModel)
{        
        super(newModel);    
}

        /**
         * A null parent means the root. The child is wrapped in a new node appended after the
         * parent's last child; when shouldBeVisible is set, its ancestors are expanded and the
         * view scrolls to it.
         */
        public DefaultMutableTreeNode addObject(DefaultMutableTreeNode parent,
                                            Object child,
                                            boolean shouldBeVisible,
                                            boolean allowsChildren)
    {
            DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(child,allowsChildren);
            if (parent == null)
        parent = (DefaultMutableTreeNode)this.getModel().getRoot();
            ((DefaultTreeModel)this.getModel()).insertNodeInto(childNode,parent,parent.getChildCount());
        if (shouldBeVisible)
            this.
                    scrollPathToVisible(new TreePath(childNode.getPath()));    
        return childNode;
    }

            /**
             * removeNodeFromParent throws IllegalArgumentException for a node without a parent,
             * such as the root.
             */
            public void removeObject(DefaultMutableTreeNode child)
    {
            ((DefaultTreeModel)this.getModel()).removeNodeFromParent(child);
    }
    
    public DefaultMutableTreeNode getRootNode()
    {
        return (DefaultMutableTreeNode)this.getModel().getRoot();
    }
    
    /**
     * getChildAt throws ArrayIndexOutOfBoundsException when the root has no child at index i.
     */
    public DefaultMutableTreeNode getRootChild(int i)
    {
        return (DefaultMutableTreeNode)getRootNode().getChildAt(i);
    }
}
