package View.GuiMoveMeasurement.SeletionTable;

import Model.MeasuredValue;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Sortable {@link MeasuredValue} TableModel.
 */
public class MeasurementValueSortableTableModel extends AbstractTableModel implements SortableTableModelInterface{
	
	/**Vector whit all measurements.*/
	private Vector data;
	/**Array with all Header names.*/
	private Object[] headerData;
	/**Vector whit all Selections of the measurements.*/
	private Vector boolData;
	/**The comperator.*/
	private Comparator comperator; 
	
	/**
	 * Constructor.
	 * @param headerData
	 * @param data
	 * @param comperator
	 */
	public MeasurementValueSortableTableModel( Object[] headerData, Vector data , Comparator comperator ){
		// The given Vector is kept, not copied. sort reorders it in place, so the caller sees the
		// new order.
		this.comperator = comperator;
		this.data = data;
		this.headerData = headerData;
		// One Boolean per row, matched to data by index. Every row starts unchecked.
		boolData = new Vector(this.data.size());
		for ( int i = 0; i < this.data.size(); i++ )
			boolData.add(i, new Boolean( false ) );
	}

	/**
	 * Is the cell editable.
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable( int row, int col ) {
		// Only column 0, the selection checkbox, can be edited.
		if ( col == 0 )
			return true;
		else
			return false;
	}

	/**
	 * Get the Column name.
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public String getColumnName( int column ){
		// Columns past the header names fall back to AbstractTableModel's spreadsheet-style names.
		if( column < headerData.length )
			return headerData[column].toString();
		return super.getColumnName( column );
	}

	/**
	 * Get the row count.
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		return data.size();
	}

	/**
	 *  Get the column count.
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		return headerData.length;
	}

	/**
	 * Get the value of the given index.
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt( int row, int col ){
	    // Column 0 is the checkbox flag and column 1 the selection day. Columns 2 to 4 show level,
	    // quality and serial number as text. Any other column shows an empty string.
	    switch( col ){
	      case 1:
	        return ((MeasuredValue)data.get( row )).getSelectionDayString();
	      case 0:
	        return (Boolean) boolData.get( row );
	      case 2:
	        return new Integer(((MeasuredValue)data.get( row )).getLevel()).toString();
	      case 3:
	        return new Integer(((MeasuredValue)data.get( row )).getQuality()).toString();
	      case 4:
	        return new Integer(((MeasuredValue)data.get( row )).getLogger().getSerialNumber()).toString();
	      default: return  "";  
	    }
	}
	  
	/**
	 * Set thwe value of the selected object
	 * @param val
	 * @param row
	 * @param col
	 */
	public void setValueAt(Object val, int row, int col){
	    // Only column 0 stores anything. val must be a Boolean, or the cast throws. The row keeps
	    // its index because the flag is removed and re-added at the same position.
	    if ( col == 0 ){
	      Boolean old = (Boolean) boolData.remove( row );
	      Boolean neu;
	      if ( ((Boolean) val) ){
	        neu = new Boolean(true);
	      }
	      else{
	        neu = new Boolean(false);
	      }
	      boolData.add( row, neu );
	    }
	}
	
	/**
	 * Is there a selected item.
	 * @return
	 */
	public boolean isItemSelected(){
		// Returns at the first checked row. An empty table gives false.
		int rowCount = this.getRowCount();
		
		for ( int i = 0; i < rowCount; i++ ){
			if( ((Boolean)getValueAt( i, 0 )).booleanValue() )
				return true;
		}
		return false;
	}
	
	/**
	 * Get all selected items.
	 */
	public Vector getSelectedItems(){
		int rowCount = this.getRowCount();
		
		Vector items = new Vector(rowCount);
		
		for ( int i = 0; i < rowCount; i++ ){
			if( ((Boolean)getValueAt( i, 0 )).booleanValue() )
				items.add( data.get( i ) );
		}
		
		return items;
	}
	
	/**
	 * Get a Vector with all objects that are not selected.
	 */
	public Vector getUnSelectedItems(){
		int rowCount = this.getRowCount();
		
		Vector items = new Vector(rowCount);
		
		for ( int i = 0; i < rowCount; i++ ){
			if( !((Boolean)getValueAt( i, 0 )).booleanValue() )
				items.add( data.get( i ) );
		}
		
		return items;
	}
	
	/**
	 * Sort the table after the column.
	 * @param column
	 */
	public void sort( int column ){
		// Sorting only happens with a MeasurementValueRowComparator. Any other comparator, or
		// null, leaves the row order unchanged.
		if( comperator != null && comperator instanceof MeasurementValueRowComparator ){
			((MeasurementValueRowComparator)comperator).setColumn( column );
			// The ticks of column 0 move with their rows.
			Vector selected = getSelectedItems();
			Collections.sort( data, comperator );
			for ( int i = 0; i < data.size(); i++ )
				boolData.set( i, Boolean.valueOf( selected.contains( data.get( i ) ) ) );
		}
	}
}
