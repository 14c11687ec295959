package View.GuiProjekt.Chart;

import javax.swing.JPanel;

/**
 * A chart of one logger that the chart window shows.
 */
public interface ChartPanelInterface {

  public String getLoggerNumber();

  public JPanel getPanel();
}
