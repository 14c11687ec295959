/*
 * Provides the window for assigning acoustic-logger measured values to districts, with a district
 * list on the left, a value grid with a pinned serial-number column on the right, a footer with a
 * progress bar and action buttons, and a toolbar for printing, export, trash and automatic
 * marking. Construction runs jbInit, which builds the components, loads or creates the LastReading
 * record and fills the grid from the JDO store through getLoggerFromDb. The user clicks a district
 * and then marks cells. setSelection stores each marked cell as a "row:col" key with the district
 * colour in the table's selection map. applay turns every key into a district and location
 * assignment on its MeasuredValue, then recalculates and dirties the location colour. The progress
 * bar is a static field, so the static progress methods work without a frame reference but require
 * that a frame has been built first.
 */
package View.LoggerControl;

import Model.AcousticLogger;
import Model.District;
import Model.DistrictList;
import Model.Events.SelectedDistrict.CalculateLocationStateEvent;
import Model.Events.SelectedDistrict.LocationEventMulticaster;
import Model.Export.Exporter;
import Model.Language.LocationTransform;
import Model.Language.StringHolder;
import Model.Location;
import Model.MeasuredValue;
import Model.Project.CalculateLocationState;
import Model.Properties.ProgramProperties;
import Model.Statistics.LastReceiverReading.LastReading;
import Model.com.Az.LoggerReader;

import View.GuiMoveMeasurement.GuiMoveMeasurement;
import View.GuiMoveMeasurement.Trash;
import View.GuiSelectedDistrict;

import de.java.print.PageFormatDinA4;
import de.java.print.PreviewDialog;
import de.java.print.PrintableWrapper;
import de.java.print.TabelPrintable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;

import javax.jdo.JDOHelper;
import javax.jdo.PersistenceManager;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import kodo.query.KodoQuery;

/**
 * Diese Klasse stellt die GUI für die Loggerdaten-Tabelle dar.
 * Im unteren Bereich der Tabelle wird
 * der Fortschrittsbalken (<code>JProgressBar</code>) der gerade
 * laufenden Logger-Datenauslesung dargestellt.
 */
public class GuiLoggerReader extends javax.swing.JFrame implements ActionListener, ComponentListener{
	private JPanel leftPanel, rightPanel, rightPanelFooter, mainPanel;
	private JButton readLogger, applay, chancel, setSelection, removeSelection,automaticSelect;
	private JList districts;
	/**
	 * Holds the value grid; its getSelectionKey map from "row:col" strings to Color is the pending
	 * assignment state read by applay.
	 */
	private LoggerTable tableLogger;
	/**
	 * Replaced by getLoggerFromDb or setTableModel; removeSelection and moveToTrash clear its
	 * selected values only when it is a LoggerTableModel.
	 */
	private TableModel myTableModel;
	/**
	 * Static, so every new frame replaces it and the static progress methods write to the bar of
	 * the most recently built frame.
	 */
	private static JProgressBar jpb;
	/**
	 * Width and height serve as the minimum size, the initial size, the centring offsets and the
	 * toolbar width.
	 */
	private int sizex = 1000;
	private int sizey = 530;
	private JToolBar toolbar;
	private JButton printAll;
	private JButton printLastReading;
	private JButton moveToTrash;
	/**
	 * LastReading record for the current day version, loaded or created in jbInit and used by both
	 * "last reading" print and export actions.
	 */
	private LastReading readingReport;
	/**
	 * One column of serial numbers shown as the row header of the scroll pane, so it stays visible
	 * during horizontal scrolling; its row i and tableLogger's row i come from the same logger
	 * array.
	 */
	private JTable fixedTable;
    private JScrollPane scroll;
	private JViewport viewport;
	private JButton exportall, exportLastReading;
  
/** 
 * Konstruktor. 
 * Erzeugt eine neue Instanz dieser Klasse.
 */
	public GuiLoggerReader(){
		// If jbInit throws, the error is logged when a logger is configured and the frame is
		// disposed, so the caller receives a disposed instance instead of an exception.
		try {
			this.jbInit();
		}
    	catch(Exception e) {
    		if (ProgramProperties.getInstance().getLogger() != null)
				ProgramProperties.getInstance().getLogger().log(Level.ALL,"GuiLoggerReader GuiLoggerReader Methode", e);
    		this.dispose();
    	}
	}
  
/**
 * Liefert das <code>TableModel</code> zu dieser Tabelle zurück.
 * @return Das <code>TableModel</code> der Loggertabelle.
 */
	public TableModel getTableModel(){
		return this.myTableModel;
	}
  
/**
 * Liefert eine Referenz der Tabellekomponente, die alle Logger-Daten anzeigt.
 * @return Die Tabellenkomponente dieser Klasse.
 */
	public LoggerTable getTableLogger(){
		return this.tableLogger;
	}
  
/**
 * Liefert den Log der letzten Receiverauslesung.
 * @return Das Protokoll des Receivers.
 */
	public LastReading getReadingReport(){
		return this.readingReport;
	}
  
/**
 * Löscht die ausgelesenen Logger aus dem Receiver-Statistik-Datensatz.
 */  
	public void clearReadingReport(){
		this.readingReport.clearReadedLogger();
	}
  
