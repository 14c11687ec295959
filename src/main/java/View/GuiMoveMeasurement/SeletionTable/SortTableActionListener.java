package View.GuiMoveMeasurement.SeletionTable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;

/**
 * Sorts the table's model by the column that the action command names (a model column index,
 * as CompareTableHeader sends it).
 */
public class SortTableActionListener implements ActionListener {

	private JTable table;

	/**
	 * Constructor.
	 * @param table the table whose model (a SortableTableModelInterface) is sorted
	 */
	public SortTableActionListener(JTable table) {
		this.table = table;
	}

	public void actionPerformed(ActionEvent e) {
		int column = Integer.parseInt(e.getActionCommand());
		if (table.isEditing())
			table.getCellEditor().stopCellEditing();
		((SortableTableModelInterface) table.getModel()).sort(column);
		table.repaint();
	}
}
