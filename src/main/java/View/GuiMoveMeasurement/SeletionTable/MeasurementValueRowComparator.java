/*
 * Orders MeasuredValue rows by the field chosen with setColumn: 1 compares selection days, 2
 * levels, 3 qualities and 4 logger serial numbers, and any other column counts as equal.
 */
package View.GuiMoveMeasurement.SeletionTable;

import Model.MeasuredValue;

import java.util.Comparator;

/**
 * A comparator to sort the Table.
 */
public class MeasurementValueRowComparator implements Comparator {
	
	private int column;

	public int compare(Object lval, Object rval) {
		if( lval ==  null &&  rval == null ) 
			return 0;
		
		// A null left value sorts after any other value; a null right value with a non-null left
		// one fails the type check below and also yields 1.
		if( lval == null ) 
			return 1;
		
		if( lval instanceof MeasuredValue && rval instanceof MeasuredValue ){
			switch( column ){
				case 1:
					return ((MeasuredValue)lval).getSelectionDay().compareTo(((MeasuredValue)rval).getSelectionDay());
				case 2:
					return new Integer( ((MeasuredValue)lval).getLevel() ).compareTo(new Integer( ((MeasuredValue)rval).getLevel() ) ); 
				case 3:
					return new Integer( ((MeasuredValue)lval).getQuality() ).compareTo(new Integer( ((MeasuredValue)rval).getQuality() ) );
				case 4:
					return new Integer( ((MeasuredValue)lval).getLogger().getSerialNumber() ).compareTo(new Integer( ((MeasuredValue)rval).getLogger().getSerialNumber() ) );
				default: 
					return 0;
			}
		} else{
			return 1;
		}
	}

	/**
	 * Set column index.
	 * @param column
	 */
	public void setColumn( int column ) {
		this.column = column;
	}

}
