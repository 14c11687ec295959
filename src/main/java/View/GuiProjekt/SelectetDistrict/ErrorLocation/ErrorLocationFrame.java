/*
 * Shows a window for merging the locations of one district that are tied to one acoustic logger.
 * The left tree lists every such location found by a JDO query, and the user moves one of them
 * into the right tree with the arrow buttons; commit is enabled only while one is there. On
 * commit, clearLocation keeps that location, moves the measured values of the others onto it and
 * deletes the others, then GuiSelectedDistrict repaints its tree and the window closes. locMap and
 * locList, filled by getLocations, carry the loaded locations from loading to committing.
 */
package View.GuiProjekt.SelectetDistrict.ErrorLocation;

import Model.AcousticLogger;
import Model.District;
import Model.Language.LocationTransform;
import Model.Location;
import Model.MeasuredValue;
import Model.Properties.ProgramProperties;

import View.GuiSelectedDistrict;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;

import javax.jdo.JDOHelper;
import javax.jdo.PersistenceManager;
import javax.jdo.Query;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultMutableTreeNode;

public class ErrorLocationFrame extends JFrame implements ActionListener
{
    /**
     * Both trees start with a root named by the logger's serial number; the right one holds the
     * location chosen to keep, at most one at a time.
     */
    private ErrorTree   leftTree;
    private ErrorTree   rightTree;
    private JPanel      leftPanel;                                                                          
    private JPanel      rightPanel;
    private JPanel      buttonPanel;                                                                        // Panel mit den Buttons
    private JButton     close;                                                                              // Schliesst das Frame            
    private JButton     commit;                                                                             // Uebernimmt die Aenderung an der Location
    /**
     * hin moves the selected location from left to right, her moves it back.
     */
    private JButton     hin;
    private JButton     her;
    /**
     * Maps each location name to the last location loaded under that name; clearLocation picks the
     * kept location from here.
     */
    private HashMap     locMap = new HashMap();
    private ArrayList   locList = new ArrayList();                                                          // Alle Locations, auch bei gleichem Namen
    private AcousticLogger logger;
    private District    district;
    private int         sizex  = 300;                                                                       // Breite des Frames
    private int         sizey  = 300;
    
