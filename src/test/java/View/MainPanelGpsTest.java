/*
 * Tests the GPS map panel on a JPG project by clicking through its buttons and dialogs. project
 * draws an 800 by 600 JPG, creates the project, adds the district and its location through JDO
 * when none exist, loads the picture for the district and starts two socat pairs, one for the GPS
 * mouse and one for the receiver port. The first test opens the panel from the receiver window;
 * the others open it through GpsUi.showPanel and load the map from the project's .fls file.
 * Display settings are read back from that file and from AZA100.properties to check they are kept,
 * and GPS fixes are written as NMEA sentences into the mouse end of its pair.
 */
package View;

import static View.GpsUi.all;
import static View.GpsUi.button;
import static View.GpsUi.click;
import static View.GpsUi.enterCoordinates;
import static View.GpsUi.waitFor;
import static View.GpsUi.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Model.ComGps.SerialParametersGPSMaus;
import Model.CreateDB.TestDatabase;
import Model.CreateProject.CreateNewProject;
import Model.District;
import Model.Location;
import Model.Project.LoadPictureForSlectedDistrict;
import Model.Properties.ProgramProperties;
import Model.SVG.PolyInWork;
import Model.Shapes.ShapeFactory;

import View.Canvas.EditStandort;
import View.Canvas.JPG.JPGCanvas;
import View.GuiComm.GuiCom;
import View.GuiCreateProject.ExtensionFileFilter;
import View.LoggerControl.LCD.GuiLCD;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collection;
import java.util.List;

import javax.imageio.ImageIO;
import javax.jdo.PersistenceManager;
import javax.jdo.Query;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The GPS map panel of the receiver window on a JPG project (district T10Nord with a location at
 * 200/150), driven through its menus and dialogs; the GPS mouse is a socat pseudo-terminal.
 */
@Timeout(120)
class MainPanelGpsTest {
  static final String PROJECT = "T10JpgTest";
  /**
   * The project's .fls file, which the panel loads maps from and writes display settings to.
   */
  static File fls;
  static File dir;
  /**
   * socat processes, destroyed after all tests.
   */
  static Process gps;
  static Process az;

  @BeforeAll
  static void project() throws Exception {
    TestDatabase.ensure();
    // Temporary directory for the map image and the socat link ends.
    dir = Files.createTempDirectory("t10").toFile();
    File jpg = new File(dir, "t10map.jpg");
    BufferedImage img = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
    img.getGraphics().fillRect(0, 0, 800, 600);
    ImageIO.write(img, "jpg", jpg);
    ExtensionFileFilter filter = new ExtensionFileFilter("jpg", "JPG Images");
    new CreateNewProject(jpg.getPath(), PROJECT, filter, "FOURTEEN_DAY_VERSION");
    PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
    Query q = pm.newQuery(District.class, "projectName == p");
    q.declareParameters("String p");
    // District and location are created only when none exist for the project, so a rerun against
    // the same database adds no duplicates.
    if (((Collection) q.execute(PROJECT)).isEmpty()) {
      pm.currentTransaction().begin();
      District d = new District(PROJECT, "T10Nord", new PolyInWork(), Color.green);
      pm.makePersistent(d);
      Location l = new Location("T10 Standort A", d, Color.red);
      l.setPosition(new Point(200, 150));
      pm.makePersistent(l);
      // The location is also put into the district's map by name inside the same transaction.
      d.getLocations().put(l.getName(), l);
      pm.currentTransaction().commit();
    }
    new LoadPictureForSlectedDistrict(jpg.getPath(), PROJECT, "T10Nord", filter);
    fls = new File(ProgramProperties.getInstance().getWorkingDirectory(), PROJECT + "/" + PROJECT + ".fls");
    // The test writes to mouse and the program reads gps; the receiver window is pointed at az.
    gps = GpsUi.socat(new File(dir, "mouse"), new File(dir, "gps"));
    az = GpsUi.socat(new File(dir, "receiver"), new File(dir, "az"));
  }