	/**
	 * Builds and shows the frame; getLoggerFromDb is called only after tableLogger, fixedTable,
	 * viewport, scroll and districts exist, because it reconfigures all of them.
	 */
	private void jbInit() throws Exception{
		// Used to resolve the toolbar icons as classpath resources.
		ClassLoader loader  = this.getClass().getClassLoader();
      
		this.setMinimumSize(new Dimension(this.sizex, this.sizey));
		this.setTitle(LocationTransform.getInstance().getLangValue("GuiLoggerReaderFrameTitel","Loggerzuordnung")); 
      
		this.leftPanel = new JPanel(new BorderLayout());
		TitledBorder border1 = BorderFactory.createTitledBorder(LocationTransform.getInstance().getLangValue("GuiLoggerReaderLeftPanel","Bezirke"));
		this.leftPanel.setBorder(border1);      
		// The list is backed by the DistrictList singleton, so a list index is also the index used
		// with DistrictList.elementAt in the click handler and in setSelection.
		this.districts = new JList(DistrictList.getInstance());
		this.districts.setCellRenderer(new LoggerListCellRenderer());
		this.districts.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Stays disabled until loggers are loaded or a reading is started, so districts cannot be
		// picked before there is a grid.
		this.districts.setEnabled(false);
		this.leftPanel.add("Center",new JScrollPane(this.districts));
 		this.rightPanelFooter = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		String buttonAccept = LocationTransform.getInstance().getLangValue("GuiLoggerReaderAcceptButton","Fertigstellen");
    	this.applay = new JButton(buttonAccept);
    	// Enabled only once at least one cell has been assigned by setSelection or
    	// automaticSelect.
    	this.applay.setEnabled(false);
    	
    	String buttonLoadReceiver = LocationTransform.getInstance().getLangValue("GuiLoggerReaderLoadLoggerButton","Loggerdaten laden");
    	this.readLogger = new JButton(buttonLoadReceiver);
    	
    	String buttonChancel = LocationTransform.getInstance().getLangValue("GuiLoggerReaderChancelButton","Abbrechen");
    	this.chancel = new JButton(buttonChancel);
		      
    	String buttonDefine = LocationTransform.getInstance().getLangValue("GuiLoggerReaderSetSelectionButton","Auswahl \u00fcbernehmen");
    	this.setSelection = new JButton(buttonDefine);
    	this.setSelection.setEnabled(false);
    	
    	String buttonDeleteSelection = LocationTransform.getInstance().getLangValue("GuiLoggerReaderRemoveSelectionButton","Auswahl l\u00f6schen");
    	this.removeSelection = new JButton(buttonDeleteSelection);
    	  
    	// Each construction installs a new shared bar; string painting shows the percentage text
    	// inside it.
    	jpb = new JProgressBar();
    	jpb.setStringPainted(true);

    	this.removeSelection.setEnabled(false);
    	this.rightPanelFooter.add(jpb);
    	this.rightPanelFooter.add(new JLabel("      "));  
    	this.rightPanelFooter.add(this.readLogger);
    	this.rightPanelFooter.add(new JLabel("      "));  
    	this.rightPanelFooter.add(this.setSelection);
    	this.rightPanelFooter.add(this.removeSelection);
    	this.rightPanelFooter.add(new JLabel("       "));  
    	this.rightPanelFooter.add(this.applay);
    	this.rightPanelFooter.add(this.chancel);
    	this.rightPanel = new JPanel(new BorderLayout());   
    	TitledBorder border = BorderFactory.createTitledBorder(LocationTransform.getInstance().getLangValue("GuiLoggerReaderRightPanel","Loggerdaten")); 
    	this.rightPanel.setBorder(border);   
   
    	// A hidden 10x1 placeholder until getLoggerFromDb installs a LoggerTableModel and shows
    	// it.
    	this.tableLogger = new LoggerTable(10,1);
    	this.tableLogger.setVisible(false);
    	this.tableLogger.getTableHeader().setVisible(false);
    	this.tableLogger.getTableHeader().setReorderingAllowed(false);
    	this.tableLogger.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
   
    	this.fixedTable = new JTable(10, 1){
    		// Selected serial cells get a light yellow background and black text, all others
    		// white, all centred; the cast assumes the renderer component is a JLabel.
    		public Component prepareRenderer(TableCellRenderer renderer, int row, int column){
    			JLabel label =(JLabel) super.prepareRenderer(renderer, row, column);
    	        if(isRowSelected(row)) {
    	        	label.setBackground(new Color(255,255,191));
    	        	label.setForeground(Color.black);
    	        }
    	        else
    	        	label.setBackground(Color.white);
    	        label.setHorizontalAlignment(label.CENTER);
    	        return label;
    	    }
      };
      this.fixedTable.setVisible(false);
      
      this.fixedTable.setColumnSelectionAllowed(false);
      
      this.fixedTable.getTableHeader().setVisible(false);
      // With row selection off, cell selection on and single selection, a click selects exactly
      // one serial cell, whose row moveToTrash reads through getSelectedRow.
      this.fixedTable.setRowSelectionAllowed(false);
      this.fixedTable.setCellSelectionEnabled(true);
      this.fixedTable.getTableHeader().setReorderingAllowed(false);
      this.fixedTable.getSelectionModel().setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
      this.tableLogger.getSelectionModel().addListSelectionListener(
           new ListSelectionListener(){
              // Only while the user is dragging a selection in the value grid is the serial
              // selection cleared, so the two tables do not show separate selections at once;
              // programmatic changes leave it alone.
              public void valueChanged(ListSelectionEvent e){
                  if(e.getValueIsAdjusting())               
              		  fixedTable.clearSelection();
              }
       }
      ); 
      
      this.scroll = new JScrollPane(this.tableLogger);
      this.viewport = new JViewport();
      this.viewport.setView(this.fixedTable);
      // The viewport is sized to the serial table, so the row header is just as wide as that
      // column.
      this.viewport.setPreferredSize(this.fixedTable.getPreferredSize());
      this.scroll.setRowHeaderView(this.viewport);
      // Shows the serial table's header in the upper left corner, above the row header.
      this.scroll.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, this.fixedTable.getTableHeader());
      this.rightPanel.add(scroll, BorderLayout.CENTER);

