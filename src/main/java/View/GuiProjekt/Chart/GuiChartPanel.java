/*
 * Builds a Swing panel that charts, day by day, the measured values of one district. Each
 * constructor filters and sorts the map's values in sortData, turns them into four time series in
 * createDataset, and passes the dataset to jbInit. jbInit builds the chart through createChart and
 * places it in the centre of the panel. An exception from jbInit is logged only when the program
 * logger exists and is never rethrown.
 */
package View.GuiProjekt.Chart;

import Model.District;
import Model.Language.LocationTransform;
import Model.MeasuredValue;
import Model.MeasuredValuesMap;
import Model.Properties.ProgramProperties;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.LayoutManager;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.PeriodAxis;
import org.jfree.chart.axis.PeriodAxisLabelInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.time.Day;
import org.jfree.data.time.Month;
import org.jfree.data.time.TimePeriodAnchor;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;

/**
 * <p>Title: GuiChartPanel</p>
 * <p>Description: Showing a timeseries of measuredValues</p>
 */

public class GuiChartPanel extends JPanel
{

  /**
   * this creates a panel with the timeseries chart
   *
   * @param layout the layout of the panel
   * @param isDoubleBuffered true for double buffering
   */
  public GuiChartPanel(LayoutManager layout, boolean isDoubleBuffered, MeasuredValuesMap m, District d)
  {
    super(layout, isDoubleBuffered);
    // createDataset runs outside the try, so an exception while filtering or building the series
    // leaves the constructor; only failures inside jbInit are caught.
    XYDataset dataset = createDataset(sortData(m, d));
    try
    {
      jbInit(dataset);
    } catch (Exception e)
    {
      // Without a logger the caught exception is dropped silently, and the panel stays without a
      // chart.
      if( ProgramProperties.getInstance().getLogger() != null)
        ProgramProperties.getInstance().getLogger().log(Level.ALL,
                                                        "GuiChartPanel GuiChartPanel Methode",
                                                        e);
    }
  }

  /**
   * Copies the map's values, sorts them by MeasuredValue's natural ordering and keeps only those
   * whose district equals d. Values without a district are skipped before getDistrict is called.
   * If nothing matches, the result is an empty Vector and the chart shows no data.
   */
  private Vector sortData(MeasuredValuesMap m, District d)
  {
    Vector vec = new Vector();
    ArrayList hash = new ArrayList(m.values());
    Collections.sort(hash);
    MeasuredValue mekAkt = null;
    for (Iterator iter = hash.iterator(); iter.hasNext(); )
    {
      mekAkt = (MeasuredValue) iter.next();
      if (mekAkt.hasDistrict() && mekAkt.getDistrict().equals(d))
      {
        vec.add(mekAkt);
      }
    }
    return vec;
  }
  
  /**
   * this creates a panel with timeseries chart of passed measuredValues
   *
   * @param layout the layout of the panel
   */
  public GuiChartPanel(LayoutManager layout, MeasuredValuesMap m, District d)
  {
    super(layout);
    XYDataset dataset = createDataset(sortData(m, d));
    try
    {
      jbInit(dataset);
    } catch (Exception e)
    {
      if( ProgramProperties.getInstance().getLogger() != null)
        ProgramProperties.getInstance().getLogger().log(Level.ALL,
                                                        "GuiChartPanel GuiChartPanel Methode",
                                                        e);
    }
  }

  /**
   * this creates a panel with timeseries chart from passed measuredValues
   *
   * @param isDoubleBuffered true for double buffering
   */
  public GuiChartPanel(boolean isDoubleBuffered, MeasuredValuesMap m, District d)
  {
    super(isDoubleBuffered);
    XYDataset dataset = createDataset(sortData(m, d));
    try
    {
      jbInit(dataset);
    } catch (Exception e)
    {
      if( ProgramProperties.getInstance().getLogger() != null)
        ProgramProperties.getInstance().getLogger().log(Level.ALL,
                                                        "GuiChartPanel GuiChartPanel Methode",
                                                        e);
    }
  }
  /**
   * this creates a panel with timeseries chart of these measuredValues
   */
  public GuiChartPanel(MeasuredValuesMap m, District d)
  {
    // Uses JPanel's default constructor; jbInit then sets the layout the chart needs.
    XYDataset dataset = createDataset(sortData(m, d));
    try
    {
      jbInit(dataset);
    } catch (Exception e)
    {
      if( ProgramProperties.getInstance().getLogger() != null)
        ProgramProperties.getInstance().getLogger().log(Level.ALL,
                                                        "GuiChartPanel GuiChartPanel Methode",
                                                        e);
    }
  }

  /**
   * Both fields are set once by jbInit and stay null if createChart throws.
   */
  private ChartPanel chartPanel;
  private JFreeChart chart;

