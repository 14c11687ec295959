/*
 * Starts the real program with Main.main and works its selected-district views through the same
 * menus, mouse events and dialogs a user would. Test methods run in @Order and build on one
 * another: the frame, the open project and the stored data one test leaves are what the next test
 * expects, so a single test run alone will not pass. ownData builds three projects once: a JPG
 * map, an SVG map and a table with no map. Results are read back either from the open views or
 * through a new PersistenceManager in the stored helpers. Popups, edits and clicks are sent as
 * Swing events on the event thread, while drags, and clicks on the SVG map, use a Robot on the
 * real screen.
 */
package View.GuiProjekt.SelectetDistrict;

import static View.GpsUi.load;
import static View.UiSteps.await;
import static View.UiSteps.button;
import static View.UiSteps.close;
import static View.UiSteps.edt;
import static View.UiSteps.find;
import static View.UiSteps.later;
import static View.UiSteps.onEdt;
import static View.UiSteps.open;
import static View.UiSteps.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Model.AcousticLogger;
import Model.CreateDB.TestDatabase;
import Model.CreateProject.CreateNewProject;
import Model.District;
import Model.JPG.JpgCanvas;
import Model.Location;
import Model.MeasuredValue;
import Model.Properties.ProgramProperties;
import Model.SVG.PolyInWork;
import Model.SVG.SvgCanvas;

import View.GuiChart;
import View.GuiCreateProject.ExtensionFileFilter;
import View.GuiDesktopFrame;
import View.GuiDistrict;
import View.GuiProjekt.SelectetDistrict.DisTable.RowPanel;
import View.GuiProjekt.SelectetDistrict.DisTable.SelectedDistrictTable;
import View.GuiProjekt.SelectetDistrict.DisTree.DistrictTree2;
import View.GuiProjekt.SelectetDistrict.ErrorLocation.ErrorLocationFrame;
import View.GuiSelectedDistrict;
import View.GuiValueList;
import View.Run.Main;
import View.Utilities.JAzLoggerChart;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.jdo.JDOHelper;
import javax.jdo.PersistenceManager;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.XYPlot;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;