      GridBagConstraints gbc = new GridBagConstraints();
      this.mainPanel = new JPanel(new GridBagLayout());
        
      // The left panel gets weight 1 and the right panel weight 5, so the right panel receives
      // about five sixths of any extra width.
      gbc.weightx = 1.0;
      gbc.weighty = 10.0;
      gbc.fill = GridBagConstraints.BOTH;
      this.mainPanel.add(this.leftPanel,gbc);
        

      gbc.weightx = 5.0;
      gbc.weighty = 10.0;
      // REMAINDER ends the grid row after the right panel.
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.fill = GridBagConstraints.BOTH;
      this.mainPanel.add(this.rightPanel,gbc);
      
// JToolbar Buttons
     
      gbc.gridheight = 1;
      gbc.weighty = 1.0;
      this.toolbar = new JToolBar();
      this.printAll = new JButton();
      String ttPrintAll = LocationTransform.getInstance().getLangValue("GuiLoggerReaderToolTipPrintAll","Beschreibung nicht verf\u00fcgbar");
      this.printAll.setToolTipText(ttPrintAll);
      this.printAll.setIcon((new ImageIcon(loader.getResource("images/Print.gif"))));
      this.printAll.addActionListener(this);
      this.toolbar.add(this.printAll);

      this.printLastReading = new JButton();
      String ttPrintLast = LocationTransform.getInstance().getLangValue("GuiLoggerReaderToolTipPrintIn","Beschreibung nicht verf\u00fcgbar");
      this.printLastReading.setToolTipText(ttPrintLast);
      this.printLastReading.setIcon((new ImageIcon(loader.getResource("images/Printin.gif"))));
      this.printLastReading.addActionListener(this);
      this.toolbar.setSize(this.sizex,30);
      this.toolbar.add(this.printLastReading);
      
      this.moveToTrash = new JButton();
      String ttTrashLast = LocationTransform.getInstance().getLangValue("GuiLoggerReaderToolTipMoveToTrash","Beschreibung nicht verf\u00fcgbar");
      this.moveToTrash.setToolTipText(ttTrashLast);
      this.moveToTrash.setIcon((new ImageIcon(loader.getResource("images/PapierkorbIn.gif"))));
      this.moveToTrash.addActionListener(this);
      
      this.exportall = new JButton();
      this.exportall.setIcon((new ImageIcon(loader.getResource("images/MessungExport.gif"))));
      String exportAllTip = LocationTransform.getInstance().getLangValue("GuiLoggerReaderToolTipExportAll","Beschreibung nicht verf\u00fcgbar");
      this.exportall.setToolTipText(exportAllTip);
      this.exportall.addActionListener(this);
      

      this.exportLastReading = new JButton();
      this.exportLastReading.setIcon((new ImageIcon(loader.getResource("images/MessungLast.gif"))));
      String exportLastReadingTip = LocationTransform.getInstance().getLangValue("GuiLoggerReaderToolTipExportLastReading","Beschreibung nicht verf\u00fcgbar");
      this.exportLastReading.setToolTipText(exportLastReadingTip);
      this.exportLastReading.addActionListener(this);
     
      this.toolbar.addSeparator();
      this.toolbar.add(this.exportall);
      this.toolbar.add(this.exportLastReading);
      
      this.toolbar.addSeparator(new Dimension( 30, 30 ) );
                
      
      this.toolbar.add(this.moveToTrash);
      
      // Must run after the persistence manager is available; it queries the store and may persist
      // a new record.
      this.readingReport = this.getLastReadingFromDb();
      
      this.automaticSelect = new JButton();
      String ttautmaticSelect = LocationTransform.getInstance().getLangValue("GuiLoggerReaderToolTipAutomaticSelect","Beschreibung nicht verf\u00fcgbar");
      this.automaticSelect.setToolTipText(ttautmaticSelect);
      this.automaticSelect.setIcon((new ImageIcon(loader.getResource("images/TableAuto.gif"))));
      this.automaticSelect.addActionListener(this);
      
      this.toolbar.addSeparator(new Dimension( 30, 30 ) );
      this.toolbar.add(this.automaticSelect);
      
      this.setLayout(new BorderLayout());
      this.getContentPane().add(this.toolbar,BorderLayout.NORTH);      
      this.getContentPane().add(this.mainPanel,BorderLayout.CENTER);
      this.getContentPane().add(this.rightPanelFooter,BorderLayout.SOUTH);
      this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
      this.setSize(this.sizex, this.sizey);
      this.addComponentListener(this);
      // Centres the frame, e.g. on a 1920x1080 screen x = 960 - 500 = 460 and y = 540 - 265 = 275.
      this.setLocation( (java.awt.Toolkit.getDefaultToolkit().getScreenSize().width / 2) - (this.sizex/2) , (java.awt.Toolkit.getDefaultToolkit().getScreenSize().height / 2) - (this.sizey/2));
      this.readLogger.addActionListener(this);
      this.applay.addActionListener(this);
      this.chancel.addActionListener(this);
      this.setSelection.addActionListener(this);
      this.removeSelection.addActionListener(this);
      this.districts.addMouseListener(new MouseAdapter() {
        // A single click on a district, once the grid is visible, enables setSelection and sets
        // the grid's current colour to that district's colour; locationToIndex returns -1 only for
        // an empty list.
        public void mouseClicked(MouseEvent e) {
            
          if(e.getClickCount() == 1) {
            int index = districts.locationToIndex(e.getPoint());
            if(index > -1 && tableLogger.isVisible()){
              setSelection.setEnabled(true);    
              District dist = (District) DistrictList.getInstance().elementAt(index);
              tableLogger.setColor(dist.getColor());
              tableLogger.updateUI();  
            }
          }
        }
      });
    
