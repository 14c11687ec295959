package View;

import Model.Language.LocationTransform;

import View.GuiProjekt.Chart.ChartPanelInterface;

import javax.swing.JInternalFrame;

/**
 * Internal frame of the main window that shows the chart of the selected logger. Its title is
 * the header of printed charts and maps. Singleton.
 */
public class GuiChart extends JInternalFrame
{

  private static final String TITLE_KEY = "GuiChartTitel";

  /**
   * Bounds as parts of the workspace (x, y, width, height) for workspace view 1 and 2.
   */
  private static final double[][] BOUNDS = {{0, 0.55, 0.45, 0.45}, {0.3, 0.6, 0.7, 0.4}};

  private static GuiChart instance = null;

  private GuiChart()
  {
    super(LocationTransform.getInstance().getLangValue(TITLE_KEY, "Diagramm"), true, false, true, true);
    LocationTransform.getInstance().addItem(this, TITLE_KEY);
    setVisible(true);
  }

  public static synchronized GuiChart getInstance()
  {
    if (instance == null) {
      instance = new GuiChart();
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
   * Shows the given chart in place of the one shown before; the title names its logger.
   */
  public void setPanel(ChartPanelInterface chart)
  {
    setTitle(LocationTransform.getInstance().getLangValue(TITLE_KEY, "Diagramm") + " "
        + chart.getLoggerNumber());
    getContentPane().removeAll();
    getContentPane().add(chart.getPanel());
    revalidate();
    repaint();
  }

  public void clearPanel()
  {
    getContentPane().removeAll();
    revalidate();
    repaint();
  }
}
