package View.GuiProjekt.SelectetDistrict.DisTree;

import Model.AcousticLogger;
import Model.District;
import Model.Events.SelectedDistrict.CalculateLocationStateEvent;
import Model.Events.SelectedDistrict.DeleteLocationEvent;
import Model.Events.SelectedDistrict.LocationEventMulticaster;
import Model.Events.SelectedDistrict.SelectLocationEvent;
import Model.Language.LocationTransform;
import Model.Location;
import Model.Project.CalculateLocationState;
import Model.Properties.ProgramProperties;

import View.GuiChart;
import View.GuiDetail;
import View.GuiProjekt.SelectetDistrict.DisTreeOld.DistrictTreeModel;
import View.GuiProjekt.SelectetDistrict.ErrorLocation.ErrorLocationFrame;
import View.GuiProjekt.ValueList.GuiValueListPanel;
import View.GuiValueList;
import View.Utilities.JAzLoggerChart;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.jdo.PersistenceManager;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Tree of the selected district. Its nodes hold the objects themselves (see DistrictTreeModel):
 * Locations with their Integer base level and attached AcousticLogger, then the loggers without a
 * location. Double click edits (CellEditor); a logger without a location is dragged onto a location
 * of this tree, a location onto the map (TreeDragSource2); the popup creates and deletes locations,
 * deletes and corrects loggers and sets the evaluation sensitivity of the district.
 */
public class DistrictTree2 extends JTree implements TreeSelectionListener, DropTargetListener {

  /** Evaluation corrections of the sensitivity items 100 % down to 50 %. */
  private static final int[] EVAL_STEPS = {0, 4, 8, 12, 16, 20};

  private District dis;
  private int dayVersion;
  private DisTreeComperator comperator;
  /** -1 unsorted (natural order); leak state (3) sorts descending, like the table. */
  private int sortState = -1;
  private TreeDragSource2 dragSource;
  private MouseAdapter popupListener;
  private JPopupMenu popmen = new JPopupMenu();
  private JMenuItem createLocation = new JMenuItem();
  private JMenuItem deleteLocation = new JMenuItem();
  private JMenuItem deleteLogger = new JMenuItem();
  private JMenuItem correctLogger = new JMenuItem();
  private JRadioButtonMenuItem[] evalItems = new JRadioButtonMenuItem[EVAL_STEPS.length];

  public DistrictTree2(District dis, int dayVersion) {
    this.dis = dis;
    this.dayVersion = dayVersion;
    this.comperator = new DisTreeComperator(dis);
    setModel(new DistrictTreeModel(dis));
    setRowHeight(30);
    setCellRenderer(new NodeRenderer());
    setEditable(true);
    setCellEditor(new CellEditor());
    getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    addTreeSelectionListener(this);
    dragSource = new TreeDragSource2(this, DnDConstants.ACTION_COPY_OR_MOVE);
    new DropTarget(this, this);
    initPopup();
    expandAll();
  }

