/*
 * Shows a dialog where the user ticks which logger columns to export, then builds a table of
 * acoustic logger data and passes it to the shared Exporter. jbInit loads the localized labels,
 * builds the checkbox table and buttons, and shows the dialog. On Export, actionPerformed turns
 * the ticked rows into boolean flags and header labels and creates one Vector per header column.
 * It then calls fillDataDistrict, or fillDataCollection when a collection was given, and these
 * fill the columns in the same order as the headers. Finally it turns the column vectors into rows
 * for a JTable, exports it, and disposes the dialog.
 */
package View.Export;

import Model.AcousticLogger;
import Model.District;
import Model.Export.Exporter;
import Model.Language.LocationTransform;
import Model.Location;
import Model.MeasuredValue;
import Model.MeasuredValuesMap;
import Model.Properties.ProgramProperties;

import View.GuiPrint.PrintChooseTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;
import java.io.IOException;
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
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * One instance serves a single export: both buttons end in clear() and dispose(), and the column
 * flags are only ever set to true, never reset.
 */
public class GuiExportDialog extends JDialog implements ActionListener {
    /**
     * Rows 0 to 5 of its model are read by fixed index in actionPerformed, so the row order built
     * in jbInit must not change without changing those indices.
     */
    private PrintChooseTable selectTable;
    private JPanel buttonPanel;
    private JPanel selectionPanel;
    private JButton close;
    private JButton accept;
    /**
     * Dialog width and height in pixels, used both for setSize and for centring the dialog on the
     * screen.
     */
    private int sizex = 300;
    private int sizey = 400;
    /**
     * District whose loggers are exported. With no district, Export exports nothing unless a
     * collection is also set, and no fill method runs without a district.
     */
    private District dis;
    /**
     * Optional loggers chosen by the caller. When it is set together with a district,
     * fillDataCollection exports these loggers instead of all the loggers in the district.
     */
    private Collection collect;
    private boolean seriennummer = true;
    /**
     * Column flags set in actionPerformed from the ticked rows and read by both fill methods. They
     * must be set before filling so each row gets exactly the columns that have headers.
     */
    private boolean Info = false;
    private boolean standtort = false;
    private boolean grundpegel = false;
    private boolean leckstatus = false;
    private boolean auslesedatum = false;
    private boolean pegel = false;
    /**
     * Localized labels loaded in jbInit. The first ones double as export column headers and as
     * captions in the selection table.
     */
    private String serialNumberString;
    private String locationString;
    private String infoString;
    private String baselineString;
    private String leackStateString;
    private String readDateString;
    private String tableTeaderString;
    private String pegelString;
    /**
     * Cell texts written into the leak state column for green, orange and red locations.
     */
    private String noLeakString;
    private String posLeakString;
    private String LeackString;
    private String datePegelString;


    /**
     * Builds the dialog without a district or collection. Export then only hides and disposes it,
     * because the check in actionPerformed fails. Any exception from jbInit is logged only if a
     * logger is configured.
     */
    public GuiExportDialog(Frame parent, String name, boolean modal){
        super(parent, name, modal);
        this.dis = null;
        this.collect = null;
        try {
            jbInit();
        }catch (Exception e){
            if(ProgramProperties.getInstance().getLogger()!=null)
                ProgramProperties.getInstance().getLogger().log(Level.ALL, "GuiExportDialog GuiExportDialog Methode", e);
        }
    }

    /**
     * Builds the dialog for every acoustic logger of the given district. Errors from jbInit are
     * logged the same way as in the other constructors.
     */
    public GuiExportDialog(Frame parant, String name, boolean modal, District forDistrict){
        super(parant, name, modal);
        this.dis = forDistrict;
        this.collect = null;
        try {
            jbInit();
        }catch (Exception e){
            if(ProgramProperties.getInstance().getLogger()!=null)
                ProgramProperties.getInstance().getLogger().log(Level.ALL, "GuiExportDialog GuiExportDialog Methode", e);
        }
    }

