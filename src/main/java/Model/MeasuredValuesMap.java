/*
 * Stores MeasuredValue entries in a raw HashMap keyed by Date. get, put, remove and containsKey
 * accept either a Date or a dd.MM.yyyy string, and a string is parsed into the date field before
 * the map is read. Other key types, or strings that fail to parse, give null or false instead of
 * an exception.
 */
package Model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The Class MeasuredValuesMap 
 * This Class represent a Map with measured values de HashMap<Date,MeasuredValue>
 */
public class MeasuredValuesMap implements MeasuredValuesMapInterface {
	
	/** The values in the map. */
	private HashMap values = new HashMap();
	
	/** The formater for the time string. */
	private	SimpleDateFormat formater = new SimpleDateFormat("dd.MM.yyyy");

	/**
	 * Holds the converted key of the latest get, put, remove or containsKey call, and is
	 * overwritten before each use.
	 */
	private Date date;

	

	@Override
	public void clear() {
		values.clear();
	}


	@Override
	public boolean containsKey(Object key) {
		if(key instanceof String){
			try {
				// The parse gives midnight of that day in the default time zone, so it matches
				// only Date keys with that exact time.
				date =formater.parse((String)key);
				
			} catch (ParseException e) {
				return false;
			}
		}else if(key instanceof Date){
			date = (Date)key;
		}else{
			return false;
		}
		return values.containsKey(date);
	}


	@Override
	public boolean containsValue(MeasuredValue key) {
		if(key instanceof MeasuredValue){
			return values.containsValue(key);
		}
		return false;
	}


	@Override
	public Set entrySet() {
		return values.entrySet();
	}


	@Override
	public boolean equals(Object obj) {
		// True when obj is a MeasuredValuesMap or a Map with equal entries.
		if(obj instanceof MeasuredValuesMap){
			return values.equals(((MeasuredValuesMap)obj).values);
		}
		return values.equals(obj);
	}


	@Override
	public int hashCode() {
		return values.hashCode();
	}


	@Override
	public MeasuredValue get(Object key) {
		if(key instanceof String){
			try {
				date =formater.parse((String)key);
				
				
			} catch (ParseException e) {
				return null;
			}
		}else if(key instanceof Date){
			date = (Date)key;
		}else{
			return null;
		}
		return (MeasuredValue) values.get(date);
	}





	@Override
	public boolean isEmpty() {
		return values.isEmpty();
	}





	@Override
	public Set keySet() {
		return values.keySet();
	}






	@Override
	public MeasuredValue put(Object key, MeasuredValue value) {
		// A null value fails this check, so null is never stored and put returns null.
		if(value instanceof MeasuredValue){

			if(key instanceof String){
				try {
					date =formater.parse((String)key);
				} catch (ParseException e) {
					return null;
				}
			}else if(key instanceof Date){


				date = (Date)key;
			}else
				return null;

			return (MeasuredValue) values.put(date,(MeasuredValue)value);
		}else
			return null;
	}






	@SuppressWarnings("unchecked")
	public void putAll(Map arg0) {
		// Keys are copied without parsing, so a String key added here is never found by get, which
		// always looks up a Date.
		values.putAll(arg0);
	}






	@Override
	public MeasuredValue remove(Object key) {
		if(key instanceof String){
			try {
				date =formater.parse((String)key);
			} catch (ParseException e) {
				return null;
			}
		}else if(key instanceof Date){
			date = (Date)key;
		}else{
			return null;
		}
		return (MeasuredValue) values.remove(date);
	}






	@Override
	public int size() {
		return values.size();
	}






	@Override
	public Collection<MeasuredValue> values() {
		return values.values();
	}






}
