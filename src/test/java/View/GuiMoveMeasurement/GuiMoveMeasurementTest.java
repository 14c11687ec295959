package View.GuiMoveMeasurement;

import static View.UiSteps.find;
import static View.UiSteps.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Model.AcousticLogger;
import Model.CreateDB.TestDatabase;
import Model.District;
import Model.Language.LocationTransform;
import Model.Location;

import View.GuiMoveMeasurement.SeletionTable.CompareTable;

import java.awt.Color;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * A logger's measured values moved through GuiMoveMeasurement, opened as the
 * selected-district frame and the logger reader open it: to another district, into the trash and
 * back; then read from the database. Own data: project T7TMove, loggers 8901-8903.
 */
@Timeout(120)
class GuiMoveMeasurementTest {
  private static final String PROJECT = "T7TMove";
  private static final String TRASH = Trash.getInstance().getTrashDistrict();
  private static District a;
  private static District b;

  @BeforeAll
  static void store() throws Exception {
    TestDatabase.ensure();
    TestDatabase.deleteOwnData(PROJECT, 8901, 8902, 8903);
    MoveTestData.pm().currentTransaction().begin();
    a = new District(PROJECT, "T7TA", null, Color.GREEN);
    b = new District(PROJECT, "T7TB", null, Color.RED);
    MoveTestData.pm().makePersistent(a);
    MoveTestData.pm().makePersistent(b);
    MoveTestData.pm().currentTransaction().commit();
  }

  @Test
  void theTickFollowsItsRowWhenSortedAndThatValueMovesToTheOtherDistrict() throws Exception {
    MoveTestData.pm().currentTransaction().begin();
    AcousticLogger logger = MoveTestData.logger(8901);
    int[] levels = {30, 10, 20};
    for (int i = 0; i < 3; i++) {
      MoveTestData.value(logger, day(i + 1), levels[i], a, null);
    }
    // placed after its values were assigned to the district: they are measured at the location
    Location location = MoveTestData.location("T7TOrt1", a, logger);
    MoveTestData.pm().currentTransaction().commit();

    GuiMoveMeasurement dialog = onEdt(() -> new GuiMoveMeasurement(14, logger, a, true));
    CompareTable table = find(dialog, CompareTable.class);
    // Newest first: the tick goes to day 3 (level 20); a click on "Pegel" sorts 10, 20, 30.
    onEdt(() -> { table.setValueAt(Boolean.TRUE, 0, 0); return null; });
    onEdt(() -> {
      JTableHeader header = table.getTableHeader();
      Rectangle r = header.getHeaderRect(2);
      header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 2, r.y + 2, 1, false));
      return null;
    });
    assertEquals(List.of("10", "20", "30"), column(table, 2));
    assertEquals(List.of(false, true, false), column(table, 0));
    moveTo(dialog, o -> o == b);
    assertEquals(List.of("T7TA/T7TOrt1", "T7TA/T7TOrt1", "T7TB/null"), MoveTestData.stored(8901));
    MoveTestData.pm().refresh(location);
    assertTrue(location.hasAcousticLogger());
  }

  @Test
  void valuesGoToTheTrashFromADistrictAndFromTheReaderAndComeBack() throws Exception {
    MoveTestData.pm().currentTransaction().begin();
    AcousticLogger placed = MoveTestData.logger(8902);
    Location location = MoveTestData.location("T7TOrt2", a, placed);
    AcousticLogger unassigned = MoveTestData.logger(8903);
    for (int i = 1; i <= 2; i++) {
      MoveTestData.value(placed, day(i), 10 + i, a, location);
      MoveTestData.value(unassigned, day(i), 20 + i, null, null);
    }
    // The tree offers projects whose districts hold loggers of the day version.
    MoveTestData.value(unassigned, day(3), 23, b, null);
    MoveTestData.pm().currentTransaction().commit();

    // The selected-district frame's move button: all values of the placed logger into the trash;
    // the location and the district give the logger up.
    GuiMoveMeasurement dialog = onEdt(() -> new GuiMoveMeasurement(14, placed, a, true));
    tick(find(dialog, CompareTable.class), "8902");
    moveTo(dialog, o -> o instanceof Trash);
    assertEquals(List.of(TRASH + "/null", TRASH + "/null"), MoveTestData.stored(8902));
    MoveTestData.pm().refresh(location);
    assertFalse(location.hasAcousticLogger());
    assertFalse(a.getAcousticsLogger().containsValue(placed));

    // The reader's to-trash button: the values without a district; the tree offers the trash only.
    dialog = onEdt(() -> new GuiMoveMeasurement(14, unassigned, null, true));
    TreeAZA tree = find(dialog, TreeAZA.class);
    assertEquals(1, tree.getModel().getChildCount(tree.getModel().getRoot()));
    tick(find(dialog, CompareTable.class), "8903");
    moveTo(dialog, o -> o instanceof Trash);
    assertEquals(List.of(TRASH + "/null", TRASH + "/null", "T7TB/null"), MoveTestData.stored(8903));

    // The from-trash button with no logger chosen lists the whole trash; one logger's values go to B.
    District trash = (District) ((Collection) MoveTestData.pm().newQuery(District.class, "projectName == :p && name == :n")
        .execute(Trash.getInstance().getTrashProject(), TRASH)).iterator().next();
    dialog = onEdt(() -> new GuiMoveMeasurement(14, null, trash, false));
    tick(find(dialog, CompareTable.class), "8902");
    moveTo(dialog, o -> o == b);
    assertEquals(List.of("T7TB/null", "T7TB/null"), MoveTestData.stored(8902));
    assertEquals(List.of(TRASH + "/null", TRASH + "/null", "T7TB/null"), MoveTestData.stored(8903));
  }

  /** Ticks the rows of the logger, as clicks on their checkboxes do. */
  private static void tick(CompareTable table, String serial) throws Exception {
    onEdt(() -> {
      for (int row = 0; row < table.getRowCount(); row++) {
        if (serial.equals(table.getValueAt(row, 4))) {
          table.setValueAt(Boolean.TRUE, row, 0);
        }
      }
      return null;
    });
  }

  /** Weiter, the target node chosen in the tree, Übernehmen: the dialog closes. */
  private static void moveTo(GuiMoveMeasurement dialog, Predicate<Object> target) throws Exception {
    TreeAZA tree = find(dialog, TreeAZA.class);
    onEdt(() -> {
      button(dialog, "GuiMoveMeasurementForwardButton", "Weiter >").doClick();
      for (int row = 0; row < tree.getRowCount(); row++) {
        TreePath path = tree.getPathForRow(row);
        if (target.test(((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject())) {
          tree.setSelectionPath(path);
        }
      }
      button(dialog, "GuiMoveMeasurementAcceptButton", "\u00dcbernehmen").doClick();
      return null;
    });
    assertFalse(dialog.isDisplayable());
  }

  private static AbstractButton button(Container dialog, String key, String text) {
    String label = LocationTransform.getInstance().getLangValue(key, text);
    return find(dialog, AbstractButton.class, b -> label.equals(b.getText()));
  }

  private static List<Object> column(JTable table, int column) throws Exception {
    return onEdt(() -> {
      List<Object> values = new ArrayList<>();
      for (int row = 0; row < table.getRowCount(); row++) {
        values.add(table.getValueAt(row, column));
      }
      return values;
    });
  }

  /** 9:30 on the given day of October 2026. */
  private static Date day(int dayOfMonth) {
    return new GregorianCalendar(2026, 9, dayOfMonth, 9, 30).getTime();
  }
}
