/*
 * Lets the user tick which report columns to print for acoustic loggers, then shows a print
 * preview of the resulting table. A constructor stores the district and the optional logger
 * collection, and jbInit builds a two-column choice table and shows the dialog. On accept,
 * actionPerformed reads the six choice rows, sets the shared column flags and builds the header
 * list. fillDataDistrict or fillDataCollection then appends one cell per logger to each column
 * vector, following those same flags in the same order. The vectors and headers go to
 * TabelPrintable and a preview dialog, after which the dialog detaches its listeners and disposes
 * itself.
 */
package View.GuiPrint;

import Model.AcousticLogger;
import Model.District;
import Model.Language.LocationTransform;
import Model.Location;
import Model.MeasuredValue;
import Model.MeasuredValuesMap;
import Model.Properties.ProgramProperties;

import de.java.print.PageFormatDinA4;
import de.java.print.PreviewDialog;
import de.java.print.PrintableWrapper;
import de.java.print.TabelPrintable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

/**
 * Dailog t print the Raport (Bezirk, Raports, MaesuredValues)
 *
 */
public class GuiPrintDialog extends JDialog implements ActionListener{

    /**
     * Checkbox table whose model rows 0 to 5 are read by index in actionPerformed.
     */
    private PrintChooseTable selectTable;
    private JPanel buttonPanel, selectionPanel;
    private JButton close, accept;
    /**
     * Dialog size in pixels, also used to centre the dialog on screen.
     */
    private int sizex = 300, sizey = 400;
    /**
     * Stays null with the single-report constructor, and actionPerformed then closes without
     * printing.
     */
    private District dis=null;
    private Collection collect=null;
    private boolean seriennummer = true;
    /**
     * Column flags set in actionPerformed from the ticked rows and read by both fill methods; they
     * decide which column index each value lands in, so the fill methods check them in the same
     * order the headers were added.
     */
    private boolean Info = false, standtort = false, grundpegel = false, leckstatus = false, auslesedatum = false, pegel = false;
    /**
     * Translated texts fetched once in jbInit and reused for headers and cell values.
     */
    private String serialNumberString, locationString, infoString, baselineString, leackStateString,
            readDateString, tableTeaderString, pegelString, noLeakString, posLeakString, LeackString, datePegelString;

    /**
     * Konstruktor for a single Raport.
     * @param frame
     * @param title
     * @param modal
     */
    public GuiPrintDialog(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        try {
            // jbInit shows the dialog at its end, so for a modal dialog this call blocks until the
            // dialog is hidden; an exception is only logged, leaving the dialog as far as it was
            // built.
            jbInit();
        } catch (Exception ex) {
            // Logging happens only when the program logger exists; otherwise the exception is
            // dropped.
            if(ProgramProperties.getInstance().getLogger() != null){
                ProgramProperties.getInstance().getLogger().log(Level.ALL,"GuiPrintDialog GuiPrintDialog Methode" , ex);
            }
        }
    }

    /**
     * Konstruktor for all Raports in a District.
     * @param frame
     * @param title
     * @param modal
     * @param district
     */
    public GuiPrintDialog(Frame frame, String title, boolean modal, District district) {
        super(frame, title, modal);
        // The district must be set before jbInit, because a modal dialog's button actions run
        // while jbInit's final setVisible call is still blocking.
        this.dis = district;
        try {
            jbInit();
        } catch (Exception ex) {
            if(ProgramProperties.getInstance().getLogger() != null){
                ProgramProperties.getInstance().getLogger().log(Level.ALL,"GuiPrintDialog GuiPrintDialog Methode" , ex);
            }
        }
    }
    
