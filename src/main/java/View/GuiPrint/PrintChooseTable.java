/*
 * Shows a table whose column 0 is a checkbox column and whose column 1 shows either text or a
 * combo box taken from the cell's value. JTable's constructor calls the overridden setModel, which
 * creates the renderer and editor once and binds them to columns 0 and 1. The constructor then
 * sizes columns 1 onward to their content. Editing is allowed only for cells holding a Boolean or
 * a JComboBox, and row, column and cell selection are all switched off.
 */
package View.GuiPrint;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class PrintChooseTable extends JTable{

	/**
	 * Renderer and editor for column 0, created once in setModel and reused for every later model.
	 */
	private CheckRenderer checkRendererColum1;
	private DefaultCellEditor defaultCellEditorColum1;
	/**
	 * Renderer and editor for column 1, likewise created once in setModel.
	 */
	private ObjectRenderer objRederer;
	private ObjectEditor objEditor;
	
	public PrintChooseTable(TableModel model){
		super(model);	
		
		this.getTableHeader().setFont(new Font("Arial", Font.PLAIN, 16));
		// Row height is the header font's line height plus 2 pixels, so a 19-pixel line gives
		// 21-pixel rows.
		FontMetrics metrics = this.getTableHeader().getFontMetrics(this.getTableHeader().getFont());
        this.setRowHeight(metrics.getHeight()+2);
        
        this.setRowSelectionAllowed(false);
        this.setColumnSelectionAllowed(false);
        this.setCellSelectionEnabled(false);
    
        this.getTableHeader().setReorderingAllowed(false);
        
		/*
		 * Verschiebung der Abmessung der Tabelle
		 */
		this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// With auto-resize off, columns keep the preferred widths set here. The loop starts at 1
		// because column 0's width is capped by CheckRenderer instead. Only the rows present at
		// construction are measured.
		for (int a = 1; a<this.getColumnCount(); a++){
			packColumn(this, a, 10);
		}
	}
	
	/**
	 * Editability depends on the cell's current value rather than on the model: a JComboBox or
	 * Boolean value is editable, and anything else, including null, is not.
	 */
	@Override
	public boolean isCellEditable(int arg0, int arg1) {
		if(this.getValueAt(arg0, arg1) instanceof JComboBox){
			return true;
		}
		else if (this.getValueAt(arg0, arg1) instanceof Boolean){
			return true;
		}
		else{
			return false;
		}
	}

	/**
	 * JTable's own constructor calls this before this class's constructor body runs, while the
	 * fields are still null. The null checks create each renderer and editor pair on that first
	 * call and reuse it on later calls. The model needs at least two columns, since columns 0 and
	 * 1 are always configured.
	 */
	@Override
	public void setModel(TableModel arg0) {
		super.setModel(arg0);
			
		if (defaultCellEditorColum1 == null && checkRendererColum1 == null){
			defaultCellEditorColum1 = new DefaultCellEditor(new JCheckBox());
			checkRendererColum1 = new CheckRenderer();
		}
			
		if (objRederer == null && objEditor == null){
			objRederer = new ObjectRenderer();
			objEditor = new ObjectEditor();
		}

		this.getColumnModel().getColumn(0).setCellEditor(defaultCellEditorColum1);
		this.getColumnModel().getColumn(0).setCellRenderer(checkRendererColum1);
		this.getColumnModel().getColumn(0).setResizable(false);
		
		this.getColumnModel().getColumn(1).setCellRenderer(objRederer);
		this.getColumnModel().getColumn(1).setCellEditor(objEditor);
	}
		
	/**
	 * Sets the column's preferred width to the widest rendered preferred width of its header and
	 * all its cells, plus pad on each side. For example, a header of 60, a widest cell of 85 and a
	 * pad of 10 give 85 + 2*10 = 105. The column model must be a DefaultTableColumnModel or the
	 * cast fails.
	 */
	private void packColumn(JTable table, int colNr, int pad){
		
		final DefaultTableColumnModel colMod = (DefaultTableColumnModel)table.getColumnModel();
		final TableColumn col = colMod.getColumn(colNr);
		int width = 0;
		
		// A column without its own header renderer is measured with the table header's default
		// renderer.
		TableCellRenderer renderer = col.getHeaderRenderer();
		        
        if (renderer == null){
            renderer = table.getTableHeader().getDefaultRenderer();
        }
        
        Component comp = renderer.getTableCellRendererComponent(table, col.getHeaderValue(),false, false, 0, 0);         
        width = comp.getPreferredSize().width;
        
        for (int r=0; r<table.getRowCount(); r++) {
            renderer = table.getCellRenderer(r, colNr);
            comp = renderer.getTableCellRendererComponent(table, table.getValueAt(r, colNr), false, false, r, colNr);
            width = Math.max (width, comp.getPreferredSize().width);
        }
        col.setPreferredWidth(width+2*pad);
    }

	/*
	 * Innere Klassen
	 */
	 
	class CheckRenderer extends JCheckBox implements TableCellRenderer {
        
        /**
         * Column 0 gets this checkbox, ticked according to the Boolean value, with null counting
         * as false. Any other column gets a label holding the value's text.
         */
        public java.awt.Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        	if (column == 0){	
        		
        	// Each render caps column 0 at this checkbox's current width plus 23 pixels.
        	table.getColumnModel().getColumn(0).setMaxWidth(this.getWidth() + 23);
    
		    Boolean b = (Boolean)value;
		   
		    if (b == null) b = new Boolean(false);
		    if (isSelected) {
		        	
		    	if (b.booleanValue()) {
		        	b = new Boolean(false);
		        	table.setValueAt(b, row, column);
	        	}
		        else{
		        	b = new Boolean(true);
		        	table.setValueAt(b, row, column);
		        }
		    }
		    if(b.booleanValue())setSelected(true); else setSelected(false);
        	return this;
        	}
        	else{
        		// The value must be non-null here, because toString is called on it directly.
        		return new JLabel(value.toString());
        	}
   
    }
       
    }
	
	/**
	 * Renderer for column 1: strings become centered 16-point labels, and combo boxes are drawn
	 * with this one shared combo box. Column 0 and any other value get an empty label.
	 */
	class ObjectRenderer extends JComboBox implements TableCellRenderer{
		public java.awt.Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			if (column > 0 && (value instanceof String)){ 
				JLabel objLable = new JLabel((String)value);
				objLable.setFont(new Font("Arial", Font.PLAIN, 16));
				objLable.setHorizontalAlignment(JLabel.CENTER);
				return objLable;
			}
			else if(column > 0 && (value instanceof JComboBox)){
				// Returns the renderer's own shared combo box, not the value; it shows the value's
				// model, so the cell's chosen item is displayed, and the font is applied.
				this.setModel(((JComboBox)value).getModel());
				this.setFont(new Font("Arial", Font.PLAIN, 16));
				return this;
			}
			else{
				return new JLabel("");
			}
		}
	}
	
	/**
	 * Edits a column-1 cell by handing the cell's own JComboBox to the table as the editor
	 * component. Choices therefore change that object in place, and getCellEditorValue returns the
	 * same object to be written back.
	 */
	private class ObjectEditor implements TableCellEditor{
		/**
		 * Holds the last combo box handed out. It stays null until the first combo-box cell is
		 * edited, and getCellEditorValue returns null until then.
		 */
		private JComboBox ediObject;
		
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int rowIndex, int vColIndex) {
	        if (vColIndex > 0 && (value instanceof JComboBox)){
	        	this.cancelCellEditing();
	        	ediObject = (JComboBox) value;
	        	ediObject.setFont(new Font("Arial", Font.PLAIN, 16));
	        	return ediObject;
	        }
	        else{
	        	// A cell without a combo box, or in column 0, gets an empty, inert label.
	        	this.cancelCellEditing();
	        	return new JLabel("");
	        }
	    }

		public Object getCellEditorValue() {
			return ediObject;
		}

		public boolean isCellEditable(EventObject arg0) {
			return true;
		}

		public boolean shouldSelectCell(EventObject arg0) {
			return true;
		}

		public boolean stopCellEditing() {
			return true;
		}

		public void cancelCellEditing() {	
		}

		/**
		 * Listeners passed here are not stored, so this editor sends no editing events to anyone.
		 */
		public void addCellEditorListener(CellEditorListener arg0) {
		}

		public void removeCellEditorListener(CellEditorListener arg0) {
		}
	}

	 
	 
}
