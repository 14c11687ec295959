package View.Utilities;

import Model.AcousticLogger;
import Model.District;
import Model.Language.LocationTransform;
import Model.MeasuredValue;
import Model.MeasuredValuesMap;
import Model.Print.ChartPrintable;
import Model.Print.MyPageable;
import Model.Properties.ProgramProperties;

import View.GuiCalendar.GuiCalendarDialog;
import View.GuiChart;
import View.GuiProjekt.Chart.ChartPanelInterface;
import View.GuiProjekt.ValueList.GuiValueListPanel;
import View.GuiValueList;

import de.java.print.PageFormatDinA4;
import de.java.print.PreviewDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.jdo.PersistenceManager;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JToolBar;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import kodo.query.KodoQuery;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.PeriodAxis;
import org.jfree.chart.axis.PeriodAxisLabelInfo;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.event.ChartChangeEvent;
import org.jfree.chart.event.ChartChangeListener;
import org.jfree.chart.labels.ItemLabelAnchor;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.data.time.Day;
import org.jfree.data.time.Month;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.IntervalXYDataset;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.TextAnchor;

/**
 * <p>Titel: SchallApp</p>
 * <p>Beschreibung: Anzeigen der Tagesauswertungen auf Basis der Messwerte verschidener
 * Gebiete eines Loggers</p>
 */
