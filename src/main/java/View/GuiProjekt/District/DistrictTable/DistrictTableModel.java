/*
 * Table model over a Vector of District objects. Its columns show the name, the acoustics logger
 * count, an empty column and whether a position is set, and it adds one trailing empty row. The
 * constructor disables each district's colour in the shared ColorChooser and computes a percentage
 * per district from the colours of its locations. The add and remove methods keep the chooser in
 * step by disabling or re-enabling the colour. sort delegates to a DistrictTableComperator and
 * reorders the vector in place.
 */
package View.GuiProjekt.District.DistrictTable;

import Model.District;
import Model.Location;
import Model.Project.ColorChooser;

import View.GuiMoveMeasurement.SeletionTable.SortableTableModelInterface;

import java.awt.Color;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class DistrictTableModel extends AbstractTableModel implements SortableTableModelInterface {
	private Vector data;
	private Vector stats;
	private Object[] headerData;
	private Comparator comperator;
	private ColorChooser chooser;
	
	public DistrictTableModel(Object[] header, Vector data, Comparator comparator, ColorChooser chooser){
		super();
		this.comperator = comparator;
		this.data = data;
		this.headerData = header;
		this.chooser = chooser;
		stats = new Vector(this.data.size()); //size is data.size
		
		//jedes Nutzungs Logger District und für jedes Messobjekt Logger wird eine Überprüfung gestartet
		for (int i = 0; i<data.size();i++){
			if(data.get(i) instanceof District){
				District district = (District) data.get(i);
				
				if(district.getColor()!=null)
					chooser.getColorChoice(district.getColor()).setEnable(false); //dadurch wird die schon benutzte Farbe, für andere Nutzungs Logger Districte nicht anwählbar
				Iterator it = district.getLocations().values().iterator();
				// Green points count 1, orange points count 0.5, and blue points are removed from
				// the denominator. Other colours count only in the denominator. For example, 2
				// green, 1 orange and 1 blue give 2.5 / 3 * 100, which is truncated to 83.
				double counter = district.getLocations().size();
				double okPoints =0; // grüne Punkte
				double not_okPoints =0; // Orangene Punkte
				while(it.hasNext()){
					Color color = ((Location)it.next()).getColor(); // jeder Punkt wird überprüft
					if(color.equals(Color.green)){ // grüne Punkte
						okPoints++;
					}
					else if(color.equals(Color.orange)){ // orangene Punkte
						not_okPoints=not_okPoints+0.5;//zählt nur halb
					}
					else if(color.equals(Color.blue)){ //blaue Punkte werden nicht beachtet
						counter--;
					}
				}
				// counter is 0 both for all-blue districts and for districts with no locations.
				// Both cases get 100 instead of a division by zero.
				if(counter == 0){
					stats.add(i,new Integer(100)); //bei einem vollständig blauen NutzungsLogger erfolgt automatisch 100% ausgewerteter Logger
				}
				else{
					Integer percet = new Integer((int)(((okPoints)+(not_okPoints))/counter*100));
					stats.add(i,percet); //Verhältnis der Prozent
				}
			}
		}
	}
	
	public int getColumnCount() {
		return headerData.length;
	}

	public int getRowCount() {
		// One row more than the data. getValueAt returns an empty string for every cell of that
		// row and getObjectAt returns null for it.
		return data.size()+1;
	}

	public Object getValueAt(int rowIndex, int columnIndex){
		if(rowIndex < data.size())
		switch(columnIndex){
			case 0:
				return ((District)data.get(rowIndex)).getName();
		
			case 1:
				return new Integer(((District)data.get(rowIndex)).getAcousticsLogger().size());//Anzahl der Punkte im aktuellen Logger 
				
			case 2:
				return " ";//Spalte bleibt leer
			
			case 3:
				// The fourth column shows Y when the district has a position and N when it has
				// none.
				if(((District)data.get(rowIndex)).getPosition() == null)
					return "N"; // Falsch
				else
					return "Y"; //True
			
			default:
				return "";
		}
		return "";
	}
	public Object getObjectAt(int rowIndex){
		if(rowIndex<data.size())
			return data.get(rowIndex);
		return null;
	}
	public Object removeObjectAt(int rowIndex){
		// Removing a district frees its colour in the chooser again. An index past the data
		// returns null, and a non-District object is removed but also returns null.
		if(rowIndex<data.size()){
			Object obj= data.remove(rowIndex);
			if(obj instanceof District){
				District district = (District) obj;
				if(district.getColor()!=null)
					chooser.getColorChoice(district.getColor()).setEnable(true);
				return district;
			}
		}
		return null;
	}
	public boolean removeObject(Object obj){
		if(obj instanceof District){
			District district = (District)obj;
			if(data.remove(obj)){
				if(district.getColor() != null)
					chooser.getColorChoice(district.getColor()).setEnable(true);
				return true;
			}
		}
		return false;
	}
	public void addObject(Object objekt){
		if(objekt instanceof District){
			District district = (District)objekt;
			// Marks the colour as used, matching what the constructor does for districts it was
			// given.
			chooser.getColorChoice(district.getColor()).setEnable(false);
			this.data.add(district);
		}
	}
	
	public void sort(int column){
		if(comperator!=null){
		 // With any other comparator, sort does nothing. The vector is sorted in place and no
		 // change event is fired here.
		 if(comperator instanceof DistrictTableComperator){
		 	((DistrictTableComperator)comperator).setColumn(column);
		 	Collections.sort(data, comperator);
		 }
		}
	
	}
	public String getColumnName(int column){
		if(column < headerData.length)
			return headerData[column].toString();
		else
			return super.getColumnName(column);
	}
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}
	/**
	 * Cells are never editable, so incoming values are ignored.
	 */
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		
	}
	
}
