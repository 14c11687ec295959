/*
 * Tests SerialEventConnection against a pseudo-terminal pair from PtyRig. The connection opens the
 * application end, and the test writes raw device bytes into the other end. Each event the
 * connection hands to its listener is stored in the shared received list. Each test gets a fresh
 * rig, connection and device stream from open, and close releases them in reverse order.
 */
package Model.com;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Model.ComGps.SerialParameter;
import Model.com.Az.AZALcdConnection;
import Model.com.Az.Event.AZALcdEventInterface;
import Model.com.Az.Event.AzaLcdEvent;
import Model.com.Az.Event.AzaLcdSpecialEvent;
import Model.com.Az.Event.LcdEventData;
import Model.com.Az.Event.LcdEventData14;
import Model.com.Az.Event.LcdSpecialEventData14;

import View.LoggerControl.LCD.GuiLcdEvent;
import View.LoggerControl.LCD.LcdInfoTableModel;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The receiver's live frames as SerialEventConnection reads them from a pseudo-terminal, the test
 * playing the device. The frames (the Local200 "last loggers" record D9 DD and D9 DE mode) carry
 * no checksum: a frame is found by its marker and length only.
 */
@Timeout(60)
class SerialEventConnectionTest {
  private PtyRig rig;
  private SerialEventConnection connection;
  private FileOutputStream device;
  /**
   * Holds the data objects of normal and special events in arrival order; Vector's synchronized
   * methods cover the listener adding while the test thread reads size and elements.
   */
  private final List<Object> received = new Vector<>();

  /** The port settings as SerialParametersAz holds them, without the program's settings file. */
  private static class Port extends SerialParameter implements SerialParameterInterface {
    Port(String name) {
      super(name, 9600, 8, 1, 0, 0, 0);
    }
  }

  @BeforeEach
  void open() throws Exception {
    rig = new PtyRig();
    connection = new SerialEventConnection(new Port(rig.appEnd));
    // Registered before openConnection, so no frame can be read before a listener is there to take
    // it.
    connection.addLcdEventListener(new AZALcdEventInterface() {
      public void lcdEventRecived(AzaLcdEvent event) {
        received.add(event.getDataObject());
      }

      public void receiveLcdSpecialEvent(AzaLcdSpecialEvent event) {
        received.add(event.getDataObject());
      }
    });
    connection.openConnection();
    device = new FileOutputStream(rig.deviceEnd);
  }

  @AfterEach
  void close() throws Exception {
    device.close();
    connection.closeConnection();
    rig.close();
  }

  /** A D9 DD record: serial, 14 level bytes, low, high, status (amplified, leak), hour, minute. */
  private static byte[] frame(int serial, int... levels) {
    // 23 bytes: two marker bytes, the serial high byte first, fourteen levels, then the five-byte
    // tail from offset 18; 10901 gives 0x2A then 0x95.
    byte[] f = new byte[23];
    f[0] = (byte) 0xD9;
    f[1] = (byte) 0xDD;
    f[2] = (byte) (serial >> 8);
    f[3] = (byte) serial;
    for (int i = 0; i < 14; i++) {
      f[4 + i] = (byte) levels[i];
    }
    // Low 12, high 18, status 0x82, hour 7, minute 30; the first test reads these back as low 12,
    // high 18, amply 1, leak state 2 and a receive time of 7:30.
    byte[] tail = {12, 18, (byte) 0x82, 7, 30};
    System.arraycopy(tail, 0, f, 18, 5);
    return f;
  }

  /**
   * Level 150 at index 2 comes back as LcdEventData.UNSET with quality 1, while the 22 and 99 at
   * either end stay as written.
   */
  private static final int[] LEVELS = {22, 23, 150, 22, 24, 23, 22, 21, 22, 23, 22, 22, 21, 99};

