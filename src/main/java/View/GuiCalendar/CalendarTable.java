/*
 * Shows one month as a grid of day-number strings and reports the day a user picks. The caller
 * supplies the table model, a map whose Date keys mark days to highlight, and a callback. setDate
 * must run before the first paint: it stores the month used to match marked days and selects the
 * matching cell. Each paint through prepareRenderer records the selected cell. When the mouse is
 * released, a filled cell goes to the callback. A click on an empty cell restores the last
 * recorded selection.
 */
package View.GuiCalendar;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class CalendarTable extends JTable implements MouseListener
{

    /**
     * Only the keys are read, each cast to Date. A key matches a cell when both give the same
     * dd.MM.yyyy text, so the time of day is ignored.
     */
    private HashMap map;
    private Date currentDate;
    /**
     * Two-digit day, such as "07", so it matches the day strings held in the model cells.
     */
    private SimpleDateFormat formatCalendar = new SimpleDateFormat("dd");
    private SimpleDateFormat valueSet = new SimpleDateFormat("dd.MM.yyyy");
    private SelectTableValueInterface selectObject;
    /**
     * The last cell painted as selected. It stays null until a selected, non-empty cell is
     * rendered, so until then a click on an empty cell changes nothing.
     */
    private SelectedField selField;
    private boolean flgNullSelection = false;


    public CalendarTable(HashMap map, SelectTableValueInterface obj)
    {
        super();
        this.map = map;
        this.selectObject = obj;
        addMouseListener(this);
        this.setCellSelectionEnabled(true);
        this.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        this.setShowGrid(false);
        this.showVerticalLines = true;
        // The row height comes from the 16-point plain font that prepareRenderer uses for unmarked
        // days, so those numbers fit their rows.
        this.setRowHeight(getFontMetrics((new Font("Arial", Font.PLAIN, 16))).getHeight());
    }

    public CalendarTable(javax.swing.table.TableModel dm, HashMap map, SelectTableValueInterface obj)
    {
        super(dm);
        this.map = map;
        this.selectObject = obj;
        addMouseListener(this);
        this.setCellSelectionEnabled(true);
        this.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        this.setShowGrid(false);
        this.showVerticalLines = true;
        this.setRowHeight(getFontMetrics((new Font("Arial", Font.PLAIN, 16))).getHeight());

    }

    /**
     * Puts the cell's day into the month of currentDate and compares the result with every map key
     * by dd.MM.yyyy text. For example, day "07" in a month shown as MM/yyyy becomes "07.MM.yyyy".
     * Needs currentDate to be set by setDate first. A null day gives false without looking at the
     * map.
     */
    private boolean isDateValueSet(String day)
    {
        boolean isDateSet = false;
        if (day != null)
        {
            Date tmp;
            GregorianCalendar cal = new GregorianCalendar();
            cal.setTime(currentDate);
            // The cell text is parsed as an integer, so a non-numeric day string throws
            // NumberFormatException.
            cal.set(Calendar.DAY_OF_MONTH, new Integer(day).intValue());
            for (Iterator iteDate = this.map.keySet().iterator(); iteDate.hasNext();)
            {
                tmp = (Date) iteDate.next();
                if (valueSet.format(tmp).equals(valueSet.format(cal.getTime())))
                {
                    isDateSet = true;
                }
            }
        }

        return isDateSet;
    }

    public java.awt.Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex)
    {
        JLabel c = (JLabel) super.prepareRenderer(renderer, rowIndex, vColIndex);
        // In single-cell selection mode a cell counts as selected only when both its row and its
        // column are selected.
        boolean isSelected = (isRowSelected(rowIndex) && isColumnSelected(vColIndex));
        if (getValueAt(rowIndex, vColIndex) == null)
        {
            c.setBackground(Color.white);
            c.setBorder(BorderFactory.createLineBorder(Color.white));
        } else
        {
            if (isSelected)
            {
                c.setBackground(Color.lightGray);
                // Painting is where the current selection is remembered for mouseReleased to fall
                // back on.
                this.selField = new SelectedField(rowIndex, vColIndex);
                c.setBorder(BorderFactory.createLineBorder(Color.lightGray));
            } else
            {
                c.setBackground(Color.white);
                c.setBorder(BorderFactory.createLineBorder(Color.white));
            }
            // Days found in the map are drawn bold and blue at 12 points. All other days are plain
            // black at 16 points.
            if (this.isDateValueSet((String) getValueAt(rowIndex, vColIndex)))
            {

                c.setFont(new Font("Arial", Font.BOLD, 12));
                c.setForeground(Color.BLUE);
            } else
            {
                c.setFont(new Font("Arial", Font.PLAIN, 16));
                c.setForeground(Color.black);

            }
            c.setHorizontalAlignment(SwingConstants.CENTER);
        }
        return c;
    }

    /**
     * Matches the two-digit day of the date against each cell's text, column by column, and
     * selects the first match. Null cells never equal the formatted day.
     */
    public void setDate(Date date)
    {
        this.currentDate = date;
        String dayVal;
        clearSelection();
        for (int i = 0; i < this.getColumnCount(); i++)
        {
            for (int j = 0; j < this.getRowCount(); j++)
            {
                dayVal = (String) this.getValueAt(j, i);
                if (this.formatCalendar.format(this.currentDate).equals(dayVal))
                {
                    this.changeSelection(j, i, false, false);
                    // Setting j to the row count ends the inner row loop once a match is found.
                    // The outer column loop still goes on.
                    j = getRowCount();
                }
            }

        }
    }

    public void mouseClicked(MouseEvent e)
    {

    }

    public void mousePressed(MouseEvent e)
    {

    }

    /**
     * Acts on release rather than click, so the table's own selection handling has already moved
     * to the cell under the pointer.
     */
    public void mouseReleased(MouseEvent e)
    {

        if (e.getComponent() == this)
        {

            /* Ermitteln welche Zeile/Spalte selektiert wurde */
            int x = this.getSelectedRow();
            int y = this.getSelectedColumn();
            if (this.getValueAt(x, y) != null)//Feld ist nicht leer
            {
                String value = (String) this.getValueAt(x, y);
                if (selectObject != null)
                {
                    selectObject.actionPreformedSelectTabel(x, y, value);
                }
            } else//Beim Selektieren eines leeren Feldes wird das zuletzt gewählte Feld wieder gewählt
            {
                if (this.selField != null)
                {
                    this.clearSelection();
                    this.changeSelection(this.selField.getRow(), this.selField.getColumn(), false, false);
                }
            }
        }
    }

    public void mouseEntered(MouseEvent e)
    {

    }

    public void mouseExited(MouseEvent e)
    {

    }

    /**
     * Row and column of one cell. They start at -1 and are fixed in the constructor.
     */
    private class SelectedField
    {

        private int row = -1;
        private int col = -1;

        SelectedField(int row, int col)
        {
            this.row = row;
            this.col = col;
        }

        public int getRow()
        {
            return this.row;
        }

        public int getColumn()
        {
            return this.col;
        }
    }

}
