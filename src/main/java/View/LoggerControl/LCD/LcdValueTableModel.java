/*
 * Table model that shows logger levels per day: each added LcdEventData14 or LcdEventData21
 * becomes a row, with the newest added row on top. A TreeMap ordered newest day first by
 * OnlyDateComparator supplies one column per day. Each add rebuilds the header days from the
 * latest event and fires a structure change. Each cell asks the row's event for its level on the
 * column's date.
 */
package View.LoggerControl.LCD;

import Model.com.Az.Event.LcdEventData14;
import Model.com.Az.Event.LcdEventData21;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class LcdValueTableModel extends AbstractTableModel{

	/**
	 * Events in the order they were added; rows read this vector backwards, so row 0 is the newest
	 * event.
	 */
	private Vector value=new Vector();										//table model
	/**
	 * Keys are day dates and values their German medium-format labels; the comparator treats any
	 * two times on the same day as one key, so each day appears once and keys run from newest to
	 * oldest.
	 */
	private SortedMap map=new TreeMap(new OnlyDateComparator());			//Tabellenheader
	
	/**
	 * Constructor
	 * 
	 */
	public LcdValueTableModel(){
		super();
	}
	
	/**
	 * This method builds the table header.
	 */
	private void buildHeader(){
		// Only the latest event extends the header, and days already present are kept, so the
		// columns grow as events with later receive days arrive.
		DateFormat d=DateFormat.getDateInstance(
				  DateFormat.MEDIUM, new Locale("de", "DE"));
		if(value!=null &&  value.size()>0){
			Object ob=value.lastElement();
			if(ob!=null){
				if(ob instanceof LcdEventData14){
					LcdEventData14 lcd=(LcdEventData14)ob;
					Date a=lcd.getReciveTime();
					if(map!=null && !map.containsKey(a))
							map.put(a,d.format(a));
					GregorianCalendar calo1 = new GregorianCalendar();
					calo1.setTime(a);
					// Adds the 13 days before the receive day, giving 14 columns for one event;
					// e.g. an event received on the 20th gives columns from the 20th back to the
					// 7th.
					for(int t=1;t<14;t++){
						calo1.add(Calendar.DATE,-1);
						calo1.setTime(calo1.getTime());
						if(map!=null && !map.containsKey(calo1.getTime()))
							map.put(calo1.getTime(),d.format(calo1.getTime()));
					}
				}else if(ob instanceof LcdEventData21){
					LcdEventData21 lcd=(LcdEventData21)ob;
					Date a=lcd.getReciveTime();
					if(map!=null && !map.containsKey(a))
							map.put(a,d.format(a));
					Calendar calo1 = new GregorianCalendar();
					calo1.setTime(a);
					// Adds 14 earlier days here, so one such event gives 15 columns.
					for(int t=1;t<15;t++){
						calo1.add(Calendar.DATE,-1);
						calo1.setTime(calo1.getTime());
						if(map!=null  && !map.containsKey(calo1.getTime()))
							map.put(calo1.getTime(),d.format(calo1.getTime()));
					}
				}
			}			
		}
	}
	
	/**
	 * This method add LcdEventData14 values to the table model
	 * @param data The acoustic values
	 * @return If insert the value then @return true else @return false
	 */
	public boolean addLoggerValue(LcdEventData14 data){
		boolean worked=false;
		if(value!=null){
			if(value.size()<=0){
				worked=value.add(data);
				buildHeader();
				// A structure change is fired because the header may have gained columns.
				this.fireTableStructureChanged();
			}else if(!value.contains(data)){
            	worked=value.add(data);
            	buildHeader();
            	this.fireTableStructureChanged();
			}
		}
		return worked;
	}
	

	/**
	 * This method add LcdEventData21 values to the table model
	 * @param data The acoustic values
	 * @return If insert the value then @return true else @return false
	 */
	public boolean addLoggerValue(LcdEventData21 data){
		boolean worked=false;
		if(value!=null){
			if(value.size()<=0){
				worked=value.add(data);
				buildHeader();
				this.fireTableStructureChanged();
			}else if(!value.contains(data)){
            	worked=value.add(data);
            	buildHeader();
            	this.fireTableStructureChanged();
			}
		}
		return worked;
	}
	
	/**
	 * Get the Model data
	 * @return Return the value of the model
	 */
	public Vector getModelData(){
		return value;
	}
	
	/**
	 * Get the Header data
	 * @return Return the formatted header dates
	 */
	public Vector getHeaderData(){
		return new Vector(map.values());
	}
	

	public int getColumnCount() {
		if((map==null) || (map.isEmpty())){ 
			return 0;
		}else{
			return map.size();
		}
	}

	public int getRowCount() {
		if((value==null) || (value.size()<=0)){
			return 0;
		}else{
			return value.size();
		}
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		if((value==null) || rowIndex >= value.size()){
			return "----";
		}else{
			// Row index counts from the end of the vector; e.g. with 3 events, row 0 reads index
			// 2.
			Object lcd=value.get(value.size()-1-rowIndex);
			if(lcd!=null){
				int i=0;
				if(lcd instanceof LcdEventData14){
					// The column index picks a date in the map's key order, newest first; levels
					// above 100 or below 0 are shown as dashes.
					i=((LcdEventData14)lcd).getLevelForDate(((Date)map.keySet().toArray()[columnIndex]));
					if(i>100 || i<0){
						return "----";
					}else{
						return new Integer(i).toString();
					}
				}else if(lcd instanceof LcdEventData21){
					i=((LcdEventData21)lcd).getLevelForDate(((Date)map.keySet().toArray()[columnIndex]));
					if(i>100 || i<0){
						return "----";
					}else{
						return new Integer(i).toString();
					}
				}else return "----";
			}
		}
		return "----";
	}
	
	public boolean isCellEditable(int row, int column){
		return false;
	}
	
	public String getColumnName(int columnIndex){
		if(map==null || columnIndex>=map.size()) return "";
		else return (map.values().toArray()[columnIndex]).toString();
	}

}
