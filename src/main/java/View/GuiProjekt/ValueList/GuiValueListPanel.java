/*
 * Builds a panel that shows one district's measured values in a scrollable table, and lets callers
 * finish or cancel an edit in progress. The four constructors differ only in the JPanel
 * constructor they call. Each stores the logger serial number as text and then runs jbInit, which
 * replaces the layout with a BorderLayout and puts a ValueListTable inside a JScrollPane. If
 * jbInit throws, the exception is logged when a logger is configured and the panel is left without
 * a table, so the editing methods and updateUI check valueTable for null.
 */
package View.GuiProjekt.ValueList;

import Model.District;
import Model.MeasuredValuesMap;
import Model.Properties.ProgramProperties;

import java.awt.BorderLayout;
import java.awt.LayoutManager;
import java.util.logging.Level;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.TableCellEditor;

/**
 * This class create a panel for measured values. The values will be show in
 * some rows and colums.
 *
 */
public class GuiValueListPanel extends JPanel {

    private ValueListTable valueTable;
    private JScrollPane scrolpan;
    /**
     * Text form of the serial number given to the constructor; it stays empty if that conversion
     * throws, and it is what getLoggerNumber returns.
     */
    private String loggerSerialnumber = "";
    private int dayVersion =-1;

    public GuiValueListPanel(LayoutManager layout, boolean isDoubleBuffered, MeasuredValuesMap valueMap, District district, int serialnumber, int version) {
        super(layout, isDoubleBuffered);
        try{
            loggerSerialnumber = new Integer(serialnumber).toString();
        }catch(Exception e){
                    loggerSerialnumber="";
        }
        try {
            jbInit(valueMap, district,version);
        } catch (Exception ex) {
               
            if(ProgramProperties.getInstance().getLogger() != null)
            ProgramProperties.getInstance().getLogger().log(Level.ALL,"GuiValueListPanel GuiValueListPanel Methode",ex);
        }

    }

    public GuiValueListPanel(LayoutManager layout ,MeasuredValuesMap valueMap, District district, int serialnumber, int version){
        super(layout);
        try{
        loggerSerialnumber = new Integer(serialnumber).toString();
        }catch(Exception e){
            loggerSerialnumber="";
        }
        try {
               jbInit(valueMap, district,version);
           } catch (Exception ex) {
               
               if(ProgramProperties.getInstance().getLogger() != null)
                    ProgramProperties.getInstance().getLogger().log(Level.ALL,"GuiValueListPanel GuiValueListPanel Methode",ex);
           }
    }                   
    
    public GuiValueListPanel(boolean isDoubleBuffered, MeasuredValuesMap valueMap, District district, int serialnumber, int version) {
        super(isDoubleBuffered);
        try{
             loggerSerialnumber = new Integer(serialnumber).toString();
        }catch(Exception e){
                loggerSerialnumber="";
        }
        try {
            jbInit(valueMap, district,version);
        } catch (Exception ex) {
            if(ProgramProperties.getInstance().getLogger() != null)
                    ProgramProperties.getInstance().getLogger().log(Level.ALL,"GuiValueListPanel GuiValueListPanel Methode",ex);
        }
    }

        public GuiValueListPanel(MeasuredValuesMap valueMap, District district, int serialnumber, int version) {
        
        try{
             loggerSerialnumber = new Integer(serialnumber).toString();
        }catch(Exception e){
                loggerSerialnumber="";
        }
        try {
            jbInit(valueMap, district,version);
        } catch (Exception ex) {
            if(ProgramProperties.getInstance().getLogger() != null)
                    ProgramProperties.getInstance().getLogger().log(Level.ALL,"GuiValueListPanel GuiValueListPanel Methode",ex);
        }
    }

        public String getLoggerNumber(){
            return loggerSerialnumber;
        }

    private void jbInit(MeasuredValuesMap valueMap, District district, int version) throws Exception {

        // The layout is set here, so any layout passed to a constructor is replaced before the
        // scroll pane is added at the center.
        this.setLayout(new BorderLayout());

        // The model keeps only values whose district equals the given district, in reversed
        // natural order; version is passed unchanged to the table.
        valueTable = new ValueListTable(new ValueListTableModel(valueMap, district),version);
        scrolpan = new JScrollPane();
        scrolpan.getViewport().add(valueTable);
        this.add(scrolpan, BorderLayout.CENTER);
    }
    
    /**
     * Returns false both when no cell editor is active and when construction failed before the
     * table was created.
     */
    public boolean isTableEditing(){
        
        if(valueTable != null){
            return valueTable.isEditing();
        }
        
        return false;
    }
    
    /**
     * Commits the editor of column 3, the only column the model marks editable; the model then
     * saves the new description inside a persistence transaction.
     */
    public void finishEditing(){
        if(this.isTableEditing()){
             TableCellEditor cellEditor = valueTable.getColumnModel().getColumn(3).getCellEditor();
             cellEditor.stopCellEditing();
        }
    }
    
     /**
      * Discards the edit in column 3, so the description in the model stays unchanged.
      */
     public void abortEditing(){
         if(this.isTableEditing()){
             TableCellEditor cellEditor = valueTable.getColumnModel().getColumn(3).getCellEditor();
             cellEditor.cancelCellEditing();
        }
     }

    /**
     * JPanel's constructor calls updateUI before valueTable is assigned, so the null check keeps
     * that first call from failing; later calls also repaint the table header.
     */
    @Override
    public void updateUI(){
        super.updateUI();
        if(valueTable != null) valueTable.getTableHeader().repaint();

    }
}
