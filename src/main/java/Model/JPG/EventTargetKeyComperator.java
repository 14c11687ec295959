/*
 * Sorts Integer keys in descending numeric order and treats any pair containing a non-Integer as
 * equal.
 */
package Model.JPG;

import java.util.Comparator;

public class EventTargetKeyComperator implements Comparator{


	public EventTargetKeyComperator(){}
	
	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare(Object objectOne, Object objectTwo) {
		if(!(objectOne instanceof Integer) || !(objectTwo instanceof Integer))
			return 0;
			
		int oneID = ((Integer)objectOne).intValue();
		int twoID = ((Integer)objectTwo).intValue();
		
		if(oneID == twoID)
			return 0;
		// A larger first key sorts earlier: comparing 5 with 3 gives -1, and 3 with 5 gives 1.
		if(oneID > twoID)
			return -1;
		
		return 1;
	}

}
