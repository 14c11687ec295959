package View.GuiMoveMeasurement.SeletionTable;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Table of measured values to choose: column 0 holds a checkbox per row, a click on a column
 * header sorts by that column. Every change of the choice is told to the RoweChoosenInterface.
 */
public class CompareTable extends JTable {

	/** Told whether any row is chosen. */
	private RoweChoosenInterface roweChoosen;

	/** Sorts the model on header clicks. */
	private SortTableActionListener sortListener;

	/**
	 * Constructor.
	 * @param model the measured values
	 * @param roweChoosen told whether any row is chosen
	 */
	public CompareTable(MeasurementValueSortableTableModel model, RoweChoosenInterface roweChoosen) {
		super(model);
		this.roweChoosen = roweChoosen;
		CompareTableHeader header = new CompareTableHeader(getColumnModel());
		sortListener = new SortTableActionListener(this);
		header.addActionListener(sortListener);
		setTableHeader(header);
	}

	/**
	 * Column 0 shows and edits a checkbox.
	 */
	public Class getColumnClass(int column) {
		if (convertColumnIndexToModel(column) == 0)
			return Boolean.class;
		return super.getColumnClass(column);
	}

	/**
	 * Stores the value and tells whether any row is chosen.
	 */
	public void setValueAt(Object value, int row, int column) {
		super.setValueAt(value, row, column);
		roweChoosen.actionPreformedRowChoosen(((MeasurementValueSortableTableModel) getModel()).isItemSelected());
	}

	/**
	 * A new model starts with no row chosen.
	 */
	public void setModel(TableModel model) {
		super.setModel(model);
		// JTable's constructor sets the model before roweChoosen is known.
		if (roweChoosen != null)
			roweChoosen.actionPreformedRowChoosen(((MeasurementValueSortableTableModel) model).isItemSelected());
	}

	/**
	 * Removes the listeners and the rows.
	 */
	public void clear() {
		if (isEditing())
			getCellEditor().cancelCellEditing();
		((CompareTableHeader) getTableHeader()).removeActionListener(sortListener);
		roweChoosen = null;
		super.setModel(new DefaultTableModel());
	}
}