    /**
     * Konstruktor for a filter Raports in a District.
     * @param frame
     * @param title
     * @param modal
     * @param col
     * @param district
     */
    public GuiPrintDialog(Frame frame, String title, boolean modal, Collection col, District district) {
        super(frame, title, modal);
        this.dis = district;
        // The collection selects the filtered mode in actionPerformed; it is set before jbInit for
        // the same blocking reason.
        this.collect = col;
        try {
            jbInit();
        } catch (Exception ex) {
            if(ProgramProperties.getInstance().getLogger() != null){
                ProgramProperties.getInstance().getLogger().log(Level.ALL,"GuiPrintDialog GuiPrintDialog Methode" , ex);
            }
        }
    }

    /**
     * Initialization.
     * @throws Exception
     */
    private void jbInit() throws Exception {
    
    	//Hole die Uebersetzung fuer die Wiederverduzng im Programm
        serialNumberString = LocationTransform.getInstance().getLangValue( "GuiPrintDialogSeriennummer", "Seriennummer" );
        locationString = LocationTransform.getInstance().getLangValue( "RowPanelLocationLanguageDis", "Standort" );
        infoString = LocationTransform.getInstance().getLangValue( "GuiPrintDialogBeschreibung", "Infotext" );
        baselineString = LocationTransform.getInstance().getLangValue( "GuiPrintDialogGrundpegel", "Grundpegel" );
        leackStateString = LocationTransform.getInstance().getLangValue( "GuiPrintDialogLeckstatus", "Leckstatus" );
        readDateString = LocationTransform.getInstance().getLangValue( "GuiPrintDialogAuslesedatum", "Auslesedatum" );
        tableTeaderString = LocationTransform.getInstance().getLangValue( "GuiPrintDialogDruckbereich", "Druckbereich" );
        pegelString = LocationTransform.getInstance().getLangValue( "GuiPrintDialogPegel", "Pegel: " );
        noLeakString = LocationTransform.getInstance().getLangValue( "RowPanelLeakStateShowNoLeack", "kein Leck" );
        posLeakString = LocationTransform.getInstance().getLangValue( "RowPanelLeakStateShowPossibleLeak", "mögliches Leck" );
        LeackString = LocationTransform.getInstance().getLangValue( "RowPanelLeakStateShowLeack", "Leck" );
        datePegelString = LocationTransform.getInstance().getLangValue( "RaportPrintDateString", "Datum: ");
        
        //Init Layout mit Buttons
        this.setLayout(new BorderLayout());
        
        accept = new JButton("Übernehmen");
        accept.addActionListener(this);
        LocationTransform.getInstance().addItem( accept, "PrintButton");
        LocationTransform.getInstance().updateLastObject();
        
        close = new JButton("Apprechen");
        close.addActionListener(this);
        LocationTransform.getInstance().addItem( close, "ChancelButton");
        LocationTransform.getInstance().updateLastObject();

        //Combo Box fuer die Pegelanzahl
        JComboBox tmp = new JComboBox(new String[]
            { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10",
            "11", "12", "13", "14", "15", "16", "17", "18", "19", "20","21" });
        
        
        // Row order is fixed: actionPerformed reads rows 0 to 4 as location, info, baseline, leak
        // state and read date, and row 5 as the level count; that row's second cell holds the
        // combo box object itself, and its tick starts cleared.
        Object[][] zeug =
        { 
        	{ new Boolean(true), locationString },
            { new Boolean(true), infoString },
            { new Boolean(true), baselineString },
            { new Boolean(true), leackStateString },
            { new Boolean(true), readDateString },
            { new Boolean(false), tmp } 
        };
        
        // The first header is blank because that column only holds the ticks.
        String att[] =
        { " ", tableTeaderString };
        
        // DefaultTableModel keeps the Boolean and combo box objects as cell values, which is what
        // actionPerformed casts them back to.
        DefaultTableModel dm = new DefaultTableModel(zeug, att);

        //Erstetluing der Table
        selectTable = new PrintChooseTable(dm);
        
        //Hinzufuegen der Komponenten
        buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(accept);
        buttonPanel.add(close);
        
        selectionPanel = new JPanel(new BorderLayout());
        selectionPanel.add(new JScrollPane(selectTable), BorderLayout.CENTER);
        this.getContentPane().add(selectionPanel, BorderLayout.CENTER);
        this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        
        //UI so einstellen, das das es erscheint
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.setSize(sizex, sizey);
        // Centres the dialog; on a 1920 by 1080 screen it lands at x = 960 - 150 = 810 and y = 540
        // - 200 = 340.
        this.setLocation(Toolkit.getDefaultToolkit().getScreenSize().width / 2 - sizex / 2, Toolkit.getDefaultToolkit().getScreenSize().height / 2 - sizey / 2);
        // Shown last, after every component is in place; for a modal dialog this call does not
        // return until the dialog is hidden.
        this.setVisible(true);
    }

