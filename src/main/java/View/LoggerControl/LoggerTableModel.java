/*
 * Table model with one row per acoustic logger and one column per date, showing the level each
 * logger measured on that date. The constructor loads each logger's value map and then builds the
 * sorted list of dates used as columns, so the maps must exist before buildHeader runs. Only
 * values without a district are shown; missing or district-bound entries appear as "----". No cell
 * is editable, and setValueAt only records values in a map keyed "row:column".
 */
package View.LoggerControl;

import Model.AcousticLogger;
import Model.MeasuredValue;
import Model.MeasuredValuesMap;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * This class provide all logger informations
 *
 */
public class LoggerTableModel extends AbstractTableModel {

    private AcousticLogger[] logger;
    /**
     * Parallel to logger: entry i holds the values of logger i, keyed by Date.
     */
    private MeasuredValuesMap[] measuredValuesMap;
    private HashMap selectedDistrictValue = new HashMap();
    /**
     * Holds distinct dates in ascending order; the index of a date is its column index.
     */
    private Vector headerDate = new Vector(2000);
    /**
     * Style 2 is DateFormat.MEDIUM, formatted for the German locale and used for the column
     * headers.
     */
    private DateFormat formater = DateFormat.getDateInstance(2, new Locale("de", "DE"));

    
    public LoggerTableModel(AcousticLogger[] logger) {
        this.logger = logger;
        measuredValuesMap = new MeasuredValuesMap[this.logger.length];
        
        for (int i = 0; i < measuredValuesMap.length; i++) {
            measuredValuesMap[i] = this.logger[i].getMeasuredValuesMap(null, -1);
        }

        buildHeader();
    }

    /**
     * getRowCount
     *
     * @return int
     */
    @Override
    public int getRowCount() {
        return logger.length;
    }

    /**
     * 
     * @param row int
     * @param column int
     * @return MeasuredValue
     */
    public MeasuredValue getMeasuredValue(int row, int column){
        // Returns null both for a date this logger has no entry for and for a district-bound
        // value, which are the same cells getValueAt shows as "----".
        MeasuredValue value  = (MeasuredValue) measuredValuesMap[row].get(headerDate.get(column));
        if(value != null && !value.hasDistrict())
            return value;
        else
             return null;
    }

    private void buildHeader() {

        for(int i=0; i<logger.length; i++){

                    for (Iterator it = measuredValuesMap[i].keySet().iterator(); it.hasNext();) {
                        Date date = (Date) it.next();
                        MeasuredValue tempMeasuredValue = (MeasuredValue) measuredValuesMap[i].get(date);
                        
                        // Wenn Wert nicht null und WertzurOrtsteil übergeben wurde damit nicht jeder
                        // Wert in einer Spalte erscheint
                        if(tempMeasuredValue != null && !tempMeasuredValue.hasDistrict()){
                            if (headerDate.isEmpty()) {
                                headerDate.add((Date) date);
                            } else {
                                // The contains check drops dates already added for an earlier
                                // logger, so a shared date gives one column: logger A with 1 and 3
                                // March and logger B with 2 and 3 March produce three columns.
                                if (!headerDate.contains((Date) date)){
                                    headerDate.add((Date) date);
                                }
                            
                            }
                            
                        }
                    }

            }



            // Dates compare chronologically, so the columns run from oldest to newest.
            ArrayList list = new ArrayList(headerDate);
            Collections.sort(list);
            headerDate = new Vector(list);
        

    }

    /**
     * getColumnCount
     *
     * @return int
     */
    @Override
    public int getColumnCount() {
        return headerDate.size();
    }

    /**
     * getValueAt
     *
     * @param row int
     * @param column int
     * @return Object
     */
    @Override
    public Object getValueAt(int row, int column) {

        // Row and column select the logger and the date; a logger without a value on that date
        // gets null from its map.
        MeasuredValue tempValue = (MeasuredValue) measuredValuesMap[row].get(headerDate.get(column));

        if (tempValue != null && !tempValue.hasDistrict()) {
            return new Integer(tempValue.getLevel());
        } else {
            return "----";
        }
    }

    /**
     * isCellEditable
     *
     * @param row int
     * @param column int
     * @return boolean
     */
    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    /**
     * getColumnName
     *
     * @param column int
     * @return String
     */
    @Override
    public String getColumnName(int column) {

        return formater.format((Date) headerDate.get(column));

    }

    /**
     * getColumnClass
     *
     * @param columnIndex int
     * @return Class
     */
    @Override
    public Class getColumnClass(int columnIndex) {
        return Integer.class;
    }

    /**
     * setValueAt
     *
     * @param aValue Object
     * @param rowIndex int
     * @param columnIndex int
     */
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // No measured value is changed; the value is only stored under the "row:column" key, where
        // getSelectedDistrictValue can read it.
        String key = rowIndex + ":" + columnIndex;
        selectedDistrictValue.put(key, aValue);
    }

    /**
     * getSelectedDistrictValue
     *
     * @return HashMap
     */
    public HashMap getSelectedDistrictValue() {
        return selectedDistrictValue;
    }
    
    /**
     * 
     * @param index int
     * @return AcousticLogger
     */
    public AcousticLogger getAcousticLogger(int index){
        return logger[index];
    }
}