  /**
   * Builds the popup like the old tree's: title, sensitivity submenu (a dayVersion of 1 keeps two
   * choices, the second showing "50%"), location and logger items.
   */
  private void initPopup() {
    LocationTransform lt = LocationTransform.getInstance();
    JPanel title = new JPanel(new FlowLayout(FlowLayout.CENTER));
    JLabel label = new JLabel();
    lt.addItem(label, "DistrictTreePopupText");
    lt.updateLastObject();
    title.add(label);
    JMenu subeval = new JMenu();
    lt.addItem(subeval, "DistrictTreeEvalCorrect");
    lt.updateLastObject();
    ButtonGroup group = new ButtonGroup();
    for (int i = 0; i < EVAL_STEPS.length; i++) {
      final int step = EVAL_STEPS[i];
      evalItems[i] = new JRadioButtonMenuItem((100 - 10 * i) + "%");
      evalItems[i].setVisible(dayVersion != 1 || i < 2);
      evalItems[i].addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          setEvaluationCorrection(step);
        }
      });
      group.add(evalItems[i]);
      subeval.add(evalItems[i]);
    }
    if (dayVersion == 1) {
      evalItems[1].setText("50%");
    }
    lt.addItem(createLocation, "DistrictTreeCreateLocation");
    lt.updateLastObject();
    lt.addItem(deleteLocation, "DistrictTreeDeleteLocation");
    lt.updateLastObject();
    lt.addItem(deleteLogger, "DistrictTreeDeleteLogger");
    lt.updateLastObject();
    lt.addItem(correctLogger, "DistrictTreeCorectLogger");
    lt.updateLastObject();
    createLocation.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        createLocation(getSelectedLogger());
      }
    });
    deleteLocation.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        deleteLocation((Location) selectedNode().getUserObject());
      }
    });
    deleteLogger.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        deleteLogger(getSelectedLogger());
      }
    });
    correctLogger.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        new ErrorLocationFrame(getSelectedLogger(), dis);
      }
    });
    popmen.add(title);
    popmen.addSeparator();
    popmen.add(subeval);
    popmen.add(createLocation);
    popmen.add(deleteLocation);
    popmen.addSeparator();
    popmen.add(deleteLogger);
    popmen.add(correctLogger);
    popupListener = new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        if (SwingUtilities.isRightMouseButton(e)) {
          showPopup(e);
        }
      }
    };
    addMouseListener(popupListener);
  }

  /**
   * Selects the node under the pointer and offers the items that fit it: a new location on the
   * district or on a logger without location, deleting a location without logger, deleting a
   * logger (from its location too), correcting a logger.
   */
  private void showPopup(MouseEvent e) {
    int row = getRowForLocation(e.getX(), e.getY());
    if (row < 0 || isEditing()) {
      return;
    }
    setSelectionRow(row);
    DefaultMutableTreeNode node = selectedNode();
    Object o = node.getUserObject();
    boolean freeLogger = o instanceof AcousticLogger && node.getParent() == getModel().getRoot();
    createLocation.setEnabled(node.isRoot() || freeLogger);
    deleteLocation.setEnabled(o instanceof Location && !((Location) o).hasAcousticLogger());
    deleteLogger.setEnabled(getSelectedLogger() != null);
    correctLogger.setEnabled(o instanceof AcousticLogger);
    for (int i = 0; i < EVAL_STEPS.length; i++) {
      if (dis.getEvaluationCorrection() == EVAL_STEPS[i]) {
        evalItems[i].setSelected(true);
      }
    }
    popmen.show(this, e.getX(), e.getY());
  }

  /**
   * New location named "Standort n" with the next free number; a given logger is placed on it.
   */
  private void createLocation(AcousticLogger log) {
    PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
    String prefix = LocationTransform.getInstance().getLangValue("RowPanelLocationLanguageDis", "Standort") + " ";
    pm.currentTransaction().begin();
    String name;
    do {
      name = prefix + dis.incrementNumCreateedLocations();
    } while (dis.getLocations().containsKey(name));
    Location loc = new Location(name, dis, Color.blue);
    pm.makePersistent(loc);
    dis.getLocations().put(name, loc);
    if (log != null) {
      loc.setAcousticLogger(log);
      loc.setBaseLevel(log.getBaseLevel());
      calculateState(loc);
    }
    pm.currentTransaction().commit();
    rebuild(loc);
  }

  /**
   * Removes a location (without logger) from the district and the store; its map marker goes
   * first.
   */
  private void deleteLocation(Location loc) {
    if (loc.hasPosition()) {
      LocationEventMulticaster.getInstance().deleteLocationSucceeded(new DeleteLocationEvent(this, 12496,
          loc.getPosition().getX() + ":" + loc.getPosition().getY(), dis.getName()));
    }
    PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
    pm.currentTransaction().begin();
    dis.getLocations().remove(loc.getName());
    pm.deletePersistent(loc);
    pm.currentTransaction().commit();
    rebuild(null);
  }

  /**
   * Takes a logger out of the district; its location stays, without logger (blue).
   */
  private void deleteLogger(AcousticLogger log) {
    PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
    pm.currentTransaction().begin();
    if (log.hasLocation(dis)) {
      Location loc = log.getLocation(dis);
      loc.deleteAcousticLogger();
      loc.setColor(Color.blue);
      LocationEventMulticaster.getInstance().calculateLocationState(new CalculateLocationStateEvent(this, 65978, loc));
    }
    dis.getAcousticsLogger().remove(Integer.valueOf(log.getSerialNumber()));
    pm.currentTransaction().commit();
    GuiValueList.getInstance().clearPanel();
    GuiChart.getInstance().clearPanel();
    rebuild(null);
  }

  /**
   * Stores the district's evaluation correction and recomputes the leak colours of its locations.
   */
  private void setEvaluationCorrection(int value) {
    PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
    pm.currentTransaction().begin();
    dis.setEvaluationCorrection(value);
    for (Location loc : dis.getLocations().values()) {
      if (loc.hasAcousticLogger()) {
        calculateState(loc);
      }
    }
    pm.currentTransaction().commit();
    repaint();
  }

  /**
   * Recomputes the leak colour of a location with logger, inside the caller's transaction, and
   * tells the maps when it changed.
   */
  private void calculateState(Location loc) {
    Color old = loc.getColor();
    loc.setColor(new CalculateLocationState().calculateState(loc, loc.getBaseLevel(), dis.getEvaluationCorrection(),
        loc.getAcousticLogger().getDayVersion()));
    if (!loc.getColor().equals(old)) {
      LocationEventMulticaster.getInstance().calculateLocationState(new CalculateLocationStateEvent(this, 65978, loc));
    }
  }

  private DefaultMutableTreeNode selectedNode() {
    TreePath path = getSelectionPath();
    return path == null ? null : (DefaultMutableTreeNode) path.getLastPathComponent();
  }

  /**
   * The location of a location node or of one of its children, else null.
   */
  private Location locationOf(DefaultMutableTreeNode node) {
    if (node != null && !isLocation(node) && node.getParent() != null) {
      node = (DefaultMutableTreeNode) node.getParent();
    }
    return isLocation(node) ? (Location) node.getUserObject() : null;
  }

  /**
   * The node holding exactly this object, or null.
   */
  private DefaultMutableTreeNode nodeOf(Object userObject) {
    Enumeration e = ((DefaultMutableTreeNode) getModel().getRoot()).breadthFirstEnumeration();
    while (userObject != null && e.hasMoreElements()) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
      if (node.getUserObject() == userObject) {
        return node;
      }
    }
    return null;
  }

  private void expandAll() {
    for (int i = 0; i < getRowCount(); i++) {
      expandRow(i);
    }
  }

  /**
   * Rebuilds the nodes from the district in the current sort order and selects keep, or else the
   * object selected before, when it is still there.
   */
  private void rebuild(Object keep) {
    DefaultMutableTreeNode selected = selectedNode();
    if (keep == null && selected != null) {
      keep = selected.getUserObject();
    }
    ((DistrictTreeModel) getModel()).fill(dis, sortState < 0 ? null : sortState == 3 ? Collections.reverseOrder(comperator) : comperator);
    expandAll();
    DefaultMutableTreeNode node = nodeOf(keep);
    if (node != null) {
      setSelectionPath(new TreePath(node.getPath()));
      scrollPathToVisible(getSelectionPath());
    }
  }

  /**
   * Shows the values of the selected logger (of a logger node or a location node) and announces
   * the selected location, or none.
   */
  public void valueChanged(TreeSelectionEvent evt) {
    AcousticLogger log = getSelectedLogger();
    if (log != null) {
      GuiValueList.getInstance().setPanel(new GuiValueListPanel(log.getMeasuredValuesMap(dis, 1), dis,
          log.getSerialNumber(), log.getDayVersion()));
      GuiChart.getInstance().setPanel(new JAzLoggerChart(log.getMeasuredValuesMap(dis, 1), dis,
          log.getSerialNumber(), log.getDayVersion()));
    } else {
      GuiValueList.getInstance().clearPanel();
      GuiChart.getInstance().clearPanel();
    }
    LocationEventMulticaster.getInstance().selectLocation(new SelectLocationEvent(this, 265987,
        locationOf(selectedNode()), evt.getOldLeadSelectionPath() == null));
  }

  /**
   * Selects the named location of this district, as a click on its map marker asks.
   */
  public void selectLocation(String district, String location) {
    if (dis != null && dis.getName().equals(district)) {
      DefaultMutableTreeNode node = nodeOf(dis.getLocations().get(location));
      if (node != null) {
        setSelectionPath(new TreePath(node.getPath()));
        scrollPathToVisible(getSelectionPath());
      }
    }
  }

  /**
   * The logger of the selected logger node or location node, else null.
   */
  public AcousticLogger getSelectedLogger() {
    DefaultMutableTreeNode node = selectedNode();
    if (isAcousticLogger(node)) {
      return (AcousticLogger) node.getUserObject();
    }
    return isLocation(node) ? ((Location) node.getUserObject()).getAcousticLogger() : null;
  }

  /**
   * All loggers of the tree in display order.
   */
  public Collection<AcousticLogger> getSortedAcousticLogger() {
    List<AcousticLogger> list = new ArrayList<AcousticLogger>();
    Enumeration e = ((DefaultMutableTreeNode) getModel().getRoot()).preorderEnumeration();
    while (e.hasMoreElements()) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
      if (isAcousticLogger(node)) {
        list.add((AcousticLogger) node.getUserObject());
      }
    }
    return list;
  }

  public boolean isAcousticLogger(DefaultMutableTreeNode node) {
    return node != null && node.getUserObject() instanceof AcousticLogger;
  }

  public boolean isLocation(DefaultMutableTreeNode node) {
    return node != null && node.getUserObject() instanceof Location;
  }

  public District getDistrict() {
    return dis;
  }

  /**
   * Sorts by 0 serial number, 1 location name, 2 receive date or 3 leak state (DisTreeComperator);
   * the last descending.
   */
  public void sort(int compareState) {
    comperator.setCompareState(compareState);
    sortState = compareState;
    rebuild(null);
  }

  public void repaintTree() {
    rebuild(null);
  }

  public void repaintTree(District district) {
    this.dis = district;
    rebuild(null);
  }

  /**
   * Takes in loggers and locations that came since; without a selection the value panels are
   * emptied.
   */
  public void updateData() {
    rebuild(null);
    if (getSelectionPath() == null) {
      GuiValueList.getInstance().clearPanel();
      GuiChart.getInstance().clearPanel();
      GuiDetail.getInstance().clearPanel();
    }
  }

  /**
   * Detaches listeners, drag and drop and nodes; the tree is not used again.
   */
  public void clear() {
    removeTreeSelectionListener(this);
    removeMouseListener(popupListener);
    dragSource.recognizer.setComponent(null);
    setDropTarget(null);
    popmen.removeAll();
    ((DefaultMutableTreeNode) getModel().getRoot()).removeAllChildren();
    dis = null;
  }

  /**
   * The logger whose serial number the drag carries, or null.
   */
  private AcousticLogger draggedLogger(Transferable t) {
    try {
      Object data = t.getTransferData(TransferableTreeNode2.NODE_FLAVOR);
      return data instanceof Integer ? dis.getAcousticsLogger().get(data) : null;
    } catch (UnsupportedFlavorException | IOException e) {
      return null;
    }
  }

  /**
   * The location without logger under the point, or null.
   */
  private Location dropLocation(Point p) {
    TreePath path = getPathForLocation(p.x, p.y);
    Object o = path == null ? null : ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
    return o instanceof Location && !((Location) o).hasAcousticLogger() ? (Location) o : null;
  }

  public void dragEnter(DropTargetDragEvent dtde) {
  }

  public void dragExit(DropTargetEvent dte) {
  }

  public void dropActionChanged(DropTargetDragEvent dtde) {
  }

  public void dragOver(DropTargetDragEvent dtde) {
    if (draggedLogger(dtde.getTransferable()) != null && dropLocation(dtde.getLocation()) != null) {
      dtde.acceptDrag(DnDConstants.ACTION_MOVE);
    } else {
      dtde.rejectDrag();
    }
  }

  /**
   * A logger without location dropped on a location without logger is placed there; the location
   * takes its base level and leak colour.
   */
  public void drop(DropTargetDropEvent dtde) {
    AcousticLogger log = draggedLogger(dtde.getTransferable());
    Location loc = dropLocation(dtde.getLocation());
    if (log == null || loc == null) {
      dtde.rejectDrop();
      return;
    }
    dtde.acceptDrop(DnDConstants.ACTION_MOVE);
    PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
    pm.currentTransaction().begin();
    loc.setAcousticLogger(log);
    loc.setBaseLevel(log.getBaseLevel());
    calculateState(loc);
    pm.currentTransaction().commit();
    dtde.dropComplete(true);
    rebuild(loc);
  }

  /**
   * Icon and text per node kind; a location without logger is written in red.
   */
  private class NodeRenderer extends DefaultTreeCellRenderer {

    private ClassLoader cl = getClass().getClassLoader();

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
        boolean leaf, int row, boolean hasFocus) {
      super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
      Object o = ((DefaultMutableTreeNode) value).getUserObject();
      String icon = "images/Districtpure.gif";
      if (o instanceof Location) {
        Location loc = (Location) o;
        setText(loc.getName());
        icon = loc.hasPosition() ? "images/Location.gif" : "images/LocationNoPosition.gif";
        if (!loc.hasAcousticLogger()) {
          setForeground(Color.red);
        }
      } else if (o instanceof AcousticLogger) {
        AcousticLogger log = (AcousticLogger) o;
        setText(log.getSerialNumber() + "  " + log.getInfoText());
        icon = "images/Loggericon.gif";
      } else if (o instanceof Integer) {
        icon = "images/Baselevel.gif";
      }
      setIcon(new ImageIcon(cl.getResource(icon)));
      return this;
    }
  }
}