    /**
     * Action.
     * @param evt
     */
    public void actionPerformed(ActionEvent evt) {
    	
        // Cancel detaches the listeners and disposes without building a report.
        if (evt.getSource() == close) {
            clear();
            this.dispose();
        }
    	
        if (evt.getSource() == accept) {
            // Hides the dialog before the report is built and previewed.
            setVisible(false);
            
            // Stays empty when neither fill branch runs, giving an empty report heading.
            StringBuffer districtName = new StringBuffer();
            
            //Ist kein Bezirk und keine Auswahl vorhanden, dann nicht drucken.
            if( dis == null && collect == null ){
                // With neither a district nor a collection there is nothing to report, so the
                // dialog just closes.
                clear();
                this.dispose();
                return;
            }
            
            // Stays 0 unless row 5 is ticked and its combo value parses; both fill methods take it
            // as the number of date and level column pairs.
            int pegelNumber = 0;
            
            Vector tableColumns = new Vector();
            
            //Fuelle die Speltnnaem
            //Seriennummer ist immer aktiv.
            tableColumns.addElement( serialNumberString );
            // Serial number sits at index 0; each ticked row appends the next header and sets its
            // flag, so header positions follow this order of checks.
            if ( ((Boolean) selectTable.getModel().getValueAt(0, 0)).booleanValue())
            {	
            	tableColumns.addElement( locationString );
            	standtort= true;
            }
            if ( ((Boolean) selectTable.getModel().getValueAt(1, 0)).booleanValue())
            {
                tableColumns.addElement(infoString);
                Info = true;
            }
            if ( ((Boolean) selectTable.getModel().getValueAt(2, 0)).booleanValue())
            {
                tableColumns.addElement(baselineString);
                grundpegel=true;
            }
            if ( ((Boolean) selectTable.getModel().getValueAt(3, 0)).booleanValue())
            {
                tableColumns.addElement(leackStateString);
                leckstatus=true;
            }
            if ( ((Boolean) selectTable.getModel().getValueAt(4, 0)).booleanValue())
            {
                tableColumns.addElement(readDateString);
                auslesedatum = true;
            }
            if ( ((Boolean) selectTable.getModel().getValueAt(5, 0)).booleanValue())
            {
                try{
                    // The cell value is the combo box built in jbInit, holding the strings 1 to
                    // 21.
                    String str = (String) ((JComboBox) selectTable.getModel().getValueAt(5, 1)).getSelectedItem();

                    // A null or unparsable selection throws here, before any level header is
                    // added, and the catch then leaves the level columns out entirely.
                    pegelNumber = new Integer(str).intValue(); 
                    
                    //Kreire Eintraege fuer die Tabellen.
                    for (int i = 0; i < pegelNumber; i++)
                    {
                        // Each level adds a date header and then a level header, so a count of 2
                        // gives date 1, level 1, date 2, level 2.
                        tableColumns.addElement( datePegelString + " " + (i+1) );
                        tableColumns.addElement( pegelString + " " + (i+1) );
                    }
                    pegel=true;
                }catch(Exception exc){
                    pegelNumber = 0;
                    pegel = false;
                }
            }
            
            // Column count is 1 plus the ticked rows 0 to 4 plus twice the level count; with all
            // five ticked and 2 levels it is 1 + 5 + 4 = 10.
            int number = tableColumns.size();
            
            //Fuelle mit Daten
            Vector[] dataVector = new Vector[number];
            
            //Initilisier die Vector
            for (int i = 0; i < number; i++)
                dataVector[i] = new Vector();
            
            // District only: every logger of the district is reported; district with collection:
            // only the collection's loggers. A collection without a district matches neither
            // branch, so the vectors stay empty.
            if( dis != null && collect == null){
            	String distr = LocationTransform.getInstance().getLangValue( "RaportPrintHead", "Bezirk:" );
            	districtName.append(distr + " " + dis.getName());
            	this.fillDataDistrict( dataVector, pegelNumber );
            }else if(dis != null && collect != null){
            	String distr = LocationTransform.getInstance().getLangValue( "RaportPrintHead", "Bezirk:" );
            	districtName.append(distr + " " + dis.getName());
            	this.fillDataCollection( dataVector, pegelNumber );
            }
            
            String rep = LocationTransform.getInstance().getLangValue( "RaportPrintSide", "Seite" );
            String tit = LocationTransform.getInstance().getLangValue( "GuiPrintDialogTitel", "Drucken" );
            String button = LocationTransform.getInstance().getLangValue( "GuiPrintDialogCloseButton", "Schließen" );
            
            // Data is passed column by column: dataVector[i] holds the cells under the header at
            // tableColumns index i, one per logger.
            TabelPrintable tp = new TabelPrintable( dataVector, tableColumns, districtName.toString(), rep);
            // Wraps the table printable with an A4 page format for the preview.
            PrintableWrapper pwr = new PrintableWrapper( tp, new PageFormatDinA4() );
            PreviewDialog anyWindow = new PreviewDialog( tit, null, pwr );
            anyWindow.setTextForCloseButton( button );
            anyWindow.setVisible( true ); 

            // Detaches the listeners and disposes once the preview has been shown.
            clear();
            this.dispose();
        }
    }
    
