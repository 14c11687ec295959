/*
 * A table model holds one row per acoustic logger of a district, copied once at construction, plus
 * a parallel vector of Boolean checkbox states that all start true. Its columns are checkbox,
 * serial number, location name in the district, and info text; only the checkbox column is
 * editable. getSelectedValues walks both vectors by shared index to return the checked loggers, so
 * they must keep the same length and order.
 */
package View.LoggerControl.InfoWriter;

import Model.AcousticLogger;
import Model.District;
import Model.Language.LocationTransform;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class InfoWriterTableModel extends AbstractTableModel
{
	/**
	 * Entry i is the checkbox state of the logger at index i of value.
	 */
	private Vector selection; //True/False
	/**
	 * Four column names with an empty one for the checkbox column; its size is the column count.
	 */
	private Vector headerDate;
	/**
	 * Loggers in the key iteration order of the district's map.
	 */
	private Vector value;
	
	private District district;
	
	public InfoWriterTableModel(District district)
	{
		this.selection = new Vector();
		this.headerDate = new Vector();
		this.buildHeader();
		
		this.value = new Vector();
		this.district = district;
		
		this.buildValuelist();
	}
	
	private void buildHeader()
	{
		String columnName = "";
		
		//row 0
		this.headerDate.add(0,columnName);
		
		//row 1
		columnName=LocationTransform.getInstance().getLangValue("InfoWriterTableModelcolumn2" , "Seriennummer");
		this.headerDate.add(1,columnName);
		
		//row 2
		columnName=LocationTransform.getInstance().getLangValue("InfoWriterTableModelcolumn3" , "Standort");
		this.headerDate.add(2, columnName);
		
		//row 3
		columnName=LocationTransform.getInstance().getLangValue("InfoWriterTableModelcolumn4" , "Logger Infotext");
		this.headerDate.add(3, columnName);
	}
	
	private void buildValuelist()
	{
		if(this.district != null && 
		   this.district.getAcousticsLogger() != null && 
		   this.district.getAcousticsLogger().size() >0 )
		{
			Iterator keyiterator = this.district.getAcousticsLogger().keySet().iterator();
			
			while(keyiterator.hasNext())
			{
				Object loggername = keyiterator.next();
				
				AcousticLogger logadd = this.district.getAcousticsLogger().get(loggername);
				
				this.value.add(logadd);
				// Every logger starts checked, so pressing an accept button at once writes to all
				// of them.
				this.selection.add(new Boolean(true));
			}
		}
	}
	
	public int getColumnCount()
	{
		if(this.headerDate != null && this.headerDate.size() > 0)
		{
			return this.headerDate.size();
		}
		
		return 0;
	}
	
	public int getRowCount()
	{
		if(this.value != null && this.value.size() > 0)
		{
			return this.value.size();
		}
		
		return 0;
	}
	
	/**
	 * Column 0 yields the Boolean state and the other columns strings; a null or non-logger row,
	 * and any column beyond 3, yield "--".
	 */
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		if(this.value != null && this.value.size() > 0)
		{
			Object obj = this.value.get(rowIndex);
			
			if(obj != null)
			{
				if(obj instanceof AcousticLogger)
				{
					//selection Feld
					if(columnIndex == 0)
					{
						return this.selection.get(rowIndex);
					}
					
					if(columnIndex == 1)
					{
						// The serial number is shown as decimal text.
						return new Integer(((AcousticLogger)obj).getSerialNumber()).toString();
					}
					
					if(columnIndex == 2)
					{
						return this.getLocationName((AcousticLogger)obj);
					}
					
					if(columnIndex == 3)
					{
						return ((AcousticLogger)obj).getInfoText();
					}
				}
				else
				{
					return "--";
				}
			}
			else
			{
				return "--";
			}
		}
		
		return "--";
	}
	
	public boolean isCellEditable(int i , int j)
	{
		if(j == 0)
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Only Boolean values for column 0 on an existing row are stored; all other calls are ignored.
	 */
	public void setValueAt(Object aValue, int row, int column)
	{
		//FlagSpalte
		if(column == 0 && this.selection != null && this.selection.size() > row)
		{
			if(aValue instanceof Boolean)
			{
				Boolean val = (Boolean)this.selection.get(row);
				
				if(((Boolean)aValue).booleanValue())
				{
					val = new Boolean(true);
					
					this.selection.set(row , val);
				}
				else
				{
					val = new Boolean(false);
					
					this.selection.set(row , val);
				}
			}
		}
	}
	
	/**
	 * Methode gibt alle Selektierten Logger als Objektarray zurück
	 * 
	 * @return Logger als Objekt Array
	 */
	public Object[] getSelectedValues()
	{
		// Example: selection [true, false, true] returns the loggers at rows 0 and 2.
		Iterator selIterator = this.selection.iterator();
		
		Vector retvec = new Vector();
		
		int i=0;
		
		while(selIterator.hasNext())
		{
			Boolean flag = (Boolean)selIterator.next();
			
			if(flag.booleanValue())
			{
				retvec.add(this.value.get(i));
			}
			
			i++;
		}
		
		// Returns null instead of an empty array when nothing is checked, which GuiInfoWriter
		// treats as nothing to write.
		if(retvec.size() > 0)
		{
			return retvec.toArray();
		}
			
			
		return null;
	}
	
	/**
	 * A logger without a location in this district shows "--".
	 */
	private String getLocationName(AcousticLogger loggerObject)
	{
		if(loggerObject != null && loggerObject.hasLocation(this.district))
		{
			return loggerObject.getLocation(this.district).getName();
		}
		
		return "--";
	}
	
	public String getColumnName(int columnIndex)
	{
		// An index past the header list gives an empty column name.
		if(this.headerDate != null && columnIndex < this.headerDate.size())
		{
			return (String)this.headerDate.get(columnIndex);
		}
		
		return "";
	}
	
}
