/*
 * A table for the info writer turns off every kind of selection, column reordering and automatic
 * resizing, and sizes each column to fit its content. Each column's width is the widest of its
 * header and cells plus a margin. Column 0 gets a checkbox editor, Boolean cells are drawn as
 * checkboxes, and all other cells as centred labels.
 */
package View.LoggerControl.InfoWriter;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Klasse Tabelle Oberfläche InfoWriter
 * 
 *
 */
public class InfoWriterTable extends JTable
{
	public InfoWriterTable()
	{
		super();
		
		//nicht selektierbar
		this.setRowSelectionAllowed(false);
		this.setColumnSelectionAllowed(false);
		this.setCellSelectionEnabled(false);
		
		this.getTableHeader().setReorderingAllowed(false);
		
		this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	}
	
	/**
	 * super(tm) already calls the overriding setModel, so the checkbox editor is set there and the
	 * columns are packed again below.
	 */
	public InfoWriterTable(TableModel tm)
	{
		super(tm);
	
		this.setRowSelectionAllowed(false);
		this.setColumnSelectionAllowed(false);
		this.setCellSelectionEnabled(false);
	
		this.getTableHeader().setReorderingAllowed(false);
	
		this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		
		if(this.getTableHeader() != null)
		{
			int i=0;
			
			while(i<this.getColumnCount())
			{
				this.packColumn(this ,i , 8);	
				i++;
			}
		}
	}
	
	// Set the width of the specified table column
	// to fit its contents plus a margin

	private void packColumn( JTable table, int vColIndex, int margin ) 
	{
		TableColumn col = table.getColumnModel().getColumn(vColIndex);
		
		if(col == null)
		{
			return;
		}
		
		int width = 0;
		
		// Get width of column header
		TableCellRenderer renderer = col.getHeaderRenderer();
		
		if (renderer == null) 
		{
			renderer = table.getTableHeader().getDefaultRenderer();
		}	
		
		// The row and column arguments here only fill the renderer's signature; the header value
		// is what gets measured.
		Component comp = renderer.getTableCellRendererComponent(table, col.getHeaderValue(), false, false, 0, 0);
	
		width = comp.getPreferredSize().width;
		
		// Get maximum width of column data
		for (int r=0; r<table.getRowCount(); r++) 
		{
			renderer = table.getCellRenderer(r, vColIndex);
			comp = renderer.getTableCellRendererComponent(
				table, table.getValueAt(r, vColIndex), false, false, r, vColIndex);
			width = Math.max(width, comp.getPreferredSize().width);
		}
		// Add margin
		width += 2*margin;
		// Set the width
		col.setPreferredWidth(width);
	}

	//Methode setzt Checkbox-Editor für die erste Spalte und passt die Spaltenbreiten an
	public void setModel(TableModel model)
	{
		super.setModel(model);
		
		if(this.getColumnModel() != null && this.getColumnModel().getColumnCount() >0)
		{
			this.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(new JCheckBox()));
		}
		
		if(this.getTableHeader() != null)
		{
			int i=0;
			
			while(i<this.getColumnCount())
			{
				this.packColumn(this ,i , 8);	
				i++;
			}
		}
		
	}
	
	/**
	 * Each Boolean cell gets a fresh JCheckBox on every paint, replacing the renderer's result.
	 * Other cells are cast to JLabel, which requires a label-based renderer for every non-Boolean
	 * column.
	 */
	public Component prepareRenderer(TableCellRenderer renderer , int rowIndex , int vColIndex )
	{
		Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);
		Object value = this.getValueAt(rowIndex, vColIndex);
		
		if(value instanceof Boolean)
		{
			return new JCheckBox("" , ((Boolean)value).booleanValue());
		}
		else
		{
			JLabel comp = (JLabel)c;
			
			comp.setHorizontalAlignment(SwingConstants.CENTER);
			
			return comp;
		}
	}
	
}
