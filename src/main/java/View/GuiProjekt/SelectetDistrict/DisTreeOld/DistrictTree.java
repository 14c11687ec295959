/*
 * Shows one district as a Swing tree and lets the user edit the district's locations and acoustic
 * loggers through it. The root holds the district name. Its children are location nodes and
 * loggers not yet placed at a location. A location holds a base-level leaf and at most one logger
 * node. isLocation and isLogger tell node kinds apart only by position, child count and lookups in
 * the district's maps. Selection changes fill or clear the shared value-list and chart panels and
 * send location-selection events. Right-click menu actions change the district inside
 * persistence-manager transactions and then update the tree model to match. The sensitivity radio
 * items store a correction value on the district and recompute location colors.
 */
package View.GuiProjekt.SelectetDistrict.DisTreeOld;

import Model.AcousticLogger;
import Model.District;
import Model.Events.SelectedDistrict.CalculateLocationStateEvent;
import Model.Events.SelectedDistrict.DeleteLocationEvent;
import Model.Events.SelectedDistrict.LocationEventMulticaster;
import Model.Events.SelectedDistrict.SelectLocationEvent;
import Model.Language.LocationTransform;
import Model.Location;
import Model.MeasuredValue;
import Model.Project.CalculateLocationState;
import Model.Properties.ProgramProperties;

import View.GuiChart;
import View.GuiDetail;
import View.GuiProjekt.SelectetDistrict.ErrorLocation.ErrorLocationFrame;
import View.GuiProjekt.ValueList.GuiValueListPanel;
import View.GuiValueList;
import View.Utilities.JAzLoggerChart;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.Autoscroll;
import java.awt.dnd.DnDConstants;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.jdo.JDOHelper;
import javax.jdo.Transaction;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTree;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The tree is its own selection and mouse listener, and supplies autoscroll insets for the drop
 * target created in the main constructor.
 */
public class DistrictTree extends JTree implements TreeSelectionListener, MouseListener, Autoscroll
{
    /**
     * Right-click menu built in the main constructor: title panel, sensitivity submenu, then the
     * four action items; mousePressed shows it.
     */
    private JPopupMenu popmen = new JPopupMenu();
    /**
     * Create-location action, enabled by mousePressed for the root or a logger node.
     */
    private JMenuItem item = new JMenuItem("Standort anlegen");
    /**
     * Delete-location action, enabled only for a location with fewer than two children, so it has
     * no logger attached.
     */
    private JMenuItem item2 = new JMenuItem("Standort löschen");
    /**
     * Delete-logger action, enabled only for a location with exactly two children: its base-level
     * leaf and its logger.
     */
    private JMenuItem item3 = new JMenuItem("Logger löschen");
    /**
     * Correct-logger action, enabled for logger nodes; opens an ErrorLocationFrame for the matched
     * logger.
     */
    private JMenuItem item4 = new JMenuItem("Logger korrigieren");
    /**
     * Submenu holding the six sensitivity radio items.
     */
    private JMenu subeval;
    /**
     * Keeps the radio items mutually exclusive, so selecting one deselects the one selected
     * before.
     */
    private ButtonGroup evalCorrectionGroup;
    /**
     * EvaluationCorrectionListener maps these to stored correction values 0, 4, 8, 12, 16 and 20,
     * from hundred down to fifty.
     */
    private JRadioButtonMenuItem hundred, ninety, eighty, seventy, sixty, fifty;
    /**
     * District shown by the tree; the secondary constructors leave it null.
     */
    private District dis;
    /**
     * Pixel margin added to every autoscroll inset and used as the scroll-up threshold in
     * autoscroll.
     */
    private int margin = 12;
    /**
     * Drag source created in the main constructor for moving tree nodes.
     */
    private TreeDragSource ds;
    private TreeDropTarget dt;

    /**
     * A value of 1 reduces the sensitivity choices in setDayVersion; any other value keeps all
     * six.
     */
    private int dayVersion = 0;

    /**
     * Root of the main constructor's model, with the district name as user object; addElements,
     * repaintTree and updateData attach nodes to this field.
     */
    protected DefaultMutableTreeNode rootNode;
    /**
     * Model used for all structural changes so the view receives insert and remove events.
     */
    protected DefaultTreeModel treeModel;


