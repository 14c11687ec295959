package View.LoggerControl.LCD;

import java.awt.Component;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Check box renderer for the first column of a LCD table.</br>
 * With this renderer the boolean value could be select.
 */
class LcdTableRenderer extends JCheckBox implements TableCellRenderer {

	/** Rows whose value was already inverted during their current selection. */
	private final Set<Integer> toggledRows = new HashSet<Integer>();

	/**
	 * Constructor
	 */
	public LcdTableRenderer(){
	}
	
	public Component getTableCellRendererComponent(
			JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int column) {
		// Only column 0 is drawn with this check box. Every other column gets a new, unselected
		// JCheckBox.
		if(column==0){
			table.getColumnModel().getColumn(0).setMaxWidth(getWidth()+23);
				Boolean b= (Boolean)value;											//Value as Object to Boolean
				if(b==null)								
					b=new Boolean(false);										//If value==null then b=false
				// A selected row inverts the stored boolean and writes it back to the model. The
				// box then shows the inverted value. This happens once per selection of the row.
				if(!isSelected)
					toggledRows.remove(Integer.valueOf(row));
				if(isSelected && toggledRows.add(Integer.valueOf(row))){
          if(b.booleanValue()){
            b=new Boolean(false);
            table.setValueAt(b,row,column);
          }else{
            b=new Boolean(true);
            table.setValueAt(b,row,column);
          }
				}
        		if(b.booleanValue()){											//If b==true then value ==true
					setSelected(true);		
				}else														
					setSelected(false);										//If b==false then value ==false

		  return this;}
		else{
		   return new JCheckBox();
		}
	}
}