      // Fills the grid before the frame becomes visible; with no matching loggers the placeholder
      // stays hidden.
      this.getLoggerFromDb();
    this.setVisible(true);
  }
  
   @SuppressWarnings("unchecked")
public void actionPerformed(ActionEvent e){
     if(e.getSource() == this.readLogger){
		  // Resets the bar, starts a LoggerReader thread with this frame and the current
		  // day-version property, and enables the district list.
		  jpb.setValue(0);		
		  String value = ProgramProperties.getInstance().getProperty("CurrentprojectDayVersion");
		  new LoggerReader(this, value).start();
		  this.districts.setEnabled(true);       
     }
    
     if(e.getSource() == this.chancel){
       // The table reference is dropped before the frame is disposed; any later use of tableLogger
       // on this instance would find null.
       this.tableLogger = null;      
       this.removeAll();
       this.dispose();
     }
     
     // Uses the list's selected index; each cell in the cross product of the selected rows and
     // columns that does not show "----" gets a key.
     if(e.getSource() == this.setSelection){
        District dist = (District) DistrictList.getInstance().elementAt(this.districts.getSelectedIndex());
        this.tableLogger.setColor(dist.getColor());
        int[] rows = this.tableLogger.getSelectedRows();
        int[] cols = this.tableLogger.getSelectedColumns();
     
        for(int i =0; i < rows.length; i++){
          for(int j = 0 ; j < cols.length; j++){
              if(!this.tableLogger.getValueAt(rows[i] , cols[j]).equals("----")){
                 // Example: rows {2,3} and column {5} give keys "2:5" and "3:5"; an existing key
                 // for the same cell is overwritten, so the last district applied to a cell wins.
                 String str = rows[i]+":"+cols[j];
                 this.tableLogger.getSelectionKey().put(str,this.tableLogger.getColor());
              }
          }
       }
       // Enabled whenever rows were selected, even if every selected cell showed "----" and no key
       // was stored.
       if(rows.length > 0){
         this.applay.setEnabled(true);  
         this.removeSelection.setEnabled(true);
       }
       // The selection is cleared after the keys are stored, so a new selection starts empty.
       this.tableLogger.clearSelection();
       this.tableLogger.updateUI();        
    }
    
    if(e.getSource() == this.removeSelection){
       // Removes every pending key for all districts at once, not just for the current district.
       this.tableLogger.getSelectionKey().clear();  
       this.tableLogger.clearSelection(); 
       if(this.myTableModel instanceof LoggerTableModel){
         LoggerTableModel model = (LoggerTableModel) this.myTableModel;
         model.getSelectedDistrictValue().clear(); 
       }     
       this.tableLogger.updateUI();
       
       this.removeSelection.setEnabled(false);
       this.applay.setEnabled(false);
    }
     
    if(e.getSource() == this.applay){
       // Set when a measured value is assigned under the current key, so the location
       // recalculation below runs once per assigned key and then resets.
       boolean propagateDirty = false;
       HashMap map = this.tableLogger.getSelectionKey();
       ListModel model = this.districts.getModel();
       LoggerTableModel modelDin = (LoggerTableModel) this.tableLogger.getModel();
       // For each district in list order, every key is checked against that district's colour. If
       // two districts share a colour, both assign the same cell and the later district in the
       // list wins.
       for(int i =0; i< model.getSize(); i++){
         District dist = (District) model.getElementAt(i);
         Iterator it = map.keySet().iterator();
         while(it.hasNext()){
           // A transaction is begun and committed for every key and district pair, including pairs
           // whose colour does not match.
           ProgramProperties.getInstance().getPersistenceManager().currentTransaction().begin();
           String elements = (String) it.next();
           // Splits the key at the colon, e.g. "12:4" gives row 12 and column 4.
           int row =  new Integer(elements.substring(0,elements.indexOf(":"))).intValue();
           int col =  new Integer(elements.substring(elements.indexOf(":") + 1,elements.length())).intValue();
           if(((Color) map.get(elements)).equals(dist.getColor())){
              MeasuredValue val = modelDin.getMeasuredValue(row , col);
              // Cells without a measured value return null and are skipped without marking
              // anything dirty.
              if(val != null){  
            	  propagateDirty = true;
                val.setDistrict(dist);
                AcousticLogger log = modelDin.getAcousticLogger(row);
                if(log != null){
                   // The location is set only when the logger has a location in this district;
                   // otherwise only the district is assigned.
                   Location loc = log.getLocation(dist); 
                   if(loc != null){
                      val.setLocation(loc);
                      loc = null;
                   }
                }
              }
           }
           ProgramProperties.getInstance().getPersistenceManager().currentTransaction().commit();
           // Runs after the assignment commit because calculateLeakState and propagateDirty each
           // open their own transaction.
           if(propagateDirty){
        	   Location loc = this.calculateLeakState(modelDin.getAcousticLogger(row), dist);
        	   this.propagateDirty(loc , dist, modelDin.getAcousticLogger(row));
        	   propagateDirty = false;
           }
          
         }
       }  
       
        // Refreshes the selected-district view with the new assignments, then closes this window.
        GuiSelectedDistrict.getInstance().updateUI();  
       
        this.dispose();                           
    }
     
    if(e.getSource() == this.printAll){
	    // The header is visible only after getLoggerFromDb installed a model, so printing is
	    // skipped while the grid is the placeholder.
	    if(this.tableLogger.getTableHeader().isVisible()){
	       String page = LocationTransform.getInstance().getLangValue("RaportPrintSide","Seite");
		   String title = LocationTransform.getInstance().getLangValue("GuiPrintDialogTitel","Drucken");
		   String buttonTitel = LocationTransform.getInstance().getLangValue("GuiPrintDialogCloseButton","Schlie\u00dfen");
		   String titelLable = LocationTransform.getInstance().getLangValue("RaportPrintAllValues","Bericht - alle Messwerte");
	       TabelPrintable print = new TabelPrintable(this.tableLogger,titelLable,page);      
	       PrintableWrapper wrapper = new PrintableWrapper(print, new PageFormatDinA4());
	       PreviewDialog dialog = new PreviewDialog(title, null, wrapper);
	       dialog.setTextForCloseButton(buttonTitel);
	       dialog.setVisible(true);
	    }
     }
     
    if(e.getSource() == this.printLastReading){
    	// Prints the stored receiver report with the reading date appended to the title; nothing
    	// happens if its header or data is missing.
    	if(this.readingReport != null){
			
			String page = LocationTransform.getInstance().getLangValue("RaportPrintSide","Seite");
			String title = LocationTransform.getInstance().getLangValue("GuiPrintDialogTitel","Drucken");
			String buttonTitel = LocationTransform.getInstance().getLangValue("GuiPrintDialogCloseButton","Schlie\u00dfen");
			String receivingText = LocationTransform.getInstance().getLangValue("RaportPrintReceivingFrom","Receiverauslesung vom:");
	      
			Vector info = this.readingReport.getHeaderInformation();
			Vector[] data = this.readingReport.getData();
			if(data != null && info != null){
	           TabelPrintable print = new TabelPrintable(data, info, receivingText+" "+this.readingReport.getReadingDate(),page);      
	           PrintableWrapper wrapper = new PrintableWrapper(print, new PageFormatDinA4());
	           PreviewDialog dialog = new PreviewDialog(title, null, wrapper);
	           dialog.setTextForCloseButton(buttonTitel);
	           dialog.setVisible(true);
	        }        
    	}
    }
     
	if(e.getSource() == this.moveToTrash){		
		// getSelectedRow is -1 when no serial cell is chosen, isRowSelected(-1) is false, and the
		// hint dialog is shown instead.
		if(this.fixedTable.isRowSelected(this.fixedTable.getSelectedRow())){
			// All pending assignments are discarded before the measurement is moved, because the
			// grid is rebuilt afterwards.
			this.tableLogger.getSelectionKey().clear();  
		    this.tableLogger.clearSelection(); 
		    if(this.myTableModel instanceof LoggerTableModel){
		    	LoggerTableModel model = (LoggerTableModel) this.myTableModel;
		        model.getSelectedDistrictValue().clear(); 
		    }     
		    this.tableLogger.updateUI();
		       
		    this.removeSelection.setEnabled(false);
		    this.applay.setEnabled(false); 	    
			// The serial row index selects the same logger in the value model because both tables
			// were built from the same array.
			AcousticLogger log = ((LoggerTableModel) this.tableLogger.getModel()).getAcousticLogger(this.fixedTable.getSelectedRow());
			if(log != null){
				// When the move dialog closes, the grid is reloaded from the store and the
				// listener removes itself, so it fires once.
				new GuiMoveMeasurement(this,true,log.getDayVersion(), log,null,true).addWindowListener(new WindowAdapter(){
						public void windowClosed(WindowEvent e){
							if(e.getSource() instanceof GuiMoveMeasurement){
								getLoggerFromDb();
								((GuiMoveMeasurement)e.getSource()).removeWindowListener(this);
							}
					    }
					}
				);
				
			}
		}
		else{
			// The German default texts are wrapped in StringHolder objects and registered with
			// LocationTransform under keys before the dialog reads their text.
			StringHolder value = new StringHolder("Bitte markieren Sie zuerst in der ersten Spalte einen Logger, indem Sie die Seriennummer mit mit der Maus anklicken.");
			LocationTransform.getInstance().addItem(value,"GuiLoggerReaderTrashMessage");
			LocationTransform.getInstance().updateLastObject();
			
			StringHolder titel = new StringHolder("Logger selektieren");
			LocationTransform.getInstance().addItem(titel,"GuiLoggerReaderTrashMessageFrameText");
			LocationTransform.getInstance().updateLastObject();
			
			JOptionPane.showMessageDialog(null,value.getText(),titel.getText(),JOptionPane.INFORMATION_MESSAGE);
		}
	}
	
	
/**
 * Jeder Messwert im Messwertbereich wird anhand seiner gespeicherten 
 * Bezirkszugehörigkeit mit der Farbe markiert, die seine Zugehörigkeit
 * zum Bezirk bestätigt. Daten des Papierkorbs und Logger, in denen 
 * mehr als zwei Bezirke gespeichert sind, werden nicht markiert.
 */

	if(e.getSource() == this.automaticSelect){
		// Colours are taken from the logger's own District objects; a district counts only if a
		// district with the same name exists in DistrictList and its project name matches. Only
		// cells holding an Integer get a key, so "----" cells stay unmarked. Each marked cell
		// enables the remove and accept buttons.
		TableModel model = this.tableLogger.getModel();
		
		if(model != null && model instanceof LoggerTableModel){
			LoggerTableModel loggerModel = (LoggerTableModel)model;
			for(int i = 0; i < this.tableLogger.getRowCount(); i++){
				AcousticLogger log = loggerModel.getAcousticLogger(i);
				if(log.getDistrictCount() == 1){				
					java.util.Collection districts = log.getDistricts().values();
					java.util.Iterator it = districts.iterator();
					while(it.hasNext()){
						District districtLogger = (District) it.next();
						if(districtLogger != null && DistrictList.getInstance().existDistrictName(districtLogger.getName())){
							District districtListentry = 
								DistrictList.getInstance().getDistrictByName(districtLogger.getName());
							if(districtListentry!=null && districtListentry.getProjectName().equals(districtLogger.getProjectName())){
								this.tableLogger.setColor(districtLogger.getColor());
								for(int column = 0; column < this.tableLogger.getColumnCount();column++){
									String str = i+":"+column;								
									if(this.tableLogger.getValueAt(i , column) instanceof Integer){
										this.tableLogger.getSelectionKey().put(str,this.tableLogger.getColor());
										this.removeSelection.setEnabled(true);
					                    this.applay.setEnabled(true); 
									}
								}
								this.tableLogger.repaint();
							}
						}
					}					
				}
				else if(log.getDistrictCount() == 2){
					// With two districts, the row is marked only when one of them is the trash
					// district; the loop then marks the row with the colour of the non-trash
					// district.
					java.util.Set set = log.getDistricts().keySet();
					if(set.contains(Trash.getInstance().getTrashDistrict())){
						java.util.Iterator it = set.iterator();
						while(it.hasNext()){
							District districtLogger = (District)log.getDistricts().get(it.next());
							// Skips the trash entry by comparing its name with the trash district,
							// so only the real district's colour is applied.
							if(districtLogger != null && !districtLogger.getName().equals(Trash.getInstance().getTrashDistrict())){
								if(DistrictList.getInstance().existDistrictName(districtLogger.getName())){
									District districtListentry = 
										DistrictList.getInstance().getDistrictByName(districtLogger.getName());
									if(districtListentry!=null && districtListentry.getProjectName().equals(districtLogger.getProjectName())){
										this.tableLogger.setColor(districtLogger.getColor());
										for(int column = 0; column < this.tableLogger.getColumnCount();column++){
											String str = i+":"+column;								
											if(this.tableLogger.getValueAt(i , column) instanceof Integer){
												this.tableLogger.getSelectionKey().put(str,this.tableLogger.getColor());
												this.removeSelection.setEnabled(true);
							                    this.applay.setEnabled(true); 
											}
										}
										this.tableLogger.repaint();
									}
								}
							}
						}	
					}
				}
			}
		}
	}
     
/**
 * Alle Tabellendaten werden in eine externe Datendatei exportiert.
 */  
	if(e.getSource() == this.exportall){
		// Exports only when the serial table has rows; both tables are passed so serial numbers
		// and values go out together. Failures are logged, and no message is shown to the user.
		if(this.fixedTable!=null && this.fixedTable.getModel()!=null && this.fixedTable.getRowCount() > 0){
			try {
				Exporter.getInstance().exportData(this.fixedTable,this.tableLogger);
			} catch (FileNotFoundException e1) {
				if(ProgramProperties.getInstance().getLogger() != null){
					ProgramProperties.getInstance().getLogger().log(Level.ALL,"GuiLoggerReader actionPreforned Methode", e1);
				}
			} catch (IOException e1) {
				if(ProgramProperties.getInstance().getLogger() != null){
					ProgramProperties.getInstance().getLogger().log(Level.ALL,"GuiLoggerReader actionPreforned Methode", e1);
				}
			}
		}
	}
     
/**
 * Die Receiverauslesung wird in eine externe Datendatei exportiert.
 */
	if(e.getSource() == this.exportLastReading){
		// The report stores one Vector per column, so the data is transposed into rows: with 3
		// header entries and 5 entries in data[0], datas is 5x3 and datas[r][c] = data[c][r].
		if(this.readingReport != null){			
			Vector info = this.readingReport.getHeaderInformation();
			Vector[] data = this.readingReport.getData();
			if(data != null && info != null){
				Object[] head = new Object[info.size()];
				for(int i = 0; i < head.length;i++)
					head[i] = info.elementAt(i);
				
				// The row count is taken from the first column, so every column is expected to
				// have at least that many entries.
				Object[][] datas = new Object[data[0].size()][head.length];
				
				for(int col = 0; col < head.length; col++){
					for(int row = 0;row < data[0].size(); row++)
						datas[row][col] = data[col].elementAt(row);
				}
				// A temporary JTable carries the header and rows to the exporter.
				JTable table = new JTable(datas,head);
				try {
					Exporter.getInstance().exportData(table);
				} catch (FileNotFoundException e1) {
					if(ProgramProperties.getInstance().getLogger() != null){
						ProgramProperties.getInstance().getLogger().log(Level.ALL,"GuiLoggerReader actionPreforned Methode", e1);
					}
				} catch (IOException e1) {
					if(ProgramProperties.getInstance().getLogger() != null){
						ProgramProperties.getInstance().getLogger().log(Level.ALL,"GuiLoggerReader actionPreforned Methode", e1);
					}
				}				
			}			
		}
	}
}
  
