/*
 * Table for logger values that colors each cell as it is rendered. A cell is white by default,
 * takes the color from setColor when it is selected, or otherwise takes a per-cell color looked up
 * in selectionKey. Cells whose value is "----" stay white, and every cell is centered.
 */
package View.LoggerControl;

import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * This class contain a JTable and that colouring depending on the table
 *
 */
public class LoggerTable extends JTable {

    private Color color = Color.white;
    /**
     * Maps keys of the form "row:column" to a Color; callers fill it through getSelectionKey, and
     * the table reads it on every render.
     */
    private HashMap selectionKey = new HashMap();

    public LoggerTable() {
        super();
        this.setCellSelectionEnabled(true);
    }

    public LoggerTable(TableModel dm) {
        super(dm);
        this.setCellSelectionEnabled(true);
    }

    public LoggerTable(TableModel dm, TableColumnModel cm) {
        super(dm, cm);
        this.setCellSelectionEnabled(true);
    }

    public LoggerTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm) {
        super(dm, cm, sm);
        this.setCellSelectionEnabled(true);
    }

    public LoggerTable(int numRows, int numColumns) {
        super(numRows, numColumns);
        this.setCellSelectionEnabled(true);
    }

    public LoggerTable(Vector rowData, Vector columnNames) {
        super(rowData, columnNames);
        this.setCellSelectionEnabled(true);
    }

    public LoggerTable(Object[][] rowData, Object[] columnNames) {
        super(rowData, columnNames);
        this.setCellSelectionEnabled(true);
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {

        Component c = super.prepareRenderer(renderer, row, column);
        String key =row+":"+column;
        

        // The renderer component is reused for every cell, so the background is reset to white
        // before a color is chosen.
        c.setBackground(Color.white);

        Color color = (Color)selectionKey.get(key);
        
        // In LoggerTableModel, "----" marks a date with no shown value; such cells stay white even
        // when they are selected or listed in selectionKey.
        if(!this.getValueAt(row, column).equals("----")){

            // Cell selection is enabled, so a cell counts as selected only when both its row and
            // its column are selected; the selection color takes precedence over a stored color.
            boolean isSelected = this.isRowSelected(row)&&this.isColumnSelected(column);
            if(isSelected){
               c.setBackground(this.color);
            }else if(color != null) {
                c.setBackground(color);
            }
        }

        // The cast requires the renderer to return a JLabel, as DefaultTableCellRenderer does.
        JLabel cellRenderer = (JLabel)c;
        cellRenderer.setHorizontalAlignment(JLabel.CENTER);

        return cellRenderer;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }

    public HashMap getSelectionKey() {
        return selectionKey;
    }
}
