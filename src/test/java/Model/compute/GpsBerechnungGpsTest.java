package Model.compute;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import View.Canvas.InterfaceViewPoints;
import View.Canvas.JustagePunkt;

import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * The map's coordinate conversion: reference points (pixel and degrees) give the degrees under a
 * pixel, and an NMEA position (ddmm.mmmm) gives the pixel of the position marker.
 */
public class GpsBerechnungGpsTest {

  /** The map side: the reference points and the last position handed over. */
  public static class View implements InterfaceViewPoints {
    Vector<JustagePunkt> points = new Vector<>();
    int x = -1;
    int y = -1;
    boolean valid;
    String laenge;

    public void addStandpunkt(JustagePunkt p) {
      points.add(p);
    }

    public int countStandpunkte() {
      return points.size();
    }

    public JustagePunkt getStandpunkt(int i) {
      return points.get(i);
    }

    public JustagePunkt removeStandpunkt(int i) {
      return points.remove(i);
    }

    public void setStandOrt(int x, int y, boolean valid, String laenge, String breite) {
      this.x = x;
      this.y = y;
      this.valid = valid;
      this.laenge = laenge;
    }

    public void updateCanvas() {
    }
  }

  public static GpsPunkt point(int x, int y, int lg, int lm, int bg, int bm) {
    GpsPunkt p = new GpsPunkt();
    p.setPixelX(x);
    p.setPixelY(y);
    p.setGpsLaenge(lg, lm, 0);
    p.setGpsBreite(bg, bm, 0);
    return p;
  }

  @Test
  void twoReferencePointsConvertPixelsAndPositions() {
    View view = new View();
    GpsBerechnung g = new GpsBerechnung(view);
    g.putGpsPunkt(point(100, 100, 48, 8, 11, 30));
    g.setzeStandort(4807.0, 1131.5);
    assertFalse(view.valid, "one reference point places no marker");

    g.putGpsPunkt(point(700, 500, 48, 6, 11, 33));
    assertEquals(2, view.countStandpunkte());
    // Laenge runs along y, Breite along x.
    assertEquals(48 + 7 / 60.0, g.getLaengenGrad(300), 1e-9);
    assertEquals(11 + 31.5 / 60, g.getBreitenGrad(400), 1e-9);
    assertEquals(48 + 8 / 60.0, g.getLaengenGrad(100), 1e-9);
    assertEquals("48 \u00b0 7 ' 30.0 ''", g.getFormatedGps(48.125));

    g.setzeStandort(4807.0, 1131.5);
    assertTrue(view.valid);
    assertEquals(400, view.x, 1);
    assertEquals(300, view.y, 1);
    assertEquals("4807.0", view.laenge);

    // A third point on the same scale keeps the averaged ratios.
    g.putGpsPunkt(point(300, 300, 48, 7, 11, 31));
    g.setzeStandort(4806.5, 1132.25);
    assertEquals(550, view.x, 1);
    assertEquals(400, view.y, 1);
  }
}