/**
 * Ermittelt den Farbzustand des Standorts des Loggers im Bezirk neu.
 * @return Den Standort, wenn sich seine Farbe geändert hat, sonst null.
 */
private Location calculateLeakState(AcousticLogger log, District district){
	// Saves the old colour, stores a new one computed in its own transaction, and reloads the
	// location so the comparison uses the stored value. Only a change fires a location-state
	// event, and only for a location with a position. The location is returned so propagateDirty
	// can act on it.
	Location loc = log.getLocation(district);
	if(loc!=null){	
		ProgramProperties.getInstance().getPersistenceManager().currentTransaction().begin();
		Color test = loc.getColor();
		// The new colour comes from the location's base level, the evaluation correction of the
		// location's own district (not the parameter) and the logger's day version.
		loc.setColor(new CalculateLocationState().calculateState(loc, loc.getBaseLevel(), loc.getDistrict().getEvaluationCorrection(),log.getDayVersion()));
		ProgramProperties.getInstance().getPersistenceManager().currentTransaction().commit();
		ProgramProperties.getInstance().getPersistenceManager().refresh(loc);
		if(!test.equals(loc.getColor())){
			if(loc.hasPosition())
				LocationEventMulticaster.getInstance().calculateLocationState(new CalculateLocationStateEvent(this,65978,loc));
			return loc;
		}
		else
			return null;
	}
	else{
		return null;
	}
		
		
}