    /**
     * Builds the dialog for the given loggers. Their locations and measured values are looked up
     * against the given district.
     */
    @SuppressWarnings({"UnusedDeclaration"})
    public GuiExportDialog(Frame parant, String name, boolean modal, Collection forCollection, District  forDistrict){
        super(parant, name, modal);
        this.dis = forDistrict;
        this.collect = forCollection;
        try {
            jbInit();
        }catch (Exception e){
            if(ProgramProperties.getInstance().getLogger()!=null)
                ProgramProperties.getInstance().getLogger().log(Level.ALL, "GuiExportDialog GuiExportDialog Methode", e);
        }
    }

    /**
     * Each getLangValue call takes a language key and a fallback text. The labels must be loaded
     * before the table model is built, because its captions reuse them.
     */
    private void jbInit() throws Exception{

        serialNumberString = LocationTransform.getInstance().
                getLangValue("GuiPrintDialogSeriennummer", "Seriennummer");
        locationString = LocationTransform.getInstance().
                getLangValue("RowPanelLocationLanguageDis", "Standort");
        infoString = LocationTransform.getInstance().
                getLangValue("GuiPrintDialogBeschreibung", "Infotext");
        baselineString = LocationTransform.getInstance().
                getLangValue("GuiPrintDialogGrundpegel", "Grundpegel");
        leackStateString = LocationTransform.getInstance().
                getLangValue("GuiPrintDialogLeckstatus", "Leckstatus");
        readDateString = LocationTransform.getInstance().
                getLangValue("GuiPrintDialogAuslesedatum", "Auslesedatum");
        tableTeaderString = LocationTransform.getInstance().
                getLangValue("GuiPrintDialogDruckbereich", "Druckbereich");
        pegelString = LocationTransform.getInstance().
                getLangValue("GuiPrintDialogPegel", "Pegel: ");
        noLeakString = LocationTransform.getInstance().
                getLangValue("RowPanelLeakStateShowNoLeack", "kein Leck");
        posLeakString = LocationTransform.getInstance().
                getLangValue("RowPanelLeakStateShowPossibleLeak", "m\u00f6gliches Leck");
        LeackString = LocationTransform.getInstance().
                getLangValue("RowPanelLeakStateShowLeack", "Leck");
        datePegelString = LocationTransform.getInstance().
                getLangValue("RaportPrintDateString", "Datum: ");

        // The selection table fills the centre and the buttons sit along the bottom edge.
        this.setLayout(new BorderLayout());
        //Buttons
        String textExport = LocationTransform.getInstance().
                getLangValue("GuiExportDialogExportButton", "Export");
        accept = new JButton("Export");
        accept.addActionListener(this);
        accept.setText(textExport);

        String textChancel = LocationTransform.getInstance().
                getLangValue("ChancelButton", "Apprechen");
        close = new JButton("Apprechen");
        close.addActionListener(this);
        close.setText(textChancel);

        // The combo offers 1 to 21 days of level values. It is stored as the caption cell of row
        // 5, whose checkbox starts unticked, while rows 0 to 4 (location, info, baseline, leak
        // state, read date) start ticked.
        JComboBox pegelCombo = new JComboBox(new String[]{"1", "2", "3", "4", "5",
                "6", "7", "8", "9", "10", "11", "12", "13", "14", "15",
                "16", "17", "18", "19", "20", "21"});
                
        //JTable
        DefaultTableModel selectData = new DefaultTableModel(new Object[][]{
                {new Boolean(true), locationString},
                {new Boolean(true), infoString},
                {new Boolean(true), baselineString},
                {new Boolean(true), leackStateString},
                {new Boolean(true), readDateString},
                {new Boolean(false), pegelCombo}}, new String[]{" ", tableTeaderString});
        selectTable = new PrintChooseTable(selectData);

        //JPanel
        buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(accept);
        buttonPanel.add(close);

        selectionPanel = new JPanel(new BorderLayout());
        selectionPanel.add(new JScrollPane(selectTable), BorderLayout.CENTER);

        //Dialog
        this.getContentPane().add(selectionPanel, BorderLayout.CENTER);
        this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        this.setSize(sizex, sizey);
        // Centres the dialog. For example, on a 1920 by 1080 screen it is placed at x = 960 - 150
        // = 810 and y = 540 - 200 = 340.
        this.setLocation((Toolkit.getDefaultToolkit().getScreenSize().width / 2) - (sizex / 2),
                        (Toolkit.getDefaultToolkit().getScreenSize().height / 2) - (sizey / 2));
        // Showing happens inside jbInit, so for a modal dialog the constructor does not return
        // until the dialog is closed.
        this.setVisible(true);

    }

