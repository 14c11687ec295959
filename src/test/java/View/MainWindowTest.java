/*
 * Drives the desktop program end to end through its menus, dialogs and canvases, and checks what
 * the screen shows, what is written to the properties and .fls files, and what is in the database.
 * The static setup runs once. It deletes the districts, locations, logger, values and folders that
 * earlier runs left under this test's names, and it writes a blank JPEG and a white SVG to a temp
 * folder for use as maps. All tests share the frame, the singletons and the open project, so each
 * test starts from the state the previous one left, and the order annotation fixes that sequence.
 * The helpers at the end press menu items, answer modal dialogs from a later event-thread turn and
 * build mouse clicks by hand.
 */
package View;

import static View.GpsUi.load;
import static View.UiSteps.await;
import static View.UiSteps.button;
import static View.UiSteps.chooseFile;
import static View.UiSteps.close;
import static View.UiSteps.edt;
import static View.UiSteps.find;
import static View.UiSteps.later;
import static View.UiSteps.menu;
import static View.UiSteps.open;
import static View.UiSteps.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Model.AcousticLogger;
import Model.CreateDB.TestDatabase;
import Model.CreateProject.CheckProjectExists;
import Model.CreateProject.CreateNewProject;
import Model.District;
import Model.DistrictList;
import Model.JPG.JpgCanvas;
import Model.Location;
import Model.MeasuredValue;
import Model.Properties.ProgramProperties;
import Model.SVG.SvgCanvas;

import View.GuiCreateProject.ExtensionFileFilter;
import View.GuiCreateProject.GuiCreateProject;
import View.GuiProjekt.District.GuiDistrictPanel;
import View.GuiProjekt.District.GuiJPGDistrictPanel;
import View.GuiProjekt.District.GuiSvgDistrictPanel;
import View.GuiProjekt.District.GuiTablePanel;
import View.GuiProjekt.SelectetDistrict.DisTable.SelectedDistrictTable;
import View.GuiProjekt.SelectetDistrict.GuiTabelSelectedDistrictPanel;
import View.GuiProjekt.StatusBar;
import View.Run.Main;
import View.Utilities.JAzLoggerChart;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Collection;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.jdo.PersistenceManager;
import javax.jdo.Query;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;

