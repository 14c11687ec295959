/*
 * Shows LCD readings in a JTable that colours and marks status cells, draws Boolean cells as
 * checkboxes, and sizes each column to fit its header and contents. Both constructors install a
 * CompareTableHeader and register the table as its ActionListener, so a header action can toggle
 * every row's checkbox through checkAllRows. Column widths are recomputed by packColumn after each
 * setModel and tableChanged call.
 */
package View.LoggerControl.LCD;

import View.GuiMoveMeasurement.SeletionTable.CompareTableHeader;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class LcdFormatedTable extends JTable implements ActionListener
{

 
    public LcdFormatedTable()
    {
        super();
        CompareTableHeader th = new CompareTableHeader();
        th.addActionListener(this);
       this.setRowSelectionAllowed(false);
       this.setColumnSelectionAllowed(false);
       this.setCellSelectionEnabled(false);
       this.setTableHeader(th);
       // Points the new header at this table's column model so header cells follow the same
       // columns and widths as the data.
       this.getTableHeader().setColumnModel(this.getColumnModel());
       this.getTableHeader().setReorderingAllowed(false);
       // Auto-resize is off so the preferred widths set by packColumn stay as computed instead of
       // being stretched to fit the viewport.
       this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
           
    }

    public LcdFormatedTable(TableModel model)
    {
        // JTable(TableModel) calls the overridden setModel and tableChanged before any header
        // exists, which is why those overrides test getTableHeader() for null.
        super(model);
        CompareTableHeader th = new CompareTableHeader();
        th.addActionListener(this);
        this.setRowSelectionAllowed(false);
        this.setColumnSelectionAllowed(false);
        this.setCellSelectionEnabled(false);
        this.setTableHeader(th);
        this.getTableHeader().setColumnModel(this.getColumnModel());
        this.getTableHeader().setReorderingAllowed(false);
        this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        if(getTableHeader() != null)
        {
            for(int p = 0;p<getColumnCount();p++)
                this.packColumn(this, p, 8);
        }
            
    }
 
    /* (non-Javadoc)
     * @see javax.swing.JTable#prepareRenderer(javax.swing.table.TableCellRenderer, int, int)
     */
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
    {
        // One renderer component draws many cells, so alignment and colours are reset on each
        // call; otherwise a colour set for one S cell would carry over to the next cell painted.
        Component c = super.prepareRenderer(renderer, row, column);
        Object o = this.getValueAt(row, column);
       
       
        // Boolean values get a new checkbox; every other value must come from a JLabel-based
        // renderer, as the cast requires.
        if(!(o instanceof Boolean))
        {
            JLabel label = (JLabel)c;
            label.setHorizontalAlignment(JLabel.CENTER);
            label.setBackground(Color.white);
            label.setForeground(Color.black);
       
       if (getTableHeader() != null)
       {
           // Columns are matched by header name, not index, so renaming S or V in the model turns
           // this styling off.
           if(this.getColumnName(column).trim().equals("S"))
           {
               try
               {
                   // The status number becomes a background colour and the text is cleared: "1"
                   // gives an empty orange cell, "5" a white one, and non-numeric text shows as
                   // "--".
                   Integer ss =new Integer(label.getText());
                   switch(ss.intValue())
                   {
                            case 0:
                                label.setBackground(Color.green);
                                break;
                            case 1:
                                label.setBackground(Color.orange);
                                break;
                            case 2:
                               label.setBackground(Color.red);
                               break;
                            default:
                                label.setBackground(Color.white);
                                label.setForeground(Color.black);
                   }
                   label.setText("");
                  
                   
               }
               catch(Exception exc)
               {
                   label.setText("--");
                   label.setBackground(Color.white);
                   label.setForeground(Color.black);
               }
               
               
           }
           else if(this.getColumnName(column).trim().equals("V"))
           {
               try
               {
                   // 0 shows an HTML symbol enlarged by an h2 heading, 1 a normal-size HTML
                   // symbol, and anything else or non-numeric text shows "--".
                   Integer ss =new Integer(label.getText());
                   switch(ss.intValue())
                   {
                            case 0:
                               label.setText("<html> <h2> &#8593 </h2> </html>");
                               break;
                            case 1:
                                label.setText("<html> &#8595 </html>");
                               break;
                               
                            default: label.setText("--");
                   }
               }
               catch (Exception e)
               {
                   label.setText("--");
               }
               
           }
       }
       return label;
        }
        else
            {
                Component check;
                check = new JCheckBox("",((Boolean)o).booleanValue());
                return check;
            }
    }

    
   
    /**
     * Sets the preferred width to the widest of header and cells plus the margin on both sides: a
     * 40-pixel header and a widest 55-pixel cell with margin 8 give 55 + 16 = 71. Cells are
     * measured through the renderers directly, not prepareRenderer, so the raw S and V numbers are
     * measured rather than the text shown.
     */
    private void packColumn(JTable table, int vColIndex, int margin)
    {
        TableColumn col = table.getColumnModel().getColumn(vColIndex);
        int width = 0;
        if (col == null)
        {
            return;
        }

        // Get width of column header
        TableCellRenderer renderer = col.getHeaderRenderer();
        if (renderer == null)
        {
            renderer = table.getTableHeader().getDefaultRenderer();
        }

        Component comp = renderer.getTableCellRendererComponent(table, col.getHeaderValue(), false, false, 0, 0);

        width = comp.getPreferredSize().width;

        // Get maximum width of column data
        for (int r = 0; r < table.getRowCount(); r++)
        {
            renderer = table.getCellRenderer(r, vColIndex);
            comp = renderer.getTableCellRendererComponent(table, table.getValueAt(r, vColIndex), false, false, r, vColIndex);
            width = Math.max(width, comp.getPreferredSize().width);
        }

        // Add margin
        width += 2 * margin;

        // Set the width
        col.setPreferredWidth(width);
        
       
    }

    /* (non-Javadoc)
     * @see javax.swing.JTable#setModel(javax.swing.table.TableModel)
     */
    public void setModel(TableModel dataModel)
    {
        super.setModel(dataModel);
        
        if(getTableHeader() != null)
        {
            for(int p = 0;p<getColumnCount();p++)
                this.packColumn(this, p, 8);
        }
    }
    /* (non-Javadoc)
     * @see javax.swing.event.TableModelListener#tableChanged(javax.swing.event.TableModelEvent)
     */
    public void tableChanged(TableModelEvent event)
    {
        super.tableChanged(event);
        // Every model event leads here, including each row LcdInfoTableModel adds, since it fires
        // a structure change, so all columns are re-measured across all rows each time.
        if(getTableHeader() != null)
        {
            for(int p = 0;p<getColumnCount();p++)
                this.packColumn(this, p, 8);
        }
    }
    
    /**
     * Toggles the column 0 checkboxes as a group: if row 0 is ticked all rows are unticked,
     * otherwise all are ticked, so [true, false] becomes [false, false] and [false, true] becomes
     * [true, true]. Column 0 must hold Booleans, and an empty model changes nothing. updateUI
     * repaints afterwards, because LcdInfoTableModel.setValueAt fires no change event.
     */
    public void checkAllRows()
    {
    	
    	if(this.getModel() != null)
    	{
    		boolean bool = true;
    		for(int p=0;p<this.getModel().getRowCount();p++)
    		{
    			if(p == 0 && ((Boolean)this.getModel().getValueAt(0, 0)).booleanValue())
    			{
    				bool = false;
    			}
    			this.getModel().setValueAt(new Boolean(bool), p, 0);
    		}
    		this.updateUI();
    	}
    }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent event)
    {
        // Only action command "0" triggers the toggle; other header commands are ignored.
        if(event.getActionCommand().equals("0"))
        	checkAllRows();
        
    }

}