    public void actionPerformed(ActionEvent e) {
        // Cancel drops the listeners and disposes the dialog without exporting anything.
        if(e.getSource() == close){
            clear();
            this.dispose();
        }
        if(e.getSource() == accept){
            // The dialog is hidden first so it does not stay on screen while the export runs.
            this.setVisible(false);
            StringBuffer sb = new StringBuffer();
            // Without a district or collection nothing is built, and the dialog is simply closed
            // below.
            if(dis != null || collect != null){
                Vector exportVec = new Vector();
                int pegelCount = 0;

                // The serial number is always the first column. Each ticked row adds its header
                // and sets the matching flag, in the same order that the fill methods advance
                // their column counter.
                exportVec.addElement(serialNumberString);
                if(((Boolean)selectTable.getModel().getValueAt(0,0)).booleanValue()){
                    exportVec.addElement(locationString);
                    standtort = true;
                }
                if(((Boolean)selectTable.getModel().getValueAt(1,0)).booleanValue()){
                    exportVec.addElement(infoString);
                    Info = true;
                }
                if(((Boolean)selectTable.getModel().getValueAt(2,0)).booleanValue()){
                    exportVec.addElement(baselineString);
                    grundpegel = true;
                }
                if(((Boolean)selectTable.getModel().getValueAt(3,0)).booleanValue()){
                    exportVec.addElement(leackStateString);
                    leckstatus = true;
                }
                if(((Boolean)selectTable.getModel().getValueAt(4,0)).booleanValue()){
                    exportVec.addElement(readDateString);
                    auslesedatum = true;
                }

                // For example, with 3 selected the headers gain date 1, level 1, date 2, level 2,
                // date 3, level 3, giving two columns per day. If reading or parsing the combo
                // value fails, no level columns are added and pegel stays false.
                if(((Boolean)selectTable.getModel().getValueAt(5,0)).booleanValue()){
                    try{
                        String pegelValue = (String)((JComboBox)selectTable.getModel().getValueAt(5,1)).getSelectedItem();
                        pegelCount = new Integer(pegelValue).intValue();
                        for(int i = 0; i < pegelCount; i ++){
                            exportVec.addElement(datePegelString + " " + (i+1));
                            exportVec.addElement(pegelString + " " + (i+1));
                        }
                        pegel = true;
                    }catch (Exception ee){
                        pegelCount = 0;
                        pegel = false;
                    }
                }
                //*** Export *************
                Vector vec[] = new Vector[exportVec.size()];
                // Each header gets its own empty column vector, so the fill methods can append to
                // any index below exportVec.size().
                for(int i = 0; i < vec.length; i ++){
                    vec[i] = new Vector();
                }
                // A district alone exports all its loggers, and a district with a collection
                // exports the collection. A collection without a district fills nothing, so the
                // table gets headers but no rows.
                if(dis != null && collect == null){
                    fillDataDistrict(vec, pegelCount);
                }else{
                    if(dis!= null && collect != null){
                        fillDataCollection(vec, pegelCount);
                    }
                }

                if(vec != null && exportVec != null){
                    Object headArray[] = new Object[exportVec.size()];
                    for(int i = 0; i < headArray.length; i ++){
                        headArray[i] = exportVec.elementAt(i);
                    }
                    // Each logger adds exactly one serial number to vec[0], so its size is the row
                    // count. Column m of the row array is then copied from vec[m], turning the
                    // column vectors into rows.
                    Object dataArray[][] = new Object[vec[0].size()][headArray.length];
                    for(int m = 0; m < headArray.length; m ++){
                        for(int i = 0; i < vec[m].size(); i ++){
                            dataArray[i][m] = vec[m].elementAt(i);
                        }
                    }
                    JTable exportTable = new JTable(dataArray, headArray);
                    try {
                        // The JTable is only a container for the headers and cells handed to the
                        // Exporter. File errors are logged if a logger exists and are otherwise
                        // ignored.
                        Exporter.getInstance().exportData(exportTable);
                    }catch (FileNotFoundException ex){
                        if(ProgramProperties.getInstance().getLogger()!=null)
                            ProgramProperties.getInstance().getLogger().log(Level.ALL, "GuiExportDialog actionPreforned Methode", ex);
                    }catch (IOException ex){
                        if(ProgramProperties.getInstance().getLogger()!=null)
                            ProgramProperties.getInstance().getLogger().log(Level.ALL, "GuiExportDialog actionPreforned Methode", ex);
                    }
                }
            }
            
            // Runs on every export path, including when nothing was exported, so the dialog never
            // stays open after Export.
            clear();
            this.dispose();
        }
    }
    /**
     * Writes one entry per logger into each selected column of vec. It walks the district's logger
     * map in sorted key order, so the keys must be mutually comparable.
     */
    private void fillDataDistrict(Vector vec[], int pegelTage){
        ArrayList logger = new ArrayList(dis.getAcousticsLogger().keySet());
        Collections.sort(logger);
        int counter = 0;
        Iterator iter = logger.iterator();
        while(iter.hasNext()){
            // The counter restarts at 0 for each logger and moves up by one per enabled column, so
            // every logger lands on the same column indices as the headers.
            counter = 0;
            AcousticLogger al = (AcousticLogger)((dis.getAcousticsLogger()).get(iter.next()));
            vec[counter].addElement(new Integer(al.getSerialNumber()));
            Location loc = al.getLocation(dis);
            // A logger without a location in this district gets "---" as its location.
            if(standtort){
                counter++;
                if(loc != null){
                    vec[counter].addElement(loc.getName());
                }else{
                    vec[counter].addElement("---");
                }
            }
            if(Info){
                counter ++;
                vec[counter].addElement(al.getInfoText());
            }
            // Uses the location's base level when there is one, otherwise the logger's own, in
            // both cases as a string.
            if(grundpegel){
                counter++;
                if(loc != null){
                    vec[counter].addElement(new Integer(loc.getBaseLevel()).toString());
                }else{
                    vec[counter].addElement(new Integer(al.getBaseLevel()).toString());
                }
            }

            if(leckstatus){
                counter++;
                if(loc != null){
                    // The location colour picks the leak state text: none or blue gives "---", red
                    // gives leak, orange gives possible leak, and green gives no leak.
                    if(loc.getColor() == null || loc.getColor().equals(Color.BLUE))
                        vec[counter].addElement("---");
                    if(Color.RED.equals(loc.getColor()))
                        vec[counter].addElement(LeackString);
                    if(Color.ORANGE.equals(loc.getColor()))
                        vec[counter].addElement(posLeakString);
                    if(Color.GREEN.equals(loc.getColor()))
                        vec[counter].addElement(noLeakString);
                }else{
                    vec[counter].addElement("---");
                }
            }
            if(auslesedatum){
                counter++;
                // Formats the read date in the default locale's medium style, or writes "---" if
                // the logger has none.
                DateFormat dt = DateFormat.getDateInstance(DateFormat.MEDIUM);
                if(al.getDateTimeReciver() != null)
                    vec[counter].addElement(dt.format(al.getDateTimeReciver()));
                else
                    vec[counter].addElement("---");
            }
            if(pegel){
                // Takes the measured values asked for over pegelTage days and sorts their keys in
                // reverse natural order. The first keys after the reverse fill the first day
                // columns.
                MeasuredValuesMap mwm = al.getMeasuredValuesMap(dis, pegelTage);
                ArrayList meslist = new ArrayList(mwm.keySet());
                Collections.sort(meslist);
                Collections.reverse(meslist);
                Iterator mesIter = meslist.iterator();
                // Moves to the first date column. Inside the loop each day writes a date, steps
                // once, writes a level, and steps again.
                counter++;
                // Writes the day and the level into two columns per requested day and pads with
                // "---" once the values run out.
                for(int i = 0; i < pegelTage; i ++){
                    if(mesIter.hasNext()){
                        Object keyObj = mesIter.next();
                        MeasuredValue mw = (MeasuredValue)mwm.get(keyObj);
                        String str = mw.getSelectionDayString();
                        vec[counter].addElement(str);
                        counter++;
                        vec[counter].addElement(mw.getLevel() + "");
                    }else{
                        vec[counter].addElement("---");
                        counter++;
                        vec[counter].addElement("---");
                    }
                    // For example, with serial and read date plus 2 days, the dates go to columns
                    // 2 and 4 and the levels to columns 3 and 5, matching the 6 headers.
                    counter++;
                }
            }
        }

    }