public class JAzLoggerChart
    extends JPanel
    implements ChangeListener, ChartPanelInterface, ActionListener, ChartChangeListener {

  // Enthält das Chart Object
  private JFreeChart chart;

  // Enthält das Chart Panel Object
  private ChartPanel chartPanel;

  // Der Slider innerhalb des Panels
  private JSlider hSlid;

  // Anzahl des Zeitraums
  private int offset;

  // Die Logger Seriennummer die Angezeigt werden soll
  private String loggerNumber;

  // Beinhaltet die Tooltip Texte für die Chart Darstellung
  private Vector discriptionVector;

  // Toolbar im Chart Header
  private JToolBar toolBar;

  // Filtern nach Datum Button
  private JButton dateButton;

  // Chart Drucken Button
  private JButton chartPrintButton;

  // Enthält das Aktuelle Gebiet
  private District district;

  // Version des Loggers
  private int projectDayVersion;

    /**
     * JAzLoggerChart
     */
    public JAzLoggerChart(MeasuredValuesMap hashMess, District district, int loggerNumber,
                          int projectDay) {
	// A failure inside jbInit is only printed, so the panel can end up partly built without the
	// caller noticing.
	super();
	try {
	    this.loggerNumber = (new Integer(loggerNumber)).toString();
	    this.district = district;
	    this.projectDayVersion = projectDay;
	}
	catch (Exception e) {
	    // An empty number is checked for in actionPerformed and disables the date filter.
	    this.loggerNumber = "";
	}

	discriptionVector = new Vector();

	try {
            jbInit(hashMess, district);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Erzeugt aus den Messwerten des Gebiets das im Chart angezeigte Datenset
     */
    private IntervalXYDataset createDataSet(MeasuredValuesMap hashMess, District district) {

	// Only values of this district are used, sorted in ascending order. TimeSeries keeps its items
	// ordered by period, so the descriptions appended below line up by index with the series
	// items.
	Vector myVectorHashMessWerte = sortData(hashMess, district);                                
	TimeSeries s1 = new TimeSeries("Messwerte");

	MeasuredValue mw = null;
	if (myVectorHashMessWerte != null) {
	    for (Iterator it1 = myVectorHashMessWerte.iterator(); it1.hasNext(); ) {
		mw = (MeasuredValue) it1.next();
		if (mw.getDistrict() != null) {
		    if (mw.getDistrict().equals(district)) {
			// Two values on the same Day cannot both go in: TimeSeries rejects a duplicate period
			// with a SeriesException.
			s1.add(new Day(mw.getSelectionDay()), mw.getLevel());
			// One description is appended per added item, so description i belongs to bar i.
			discriptionVector.add(mw.getDiscripiton());
		    }
		}
	    } // end for
	}
	
	TimeSeriesCollection dataSetCollection = new TimeSeriesCollection();
	dataSetCollection.addSeries(s1);
	// Each bar spans its whole day instead of sitting on a single instant.
	dataSetCollection.setDomainIsPointsInTime(false);
	return dataSetCollection;
    }

    /**
     * Es wird ein JFreeChart Object erzeugt welches anhand des Datenset Werte in einem
     * Diagramm darstellt und ein Object vom Typ JFreeChart zurückliefert
     */
    private JFreeChart createChart(IntervalXYDataset dataSetCollection) {
	/*What kind of chart to create */
	JFreeChart chart = ChartFactory.createXYBarChart("",
            "Zeit", true /* date axis */,
            "Pegel" /* Y Axis label */, dataSetCollection,
            PlotOrientation.VERTICAL, false, true, false);

        // use to position bar labels above bars
	ItemLabelPosition barPos = new ItemLabelPosition(ItemLabelAnchor.OUTSIDE12,TextAnchor.BASELINE_CENTER);

        // create our own bar renderer with tooltips
	XYBarRenderer renderer = new XYBarRenderer(0.20); // bar margins
        // Bars are drawn without an outline, with a value label above each bar and one fixed
        // colour for the single series.
        renderer.setDrawBarOutline(false);
        renderer.setItemLabelsVisible(true);
        renderer.setSeriesPaint(0, Color.blue);
        renderer.setPositiveItemLabelPosition(barPos);
	// Item labels
        renderer.setItemLabelGenerator(new RangeLabelGenerator());
	// Tooltips
        renderer.setToolTipGenerator(new ChartToolTipDiscription(discriptionVector));

        // Set Render
        chart.getXYPlot().setRenderer(renderer);

        // Range
	chart.getXYPlot().getRangeAxis().setRange(0, 100);

        // Set Periode
        PeriodAxis domainAxis = new PeriodAxis("Tage");
        domainAxis.setAutoRangeTimePeriodClass(Day.class);
        PeriodAxisLabelInfo[] info = new PeriodAxisLabelInfo[2];
        info[0] = new PeriodAxisLabelInfo(Day.class, (DateFormat) new SimpleDateFormat("d"));
        info[1] = new PeriodAxisLabelInfo(Month.class, new SimpleDateFormat("MM.yyyy"));
        domainAxis.setLabelInfo(info);

         // Set domain Axis
        chart.getXYPlot().setDomainAxis(domainAxis);

        // DomainAxis in Liste eintragen
        LocationTransform.getInstance().addItem(chart.getXYPlot().getDomainAxis(),
                                                "GuiChartPanelDays");
        LocationTransform.getInstance().updateLastObject();

	    // RangeAxis in Liste eintragen
        LocationTransform.getInstance().addItem(chart.getXYPlot().getRangeAxis(),
                                                "GuiChartPanelLevelPerDays");
        LocationTransform.getInstance().updateLastObject();

        // createChart sets offset, and jbInit reads it afterwards to decide whether a slider is
        // needed, so this call must come first.
        offset = getRange(chart);
        // Up to 14 days are shown in full, from the first to the last item. The series needs
        // at least one item here.
        if (offset<=14) {
            chart.getXYPlot().getDomainAxis().setRange(((TimeSeriesCollection)dataSetCollection).getStartX(0,0).doubleValue(), 
                                                   ((TimeSeriesCollection)dataSetCollection).getStartX(0,dataSetCollection.getItemCount(0)-1).doubleValue());    
        }
        else {
            // Otherwise only the last 13 days before the upper bound are shown. 1000*60*60*24*13 =
            // 1,123,200,000 ms.
            chart.getXYPlot().getDomainAxis().setRange(chart.getXYPlot().getDomainAxis().getRange().getUpperBound()-(1000l*60*60*24*13), 
                                                       chart.getXYPlot().getDomainAxis().getRange().getUpperBound());    
        }
        return chart;
        
    }

    /**
     * getRange die anzahl des Datumsbereichs
     */
    private int getRange(JFreeChart chart) {
	// This is the number of calendar days from the first to the last item, inclusive. For example,
	// items on the 1st and the 14th give 13 days apart + 1 = 14. The series must not be empty.
	Date start = new Date((long)chart.getXYPlot().getDataset().getXValue(0,0));
	Date ende = new Date((long)chart.getXYPlot().getDataset().getXValue(0,chart.getXYPlot().getDataset().getItemCount(0)-1)); 
        Long range = (ende.getTime()-start.getTime()) / (1000*60*60*24);
        return (int)range.longValue()+1;
    }

    /**
     * getCharCoordinates
     *
     * @param e    Event
     * @return Point2D.Double
     */
    private Point2D.Double getCharCoordinates(MouseEvent e) {
	double transformedX;
	double transformedY;
	int x = e.getX();
	int y = e.getY();
	// This converts a mouse position into data values, using the data area from the panel's last
	// rendering.
	final Point2D p = chartPanel.translateScreenToJava2D(new Point(x, y));
	final XYPlot plot = (XYPlot) this.chart.getPlot();
	final Rectangle2D dataArea = chartPanel.getChartRenderingInfo()
	    .getPlotInfo().getDataArea();
	final ValueAxis xAxis = plot.getDomainAxis();
	final RectangleEdge xAchsenPosition = plot.getDomainAxisEdge();
	final ValueAxis yAxis = plot.getRangeAxis();
	final RectangleEdge yAchsenPosition = plot.getRangeAxisEdge();
	transformedX = xAxis.java2DToValue(p.getX(), dataArea, xAchsenPosition);
	transformedY = yAxis.java2DToValue(p.getY(), dataArea, yAchsenPosition);
	return new Point2D.Double(transformedX, transformedY);
    }

    /**
     * sortData sortiert die Messwerte so das die Reihenfolge der Messungen stimmt und zwar für ein Gebiet.
     */
    private Vector sortData(MeasuredValuesMap hashMess, District districtIndex) {
	Vector myVectorMessWerte = new Vector();
	ArrayList alMessWerte = new ArrayList(hashMess.values());
	// This relies on MeasuredValue being Comparable; the sort sets the chronological order the
	// chart uses.
	Collections.sort(alMessWerte);

	// Arraylist in ein Vector ablegen
	Vector myVectorHashMessWerte = new Vector();
	myVectorMessWerte.clear();
	for (Iterator it1 = alMessWerte.iterator(); it1.hasNext(); ) {
	    MeasuredValue mw = (MeasuredValue) it1.next();
	    // Values without a district are skipped before equals is called.
	    if (mw.hasDistrict()) {
		if (mw.getDistrict().equals(districtIndex)) {
		    myVectorHashMessWerte.add(mw);
		}
	    }
	} // end for
	return myVectorHashMessWerte;
    }


    private void jbInit(MeasuredValuesMap hashMess, District district) throws
	Exception {
	// ClassLoader anlegen um ImageIcon laden zu können
	ClassLoader classLoader = this.getClass().getClassLoader();
	this.setLayout(new BorderLayout());
	chart = createChart(createDataSet(hashMess, district));
	// Chart Panel für die Diagramm Anzeige
	chartPanel = new ChartPanel(chart, false, false, false, true, true);
	// Anzahl der Daten im DatenArray
     	final int dataCount = chart.getXYPlot().getDataset().getItemCount(0);
     	if (offset>14) {
	    // Range von 14 Tagen wird angezeigt
	    hSlid = new JSlider(JSlider.HORIZONTAL, 0, offset-13,offset-13);
	    hSlid.addChangeListener(this);
	    // Scroller wird unter das Chart Panel gelegt
	    add(hSlid, BorderLayout.SOUTH);                             
	}
	// Rahmen Außen um das ChartPanel
	chartPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.
	    LOWERED));
	// ChartPanel in das Panel übernehmen
	this.add(chartPanel, BorderLayout.CENTER);
	// Datumsfilter Button
	dateButton = new JButton();
	String sToolTipText = LocationTransform.getInstance().getLangValue(
	    "JAzLoggerChartCalendarButtonToolTip","Auswahl des Anzeigezeitraums");
	dateButton.setToolTipText(sToolTipText);
	// Icon für den Datumsfiltern Button
	dateButton.setIcon(new ImageIcon(classLoader.getResource(
	    "images/LocationCalendar.gif")));
	dateButton.setMargin(new Insets(0, 0, 0, 0));
	dateButton.setBorderPainted(false);
	dateButton.setFocusPainted(false);
	// Event für den Datumfilterbutton
	dateButton.addActionListener(this);

	// Drucken Button für das ChartPanel
	chartPrintButton = new JButton();
	String sToolTipPrintButton = LocationTransform.getInstance().
	    getLangValue(
            "JAzLoggerChartPrintButtonToolTip",
            "Wertediagramm des angezeigten Loggers Drucken");
	chartPrintButton.setToolTipText(sToolTipPrintButton);
	// Icon für den Drucken Button
	chartPrintButton.setIcon(new ImageIcon(classLoader.getResource("images/Print.gif")));
	chartPrintButton.setMargin(new Insets(0, 0, 0, 0));
	chartPrintButton.setBorderPainted(false);
	chartPrintButton.setFocusPainted(false);
	// Event für den Drucken Button
	chartPrintButton.addActionListener(this);

	// Es wird eine Toolbar am obere inneren Rand des Charts angezeigt
	toolBar = new JToolBar();
	toolBar.add(dateButton);
	toolBar.add(chartPrintButton);
	this.add(toolBar, BorderLayout.NORTH);


	// The listener is added only after the chart has been built, so the axis setup above does not
	// trigger chartChanged.
	chart.addChangeListener(this);
	this.updateUI();
    }

    /**
     * Der Listener wartet auf einen Eintrag im JSlider Object und sucht sich einen bestimmten
     * Zeitbereich des Tagesverlaufs heraus.
     */
    public void stateChanged(ChangeEvent event) {
	int value = hSlid.getValue();
	long range = 1000l * 60 * 60 * 24 * 13; // Range von 13 Tagen
        // The window starts at the first day plus one day per slider step and spans 13 days. Value
        // 0 shows the start of the data.
        double position = ((TimeSeriesCollection) chart.getXYPlot().
                           getDataset()).getStartXValue(0, 0) + value *
                           (1000.0 * 60 * 60*24); // * (86400000 = ein Tag)
	PeriodAxis myPeriodAxis = (PeriodAxis) chart.getXYPlot().getDomainAxis();
	myPeriodAxis.setRange(position, position + range);
	chart.getXYPlot().setDomainAxis(myPeriodAxis);
    }

    /**
     * getLoggerNumber
     *
     * @return String
     */
    public String getLoggerNumber() {
	return loggerNumber;
    }

    // Methode von der Schnittstelle ChartPanelInterface die die Controller Klasse ChartTabPanel
    // ein Panel implementierendes Element übergibt

    /**
     * getPanel
     *
     * @return JPanel
     */
    public JPanel getPanel() {
	return this;
    }

    /**
     * actionPerformed
     *
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
	// Eventbehandlung für den Datumfilter Button im ToolBar
	if (e.getSource() == dateButton) {
	    Date selectedDate = GuiCalendarDialog.showCalendarDialog(null, LocationTransform.
		getInstance().getLangValue("ValueChartCalendarTitel",
					   "Auswahl"), true);
	    // The date is used only if one was chosen and both a district and a logger number are
	    // present.
	    if (selectedDate!=null && district != null && !loggerNumber.equalsIgnoreCase("") ) {
		GregorianCalendar gregCal = new GregorianCalendar();
		gregCal.setTime(selectedDate);
		// Filter für Stunde Minute Sekunde entfernen
		gregCal.set(Calendar.MILLISECOND,0);
		gregCal.set(Calendar.SECOND,0);
		gregCal.set(Calendar.MINUTE,0);
		// The query below uses selectionDay >= this date, so cutting it back to midnight includes
		// the whole selected day.
		gregCal.set(Calendar.HOUR_OF_DAY,0);
		// Date wieder beschaffen
		selectedDate = gregCal.getTime();

		PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();

		KodoQuery q = (KodoQuery) pm.newQuery(AcousticLogger.class,"serialNumber == :ser");
		q.setUnique(true);
	 	// The stored serial number depends on the day version, see getLoggerSerialnumberForQuery.
	 	Object obj = q.execute(getLoggerSerialnumberForQuery(new Integer(loggerNumber), projectDayVersion));
		// Prüfen ob Logger gefunden wurde
		if (obj != null && obj instanceof AcousticLogger) {
		    // Logger Object erzeugen
		    AcousticLogger logger = (AcousticLogger) obj;
		    // Neue Map anlegen
		    MeasuredValuesMap newHashMess = new MeasuredValuesMap();
		    // Date Format für die Schlüssel der Map
		    DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM,new Locale("de","DE"));
		    // Abfrage der Messwerte anhand des Loggers und Districts
		    KodoQuery query = (KodoQuery) pm.newQuery(MeasuredValue.class,"log == :ttl & district == :ttx & selectionDay >= :dat1");
		    Collection cl_messwerte = (Collection) query.execute(logger, district,selectedDate);

		    // Aber die Messwerte iterieren und Werte in Neue Map ablegen
		    for (Iterator it = cl_messwerte.iterator(); it.hasNext();) {
			MeasuredValue mw = (MeasuredValue) it.next();
			// Keys are the German medium date of each value, so two values on the same day
			// collapse into the last one read.
			newHashMess.put(df.format(mw.getSelectionDay()), mw);
		    }

		    // The result is closed only after all values have been copied into the new map.
		    query.close(cl_messwerte);

		    if (newHashMess != null && !newHashMess.isEmpty()) {
			// Chart und Vector löschen
			discriptionVector = new Vector();
			// The old chart is detached so its events no longer reach chartChanged.
			chart.removeChangeListener(this);
			chart = null;
			// createChart recomputes offset, but an existing slider keeps its old range.
			chart = createChart(createDataSet(newHashMess,district));
			chart.addChangeListener(this);
			// Chart Panel anzeigen
			chartPanel.setChart(chart);
			// Logger Messwerte Table am Detail Panel mit Messwerte des selectierten Zeitraums anzeigen
		     	GuiValueList.getInstance().setPanel(new GuiValueListPanel(newHashMess,
                            district, logger.getSerialNumber(),logger.getDayVersion()));
		    }
		}
		// The unique query result is closed even when no logger was found.
		q.close(obj);
	    }
	}
	// Chart Drucken Button
	if (e.getSource() == chartPrintButton && chartPanel != null) {

	    // Texte für den Druckdialog
	    String strTextSite = LocationTransform.getInstance().getLangValue(
		"RaportPrintSide", "Seite");
	    String strPrintTitle = LocationTransform.getInstance().getLangValue(
		"GuiPrintDialogTitel", "Drucken");
	    String strPrintButtonTitle = LocationTransform.getInstance().
		getLangValue(
		"GuiPrintDialogCloseButton", "Schließen");

	    // Text für den Kopfbereich eines geöffneten Projektes
	    String strPageHeaderTitle = GuiChart.getInstance().getTitle();

	    ChartPrintable printable = new ChartPrintable(chartPanel,
		strPageHeaderTitle, strTextSite + " ");
	    // bestimmen des Formates
	    PageFormatDinA4 myPageFormat = new PageFormatDinA4();
	    // The chart is printed as a single A4 landscape page and shown in a preview dialog first.
	    myPageFormat.setOrientation(PageFormat.LANDSCAPE);
	    // Dokument der Zeichenfähigen Seite beifügen
	    MyPageable myPageable = new MyPageable();
	    myPageable.append(printable, myPageFormat, 1);
	    // Darstellen der zu druckenden Seite
	    PreviewDialog dialog = new PreviewDialog(strPrintTitle, null,
                myPageable);
	    dialog.setTextForCloseButton(strPrintButtonTitle);
	    dialog.setVisible(true);
	}

    }

    /**
     * Abfangen des Events das sich das Chart verändert, hier bei wird in jedem Fall der WERT 
     * der Untergrenze erfragt und wenn dieser auf 0 steht das Chart so korrigiert das es wieder
     * mit Unten Strich dargestellt wird.
     */
     public void chartChanged(ChartChangeEvent arg0) {  
        // setUpperBound fires another change event. On that second pass the upper bound is already
        // 100, so this does not recurse.
        if (chart != null) {
            if (chart.getXYPlot().getRangeAxis().getRange().getLowerBound() == 0) {
                if (chart.getXYPlot().getRangeAxis().getRange().getUpperBound() < 100) {
                    chart.getXYPlot().getRangeAxis().setUpperBound(100.0);
                } 
            }
        }
    }

    /**
     * Beschaffen der Logger Seriennummer für dei Abfrage auf der Datenbank
     */
    private Integer getLoggerSerialnumberForQuery(Integer serialnumber, int projectVersion) {
        Integer returnValue;
        // Version 1 adds 10000 and version 21 adds 40000; every other version is left unchanged.
        // For example, serial 123 with version 21 gives 40123.
        if (projectVersion == 1 ) {
            returnValue = new Integer(serialnumber.intValue() + 10000);
    	}
    	else {
            if (projectVersion == 21) {
                returnValue = new Integer(serialnumber.intValue() + 40000);
            }
            else {
                returnValue = new Integer(serialnumber.intValue());
            }
    	}
    	return  returnValue;
    }

}
