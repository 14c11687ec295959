package View.Utilities;

import org.jfree.chart.labels.XYItemLabelGenerator;
import org.jfree.data.xy.XYDataset;

/**
 * Labels each bar of a chart with its y value (the level) as a whole number.
 */
public class RangeLabelGenerator implements XYItemLabelGenerator
{

  public String generateLabel(XYDataset dataset, int series, int item)
  {
    return Integer.toString((int) dataset.getYValue(series, item));
  }
}