  @AfterAll
  static void stop() {
    gps.destroy();
    az.destroy();
  }

  /** A shown panel with the district's JPG map, painted once so that clicks map to pixels. */
  static JPGCanvas jpgMap(MainPanel panel) throws Exception {
    GpsUi.loadMap(panel, fls, "T10Nord");
    JPGCanvas c = waitFor(() -> all(panel, JPGCanvas.class).get(0));
    // Mapping 50/50 back to x 50 shows the canvas is at zoom 1.
    waitFor(() -> c.getTransformedPoint(new Point(50, 50)).x == 50);
    return c;
  }

  /** Reference points 100/100 = 48°08' 11°30' and 700/500 = 48°06' 11°33', by double click. */
  static void twoPoints(JPGCanvas c) throws Exception {
    GpsUi.doubleClick(c, 100, 100);
    enterCoordinates("48", "08", "0000", "11", "30", "0000");
    GpsUi.doubleClick(c, 700, 500);
    enterCoordinates("48", "06", "0000", "11", "33", "0000");
  }

  /** Laenge and Breite of the status bar after moving the mouse to x/y. */
  static String under(MainPanel panel, JPGCanvas c, int x, int y) throws Exception {
    GpsUi.move(c, x, y);
    // The status bar is the panel's SOUTH component; its labels at index 5 and 7 hold latitude and
    // longitude, so a change in label order breaks this helper.
    Container bar = (Container) ((BorderLayout) panel.getLayout()).getLayoutComponent(BorderLayout.SOUTH);
    List<JLabel> l = all(bar, JLabel.class);
    return l.get(5).getText() + " | " + l.get(7).getText();
  }

  static BufferedImage paint(Component c) throws Exception {
    // Painted on the event thread into an image so pixel colours can be checked; the component
    // must have a non-zero size.
    BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
    SwingUtilities.invokeAndWait(() -> c.paint(img.getGraphics()));
    return img;
  }

  static void choose(int index) throws Exception {
    // Selects the entry at index in the location editor's list and confirms; index 1 is the second
    // reference point.
    EditStandort e = window(EditStandort.class);
    SwingUtilities.invokeAndWait(() -> all(e, JList.class).get(0).setSelectedIndex(index));
    click(button(e, "Auswählen"));
  }

