package View.GuiProjekt.ValueList;

import Model.District;
import Model.Language.LocationTransform;
import Model.MeasuredValue;
import Model.MeasuredValuesMap;
import Model.Properties.ProgramProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.jdo.JDOHelper;
import javax.jdo.PersistenceManager;
import javax.swing.table.AbstractTableModel;

/**
 * This class collect all informations for a table in the window of the loggers
 * values
 *
 */
public class ValueListTableModel extends AbstractTableModel{

    /**
     * Keys are "row:column" strings, for example "4:2" for the quality cell of row 4.
     */
    private HashMap valueState = new HashMap();

    private Vector valueMap;
    private String column0 = LocationTransform.getInstance().getLangValue("ValueListTableModelColumnName1","Datum");
    private String column1 = LocationTransform.getInstance().getLangValue("ValueListTableModelColumnName2","Pegel");
    private String column2 = LocationTransform.getInstance().getLangValue("ValueListTableModelColumnName3","Qualität");
    private String column3 = LocationTransform.getInstance().getLangValue("ValueListTableModelColumnName4","Beschreibung");

    /**
     * The construktor for a value list table model
     * @param map
     * @param district
     */
    public ValueListTableModel(MeasuredValuesMap map, District district){

        // The natural order of MeasuredValue is reversed, so rows run from the largest value in
        // that order down.
        ArrayList list = new ArrayList(map.values());
        Collections.sort(list);
        Collections.reverse((list));
        
        valueMap = new Vector();

            for (Iterator it = list.iterator(); it.hasNext();) {
                MeasuredValue value = (MeasuredValue) it.next();

                // Only values assigned to the given district are shown; hasDistrict is tested
                // first so getDistrict is never dereferenced for values without one.
                if (value.hasDistrict() && value.getDistrict().equals(district)) {
                    valueMap.add(value);
                }
            }
    }

    @Override
    public int getColumnCount() {
        // Fixed at four columns; the indices 0 to 3 must match getValueAt, getColumnName and
        // getColumnClass.
        return 4;
    }

    @Override
    public int getRowCount() {
        return valueMap.size();
    }

    /**
     * return the value of an row in an column
     * @param row
     * @param column
     * @return
     */
    @Override
    public Object getValueAt(int row, int column) {

        if (column == 0) {
            return ((MeasuredValue)valueMap.elementAt(row)).getSelectionDayString();
        } else if (column == 1) {
            MeasuredValue value = (MeasuredValue) valueMap.elementAt(row);
            return new Integer(value.getLevel());
        } else if (column == 2) {
            MeasuredValue value = (MeasuredValue) valueMap.elementAt(row);
            // Every read of a quality cell writes the current quality into valueState, replacing
            // any entry stored by setValueAt under the same key.
            String key = row + ":" + column;
            valueState.put(key, new Integer(value.getQuality()));
            return new Integer(value.getQuality());
        } else if (column == 3) {
            return ((MeasuredValue) valueMap.elementAt(row)).getDiscripiton();
        } else {
            return null;
        }
    }

    /**
     * If a cell is editable
     * @param row
     * @param column
     * @return
     */
    @Override
    public boolean isCellEditable(int row, int column) {
        // Only the description is editable, so the table itself never calls setValueAt for column
        // 2.
        if (column == 3) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * give an value back a name of an column
     * @param column
     * @return
     */
    @Override
    public String getColumnName(int column) {
        if (column == 0) {
            return column0;
        } else if (column == 1) {
            return column1;
        } else if (column == 2) {
            return column2;
        } else if (column == 3) {
            return column3;
        } else {
            return "";
        }
    }

    /**
     * return the value type of an column
     * @param column
     * @return
     */
    @Override
    public Class getColumnClass(int column) {
        if (column == 0) {
            return String.class;
        } else if (column == 3) {
            return String.class;
        } else {
            // Columns 1 and 2 hold Integer values from getValueAt.
            return Integer.class;
        }
    }

    /**
     * set a new value in the table
     * @param aValue
     * @param row
     * @param column
     */
    @Override
    public void setValueAt(Object aValue, int row, int column) {

        // Quality changes are kept only in valueState; the MeasuredValue itself is not changed.
        if(column == 2){
            String key =row+":"+column;
            valueState.put(key, aValue);
        }else if(column ==3){
            MeasuredValue value = (MeasuredValue)valueMap.elementAt(row);

            // The description is written inside a JDO transaction; makeDirty marks the field as
            // changed so the commit stores it.
            PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
            pm.currentTransaction().begin();
            try {
                value.setDiscripiton(aValue.toString());
                JDOHelper.makeDirty(value, "discripiton");
                pm.currentTransaction().commit();
            } finally {
                if (pm.currentTransaction().isActive()) {
                    pm.currentTransaction().rollback();
                }
            }
            // Reloads the state of all persistent instances after the commit.
            pm.refreshAll();

        }
    }

    /**
     * set the new values
     * @param valueState
     */
    public void setValueState(HashMap valueState) {
        // The given map is used as it is, not copied.
        this.valueState = valueState;
    }

    /**
     *get all values back
     * @return
     */
    public HashMap getValueState() {
        return valueState;
    }

}