  private void jbInit(XYDataset dataset) throws Exception
  {
    // Replaces any layout a constructor passed to super, so every instance uses BorderLayout and
    // the chart fills the centre.
    this.setLayout(new BorderLayout());

    chart = createChart(dataset);

    // The flags turn off the properties, save and print menu items and tooltips, and leave only
    // the zoom items.
    chartPanel = new ChartPanel(chart, false, false, false, true, false);
    // Dragging with the mouse zooms the time axis only; the value axis keeps its range.
    chartPanel.setMouseZoomable(true, false);
    this.add(chartPanel, "Center");
  }

  /**
   * Quality 0 values go into series2, plus hidden helper points at -1 and 1 on the same day; other
   * values go into both series4 and series2, so series2 holds every value. Example: day1 quality 0
   * level 5 and day2 quality 2 level 7 give series2 {day1:5, day2:7}, series4 {day2:7}, deadseries
   * {day1:-1}, deadseries1 {day1:1}. The district may have at most one value per day, because
   * TimeSeries.add throws when a Day is already present.
   */
  private XYDataset createDataset(Vector values)
  {
    TimeSeries series2 = new TimeSeries("Messwerte");
    TimeSeries series4 = new TimeSeries("Messwerte2");
    TimeSeries deadseries = new TimeSeries("Messwerte2");
    TimeSeries deadseries1 = new TimeSeries("Messwerte2");

    for (Iterator iter = values.iterator(); iter.hasNext(); )
    {
      MeasuredValue mekAkt = (MeasuredValue) iter.next();
      if (mekAkt.getQuality() == 0)
      {
        Day test = new Day(mekAkt.getSelectionDay());
        series2.add(test,
                    mekAkt.getLevel());
        deadseries.add(test,
                       -1);
        deadseries1.add(test,
                        1);
      } else
      {
        Day test = new Day(mekAkt.getSelectionDay());
        series4.add(test,
                    mekAkt.getLevel());
        series2.add(test,
                    mekAkt.getLevel());
      }
    }
    TimeSeriesCollection toReturn = new TimeSeriesCollection();
    // The order of addSeries fixes the series indices that createChart styles: 0 is series4, 1 is
    // series2, and 2 and 3 are the helpers.
    toReturn.addSeries(series4);
    toReturn.addSeries(series2);
    toReturn.addSeries(deadseries);
    toReturn.addSeries(deadseries1);
    toReturn.setDomainIsPointsInTime(true);
    // Each value is plotted at the middle of its day, not at the day's start.
    toReturn.setXPosition(TimePeriodAnchor.MIDDLE);
    return toReturn;
  }

  private JFreeChart createChart(XYDataset dataset)
  {
    // The arguments turn on the legend and tooltips and turn off URLs; the legend is removed
    // further down.
    JFreeChart chart = ChartFactory.createTimeSeriesChart("",
        "Tage", "", dataset, true, true, false);
    XYPlot plot = (XYPlot) chart.getXYPlot();
    plot.setBackgroundPaint(Color.white);
    plot.setDomainGridlinePaint(Color.lightGray);
    plot.setRangeGridlinePaint(Color.lightGray);
    plot.setDomainCrosshairVisible(true);
    plot.setRangeCrosshairVisible(true);
    plot.setForegroundAlpha(0.8f);

    // The cast relies on createTimeSeriesChart installing an XYLineAndShapeRenderer.
    XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer)plot.getRenderer();
    renderer.setSeriesLinesVisible(2, false);
    renderer.setSeriesShapesVisible(2, false);
    renderer.setSeriesLinesVisible(3, false);
    renderer.setSeriesShapesVisible(3, false);
    // Index 0 draws the values whose quality is not 0 as red circles; index 1 draws the green line
    // through all values.
    renderer.setSeriesPaint(0, new Color(204, 0, 0));
    renderer.setSeriesPaint(1, Color.green);
    // Centred on the data point, 10 pixels wide.
    Shape shape = new Ellipse2D.Double( -5, -5, 10, 10);
    renderer.setSeriesShape(0, shape);
    renderer.setBaseShapesVisible(true);

    // Replaces the default date axis with two label rows: the day of the month, and month.year
    // beneath it.
    PeriodAxis myAxis = new PeriodAxis("Tage");
    myAxis.setAutoRangeTimePeriodClass(Day.class);
    PeriodAxisLabelInfo[] info = new PeriodAxisLabelInfo[2];
    info[0] = new PeriodAxisLabelInfo(Day.class, new SimpleDateFormat("d"));
    info[1] = new PeriodAxisLabelInfo(Month.class,
                                      new SimpleDateFormat("MM.yyyy"));
    myAxis.setLabelInfo(info);
    plot.setDomainAxis(myAxis);

    chart.removeLegend();

    // Each axis is registered with LocationTransform under its key, and each addItem is followed
    // by updateLastObject.
    LocationTransform.getInstance().addItem(plot.getDomainAxis(), "GuiChartPanelDays");
    LocationTransform.getInstance().updateLastObject();
    LocationTransform.getInstance().addItem(plot.getRangeAxis(),"GuiChartPanelLevelPerDays");
    LocationTransform.getInstance().updateLastObject();

    return chart;
  }
}