    /**
     * Any exception from jbInit is logged when a logger is configured, and the half built frame
     * is disposed.
     */
    public ErrorLocationFrame(AcousticLogger logger, District district) throws HeadlessException
    {
        this.logger   = logger; 
        this.district = district; 
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
			if(ProgramProperties.getInstance().getLogger() != null){
				ProgramProperties.getInstance().getLogger().log(Level.ALL,"ErrorLocationFrame ErrorLocationFrame Methode",e);
			}
			dispose();
        }
    }

    private void jbInit() throws Exception
    {
        leftPanel = new JPanel(new BorderLayout());
        // With asksAllowsChildren true, nodes added with allowsChildren false are drawn as leaves.
        // Without a logger the root shows a fixed message and the tree stays empty, since
        // getLocations is then skipped.
        if (logger != null) leftTree = new ErrorTree(new DefaultMutableTreeNode(
                                            new Integer(logger.
                                                    getSerialNumber()).
                                                        toString()),true);
		else                leftTree = new ErrorTree(new DefaultMutableTreeNode("Kein Logger Verfügbar"),false);                                        
        JScrollPane jsp        = new JScrollPane();
        jsp.getViewport().add(leftTree);
        leftPanel.add(jsp,BorderLayout.CENTER);
        TitledBorder leftPanelBorder = BorderFactory.createTitledBorder("Vorhanden");
        // The German title is the initial text; the border is registered with LocationTransform
        // under its key before it is set on the panel.
        LocationTransform.getInstance().addItem(leftPanelBorder, "ErrorLocationFrameLeftBorder");
        LocationTransform.getInstance().updateLastObject();
        leftPanel.setBorder(leftPanelBorder);
        
        rightPanel = new JPanel(new BorderLayout());
        if (logger != null) rightTree = new ErrorTree(new DefaultMutableTreeNode(
                                            new Integer(logger.
                                                    getSerialNumber()).
                                                        toString()),true);
        else                rightTree = new ErrorTree(new DefaultMutableTreeNode("Kein Logger Verfügbar"),false);
        JScrollPane jsp1       = new JScrollPane();
        jsp1.getViewport().add(rightTree);
        rightPanel.add(jsp1,BorderLayout.CENTER);
        TitledBorder rightPanelBorder = BorderFactory.createTitledBorder("Hinzufügen");
        LocationTransform.getInstance().addItem(rightPanelBorder, "ErrorLocationFrameRightBorder");
        LocationTransform.getInstance().updateLastObject();
        rightPanel.setBorder(rightPanelBorder); 
  
        hin = new JButton(">");
        her = new JButton("<");
        
        // Both arrows use the same constraints; gridwidth REMAINDER ends the row after each one,
        // so they stack vertically.
        JPanel arrowPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(5,5,5,5);
        gbc.weightx = 1;
        gbc.gridheight = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        arrowPanel.add(hin,gbc);
        gbc.insets = new Insets(5,5,5,5);
        gbc.weightx = 1;
        gbc.gridheight = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        arrowPanel.add(her,gbc);
        
        // The three panels share one row: gridwidths 17 and 10 leave the row open and REMAINDER
        // closes it after the right panel. Weights of 1, 0.1 and 1 give the trees most of any
        // extra width.
        JPanel mainPanel = new JPanel(new GridBagLayout());
        gbc  = new GridBagConstraints();
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.gridheight = 1;
        gbc.gridwidth = 17;
        gbc.fill = GridBagConstraints.BOTH;
        mainPanel.add(leftPanel,gbc);
        gbc.weightx = 0.1;
        gbc.weighty = 0;
        gbc.gridheight = 1;
        gbc.gridwidth = 10;
        gbc.fill = GridBagConstraints.BOTH;
        mainPanel.add(arrowPanel,gbc);
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.gridheight = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.BOTH;
        mainPanel.add(rightPanel,gbc);

        buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        close       = new JButton("Schließen");
        LocationTransform.getInstance().addItem(close, "ErrorLocationFrameCloseButton");
        LocationTransform.getInstance().updateLastObject();   
        commit      = new JButton("Übernehmen");
        LocationTransform.getInstance().addItem(commit, "ErrorLocationFrameCommitButton");
        LocationTransform.getInstance().updateLastObject();
        buttonPanel.add(commit);
        buttonPanel.add(close);
        
        this.setLayout(new BorderLayout());
        this.getContentPane().add(buttonPanel,BorderLayout.SOUTH);
        this.getContentPane().add(mainPanel,BorderLayout.CENTER);
        
        close.addActionListener(this);
        commit.addActionListener(this);
        her.addActionListener(this);
        hin.addActionListener(this);
        
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(sizex,sizey);
        // Centers the window: on a 1920 by 1080 screen it is placed at 960 - 150 = 810 and 540 -
        // 150 = 390.
        setLocation((Toolkit.getDefaultToolkit().getScreenSize()).width / 2 - sizex / 2,
                    (Toolkit.getDefaultToolkit().getScreenSize()).height / 2 - sizey / 2);      
        
        // Locations are loaded only when both a logger and a district are given; otherwise the
        // left tree keeps just its root.
        if ((logger != null) && (district != null))
            this.getLocations(logger,district);
        
        // Nothing has been moved yet, so commit and the back arrow start disabled while hin stays
        // enabled.
        commit.setEnabled(false);
        her.setEnabled(false);
        
        setVisible(true);
    }
    
    private void getLocations(AcousticLogger logger, District district) 
    {
        // execute binds the named parameters :pup and :ttl in order, so the district must be
        // passed before the logger.
        Query q = ProgramProperties.getInstance().getPersistenceManager().newQuery(Location.class, "district == :pup && acousticLogger ==  :ttl");
        Collection result = (Collection) q.execute(district,logger);
        Iterator iter = result.iterator();
        Location loc = null;
        while (iter.hasNext())
        {
            loc = (Location)iter.next();
            // locMap is keyed by name. A second location with the same name replaces the first in
            // the map, but both still appear in the tree and both are kept in locList.
            locMap.put(loc.getName(),loc);
            locList.add(loc);
            leftTree.addObject((DefaultMutableTreeNode)leftTree.getModel().getRoot(),loc.getName(), true, false);
        }
        // Closing the query releases its result; the Location objects taken from it stay in locMap
        // and locList.
        q.close(result);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Each if compares the event source with a different button, so only one of them acts per
        // event.
        if (e.getSource() == close)
        {
            dispose();   
        }
        if (e.getSource() == commit)
        {
            // The stored locations are rewritten only with both a logger and a district, but the
            // district view is repainted and the window closed in any case.
            if ((logger != null) && (district != null))
                this.clearLocation(district,logger);
            GuiSelectedDistrict.getInstance().repaintTree();
            dispose();   
        }
        // Moving right disables hin, so the right tree holds at most one location; the root itself
        // cannot be moved. addObject wraps the removed node as the user object of a new node,
        // whose toString still gives the location name.
        if ((e.getSource() == hin) && (leftTree.getSelectionPath() != null))
        {
            DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) leftTree.getSelectionPath().getLastPathComponent();
            if (selNode != null && (!leftTree.getRootNode().equals(selNode)))
            {
                leftTree.removeObject(selNode);
                rightTree.addObject(rightTree.getRootNode(),selNode, true, false);
                her.setEnabled(true);
                commit.setEnabled(true);
                hin.setEnabled(false);
            }
        }
        // Moving back re-enables hin and disables commit, leaving the right tree empty again.
        if ((e.getSource() == her) && (rightTree.getSelectionPath() != null))
        {
            DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) rightTree.getSelectionPath().getLastPathComponent();
            if (selNode != null && (!rightTree.getRootNode().equals(selNode)))
            {
                rightTree.removeObject(selNode);
                leftTree.addObject(leftTree.getRootNode(),selNode, true, false);
                her.setEnabled(false);
                commit.setEnabled(false);
                hin.setEnabled(true);

            }
        }        
    }
    
    /**
     * Keeps the location named by the right tree's first child and merges every other loaded
     * location into it. Example: loaded A, B1 and B2, the last two both named B, so locMap maps B
     * to B2; choosing B keeps B2, the measured values of A and B1 are pointed at B2, and A and B1
     * are deleted.
     */
    private void clearLocation(District district, AcousticLogger logger)
    {
        // commit is only enabled while the right tree has a child, so index 0 exists when this
        // runs from the button.
        DefaultMutableTreeNode node = rightTree.getRootChild(0);
        if (node != null)
        {
            PersistenceManager pm   = ProgramProperties.getInstance().getPersistenceManager();
            String             name = node.toString();
            // The first transaction ties the kept location to this district and logger and adds it
            // to the district's map under its name if that name is free.
            pm.currentTransaction().begin();
            // The kept location is looked up by name in locMap; all others in locList are deleted.
            Location           loc  = (Location)locMap.remove(name);
            loc.setDistrict(district);
            loc.setAcousticLogger(logger);
            if (!district.getLocations().containsKey(loc.getName()))
                district.getLocations().put(loc.getName(),loc);
            pm.currentTransaction().commit();
            Query q = null;
            Collection result = null;
        
            if (loc != null)
            {
                Iterator locIter = locList.iterator();
                Location l = null;
                while (locIter.hasNext())
                {
                    l = (Location)locIter.next();
                    // locList also holds the kept location, which is skipped by identity.
                    if (l == loc)
                        continue;
                    // Each discarded location gets two transactions: first its measured values for
                    // this district and logger are pointed at the kept location, then it is
                    // removed.
                    q = pm.newQuery(MeasuredValue.class, "district == :dis && log ==  :logger && location == :loc");
                    result = (Collection) q.execute(district,logger,l);
                    pm.currentTransaction().begin();
                    Iterator resultIter = result.iterator();
                    MeasuredValue mv = null;
                    while (resultIter.hasNext())
                    {
                        mv = (MeasuredValue)resultIter.next();
                        mv.setLocation(loc);
                    }       
                    pm.currentTransaction().commit();
                    q.close(result);
                    pm.currentTransaction().begin();
                    // When the district map has an entry under the discarded location's name and
                    // equals matches it, that entry is removed and deleted; if the name is also
                    // the kept location's, the kept one is put back so the name still resolves.
                    // Otherwise the discarded object itself is deleted.
                    if (district.getLocations().containsKey(l.getName()))
                    {
                        Location tmpLocation = (Location)district.getLocations().get(l.getName());
                        if (tmpLocation.equals(l))
                        {
                            district.getLocations().remove(l.getName());
                            if (l.getName().equals(loc.getName()))
                                district.getLocations().put(loc.getName(),loc);
                            pm.deletePersistent(tmpLocation);
                        }
                        else 
                            pm.deletePersistent(l);
                    }
                    else 
                        pm.deletePersistent(l);
                    pm.currentTransaction().commit();
                }
                // A last transaction marks the location field of this logger's measured values and
                // of the district as dirty and refreshes the persistence manager's instances
                // before committing.
                Iterator iter = logger.getMeasuredValuesMap(district,-1).values().iterator();
                pm.currentTransaction().begin();
                MeasuredValue tmpMv = null;
                while (iter.hasNext())
                {
                    tmpMv = (MeasuredValue)iter.next();
                    JDOHelper.makeDirty(tmpMv,"location");
                }
                JDOHelper.makeDirty(district,"location");
                pm.refreshAll();
                pm.currentTransaction().commit();
            }
        }        
    }
}
