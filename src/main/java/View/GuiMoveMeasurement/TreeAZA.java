package View.GuiMoveMeasurement;

import Model.District;
import Model.MeasuredValue;
import Model.Properties.ProgramProperties;

import java.util.Collection;
import java.util.Iterator;

import javax.jdo.Query;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Tree of the targets for measured values to move: the projects with their districts, and the
 * trash when noTrash is set (the values are not in the trash). A district node holds its
 * District, the trash node the Trash.
 */
public class TreeAZA extends JTree implements TreeSelectionListener {

    /**
     * Told whether a district or the trash is selected
     */
    private DistrictAndTrashChoosenInterface choosen;

    /**
     * Die zu verschiebenden Messwerte
     */
    private MeasuredValue[] measuredValue;

    /**
     * A tree node shown with a name of its own.
     */
    private static class NamedNode extends DefaultMutableTreeNode {
        private String name;

        NamedNode(Object userObject, String name) {
            super(userObject);
            this.name = name;
        }

        public String toString() {
            return name;
        }
    }

    /**
     * @param root the root node, or null for a new one named rootName
     * @param noTrash true when the values are not in the trash, which then is a target
     * @param choosen told whether a district or the trash is selected
     * @param rootName name of a new root node
     * @param trashName name of the trash node
     */
    public TreeAZA(TreeNode root, boolean noTrash, DistrictAndTrashChoosenInterface choosen, String rootName, String trashName) {
        super(root != null ? root : new DefaultMutableTreeNode(rootName));
        this.choosen = choosen;
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        if (noTrash) {
            addNode((DefaultMutableTreeNode) getModel().getRoot(), Trash.getInstance(), trashName);
        }
        addTreeSelectionListener(this);
    }

    /**
     * Adds a project with its districts from the database.
     * @param project the project
     */
    public void addProject(Project project) {
        DefaultMutableTreeNode projectNode = addNode((DefaultMutableTreeNode) getModel().getRoot(), project, project.toString());

        Query query = ProgramProperties.getInstance().getPersistenceManager().newQuery(District.class, "projectName == :projname");
        query.setOrdering("name ascending");
        Collection districts = (Collection) query.execute(project.getProjectName());
        for (Iterator iter = districts.iterator(); iter.hasNext();) {
            District district = (District) iter.next();
            addNode(projectNode, district, district.getName());
        }
        query.close(districts);
    }

    /**
     * Adds a shown child node.
     */
    private DefaultMutableTreeNode addNode(DefaultMutableTreeNode parent, Object userObject, String name) {
        DefaultMutableTreeNode node = new NamedNode(userObject, name);
        ((DefaultTreeModel) getModel()).insertNodeInto(node, parent, parent.getChildCount());
        makeVisible(new TreePath(node.getPath()));
        return node;
    }

    /**
     * @return the selected node, or null
     */
    public DefaultMutableTreeNode getSelectedNode() {
        return (DefaultMutableTreeNode) getLastSelectedPathComponent();
    }

    public void valueChanged(TreeSelectionEvent e) {
        Object selected = getSelectedNode() != null ? getSelectedNode().getUserObject() : null;
        choosen.actionPreformedDistrictOrTrashChoosen(selected instanceof District || selected instanceof Trash);
    }

    public MeasuredValue[] getMeasuredValue() {
        return measuredValue;
    }

    public void setMeasuredValue(MeasuredValue[] measuredValue) {
        this.measuredValue = measuredValue;
    }

    /**
     * Removes the listener, the values and the nodes.
     */
    public void clear() {
        removeTreeSelectionListener(this);
        choosen = null;
        measuredValue = null;
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();
        root.removeAllChildren();
        ((DefaultTreeModel) getModel()).reload();
    }
}
