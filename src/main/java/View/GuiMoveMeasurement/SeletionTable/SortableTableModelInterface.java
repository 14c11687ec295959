package View.GuiMoveMeasurement.SeletionTable;

/**
 * A table model that sorts its rows by a column.
 */
public interface SortableTableModelInterface {

  public void sort(int column);
}
