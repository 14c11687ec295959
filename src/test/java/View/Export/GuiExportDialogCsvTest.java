/*
 * Drives GuiExportDialog and Exporter through their real Swing windows and checks the CSV files
 * they write. Each test starts the dialog or export with invokeLater, because modal windows block
 * the code that shows them. The test thread then finds buttons and the file chooser with await,
 * answers the chooser through saveAs and parses the file with ExcelCSVParser. The second test
 * first stores its own district and values in the test database.
 */
package View.Export;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Model.AcousticLogger;
import Model.CreateDB.TestDatabase;
import Model.District;
import Model.Export.Exporter;
import Model.Location;
import Model.MeasuredValue;
import Model.Properties.ProgramProperties;

import View.LoggerControl.LCD.LcdFormatedTable;

import com.Ostermiller.util.ExcelCSVParser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.jdo.PersistenceManager;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * CSV export through the file chooser. The file reads back as the rows and values
 * exported; fields with a comma, quote or line break come quoted, quotes doubled.
 */
class GuiExportDialogCsvTest {
  /**
   * JUnit supplies a fresh folder per test, and saveAs writes every CSV there.
   */
  @TempDir
  Path dir;

  @Test
  @Timeout(60)
  void exportDialogWritesTheChosenColumnsOfTheLoggers() throws Exception {
    District district = new District("T11Test", "T11Export", null, Color.BLUE);
    AcousticLogger placed = new AcousticLogger(11201, 14, true);
    placed.setInfoText("Weg 5, \"Hof\"");
    AcousticLogger unplaced = new AcousticLogger(11202, 14, true);
    unplaced.setInfoText("Zeile 1\nZeile 2");
    unplaced.setBaseLevel(17);
    Location location = new Location("Ort A", district, Color.RED);
    location.setAcousticLogger(placed);
    // The placed logger's row shows this location's base level 20; the unplaced logger shows its
    // own 17 and "---" for the location.
    location.setBaseLevel(20);
    district.getLocations().put("Ort A", location);

    // Queued rather than run here: the modal dialog blocks the event-thread task that shows it,
    // not the test thread.
    SwingUtilities.invokeLater(() -> new GuiExportDialog(null, "Export", true, List.of(placed, unplaced), district));
    // The click is queued as well, because it opens the modal file chooser that saveAs answers.
    SwingUtilities.invokeLater(((AbstractButton) await(AbstractButton.class, "Export"))::doClick);
    String[][] rows = saveAs("werte");

    assertArrayEquals(new String[] {"Seriennummer", "Standort", "Infotext", "Grundpegel", "Leckstatus", "Auslesedatum"},
        rows[0]);
    assertArrayEquals(new String[] {"11201", "Ort A", "Weg 5, \"Hof\"", "20", "Leck", "---"}, rows[1]);
    assertArrayEquals(new String[] {"11202", "---", "Zeile 1\nZeile 2", "17", "---", "---"}, rows[2]);
    String text = Files.readString(dir.resolve("werte.csv"));
    // In the raw text, the comma and quotes of the info text give a quoted field with each quote
    // doubled, and the row ends with a single newline.
    assertTrue(text.contains("11201,Ort A,\"Weg 5, \"\"Hof\"\"\",20,Leck,---\n"), text);
    assertTrue(text.contains(",\"Zeile 1\nZeile 2\","), text);
  }

