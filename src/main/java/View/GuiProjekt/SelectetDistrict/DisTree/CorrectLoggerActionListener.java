package View.GuiProjekt.SelectetDistrict.DisTree;

import Model.AcousticLogger;

import View.GuiProjekt.SelectetDistrict.DisTable.SelectedDistrictTable;
import View.GuiProjekt.SelectetDistrict.ErrorLocation.ErrorLocationFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * "Logger korrigieren" in the district table: opens the ErrorLocationFrame for the logger of the
 * selected row.
 */
public class CorrectLoggerActionListener implements ActionListener {

  private SelectedDistrictTable table;

  public CorrectLoggerActionListener(SelectedDistrictTable table) {
    this.table = table;
  }

  public void actionPerformed(ActionEvent e) {
    AcousticLogger logger = table.getAcouisticLoggerForSelectedRow();
    if (logger != null) {
      new ErrorLocationFrame(logger, table.getDistrict());
    }
  }
}
