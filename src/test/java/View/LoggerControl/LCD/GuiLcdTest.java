/*
 * Drives the receiver window end to end against a simulator on a pseudo-terminal, feeding it three
 * loggers and checking tables, chart, leak display, print previews, CSV export and the database
 * take-over. start prepares the test database, starts the simulator with LOGGERS and points the
 * program properties at the rig's application end before the shared window is built on the event
 * thread. The tests run in @Order sequence and share that window and the simulator's output log,
 * so later tests rely on the window state and the command counts left by earlier ones. Private
 * components are reached by reflection through field, and Swing reads and clicks go through onEdt
 * or invokeLater.
 */
package View.LoggerControl.LCD;

import static View.UiSteps.find;
import static View.UiSteps.onEdt;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Model.CreateDB.TestDatabase;
import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;
import Model.com.Az.AZALcdConnection;
import Model.com.Az.Event.LcdEventData14;
import Model.com.PtyRig;

import View.LoggerControl.GuiLoggerReader;

import de.java.print.PreviewDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;

/**
 * The receiver window (of the full program and of MainEasy) against the receiver simulator on a
 * pseudo-terminal at the Local200 baud rate, with loggers of this test's serial range.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
@Timeout(90)
class GuiLcdTest {
  /**
   * Simulator input, one logger per line; the tests expect 10903 (last line) in row 0 and 10901 in
   * row 2, 10902's seventh value shown as ----, and 10902 stored with CURRENTLOW 30, CURRENTHIGH
   * 41 and 13 measured values.
   */
  private static final String LOGGERS =
      "14 10901 0 06:30 07:30 2 12 18 20 22,23,21,22,24,23,22,21,22,23,22,22,21,22 T9 A\n"
      + "14 10902 0 06:31 07:31 129 30 41 20 45,44,46,45,43,44,150,45,44,43,42,41,40,39 T9 B\n"
      + "14 10903 0 06:32 07:32 0 8 12 15 15,16,15,14,15,16,14,15,15,16,15,14,15,17 T9 C\n";
  /**
   * Pseudo-terminal pair with the running simulator; its simOut collects what the simulator
   * prints, and the tests count commands in it.
   */
  private static PtyRig rig;
  /** The window as MainEasy opens it (with menu), shared by the ordered tests. */
  private static GuiLCD lcd;

  @BeforeAll
  static void start() throws Exception {
    // createDirectories does nothing when the home directory already exists, so this is harmless
    // on every run.
    Files.createDirectories(Path.of(System.getProperty("user.home")));
    TestDatabase.ensure();
    rig = new PtyRig();
    rig.startSimulator(LOGGERS);
    // Port and baud must be in place before the window is built: the order 5 test finds the reader
    // already open right after construction.
    ProgramProperties.getInstance().setProperty("AzCommPort", rig.appEnd);
    ProgramProperties.getInstance().setProperty("AzBaud", "115200");
    lcd = onEdt(() -> new GuiLCD("T9", true));
  }

  @AfterAll
  static void stop() throws Exception {
    // Disposes every window still open, including dialogs a failed test left behind, on the event
    // thread before the rig is closed.
    SwingUtilities.invokeAndWait(() -> {
      for (Window w : Window.getWindows()) {
        w.dispose();
      }
    });
    rig.close();
  }

  /**
   * getDeclaredField does not search superclasses, so the field must be declared in the runtime
   * class itself; the unchecked cast fails only where the caller uses the result.
   */
  static <T> T field(Object o, String name) throws Exception {
    Field f = o.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return (T) f.get(o);
  }

  /** Clicks a button of the window; later=true for buttons that open a modal dialog. */
  static void click(GuiLCD g, String button, boolean later) throws Exception {
    AbstractButton b = field(g, button);
    // doClick on a button that opens a modal dialog would block until the dialog closes, so such
    // clicks are queued and the caller then waits for the window; other clicks run and finish on
    // the event thread.
    if (later) {
      SwingUtilities.invokeLater(b::doClick);
    } else {
      onEdt(() -> {
        b.doClick();
        return null;
      });
    }
  }

  /** Waits for a showing window that holds (or is) the given component type. */
  static Window awaitWindow(Class<? extends Component> type) throws Exception {
    // One-element array lets the lambda hand the found window out; when several windows match, the
    // last one in getWindows order is returned.
    Window[] w = new Window[1];
    // Polled on the event thread for up to 15000 ms.
    PtyRig.await(() -> onEdt(() -> {
      for (Window x : Window.getWindows()) {
        if (x.isShowing() && (type.isInstance(x) || find(x, type) != null)) {
          w[0] = x;
        }
      }
      return w[0] != null;
    }), 15000);
    return w[0];
  }

  static int count(String text, String part) {
    // part is a regular expression; limit -1 keeps trailing empty pieces, so "a46b46" split on
    // "46" gives three pieces and a count of 2.
    return text.split(part, -1).length - 1;
  }

  /** Rows of the value table (newest logger first) and of the info table (serial numbers). */
  static String cell(GuiLCD g, String table, int row, int col) throws Exception {
    JTable t = field(g, table);
    // A null cell becomes the text "null" through String.valueOf.
    return onEdt(() -> String.valueOf(t.getValueAt(row, col)));
  }

  static void awaitRows(GuiLCD g, int rows) throws Exception {
    // The info table's row count is the number of loggers received; polled for up to 30 s.
    JTable t = field(g, "fixedTable");
    PtyRig.await(() -> onEdt(() -> t.getRowCount() == rows), 30000);
  }

  @Test
  @Order(1)
  void liveViewFillsTablesChartLeakColourAndShowsTheProgramMonitor() throws Exception {
    // Fetched before the click so that the finally block can stop reception only while the reader
    // is still open.
    AZALcdConnection reader = field(lcd, "valueReader");
    try {
      click(lcd, "startStopReciving", false);
      awaitRows(lcd, 3);
      // Newest logger first: 10903, the last line of LOGGERS, sits in row 0 and 10901 in row 2.
      assertEquals("10903", cell(lcd, "fixedTable", 0, 1));
      assertEquals("10901", cell(lcd, "fixedTable", 2, 1));
      assertEquals("0 1 2", cell(lcd, "fixedTable", 0, 2) + " " + cell(lcd, "fixedTable", 1, 2)
          + " " + cell(lcd, "fixedTable", 2, 2));
      assertEquals("22", cell(lcd, "valueTable", 2, 0));
      // 10902's seventh value (column 6) is shown as ----.
      assertEquals("----", cell(lcd, "valueTable", 1, 6));
      // The label text is looked up through LocationTransform with the German text as default, so
      // the check holds in any language setting.
      assertLeak("GuiLCDNoLeakMessage", "kein Leck", Color.GREEN);
      assertTrue(onEdt(() -> ((LcdDiagramm) field(lcd, "lcdDiagramm")).isChartSet()));

      // The program monitor must appear and then go away by itself: the field returns to null and
      // the captured dialog stops showing.
      JDialog[] monitor = new JDialog[1];
      PtyRig.await(() -> onEdt(() -> (monitor[0] = field(lcd, "programmDialog")) != null
          && monitor[0].isShowing()), 20000);
      PtyRig.await(() -> onEdt(() -> field(lcd, "programmDialog") == null
          && !monitor[0].isShowing()), 20000);
    } finally {
      // Stops reception only if the test failed before its own stop, so the port is not left open
      // for the later tests.
      if (reader.isOpen()) {
        click(lcd, "startStopReciving", false);
      }
    }
    assertFalse(reader.isOpen());
    // After one start and one stop the log must hold exactly two Local200 46 and two Local200 42
    // commands and no bad frame; the 46 count is polled for up to 5 s first.
    PtyRig.await(() -> count(rig.simOut.toString(), "Local200 46") == 2, 5000);
    assertEquals(2, count(rig.simOut.toString(), "Local200 42"));
    assertFalse(rig.simOut.toString().contains("bad frame"));

    // a click on the leaking logger's row shows it again
    onEdt(() -> {
      ((JTable) field(lcd, "fixedTable")).setRowSelectionInterval(2, 2);
      return null;
    });
    // Row 2 holds 10901, which must switch the label to the leak text and the panel to red.
    assertLeak("GuiLCDLeakMessage", "Leck !!!", Color.RED);
  }

  static void assertLeak(String key, String text, Color colour) throws Exception {
    // Text and colour are checked together on the shared window, both read on the event thread.
    JLabel leak = field(lcd, "labelLeckState");
    assertEquals(LocationTransform.getInstance().getLangValue(key, text), onEdt(leak::getText));
    assertEquals(colour, onEdt(() -> ((JPanel) field(lcd, "rightLcdMainPanel")).getBackground()));
  }

  @Test
  @Order(2)
  void readGetsTheLastLoggersWithTheLocal200Command() throws Exception {
    // Read runs with reception stopped; startStopReciving becoming enabled again marks the read as
    // finished.
    click(lcd, "readButton", false);
    AbstractButton startStop = field(lcd, "startStopReciving");
    PtyRig.await(() -> onEdt(startStop::isEnabled), 20000);
    awaitRows(lcd, 3);
    // The read must have sent Local200 63 to the simulator.
    PtyRig.await(() -> rig.simOut.toString().contains("Local200 63"), 5000);
    assertEquals("10901", cell(lcd, "fixedTable", 2, 1));
    assertEquals("22", cell(lcd, "valueTable", 2, 0));
    // Row 1 is 10902, whose first value is 45.
    assertEquals("45", cell(lcd, "valueTable", 1, 0));
    // 10902's day without value keeps its column, and the next day's value its own
    assertEquals("----", cell(lcd, "valueTable", 1, 6));
    assertEquals("45", cell(lcd, "valueTable", 1, 7));
  }

  @Test
  @Order(3)
  void printPreviewsOfTableAndOfTheCheckedLoggersCharts() throws Exception {
    // Ticks rows 0 and 2 (10903 and 10901), so the chart preview below must show two pages.
    JTable info = field(lcd, "fixedTable");
    onEdt(() -> {
      info.setValueAt(Boolean.TRUE, 0, 0);
      info.setValueAt(Boolean.TRUE, 2, 0);
      return null;
    });
    // Each pair is a button and a page label its preview must show: 1 / 1 for the table, 1 / 2 for
    // the charts of the two ticked loggers.
    for (String[] c : new String[][] {{"printButton", "1 / 1"}, {"printChartButton", "1 / 2"}}) {
      click(lcd, c[0], true);
      Window preview = awaitWindow(PreviewDialog.class);
      // Takes the first label inside each top-level component of the preview; non-containers add
      // an empty string.
      List<String> labels = onEdt(() -> {
        List<String> l = new java.util.ArrayList<>();
        for (Component x : ((PreviewDialog) preview).getContentPane().getComponents()) {
          JLabel label = x instanceof Container ? find((Container) x, JLabel.class) : null;
          l.add(label == null ? "" : label.getText());
        }
        return l;
      });
      assertTrue(labels.contains(c[1]), labels.toString());
      onEdt(() -> {
        // Disposed so that awaitWindow in the next round cannot return the old preview.
        preview.dispose();
        return null;
      });
    }
  }

  @Test
  @Order(4)
  void csvExportWritesBothTables() throws Exception {
    File file = new File(rig.dir.toFile(), "T9export");
    // Clicked later because the file chooser is modal.
    click(lcd, "exportButton", true);
    Window dialog = awaitWindow(JFileChooser.class);
    onEdt(() -> {
      JFileChooser chooser = find(dialog, JFileChooser.class);
      chooser.setSelectedFile(file);
      chooser.approveSelection();
      return null;
    });
    // The name is chosen without extension and the export adds .csv.
    File csv = new File(file.getPath() + ".csv");
    // Waits for content, then sleeps 300 ms so the writer can finish before the lines are read.
    PtyRig.await(() -> csv.length() > 0, 10000);
    Thread.sleep(300);
    List<String> lines = Files.readAllLines(csv.toPath());
    // One header line plus one line per logger.
    assertEquals(4, lines.size());
    String[] head = lines.get(0).split(",");
    // Field 7 of the header is today's date in dd.MM.yyyy, so values start at index 7: the last
    // line, 10901, has 22 there.
    assertEquals(21, head.length);
    assertEquals(new SimpleDateFormat("dd.MM.yyyy").format(new Date()), head[7]);
    assertTrue(lines.get(3).startsWith("10901,"), lines.get(3));
    assertEquals("22", lines.get(3).split(",")[7]);
  }

  /** As the main program opens the window: no menu, reception starts at once, take-over shown. */
  @Test
  @Order(5)
  void takeOverStoresTheCheckedLoggersForTheMainProgramsReader() throws Exception {
    // Measured values of serials 10901 to 10903 are deleted first so that the count below sees
    // only rows from this take-over.
    String url = "jdbc:mysql://localhost/aza100";
    try (Connection db = DriverManager.getConnection(url, "root", "");
        PreparedStatement clear = db.prepareStatement("DELETE m FROM MEASUREDVALUE m JOIN "
            + "ACOUSTICLOGGER a ON m.LOG_ACOUSTICLOGGER_ID_OID = a.ACOUSTICLOGGER_ID "
            + "WHERE a.SERIALNUMBER BETWEEN ? AND ?")) {
      clear.setInt(1, 10901);
      clear.setInt(2, 10903);
      clear.executeUpdate();
    }
    // Main-program form: the reader is already open after construction, so reception is stopped
    // before Read is clicked.
    GuiLCD main = onEdt(() -> new GuiLCD((Frame) null, "T9", false));
    AZALcdConnection reader = field(main, "valueReader");
    assertTrue(reader.isOpen());
    click(main, "startStopReciving", false);
    click(main, "readButton", false);
    AbstractButton takeOver = field(main, "takeOverButton");
    // takeOverButton becomes enabled once the read has finished.
    PtyRig.await(() -> onEdt(takeOver::isEnabled), 20000);
    awaitRows(main, 3);
    JTable info = field(main, "fixedTable");
    // All three rows ticked, so all three loggers are taken over.
    onEdt(() -> {
      for (int i = 0; i < 3; i++) {
        info.setValueAt(Boolean.TRUE, i, 0);
      }
      return null;
    });
    click(main, "takeOverButton", false);
    // Take-over ends with a message box, closed by disposing its window.
    Window message = awaitWindow(JOptionPane.class);
    onEdt(() -> {
      message.dispose();
      return null;
    });

    try (Connection db = DriverManager.getConnection(url, "root", "");
        PreparedStatement q = db.prepareStatement("SELECT a.CURRENTLOW, a.CURRENTHIGH, "
            + "a.DAYVERSION, COUNT(m.MEASUREDVALUE_ID) FROM ACOUSTICLOGGER a JOIN MEASUREDVALUE m "
            + "ON m.LOG_ACOUSTICLOGGER_ID_OID = a.ACOUSTICLOGGER_ID WHERE a.SERIALNUMBER = ? "
            + "GROUP BY a.ACOUSTICLOGGER_ID")) {
      // GROUP BY gives one row per logger record with serial 10902; a second row would mean it was
      // stored twice.
      q.setInt(1, 10902);
      ResultSet r = q.executeQuery();
      assertTrue(r.next());
      assertEquals(30, r.getInt(1));
      assertEquals(41, r.getInt(2));
      assertEquals(14, r.getInt(3));
      assertEquals(13, r.getInt(4));
      assertFalse(r.next());
    }
    // The logger reader is opened with the fourteen-day project setting and must list all three
    // serials in its first column.
    ProgramProperties.getInstance().setProperty("CurrentprojectDayVersion", "FOURTEEN_DAY_VERSION");
    GuiLoggerReader loggerReader = onEdt(GuiLoggerReader::new);
    JTable serials = field(loggerReader, "fixedTable");
    List<String> shown = onEdt(() -> {
      List<String> l = new java.util.ArrayList<>();
      for (int i = 0; i < serials.getRowCount(); i++) {
        l.add(String.valueOf(serials.getValueAt(i, 0)));
      }
      return l;
    });
    assertTrue(shown.containsAll(List.of("10901", "10902", "10903")), shown.toString());
  }

  /** A ticked logger keeps its tick when a newer one arrives above it, and only it is taken over. */
  @Test
  @Order(6)
  void aTickStaysWithItsLoggerWhenANewerOneArrives() {
    // Model only, no window: the newer logger is inserted at row 0, so the tick must move to row 1
    // with 10911, and getSelectedValues must return only that logger.
    LcdInfoTableModel model = new LcdInfoTableModel();
    LcdEventData14 first = new LcdEventData14();
    first.setSerialNumber(10911);
    LcdEventData14 second = new LcdEventData14();
    second.setSerialNumber(10912);
    model.addLoggerValue(first);
    model.setValueAt(Boolean.TRUE, 0, 0);
    model.addLoggerValue(second);
    assertEquals(List.of(false, true), List.of(model.getValueAt(0, 0), model.getValueAt(1, 0)));
    assertArrayEquals(new Object[] {first}, model.getSelectedValues());
  }
}