  /** A district's own export with two days of levels: each day fills its date and its level column. */
  @Test
  @Timeout(60)
  void districtExportPutsEachDayUnderItsDateAndLevelHeadings() throws Exception {
    TestDatabase.ensure();
    // Removes the district and logger 11203 left by an earlier run, so only the two values below
    // are exported.
    TestDatabase.deleteOwnData("T11TExport", 11203);
    PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
    pm.currentTransaction().begin();
    District district = new District("T11TExport", "T11Pegel", null, Color.BLUE);
    pm.makePersistent(district);
    AcousticLogger logger = new AcousticLogger(11203, 14, true);
    long day = 86400000L;
    for (int i = 1; i <= 2; i++) {
      // Days 20001 and 20002 after the epoch at noon UTC, with levels 31 and 32; day 20001 is 5
      // October 2024, as the expected dates show.
      MeasuredValue value = new MeasuredValue(logger, new Date(20000 * day + i * day + day / 2), 30 + i, 0);
      value.setDistrict(district);
      pm.makePersistent(value);
    }
    pm.currentTransaction().commit();

    SwingUtilities.invokeLater(() -> new GuiExportDialog(null, "Export", true, district));
    JTable choice = (JTable) await(JTable.class, null);
    SwingUtilities.invokeAndWait(() -> {
      // Ticking row 5 and setting its combo box to "2" yields the two date and level column pairs
      // checked below.
      choice.getModel().setValueAt(Boolean.TRUE, 5, 0);
      ((JComboBox) choice.getModel().getValueAt(5, 1)).setSelectedItem("2");
    });
    SwingUtilities.invokeLater(((AbstractButton) await(AbstractButton.class, "Export"))::doClick);
    String[][] rows = saveAs("pegel");

    // Columns 6 to 9 follow the six fixed columns, and the newer day, 6 October with 32, comes
    // first.
    assertArrayEquals(new String[] {"Datum:  1", "Pegel:  1", "Datum:  2", "Pegel:  2"},
        Arrays.copyOfRange(rows[0], 6, 10));
    assertArrayEquals(new String[] {"06.10.2024", "32", "05.10.2024", "31"}, Arrays.copyOfRange(rows[1], 6, 10));
  }

  /** The receiver window's export: the check box column is left out, codes become words. */
  @Test
  @Timeout(60)
  void receiverTablesExportWithoutTheCheckColumnAndWithWordsForCodes() throws Exception {
    // The first column, headed "" and holding a check box value, is left out; S "2" becomes "Leck"
    // and V "0" becomes "hoch".
    JTable info = new LcdFormatedTable(new DefaultTableModel(new Object[][] {{false, "11301", "2", "02:00", "0"}},
        new Object[] {"", "S-Nr.", "S", "Zeit", "V"}));
    // The null cell is written as "?".
    JTable values = new JTable(new Object[][] {{45, "----", null}},
        new Object[] {"17.12.2026", "16.12.2026", "15.12.2026"});
    SwingUtilities.invokeLater(() -> {
      try {
        Exporter.getInstance().exportData(info, values);
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    });
    // The name already ends in .csv, so saveAs reads it without adding the extension again.
    String[][] rows = saveAs("lcd.csv");

    assertArrayEquals(new String[] {"S-Nr.", "S", "Zeit", "V", "17.12.2026", "16.12.2026", "15.12.2026"}, rows[0]);
    assertArrayEquals(new String[] {"11301", "Leck", "02:00", "hoch", "45", "----", "?"}, rows[1]);
  }

  /** Saves under the name in the temporary folder through the file chooser and reads the file back. */
  private String[][] saveAs(String name) throws Exception {
    JFileChooser chooser = (JFileChooser) await(JFileChooser.class, null);
    SwingUtilities.invokeAndWait(() -> {
      chooser.setSelectedFile(dir.resolve(name).toFile());
      chooser.approveSelection();
    });
    // An empty task queued after the approval; once it has run, the event thread has handled every
    // event queued before it, and the read relies on that.
    SwingUtilities.invokeAndWait(() -> { });
    try (FileReader reader = new FileReader(dir.resolve(name.endsWith(".csv") ? name : name + ".csv").toFile())) {
      return ExcelCSVParser.parse(reader);
    }
  }

  /** The first component of the type, with the text unless null, in a showing window, waited for. */
  private static Component await(Class<?> type, String text) throws InterruptedException {
    // Up to 200 rounds of 50 ms, about 10 s, before the AssertionError.
    for (int i = 0; i < 200; i++) {
      for (Window w : Window.getWindows()) {
        Component c = w.isShowing() ? find(w, type, text) : null;
        if (c != null) {
          return c;
        }
      }
      Thread.sleep(50);
    }
    throw new AssertionError("no " + type.getSimpleName() + " " + text);
  }

  private static Component find(Component c, Class<?> type, String text) {
    // The text check casts to AbstractButton, so a non-null text only works with button types;
    // every caller that passes text passes AbstractButton.class.
    if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) {
      return c;
    }
    // Searches depth first in component order, and the first match wins.
    for (Component child : c instanceof Container ? ((Container) c).getComponents() : new Component[0]) {
      Component found = find(child, type, text);
      if (found != null) {
        return found;
      }
    }
    return null;
  }
}
