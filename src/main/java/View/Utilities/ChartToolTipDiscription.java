/*
 * Supplies chart tooltips by using the item index to look up a string in a vector the caller
 * provides; the dataset and series are ignored.
 */
package View.Utilities;

import java.util.Vector;

import org.jfree.chart.labels.XYToolTipGenerator;
import org.jfree.data.xy.XYDataset;

public class ChartToolTipDiscription implements XYToolTipGenerator 
{
  private Vector discription;

  public ChartToolTipDiscription(Vector disc)
  {
    discription = disc;
  }

  public String generateToolTip(XYDataset dataset, int series, int item)
  {
    String returnString = "";
    
    // A null vector, an index past the end (item 5 with 3 entries) or a null entry gives an empty
    // tooltip.
    if (discription != null && item < discription.size())
    {
      String testString = (String) discription.get(item);
      if (testString != null)
      {
        returnString = testString;
      }
    }
    
    return returnString;
  }
}