  @Test
  void framesAreFoundBetweenNoiseAndAnUnfinishedFrameIsDropped() throws Exception {
    byte[] f = frame(10901, LEVELS);
    // Noise: 0xD9 followed by 0x41 is no record marker, so these four bytes must be skipped.
    device.write(new byte[] {0x00, 0x7F, (byte) 0xD9, 0x41});
    // The first frame arrives split after ten bytes with a pause, and must still become one event.
    device.write(Arrays.copyOf(f, 10));
    Thread.sleep(100);
    device.write(Arrays.copyOfRange(f, 10, 23));
    // Start of a record for serial 0x2A96 (10902) that never completes; after the 1.5 s pause it
    // yields no event, as the count of three shows.
    device.write(new byte[] {(byte) 0xD9, (byte) 0xDD, 0x2A, (byte) 0x96, 20, 21});
    Thread.sleep(1500);
    device.write(new byte[] {(byte) 0xD9, (byte) 0xDE, 0x0C});
    device.write(frame(10902, LEVELS));
    // The extra sleep after three events lets a wrongly produced fourth one show up in the exact
    // count.
    PtyRig.await(() -> received.size() >= 3, 10000);
    Thread.sleep(300);
    assertEquals(3, received.size());

    LcdEventData14 d = (LcdEventData14) received.get(0);
    assertTrue(d.isInit());
    assertEquals(10901, d.getSerialNumber());
    assertEquals(12, d.getActualLow());
    assertEquals(18, d.getActualHigh());
    assertEquals(1, d.getAmply());
    assertEquals(2, d.getLeakState());
    assertEquals(22, d.getLevelArray()[0]);
    assertEquals(LcdEventData.UNSET, d.getLevelArray()[2]);
    assertEquals(1, d.getQualityArray()[2]);
    assertEquals(99, d.getLevelArray()[13]);
    assertEquals(22, d.getLevelForDate(new Date()));
    Calendar time = Calendar.getInstance();
    time.setTime(d.getReciveTime());
    assertEquals(7, time.get(Calendar.HOUR_OF_DAY));
    assertEquals(30, time.get(Calendar.MINUTE));
    assertEquals(0x0C, ((LcdSpecialEventData14) received.get(1)).getMode());
    assertEquals(10902, ((LcdEventData14) received.get(2)).getSerialNumber());
  }

  @Test
  void repeatedEventsAreRejectedAndEventsAfterASpecialEventSuppressed() throws Exception {
    List<Object> shown = new Vector<>();
    GuiLcdEvent gui = (GuiLcdEvent) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {GuiLcdEvent.class}, (p, m, a) -> shown.add(a[0]));
    AZALcdConnection lcd = new AZALcdConnection(connection);
    lcd.setGuiLcdEvent(gui);
    int[] changed = LEVELS.clone();
    changed[0] = 40;
    device.write(frame(10901, LEVELS));
    device.write(frame(10901, LEVELS));
    device.write(frame(10901, changed));
    device.write(new byte[] {(byte) 0xD9, (byte) 0xDE, 0x01});
    device.write(frame(10903, LEVELS));
    // Five events reach received, but the GUI sees four calls with the special event fourth, so
    // the frame for 10903 after it is never shown.
    PtyRig.await(() -> received.size() >= 5, 10000);
    Thread.sleep(300);
    assertEquals(4, shown.size());
    assertTrue(shown.get(3) instanceof AzaLcdSpecialEvent);

    LcdInfoTableModel table = new LcdInfoTableModel();
    // The first frame is accepted, its identical repeat refused, and the frame with 40 in place of
    // 22 accepted, leaving two rows.
    assertTrue(table.addLoggerValue((LcdEventData14) received.get(0)));
    assertFalse(table.addLoggerValue((LcdEventData14) received.get(1)));
    assertTrue(table.addLoggerValue((LcdEventData14) received.get(2)));
    assertEquals(2, table.getRowCount());
  }

  /** What is written just before the port closes still reaches the device (receiver off). */
  @Test
  void bytesWrittenBeforeClosingArrive() throws Exception {
    // Opened before anything is written, so the bytes the connection sends stay for available to
    // count: two six-byte writes make twelve.
    try (FileInputStream in = new FileInputStream(rig.deviceEnd)) {
      byte[] off = {(byte) 0xB2, (byte) 0xBC, 0x42, 0x00, 0x42, (byte) 0xBE};
      connection.write(off);
      connection.write(off);
      connection.closeConnection();
      PtyRig.await(() -> in.available() >= 12, 3000);
    }
  }
}
