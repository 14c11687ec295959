package View.LoggerControl.LCD;

import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Comparator to compare two Date (java.util.Date) Objects by day only, in descending order.
 *
 */
public class OnlyDateComparator implements Comparator {

	/**
	 * Reassigned on every call, so one instance must not be used by several threads at once.
	 */
	private Calendar calo1;							//For the date compare
	private Calendar calo2;							//For the date compare
	
	/**
	 * Constructor
	 */
	public OnlyDateComparator(){
	}

	/**
	 * Compare to Dates, and get the number of days.
	 * @param o1 Object1 (Date)
	 * @param o2 Object2 (Date)
	 * @return If o1 or o2 is no Date, then 0 else the number of days from o2 to o1
	 */
	public int getDayOffset(Object o1,Object o2){
		if(!((o1 instanceof Date) && (o2 instanceof Date))){
			return 0;
		}
		calo1= new GregorianCalendar();
		calo2= new GregorianCalendar();
		calo1.setTime((Date)o1);
		calo1.set(Calendar.HOUR_OF_DAY, 0);
		calo1.set(Calendar.MINUTE,0);
		calo1.set(Calendar.SECOND,0);
		calo1.set(Calendar.MILLISECOND,0);
		calo2.setTime((Date)o2);
		calo2.set(Calendar.HOUR_OF_DAY, 0);
		calo2.set(Calendar.MINUTE,0);
		calo2.set(Calendar.SECOND,0);
		calo2.set(Calendar.MILLISECOND,0);
		return (int)Math.round((calo1.getTime().getTime()-calo2.getTime().getTime())/86400000.0);
	}
	
	
	/**
	 * Pairs that are not both Dates compare equal. Negating the result sorts later days first.
	 * Equal days return 0, so a TreeMap keeps one key per day.
	 */
	public int compare(Object o1, Object o2) {
		if(!((o1 instanceof Date) && (o2 instanceof Date))){
			return 0;
		}
		calo1= new GregorianCalendar();
		calo2= new GregorianCalendar();
		calo1.setTime((Date)o1);
		calo1.set(Calendar.HOUR_OF_DAY, 0);
		calo1.set(Calendar.MINUTE,0);
		calo1.set(Calendar.SECOND,0);
		calo1.set(Calendar.MILLISECOND,0);
		calo2.setTime((Date)o2);
		calo2.set(Calendar.HOUR_OF_DAY, 0);
		calo2.set(Calendar.MINUTE,0);
		calo2.set(Calendar.SECOND,0);
		calo2.set(Calendar.MILLISECOND,0);
		return (calo1.getTime().compareTo(calo2.getTime()))*-1;
	}

}
