package Model.Print;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;

import org.jfree.chart.ChartPanel;

/** A chart page: header, then the chart of the panel drawn into the area below it, page number at the bottom. */
public class ChartPrintable extends HeaderPrintable {
  private final ChartPanel chartPanel;

  /**
   * @param chartPanel shows the chart to print
   * @param header the header line
   * @param pageText put before the page number, e.g. "Seite "
   */
  public ChartPrintable(ChartPanel chartPanel, String header, String pageText) {
    super(header, pageText);
    this.chartPanel = chartPanel;
  }

  int printContent(Graphics2D g, PageFormat format, Rectangle2D area) {
    chartPanel.getChart().draw(g, area);
    return PAGE_EXISTS;
  }
}
