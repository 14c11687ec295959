package View.GuiProjekt.District;

import Model.JPG.JpgCanvas;
import Model.Language.LocationTransform;
import Model.Project.ColorChoice;
import Model.Project.ColorChooser;
import Model.Properties.ProgramProperties;

import View.GuiDesktopFrame;
import View.GuiProjekt.StatusBar;
import View.LoggerControl.GuiLoggerReader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;

import org.apache.batik.swing.JSVGCanvas;

/**
 * <p>Title: GuiDistrictPanel</p>
 * <p>Description: this is the panel, which contains canvas panel def. Zoom Buttons</p>
 */
public abstract class GuiDistrictPanel
    extends JPanel implements ActionListener
{
  /**
   * this is the bar, which contains the district-GUI-data (zoom button,add,remove,table,chart)
   */
  private JToolBar menuePanel;
  /**
   * this button forces a zoom in
   */
  private JButton zoomButtonIn;
  /**
   * this button forces a zoom out
   */
  private JButton zoomButtonOut;
  /**
   * this button manages if a new district should be registered
   */
  private JButton createDistrict;
  /**
   * this button manages if a district should be removed
   */
  private JButton removeDistrict;
  /**
   * this button get the frame with the log out data
   */
  private JButton getLoggerFrame;
  /**
   * this button shows the map view on the screen
   */
  private JButton kartButton;
  /**
   * this button shows the table view on the screen
   */
  private JButton tableButton;

  /**
   * this bar should contain status informations
   */
  private StatusBar statusBar;

  /**
   * saves the colorChooser, which should be shown on the toolbar
   */
  private ColorChooser colorChoose;

  /**
   * this colr is needed for switching backgrounds
   */
  private Color mycol = new Color(0,
                                  0,
                                  0);

  /**
   * Static, so create and remove mode are shared by every GuiDistrictPanel, and clear on any panel
   * resets them for all.
   */
  private static boolean createDistrictFlag = false;
  private static boolean removeDistrictFlag = false;
  /**
   * Set by each constructor before jbInit and only read through getDayVersion.
   */
  private int dayVersion = 0;
  
  public int getDayVersion() { return dayVersion; }
  
  /**
   * this is like the constructors of the swing panel
   *
   * @param layout the layout
   * @param isDoubleBuffered true for double buffering
   */
  public GuiDistrictPanel(LayoutManager layout, boolean isDoubleBuffered, int dayVersion)
  {
    super(layout, isDoubleBuffered);
    // jbInit replaces the given layout with a BorderLayout. An exception from jbInit is only
    // logged, when a logger exists, and leaves the panel partly built.
    this.dayVersion = dayVersion;
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      if( ProgramProperties.getInstance().getLogger() != null)
        ProgramProperties.getInstance().getLogger().log(Level.ALL,
                                                        "GuiDistrictPanel GuiDistrictPanel Methode",
                                                        e);
    }
  }

  /**
   * this is like the constructors of the swing panel
   *
   * @param layout the layout
   */
  public GuiDistrictPanel(LayoutManager layout, int dayVersion)
  {
    super(layout);
    this.dayVersion = dayVersion;
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      if( ProgramProperties.getInstance().getLogger() != null)
        ProgramProperties.getInstance().getLogger().log(Level.ALL,
                                                        "GuiDistrictPanel GuiDistrictPanel Methode",
                                                        e);
    }
  }

  /**
   * this is like the constructors of the swing panel
   *
   * @param isDoubleBuffered true for double buffering
   */
  public GuiDistrictPanel(boolean isDoubleBuffered, int dayVersion)
  {
    super(isDoubleBuffered);
    this.dayVersion = dayVersion;
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      if( ProgramProperties.getInstance().getLogger() != null)
        ProgramProperties.getInstance().getLogger().log(Level.ALL,
                                                        "GuiDistrictPanel GuiDistrictPanel Methode",
                                                        e);
    }
  }

  /**
   * this is like the constructors of the swing panel
   */
  public GuiDistrictPanel(int dayVersion)
  {
    // No super call, so JPanel's default layout holds until jbInit sets BorderLayout.
    this.dayVersion = dayVersion;
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      if( ProgramProperties.getInstance().getLogger() != null)
        ProgramProperties.getInstance().getLogger().log(Level.ALL,
                                                        "GuiDistrictPanel GuiDistrictPanel Methode",
                                                        e);
    }
  }

  /**
   * Builds the toolbar (north) and status bar (south) and leaves the centre for addCanvas or
   * addTable. Icons load from images/ on the class path; a missing file makes getResource return
   * null and ImageIcon throw, which ends setup at that point.
   */
  private void jbInit() throws Exception
  {
    ClassLoader ld = this.getClass().getClassLoader();
    this.setLayout(new BorderLayout());
    menuePanel = new JToolBar();
    // The zoom buttons get no icon, text or tooltip here and are exposed through getZoomButtonIn
    // and getZoomButtonOut.
    zoomButtonIn = new JButton();
    zoomButtonOut = new JButton();
    createDistrict = new JButton();
    LocationTransform.getInstance().addToolTipItem(createDistrict,"GuiDistrictPanelToolTipCreateDistrict");
    LocationTransform.getInstance().updateLastObject();
    createDistrict.setIcon(new ImageIcon(ld.getResource("images/" +
        "District2.gif")));
    createDistrict.setMargin(new Insets(0, 0, 0, 0));
    createDistrict.setBorderPainted(false);
    createDistrict.setFocusPainted(false);
    removeDistrict = new JButton();
    removeDistrict.setIcon(new ImageIcon(ld.getResource("images/" +
        "District2chancel.gif")));
        removeDistrict.setMargin(new Insets(0, 0, 0, 0));
        removeDistrict.setBorderPainted(false);
        removeDistrict.setFocusPainted(false);
    LocationTransform.getInstance().addToolTipItem(removeDistrict,"GuiDistrictPanelToolTipRemoveDistrict");
    LocationTransform.getInstance().updateLastObject();
    getLoggerFrame = new JButton();
    getLoggerFrame.setIcon(new ImageIcon(ld.getResource("images/" +
        "LoadLogger.gif")));
        getLoggerFrame.setMargin(new Insets(0, 0, 0, 0));
        getLoggerFrame.setBorderPainted(false);
        getLoggerFrame.setFocusPainted(false);
        LocationTransform.getInstance().addToolTipItem(getLoggerFrame,"GuiDistrictPanelToolTipOpenLogger");
        LocationTransform.getInstance().updateLastObject();
    colorChoose = ColorChooser.getInstance();
    statusBar = new StatusBar();

    menuePanel.add(zoomButtonIn);
    menuePanel.add(zoomButtonOut);
    menuePanel.addSeparator();

    kartButton = new JButton();
    kartButton.setIcon(new ImageIcon(ld.getResource("images/" +
        "Map.gif")));
    kartButton.setMargin(new Insets(0, 0, 0, 0));
    kartButton.setBorderPainted(false);
    kartButton.setFocusPainted(false);
    LocationTransform.getInstance().addToolTipItem(kartButton,"GuiDistrictPanelToolTipMapView");
    LocationTransform.getInstance().updateLastObject();
    
    tableButton = new JButton();
    tableButton.setIcon(new ImageIcon(ld.getResource("images/" +
        "Table.gif")));
    tableButton.setMargin(new Insets(0, 0, 0, 0));
    tableButton.setBorderPainted(false);
    tableButton.setFocusPainted(false);
    LocationTransform.getInstance().addToolTipItem(tableButton,"GuiDistrictPanelToolTipTableView");
    LocationTransform.getInstance().updateLastObject();
    
    menuePanel.add(kartButton);
    menuePanel.add(tableButton);
    menuePanel.addSeparator();
    menuePanel.add(getLoggerFrame);
    menuePanel.addSeparator();
    menuePanel.add(removeDistrict);
    menuePanel.add(createDistrict);
    // add returns the component, so the colour chooser sits on the toolbar but stays hidden until
    // create mode shows it.
    menuePanel.add(colorChoose).setVisible(false);
    menuePanel.addSeparator();
    this.add("North", menuePanel);
    this.add("South", statusBar);
    // Listeners are added only after every button exists; actionPerformed tells them apart by
    // event source.
    zoomButtonIn.addActionListener(this);
    zoomButtonOut.addActionListener(this);
    createDistrict.addActionListener(this);
    removeDistrict.addActionListener(this);
    getLoggerFrame.addActionListener(this);
    kartButton.addActionListener(this);
    tableButton.addActionListener(this);
}

  /**
   * this adds a canvas to the panel
   *
   * @param object canvas, which should be shown
   */
  public void addCanvas(JSVGCanvas object)
  {
    zoomButtonIn.setVisible(true);
    zoomButtonOut.setVisible(true);
    // The previous view is removed first, since otherwise it would stay a child of the panel next
    // to the new centre component.
    removeAddedComponent();
    this.add("Center", object);
    this.updateUI();
  }

  /**
   * this adds a jpg canvas to the panel
   *
   * @param object canvas, which should be shown
   */
  public void addCanvas(JPanel object)
  {
    zoomButtonIn.setVisible(true);
    zoomButtonOut.setVisible(true);
    // removeAddedComponent only takes out JpgCanvas panels, so any other JPanel shown here stays a
    // child after the next view is added.
    removeAddedComponent();
    this.add("Center", object);
    this.updateUI();
  }

  /**
   * this adds a jTable to the panel
   *
   * @param table jtable to show
   */
  public void addTable(JTable table)
  {
    zoomButtonIn.setVisible(false);
    zoomButtonOut.setVisible(false);
    removeAddedComponent();
    // The table is wrapped in a JScrollPane, which is what removeAddedComponent looks for when the
    // view changes.
    JScrollPane myPane = new JScrollPane();
    myPane.getViewport().add(table);
    this.add("Center", myPane);
    this.updateUI();
  }

  /**
   * this removes the already shown views from the center of the panel
   * and let the other components on the panel unchanged
   */
  private void removeAddedComponent()
  {
   // Views are recognised by type: JScrollPane for tables, JSVGCanvas and JpgCanvas for maps. The
   // toolbar and status bar match none of these and stay.
   int number = getComponentCount();
    Component myComp = null;
    for (int n = 0; n < number; n++)
    {
      myComp = getComponent(n);
      if (myComp instanceof JScrollPane)
        remove(myComp);
      else if (myComp instanceof JSVGCanvas)
        remove(myComp);
      else if(myComp instanceof JpgCanvas)
        remove(myComp);
    }
  }

  /**
   * gives the reference to the zoom in button
   *
   * @return zoom in button
   */
  public JButton getZoomButtonIn()
  {
    return zoomButtonIn;
  }

  /**
   * gives the reference to the zoom out button
   *
   * @return zoom out button
   */
  public JButton getZoomButtonOut()
  {
    return zoomButtonOut;
  }

  /**
   * gives the reference to the button, which should manage the
   * creation of the district
   *
   * @return create district button
   */
  public JButton getCreateDistrict()
  {
    return createDistrict;
  }

  /**
   * gives the reference to the button, which should manage the
   * removing of the districts
   *
   * @return removing district button
   */
  public JButton getRemoveDistrict()
  {
    return removeDistrict;
  }

  /**
   * gives the reference to the logger frame button
   * @return  logger frame button
   */
  public JButton getLoggerFrame()
  {
    return getLoggerFrame;
  }

  /**
   * manages the colorChooser should be shown
   *
   * @param visible boolean for showing the colorChooser
   */
  public void setColorChooserVisible(boolean visible)
  {
    colorChoose.setVisible(visible);
  }

  /**
   * gives a reference to the actually selected color on
   * the colorChooser
   *
   * @return reference to the selected color
   */
  public ColorChoice getSelectedColor()
  {
    return colorChoose.getChosenColor();
  }

  /**
   * gives the reference to the color chooser
   *
   * @return colorchooser
   */
  protected ColorChooser getColorChooser()
  {
    return colorChoose;
  }

  /**
   * this clear the panel he is shown on and sets all flags to false
   */
  public void clear()
  {
    // removeAll also drops the toolbar and status bar. Only the static flags are reset; button
    // enabled states and the colour chooser visibility set in actionPerformed stay as they are.
    this.removeAll();
    setCreateDistrictFlag(false);
    setRemoveDistrictFlag(false);
  }

  //**********************************************************************
  //*************************************** Action und Transferstate-Views

  public void setStausBarMassage(String message)
  {
    statusBar.setMassage(message);
  }

  public void setStatusBarCoordinates(Point point)
  {
    // point must not be null.
    statusBar.setCoordinates(point.x, point.y);
  }

  public void setStatusBarZoomFactor(int zoomFactor)
  {
    statusBar.setZoom(zoomFactor);
  }

  /**
   * gives actual flag state of the district creation flag
   * @return actual state of the district creation flag
   */
  public static boolean getCreateDistrictFlag()
  {
    return createDistrictFlag;
  }

  /**
   * gives actual flag state of the district removing  flag
   * @return actual state of the district removing  flag
   */
  public static boolean getRemoveDistrictFlag()
  {
    return removeDistrictFlag;
  }

  /**
   * sets the state of the district creation flag
   * @param createDistrictFlag state of the district creation flag
   */
  protected static void setCreateDistrictFlag(boolean createDistrictFlag)
  {
    GuiDistrictPanel.createDistrictFlag = createDistrictFlag;
  }

  /**
   * sets the state of the district removing flag
   * @param removeDistrictFlag state of the district removing flag
   */
  protected static void setRemoveDistrictFlag(boolean removeDistrictFlag)
  {
    GuiDistrictPanel.removeDistrictFlag = removeDistrictFlag;
  }

  //**********************************************************************
  //*************************************************** abstract Methoden

  public abstract void actionPerformedZoomButtonIn(StatusBar status);
  public abstract void actionPerformedZoomButtonOut(StatusBar status);
  /**
   * The return value becomes the create flag: true keeps create mode, false ends it.
   */
  public abstract boolean actionPerformedCreateDistrict();
  /**
   * Called with the new remove flag: true on entering remove mode, false on leaving it.
   */
  public abstract void actionPerformedRemoveDistrict(boolean dummy);
  public abstract void actionPerformedMapButton();
  public abstract void actionPerformedTableButton();
  //**********************************************************************
  //*************************************************** ActionListener
  public void actionPerformed(ActionEvent event)
  {
    // The checks are separate ifs, but one event source matches at most one button, so only one
    // branch runs.
    if (event.getSource() == kartButton)
    {
     // Zoom buttons are shown for the map and hidden for the table before the subclass callback
     // runs.
     zoomButtonIn.setVisible(true);
     zoomButtonOut.setVisible(true);
     actionPerformedMapButton();
    }
    if (event.getSource() == tableButton)
    {
      zoomButtonIn.setVisible(false);
      zoomButtonOut.setVisible(false);
      actionPerformedTableButton();
    }
    if (event.getSource() == zoomButtonIn)
    {
      actionPerformedZoomButtonIn(statusBar);
    }
    if (event.getSource() == zoomButtonOut)
    {
      actionPerformedZoomButtonOut(statusBar);
    }
    if (event.getSource() == getLoggerFrame)
    {
      // The desktop frame is disabled while the logger reader is open; nothing here enables it
      // again, the reader only gets the frame's window listener.
      GuiDesktopFrame.getInstance().setEnabled(false);
      GuiLoggerReader myLogger = new GuiLoggerReader();
      myLogger.addWindowListener(GuiDesktopFrame.getInstance().getWinEvent());
    }
    if (event.getSource() == removeDistrict)
    {
      // Remove mode toggles on each press. While it is on, the create and logger buttons are
      // disabled, so the two modes never share mycol at the same time.
      if (removeDistrictFlag == false)
      {
        removeDistrictFlag = true;
        mycol = getRemoveDistrict().getBackground();
        createDistrict.setEnabled(false);
        getLoggerFrame.setEnabled(false);
        actionPerformedRemoveDistrict(removeDistrictFlag);
      }
      else
      {
        removeDistrictFlag = false;
        actionPerformedRemoveDistrict(removeDistrictFlag);
        removeDistrict.setBackground(mycol);
        createDistrict.setEnabled(true);
        getLoggerFrame.setEnabled(true);
      }
    }
    if (event.getSource() == createDistrict)
    {
      // The first press only enters create mode and shows the colour chooser. The subclass is
      // called from the second press on, and the buttons are restored only once it returns false.
      if (createDistrictFlag == false)
      {
        createDistrictFlag = true;
        mycol = createDistrict.getBackground();
        setColorChooserVisible(true);
        removeDistrict.setEnabled(false);
        getLoggerFrame.setEnabled(false);
      }
      else
      {
        createDistrictFlag = actionPerformedCreateDistrict();
        if (createDistrictFlag == false)
        {
          createDistrict.setBackground(mycol);
          setColorChooserVisible(false);
          removeDistrict.setEnabled(true);
          getLoggerFrame.setEnabled(true);
        }
      }
    }
  }
}
