package View;

import Model.Language.LocationTransform;

import View.GuiProjekt.SelectetDistrict.GuiSelectedDistrictPanel;

import javax.swing.JInternalFrame;

/**
 * Internal frame of the main window that shows the panel of the selected district (tree with map
 * or table). Singleton.
 */
public class GuiSelectedDistrict extends JInternalFrame
{

  private static final String TITLE_KEY = "GuiSelectedDistrictTitel";

  /**
   * Bounds as parts of the workspace (x, y, width, height) for workspace view 1 and 2.
   */
  private static final double[][] BOUNDS = {{0.35, 0, 0.65, 0.55}, {0.3, 0, 0.7, 0.6}};

  private static GuiSelectedDistrict instance = null;

  private GuiSelectedDistrictPanel panel;

  private GuiSelectedDistrict()
  {
    super(LocationTransform.getInstance().getLangValue(TITLE_KEY, "Ausgewählter Bezirk"), true, false, true, true);
    LocationTransform.getInstance().addItem(this, TITLE_KEY);
    setVisible(true);
  }

  public static synchronized GuiSelectedDistrict getInstance()
  {
    if (instance == null) {
      instance = new GuiSelectedDistrict();
    }
    return instance;
  }

  /**
   * Places the frame for workspace view 0 or 1, with bounds from the screen size.
   */
  public void setInitPosition(int view)
  {
    GuiDistrict.place(this, BOUNDS[view == 1 ? 1 : 0]);
  }

  /**
   * Shows the given panel. A different panel shown before is cleared, which lets its district
   * build a new one on the next click; the same panel set again is only redrawn.
   */
  public void setPanel(GuiSelectedDistrictPanel selectedPanel)
  {
    if (selectedPanel != panel) {
      clearPanel();
      panel = selectedPanel;
      getContentPane().add(panel);
    }
    revalidate();
    repaint();
  }

  public GuiSelectedDistrictPanel getPanel()
  {
    return panel;
  }

  /**
   * Clears the given panel of a removed district, and takes it off the frame when it is shown.
   */
  public void removePanel(GuiSelectedDistrictPanel selectedPanel)
  {
    if (selectedPanel == panel) {
      clearPanel();
    } else if (selectedPanel != null) {
      selectedPanel.clear();
    }
  }

  /**
   * Redraws the tree of the shown panel.
   */
  public void repaintTree()
  {
    if (panel != null) {
      panel.repaintWithNewData();
    }
  }

  /**
   * Besides the look and feel, reloads the data of the shown panel (new loggers, moved values).
   */
  @Override
  public void updateUI()
  {
    super.updateUI();
    // JInternalFrame's constructor calls this before the panel exists.
    if (panel != null) {
      panel.updateData();
    }
  }

  /**
   * Clears and removes the shown panel.
   */
  public void clearPanel()
  {
    if (panel != null) {
      GuiSelectedDistrictPanel old = panel;
      panel = null;
      old.clear();
    }
    getContentPane().removeAll();
    revalidate();
    repaint();
  }
}