    /**
     * Fill ALL the data.
     */
    private void fillDataDistrict( Vector[] vectors, int pegelNumber ){
    	
    	//Hole alle Daten des Regionen
        ArrayList idList = new ArrayList( dis.getAcousticsLogger().keySet() );
        
        //Stelle mit Hilfe der Comperatoren die richtige Reihenfolge sicher
        Collections.sort( idList );

        //Durchlaufe die akustischen Logger dieser Region
        Iterator iter = idList.iterator();
        // Loggers are visited in the natural order of their keys, sorted above, so report rows
        // follow that order; the keys must be mutually comparable for the sort to succeed.
        while( iter.hasNext() ){
        	
            // col is the index of the column vector being filled; it rises in the same order the
            // headers were added, so each enabled column receives this logger's cell before col
            // moves on.
            int col = 0;
            
            //Rufe Element aus den Collection ab
            Object key = iter.next();
            AcousticLogger al = ( AcousticLogger ) dis.getAcousticsLogger().get( key );

            //Fuege die Seriennummer in den Raport aus
            vectors[col].addElement( new Integer(al.getSerialNumber()) );
            // The logger's location in this district may be null; location-based columns then
            // print --- or, for the baseline, the logger's own base level.
            Location loc = al.getLocation( dis );
            
            if( standtort ){
            	col++;
            	if ( loc != null)
            		vectors[col].addElement( loc.getName() );
            	else
            		vectors[col].addElement( "---" );
            }
            
            if(Info){
            	col++;
            	vectors[col].addElement( al.getInfoText() );
            }
            
            if(grundpegel){
            	col++;
            	if ( loc != null )
            		vectors[col].addElement( new Integer(loc.getBaseLevel()).toString() );
            	else
            		vectors[col].addElement( new Integer(al.getBaseLevel()).toString() );
            }
            
            if(leckstatus){
            	col++;
            	if ( loc != null )
            	{
            		// Leak state comes from the location colour: none or blue prints ---, red
            		// leak, orange possible leak, green no leak.
            		if ( loc.getColor() == null || loc.getColor().equals( Color.BLUE ) )
            			vectors[col].addElement( "---" );
            		if ( loc.getColor() != null && loc.getColor().equals( Color.RED) )
            			vectors[col].addElement( LeackString );
            		if ( loc.getColor() != null && loc.getColor().equals( Color.ORANGE ) )
            			vectors[col].addElement( posLeakString );
            		if ( loc.getColor() != null && loc.getColor().equals( Color.GREEN ) )
            			vectors[col].addElement( noLeakString );
            	}
            	else
            		vectors[col].addElement( "---" );
            }
            
            if(auslesedatum){
            	col++;
            	// Default-style date for the default locale.
            	DateFormat df = DateFormat.getDateInstance( DateFormat.DEFAULT );
            	if( al.getDateTimeReciver() != null )
            		vectors[col].addElement( df.format( al.getDateTimeReciver() ) );
            	else
            		vectors[col].addElement( "---" );
            }
            
            //Hole alle Messwerte dieses Loggers in dieser Region
            if(pegel){
            	// Both the district and the level count are passed to the logger when it builds
            	// the map.
            	MeasuredValuesMap mvMap = al.getMeasuredValuesMap( dis, pegelNumber );

            	//Durchlaufe alle Messwerte
            	ArrayList mvIDs = new ArrayList( mvMap.keySet() );
            	//Sortiere nach Datum
            	Collections.sort( mvIDs );
            	//drehe die Sortierung um, um den juengsten nach oben zu bekommen!
            	Collections.reverse( mvIDs );

            	// Keys are sorted ascending and then reversed, so iteration starts at the greatest
            	// key.
            	Iterator iterMV = mvIDs.iterator();

            	//fuege alle Pegel in der Reihen folge der Messenungen ein.
            	col++;
            	// Writes pegelNumber pairs, padding with --- once the map runs out; with all five
            	// optional columns ticked, col is 6 for the first date, 7 for its level, then 8
            	// and 9 for the second pair.
            	for ( int i = 0; i < pegelNumber; i++){
            		if( iterMV.hasNext()){
            			Object mvkey = iterMV.next();
            			vectors[col].addElement( ((MeasuredValue)mvMap.get( mvkey )).getSelectionDayString() );
            			col++;
            			vectors[col].addElement( "" + ((MeasuredValue)mvMap.get( mvkey )).getLevel() );
            		}else{
            			vectors[col].addElement( "---" );
            			col++;
            			vectors[col].addElement( "---" );
            		}
            		// Moves past the level column to the next pair's date column.
            		col++;
            	}
            }
        }
    }
    