/**
 * Markiert das Farbfeld des Standorts in den Standorten des Bezirks
 * und in den Messwerten des Loggers als geändert.
 */
@SuppressWarnings("unchecked")
private void propagateDirty(Location loc, District district, AcousticLogger log){
	// A null location means the colour did not change, and nothing is done. Otherwise, in one
	// transaction, the "color" field is marked dirty on every equal Location reachable from the
	// district's locations and from the logger's measured values for that district. All cached
	// objects are then refreshed.
	if(loc != null){
		ProgramProperties.getInstance().getPersistenceManager().currentTransaction().begin();		
		java.util.Collection locations = district.getLocations().values();
		java.util.Iterator it = locations.iterator();
		while(it.hasNext()){
			Location l = (Location)it.next();
			
			if(l.equals(loc)){
				JDOHelper.makeDirty(l, "color");
			}
		}

		java.util.Collection measuredValues = log.getMeasuredValuesMap(district,1).values();
		
		java.util.Iterator it1 = measuredValues.iterator();
		while(it1.hasNext()){
			Location l = ((MeasuredValue)it1.next()).getLocation();
			if(l != null){
				if(l.equals(loc)){
					JDOHelper.makeDirty(l, "color");
				}
			}			
		}
	
		ProgramProperties.getInstance().getPersistenceManager().currentTransaction().commit();
		ProgramProperties.getInstance().getPersistenceManager().refreshAll();
		ProgramProperties.getInstance().getPersistenceManager().refresh(loc);
	}
}