    /**
     * Same column layout as fillDataDistrict, but walks the given collection in its own iteration
     * order. Level values are counted only if they belong to a district with the same name and
     * project name as dis.
     */
    private void fillDataCollection(Vector vec[], int pegelTage){
        Iterator iter = collect.iterator();
        int counter = 0;
        while(iter.hasNext()){
            counter = 0;
            AcousticLogger al = (AcousticLogger)iter.next();
            vec[counter].addElement(new Integer(al.getSerialNumber()));
            // The location is resolved against the dialog's district, even for loggers taken from
            // the collection.
            Location loc = al.getLocation(dis);
            if(standtort){
                counter++;
                if(loc != null){
                    vec[counter].addElement(loc.getName());
                }else{
                    vec[counter].addElement("---");
                }
            }
            if(Info){
                counter ++;
                vec[counter].addElement(al.getInfoText());
            }
            if(grundpegel){
                counter++;
                if(loc != null){
                    vec[counter].addElement(new Integer(loc.getBaseLevel()).toString());
                }else{
                    vec[counter].addElement(new Integer(al.getBaseLevel()).toString());
                }
            }

            if(leckstatus){
                counter++;
                if(loc != null){
                    if(loc.getColor() == null || loc.getColor().equals(Color.BLUE))
                        vec[counter].addElement("---");
                    if(Color.RED.equals(loc.getColor()))
                        vec[counter].addElement(LeackString);
                    if(Color.ORANGE.equals(loc.getColor()))
                        vec[counter].addElement(posLeakString);
                    if(Color.GREEN.equals(loc.getColor()))
                        vec[counter].addElement(noLeakString);
                }else{
                    vec[counter].addElement("---");
                }
            }
            if(auslesedatum){
                counter++;
                DateFormat dt = DateFormat.getDateInstance(DateFormat.MEDIUM);
                if(al.getDateTimeReciver() != null)
                    vec[counter].addElement(dt.format(al.getDateTimeReciver()));
                else
                    vec[counter].addElement("---");
            }
            if(pegel){
                // Counts the matching values already written, so the padding loop below knows how
                // many day pairs are still missing.
                int pegelCount = 0;
                MeasuredValuesMap mwm = al.getMeasuredValuesMap(dis, pegelTage);
                ArrayList meslist = new ArrayList(mwm.keySet());
                Collections.sort(meslist);
                Collections.reverse(meslist);
                Iterator mesIter = meslist.iterator();
                while(mesIter.hasNext()){
                    Object keyObj = mesIter.next();
                    MeasuredValue mw = (MeasuredValue)mwm.get(keyObj);
                    District newDis = mw.getDistrict();
                    // only values measured in the current district are exported
                    if(newDis != null && newDis.getName().equals(dis.getName())
                            && newDis.getProjectName().equals(dis.getProjectName())){
                        // Stops once pegelTage matching values are written. Values from other
                        // districts are skipped and do not count toward the limit.
                        if(pegelCount >= pegelTage)
                            break;
                        counter++;
                        String val = mw.getSelectionDayString();
                        vec[counter].addElement(val);
                        counter++;
                        pegelCount++;
                        val = mw.getLevel() + "";
                        vec[counter].addElement(val);
                    }
                }
                // Fills the remaining day pairs with "---". For example, with 5 days and 2
                // matching values, three date and level pairs are padded so every row has the same
                // number of columns.
                for(int i = pegelCount; i < pegelTage; i ++){
                    counter++;
                    vec[counter].addElement("---");
                    counter++;
                    vec[counter].addElement("---");
                }
            }
        }
    }

    /**
     * Removes this dialog as listener from both buttons before dispose, so no further clicks reach
     * actionPerformed.
     */
    private void clear(){
        close.removeActionListener(this);
        accept.removeActionListener(this);
    }
}
