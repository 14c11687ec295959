/*
 * Drives LoggerReader and Aza100Connection against a ReceiverSimulator thread over a socat pty
 * pair. receiver() starts socat, points the AzCommPort property at end rxA, and runs the simulator
 * on rxB with ReceiverLoggers.txt. The tests read 14- and 21-day records and compare per-day
 * levels, write an info text, and provoke a timeout and a missing port. stop() ends every socat
 * process. Shared state is the static dir, the socats list and the AzCommPort/AzBaud properties;
 * the last test resets these to rxA in a finally block. Both levels helpers turn expected and read
 * values into sorted maps of day text to level text, so one assertEquals compares whole series.
 */
package Model.com.Az;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Model.AcousticLogger;
import Model.MeasuredValue;
import Model.MeasuredValuesMap;
import Model.Properties.ProgramProperties;
import Model.com.SerialConnection;
import Model.com.SerialConnectionException;
import Model.com.SerialParametersAz;
import Model.com.TimeoutException;
import View.Utilities.LoggerReadingResult;
import devicesim.ReceiverSimulator;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The receiver link: LoggerReader and Aza100Connection over the javax.comm
 * stand-in against devicesim.ReceiverSimulator on a socat pseudo-terminal pair, fed from
 * ReceiverLoggers.txt (serials 9001-9003 14-day, 9003 with a wrong checksum; 9101-9102 21-day).
 */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class ReceiverLinkTest {
  /**
   * Same pattern as the SimpleDateFormat in levels(MeasuredValuesMap), so the keys of both maps
   * agree.
   */
  private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd.MM.yyyy");
  /**
   * Holds every socat started, including the mute pair, so stop() can end them all.
   */
  private static final List<Process> socats = new ArrayList<>();
  private static Path dir;

  /** Starts a socat pty pair NAME + "A" / NAME + "B" in dir and returns the program's end A. */
  private static String ptyPair(String name) throws Exception {
    Path a = dir.resolve(name + "A");
    Path b = dir.resolve(name + "B");
    socats.add(new ProcessBuilder("socat", "pty,raw,echo=0,link=" + a, "pty,raw,echo=0,link=" + b)
        .start());
    // Polls up to 50 times 100 ms = 5 s for both links. It returns even if they never appear, and
    // opening the port then fails later.
    for (int i = 0; i < 50 && !(Files.exists(a) && Files.exists(b)); i++) {
      Thread.sleep(100);
    }
    return a.toString();
  }

  /**
   * Both properties are set on every switch, so each port is opened at 9600 baud.
   */
  private static void usePort(String port) {
    ProgramProperties.getInstance().setProperty("AzCommPort", port);
    ProgramProperties.getInstance().setProperty("AzBaud", "9600");
  }

  @BeforeAll
  static void receiver() throws Exception {
    Files.createDirectories(Paths.get(System.getProperty("user.home")));
    dir = Files.createTempDirectory("t8pty");
    // The program side opens rxA, and the simulator gets the other end, rxB.
    usePort(ptyPair("rx"));
    String[] args = {dir.resolve("rxB").toString(),
        Paths.get(ReceiverLinkTest.class.getResource("ReceiverLoggers.txt").toURI()).toString()};
    // A daemon thread, so a simulator still blocked on the pty does not keep the JVM alive after
    // the tests.
    Thread sim = new Thread(() -> {
      try {
        ReceiverSimulator.main(args);
      } catch (Exception e) {
        // the pty went away at the end
      }
    });
    sim.setDaemon(true);
    sim.start();
    // Gives the simulator time to open rxB before the first test talks to it.
    Thread.sleep(500);
  }

  @AfterAll
  static void stop() throws Exception {
    for (Process p : socats) {
      p.destroy();
      p.waitFor();
    }
    Files.deleteIfExists(dir);
  }

  /** Reads all records of a day version as LoggerReader.run does: count, pointer, records. */
  private static LoggerReadingResult read(String version) throws Exception {
    LoggerReader reader = new LoggerReader(null, version);
    // The count must be read first; getLoggerArrays takes it to fetch that many records.
    return reader.getLoggerArrays(reader.getLoggerCount());
  }

  private static int indexOf(LoggerReadingResult r, int serial) {
    AcousticLogger[] a = r.getAcousticLoggerArray();
    for (int i = 0; i < a.length; i++) {
      if (a[i] != null && a[i].getSerialNumber() == serial) {
        return i;
      }
    }
    throw new AssertionError("logger " + serial + " not read");
  }

  /** Levels newest first from day recv on ("-" none, "*" derived) as day -> level text. */
  private static TreeMap<String, String> levels(LocalDate recv, String newestFirst) {
    TreeMap<String, String> m = new TreeMap<>();
    String[] l = newestFirst.split(",");
    for (int i = 0; i < l.length; i++) {
      if (!l[i].equals("-")) {
        m.put(recv.minusDays(i).format(DAY), l[i]);
      }
    }
    return m;
  }

  private static TreeMap<String, String> levels(MeasuredValuesMap map) {
    TreeMap<String, String> m = new TreeMap<>();
    for (Object key : map.keySet()) {
      MeasuredValue v = map.get(key);
      // The keys are dates here. Quality 1 appends "*", matching the "*" of derived levels in the
      // expected strings.
      m.put(new SimpleDateFormat("dd.MM.yyyy").format(key),
          v.getLevel() + (v.getQuality() == 1 ? "*" : ""));
    }
    return m;
  }

  private static LocalDateTime received(AcousticLogger l) {
    // Converted in the Europe/Paris zone so the reception time compares with plain local times
    // such as 06:30.
    return LocalDateTime.ofInstant(l.getDateTimeReciver().toInstant(), ZoneId.of("Europe/Paris"));
  }

  @Test
  void readsFourteenDayRecordsAndFlagsAWrongChecksum() throws Exception {
    LoggerReadingResult r = read("FOURTEEN_DAY_VERSION");
    AcousticLogger[] a = r.getAcousticLoggerArray();
    // The loggers arrive in file order.
    assertArrayEquals(new int[] {9001, 9002, 9003},
        new int[] {a[0].getSerialNumber(), a[1].getSerialNumber(), a[2].getSerialNumber()});
    LocalDate yesterday = LocalDate.now().minusDays(1);
    AcousticLogger l = a[indexOf(r, 9001)];
    assertEquals(yesterday.atTime(6, 30), received(l));
    assertEquals("T8 Hauptstrasse 1", l.getInfoText().trim());
    assertEquals(levels(yesterday, "22,23,21,22,24,23,22,21,22,23,22,22,21,22"),
        levels(r.getMeasuredValuesMapArray()[indexOf(r, 9001)]));
    l = a[indexOf(r, 9002)];
    assertEquals("2 1 30 41 20", l.getStatusLeak() + " " + l.getStatusReinforcement() + " "
        + l.getCurrentLow() + " " + l.getCurrentHigh() + " " + l.getBaseLevel());
    assertEquals(levels(yesterday, "45,44,46,45,43,44,42*,45,44,43,42,41,40,39"),
        levels(r.getMeasuredValuesMapArray()[indexOf(r, 9002)]));
    // The newest value of 9003 is the day before yesterday, and its fifth-newest day has no value.
    assertEquals(levels(yesterday.minusDays(1), "15,16,15,14,-,15,16,14,15,15,16,15,14,15"),
        levels(r.getMeasuredValuesMapArray()[indexOf(r, 9003)]));
    assertTrue(a[indexOf(r, 9001)].isValid() && a[indexOf(r, 9002)].isValid());
    // The wrong checksum still delivers levels but clears isValid.
    assertFalse(a[indexOf(r, 9003)].isValid(), "wrong checksum must mark the logger invalid");
  }

  @Test
  void readsTwentyOneDayRecordsSpreadOverFifteenDays() throws Exception {
    LoggerReadingResult r = read("TWENTYONE_DAY_VERSION");
    // the 21-day record has no year: the reader takes this year's
    LocalDate yesterday = LocalDate.now().minusDays(1).withYear(LocalDate.now().getYear());
    AcousticLogger l = r.getAcousticLoggerArray()[indexOf(r, 9101)];
    assertEquals(21, l.getDayVersion());
    assertEquals(yesterday.atTime(6, 40), received(l));
    // bytes 0-3 one day each, 4-6 two days each, 7 four days, 8 one day
    assertEquals(levels(yesterday, "18,19,18,17,18,18,17,17,18,18,19,19,19,19,18"),
        levels(r.getMeasuredValuesMapArray()[indexOf(r, 9101)]));
    l = r.getAcousticLoggerArray()[indexOf(r, 9102)];
    assertEquals("3 40 55 18 T8 Schillerplatz", l.getStatusLeak() + " " + l.getCurrentLow() + " "
        + l.getCurrentHigh() + " " + l.getBaseLevel() + " " + l.getInfoText().trim());
    assertEquals(levels(yesterday.minusDays(1), "52,53,52*,51,50,50,49,49,48,48,47,47,47,47,46"),
        levels(r.getMeasuredValuesMapArray()[indexOf(r, 9102)]));
  }

  @Test
  void writesInfoTextCutToTwentyFourCharacters() throws Exception {
    // The connection uses the port configured by usePort, the same as the readers.
    Aza100Connection con = new Aza100Connection(new SerialConnection(new SerialParametersAz()),
        "FOURTEEN_DAY_VERSION");
    // The text has 26 characters; its first 24 are "T8 Infotext fuer Bahnhof", as read back below.
    con.setInfo(9002, "T8 Infotext fuer Bahnhof 2");
    // An unknown serial number is reported as Aza100ConnectionException.
    assertThrows(Aza100ConnectionException.class, () -> con.setInfo(9999, "T8 unbekannt"));
    LoggerReadingResult r = read("FOURTEEN_DAY_VERSION");
    assertEquals("T8 Infotext fuer Bahnhof",
        r.getAcousticLoggerArray()[indexOf(r, 9002)].getInfoText());
  }

  @Test
  void silentReceiverTimesOutAndMissingPortFails() throws Exception {
    try {
      // No simulator serves the mute pair's other end, so every request goes unanswered.
      usePort(ptyPair("mute"));
      assertThrows(TimeoutException.class,
          () -> new LoggerReader(null, "FOURTEEN_DAY_VERSION").getLoggerCount());
      Aza100Connection con = new Aza100Connection(new SerialConnection(new SerialParametersAz()),
          "FOURTEEN_DAY_VERSION");
      assertThrows(TimeoutException.class, () -> con.setInfo(9001, "T8"));
      // A path with no device behind it fails at opening with SerialConnectionException, not with
      // a timeout.
      usePort(dir.resolve("none").toString());
      assertThrows(SerialConnectionException.class,
          () -> new LoggerReader(null, "FOURTEEN_DAY_VERSION").getLoggerCount());
    } finally {
      // Restores rxA so the tests that run after this one still reach the simulator. The mute
      // socat keeps running until stop().
      usePort(dir.resolve("rxA").toString());
    }
  }
}