/**
 * Gibt zurück, ob diese Klasse eine gültige Referenz auf
 * den Fortschrittsbalken enthält.
 * @return true, wenn <code>jpb</code> eine gültige
 * Referenz auf die <code>JProgressBar</code>-Instanz
 * enthält.
 */
	public static boolean hasProcessBarInstance(){
		// Lets callers check that a frame has created the bar before using the static methods
		// below, which dereference jpb directly.
		return jpb!= null;
	}
  
/**
 * Diese Methode erhöht den Fortschrittsbalken um den
 * angegebenen Wert.
 * @param value Integerwert, um den der Fortschrittsbalken
 * erhöht werden soll.
 */
	public static void setProzessBar(int value){
		// Adds to the current value, e.g. 10 plus 3 gives 13; JProgressBar's model clamps the
		// result to its maximum.
		int oldValue = jpb.getValue();
		jpb.setValue(oldValue+value);
	}

/**
 * Diese Methode setzt den Fortschrittsbalken zurück auf den
 * angegebenen Wert.
 * @param value Integerwert, entsprechend dem Wert, auf den
 * zurückgesetzt werden soll.
 */
	public static void resetProzessBar(int value){
		// Sets an absolute value, used to restart the bar.
		jpb.setValue(value);
	}
  
/**
 * Diese Methode legt den maximalen Wert
 * des Fortschrittsbalkens fest.
 * @param value Integerwert, entsprechend der 
 * (maximalen) Anzahl der Datensätze, die ausgelesen werden.
 */
	public static void setProzessBarMax(int value){
		// Setting the maximum to the number of records makes the painted percentage equal to value
		// divided by record count.
		jpb.setMaximum(value);
	}
    
/**
 * Setzt die zuständigen Daten für die Loggertabelle.
 * @param tableModel
 */
    public void setTableModel(TableModel tableModel){
    	// Only the field is stored; the model is not installed into the table here.
    	this.myTableModel = tableModel;
    }
    
/**
 * @param table
 */  
    public void setTableLogger(LoggerTable table){
    	// Only the field is replaced; the component shown inside the scroll pane is not changed
    	// here.
    	this.tableLogger = table;
    }

/**
 * @param log
 */
    public void setReadingReport(LastReading log){
    	this.readingReport = log;
    }
    