  @Test
  void receiverWindowOpensThePanelThatLoadsTheMapOfAChosenDistrict() throws Exception {
    // Receiver port is set to the az end before the window is built.
    ProgramProperties.getInstance().setProperty("AzCommPort", new File(dir, "az").getPath());
    GuiLCD[] lcd = new GuiLCD[1];
    SwingUtilities.invokeAndWait(() -> {
      try {
        lcd[0] = new GuiLCD((Frame) null, "T10", false);
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
    List<JButton> tools = all(all(lcd[0], JToolBar.class).get(0), JButton.class);
    // The last toolbar button opens the map panel.
    click(tools.get(tools.size() - 1));
    MainPanel panel = waitFor(() -> all(lcd[0], MainPanel.class).get(0));
    // Reception stays disabled until a map is loaded.
    assertFalse(button(panel, "Empfang").isEnabled());
    GpsUi.loadMap(panel, fls, "T10Nord");
    waitFor(() -> all(panel, JPGCanvas.class).get(0));
    assertEquals(MainPanel.JPG_VIEWING, panel.getVersion());
    assertEquals("T10Nord", panel.getJpgDistrictName());
    assertTrue(button(panel, "Empfang").isEnabled());
    assertTrue(button(panel, "Karte speichern").isEnabled());
    // closing the district choice by its window control cancels it: no district and no map
    click(button(panel, "Karte laden"));
    GpsUi.chooseFile(fls);
    JPGDistricts districts = window(JPGDistricts.class);
    // The closing event is queued because the district dialog is modal; the message that follows
    // is answered with OK, after which version -1 means no map.
    SwingUtilities.invokeLater(() -> districts.dispatchEvent(new WindowEvent(districts, WindowEvent.WINDOW_CLOSING)));
    JOptionPane none = GpsUi.inWindow(JOptionPane.class);
    SwingUtilities.invokeAndWait(() -> none.setValue(JOptionPane.OK_OPTION));
    assertEquals(-1, panel.getVersion());
    SwingUtilities.invokeAndWait(lcd[0]::dispose);
  }

  @Test
  void referencePointsAreAddedEditedAndDeletedWithDegreesUnderTheMouse() throws Exception {
    MainPanel panel = GpsUi.showPanel();
    JPGCanvas c = jpgMap(panel);
    GpsUi.doubleClick(c, 100, 100);
    enterCoordinates("48", "08", "0000", "11", "30", "0000");
    // Degrees need both reference points; with one the status bar shows ---.
    assertEquals("--- | ---", under(panel, c, 400, 300), "one point gives no degrees");
    GpsUi.doubleClick(c, 700, 500);
    enterCoordinates("48", "06", "0000", "11", "33", "0000");
    // 400/300 lies halfway between 100/100 and 700/500, so latitude is halfway from 48°08' to
    // 48°06', giving 48°7', and longitude halfway from 11°30' to 11°33', giving 11°31'30''.
    assertTrue(under(panel, c, 400, 300).matches("48 ° 7 ' .* \\| 11 ° 31 ' 30.0 ''"));

    click(button(panel, "Bearbeiten"));
    choose(1);
    assertEquals("[48, 06, 00.00, 11, 33, 00.00]", GpsUi.coordinateTexts().toString());
    // Moving the second point to 48°04' 11°36' shifts the midpoint to 48°6' and 11°33'.
    enterCoordinates("48", "04", "0000", "11", "36", "0000");
    assertTrue(under(panel, c, 400, 300).matches("48 ° 6 ' .* \\| 11 ° 33 ' .*"));

    click(button(panel, "Löschen"));
    choose(1);
    JOptionPane ask = GpsUi.inWindow(JOptionPane.class);
    SwingUtilities.invokeAndWait(() -> ask.setValue(JOptionPane.YES_OPTION));
    // After deleting the second point one remains, so the degrees disappear again.
    waitFor(() -> c.getStandpunkte().size() == 1);
    assertEquals("--- | ---", under(panel, c, 400, 300));
  }

  @Test
  void receivingShowsThePositionMarkerAndStopEndsIt() throws Exception {
    MainPanel panel = GpsUi.showPanel();
    JPGCanvas c = jpgMap(panel);
    twoPoints(c);
    // GPS port is set before Start, which opens it.
    ProgramProperties.getInstance().setProperty("GPSMausCommPort", new File(dir, "gps").getPath());
    click(button(panel, "Start"));
    waitFor(() -> button(panel, "Stop").isEnabled());
    try (FileOutputStream mouse = new FileOutputStream(new File(dir, "mouse"))) {
      // 4807.0000 N 01131.5000 E is 48°07' 11°31'30'', the midpoint of the reference points, so
      // the marker centres on 400/300 and the pixels 10 above and 10 left of it must be blue.
      mouse.write("$GPGGA,123519.000,4807.0000,N,01131.5000,E,1,08,0.9,545.4,M,46.9,M,,*47\r\n".getBytes());
      mouse.flush();
      waitFor(() -> c.getAktuellenStandort().getLaengenGrad().equals("4807.0"));
      BufferedImage img = paint(c);
      assertEquals(Color.BLUE.getRGB(), img.getRGB(400, 290));
      assertEquals(Color.BLUE.getRGB(), img.getRGB(390, 300));

      click(button(panel, "Stop"));
      waitFor(() -> button(panel, "Start").isEnabled());
      // After Stop a fix at 4806 is written; a second later the position must still be 4807.0, so
      // nothing is read any more.
      mouse.write("$GPGGA,123520.000,4806.0000,N,01131.5000,E,1,08,0.9,545.4,M,46.9,M,,*47\r\n".getBytes());
      mouse.flush();
      Thread.sleep(1000);
      assertEquals("4807.0", c.getAktuellenStandort().getLaengenGrad());
    }
  }

  @Test
  void displayModesMarkerSizeZoomAndCentringAreShownAndKept() throws Exception {
    MainPanel panel = GpsUi.showPanel();
    JPGCanvas c = jpgMap(panel);
    twoPoints(c);
    click(button(panel, "Standortpunkte"));
    JSlider size = all(panel, JSlider.class).get(0);
    // Slider value 8 becomes the shape zoom factor and SliderPosition, and the display mode
    // becomes circleLeiste.
    SwingUtilities.invokeAndWait(() -> size.setValue(8));
    waitFor(() -> "circleLeiste".equals(GpsUi.load(fls).getProperty("Anzeigemodus")));
    assertEquals(8, ShapeFactory.getInstance().getZoomFactor());
    assertEquals("8", GpsUi.load(fls).getProperty("SliderPosition"));
    // The location's circle at 200/150 grows with the marker size (7 + 8 pixels wide).
    Color circle = new Color(paint(c).getRGB(212, 158));
    assertTrue(circle.getRed() > 200 && circle.getGreen() < 160, circle.toString());

    click(button(panel, "Auswahl entfernen"));
    waitFor(() -> "keineAuswahl".equals(GpsUi.load(fls).getProperty("Anzeigemodus")));
    // With no selection the same pixel no longer shows the red circle (green above 240).
    assertTrue(new Color(paint(c).getRGB(212, 158)).getGreen() > 240);

    click(button(panel, "Zoom In"));
    click(button(panel, "Zoom In"));
    // Two Zoom In clicks give size 3, and the transform divides by it: 300/150 maps to 100/50.
    waitFor(() -> c.getCurrentSize() == 3);
    assertEquals(new Point(100, 50), c.getTransformedPoint(new Point(300, 150)));
    click(button(panel, "Zoom zurücksetzen"));
    waitFor(() -> c.getCurrentSize() == 1);

    click(button(panel, "Kreuz zentrieren"));
    // Centring is stored in the .fls file and reported by isCenterMap.
    waitFor(() -> "true".equals(GpsUi.load(fls).getProperty("KreuzZentriert")));
    assertTrue(c.isCenterMap());
  }

  @Test
  void comPortDialogSetsAndKeepsTheGpsPort() throws Exception {
    MainPanel panel = GpsUi.showPanel();
    click(button(panel, "Com-Port"));
    GuiCom com = window(GuiCom.class);
    SwingUtilities.invokeAndWait(() -> {
      all(com, JTextField.class).get(0).setText("/dev/t10gps");
      all(com, JComboBox.class).get(0).setSelectedItem("9600");
    });
    click(button(com, "OK"));
    waitFor(() -> !com.isShowing());
    // OK writes the port into AZA100.properties in the working directory; the baud is read back
    // through SerialParametersGPSMaus.
    File settings = new File(ProgramProperties.getInstance().getWorkingDirectory(), "AZA100.properties");
    assertEquals("/dev/t10gps", GpsUi.load(settings).getProperty("GPSMausCommPort"));
    assertEquals(9600, new SerialParametersGPSMaus().getBaudRate());

    click(button(panel, "Com-Port"));
    GuiCom again = window(GuiCom.class);
    JTextField port = all(again, JTextField.class).get(0);
    // The dialog opens with the stored port; Abbrechen must drop the edited text and keep
    // /dev/t10gps.
    assertEquals("/dev/t10gps", port.getText());
    SwingUtilities.invokeAndWait(() -> port.setText("/dev/other"));
    click(button(again, "Abbrechen"));
    waitFor(() -> !again.isShowing());
    assertEquals("/dev/t10gps", new SerialParametersGPSMaus().getPortName());
  }
}