    /**
     * Order matters: the model must be installed before addElements, the radio items must exist
     * before setDayVersion, and the stored correction is selected only after all listeners are
     * registered. setSelected fires no ActionEvent, so that selection writes nothing back to the
     * district. LocationTransform.updateAllObjects runs last and replaces the texts of every
     * component registered with addItem.
     */
    public DistrictTree(District dis, int dayVersion)
    {
        // Bezirk speichern
        this.dis = dis;
        // Typ zuweisen
        this.dayVersion = dayVersion;

        // Standort und Bezirks Knoten erezuegen
        rootNode = new DefaultMutableTreeNode(dis.getName());

        // Model events from insertNodeInto and removeNodeFromParent keep the view in step with
        // every later change.
        treeModel = new DefaultTreeModel(rootNode);

        this.setModel(treeModel);

        // addObject inserts through getModel(), so this call must come after setModel.
        addElements(dis);

        // Fixed 30-pixel rows; autoscroll works by whole rows.
        this.setRowHeight(30);
        // Anwender darf Schlüssel ändern
        setEditable(true);
        // Renderer setzen
        setCellRenderer(new TreeRenderer());
        // Editor setzen
        setCellEditor(new TreeEditor(this, (DefaultTreeCellRenderer) this.getCellRenderer()));
        // genau einen Knoten selektieren
        this.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // Listener hinzufügen
        addTreeSelectionListener(this);
        // Listener hinzufügen
        addMouseListener(this);
        // Dragn Drop für Standorte
        ds = new TreeDragSource(this, DnDConstants.ACTION_COPY_OR_MOVE);
        // Drop Unterstützung für den Baum setzen
        dt = new TreeDropTarget(this);
        // neues Panel für den Titel erzeugen
        JPanel pan = new JPanel(new FlowLayout(FlowLayout.CENTER));
        // Titel hinzufügen und in Panel setzen
        JLabel label = new JLabel("Einstellungen");
        // Registers the label under a text key so updateAllObjects can replace its text.
        LocationTransform.getInstance().addItem(label, "DistrictTreePopupText");
        pan.add(label);
        // neue Radiobuttons erezugen
        hundred = new JRadioButtonMenuItem("100%");
        ninety = new JRadioButtonMenuItem("90%");
        eighty = new JRadioButtonMenuItem("80%");
        seventy = new JRadioButtonMenuItem("70%");
        sixty = new JRadioButtonMenuItem("60%");
        fifty = new JRadioButtonMenuItem("50%");

        // Radiobuttons in Gruppe hinzufügen
        evalCorrectionGroup = new ButtonGroup();
        // All six items share one group, so only one correction can be selected at a time.
        evalCorrectionGroup.add(hundred);
        evalCorrectionGroup.add(ninety);
        evalCorrectionGroup.add(eighty);
        evalCorrectionGroup.add(seventy);
        evalCorrectionGroup.add(sixty);
        evalCorrectionGroup.add(fifty);

        // neus untermenü mit radioButtons erzeugen
        subeval = new JMenu("Auswertempfindlichkeit");
        // Submenu title is replaced through the same text-key mechanism as the label.
        LocationTransform.getInstance().addItem(subeval, "DistrictTreeEvalCorrect");

        // menüitems in das Menu einfügen
        subeval.add(hundred);
        subeval.add(ninety);
        subeval.add(eighty);
        subeval.add(seventy);
        subeval.add(sixty);
        subeval.add(fifty);

        // Listener erzeugen
        EvaluationCorrectionListener list = new EvaluationCorrectionListener();
        // Listener hinzufügen
        hundred.addActionListener(list);
        // One listener instance serves all six items and tells them apart by the event source.
        ninety.addActionListener(list);
        eighty.addActionListener(list);
        seventy.addActionListener(list);
        sixty.addActionListener(list);
        fifty.addActionListener(list);

        // The four action items are registered for text replacement; their German constructor
        // texts are the defaults.
        LocationTransform.getInstance().addItem(item, "DistrictTreeCreateLocation");
        LocationTransform.getInstance().addItem(item2, "DistrictTreeDeleteLocation");
        LocationTransform.getInstance().addItem(item3, "DistrictTreeDeleteLogger");
        LocationTransform.getInstance().addItem(item4, "DistrictTreeCorectLogger");

        // Runs after the radio items are constructed, because it changes their text and
        // visibility.
        setDayVersion();

        // Handles two selections. With the root selected, it creates an empty location. With a
        // logger node selected, it creates a location, attaches the logger to it and moves the
        // logger node under the new location node.
        item.addActionListener(new ActionListener()
        {
            // Field of the anonymous listener, so it outlives one call; it is reset to false after
            // each recolor.
            boolean flag = false;

            public void actionPerformed(ActionEvent e)
            {
                // selektierten Pfad holen
                TreePath tr = getSelectionPath();
                // Root selected: the new location starts with no logger.
                if(getModel().getRoot() == tr.getLastPathComponent())
                {
                    // Creating the key, adding the location to the map and building the nodes all
                    // happen in one transaction.
                    Transaction tx = ProgramProperties.getInstance().getPersistenceManager().currentTransaction();
                    // PM Transaktion starten
                    tx.begin();
                    // The key is also the location's name and node text, e.g. "Standort 5".
                    String key = checkAndGererateKey();
                    Location loc = new Location(key, getDistrict(), Color.blue);
                    // Standort dem Bezirk hinzufügen
                    getDistrict().getLocations().put(key, loc);

                    // The selection is the root here, so the node is added under the root; true is
                    // passed on as allowsChildren.
                    DefaultMutableTreeNode temp = addObject(key, true);
                    // The base-level leaf becomes child 0; mousePressed and the delete handlers
                    // rely on this layout.
                    addObject(temp, new Integer(loc.getBaseLevel()), false, false);
                    // Every action ends by disabling all four items so that the next right-click
                    // enables only the ones that fit the clicked node.
                    item.setEnabled(false);
                    item2.setEnabled(false);
                    item3.setEnabled(false);
                    item4.setEnabled(false);
                    // Transaktion beenden
                    tx.commit();
                }
                else
                {
                    // Logger selected: a new location is created and the logger is placed at it.
                    if(isLogger((DefaultMutableTreeNode) tr.getLastPathComponent(), null))
                    {
                        Transaction tx = ProgramProperties.getInstance().getPersistenceManager().currentTransaction();
                        tx.begin();
                        String key = checkAndGererateKey();
                        // Standort erzeugen
                        getDistrict().getLocations().put(key, new Location(key, getDistrict(), Color.blue));
                        // Standort holen
                        Location loc = getDistrict().getLocations().get(key);

                        // Finds the district logger whose info text matches the node text and
                        // whose serial matches the node's child 0, e.g. child 0 "4711" matches
                        // serial 4711.
                        for(AcousticLogger log : getDistrict().getAcousticsLogger().values())
                        {
                            // Wenn der Standort noch keinen Logger hat
                            if(!loc.hasAcousticLogger())
                            {
                                // new Integer on the child text throws NumberFormatException
                                // unless the text is an integer; addLogger always writes the
                                // serial there.
                                DefaultMutableTreeNode logger = (DefaultMutableTreeNode) tr.getLastPathComponent();
                                if(log.getInfoText().equals(tr.getLastPathComponent().toString()) && log.getSerialNumber() == (new Integer(logger.getChildAt(0).toString())).intValue())
                                {
                                    // Logger dem Standort hinzugefügen
                                    loc.setAcousticLogger((AcousticLogger) log);
                                    // Standort Soduespegel setzen
                                    loc.setBaseLevel(log.getBaseLevel());
                                    flag = true;
                                    DefaultTreeModel root = (DefaultTreeModel) getModel();
                                    // The new location node goes under the root together with its
                                    // base-level leaf. The existing logger node is then detached
                                    // and appended as child 1, and getLogger reads it from there.
                                    DefaultMutableTreeNode temp = addObject((DefaultMutableTreeNode) getModel().getRoot(), key, true, true);
                                    addObject(temp, new Integer(loc.getBaseLevel()), false, false);
                                    root.removeNodeFromParent(logger);
                                    root.insertNodeInto(logger, temp, temp.getChildCount());
                                    break;
                                }
                            }
                        }
                        // The color is recomputed in a second transaction, only when a logger was
                        // attached, because calculateState reads the logger's day version.
                        tx.commit();
                        if(flag)
                        {
                            tx.begin();
                            // Uses the location's base level, now copied from the logger, and the
                            // district's current correction.
                            loc.setColor(new CalculateLocationState().calculateState(loc, loc.getBaseLevel(), loc.getDistrict().getEvaluationCorrection(), loc.getAcousticLogger().getDayVersion()));
                            tx.commit();
                            flag = false;
                        }
                    }
                    // If the selection is neither root nor logger, the items are still disabled.
                    item.setEnabled(false);
                    item2.setEnabled(false);
                    item3.setEnabled(false);
                    item4.setEnabled(false);
                }
            }
        });

        // Removes the selected location from the district and from the tree. A location with a
        // position first announces its removal through a DeleteLocationEvent.
        item2.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The whole removal runs in one transaction, committed even when no location
                // matched.
                Transaction tx = ProgramProperties.getInstance().getPersistenceManager().currentTransaction();
                tx.begin();
                // selektierter Pfad holen
                TreePath tr = getSelectionPath();
                // root holen
                DefaultTreeModel root = (DefaultTreeModel) getModel();
                // Standort dem Pfad holen
                DefaultMutableTreeNode removeLoc = (DefaultMutableTreeNode) tr.getLastPathComponent();

                // flag is true only when a location with the node's text was found.
                boolean flag = false;

                Location loc = null;
                // Linear search by name; the first location whose name equals the node text is
                // used.
                for(Location tmp : getDistrict().getLocations().values())
                {
                    if(tmp.getName().equals(removeLoc.toString()))
                    {
                        loc = tmp;
                        flag = true;
                        break;
                    }
                }
                if(flag)
                {
                    if(loc.hasPosition())
                    {
                        // The event text is built as position x, a colon and position y, followed
                        // by the district name; these are read before the location leaves the map.
                        LocationEventMulticaster.getInstance().deleteLocationSucceeded(new DeleteLocationEvent(this,
                                                                                                               12496, loc.getPosition().getX() + ":" +
                                                                                                               loc.getPosition().getY(), loc.getDistrict().getName()));
                    }
                    // The map is keyed by name, so removing by loc.getName() drops this location.
                    getDistrict().getLocations().remove(loc.getName());
                    // Wenn es Kinder gibt
                    if(removeLoc.getChildCount() > 0)
                    {
                        // Child 0 is the base-level leaf; item2 is only enabled for locations with
                        // fewer than two children, so no logger node is removed here.
                        root.removeNodeFromParent((DefaultMutableTreeNode) removeLoc.getChildAt(0));
                    }
                    // Standort löschen
                    root.removeNodeFromParent(removeLoc);
                }
                tx.commit();
                item.setEnabled(false);
                item2.setEnabled(false);
                item3.setEnabled(false);
                item4.setEnabled(false);
            }
        });

        // Removes a logger from the district. When it is attached to the selected location, it is
        // first detached from that location.
        item3.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // root holen
                DefaultTreeModel root = (DefaultTreeModel) getModel();
                // Logger dem Pfad holen
                DefaultMutableTreeNode logg = ((DefaultMutableTreeNode) getSelectionPath().getLastPathComponent()).getNextNode().getNextNode();
                // Logger löschen
                Transaction tx = ProgramProperties.getInstance().getPersistenceManager().currentTransaction();
                // One transaction covers the detach, the removal from the map and the node
                // removal.
                tx.begin();
                // logg is reached by two getNextNode steps from the selected location. The first
                // step is its base-level leaf (child 0), the second its logger node (child 1),
                // whose child 0 is the serial.
                for(AcousticLogger l : getDistrict().getAcousticsLogger().values())
                {
                    // The serial is compared as text, so the node's child 0 must equal exactly the
                    // decimal serial.
                    if(l.getInfoText().equals(logg.toString()) && logg.getChildAt(0).toString().equals("" + l.getSerialNumber()))
                    {
                        // The logger has a location in this district, so the selected node is that
                        // location; its text is the key in the location map.
                        if(l.hasLocation(getDistrict()))
                        {
                            DefaultMutableTreeNode loc = (DefaultMutableTreeNode) getSelectionPath().getLastPathComponent();
                            if(getDistrict().getLocations().containsKey(loc.toString()))
                            {
                                Location temp = getDistrict().getLocations().get(loc.toString());
                                // The location is detached first, so it no longer holds the logger
                                // after the map entry is removed.
                                temp.deleteAcousticLogger();

                                // The logger map is keyed by Integer serial; the node is removed
                                // only if the map still held the entry.
                                if(getDistrict().getAcousticsLogger().containsKey(new Integer(l.getSerialNumber())))
                                {
                                    getDistrict().getAcousticsLogger().remove(new Integer(l.getSerialNumber()));
                                    root.removeNodeFromParent(logg);
                                    // The value list and chart are cleared after a logger is
                                    // deleted.
                                    GuiValueList.getInstance().clearPanel();
                                    GuiChart.getInstance().clearPanel();
                                }
                            }
                        }
                        else
                        {
                            // Logger with no location in this district: it is removed from the map
                            // and the tree without any location change.
                            if(getDistrict().getAcousticsLogger().containsKey(new Integer(l.getSerialNumber())))
                            {
                                getDistrict().getAcousticsLogger().remove(new Integer(l.getSerialNumber()));
                                root.removeNodeFromParent(logg);
                                GuiValueList.getInstance().clearPanel();
                                GuiChart.getInstance().clearPanel();
                            }
                        }
                        // Only the first logger with a matching info text and serial is handled.
                        break;
                    }
                }
                tx.commit();
                item.setEnabled(false);
                item2.setEnabled(false);
                item3.setEnabled(false);
                item4.setEnabled(false);
            }
        });

        // Opens an error-correction window for the selected logger node, looked up by info text
        // and serial.
        item4.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // dem selektierten Pfad holen
                DefaultMutableTreeNode logg = (DefaultMutableTreeNode) getSelectionPath().getLastPathComponent();

                // Only nodes with children are handled; a logger node's child 0 is its serial.
                if(logg != null && logg.getChildCount() > 0)
                {
                    DefaultMutableTreeNode log = (DefaultMutableTreeNode) logg.getChildAt(0);

                    if(log != null)
                    {
                        // Parses the serial text written by addLogger; any other text throws
                        // NumberFormatException.
                        int serial = (new Integer(log.toString())).intValue();

                        Transaction tx = ProgramProperties.getInstance().getPersistenceManager().currentTransaction();
                        // The transaction only covers the lookup loop; the frame is created after
                        // commit.
                        tx.begin();
                        AcousticLogger lo = null;
                        for(AcousticLogger tmp : getDistrict().getAcousticsLogger().values())
                        {
                            // lo is set back to null at the end of each pass, so it is non-null
                            // after the loop only when break was reached; an empty map also leaves
                            // it null.
                            lo = tmp;
                            if(lo.getInfoText().equals(logg.toString()))
                            {
                                if(lo.getSerialNumber() == serial)
                                {
                                    break;
                                }
                            }
                            lo = null;
                        }
                        tx.commit();
                        if(lo != null)
                        {
                            // The frame is only constructed; no reference is kept here.
                            ErrorLocationFrame errLoc = new ErrorLocationFrame(lo, getDistrict());
                        }
                    }
                }
                // All items are disabled whether or not a logger was found.
                item.setEnabled(false);
                item2.setEnabled(false);
                item3.setEnabled(false);
                item4.setEnabled(false);
            }
        });

        // Only cancel needs handling, because a cancelled menu runs no action that would disable
        // the items.
        popmen.addPopupMenuListener(new PopupMenuListener()
        {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e)
            {
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
            {
            }

            // Without this, items enabled for one node would stay enabled on the next right-click
            // on a different kind of node.
            public void popupMenuCanceled(PopupMenuEvent e)
            {
                item.setEnabled(false);
                item2.setEnabled(false);
                item3.setEnabled(false);
                item4.setEnabled(false);
            }
        });

        // Anzeigetext hinzufügen
        popmen.add(pan);
        // Two separators between the title panel and the submenu, then the create and delete
        // items, a separator and the logger items.
        popmen.addSeparator();
        popmen.addSeparator();
        // Eingabemenue einfügen
        popmen.add(subeval);
        // Löschmenüeinträge einfügen
        popmen.add(item);
        popmen.add(item2);
        popmen.addSeparator();
        popmen.add(item3);
        popmen.add(item4);
        // menüeinträge als nichtselektiert setzen
        item.setEnabled(false);
        item2.setEnabled(false);
        item3.setEnabled(false);
        item4.setEnabled(false);
        // popmen zum Breich hinzufügen
        this.add(popmen);
        // Aktuelle Auswertempfindlichkeit auswählen
        setEvaluationCorrectionItem(dis.getEvaluationCorrection());
        // alle Texte ersetzen
        LocationTransform.getInstance().updateAllObjects();
    }

    /**
     * With day version 1 only two choices remain: hundred and ninety, with ninety relabelled
     * "50%". The listener still stores 4 for that item, so picking "50%" sets correction 4.
     */
    private void setDayVersion()
    {
        if (this.dayVersion == 1)
        {
            this.ninety.setText("50%");
            this.eighty.setEnabled(false);
            this.eighty.setVisible(false);
            this.seventy.setEnabled(false);
            this.seventy.setVisible(false);
            this.sixty.setEnabled(false);
            this.sixty.setVisible(false);
            this.fifty.setEnabled(false);
            this.fifty.setVisible(false);

        }
    }

    /**
     * These secondary constructors build the tree from the given data with single selection. They
     * set no district, popup, root field or drag support.
     */
    public DistrictTree(Object[] value)
    {
        super(value);
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        addTreeSelectionListener(this);
    }

    public DistrictTree(Hashtable value)
    {
        super(value);
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        addTreeSelectionListener(this);
    }

    public DistrictTree(Vector value)
    {
        super(value);
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        addTreeSelectionListener(this);
    }

    /**
     * Only this secondary constructor also registers the mouse listener, so right-clicks call
     * mousePressed.
     */
    public DistrictTree(TreeModel newModel)
    {
        super(newModel);
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        addTreeSelectionListener(this);
        addMouseListener(this);
    }

    public DistrictTree(TreeNode root)
    {
        super(root);
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        addTreeSelectionListener(this);
    }

    /**
     * Passes the arguments to JTree only; no selection mode or listeners are set.
     */
    public DistrictTree(TreeNode root, boolean asksAllowChildren)
    {
        super(root, asksAllowChildren);
    }

    /**
     * Adds a node under the current selection, or under the root when nothing is selected, and
     * scrolls to it. flag becomes allowsChildren of the new node.
     */
    public DefaultMutableTreeNode addObject(Object child, boolean flag)
    {
        // Pfad
        TreePath paths = this.getSelectionPath();
        // Knotebn zum Pfad
        DefaultMutableTreeNode ourTreeItem = null;
        // No selection means the model root is the parent.
        if(paths == null)
        {
            ourTreeItem = (DefaultMutableTreeNode) this.getModel().getRoot();
        }
        else
        {
            ourTreeItem = (DefaultMutableTreeNode) paths.getLastPathComponent();
        }
        DefaultMutableTreeNode params = null;
        //Knoten hinzufügen die Knoteninformationen verschickt
        return addObject(ourTreeItem, child, true, flag);
    }

    /**
     * The fourth argument is passed to the DefaultMutableTreeNode constructor as allowsChildren,
     * so a true value lets the node take children.
     */
    public DefaultMutableTreeNode addObject(DefaultMutableTreeNode parent, Object child, boolean shouldBeVisible, boolean leaf)
    {
        // neuer Knoten
        DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(child, leaf);
        // A null parent falls back to the model root.
        if(parent == null)
        {
            parent = (DefaultMutableTreeNode) this.getModel().getRoot();
        }
        ((DefaultTreeModel) this.getModel()).insertNodeInto(childNode, parent, parent.getChildCount());
        // Scrolling expands the parents as needed so the new node is shown.
        if(shouldBeVisible)
        {
            scrollPathToVisible(new TreePath(childNode.getPath()));
        }
        // The new node is returned so callers can add children under it.
        return childNode;
    }


    // Zeigt zum selektierten Standort oder Logger die Messwerte an und meldet den gewählten Standort
    public void valueChanged(TreeSelectionEvent evt)
    {

        // Three branches. First: the new lead node is a location or a direct child of one; the
        // matching Location is resolved and a selection event is sent. Second: a logger that sits
        // under the root, since loggers under a location match the first branch through their
        // parent. Third: anything else, which clears the panels and sends a null selection.
        // getSelectionCount is checked first, so a null new lead path is never read.
        if(this.getSelectionCount() > 0
                && (isLocation((DefaultMutableTreeNode) evt.getNewLeadSelectionPath().getLastPathComponent(), null) || isLocation(((DefaultMutableTreeNode) evt.getNewLeadSelectionPath().getLastPathComponent()).getParent(),
                                                                                                                      null)))
        {
            // Both searches leave loc null when no name matches.
            Location loc = null;
            // Iteriere
            Iterator<Location> it = dis.getLocations().values().iterator();
            // The selected node is the location itself, so its own text is the name.
            if(isLocation((DefaultMutableTreeNode) evt.getNewLeadSelectionPath().getLastPathComponent(), null))
            {
                // Iteriere über Standorte
                while(it.hasNext())
                {
                    //Standort
                    loc = it.next();
                    // WEnn selektierter Standort gleich Standortname
                    if(loc.getName().equals(evt.getNewLeadSelectionPath().getLastPathComponent().toString()))
                    {
                        break;
                    }
                    // wenn nicht setze null
                    loc = null;
                }
            }
            else
            {
                // Otherwise the selected node is a child of a location, such as the base-level
                // leaf or the logger node, so the parent's text is the name.
                DefaultMutableTreeNode temp = (DefaultMutableTreeNode) evt.getNewLeadSelectionPath().getLastPathComponent();
                while(it.hasNext())
                {
                    loc = it.next();
                    if(loc.getName().equals(temp.getParent().toString()))
                    {
                        break;
                    }
                    loc = null;
                }
            }
            if(loc != null)
            {
                DefaultMutableTreeNode temp = (DefaultMutableTreeNode) evt.getNewLeadSelectionPath().getLastPathComponent();
                // Panels are filled only for the location node itself (parent is root) or for its
                // logger node; selecting the base-level leaf clears them.
                if(loc.hasAcousticLogger() && (temp.getParent().equals(rootNode) || isLogger(temp, null)))
                {
                    // Both panels receive the measured-value map from getMeasuredValuesMap(dis,
                    // 1), the district, the serial and the logger's day version.
                    GuiValueList.getInstance().setPanel(new GuiValueListPanel(loc.getAcousticLogger().getMeasuredValuesMap(dis, 1),
                                                                              dis,
                                                                              loc.getAcousticLogger().getSerialNumber(),
                                                                              loc.getAcousticLogger().getDayVersion()));
                    GuiChart.getInstance().setPanel(new JAzLoggerChart(loc.getAcousticLogger().getMeasuredValuesMap(dis, 1),
                                                                       dis,
                                                                       loc.getAcousticLogger().getSerialNumber(),
                                                                       loc.getAcousticLogger().getDayVersion()));
                }
                else
                {
                    GuiValueList.getInstance().clearPanel();
                    GuiChart.getInstance().clearPanel();
                }
                // undo is true when there was no previous lead path. This is the case for a first
                // selection and for the event updateData builds.
                boolean undo = false;
                if(evt.getOldLeadSelectionPath() == null)
                {
                    undo = true;
                }
                LocationEventMulticaster.getInstance().selectLocation(new SelectLocationEvent(this, 265987, loc, undo));
            }
        }
        else if(this.getSelectionCount() > 0 && isLogger((DefaultMutableTreeNode) evt.getNewLeadSelectionPath().getLastPathComponent(), null))
        {
            // Root-level logger: matched by info text only, first match wins.
            AcousticLogger log = null;
            Iterator<AcousticLogger> it = dis.getAcousticsLogger().values().iterator();
            while(it.hasNext())
            {
                log = it.next();
                if(log.getInfoText().equals(evt.getNewLeadSelectionPath().getLastPathComponent().toString()))
                {
                    break;
                }
                log = null;
            }
            if(log != null)
            {
                GuiValueList.getInstance().setPanel(new GuiValueListPanel(log.getMeasuredValuesMap(dis, 1),
                                                                          dis,
                                                                          log.getSerialNumber(),
                                                                          log.getDayVersion()));
                GuiChart.getInstance().setPanel(new JAzLoggerChart(log.getMeasuredValuesMap(dis, 1),
                                                                   dis,
                                                                   log.getSerialNumber(),
                                                                   log.getDayVersion()));
                // The logger has a location in this district. The first location that one of its
                // measured values refers to is selected, and the method returns without another
                // event. If none matches, no event is sent at all.
                if(log.hasLocation(this.getDistrict()))
                {
                    boolean flag = false;
                    for(Location l : getDistrict().getLocations().values())
                    {
                        flag = false;
                        // The measured-value scan is repeated for each location until one value's
                        // district is this district and its location is l.
                        for(MeasuredValue v : log.getMeasuredValuesMap(dis, 1).values())
                        {
                            if(v.hasDistrict())
                            {
                                if(v.getDistrict().equals(this.getDistrict()) && v.hasLocation() && v.getLocation().equals(l))
                                {
                                    flag = true;
                                    break;
                                }
                            }
                        }
                        if(flag)
                        {
                            boolean undo = false;
                            if(evt.getOldLeadSelectionPath() == null)
                            {
                                undo = true;
                            }
                            LocationEventMulticaster.getInstance().selectLocation(new SelectLocationEvent(this, 265987, l, undo));
                            break;
                        }
                    }
                    return;
                }
                else
                {
                    boolean undo = false;
                    if(evt.getOldLeadSelectionPath() == null)
                    {
                        undo = true;
                    }
                    // A logger without a location in this district sends a null location, so
                    // listeners see no location selected.
                    LocationEventMulticaster.getInstance().selectLocation(new SelectLocationEvent(this, 265987, null, undo));
                }
            }
        }
        else
        {
            // Root, detail nodes and unmatched nodes: panels cleared and a null location sent.
            GuiValueList.getInstance().clearPanel();
            GuiChart.getInstance().clearPanel();
            boolean undo = false;
            if(evt.getOldLeadSelectionPath() == null)
            {
                undo = true;
            }
            LocationEventMulticaster.getInstance().selectLocation(new SelectLocationEvent(this, 265987, null, undo));
        }
    }

    public void mouseClicked(MouseEvent e)
    {
    }

    // Rechtsklick: passende Menüeinträge freischalten und Popup anzeigen
    public void mousePressed(MouseEvent e)
    {
        // Any press first selects the row under the cursor, so the popup actions read that row as
        // the selection.
        int button = e.getModifiers();
        int i = this.getRowForLocation(e.getX(), e.getY());
        this.setSelectionRow(i);

        // The popup needs exactly the right-button modifier, a selection and a path of at most two
        // nodes, meaning the root or one of its direct children. Loggers nested under a location
        // never get the menu.
        if((button == MouseEvent.BUTTON3_MASK) && (this.getSelectionCount() > 0) && (this.getPathForRow(i).getPathCount() <= 2))
        {
            // Location with exactly two children, its base-level leaf and its logger:
            // delete-logger applies.
            if(isLocation(this.getSelectionPath().getLastPathComponent(), null) && !((DefaultMutableTreeNode) this.getSelectionPath().getLastPathComponent()).isLeaf() &&
               ((DefaultMutableTreeNode) this.getSelectionPath().getLastPathComponent()).getChildCount() == 2)
            {
                item3.setEnabled(true);
            }
            // Location with fewer than two children, so no logger: delete-location applies.
            if(isLocation(this.getSelectionPath().getLastPathComponent(), null) &&
               ((DefaultMutableTreeNode) this.getSelectionPath().getLastPathComponent()).getChildCount() < 2)
            {
                item2.setEnabled(true);
            }
            // Root or root-level logger: create-location applies, and the handler branches on
            // which one it is.
            if(isDistrict((DefaultMutableTreeNode) this.getSelectionPath().getLastPathComponent()) || isLogger(this.getSelectionPath().getLastPathComponent(), null))
            {
                item.setEnabled(true);
            }
            if(isLogger(this.getSelectionPath().getLastPathComponent(), null))
            {
                item4.setEnabled(true);
            }
            // The menu opens at the click point even when no item was enabled, e.g. on a
            // detail-free node.
            popmen.show(this, e.getX(), e.getY());
        }
    }

    public void mouseReleased(MouseEvent e)
    {
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    /**
     * Searches only the root's direct children and returns the first location node with this text,
     * or null.
     */
    private DefaultMutableTreeNode getLocation(String loc)
    {
        DefaultMutableTreeNode temp = ((DefaultMutableTreeNode) this.getModel().getRoot());
        for(int i = 0; i < temp.getChildCount(); i++)
        {
            if(temp.getChildAt(i).toString().equals(loc) && isLocation(temp.getChildAt(i), null))
            {
                return (DefaultMutableTreeNode) temp.getChildAt(i);
            }
        }
        return null;
    }


    /**
     * Fills the tree from the district. Locations are added first, sorted by Location's natural
     * order, each with its base-level leaf. Then each logger is added under the location its
     * measured values name, or under the root.
     */
    private void addElements(District district)
    {
        // Reads the locations from the dis field rather than the parameter; the main constructor
        // and repaintTree pass that same field.
        ArrayList<Location> list = new ArrayList<Location>(dis.getLocations().values());
        Collections.sort(list);
        DefaultMutableTreeNode temp;
        for(Location loc : list)
        {
            temp = addObject(addObject(rootNode, loc.getName(), true, true), new Integer(loc.getBaseLevel()), false, false);
        }
        DefaultMutableTreeNode temp2 = null;
        // Locations already exist at this point, so getLocation can find the node for each placed
        // logger.
        for(AcousticLogger log : district.getAcousticsLogger().values())
        {
            temp2 = null;
            if(log.hasLocation(district))
            {
                // temp2 is overwritten on every matching value, so the last matching value
                // decides. If that value's location has no node, temp2 is null again.
                for(MeasuredValue val : log.getMeasuredValuesMap(district, 1).values())
                {
                    if(val.hasDistrict())
                    {
                        if(val.getDistrict().equals(district) && val.hasLocation())
                        {
                            temp2 = getLocation(val.getLocation().getName());
                        }
                    }
                }
                // A logger with a location but no matching location node is still placed under the
                // root, but not scrolled to.
                if(temp2 != null)
                {
                    addLogger(log, temp2, false);
                }
                else
                {
                    addLogger(log, rootNode, false);
                }
            }
            else
            {
                // Loggers without a location in this district go under the root and are scrolled
                // into view.
                addLogger(log, rootNode, true);
            }
        }
    }


    /**
     * Adds a logger node with the info text as user object and exactly eleven children, in fixed
     * order. 0 serial, 1 receiver date and time, 2 logger time, 3 leak status, 4 reinforcement
     * status, 5 days since 2000, 6 current high, 7 current low, 8 base level, 9 validity, 10
     * "weitere Bezirke" with the assigned districts below it. isLogger and isLocation depend on
     * this count of eleven.
     */
    private void addLogger(AcousticLogger log, DefaultMutableTreeNode temp, boolean visible)
    {
        // true lets the logger node take children; visible only controls scrolling to this node.
        DefaultMutableTreeNode log2 = addObject(temp, log.getInfoText(), visible, true);

        DefaultTreeModel root = (DefaultTreeModel) this.getModel();

        addObject(log2, new String("" + log.getSerialNumber()), false, false);
        // A missing receiver time is shown as "0" so child 1 always exists and the indices stay
        // fixed.
        if(log.getDateTimeReciver() != null)
        {
            // Formats use the default locale, with a default date and a short time.
            DateFormat df = DateFormat.getDateTimeInstance(DateFormat.DEFAULT, DateFormat.SHORT);
            addObject(log2, new String("" + df.format(log.getDateTimeReciver())), false, false);
        }
        else
        {
            addObject(log2, new String("0"), false, false);
        }
        // Only the time of day is shown for the logger time; a missing value becomes "Datum
        // Logger: 0".
        if(log.getTimeLogger() != null)
        {
            DateFormat df = DateFormat.getTimeInstance(DateFormat.SHORT);
            addObject(log2, new String("Datum Logger: " + df.format(log.getTimeLogger())), false, false);
        }
        else
        {
            addObject(log2, new String("Datum Logger: 0"), false, false);
        }
        addObject(log2, new String("Status Leck: " + log.getStatusLeak()), false, false);
        addObject(log2, new String("Status Verstärkung: " + log.getStatusReinforcement()), false, false);
        addObject(log2, new String("Tage seit 2000: " + log.getDaysSince2000()), false, false);
        addObject(log2, new String("" + log.getCurrentHigh()), false, false);
        addObject(log2, new String("" + log.getCurrentLow()), false, false);
        addObject(log2, new String("" + log.getBaseLevel()), false, false);
        addObject(log2, new String("" + log.isValid()), false, false);
        // The only detail node that can take children, so the assigned district names can be added
        // under it.
        addObject(log2, new String("weitere Bezirke"), false, true);
        // Index 10 is the node just added, because exactly ten children come before it.
        DefaultMutableTreeNode temp2 = (DefaultMutableTreeNode) root.getChild(log2, 10);
        String[] dis = log.getAssignedDistricts();
        // A null list leaves the "weitere Bezirke" node without children.
        if(dis != null)
        {
            for(int i = 0; i < dis.length; i++)
            {
                addObject(temp2, dis[i], false, false);
            }
        }
    }

    /**
     * Returns true when the logger has a location in this district, without checking the tree.
     * Otherwise it scans the root-level logger nodes for a matching serial. updateData uses it to
     * avoid adding a logger twice.
     */
    public boolean hasLogger(AcousticLogger log)
    {
        if(log.hasLocation(getDistrict()))
        {
            return true;
        }
        DefaultMutableTreeNode root = ((DefaultMutableTreeNode) this.getModel().getRoot());
        for(int i = 0; i < root.getChildCount(); i++)
        {
            if(isLogger(root.getChildAt(i), null))
            {
                // Serial compared as an int parsed from the logger node's child 0.
                if(log.getSerialNumber() == (new Integer(root.getChildAt(i).getChildAt(0).toString())).intValue())
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Finds the logger node for a serial. For each location with more than one child it checks
     * child 1's child 0. For each root-level logger it checks its own child 0. Example: id 4711
     * returns child 1 of a location whose child 1 has child 0 "4711"; no match gives null.
     */
    public DefaultMutableTreeNode getLogger(int id)
    {
        DefaultMutableTreeNode root = ((DefaultMutableTreeNode) this.getModel().getRoot());
        for(int i = 0; i < root.getChildCount(); i++)
        {
            if(isLocation(root.getChildAt(i), null))
            {
                if(root.getChildAt(i).getChildCount() > 1)
                {
                    if(((new Integer(root.getChildAt(i).getChildAt(1).getChildAt(0).toString())).intValue()) == id)
                    {
                        return (DefaultMutableTreeNode) root.getChildAt(i).getChildAt(1);
                    }
                }
            }
            else if(isLogger(root.getChildAt(i), null))
            {
                if(((new Integer(root.getChildAt(i).getChildAt(0).toString())).intValue()) == id)
                {
                    return (DefaultMutableTreeNode) root.getChildAt(i);
                }
            }
        }
        return null;
    }

    /**
     * Methode für alte Baum
     */
    public void repaintTree()
    {
        // Removals bypass the model's events, so updateUI is called after clearing and again after
        // rebuilding so the view reloads the structure. Expansion state is not restored.
        removeNodeChildren(rootNode);
        updateUI();
        addElements(dis);
        updateUI();
    }

    /**
     * Empties a subtree directly on the nodes, starting at the last child. A child with children
     * is emptied by recursion first; on the next pass it is a leaf and is removed. Example: root
     * with location L holding two leaves removes both leaves, then L.
     */
    private void removeNodeChildren(DefaultMutableTreeNode node)
    {
        DefaultMutableTreeNode child = null;

        while(node.getChildCount() > 0)
        {
            child = (DefaultMutableTreeNode) node.getLastChild();
            if(child.isLeaf())
            {
                child.removeFromParent();
            }
            else
            {
                removeNodeChildren(child);
            }
        }
    }

    /**
     * Fügt neue Logger dem Baum hinzu und aktualisiert die Anzeige
     */
    public void updateData()
    {
        // Adds each district logger not yet shown to the root. Loggers that have a location are
        // skipped by hasLogger even if they are not in the tree.
        for(AcousticLogger log : dis.getAcousticsLogger().values())
        {
            if(!hasLogger(log))
            {
                addLogger(log, rootNode, true);
            }
        }
        if(getSelectionPath() != null)
        {
            // Replays the current selection as a new event with no old lead path, so valueChanged
            // refreshes the panels and sends an event with undo true.
            this.valueChanged(new TreeSelectionEvent(this, getSelectionPath(), true, null, getSelectionPath()));
        }
        else
        {
            // With no selection all three shared panels are cleared, including the detail panel.
            GuiValueList.getInstance().clearPanel();
            GuiChart.getInstance().clearPanel();
            GuiDetail.getInstance().clearPanel();
        }
    }

    public District getDistrict()
    {
        return dis;
    }

    /**
     * The viewport is this tree's parent, so the offsets are in tree coordinates. Example: tree at
     * y -100 in a viewport at y 0 gives a top inset of 0 + 100 + 12 = 112, the visible top edge
     * plus the margin.
     */
    public Insets getAutoscrollInsets()
    {
        Rectangle r = this.getBounds();
        Rectangle outer = this.getParent().getBounds();
        // Each side is the distance from the tree edge to the visible edge, plus margin.
        return new Insets(outer.y - r.y + margin,
                          outer.x - r.x + margin,
                          r.height - outer.height - outer.y + r.y + margin,
                          r.width - outer.width - outer.x + r.x + margin);
    }

    /**
     * pt.y + r.y converts the cursor to the parent's coordinates. Within margin of the visible
     * top, the row above the cursor row is scrolled to; elsewhere, the row below. Example: cursor
     * over row 5 near the top scrolls row 4 into view, and over the last row nothing moves
     * further.
     */
    public void autoscroll(Point pt)
    {
        int row = this.getRowForLocation(pt.x, pt.y);
        Rectangle r = this.getBounds();
        if((pt.y + r.y) <= margin)
        {//Needs to scroll up
            //Line up to the row the cursor is over
            row = row < 1 ? 0 : row - 1;
        }
        else
        { //Needs to scroll down
            // Off any row, getRowForLocation gives -1, so this branch scrolls to row 0.
            row = row < this.getRowCount() - 1 ? row + 1 : row;
        }
        this.scrollRowToVisible(row);
    }

    private DistrictTree getTree()
    {
        return this;
    }

    /**
     * Accepts either a node as first argument or a String with the node as second. Both forms
     * require a node that is not a leaf, has at least eleven children, sits under the root or a
     * location, and has a child 0 whose integer value equals some district logger's serial.
     */
    private boolean isLogger(Object paths, DefaultMutableTreeNode node)
    {
        boolean flag = false;
        DefaultMutableTreeNode path = null;
        if(paths instanceof DefaultMutableTreeNode)
        {
            path = (DefaultMutableTreeNode) paths;
            // Eleven is the child count addLogger always creates, and it separates logger nodes
            // from locations, which have fewer than eleven.
            if(!path.isLeaf() && path.getChildCount() >= 11 && (getModel().getRoot().equals(path.getParent()) || isLocation(path.getParent(), null)))
            {
                for(AcousticLogger log : this.getDistrict().getAcousticsLogger().values())
                {
                    // Child 0 text is parsed with new Integer and throws NumberFormatException if
                    // it is not an integer.
                    if(log.getSerialNumber() == (new Integer(path.getChildAt(0).toString())).intValue())
                    {
                        flag = true;
                        break;
                    }
                }
            }
        }
        // The String form reads everything from node, so node must not be null; the string itself
        // is not used.
        if(paths instanceof String)
        {
            if(!node.isLeaf() && node.getChildCount() >= 11 && (getModel().getRoot().equals(node.getParent()) ||
                                                                isLocation(node.getParent().toString(),
                                                                           (DefaultMutableTreeNode) node.getParent())))
            {
                for(AcousticLogger log : this.getDistrict().getAcousticsLogger().values())
                {
                    if(log.getSerialNumber() == (new Integer(node.getChildAt(0).toString())).intValue())
                    {
                        flag = true;
                        break;
                    }
                }
            }
        }
        if(flag)
        {
            return true;
        }
        return false;
    }

    /**
     * A location node is a direct child of the root, has its text as a key in the district's
     * location map and has fewer than eleven children. Example: "Standort 3" with base-level leaf
     * and logger has two children and counts; a root-level logger whose text happens to equal a
     * location name has eleven and does not.
     */
    private boolean isLocation(Object paths, DefaultMutableTreeNode node)
    {
        DefaultMutableTreeNode path = null;
        if(paths instanceof DefaultMutableTreeNode)
        {
            path = (DefaultMutableTreeNode) paths;
            // Any other node, including the root whose parent is null, falls through to false.
            if(getModel().getRoot().equals(path.getParent()))
            {
                if(getDistrict().getLocations().containsKey(paths.toString()) && path.getChildCount() < 11)
                {
                    return true;
                }
                return false;
            }
        }
        // String form: the string is the key looked up and node supplies parent and child count,
        // so node must not be null.
        if(paths instanceof String)
        {
            if(getModel().getRoot().equals(node.getParent()))
            {
                if(getDistrict().getLocations().containsKey(paths.toString()) && node.getChildCount() < 11)
                {
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * The root node counts as the district node.
     */
    private boolean isDistrict(DefaultMutableTreeNode path)
    {
        if(path.isRoot())
        {
            return true;
        }
        return false;
    }

    private boolean isDruloMeasurement(DefaultMutableTreeNode path)
    {
        /********************************************************************************
         * TODO
         * Muss noch implementiert werden
         ********************************************************************************/
        return false;
    }

    /**
     * Steps of 4 per 10 %, as EvaluationCorrectionListener stores them, for example 12 selects
     * 70 %. Zero and any other value select 100 %.
     */
    private void setEvaluationCorrectionItem(int ev)
    {
        // The ButtonGroup clears the previous selection, so exactly one item ends up selected.
        switch(ev)
        {
            case 20: fifty.setSelected(true);
                break;
            case 16: sixty.setSelected(true);
                break;
            case 12: seventy.setSelected(true);
                break;
            case 8: eighty.setSelected(true);
                break;
            case 4: ninety.setSelected(true);
                break;
            case 0: hundred.setSelected(true);
                break;
            default: hundred.setSelected(true);
                break;
        }
    }

    /**
     * Builds "Standort " plus the district's incremented counter and keeps incrementing until the
     * key is not in the location map. Example: counter gives 3, "Standort 3" exists, next try
     * "Standort 4" is free and is returned. Each call uses up at least one counter value.
     */
    private String checkAndGererateKey()
    {
        // neuer Schlüssen Standort numnmer hinzufügen zum Bezirk
        String key = "Standort " + getDistrict().incrementNumCreateedLocations();
        // Key ist nicht eindeutig
        boolean same;
        do
        {
            // Booleanvariabe setzen
            same = false;
            // Wenn Standorte vorhanden
            if(!getDistrict().getLocations().isEmpty())
            {
                // Wenn Standortliste den Schlüssel enthält
                if(getDistrict().getLocations().containsKey(key))
                {
                    // A taken key sets same so the loop tries the next number.
                    same = true;
                    // Standort Key setzen
                    key = "Standort " + getDistrict().incrementNumCreateedLocations();
                }
            }
        }
        // Solange der Schlüssel bereits vergeben ist
        while(same);
        return key;
    }

    /**
     * Breadth-first search from root; returns the first node whose user object's text equals text,
     * or null when the search is exhausted.
     */
    private DefaultMutableTreeNode getNode(DefaultMutableTreeNode root, String text)
    {
        DefaultMutableTreeNode child = null;
        // Iterator für DistrikKnoten
        Enumeration node = root.breadthFirstEnumeration();

        while(node.hasMoreElements())
        {
            child = (DefaultMutableTreeNode) node.nextElement();
            // Breadth-first order means nodes nearer the root win over deeper nodes with the same
            // text.
            if(text.equals(child.getUserObject().toString()))
            {
                break;
            }
            // child erneut auf null setzen
            child = null;
        }
        return child;
    }

    /**
     * Returns the logger for the selected node: for a logger node the logger found by info text,
     * for a location its attached logger or null. The root, other nodes and an empty selection
     * give null.
     */
    public AcousticLogger getSelectedLogger()
    {
        TreePath p = getSelectionPath();
        if(p != null)
        {
            if(!p.getLastPathComponent().equals(getModel().getRoot()))
            {
                DefaultMutableTreeNode temp = (DefaultMutableTreeNode) p.getLastPathComponent();
                if(isLogger(temp, null))
                {
                    AcousticLogger log = null;
                    Iterator<AcousticLogger> it = dis.getAcousticsLogger().values().iterator();
                    while(it.hasNext())
                    {
                        log = it.next();
                        // String.equals with the user object works because addLogger stores the
                        // info text string itself.
                        if(log.getInfoText().equals(temp.getUserObject()))
                        {
                            break;
                        }
                    }
                    return log;
                }
                else if(isLocation(temp, null))
                {
                    Location loc = null;
                    Iterator<Location> it = dis.getLocations().values().iterator();
                    while(it.hasNext())
                    {
                        loc = it.next();
                        // Location nodes store the name string as user object, so this compares
                        // name to name.
                        if(loc.getName().equals(temp.getUserObject()))
                        {
                            break;
                        }
                    }
                    if(loc != null)
                    {
                        AcousticLogger log = null;
                        if(loc.hasAcousticLogger())
                        {
                            log = loc.getAcousticLogger();
                        }
                        return log;
                    }
                    return null;
                }
                return null;
            }
            return null;
        }
        return null;
    }

    /**
     * Innere Klasse für Einstellung der Auswertempfiendlichkeit
     */
    private class EvaluationCorrectionListener implements ActionListener
    {
        /**
         * Each item writes its correction value in its own transaction, 0 for hundred up to 20 for
         * fifty. The district's objects are then marked dirty and the location colors recomputed,
         * each step with its own begin and commit.
         */
        public void actionPerformed(ActionEvent evt)
        {
            if(evt.getSource() == hundred)
            {
                ProgramProperties.getInstance().getPersistenceManager().currentTransaction().begin();
                dis.setEvaluationCorrection(0);
                ProgramProperties.getInstance().getPersistenceManager().currentTransaction().commit();
                // Runs after the correction is committed so the following steps read the new
                // value.
                propagateDirty(dis);
                calculateLeakState(dis);
            }
            if(evt.getSource() == ninety)
            {
                ProgramProperties.getInstance().getPersistenceManager().currentTransaction().begin();
                dis.setEvaluationCorrection(4);
                ProgramProperties.getInstance().getPersistenceManager().currentTransaction().commit();
                propagateDirty(dis);
                calculateLeakState(dis);
            }
            if(evt.getSource() == eighty)
            {
                ProgramProperties.getInstance().getPersistenceManager().currentTransaction().begin();
                dis.setEvaluationCorrection(8);
                ProgramProperties.getInstance().getPersistenceManager().currentTransaction().commit();
                propagateDirty(dis);
                calculateLeakState(dis);
            }
            if(evt.getSource() == seventy)
            {
                ProgramProperties.getInstance().getPersistenceManager().currentTransaction().begin();
                dis.setEvaluationCorrection(12);
                ProgramProperties.getInstance().getPersistenceManager().currentTransaction().commit();
                propagateDirty(dis);
                calculateLeakState(dis);
            }
            if(evt.getSource() == sixty)
            {
                ProgramProperties.getInstance().getPersistenceManager().currentTransaction().begin();
                dis.setEvaluationCorrection(16);
                ProgramProperties.getInstance().getPersistenceManager().currentTransaction().commit();
                propagateDirty(dis);
                calculateLeakState(dis);
            }
            if(evt.getSource() == fifty)
            {
                ProgramProperties.getInstance().getPersistenceManager().currentTransaction().begin();
                dis.setEvaluationCorrection(20);
                ProgramProperties.getInstance().getPersistenceManager().currentTransaction().commit();
                propagateDirty(dis);
                calculateLeakState(dis);
            }
            // The radio click also resets the four action items, like every other menu action.
            item.setEnabled(false);
            item2.setEnabled(false);
            item3.setEnabled(false);
            item4.setEnabled(false);
        }

        /**
         * Marks the evaluationCorrection field dirty on the district reached through each location
         * and through each measured value of each logger, then calls refreshAll and commits.
         */
        private void propagateDirty(District dis)
        {
            ProgramProperties.getInstance().getPersistenceManager().currentTransaction().begin();
            for(Location loc : dis.getLocations().values())
            {
                // JDOHelper.makeDirty flags the named field of a persistent instance as changed
                // within the current transaction.
                JDOHelper.makeDirty(loc.getDistrict(), "evaluationCorrection");
            }

            Iterator<AcousticLogger> logIter = dis.getAcousticsLogger().values().iterator();
            while(logIter.hasNext())
            {
                AcousticLogger temp = logIter.next();
                // Measured values come from getMeasuredValuesMap(dis, 1), the same call the panels
                // use.
                for(MeasuredValue val : temp.getMeasuredValuesMap(dis, 1).values())
                {
                    JDOHelper.makeDirty(val.getDistrict(), "evaluationCorrection");

                }
            }
            ProgramProperties.getInstance().getPersistenceManager().refreshAll();
            ProgramProperties.getInstance().getPersistenceManager().currentTransaction().commit();
        }


        /**
         * Recomputes the color of each location that has both a logger and a position, using the
         * district's new correction. A CalculateLocationStateEvent is sent for each whose color
         * was null before or has changed.
         */
        private void calculateLeakState(District dis)
        {
            ProgramProperties.getInstance().getPersistenceManager().currentTransaction().begin();
            for(Location temp : dis.getLocations().values())
            {
                // Locations without a logger or position keep their color and send no event.
                if(temp.hasAcousticLogger() && temp.hasPosition())
                {
                    // Farbe holen
                    Color oldColor = temp.getColor();
                    // Farbe neu berrechnen
                    temp.setColor(new CalculateLocationState().calculateState(temp,
                                                                              temp.getBaseLevel(),
                                                                              dis.getEvaluationCorrection(), temp.getAcousticLogger().getDayVersion()));

                    // vorige Farbe ist Null
                    if(oldColor == null)
                    {
                        // A previous null color always counts as changed; continue skips the
                        // equals check, which needs a non-null color.
                        LocationEventMulticaster.getInstance().calculateLocationState(new CalculateLocationStateEvent(this, 65978, temp));
                        continue;
                    }
                    // Farbe ist nicht gleich
                    if(!oldColor.equals(temp.getColor()))
                    {
                        // An unchanged color sends no event, e.g. a location that stays blue after
                        // the correction change.
                        LocationEventMulticaster.getInstance().calculateLocationState(new CalculateLocationStateEvent(this, 65978, temp));
                    }
                }
            }
            // All recolors share one transaction, committed after the loop.
            ProgramProperties.getInstance().getPersistenceManager().currentTransaction().commit();
        }
    }


}
