package View.GuiProjekt.SelectetDistrict.DisTable;

/**
 * The table model of the selected district, sortable by a column.
 */
public interface SelectedDistrictSortableTableModelInterface {

  public void sort(int column);
}
