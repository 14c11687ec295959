package View;

import Model.Language.LocationTransform;

import View.GuiProjekt.District.GuiDistrictPanel;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JInternalFrame;

/**
 * Internal frame of the main window that shows the district panel of the open project (map or
 * table). Singleton.
 */
public class GuiDistrict extends JInternalFrame
{

  private static final String TITLE_KEY = "GuiDistrictTitel";

  /**
   * Bounds as parts of the workspace (x, y, width, height) for workspace view 1 and 2.
   */
  private static final double[][] BOUNDS = {{0, 0, 0.35, 0.55}, {0, 0, 0.3, 0.5}};

  private static GuiDistrict instance = null;

  private GuiDistrictPanel panel;

  private GuiDistrict()
  {
    super(LocationTransform.getInstance().getLangValue(TITLE_KEY, "Bezirke"), true, false, true, true);
    LocationTransform.getInstance().addItem(this, TITLE_KEY);
    setVisible(true);
  }

  public static synchronized GuiDistrict getInstance()
  {
    if (instance == null) {
      instance = new GuiDistrict();
    }
    return instance;
  }

  /**
   * Places the frame for workspace view 0 or 1. Bounds come from the screen size, since the
   * desktop is not sized yet when this first runs.
   */
  public void setInitPosition(int view)
  {
    place(this, BOUNDS[view == 1 ? 1 : 0]);
  }

  /**
   * Sets the bounds of a frame of the main window, given as parts of the workspace (x, y, width,
   * height), from the screen size.
   */
  static void place(JInternalFrame frame, double[] b)
  {
    Dimension s = Toolkit.getDefaultToolkit().getScreenSize();
    int w = s.width - 10;
    int h = s.height - 80;
    frame.setBounds((int) (b[0] * w), (int) (b[1] * h), (int) (b[2] * w), (int) (b[3] * h));
  }

  /**
   * Shows the given panel in place of the one shown before, which is cleared.
   */
  public void setDistrictPannel(GuiDistrictPanel districtPanel)
  {
    clearPanel();
    panel = districtPanel;
    getContentPane().add(panel);
    revalidate();
    repaint();
  }

  /**
   * Clears and removes the shown panel.
   */
  public void clearPanel()
  {
    if (panel != null) {
      panel.clear();
      panel = null;
    }
    getContentPane().removeAll();
    revalidate();
    repaint();
  }
}
