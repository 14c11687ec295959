package View.GuiProjekt.SelectetDistrict.DisTable;

import java.util.Comparator;
import java.util.Date;

/**
 * Orders the RowPanels of the district table. States: 0 serial number, 1 location name (rows
 * without a location last), 2 receive time (none last), 3 leak state (no leak, possible leak,
 * leak; unknown first).
 */
public class RowPanelComparator implements Comparator {

  private int compareState = 0;

  public void setCompareState(int compareState) {
    this.compareState = compareState;
  }

  public int compare(Object o1, Object o2) {
    RowPanel a = (RowPanel) o1;
    RowPanel b = (RowPanel) o2;
    switch (compareState) {
      case 1:
        String n1 = a.getLocationName().trim();
        String n2 = b.getLocationName().trim();
        if (n1.isEmpty() != n2.isEmpty()) {
          return n1.isEmpty() ? 1 : -1;
        }
        return n1.compareToIgnoreCase(n2);
      case 2:
        return Comparator.nullsLast(Comparator.<Date>naturalOrder()).compare(a.getReciveTime(), b.getReciveTime());
      case 3:
        return Integer.compare(rank(a.getLeakState()), rank(b.getLeakState()));
      default:
        return Integer.compare(a.getSerialNumber(), b.getSerialNumber());
    }
  }

  private int rank(int leakState) {
    return leakState >= 0 && leakState < 3 ? leakState : -1;
  }
}
