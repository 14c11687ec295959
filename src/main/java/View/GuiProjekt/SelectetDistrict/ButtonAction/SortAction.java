package View.GuiProjekt.SelectetDistrict.ButtonAction;

import View.GuiProjekt.SelectetDistrict.DisTable.SelectedDistrictSortableTableModelInterface;
import View.GuiProjekt.SelectetDistrict.DisTable.SelectedDistrictTable;
import View.GuiProjekt.SelectetDistrict.DisTree.DistrictTree2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Sort button of the selected district: sorts its tree or its table. Sort states: 0 serial
 * number, 1 location name, 2 receive date, 3 leak state.
 */
public class SortAction extends AbstractAction {

  private int sortState;
  private DistrictTree2 tree;
  private SelectedDistrictTable table;

  public SortAction(int sortState, DistrictTree2 tree) {
    this.sortState = sortState;
    this.tree = tree;
  }

  public SortAction(int sortState, SelectedDistrictTable table) {
    this.sortState = sortState;
    this.table = table;
  }

  public void actionPerformed(ActionEvent e) {
    if (tree != null) {
      tree.sort(sortState);
    } else if (table != null && table.getModel() instanceof SelectedDistrictSortableTableModelInterface) {
      if (table.isEditing()) {
        table.getCellEditor().cancelCellEditing();
      }
      ((SelectedDistrictSortableTableModelInterface) table.getModel()).sort(sortState);
      // The rows moved, so a selection by row number would now name another logger.
      table.clearSelection();
      table.repaint();
    }
  }
}
