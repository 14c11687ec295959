package View.LoggerControl.LCD;

import Model.com.Az.Event.LcdEventData14;
import Model.com.Az.Event.LcdEventData21;

import View.Utilities.RangeLabelGenerator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.PeriodAxis;
import org.jfree.chart.axis.PeriodAxisLabelInfo;
import org.jfree.chart.labels.ItemLabelAnchor;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.data.time.Day;
import org.jfree.data.time.Month;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.IntervalXYDataset;
import org.jfree.ui.TextAnchor;

/**
 * Diese Klasse baut ein JPanel in welches die JFreeChart Komponente gesetzt wird um die gelesenen Daten aus
 * dem LCD zu laden und dan zu nutzen.
 */
public class LcdDiagramm extends JPanel
{
    private JFreeChart chart;
    private ChartPanel chartPanel;
    /**
     * Baut ein neues Objekt der LcdDiagramm. Hier wird noch keine JFreeChart Komponete übergeben.
     */ 
    public LcdDiagramm()
    {
        // A failure during setup is only printed; the panel is still created and shows no chart
        // until setChart is called.
        try {
            jbInit();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(new BorderLayout());
        

        updateUI();
    }
    /*
     * Private Methode zur erstellung einer neuen JFreeChart Komponente.
     */
    private JFreeChart createChart(IntervalXYDataset dataset) 
    {
        // Title and value-axis label are empty, and legend, tooltips and URLs are off; the bars
        // carry their own value labels instead.
        JFreeChart chart = ChartFactory.createXYBarChart("", "Zeit", false,"", dataset,PlotOrientation.VERTICAL, false, false, false);
        
       ItemLabelPosition pos= new ItemLabelPosition(ItemLabelAnchor.OUTSIDE12,TextAnchor.BASELINE_CENTER);
       
        // A margin of 0.2 trims each bar to 80 % of its day's width, leaving gaps between days.
        XYBarRenderer renderer = new XYBarRenderer(0.2);
         renderer.setDrawBarOutline(false);
         renderer.setItemLabelsVisible(true);
         renderer.setSeriesPaint(0, Color.BLUE);
        renderer.setPositiveItemLabelPosition( pos);
        renderer.setItemLabelGenerator(new RangeLabelGenerator());
        chart.getXYPlot().setRenderer(renderer);
        // Levels above 100 never reach the dataset, so an upper limit of 110 leaves room for
        // labels drawn above bars at 100.
        chart.getXYPlot().getRangeAxis().setRange(0,110);

       PeriodAxis pa = new PeriodAxis("");
       pa.setAutoRangeTimePeriodClass(Day.class);
       PeriodAxisLabelInfo[] info;
       
       // Two label rows under the axis: the day number, then month and year.
       info= new PeriodAxisLabelInfo[2];
       info[0]= new PeriodAxisLabelInfo(Day.class, new SimpleDateFormat("d"));
       info[1]= new PeriodAxisLabelInfo(Month.class, new SimpleDateFormat("MM.yyyy"));
       pa.setLabelInfo(info);
       chart.getXYPlot().setDomainAxis(pa);
       // sichtbarer Bereich: 13 Tage (in Millisekunden) bis zur oberen Grenze
       chart.getXYPlot().getDomainAxis().setRange( chart.getXYPlot().getDomainAxis().getRange().getUpperBound()-1123200000,chart.getXYPlot().getDomainAxis().getRange().getUpperBound());
       
        return chart;
    }
    /*
     * Private Methode um ein Dataset aus den gelesenen LCD Daten zu erstellen, 
     * entspricht der 14 Tage version des LCD und ist abhängig von der Anzahl der eingestellten Tage.
     */
    private IntervalXYDataset createDataSet( LcdEventData14 d)
    {
        final TimeSeries series =new TimeSeries("Messwerte");
        short levelArray[];
        GregorianCalendar cal;
      
        // With null data the series stays empty and an empty chart is still built.
        if(d != null)
        {
            levelArray = d.getLevelArray();
            cal = new GregorianCalendar();
            cal.setTime(d.getReciveTime());
           
            // Entry 0 belongs to the receive day and each further entry to one day earlier; e.g.
            // 14 entries received on the 15th cover the 15th back to the 2nd.
            for(int i=0;i<levelArray.length;i++)
            {
            	Day t;
            	t= new Day(cal.getTime());
            	// Values above 100 are skipped, leaving that day without a bar.
            	if(levelArray[i] <=100){
            		series.add(t, levelArray[i]);
            	}    
                // Steps back even for skipped values so later entries keep their dates.
                cal.add(GregorianCalendar.DAY_OF_MONTH, -1);
            }
        }
        TimeSeriesCollection tsResult = new TimeSeriesCollection();
        tsResult.addSeries(series);
        // Each value covers its whole day, so a bar spans the day rather than sitting on one
        // instant.
        tsResult.setDomainIsPointsInTime(false);
        return tsResult;
         
    }

    /*
     * Private Methode um ein Dataset aus den gelesenen LCD Daten zu erstellen, 
     * entspricht der 21 Tage version des LCD und ist abhängig von der Anzahl der eingestellten Tage.
     */
    private IntervalXYDataset createDataSet( LcdEventData21 d)
    {
        // Same as the 14-day version; only the source type differs.
        final TimeSeries series =new TimeSeries("Messwerte");
        short levelArray[];
        GregorianCalendar cal;
      
        if(d != null)
        {
            levelArray = d.getLevelArray();
            cal = new GregorianCalendar();
            cal.setTime(d.getReciveTime());
           
            for(int i=0;i<levelArray.length;i++)
            {
            	Day t;
            	t= new Day(cal.getTime());
            	if(levelArray[i] <=100){
            		series.add(t, levelArray[i]);
            	}    
                cal.add(GregorianCalendar.DAY_OF_MONTH, -1);
            }
        }
        TimeSeriesCollection tsResult = new TimeSeriesCollection();
        tsResult.addSeries(series);
        tsResult.setDomainIsPointsInTime(false);
        return tsResult;
         
    }
    /**
     * Diese Methode Löscht alle Fomaten im Panel und läast das Panel neu formatieren.
     * Danach wird ein neues Objekt der JFreeChart Komponenete erstellt und in das Panel gesetzt.
     * @param data LCD Daten entsprechend der 21 Tage version
     */
    public void setChart(LcdEventData21 data)
    {
    	 // Clearing first ensures only one ChartPanel sits in the centre of the panel.
    	 this.clear();
    	 chart = createChart(createDataSet(data));
         // Properties, save and print menu entries are off; zoom and tooltips are on.
         chartPanel = new ChartPanel(chart, false, false, false, true, true);
         add(chartPanel, BorderLayout.CENTER);

         updateUI();

    }

    /**
     * Diese Methode Löscht alle Fomaten im Panel und läast das Panel neu formatieren.
     * Danach wird ein neues Objekt der JFreeChart Komponenete erstellt und in das Panel gesetzt.
     * @param data LCD Daten entsprechend der 14 Tage version
     */
    public void setChart(LcdEventData14 data)
    {
    	 this.clear();
    	 chart = createChart(createDataSet(data));
         chartPanel = new ChartPanel(chart, false, false, false, true, true);
         add(chartPanel, BorderLayout.CENTER);

         updateUI();
    }
    /**
     * Diese Methode gibt an ob das Panel bereits evifdente Daten enthält.
     * @return Treue wenn bereits Daten im Format enthalten sind.
     */
    public boolean isChartSet()
    {
    	// True from setChart until the next clear.
    	if(chartPanel == null)
    		return false;
    	else 
    		return true;
    }
    /**
     * Diese Methode Löscht das JFreeChart Objekt <code>ChartPanel</code> und <code>chart</code> 
     * sollte es gesetzt sein. Und läst den Container neu "layouten".
     */
    public void clear()
    {
        if(chartPanel != null)
            chartPanel = null;
        if(chart != null)
        	chart = null;
        
    	// Removes the ChartPanel from the container; afterwards getBufferedImage returns null.
    	this.removeAll();
        updateUI();
    }
    
    public ChartPanel getChartPanel() 
    {
        return chartPanel;
    }

    public BufferedImage getBufferedImage(int w, int h) 
    {
        // Renders the current chart off screen at w by h pixels.
        if (chart != null)
            return chart.createBufferedImage(w, h);
        else
            return null;
        
    }

    
}
