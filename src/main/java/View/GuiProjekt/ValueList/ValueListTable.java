package View.GuiProjekt.ValueList;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Table of the measured values of one logger; the description (column 3) is edited in a text
 * field.
 */
public class ValueListTable extends JTable
{

  /**
   * @param model
   *          the values
   * @param dayVersion
   *          day version of the logger; all versions show the same columns
   */
  public ValueListTable(ValueListTableModel model, int dayVersion)
  {
    super(model);
    // GuiValueListPanel finds the editor at view column 3, so columns keep their places.
    getTableHeader().setReorderingAllowed(false);
    getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(new JTextField()));
  }
}