    /**
     * Fill ALL the data.
     * All Messuring points out of the collection is to be take.
     */
    private void fillDataCollection( Vector[] vectors, int pegelNumber ){
    	
    	//Durchlaufe alle Messwerte
    	Iterator itercol = collect.iterator();
        // Loggers are reported in the collection's iteration order, without sorting; the fixed
        // columns are filled as in fillDataDistrict.
        while( itercol.hasNext() ){
        	
            int col = 0;
            
            //Rufe Element aus den Collection ab
            AcousticLogger al = ( AcousticLogger ) itercol.next();

            //Fuege die Seriennummer in den Raport aus
            vectors[col].addElement( new Integer(al.getSerialNumber()) );
            // The location is looked up in the given district, so a logger placed elsewhere gets
            // the same fallbacks as a missing location.
            Location loc = al.getLocation( dis );
            
            if( standtort ){
            	col++;
            	if ( loc != null)
            		vectors[col].addElement( loc.getName() );
            	else
            		vectors[col].addElement( "---" );
            }
            
            if(Info){
            	col++;
            	vectors[col].addElement( al.getInfoText() );
            }
            
            if(grundpegel){
            	col++;
            	if ( loc != null )
            		vectors[col].addElement( new Integer(loc.getBaseLevel()).toString() );
            	else
            		vectors[col].addElement( new Integer(al.getBaseLevel()).toString() );
            }
            
            if(leckstatus){
            	col++;
            	if ( loc != null )
            	{
            		if ( loc.getColor() == null || loc.getColor().equals( Color.BLUE ) )
            			vectors[col].addElement( "---" );
            		if ( loc.getColor() != null && loc.getColor().equals( Color.RED) )
            			vectors[col].addElement( LeackString );
            		if ( loc.getColor() != null && loc.getColor().equals( Color.ORANGE ) )
            			vectors[col].addElement( posLeakString );
            		if ( loc.getColor() != null && loc.getColor().equals( Color.GREEN ) )
            			vectors[col].addElement( noLeakString );
            	}
            	else
            		vectors[col].addElement( "---" );
            }
            
            if(auslesedatum){
            	col++;
            	DateFormat df = DateFormat.getDateInstance( DateFormat.DEFAULT );
            	if( al.getDateTimeReciver() != null )
            		vectors[col].addElement( df.format( al.getDateTimeReciver() ) );
            	else
            		vectors[col].addElement( "---" );
            }
            
            //Hole alle Messwerte dieses Loggers in dieser Region
            if(pegel){
                // i counts level pairs written for this logger and decides the padding below.
                int i = 0;
            	MeasuredValuesMap mvMap = al.getMeasuredValuesMap( dis, pegelNumber );

            	//Durchlaufe alle Messwerte
            	ArrayList mvIDs = new ArrayList( mvMap.keySet() );
            	//Sortiere nach Datum
            	Collections.sort( mvIDs );
            	//drehe die Sortierung um, um den juengsten nach oben zu bekommen!
            	Collections.reverse( mvIDs );

            	Iterator iterMV = mvIDs.iterator();

            	//fuege die Pegel ein
                while(iterMV.hasNext()){
                	
	                    //Rufe das Element ab
	                    Object mKey =  iterMV.next();
	                    // Values with no district, or from a district with another name or project
	                    // name, are skipped and do not count toward the limit; once the limit is
	                    // reached, the next matching value ends the loop.
	                    MeasuredValue mv =  (MeasuredValue) mvMap.get( mKey );
	                    
	                    //Hole sich die Region des Messwert
	                    District distr = mv.getDistrict();
	                    
	                    //Wenn es sich nicht um die Region handelt, in der gesucht werden sol, dann nehme nae weiter Nanme 
	                    if( distr == null || !distr.getName().equals( dis.getName() ) || !distr.getProjectName().equals( dis.getProjectName() ) )
	                        continue;
	                    
	                    //Wenn die Anzahl der Dfingten Eintraege zu gross wird brauchen wir nicht weiter suchen
	                    if( i >= pegelNumber )
	                    	break;
	                    
	                    // Each taken value fills a date column and then the level column right
	                    // after it.
	                    col++;
	                    String msr =  mv.getSelectionDayString();
	                    vectors[col].addElement( msr );
	                    
	                    col++;
	                    //finde die Daten fuer alle Messenuig an diesem Ort
	                    i++;
	                    String pValue =  "" + mv.getLevel();
	                    vectors[col].addElement( pValue );

                }
                
                //Fuelle alle nicht besetzeten (Datum und Pegel)
                for( int j = i; j < pegelNumber; j++ ){
                	// Pads the remaining pairs: pegelNumber 3 with one matching value writes two
                	// --- pairs, so every level column gets a cell for this logger.
                	col++;
                	vectors[col].addElement( "---" );
                	col++;
                	vectors[col].addElement( "---" );
                }
            }
        }
    }
    
    /**
     * Remove the action listeners from the buttons.
     */
    private void clear(){
        // Removes this dialog from both buttons so no further clicks reach it after disposal.
        close.removeActionListener(this);
        accept.removeActionListener(this);
    }
    
}
