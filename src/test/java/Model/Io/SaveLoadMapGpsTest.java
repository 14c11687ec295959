/*
 * Builds an SVG project from a temporary one-rectangle map and opens it in a MainPanel through
 * GpsUi. It places two reference points by double click, each with its degree entries, changes
 * three display settings and saves the map. It then opens the project in a second panel and checks
 * that the points and settings came back. The helpers load and point wrap the repeated UI steps,
 * and each check on a UI result goes through waitFor.
 */
package Model.Io;

import static View.GpsUi.all;
import static View.GpsUi.button;
import static View.GpsUi.click;
import static View.GpsUi.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Model.CreateDB.TestDatabase;
import Model.CreateProject.CreateNewProject;
import Model.Properties.ProgramProperties;
import Model.compute.GpsPunkt;

import View.Canvas.GISCanvas;
import View.Canvas.JustagePunkt;
import View.GpsUi;
import View.GuiCreateProject.ExtensionFileFilter;
import View.MainPanel;

import java.awt.Point;
import java.io.File;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.apache.batik.swing.JSVGCanvas;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Karte speichern on an SVG project writes the reference points and the display settings, and
 * Karte laden brings them back (SaveMap, LoadMap).
 */
@Timeout(120)
class SaveLoadMapGpsTest {

  /** The rendered SVG map of a panel after Karte laden. */
  static JSVGCanvas load(MainPanel panel, File fls) throws Exception {
    GpsUi.loadMap(panel, fls, null);
    // The map is treated as loaded once Empfang is enabled; only then is the JSVGCanvas looked up.
    waitFor(() -> button(panel, "Empfang").isEnabled());
    return all(panel, JSVGCanvas.class).get(0);
  }

  /** Double click at a point of the SVG document and enter its degrees. */
  static void point(JSVGCanvas c, int x, int y, String... degrees) throws Exception {
    // The view box transform turns SVG document coordinates into canvas coordinates. It runs
    // inside waitFor because the transform depends on the rendered document.
    Point p = waitFor(() -> (Point) c.getViewBoxTransform().transform(new Point(x, y), new Point()));
    GpsUi.doubleClick(c, p.x, p.y);
    GpsUi.enterCoordinates(degrees);
  }

  @Test
  void savedPointsAndSettingsComeBackWithTheMap() throws Exception {
    TestDatabase.ensure();
    File svg = new File(Files.createTempDirectory("t10").toFile(), "t10map.svg");
    // The viewBox equals width and height, so document coordinates match the map's pixel
    // coordinates that the asserts check.
    Files.writeString(svg.toPath(), "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"800\" height=\"600\""
        + " viewBox=\"0 0 800 600\"><rect width=\"800\" height=\"600\" fill=\"#eef4e0\"/></svg>");
    new CreateNewProject(svg.getPath(), "T10SvgTest", new ExtensionFileFilter("svg", "SVG Images"),
        "FOURTEEN_DAY_VERSION");
    // The project file lies at <working directory>/<project>/<project>.fls.
    File fls = new File(ProgramProperties.getInstance().getWorkingDirectory(), "T10SvgTest/T10SvgTest.fls");

    MainPanel panel = GpsUi.showPanel();
    JSVGCanvas c = load(panel, fls);
    // Degrees, minutes and a further field for each axis: "48","08","0000" yields 48 + 8/60.
    point(c, 100, 100, "48", "08", "0000", "11", "30", "0000");
    point(c, 700, 500, "48", "06", "0000", "11", "33", "0000");
    click(button(panel, "Standortname"));
    JSlider size = all(panel, JSlider.class).get(0);
    SwingUtilities.invokeAndWait(() -> size.setValue(5));
    click(button(panel, "Kreuz zentrieren"));
    click(button(panel, "Karte speichern"));
    // Returns the properties only once ProjectGpsFile names an .agp file, that is, once the save
    // has written it.
    Properties project = waitFor(() -> {
      Properties p = GpsUi.load(fls);
      return p.getProperty("ProjectGpsFile", "").endsWith(".agp") ? p : null;
    });
    // Anzahl counts the saved reference points, two here.
    assertEquals("2", GpsUi.load(new File(project.getProperty("ProjectGpsFile"))).getProperty("Anzahl"));
    assertEquals("locationName", project.getProperty("Anzeigemodus"));

    // A second, fresh panel makes every checked value come from the saved files.
    MainPanel again = GpsUi.showPanel();
    load(again, fls);
    Vector points = all(again, GISCanvas.class).get(0).getStandpunkte();
    assertEquals(2, points.size());
    GpsPunkt second = ((JustagePunkt) points.get(1)).getGpsPunkt();
    // A tolerance of 2 pixels allows for rounding through the transform and back.
    assertEquals(700, second.getPixelX(), 2);
    assertEquals(500, second.getPixelY(), 2);
    // "48","06","0000" gives 48 + 6/60 = 48.1.
    assertEquals(48 + 6 / 60.0, second.getGpsLaenge(), 1e-9);
    assertEquals(11 + 33 / 60.0, second.getGpsBreite(), 1e-9);
    assertEquals("locationName", again.getAnzeigemodus());
    assertEquals("5", again.getSliderPosition());
    assertTrue(again.iskreuzZentriert());
  }
}
