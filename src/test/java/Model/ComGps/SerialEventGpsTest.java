package Model.ComGps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Model.Properties.ProgramProperties;
import Model.compute.GpsBerechnung;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The GPS mouse on a pseudo-terminal: $GPGGA sentences written into one end of a socat pair reach
 * the map calculation through SerialEvent on the other end, with the port from the GPSMaus* keys.
 */
@Timeout(60)
class SerialEventGpsTest {
  static Process socat;
  static File mouse;
  static File port;

  @BeforeAll
  static void pty() throws Exception {
    File dir = Files.createTempDirectory("gga").toFile();
    mouse = new File(dir, "mouse");
    port = new File(dir, "port");
    socat = View.GpsUi.socat(mouse, port);
  }

  @AfterAll
  static void stop() {
    socat.destroy();
  }

  /** A calculation with two reference points that hands each position to the queue. */
  static GpsBerechnung calculation(BlockingQueue<String> got) {
    GpsBerechnung g = new GpsBerechnung(new Model.compute.GpsBerechnungGpsTest.View() {
      public void setStandOrt(int x, int y, boolean valid, String laenge, String breite) {
        got.add(x + "/" + y + " " + valid + " " + laenge + " " + breite);
      }
    });
    g.putGpsPunkt(Model.compute.GpsBerechnungGpsTest.point(100, 100, 48, 8, 11, 30));
    g.putGpsPunkt(Model.compute.GpsBerechnungGpsTest.point(700, 500, 48, 6, 11, 33));
    return g;
  }

  @Test
  void ggaSentencesFromThePtyPlaceThePosition() throws Exception {
    ProgramProperties.getInstance().setProperty("GPSMausCommPort", port.getPath());
    ProgramProperties.getInstance().setProperty("GPSMausBaud", "4800");
    BlockingQueue<String> got = new LinkedBlockingQueue<>();
    SerialEvent con = new SerialEvent(new SerialParametersGPSMaus(), calculation(got));
    con.openConnection();
    assertTrue(con.isOpen());
    try (FileOutputStream out = new FileOutputStream(mouse)) {
      // Other sentences and a sentence without a fix are passed over.
      out.write(("$GPRMC,123519,A,4807.038,N,01131.000,E,022.4,084.4,230394,003.1,W*6A\r\n"
          + "$GPGGA,123519.000,,,,,0,00,99.99,,M,,M,,*47\r\n").getBytes());
      out.flush();
      Thread.sleep(500);
      out.write("xx$GPGGA,123519.000,4807.0000,N,01131.5000,E,1,08,0.9,545.4,M,46.9,M,,*47\r\n"
          .getBytes());
      out.flush();
      String pos = got.poll(10, TimeUnit.SECONDS);
      assertEquals("4807.0 1131.5", pos.substring(pos.indexOf("true ") + 5));
      String[] xy = pos.substring(0, pos.indexOf(' ')).split("/");
      assertEquals(400, Integer.parseInt(xy[0]), 1);
      assertEquals(300, Integer.parseInt(xy[1]), 1);
      assertEquals(null, got.poll(1, TimeUnit.SECONDS));
      // With hundredths of a second the window reaches past the longitude into the next field.
      out.write("$GPGGA,123521.00,4806.0000,N,01132.0000,E,1,08,0.9,545.4,M,46.9,M,,*47\r\n".getBytes());
      out.flush();
      pos = got.poll(10, TimeUnit.SECONDS);
      assertTrue(pos != null && pos.endsWith(" 4806.0 1132.0"), pos);

      con.closeConnection();
      assertFalse(con.isOpen());
      out.write("$GPGGA,123520.000,4806.0000,N,01132.0000,E,1,08,0.9,545.4,M,46.9,M,,*47\r\n"
          .getBytes());
      out.flush();
      assertEquals(null, got.poll(1, TimeUnit.SECONDS));
    }
    // The port was released: it opens again.
    SerialEvent again = new SerialEvent(new SerialParametersGPSMaus(), null);
    again.openConnection();
    again.closeConnection();

    ProgramProperties.getInstance().setProperty("GPSMausCommPort", port.getPath() + "-none");
    assertThrows(SerialConnectionException.class,
        () -> new SerialEvent(new SerialParametersGPSMaus(), null).openConnection());
  }
}