/**
 * The selected-district jobs as a user runs them from View.Run.Main, in order, in one JVM: the
 * tree of a JPG project (locations, base level, info text, dragging, sensitivity, sorting,
 * correcting a logger, chart and value list, zoom), a location on the SVG map, and the table of a
 * table project. What a job changes is read back through a new PersistenceManager or after
 * closing and opening the project. Own data: projects T6GJ, T6GS, T6GT, loggers 7101-7123.
 * Leak rule: a day is loud above base level 20 plus the correction; none loud green, at least half
 * of the newest 14 red, else orange.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
@Timeout(120)
class SelectedDistrictTest {
  /**
   * Every project and logger serial here is deleted before the data is built, so reruns start from
   * the same state.
   */
  private static final String[] PROJECTS = {"T6GJ", "T6GS", "T6GT"};
  private static final int[] SERIALS = {7101, 7102, 7103, 7104, 7111, 7112, 7121, 7122, 7123};
  /**
   * The program's working directory, where CreateNewProject puts each project's folder and .fls
   * file.
   */
  private static File work;
  /**
   * Set in the first test, once Main has built the desktop frame.
   */
  private static GuiDesktopFrame frame;

  @BeforeAll
  static void ownData() throws Exception {
    TestDatabase.ensure();
    // Fixes the language before Main starts. The menu and button texts below are matched literally
    // in German.
    ProgramProperties.getInstance().setProperty("Language", "0");
    work = new File(ProgramProperties.getInstance().getWorkingDirectory());
    for (String project : PROJECTS) {
      TestDatabase.deleteOwnData(project, SERIALS);
    }
    PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
    pm.currentTransaction().begin();
    for (int serial : SERIALS) {
      // Deletes the loggers themselves too, in one transaction, so new loggers with these serials
      // can be stored.
      pm.newQuery(AcousticLogger.class, "serialNumber == :s").deletePersistentAll(serial);
    }
    pm.currentTransaction().commit();
    // Blank map files in a temporary folder: a 400 x 300 JPG, and a 120 x 90 SVG with one
    // horizontal line.
    File maps = Files.createTempDirectory("t6maps").toFile();
    File jpg = new File(maps, "t6map.jpg");
    ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
    File svg = new File(maps, "t6map.svg");
    Files.writeString(svg.toPath(), "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"120\" height=\"90\""
        + " viewBox=\"0 0 120 90\"><path d=\"M 0 45 L 120 45\" stroke=\"gray\"/></svg>");
    new CreateNewProject(jpg.getPath(), "T6GJ", new ExtensionFileFilter("jpg", "JPG Images"), "FOURTEEN_DAY_VERSION");
    new CreateNewProject(svg.getPath(), "T6GS", new ExtensionFileFilter("svg", "SVG Images"), "FOURTEEN_DAY_VERSION");
    // The table project gets no map file.
    new CreateNewProject(null, "T6GT", new ExtensionFileFilter("jpg", "JPG Images"), "FOURTEEN_DAY_VERSION");
    // The JPG district's own picture, as loading a map for it stores it.
    File disDir = new File(work, "T6GJ/T6GJBez");
    // The district folder sits inside the project folder, and the .fls properties file is told its
    // path and picture name.
    disDir.mkdir();
    Files.copy(jpg.toPath(), new File(disDir, "t6map.jpg").toPath(), StandardCopyOption.REPLACE_EXISTING);
    Properties fls = load(new File(work, "T6GJ/T6GJ.fls"));
    fls.setProperty("DistrictT6GJBezPath", disDir.getPath());
    fls.setProperty("DistrictT6GJBezPic", "t6map.jpg");
    try (FileOutputStream out = new FileOutputStream(new File(work, "T6GJ/T6GJ.fls"))) {
      fls.store(out, null);
    }
    pm.currentTransaction().begin();
    // The width and height match the JPG, so the district's polygon covers the map except for a 5
    // px border and a click at the centre lands inside it.
    District j = district(pm, "T6GJ", "T6GJBez", 400, 300);
    // newest 14 days: none, 4, 7 days loud at 100 %; 7104 stays loud at 80 %; 7101's older loud days don't count
    logger(pm, j, 7101, 3, new int[] {20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 40, 40, 40});
    // With base level 20 and correction 0, a day is loud above 20. 7101's newest 14 days are 20,
    // so it is green, and its three days at 40 are older than that. 7102 has 4 loud days of 14,
    // fewer than half, so it is orange. 7103 and 7104 each have 7, half, so they are red. The
    // days-ago values 3, 0, 2 and 1 give the receiving-date order.
    logger(pm, j, 7102, 0, new int[] {26, 26, 26, 26, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18});
    logger(pm, j, 7103, 2, new int[] {26, 26, 26, 26, 26, 26, 26, 18, 18, 18, 18, 18, 18, 18});
    logger(pm, j, 7104, 1, new int[] {30, 30, 30, 30, 30, 30, 30, 18, 18, 18, 18, 18, 18, 18});
    District s = district(pm, "T6GS", "T6GSBez", 120, 90);
    // The SVG district's loggers are quiet and have two days each.
    logger(pm, s, 7111, 0, new int[] {18, 18});
    logger(pm, s, 7112, 1, new int[] {18, 18});
    // No polygon: the table project has no map to draw one on.
    District t = new District("T6GT", "T6GTBez", null, Color.magenta);
    pm.makePersistent(t);
    // 7121 repeats 7102's pattern (orange), 7122 repeats 7104's (red), and 7123 is quiet. The
    // days-ago values 2, 0 and 1 order them by receiving date.
    logger(pm, t, 7121, 2, new int[] {26, 26, 26, 26, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18});
    logger(pm, t, 7122, 0, new int[] {30, 30, 30, 30, 30, 30, 30, 18, 18, 18, 18, 18, 18, 18});
    logger(pm, t, 7123, 1, new int[] {18, 18});
    pm.currentTransaction().commit();
  }

  @Test
  @Order(1)
  void selectingADistrictShowsItsTreeAndMapWithTheLoggers() throws Exception {
    Main.main(new String[0]);
    Window splash = window(w -> w instanceof Main);
    frame = GuiDesktopFrame.getInstance();
    // Startup is done once the frame shows and the splash window has been disposed.
    await(() -> frame.isShowing() && !splash.isDisplayable());
    // true: the district's loggers have no location yet, which brings the question answered
    // "Nein".
    selectJpgDistrict(true);
    GuiSelectedDistrictPanel panel = selected();
    assertTrue(panel instanceof GuiJpgSelectedDistrictPanel);
    assertNotNull(find(panel, JpgCanvas.class, c -> true));
    // Row 0 is the district. Each logger row is its serial, two spaces and its still empty info
    // text.
    assertEquals("[T6GJBez, 7101  , 7102  , 7103  , 7104  ]", rows(panel.getDistrictTree()).toString());
  }

  @Test
  @Order(2)
  void locationsAreCreatedRenamedGivenBaseLevelAndInfoTextAndDeleted() throws Exception {
    DistrictTree2 tree = selected().getDistrictTree();
    // Row 0 is the district. Each new location comes with a child row for its base level, which
    // starts at 0.
    popup(tree, 0, "Standort anlegen");
    popup(tree, 0, "Standort anlegen");
    assertEquals("[T6GJBez, Standort 1, 0, Standort 2, 0, 7101  , 7102  , 7103  , 7104  ]", rows(tree).toString());
    // Row 1 is Standort 1's name, row 3 is Standort 2's name, row 4 is its base level and row 5 is
    // logger 7101's info text.
    edit(tree, 1, "Nord");
    edit(tree, 3, "Alt");
    edit(tree, 4, "17");
    edit(tree, 5, "Schacht 1");
    assertEquals("[T6GJBez, Nord, 0, Alt, 17, 7101  Schacht 1, 7102  , 7103  , 7104  ]", rows(tree).toString());
    popup(tree, 1, "Standort löschen");
    assertEquals("[T6GJBez, Alt, 17, 7101  Schacht 1, 7102  , 7103  , 7104  ]", rows(tree).toString());
    // Only Alt is left, with base level 17 and no logger.
    assertEquals("[Alt 17 null]", stored("T6GJBez"));
    assertEquals("Schacht 1", stored(AcousticLogger.class, "serialNumber == :s", 7101).getInfoText());
  }

  @Test
  @Order(3)
  void aLoggerDraggedOntoALocationIsPlacedThereWithItsBaseLevelAndLeakColour() throws Exception {
    DistrictTree2 tree = selected().getDistrictTree();
    // Row 3 is 7101, dragged onto row 1, Alt. The location's base level becomes the logger's 20,
    // replacing 17.
    drag(tree, row(tree, 3), tree, row(tree, 1));
    assertEquals("[T6GJBez, Alt, 20, 7101  Schacht 1, 7102  , 7103  , 7104  ]", rows(tree).toString());
    // Each creation on a logger row inserts two rows above the loggers that follow. Standort 3
    // takes 7102 at row 4, which pushes 7103 to row 7; Standort 4 takes it there, which pushes
    // 7104 to row 10.
    popup(tree, 4, "Standort anlegen");
    popup(tree, 7, "Standort anlegen");
    popup(tree, 10, "Standort anlegen");
    assertEquals("[Alt 20 7101 green, Standort 3 20 7102 orange, Standort 4 20 7103 red, Standort 5 20 7104 red]",
        stored("T6GJBez"));
  }

  @Test
  @Order(4)
  void aLocationDraggedOntoTheJpgMapGetsItsMarkerWhichSelectsItAndZoomsToIt() throws Exception {
    GuiJpgSelectedDistrictPanel panel = (GuiJpgSelectedDistrictPanel) selected();
    DistrictTree2 tree = panel.getDistrictTree();
    JpgCanvas canvas = find(panel, JpgCanvas.class, c -> true);
    Point target = new Point(canvas.getWidth() / 2, canvas.getHeight() / 3);
    // Row 4 is location Standort 3. It is dropped a third of the way down the canvas.
    drag(tree, row(tree, 4), canvas, target);
    await(() -> tree.getDistrict().getLocations().get("Standort 3").hasPosition());
    Point image = canvas.getTransformedPoint(target);
    // The stored position is in image coordinates, as the canvas converts the drop point.
    assertEquals(image, tree.getDistrict().getLocations().get("Standort 3").getPosition());
    // One listener for the one marker placed so far.
    assertEquals(1, canvas.getLocationListener().size());
    // Selecting the district first means only the marker click can select Standort 3.
    edt(() -> tree.setSelectionRow(0));
    edt(() -> canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_MASK,
        target.x, target.y, 1, false, MouseEvent.BUTTON1)));
    await(() -> "Standort 3".equals(String.valueOf(selectedObject(tree))));
    edt(() -> panel.getZoomToLocationButton().doClick());
    assertTrue(canvas.getZoomFactor() > 100);
    edt(() -> panel.getZoomOutToAllButton().doClick());
    // Zoom factor 100 is the full view that "zoom out to all" returns to.
    assertEquals(100, canvas.getZoomFactor());
    assertEquals(image, stored(Location.class, "district.projectName == :p && name == :n", "T6GJ", "Standort 3")
        .getPosition());
  }

  @Test
  @Order(5)
  void aLowerSensitivityRecomputesAndStoresTheLeakColours() throws Exception {
    DistrictTree2 tree = selected().getDistrictTree();
    // At 80 % the stored correction is 8, as the table test checks at its end, so loud means above
    // 28. Days at 26 stop counting and days at 30 still count, which leaves only 7104 red. At 60 %
    // all four are green.
    popup(tree, 1, "80%");
    assertEquals("[Alt 20 7101 green, Standort 3 20 7102 green, Standort 4 20 7103 green, Standort 5 20 7104 red]",
        stored("T6GJBez"));
    popup(tree, 1, "60%");
    assertEquals("[Alt 20 7101 green, Standort 3 20 7102 green, Standort 4 20 7103 green, Standort 5 20 7104 green]",
        stored("T6GJBez"));
    popup(tree, 1, "100%");
    // Back to 100 % with correction 0, which later tests rely on for their colours.
    assertEquals(0, stored(District.class, "name == :n", "T6GJBez").getEvaluationCorrection());
  }

  @Test
  @Order(6)
  void theFourSortButtonsOrderTheTree() throws Exception {
    GuiSelectedDistrictPanel panel = selected();
    DistrictTree2 tree = panel.getDistrictTree();
    edt(() -> panel.getSortByLeakeStateButton().doClick());
    // Red first (7103, 7104), then orange (7102), then green (7101).
    assertEquals("[7103, 7104, 7102, 7101]", serials(tree));
    edt(() -> panel.getSortByRecivingDateButton().doClick());
    // 7101, 7103, 7104 and 7102 were received 3, 2, 1 and 0 days ago, so the oldest reception
    // comes first.
    assertEquals("[7101, 7103, 7104, 7102]", serials(tree));
    edt(() -> panel.getSortBySerialNumberButton().doClick());
    assertEquals("[7101, 7102, 7103, 7104]", serials(tree));
    edt(() -> panel.getSortByLocationNameButton().doClick());
    assertEquals("[Alt, Standort 3, Standort 4, Standort 5]", names(tree));
  }

  @Test
  @Order(7)
  void chartAndValueListFollowTheSelectedLogger() throws Exception {
    DistrictTree2 tree = selected().getDistrictTree();
    // With the tree sorted by location name, row 3 is logger 7101 with its 17 stored days.
    edt(() -> tree.setSelectionRow(3));
    assertEquals(17, find(GuiValueList.getInstance(), JTable.class, t -> true).getRowCount());
    assertNotNull(find(GuiChart.getInstance(), JAzLoggerChart.class, c -> true));
    // Row 4 is location Standort 3, whose logger 7102 has 14 values.
    edt(() -> tree.setSelectionRow(4));
    assertEquals(14, find(GuiValueList.getInstance(), JTable.class, t -> true).getRowCount());
    // 14 days are shown in full, the oldest included
    XYPlot plot = find(GuiChart.getInstance(), ChartPanel.class, c -> true).getChart().getXYPlot();
    // The first data item's x value lies within the domain axis range.
    assertTrue(plot.getDomainAxis().getRange().contains(plot.getDataset().getXValue(0, 0)));
    edt(() -> tree.setSelectionRow(0));
    // Selecting the district clears the value list's table.
    assertNull(find(GuiValueList.getInstance(), JTable.class, t -> true));
  }

  @Test
  @Order(8)
  void correctingALoggerKeepsOneOfItsLocationsAndMovesTheValuesThere() throws Exception {
    PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
    District d = selected().getDistrict();
    AcousticLogger logger = d.getAcousticsLogger().get(Integer.valueOf(7104));
    pm.currentTransaction().begin();
    // Gives 7104 a second location, Zweit, and moves its values there, so the correction dialog
    // has two locations to choose from.
    Location twice = new Location("Zweit", d, Color.blue);
    twice.setAcousticLogger(logger);
    pm.makePersistent(twice);
    d.getLocations().put("Zweit", twice);
    for (Object v : logger.getMeasuredValuesMap(d, 14).values()) {
      ((MeasuredValue) v).setLocation(twice);
    }
    pm.currentTransaction().commit();
    DistrictTree2 tree = selected().getDistrictTree();
    // The tree is redrawn so it shows the second location added behind its back.
    edt(tree::repaintTree);
    // 7104's info text is empty, so its row reads "7104" and two spaces.
    popup(tree, rows(tree).indexOf("7104  "), "Logger korrigieren");
    ErrorLocationFrame fix = (ErrorLocationFrame) window(w -> w instanceof ErrorLocationFrame);
    // The dialog's tree with three rows.
    JTree left = find(fix, JTree.class, t -> t.getRowCount() == 3);
    edt(() -> {
      left.setSelectionRow(rows(left).indexOf("Standort 5"));
      button(fix, ">").doClick();
      // Keeps Standort 5 for the logger and applies the choice.
      button(fix, "Übernehmen").doClick();
    });
    // Zweit is gone from the stored locations, and the colours are those at 100 % again.
    assertEquals("[Alt 20 7101 green, Standort 3 20 7102 orange, Standort 4 20 7103 red, Standort 5 20 7104 red]",
        stored("T6GJBez"));
    // All of 7104's values now point to Standort 5.
    assertEquals("[Standort 5]", valueLocations(7104));
  }

  @Test
  @Order(9)
  void whatTheJobsChangedIsThereAfterClosingAndOpeningTheProject() throws Exception {
    close();
    // false: every logger was placed in the tests above, so no free-logger question is expected.
    selectJpgDistrict(false);
    DistrictTree2 tree = selected().getDistrictTree();
    // After reopening, each location is listed with its base level and its logger beneath it.
    assertEquals("[T6GJBez, Alt, 20, 7101  Schacht 1, Standort 3, 20, 7102  , Standort 4, 20, 7103  , Standort 5, 20,"
        + " 7104  ]", rows(tree).toString());
    // The marker placed in the fourth test was stored and comes back.
    assertEquals(1, find(selected(), JpgCanvas.class, c -> true).getLocationListener().size());
    close();
  }

  @Test
  @Order(10)
  void aLocationDraggedOntoTheSvgMapGetsItsMarkerWhichSelectsIt() throws Exception {
    open("T6GS");
    SvgCanvas map = find(districtPanel(), SvgCanvas.class, c -> true);
    // The SVG canvas can be read only once its update manager is running.
    await(() -> map.getUpdateManager() != null && map.getUpdateManager().isRunning());
    // A real click at the centre of the map, inside the district's polygon.
    click(map, new Point(map.getWidth() / 2, map.getHeight() / 2));
    // The SVG district's loggers have no location yet, and this question is answered "Ja".
    answer("Ja");
    // The district's tree is expected to reach 7 rows.
    await(() -> selected() instanceof GuiSvgSelectedDistrictPanel && selected().getDistrictTree().getRowCount() == 7);
    GuiSelectedDistrictPanel panel = selected();
    DistrictTree2 tree = panel.getDistrictTree();
    SvgCanvas canvas = find(panel, SvgCanvas.class, c -> true);
    await(() -> canvas.getUpdateManager() != null && canvas.getUpdateManager().isRunning());
    // The first view shows the whole district, as "zoom out to all" leaves it.
    assertTrue(onEdt(() -> canvas.getRenderingTransform().isIdentity()));
    Point target = new Point(canvas.getWidth() / 2, canvas.getHeight() / 3);
    // The row's object is kept before the drag, and the cast relies on row 4 being a location.
    Object dragged = ((DefaultMutableTreeNode) tree.getPathForRow(4).getLastPathComponent()).getUserObject();
    drag(tree, row(tree, 4), canvas, target);
    Location loc = (Location) dragged;
    await(() -> loc.hasPosition());
    // The marker element's id is the position's x and y joined by ":".
    await(() -> canvas.getSVGDocument().getElementById(loc.getPosition().getX() + ":" + loc.getPosition().getY()) != null);
    edt(() -> tree.setSelectionRow(0));
    click(canvas, target);
    // Compared by identity: the click must select the same location object.
    await(() -> selectedObject(tree) == loc);
    assertEquals(loc.getPosition(), stored(Location.class, "district.projectName == :p && name == :n", "T6GS",
        loc.getName()).getPosition());
    close();
  }

  @Test
  @Order(11)
  void inTheTableLocationsAreCreatedRenamedAndGivenBaseLevelInfoTextSensitivityAndSortOrder() throws Exception {
    // The table rows are ordered by serial number so that rows 0, 1 and 2 are 7121, 7122 and 7123.
    SelectedDistrictTable table = openTable();
    edt(() -> selected().getSortBySerialNumberButton().doClick());
    // Part 1 is the location side. Typing on 7121's empty location side creates a location named
    // "Ost", and the second edit renames it.
    editRow(table, 0, 1, "Ost");
    editRow(table, 0, 1, "Ost 2");
    editRow(table, 1, 1, "West");
    // Part 0 is the logger side, so 7123 gets the info text Kappe and no location.
    editRow(table, 2, 0, "Kappe");
    // With correction 0, 7121 has 4 loud days out of 14 (orange) and 7122 has 7 (red). 7123 has no
    // location, so it is not listed.
    assertEquals("[Ost 2 20 7121 orange, West 20 7122 red]", stored("T6GTBez"));
    assertEquals("[7121 Ost 2 20, 7122 West 20, 7123 Kappe ]", table(table));
    // A right-button release on the table opens its popup.
    edt(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON3_MASK, 20, 20, 1,
        false, MouseEvent.BUTTON3)));
    JMenuItem eighty = find(shownPopup(), JMenuItem.class, i -> "80%".equals(i.getText()));
    edt(() -> {
      eighty.doClick();
      MenuSelectionManager.defaultManager().clearSelectedPath();
    });
    // At 80 %, 7121's days at 26 stop counting and it turns green, while 7122's days at 30 keep it
    // red.
    assertEquals("[Ost 2 20 7121 green, West 20 7122 red]", stored("T6GTBez"));
    edt(() -> selected().getSortByLeakeStateButton().doClick());
    // Red 7122, then green 7121, then 7123, which has no location.
    assertEquals("[7122, 7121, 7123]", serials(table));
    edt(() -> selected().getSortByRecivingDateButton().doClick());
    // Received 2, 1 and 0 days ago, the oldest first.
    assertEquals("[7121, 7123, 7122]", serials(table));
    edt(() -> selected().getSortByLocationNameButton().doClick());
    assertEquals("[7121, 7122, 7123]", serials(table));
    edt(() -> selected().getSortBySerialNumberButton().doClick());
    assertEquals("[7121, 7122, 7123]", serials(table));
    close();
    assertEquals("[7121 Ost 2 20, 7122 West 20, 7123 Kappe ]", table(openTable()));
    // The 80 % chosen above is stored as correction 8.
    assertEquals(8, stored(District.class, "name == :n", "T6GTBez").getEvaluationCorrection());
  }

  // ---------------------------------------------------------------- data

  private static District district(PersistenceManager pm, String project, String name, int w, int h) {
    // A rectangle inset 5 px from each edge of a w x h map.
    PolyInWork p = new PolyInWork();
    p.addPoint(5, 5);
    p.addPoint(w - 5, 5);
    p.addPoint(w - 5, h - 5);
    p.addPoint(5, h - 5);
    District d = new District(project, name, p, Color.magenta);
    pm.makePersistent(d);
    return d;
  }

  /** A 14-day logger read daysAgo days ago, base level 20, with the levels newest first. */
  private static void logger(PersistenceManager pm, District d, int serial, int daysAgo, int[] levels) {
    AcousticLogger logger = new AcousticLogger(serial, 14, true);
    logger.setBaseLevel(20);
    Calendar day = Calendar.getInstance();
    // The reception date is daysAgo days back from now.
    day.add(Calendar.DATE, -daysAgo);
    logger.setDateTimeReciver(day.getTime());
    pm.makePersistent(logger);
    day = Calendar.getInstance();
    // Values start at yesterday's midnight and go one day further back for each level, so
    // levels[0] is the newest.
    day.set(Calendar.HOUR_OF_DAY, 0);
    day.set(Calendar.MINUTE, 0);
    day.set(Calendar.SECOND, 0);
    day.set(Calendar.MILLISECOND, 0);
    for (int level : levels) {
      day.add(Calendar.DATE, -1);
      MeasuredValue value = new MeasuredValue(logger, day.getTime(), level, 1);
      pm.makePersistent(value);
      value.setDistrict(d);
    }
  }

  /** "name base serial colour" of the district's stored locations, by name, as a new manager reads them. */
  private static String stored(String district) {
    // A new manager reads what was committed, not objects held by the program's own manager.
    PersistenceManager pm = JDOHelper.getPersistenceManagerFactory(ProgramProperties.getInstance()).getPersistenceManager();
    List<String> result = new ArrayList<>();
    for (Object o : (Collection) pm.newQuery(Location.class, "district.name == :n").execute(district)) {
      Location l = (Location) o;
      Color c = l.getColor();
      // Any colour other than green, orange or red prints as null.
      String colour = Color.green.equals(c) ? "green" : Color.orange.equals(c) ? "orange" : Color.red.equals(c) ? "red" : null;
      // A location without a logger prints only its name, base level and null.
      result.add(l.getName() + " " + l.getBaseLevel() + " " + (l.hasAcousticLogger() ? l.getAcousticLogger().getSerialNumber()
          + " " + colour : null));
    }
    pm.close();
    // Sorted by text, so the result does not depend on the query's order.
    result.sort(null);
    return result.toString();
  }

  /** The first stored object of the query, as a new manager reads it. */
  private static <T> T stored(Class<T> type, String filter, Object... params) {
    PersistenceManager pm = JDOHelper.getPersistenceManagerFactory(ProgramProperties.getInstance()).getPersistenceManager();
    // The first result of the filter with its parameters. If nothing matches, iterator().next()
    // throws NoSuchElementException.
    return type.cast(((Collection) pm.newQuery(type, filter).executeWithArray(params)).iterator().next());
  }

  /** The distinct location names of the logger's stored values. */
  private static String valueLocations(int serial) {
    PersistenceManager pm = JDOHelper.getPersistenceManagerFactory(ProgramProperties.getInstance()).getPersistenceManager();
    List<String> names = new ArrayList<>();
    // Names are kept in the order first seen. A value without a location adds null once.
    for (Object o : (Collection) pm.newQuery(MeasuredValue.class, "log.serialNumber == :s").execute(serial)) {
      String name = ((MeasuredValue) o).hasLocation() ? ((MeasuredValue) o).getLocation().getName() : null;
      if (!names.contains(name)) {
        names.add(name);
      }
    }
    pm.close();
    return names.toString();
  }

  // ---------------------------------------------------------------- the user's hand

  /** Opens the JPG project and clicks its district; free loggers bring a question, answered no. */
  private static void selectJpgDistrict(boolean freeLoggers) throws Exception {
    open("T6GJ");
    JpgCanvas map = find(districtPanel(), JpgCanvas.class, c -> true);
    // The map is painted once before the click is sent.
    edt(() -> map.paintImmediately(map.getVisibleRect()));
    // Queued with later, since the click can open the question that answer waits for.
    later(() -> map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_MASK,
        map.getWidth() / 2, map.getHeight() / 2, 1, false, MouseEvent.BUTTON1)));
    if (freeLoggers) {
      answer("Nein");
    }
    await(() -> selected() instanceof GuiJpgSelectedDistrictPanel);
  }

  private static SelectedDistrictTable openTable() throws Exception {
    open("T6GT");
    JTable districts = find(districtPanel(), JTable.class, t -> true);
    // A double click at (20, 5) in the districts table.
    edt(() -> districts.dispatchEvent(new MouseEvent(districts, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_MASK, 20, 5,
        2, false, MouseEvent.BUTTON1)));
    // The table project opens the table variant of the selected-district panel.
    await(() -> selected() instanceof GuiTabelSelectedDistrictPanel);
    return find(selected(), SelectedDistrictTable.class, t -> true);
  }

  /** Opens the popup on the row and presses the item (also one of the sensitivity submenu). */
  private static void popup(DistrictTree2 tree, int row, String item) throws Exception {
    Rectangle r = tree.getRowBounds(row);
    // A right-button press with the popup-trigger flag set opens the tree's popup on that row.
    edt(() -> tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_MASK, r.x + 5,
        r.y + 5, 1, true, MouseEvent.BUTTON3)));
    JMenuItem found = find(shownPopup(), JMenuItem.class, i -> item.equals(i.getText()));
    // A disabled item fails the test instead of being clicked without effect.
    assertTrue(found.isEnabled(), item);
    edt(() -> {
      found.doClick();
      // Closes the popup and any open submenu so the next popup starts clean.
      MenuSelectionManager.defaultManager().clearSelectedPath();
    });
  }

  private static JPopupMenu shownPopup() throws Exception {
    // Searches the window that holds a visible popup.
    return find(window(w -> find(w, JPopupMenu.class, JPopupMenu::isVisible) != null), JPopupMenu.class,
        JPopupMenu::isVisible);
  }

  /** Double-clicks the row, types the text and presses Enter. */
  private static void edit(DistrictTree2 tree, int row, String text) throws Exception {
    Rectangle r = tree.getRowBounds(row);
    edt(() -> {
      tree.setSelectionRow(row);
      // A double click on the row starts the tree's editor, whose text field is then filled.
      tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, r.x + 30, r.y + 5, 2,
          false, MouseEvent.BUTTON1));
      JTextField field = find(tree, JTextField.class, f -> true);
      field.setText(text);
      // postActionEvent acts as Enter, and stopEditing then ends the edit.
      field.postActionEvent();
      tree.stopEditing();
    });
  }

  /** Double-clicks the logger (part 0) or location (part 1) side of the row, types, and leaves the row. */
  private static void editRow(SelectedDistrictTable table, int row, int part, String text) throws Exception {
    RowPanel panel = (RowPanel) table.getValueAt(row, 0);
    Rectangle r = table.getCellRect(row, 0, true);
    // x = 500 hits the location side of the row and x = 200 the logger side.
    int x = part == 1 ? 500 : 200;
    edt(() -> {
      table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, x, r.y + 10, 2, false,
          MouseEvent.BUTTON1));
      find(panel, JTextField.class, f -> f.isEditable()).setText(text);
      // Moves the mouse off the row, below row 0 or up to y = 10 for other rows, before the editor
      // is stopped.
      table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_MOVED, 0, 0, x, (row == 0 ? r.y + r.height + 10 : 10), 0,
          false));
      table.getCellEditor().stopCellEditing();
    });
  }

  /** A real drag with the mouse, from a point of one component to a point of another. */
  private static void drag(Component from, Point a, Component to, Point b) throws Exception {
    Robot robot = new Robot();
    // The pause after each Robot step gives the drag-and-drop support time to see the gesture.
    robot.setAutoDelay(25);
    Point start = screen(from, a);
    Point end = screen(to, b);
    robot.mouseMove(start.x, start.y);
    robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    // Twenty steps from start to end, so the mouse moves as a drag rather than jumping.
    for (int i = 1; i <= 20; i++) {
      robot.mouseMove(start.x + (end.x - start.x) * i / 20, start.y + (end.y - start.y) * i / 20);
    }
    robot.delay(300);
    robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    robot.waitForIdle();
    // Leaves time for the drop to be handled before the test reads the result.
    Thread.sleep(500);
  }

  private static void click(Component c, Point p) throws Exception {
    Robot robot = new Robot();
    Point s = screen(c, p);
    robot.mouseMove(s.x, s.y);
    robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    robot.waitForIdle();
  }

  private static Point screen(Component c, Point p) throws Exception {
    // A copy, so the caller's point keeps component coordinates.
    Point s = new Point(p);
    edt(() -> SwingUtilities.convertPointToScreen(s, c));
    return s;
  }

  /** The middle of a row's text. */
  private static Point row(JTree tree, int row) {
    Rectangle r = tree.getRowBounds(row);
    // 30 px in from the row's left edge, past the node icon, and halfway down.
    return new Point(r.x + 30, r.y + r.height / 2);
  }

  private static List<String> rows(JTree tree) {
    List<String> rows = new ArrayList<>();
    for (int i = 0; i < tree.getRowCount(); i++) {
      Object o = ((DefaultMutableTreeNode) tree.getPathForRow(i).getLastPathComponent()).getUserObject();
      // Logger rows read serial, two spaces and info text. Every other row reads its user object's
      // string.
      rows.add(o instanceof AcousticLogger ? ((AcousticLogger) o).getSerialNumber() + "  " + ((AcousticLogger) o).getInfoText()
          : String.valueOf(o));
    }
    return rows;
  }

  private static String serials(DistrictTree2 tree) {
    List<Integer> serials = new ArrayList<>();
    for (AcousticLogger logger : tree.getSortedAcousticLogger()) {
      serials.add(logger.getSerialNumber());
    }
    return serials.toString();
  }

  private static String serials(SelectedDistrictTable table) {
    List<Integer> serials = new ArrayList<>();
    for (int i = 0; i < table.getRowCount(); i++) {
      serials.add(((RowPanel) table.getValueAt(i, 0)).getSerialNumber());
    }
    return serials.toString();
  }

  private static String names(DistrictTree2 tree) {
    List<String> names = new ArrayList<>();
    for (String row : rows(tree)) {
      // Location rows are picked by the names these tests gave them.
      if (row.startsWith("Alt") || row.startsWith("Standort")) {
        names.add(row);
      }
    }
    return names.toString();
  }

  /** "serial location base" of each row, in the table's order. */
  private static String table(SelectedDistrictTable table) {
    List<String> rows = new ArrayList<>();
    for (int i = 0; i < table.getRowCount(); i++) {
      RowPanel p = (RowPanel) table.getValueAt(i, 0);
      // Rows with a blank location name show the logger's info text and a trailing space, and the
      // others show the location name and its base level.
      rows.add(p.getSerialNumber() + " " + (p.getLocationName().trim().isEmpty() ? p.getLoggerInfo() + " "
          : p.getLocationName() + " " + p.getLocationBaseLine()));
    }
    return rows.toString();
  }

  private static Object selectedObject(JTree tree) {
    TreePath path = tree.getSelectionPath();
    return path == null ? null : ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
  }

  private static GuiSelectedDistrictPanel selected() {
    Container c = GuiSelectedDistrict.getInstance().getContentPane();
    // Null until a panel is shown, so waits on it simply keep waiting.
    return c.getComponentCount() == 0 ? null : (GuiSelectedDistrictPanel) c.getComponent(0);
  }

  private static Container districtPanel() {
    return (Container) GuiDistrict.getInstance().getContentPane().getComponent(0);
  }

  private static void answer(String buttonText) throws Exception {
    // Waits for a dialog that has the button. The click is queued with later, and the method
    // returns once the dialog stops showing.
    JDialog dialog = (JDialog) window(w -> w instanceof JDialog && button(w, buttonText) != null);
    later(() -> button(dialog, buttonText).doClick());
    await(() -> !dialog.isShowing());
  }
}
