/*
 * Holds 14-day or 21-day LCD readings as table rows, newest first, with a parallel list of Boolean
 * selection flags for column 0. addLoggerValue stores a reading, records its kind in dayVersion
 * and fires a structure change. getValueAt reverses the row index into the reading list, while
 * flags are inserted at index 0, so a row's reading and flag line up.
 */
package View.LoggerControl.LCD;

import Model.com.Az.Event.LcdEventData14;
import Model.com.Az.Event.LcdEventData21;

import java.text.DateFormat;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class LcdInfoTableModel extends AbstractTableModel {
    /**
     * Readings in arrival order; row r shows element size-1-r.
     */
    private Vector value = new Vector();
    private Vector headerDate;
    /**
     * One flag per reading, indexed by row, newest first.
     */
    private Vector selection = new Vector();
    /**
     * Empty until the first reading arrives, then names the kind of the reading added last,
     * whatever the earlier ones were.
     */
    private String dayVersion;
    public LcdInfoTableModel()
    {
        super();
        headerDate = new Vector(7);
        dayVersion = "";
        buildHeader();
    }

    /**
     * Eight columns; LcdFormatedTable styles S and V by these names.
     */
    private void buildHeader()
    {
        headerDate.add(0, "");
        headerDate.add(1, "S-Nr." );
        headerDate.add(2, "S");
        headerDate.add(3, "Zeit" );
        headerDate.add(4, "V");
        headerDate.add(5, "GP");
        headerDate.add(6, "AL");
        headerDate.add(7, "AH");
        
    }

    /**
     * Duplicates are found with contains, i.e. the readings' equals, and return false with nothing
     * changed. The first reading appends its flag; later ones insert at index 0 so the flag sits
     * on row 0 beside the newest reading.
     */
    public boolean addLoggerValue(LcdEventData14 elem)
    {
        if(value != null)
        {
            if(value.size()>0)
            {
                if(!value.contains(elem))
                {
                    boolean b =value.add(elem);
                 
                    this.selection.add(0, new Boolean(false));

                    this.dayVersion = "FOURTEEN_DAY_VERSION";
                    // A structure change makes a JTable rebuild its columns, after which
                    // LcdFormatedTable re-measures every width.
                    fireTableStructureChanged();
                    return b;
                }
                return false;
            }
           boolean b = value.add(elem);
           
           this.selection.add(new Boolean(false));
           this.dayVersion = "FOURTEEN_DAY_VERSION";
           this.fireTableStructureChanged();
            return b;
            
        }
        return false;
    }
    
    /**
     * Same as the 14-day overload but marks the 21-day kind; both kinds may share one model.
     */
    public boolean addLoggerValue(LcdEventData21 elem)
    {
        if(value != null)
        {
            if(value.size()>0)
            {
                if(!value.contains(elem))
                {
                    boolean b =value.add(elem);
                 
                    this.selection.add(0, new Boolean(false));

                    this.dayVersion = "TWENTYONE_DAY_VERSION";
                    fireTableStructureChanged();
                    return b;
                }
                return false;
            }
           boolean b = value.add(elem);
           
           this.selection.add(new Boolean(false));
           this.dayVersion = "TWENTYONE_DAY_VERSION";
           this.fireTableStructureChanged();
            return b;
            
        }
        return false;
        
    }

    
    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount()
    {
        if(value != null && value.size()>0)
            return value.size();
        else return 0;
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount()
    {
        if(headerDate != null && headerDate.size() >0)
            return headerDate.size();
        else return 0;
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        if(value != null && value.size() > 0)
        {
            // Shows time of day only, in the default locale's medium style.
            DateFormat df = DateFormat.getTimeInstance(DateFormat.MEDIUM);
            // With three readings, row 0 reads index 2 and row 2 reads index 0.
            Object o =value.get(value.size()-1- rowIndex);
             
            if(o != null)
            {
                if(o instanceof LcdEventData14)
                {
                    switch (columnIndex)
                    {
                    case 0:
                    	
                    	return selection.get(rowIndex);
                    case 1 :
                    
                        return new Integer(((LcdEventData14)o).getSerialNumber()).toString();
                    case 2:
                        
                        // A string that LcdFormatedTable turns into a green, orange or red cell
                        // for 0, 1 or 2.
                        return new Integer(((LcdEventData14)o).getLeakState()).toString();
                    case 3:
                        return df.format(((LcdEventData14)o).getReciveTime());
                    case 4:
                        return new Integer(((LcdEventData14)o).getAmply()).toString();
                    case 5:
                        return new Integer(((LcdEventData14)o).getBaseLevel()).toString();
                    case 6:
                        return this.getHighAndLow(((LcdEventData14)o).getActualLow());
                    case 7:
                        return this.getHighAndLow(((LcdEventData14)o).getActualHigh());
                    default: 
                        return "--";
                    }
                }
                else if (o instanceof LcdEventData21)
                {
                    
                    
                        switch(columnIndex)
                        {
                        case 0:
                            return selection.get(rowIndex);
                        case 1:
                          return new Integer(((LcdEventData21)o).getSerialNumber()).toString();
                        case 2:
                            return new Integer(((LcdEventData21)o).getLeakState()).toString();
                        case 3:
                            return df.format(((LcdEventData21)o).getReciveTime());
                        case 4:
                            return new Integer(((LcdEventData21)o).getAmply()).toString();
                        case 5:
                        	 return "--";
                        case 6:
                            return getHighAndLow(((LcdEventData21)o).getActualLow());
                        case 7:
                            return getHighAndLow(((LcdEventData21)o).getActualHigh());
                        default: return "--";
                        }
                    
                }
            }
            else 
                return "----";
        }
        return "----";
    }
    /**
     * Hilfsmethode für die eventuelle "-" Ausgabe wenn, der Wert den Riehenbereich des LCD aus verlassen hat.
     */
    private String getHighAndLow(int value)
    {
    	// 100 gives "100" and 101 gives "--", the same limit above which LcdDiagramm leaves levels
    	// out of the chart.
    	if(value <=100)
    		return new Integer(value).toString();
    	else return "--";
    }


    /* (non-Javadoc)
     * @see javax.swing.table.AbstractTableModel#getColumnName(int)
     */
    public String getColumnName(int column)
    {
        if(headerDate != null)
        {
            if(column<headerDate.size())
                return (String)headerDate.get(column);
            else return "";
        }
        else return "";
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) 
    {
    	if(columnIndex==0)	
    		return true;
    	else return false;
    }

    public Vector getHeaderData()
    {
        return this.headerDate;
    }
    /**
     * Indexes value in arrival order, so row 0 here is the oldest reading, while in getValueAt row
     * 0 is the newest.
     */
    public Object getObjectForRow(int row)
    {
    	
        if(value != null && value.size()>0)
            return value.get(row);
        else 
            return null;
    }
     
    
	/**
	 *  Diese Methode dient zur wertparametrierung der selectierten Daten
	 * 
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) 
	{
		// Writes to other columns, non-Boolean values and rows past the flag list are ignored, and
		// no change event is fired.
		if(columnIndex == 0 )
		{
			if( selection != null &&selection.size() > rowIndex && aValue instanceof Boolean)
			{
				Boolean bool = (Boolean)selection.get(rowIndex);
				if(((Boolean)aValue).booleanValue())
				{
					bool = new Boolean(true);
				}
				else 
				{
					bool = new Boolean(false);
				}
				selection.set(rowIndex, bool);
				
				
			}
		}
	}

	public String getDayVersion() {
		return dayVersion;
	}

	/**
	 * Flag y belongs to row y, so its reading is at size-1-y: with readings [a, b, c] and only row
	 * 0 ticked it returns [c]. Returns null, not an empty array, when nothing is ticked.
	 */
	public Object[] getSelectedValues() 
	{
		Iterator iteRate = this.selection.iterator();
		Vector retVector = new Vector();
		int y = 0;
		while(iteRate.hasNext())
		{
			if(((Boolean)iteRate.next()).booleanValue())
				retVector.add(value.get(value.size()-1-y));
			y++;
		
		}
		if(retVector.size()>0)
			return retVector.toArray();
		else return null;
	}


}
