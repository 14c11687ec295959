/*
 * Runs the shrink job through the desktop frame's menu, the calendar dialog and the confirmation
 * question, and calls the trash's move and clear methods directly. Each test first builds its own
 * district with store, which deletes what an earlier run left and commits the logger, district and
 * values in one transaction. Results are read with MoveTestData.stored, which opens a new
 * PersistenceManager, so the assertions see what was committed rather than objects held in memory.
 * The shrink may finish after the question closes, so the first test polls for the result before
 * it asserts.
 */
package View.GuiMoveMeasurement;

import static View.UiSteps.button;
import static View.UiSteps.find;
import static View.UiSteps.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Model.AcousticLogger;
import Model.CreateDB.TestDatabase;
import Model.District;
import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;

import View.GuiCalendar.GuiCalendarDialog;
import View.GuiDesktopFrame;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Extras > Datenbasis verkleinern with a day chosen in the calendar moves the project's
 * older values into the trash; emptying the trash deletes its values and the trash district.
 * Own data: projects T7TShrink and T7TEmpty, loggers 8911 and 8912.
 */
@Timeout(120)
class TrashTest {
  /**
   * The trash district's name, which MoveTestData.stored shows as the district part of each
   * trashed value.
   */
  private static final String TRASH = Trash.getInstance().getTrashDistrict();

  @BeforeAll
  static void database() throws Exception {
    TestDatabase.ensure();
  }

  @Test
  void shrinkingToTheChosenDayKeepsThatDaysValuesAndTrashesTheDayBefore() throws Exception {
    LocalDate today = LocalDate.now();
    // 86340 seconds is 23 h 59 min, so the first value falls one minute before today's midnight
    // and the second exactly on it. Choosing today should therefore move only the first value.
    District district = store("T7TShrink", "T7TS", 8911, at(today.minusDays(1), 86340), at(today, 0));
    // The shrink job is expected to work on the project named by this property.
    ProgramProperties.getInstance().setProperty("Currentprojectname", district.getProjectName());
    SwingUtilities.invokeAndWait(() -> {
      // The menu item is switched on first. Index 2 is the Extras menu, whose item is found by its
      // text in the current language.
      GuiDesktopFrame.getInstance().setEnabledShrinkDatabase(true);
      JMenu extras = GuiDesktopFrame.getInstance().getJMenuBar().getMenu(2);
      String label = LocationTransform.getInstance().getLangValue("DatenbasisVerkleinern", "Datenbasis verkleinern");
      for (Component item : extras.getMenuComponents()) {
        if (item instanceof AbstractButton && label.equals(((AbstractButton) item).getText())) {
          // The click is queued with invokeLater so that this invokeAndWait returns even if the
          // click opens a modal dialog, which would hold the event thread until it closes.
          SwingUtilities.invokeLater(((AbstractButton) item)::doClick);
        }
      }
    });
    GuiCalendarDialog calendar = (GuiCalendarDialog) window(w -> w instanceof GuiCalendarDialog);
    SwingUtilities.invokeAndWait(() -> {
      // What a click on the day's cell does; the calendar opens on the current month.
      calendar.actionPreformedSelectTabel(0, 0, String.format("%02d", today.getDayOfMonth()));
      button(calendar, LocationTransform.getInstance().getLangValue("GuiMoveMeasurementAcceptButton", "\u00dcbernehmen")).doClick();
    });
    // The confirmation is the window that holds a JOptionPane.
    Window question = window(w -> find(w, JOptionPane.class) != null);
    SwingUtilities.invokeAndWait(() -> button(question, LocationTransform.getInstance().getLangValue("optionYes", "Ja")).doClick());
    long end = System.currentTimeMillis() + 30000;
    // stored lists the oldest value first, so index 0 is yesterday's value. The loop ends when
    // that value's district starts with the trash name or after 30 seconds, and the assertion then
    // reports whichever state was reached.
    while (!MoveTestData.stored(8911).get(0).startsWith(TRASH) && System.currentTimeMillis() < end) {
      Thread.sleep(200);
    }
    // Yesterday's value is in the trash and today's is still in T7TS. Neither has a location.
    assertEquals(List.of(TRASH + "/null", "T7TS/null"), MoveTestData.stored(8911));
  }

  @Test
  void emptyingTheTrashDeletesItsValuesAndItself() throws Exception {
    store("T7TEmpty", "T7TE", 8912, at(LocalDate.of(2026, 10, 1), 0), at(LocalDate.of(2026, 10, 2), 0));
    // Both stored values are expected to move, because the district part of each becomes the
    // trash.
    Trash.getInstance().moveMeasureValuesInTrash("T7TEmpty", new Date());
    assertEquals(List.of(TRASH + "/null", TRASH + "/null"), MoveTestData.stored(8912));
    Trash.getInstance().clearTrash();
    assertTrue(MoveTestData.stored(8912).isEmpty());
    // Queried through the program's shared manager, which clearTrash is expected to have used.
    assertTrue(((Collection) MoveTestData.pm().newQuery(District.class, "name == :n").execute(TRASH)).isEmpty());
  }

  /** A new district of the project with values of the logger on the given days. */
  private static District store(String project, String name, int serial, Date... days) {
    // Clears the project's and logger's data from earlier runs, so the assertions see only this
    // run's values.
    TestDatabase.deleteOwnData(project, serial);
    MoveTestData.pm().currentTransaction().begin();
    AcousticLogger logger = MoveTestData.logger(serial);
    District district = new District(project, name, null, Color.GRAY);
    MoveTestData.pm().makePersistent(district);
    for (Date day : days) {
      MoveTestData.value(logger, day, 40, district, null);
    }
    MoveTestData.pm().currentTransaction().commit();
    return district;
  }

  /**
   * Midnight of the day in the system time zone, plus the given seconds. For example, second 0 is
   * the start of the day and 86340 is 23:59:00.
   */
  private static Date at(LocalDate day, int second) {
    return Date.from(day.atStartOfDay(ZoneId.systemDefault()).plusSeconds(second).toInstant());
  }
}