/**
 * Wird ausgeführt, wenn die Größe der Komponente
 * verändert wurde.
 * @param e Das Komponentenereignis.
 */
 	public void componentResized(ComponentEvent e){
	    // If either dimension is at or below the minimum, the whole frame snaps to the minimum
	    // size, e.g. 1200x500 becomes 1000x530, so the width also shrinks.
	    if(e.getComponent().getSize().getWidth()<=e.getComponent().getMinimumSize().getWidth() 
	    || e.getComponent().getSize().getHeight()<=e.getComponent().getMinimumSize().getHeight())
	      e.getComponent().setSize(e.getComponent().getMinimumSize());
 	}

 	/**
 	 * Empty because moves, shows and hides need no handling, but ComponentListener requires the
 	 * methods.
 	 */
 	public void componentMoved(ComponentEvent e){
 	}
  
 	public void componentShown(ComponentEvent e){
 	}
  
	public void componentHidden(ComponentEvent e){
	}
    
	public LastReading getLastReadingFromDb(){
		String name = ProgramProperties.getInstance().getProperty("CurrentprojectDayVersion");
	    int dayVersion = 0;
	    // Maps the day-version property to a day count: 1, 14 or 21, and 0 for any other value.
	    if(name.equals("ONE_DAY_VERSION")){
	       dayVersion = 1;
	    }
	    if(name.equals("FOURTEEN_DAY_VERSION")){
	       dayVersion = 14;
	    }
	    if(name.equals("TWENTYONE_DAY_VERSION")){
	       dayVersion = 21;
	    }
	    
	    PersistenceManager persistenceManager = ProgramProperties.getInstance().getPersistenceManager();
	    // The filter is built by string concatenation of the integer day count.
	    javax.jdo.Query lastQuery = persistenceManager.newQuery(LastReading.class,"dayVersion == "+dayVersion);
	    java.util.Collection filterLog = (java.util.Collection) lastQuery.execute();
	    if(filterLog != null && !filterLog.isEmpty()){
	    	java.util.Iterator it = filterLog.iterator();
	    	// The first matching record is returned; otherwise a new record for this day version
	    	// is created and persisted in its own transaction.
	    	if(it.hasNext()){
	    		LastReading found = (LastReading) it.next();
	    		lastQuery.closeAll();
	    		return found;
	    	}
	    	else{
	    		lastQuery.closeAll();
	    		persistenceManager.currentTransaction().begin();
    			LastReading log = new LastReading(dayVersion);
    			persistenceManager.makePersistent(log);
    			persistenceManager.currentTransaction().commit();
    			return log;
    		}
	    }
    	else{
    		lastQuery.closeAll();
    		persistenceManager.currentTransaction().begin();
			LastReading log = new LastReading(dayVersion);
			persistenceManager.makePersistent(log);
			persistenceManager.currentTransaction().commit();
			return log;
    	}
	}
	
	public void getLoggerFromDb(){
		// Loads the loggers of the current day version that own at least one measured value
		// without a district, ordered ascending. An empty result leaves the grid and the district
		// list unchanged.
		PersistenceManager persistenceManager = ProgramProperties.getInstance().getPersistenceManager();
		String name = ProgramProperties.getInstance().getProperty("CurrentprojectDayVersion");
	    int dayVersion = 0;
	    if(name.equals("ONE_DAY_VERSION")){
	       dayVersion = 1;
	    }
	    if(name.equals("FOURTEEN_DAY_VERSION")){
	       dayVersion = 14;
	    }
	    if(name.equals("TWENTYONE_DAY_VERSION")){
	       dayVersion = 21;
	    }
		
	    KodoQuery query= (KodoQuery) persistenceManager.newQuery(AcousticLogger.class,
	    		"dayVersion == "+dayVersion+"&& val.district == null && val.log == this");
		
	    // Declares the JDOQL variable val that the filter binds to the logger's measured values.
	    query.declareVariables("MeasuredValue val");		
		query.setOrdering("this ascending");
		
		java.util.Collection result = (java.util.Collection)query.execute();
		 int count = result.size();
		 // The query is closed here only for an empty result; otherwise it is closed after the
		 // results have been copied.
		 if(count == 0)
			 query.close(result);
		 if(count > 0){
			// The result is copied into an array before the query is closed, so the table models
			// do not depend on the open result.
			AcousticLogger[] vector = new AcousticLogger[result.size()];
			java.util.Iterator it = result.iterator();
			int index = 0;
			while(it.hasNext()){
				AcousticLogger log = (AcousticLogger) it.next();
				vector[index] = log;
				index++;
			}
	       query.close(result);
	
	       // The table and header are hidden while the model is swapped and shown again
	       // afterwards.
	       this.tableLogger.setVisible(false);
	       this.tableLogger.getTableHeader().setVisible(false);
		   this.myTableModel = new LoggerTableModel(vector);		   
		   this.tableLogger.setModel(this.myTableModel); 
		        
		   this.tableLogger.setVisible(true);
		   this.tableLogger.getTableHeader().setVisible(true);
		        
		   // The serial model is built from the same array as the value model, which keeps the
		   // rows of both tables aligned.
		   this.fixedTable.setModel(this.getFixedTableModel(vector));
		   this.fixedTable.setVisible(true);
		   this.fixedTable.getTableHeader().setVisible(true);
		   this.fixedTable.updateUI();
		   this.viewport.setView(this.fixedTable);
		   // The viewport and corner are set again so the row header takes the new serial table's
		   // width and header.
		   this.viewport.setPreferredSize(this.fixedTable.getPreferredSize());
		   this.scroll.setRowHeaderView(viewport);
		   this.scroll.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, this.fixedTable.getTableHeader());
		   this.tableLogger.updateUI();
		   this.districts.setEnabled(true);  
		 }
	}
	
    private AbstractTableModel getFixedTableModel(final AcousticLogger[] log){
   	 	// A single-column model that reads serial numbers from the array it captured; its row
   	 	// count is the array length, and its only header is a localized caption.
   	 	return new AbstractTableModel(){
   	 		private String headline = LocationTransform.getInstance().getLangValue("GuiPrintDialogSeriennummer","Seriennummer");
   	 		public int getColumnCount(){
   	 			return 1;
   	 		}

   	 		public int getRowCount(){
   	 			return log.length;
   	 		}   
   	 
   	 		public String getColumnName(int column){	 
   	 			if(column == 0)
   	 				return new String(this.headline);
   	 			else
   	 				return "";
   	 		}
   	     
   	 		public Object getValueAt(int rowIn, int columnIndex){
   	 			if(columnIndex == 0)
   	 				return (new Integer(log[rowIn].getSerialNumber())).toString();
   	 			else
   	 				return "";
   	 		}
   	 	};
    }
}