/**
 * The main window's jobs as a user runs them from View.Run.Main, one JVM, in order: start,
 * language, workspace, new projects, districts, the refusal of a name, selection with chart and
 * value list, close and delete. Own data: projects T5J, T5S, T5T, logger 6101.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
@Timeout(90)
class MainWindowTest {
  /**
   * The setup and the final test both loop over these names, first to clear leftovers and then to
   * delete the projects.
   */
  private static final String[] PROJECTS = {"T5J", "T5S", "T5T"};
  /**
   * work is the program's working directory. jpg and svg are the maps made in setup, which the
   * wizard, CreateNewProject and the file chooser all use.
   */
  private static File work, jpg, svg;
  /**
   * Set by the first test and read again by the last one to check that the title returns to its
   * base text.
   */
  private static GuiDesktopFrame frame;

  @BeforeAll
  static void ownDataAndMaps() throws Exception {
    // Runs before any persistence manager is fetched below.
    TestDatabase.ensure();
    work = new File(ProgramProperties.getInstance().getWorkingDirectory());
    PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
    // Every deletion below happens in this one transaction, which is committed after the loop.
    pm.currentTransaction().begin();
    // The measured values of logger 6101 are deleted first, ahead of the logger they refer to,
    // which is removed at the end of the transaction.
    Query values = pm.newQuery(MeasuredValue.class, "log.serialNumber == 6101");
    pm.deletePersistentAll((Collection) values.execute());
    for (String project : PROJECTS) {
      Query q = pm.newQuery(District.class, "projectName == p");
      q.declareParameters("String p");
      // For each district of the project, its locations and its logger are deleted before the
      // district itself.
      for (Object d : (Collection) q.execute(project)) {
        pm.deletePersistent(((District) d).getLocations());
        pm.deletePersistent(((District) d).getAcousticsLogger());
        pm.deletePersistent(d);
      }
      // listFiles returns null when the folder does not exist, and the loop condition allows for
      // that. File.delete removes only an empty directory, so the files go first.
      File[] old = new File(work, project).listFiles();
      for (int i = 0; old != null && i < old.length; i++) {
        old[i].delete();
      }
      new File(work, project).delete();
    }
    // Logger 6101 is deleted last, after the values and districts that point to it.
    pm.deletePersistentAll((Collection) pm.newQuery(AcousticLogger.class, "serialNumber == 6101").execute());
    pm.currentTransaction().commit();
    // The maps sit outside the working directory, so the tests can check that creating a project
    // copies them into the project folder.
    File maps = Files.createTempDirectory("t5maps").toFile();
    jpg = new File(maps, "t5map.jpg");
    // A 300 by 200 image with all pixels zero. The clicks the tests send (x 60 to 160, y 40 to
    // 140) all fall inside it.
    ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
    svg = new File(maps, "t5map.svg");
    // Same size as the JPEG, so the same click points work on the SVG canvas.
    Files.writeString(svg.toPath(), "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"300\" height=\"200\""
        + " viewBox=\"0 0 300 200\"><rect width=\"300\" height=\"200\" fill=\"white\"/></svg>");
  }

  @Test
  @Order(1)
  void startShowsTheSplashThenTheDesktopWithMenusFiveFramesAndTheKeptSettings() throws Exception {
    // Both values are set before main runs, so the first start shows the English labels and layout
    // 1 that the asserts below expect.
    ProgramProperties.getInstance().setProperty("Language", "1");
    ProgramProperties.getInstance().setProperty("WorkspaceView", "1");
    Main.main(new String[0]);
    // The splash is the Main window itself. The await below checks that it has been disposed once
    // the desktop shows.
    Window splash = window(w -> w instanceof Main);
    frame = GuiDesktopFrame.getInstance();
    await(() -> frame.isShowing() && !splash.isDisplayable());
    assertEquals("AZA 100 - Version 1.0.5.30", frame.getTitle());
    assertEquals("File Settings Tools", menu(0).getText() + " " + menu(1).getText() + " " + menu(2).getText());
    assertEquals(5, ((JDesktopPane) frame.getContentPane()).getAllFrames().length);
    assertEquals("Districts", GuiDistrict.getInstance().getTitle());
    // Layout 1 hides the detail frame. The next-but-one test shows that layout 0 makes it visible.
    assertFalse(GuiDetail.getInstance().isVisible());
  }

  @Test
  @Order(2)
  void languageSwitchRenamesMenusAndFramesAndIsKept() throws Exception {
    // The first item under Settings is the language submenu. The asserts show that item 0 gives
    // German and item 1 gives English, and each choice is stored as Language.
    JMenu language = (JMenu) menu(1).getItem(0);
    edt(() -> language.getItem(0).doClick());
    assertEquals("Datei", menu(0).getText());
    assertEquals("Ausgewählter Bezirk", GuiSelectedDistrict.getInstance().getTitle());
    assertEquals("0", ProgramProperties.getInstance().getProperty("Language"));
    edt(() -> language.getItem(1).doClick());
    assertEquals("Chart", GuiChart.getInstance().getTitle());
    assertEquals("1", ProgramProperties.getInstance().getProperty("Language"));
    // The third language item is disabled even while English is active.
    assertFalse(language.getItem(2).isEnabled());
    // The test ends with German active because the helpers find buttons by German text such as
    // "Weiter >", "Ja" and "Fertigstellen".
    edt(() -> language.getItem(0).doClick());
  }

  @Test
  @Order(3)
  void workspaceLayoutsRearrangeTheFramesAndAreSaved() throws Exception {
    // The second item under Settings is the workspace submenu.
    JMenu workspace = (JMenu) menu(1).getItem(1);
    // The value list bounds under layout 1 are kept so they can be compared after switching back.
    Rectangle view2 = GuiValueList.getInstance().getBounds();
    edt(() -> workspace.getItem(0).doClick());
    assertTrue(GuiDetail.getInstance().isVisible());
    assertNotEquals(view2, GuiValueList.getInstance().getBounds());
    // Read from the file on disk, which shows the choice is saved as soon as it is made and not
    // only held in memory.
    assertEquals("0", load(new File(work, "AZA100.properties")).getProperty("WorkspaceView"));
    edt(() -> workspace.getItem(1).doClick());
    assertEquals(view2, GuiValueList.getInstance().getBounds());
    assertEquals("1", load(new File(work, "AZA100.properties")).getProperty("WorkspaceView"));
    // The test ends in layout 0, with the detail frame shown, for the tests that follow.
    edt(() -> workspace.getItem(0).doClick());
  }

  @Test
  @Order(4)
  void newProjectsOfTheThreeKindsGetTheirFolderMapCopyAndPanel() throws Exception {
    // The wizard helper presses Fertigstellen on a later event-thread turn, so the project exists
    // only after the wizard has gone away.
    GuiCreateProject wizard = wizard("T5J", "JPG", jpg.getPath());
    await(() -> !wizard.isDisplayable());
    File folder = new File(work, "T5J");
    assertTrue(panel() instanceof GuiJPGDistrictPanel);
    assertTrue(new File(folder, "t5map.jpg").isFile());
    Properties fls = load(new File(folder, "T5J.fls"));
    // The wizard helper picks "14 / 7 Tage-Version", which is saved as FOURTEEN_DAY_VERSION.
    // Pojectpath holds the project folder and PojectPic holds only the name of the copied map.
    assertEquals(folder.getPath() + " t5map.jpg MAP_VIEWING FOURTEEN_DAY_VERSION", fls.getProperty("Pojectpath") + " "
        + fls.getProperty("PojectPic") + " " + fls.getProperty("DistrictViewing") + " " + fls.getProperty("ProjectDayVersion"));
    assertEquals(new File(folder, "T5J.fls").getPath(), ProgramProperties.getInstance().getProperty("Currentprojectpath"));
    close();
    // T5S and T5T are created by calling CreateNewProject directly on the event thread instead of
    // going through the wizard. Its run has finished when edt returns, so the panel can be checked
    // straight away.
    edt(() -> new CreateNewProject(svg.getPath(), "T5S", new ExtensionFileFilter("svg", "SVG Images"), "ONE_DAY_VERSION").run());
    assertTrue(panel() instanceof GuiSvgDistrictPanel);
    assertTrue(new File(work, "T5S/t5map.svg").isFile());
    close();
    // With a null map the project gets a table panel, and its .fls stores a placeholder picture
    // name and TABLE_VIEWING.
    edt(() -> new CreateNewProject(null, "T5T", new ExtensionFileFilter("jpg", "JPG Images"), "TWENTYONE_DAY_VERSION").run());
    assertTrue(panel() instanceof GuiTablePanel);
    assertEquals("----none----.jpg TABLE_VIEWING", load(new File(work, "T5T/T5T.fls")).getProperty("PojectPic") + " "
        + load(new File(work, "T5T/T5T.fls")).getProperty("DistrictViewing"));
  }

  @Test
  @Order(5)
  void districtsAddedInTheTableOrDrawnOnTheJpgMapAreSavedAndBackAfterCloseAndOpen() throws Exception {
    // T5T is still open from the previous test and shows the table panel.
    GuiTablePanel table = (GuiTablePanel) panel();
    // Turns on create mode. The second press further down turns it off.
    edt(() -> table.getCreateDistrict().doClick());
    JTable rows = find(table, JTable.class, t -> true);
    // A right click on the first row in create mode opens a modal naming dialog. The click is sent
    // with later because invokeAndWait would block until that dialog closed.
    later(() -> rows.dispatchEvent(click(rows, 20, 5, 1, MouseEvent.BUTTON3)));
    answer("OK", d -> find(d, JTextField.class, t -> true).setText("T5TBez"));
    await(() -> DistrictList.getInstance().existDistrictName("T5TBez"));
    edt(() -> table.getCreateDistrict().doClick());
    // Item 3 switches to the map view. For a project without a map it first asks for confirmation,
    // then shows a loader dialog whose "..." button opens the file chooser. The loader's OK copies
    // the map into the project folder.
    later(() -> toolbarButton(table, 3).doClick());
    answer("Ja", null);
    JDialog loader = (JDialog) window(w -> w instanceof JDialog && button(w, "...") != null);
    later(() -> button(loader, "...").doClick());
    chooseFile(jpg);
    answer("OK", null);
    await(() -> panel() instanceof GuiJPGDistrictPanel);
    assertEquals("t5map.jpg", load(new File(work, "T5T/T5T.fls")).getProperty("PojectPic"));
    assertTrue(new File(work, "T5T/t5map.jpg").isFile());

    close();
    open("T5J");
    GuiDistrictPanel map = panel();
    JpgCanvas canvas = find(map, JpgCanvas.class, c -> true);
    // Forces a paint of the canvas on the event thread before any clicks are sent to it.
    edt(() -> canvas.paintImmediately(canvas.getVisibleRect()));
    draw(map, canvas, "T5JBez");
    // One zoom-in step shows "Zoom: 120". The following mouse move should change the coordinate
    // label away from its zero text.
    edt(() -> map.getZoomButtonIn().doClick());
    edt(() -> canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_MOVED, 0, 0, 90, 90, 0, false)));
    assertEquals("Zoom: 120", label(map, "Zoom").getText());
    assertNotEquals("X: 0  Y: 0", label(map, "X:").getText());
    // Item 4 switches to the table view and saves TABLE_VIEWING. Item 3 switches back before
    // closing, so reopening the project must show the JPG panel again.
    edt(() -> toolbarButton(map, 4).doClick());
    assertTrue(panel() instanceof GuiTablePanel);
    assertEquals("TABLE_VIEWING", load(new File(work, "T5J/T5J.fls")).getProperty("DistrictViewing"));
    edt(() -> toolbarButton(panel(), 3).doClick());
    close();
    // Closing empties the district list, so after reopening, the district must come back from
    // storage.
    assertTrue(DistrictList.getInstance().isEmpty());
    open("T5J");
    assertTrue(panel() instanceof GuiJPGDistrictPanel);
    assertTrue(DistrictList.getInstance().existDistrictName("T5JBez"));
    // T5J now has a district, and the refusal test relies on that.
    assertTrue(new CheckProjectExists("T5J").isExistFlag());
  }

  @Test
  @Order(6)
  void aDistrictDrawnOnTheSvgMapIsSavedAndBackAfterCloseAndOpen() throws Exception {
    // Closes T5J, which the previous test left open.
    close();
    open("T5S");
    GuiDistrictPanel map = panel();
    SvgCanvas canvas = find(map, SvgCanvas.class, c -> true);
    // Clicks are sent only once the SVG canvas has an update manager running.
    await(() -> canvas.getUpdateManager() != null && canvas.getUpdateManager().isRunning());
    draw(map, canvas, "T5SBez");
    close();
    open("T5S");
    assertTrue(DistrictList.getInstance().existDistrictName("T5SBez"));
    assertTrue(new CheckProjectExists("T5S").isExistFlag());
  }

  @Test
  @Order(7)
  void aNewProjectUnderTheNameOfOneWithDistrictsIsRefused() throws Exception {
    close();
    // Tries to create a project under the name T5J, whose project already holds a district.
    GuiCreateProject wizard = wizard("T5J", "SVG", svg.getPath());
    // The refusal comes as a dialog titled "Projekt anlegen", and the wizard stays open behind it.
    JDialog refusal = answer("OK", null);
    assertEquals("Projekt anlegen", refusal.getTitle());
    assertTrue(wizard.isShowing());
    // The existing project keeps its JPG map, and after Abbrechen no SVG has been copied into its
    // folder.
    assertEquals("t5map.jpg", load(new File(work, "T5J/T5J.fls")).getProperty("PojectPic"));
    edt(() -> button(wizard, "Abbrechen").doClick());
    assertFalse(new File(work, "T5J/t5map.svg").exists());
  }

  @Test
  @Order(8)
  void aSelectedDistrictShowsItsLoggersAndTheChartAndValueListFollowTheLogger() throws Exception {
    // Reopens T5J, which loads T5JBez as drawn in the district test.
    open("T5J");
    District district = DistrictList.getInstance().getDistrictByName("T5JBez");
    PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
    // In one transaction, adds logger 6101 at a new location in T5JBez, plus five measured values
    // for it.
    pm.currentTransaction().begin();
    AcousticLogger logger = new AcousticLogger(6101, 14, true);
    pm.makePersistent(logger);
    Location place = new Location("T5JOrt", district, Color.blue);
    pm.makePersistent(place);
    district.getLocations().put("T5JOrt", place);
    place.setAcousticLogger(logger);
    Calendar day = Calendar.getInstance();
    // Each pass moves the date back one day, so the values cover yesterday through five days ago,
    // with 30 to 34 as the third argument.
    for (int i = 0; i < 5; i++) {
      day.add(Calendar.DAY_OF_MONTH, -1);
      MeasuredValue value = new MeasuredValue(logger, day.getTime(), 30 + i, 0);
      pm.makePersistent(value);
      value.setDistrict(district);
    }
    pm.currentTransaction().commit();
    JpgCanvas canvas = find(panel(), JpgCanvas.class, c -> true);
    edt(() -> canvas.paintImmediately(canvas.getVisibleRect()));
    // Point (110, 80) lies inside the triangle (60,40), (160,40), (160,140). It is below the top
    // edge at y 40, left of the side at x 160, and above the diagonal y = x - 20, which is 90 at x
    // 110. So the click selects T5JBez.
    edt(() -> canvas.dispatchEvent(click(canvas, 110, 80, 1, MouseEvent.BUTTON1)));
    Component selected = GuiSelectedDistrict.getInstance().getContentPane().getComponent(0);
    assertTrue(selected instanceof GuiTabelSelectedDistrictPanel);
    SelectedDistrictTable loggers = find((Container) selected, SelectedDistrictTable.class, t -> true);
    // Selecting the logger's row fills the value list with the five values and puts a chart in the
    // chart frame.
    edt(() -> loggers.setRowSelectionInterval(0, 0));
    assertEquals(6101, loggers.getAcouisticLoggerForSelectedRow().getSerialNumber());
    assertEquals(5, find(GuiValueList.getInstance(), JTable.class, t -> true).getRowCount());
    assertTrue(find(GuiChart.getInstance(), JAzLoggerChart.class, c -> true) != null);
  }

  @Test
  @Order(9)
  void closeEmptiesTheWorkspaceAndDeleteRemovesTheProjectAfterConfirmation() throws Exception {
    // Closing T5J, left open by the previous test, empties the selected-district frame and resets
    // the title.
    close();
    assertEquals(0, GuiSelectedDistrict.getInstance().getContentPane().getComponentCount());
    assertEquals("AZA 100 - Version 1.0.5.30", frame.getTitle());
    for (String project : PROJECTS) {
      open(project);
      // Item 4 under Datei deletes the project after a confirmation. Answering Nein keeps the
      // folder, answering Ja removes it, and afterwards the item is disabled.
      later(() -> menu(0).getItem(4).doClick());
      answer("Nein", null);
      assertTrue(new File(work, project).isDirectory());
      later(() -> menu(0).getItem(4).doClick());
      answer("Ja", null);
      await(() -> !new File(work, project).exists());
      assertFalse(new CheckProjectExists(project).isExistFlag());
      assertFalse(menu(0).getItem(4).isEnabled());
      close();
    }
    // The district's locations went with it, so its logger can be deleted.
    PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
    assertTrue(((Collection) pm.newQuery(Location.class, "acousticLogger.serialNumber == 6101").execute()).isEmpty());
    pm.currentTransaction().begin();
    // The values go first, then logger 6101 that they refer to, so no rows of this test remain.
    pm.deletePersistentAll((Collection) pm.newQuery(MeasuredValue.class, "log.serialNumber == 6101").execute());
    pm.deletePersistentAll((Collection) pm.newQuery(AcousticLogger.class, "serialNumber == 6101").execute());
    pm.currentTransaction().commit();
  }

  // ---------------------------------------------------------------- the user's hand

  private static GuiCreateProject wizard(String name, String kind, String map) throws Exception {
    // Datei item 0 opens the modal wizard. It is clicked with later so this thread can go on to
    // wait for the wizard window.
    later(() -> menu(0).getItem(0).doClick());
    GuiCreateProject wizard = (GuiCreateProject) window(w -> w instanceof GuiCreateProject);
    // Fills every page in one event-thread step. The map path goes into the disabled text field,
    // which only the code can set.
    edt(() -> {
      find(wizard, JTextField.class, t -> t.isEnabled()).setText(name);
      button(wizard, "Weiter >").doClick();
      button(wizard, kind).doClick();
      button(wizard, "Weiter >").doClick();
      button(wizard, "14 / 7 Tage-Version").doClick();
      button(wizard, "Weiter >").doClick();
      find(wizard, JTextField.class, t -> !t.isEnabled()).setText(map);
    });
    // Pressed with later because a refusal can open a modal dialog, as in the name-refusal test,
    // and that would block invokeAndWait.
    later(() -> button(wizard, "Fertigstellen").doClick());
    return wizard;
  }

  /** Draws a triangle in create mode, closes it with the right button and names it. */
  private static void draw(GuiDistrictPanel map, Component canvas, String name) throws Exception {
    // The three left clicks in create mode set the triangle's corners.
    edt(() -> {
      map.getCreateDistrict().doClick();
      canvas.dispatchEvent(click(canvas, 60, 40, 1, MouseEvent.BUTTON1));
      canvas.dispatchEvent(click(canvas, 160, 40, 1, MouseEvent.BUTTON1));
      canvas.dispatchEvent(click(canvas, 160, 140, 1, MouseEvent.BUTTON1));
    });
    // The right click on the last corner closes the shape and opens a modal naming dialog, so it
    // is sent with later.
    later(() -> canvas.dispatchEvent(click(canvas, 160, 140, 1, MouseEvent.BUTTON3)));
    answer("OK", d -> find(d, JComboBox.class, b -> true).setSelectedItem(name));
    await(() -> DistrictList.getInstance().existDistrictName(name));
    // Turns create mode off again.
    edt(() -> map.getCreateDistrict().doClick());
  }

  /** Waits for a dialog with the button, fills it and presses the button. */
  private static JDialog answer(String buttonText, java.util.function.Consumer<JDialog> fill) throws Exception {
    // Waits for a showing dialog whose button is present and enabled. The fill runs on the event
    // thread, the press is sent later so a modal that follows cannot block it, and the method
    // returns once the dialog is hidden.
    JDialog dialog = (JDialog) window(w -> w instanceof JDialog && button(w, buttonText) != null
        && button(w, buttonText).isEnabled());
    edt(() -> {
      if (fill != null) {
        fill.accept(dialog);
      }
    });
    later(() -> button(dialog, buttonText).doClick());
    await(() -> !dialog.isShowing());
    return dialog;
  }

  private static MouseEvent click(Component c, int x, int y, int count, int button) {
    // Any button other than BUTTON1 gets the right-button mask, so callers pass only BUTTON1 or
    // BUTTON3.
    int mask = button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_MASK : InputEvent.BUTTON3_MASK;
    return new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), mask, x, y, count, false, button);
  }

  private static GuiDistrictPanel panel() {
    Container c = GuiDistrict.getInstance().getContentPane();
    // Returns null when the Districts frame holds no panel, which is the case after a close.
    return c.getComponentCount() == 0 ? null : (GuiDistrictPanel) c.getComponent(0);
  }

  /** The n-th item of the district toolbar (0, 1 zoom, 3 map, 4 table). */
  private static AbstractButton toolbarButton(GuiDistrictPanel p, int n) {
    // getComponentAtIndex counts every child of the toolbar, separators included.
    return (AbstractButton) find(p, JToolBar.class, t -> true).getComponentAtIndex(n);
  }

  private static JLabel label(GuiDistrictPanel p, String start) {
    // Searches only inside the status bar, matching the label whose text starts with the prefix,
    // such as "Zoom" or "X:".
    return find(find(p, StatusBar.class, s -> true), JLabel.class, l -> l.getText() != null && l.getText().startsWith(start));
  }
}
