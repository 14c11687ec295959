/*
 * Orders table rows by the column set with setColumn, which defaults to 0. Districts compare by
 * name in column 0 and by acoustics logger count in column 1. Integers compare only in column 2.
 * Every other case compares as equal.
 */
package View.GuiProjekt.District.DistrictTable;

import Model.District;

import java.util.Comparator;

public class DistrictTableComperator implements Comparator {
	private int column;
	public int compare(Object o1, Object o2) {		
//		Objekt 1
		if (o1 == null && o2 == null) {
			return 0;
		}
		// A null first argument sorts after any other value. A pair of mixed or unknown types also
		// returns 1.
		if (o1 == null) {
			return 1;
		}
		if(o1 instanceof District && o2 instanceof District){
			switch(column){
				case 0:
					return ((District)o1).getName().compareTo(((District)o2).getName());
				case 1:
					return new Integer(((District)o1).getAcousticsLogger().size()).compareTo(new Integer(((District)o2).getAcousticsLogger().size()));
				case 2:
					return 0;
				case 3:
					return 0;
			}
		}else if(o1 instanceof Integer&&o2 instanceof Integer){
				switch(column){
				case 0:
					return 0;
				case 1:
					return 0;
				case 2:
					return ((Integer)o1).compareTo((Integer)o2);
				case 3:
					return 0;
				}
		}else{
			return 1;
		}
		return 0;
		
	}
	public void setColumn(int column){
		this.column = column;
	}
}
