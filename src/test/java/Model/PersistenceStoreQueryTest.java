package Model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Model.CreateDB.TestDatabase;
import Model.CreateProject.CheckProjectExists;
import Model.Project.CalculateLocationState;
import Model.Properties.ProgramProperties;
import Model.SVG.PolyInWork;
import Model.com.Az.LoggerReader;

import java.awt.Color;
import java.awt.Point;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import javax.jdo.JDOHelper;
import javax.jdo.PersistenceManager;
import javax.jdo.Query;

import kodo.util.DataStoreException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The persistent model on MariaDB through ProgramProperties' manager (the Kodo stand-in on
 * DataNucleus): a district with locations, loggers of all day versions and their values are stored
 * and found again in a fresh manager by the program's own lookups. Own data: project T34Persist,
 * loggers 5001 (1-, 14- and 21-day) and 5002 (1-day).
 */
class PersistenceStoreQueryTest {
  private static final String PROJECT = "T34Persist";
  private static final int SERIAL = 5001;
  private static final int[] DAY_VERSIONS = {1, 14, 21};

  @BeforeAll
  static void store() throws Exception {
    TestDatabase.ensure();
    PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
    deleteOwnData(pm);
    PolyInWork outline = new PolyInWork();
    outline.addPoint(10, 20);
    outline.addPoint(30, 40);
    outline.addPoint(50, 10);
    District district = new District(PROJECT, "T34Bezirk", outline, Color.CYAN);
    HashMap<Integer, AcousticLogger> loggers = new HashMap<>();
    for (int dayVersion : DAY_VERSIONS) {
      loggers.put(dayVersion, new AcousticLogger(SERIAL, dayVersion, true));
    }
    Location location14 = new Location("Standort 1", district, Color.BLUE);
    location14.setAcousticLogger(loggers.get(14));
    location14.setPosition(new Point(3, 4));
    // A district holds loggers of one day version (its map is keyed by the raw serial number).
    AcousticLogger oneDay = new AcousticLogger(SERIAL + 1, 1, true);
    Location location1 = new Location("Standort 2", district, Color.BLUE);
    location1.setAcousticLogger(oneDay);
    district.getLocations().put(location14.getName(), location14);
    district.getLocations().put(location1.getName(), location1);
    pm.currentTransaction().begin();
    pm.makePersistent(district);
    // 14-day logger: levels 1..14 on the 14 newest days, 99 on an older day (not counted).
    for (int i = 0; i < 15; i++) {
      storeValue(pm, loggers.get(14), day(20 - i), i < 14 ? 14 - i : 99, district, location14);
    }
    // 1-day logger: a quiet newest day, a loud older one.
    storeValue(pm, oneDay, day(20), 5, district, location1);
    storeValue(pm, oneDay, day(19), 50, district, location1);
    pm.makePersistent(loggers.get(1));
    pm.makePersistent(loggers.get(21));
    pm.currentTransaction().commit();
    pm.close();
  }

  @AfterAll
  static void cleanUp() {
    deleteOwnData(ProgramProperties.getInstance().getPersistenceManager());
  }

  private static void storeValue(PersistenceManager pm, AcousticLogger logger, Date day, int level,
      District district, Location location) {
    MeasuredValue value = new MeasuredValue(logger, day, level, 0);
    value.setDistrict(district);
    value.setLocation(location);
    pm.makePersistent(value);
  }

  /** Noon of the given day of March 2024. */
  private static Date day(int dayOfMonth) {
    return new GregorianCalendar(2024, 2, dayOfMonth, 12, 0).getTime();
  }

  /** A fresh manager, as ProgramProperties hands one out after the last one closed. */
  private static PersistenceManager freshManager() {
    ProgramProperties.getInstance().getPersistenceManager().close();
    return ProgramProperties.getInstance().getPersistenceManager();
  }

  private static District storedDistrict(PersistenceManager pm) {
    Query query = pm.newQuery(District.class, "projectName == :p");
    Collection result = (Collection) query.execute(PROJECT);
    assertEquals(1, result.size());
    return (District) result.iterator().next();
  }

  /** Deletes what this test stored (also what an aborted earlier run left). */
  private static void deleteOwnData(PersistenceManager pm) {
    pm.currentTransaction().begin();
    for (Object d : (Collection) pm.newQuery(District.class, "projectName == :p").execute(PROJECT)) {
      pm.deletePersistent(((District) d).getLocations());
      pm.deletePersistent(((District) d).getAcousticsLogger());
      pm.deletePersistent(d);
    }
    Query query = pm.newQuery(AcousticLogger.class, "(dayVersion == 14 && serialNumber == :s) || (dayVersion == 21"
        + " && serialNumber == :s + 40000) || (dayVersion == 1 && serialNumber >= :s + 10000 && serialNumber <= :s + 10001)");
    for (Object logger : (Collection) query.execute(SERIAL)) {
      pm.deletePersistentAll((Collection) pm.newQuery(MeasuredValue.class, "log == :l").execute(logger));
      pm.deletePersistentAll((Collection) pm.newQuery(Location.class, "acousticLogger == :l").execute(logger));
      DistrictMap districts = ((AcousticLogger) logger).getDistricts();
      pm.deletePersistent(logger);
      pm.deletePersistent(districts);
    }
    pm.currentTransaction().commit();
  }

  @Test
  void findsStoredDataAgainThroughTheProgramsQueries() {
    PersistenceManager pm = freshManager();
    // CheckProjectExists runs LoadProject's "projectName == name".
    assertTrue(new CheckProjectExists(PROJECT).isExistFlag());
    assertFalse(new CheckProjectExists(PROJECT + "Nix").isExistFlag());

    District district = storedDistrict(pm);
    assertEquals("T34Bezirk:" + PROJECT, district.toString());
    assertEquals(Color.CYAN, district.getColor());
    assertEquals("10,20 30,40 50,10", district.getPolygonPoints());
    Location location = district.getLocations().get("Standort 1");
    assertEquals(new Point(3, 4), location.getPosition());
    AcousticLogger logger = location.getAcousticLogger();
    assertEquals(SERIAL, logger.getSerialNumber());
    assertTrue(logger.hasLocation(district));
    assertSame(location, logger.getLocation(district));
    // setDistrict joined logger and district both ways.
    assertSame(logger, district.getAcousticsLogger().get(Integer.valueOf(SERIAL)));
    assertSame(district, logger.getDistricts().get("T34Bezirk"));
    assertArrayEquals(new String[] {"T34Bezirk"}, logger.getAssignedDistricts());

    MeasuredValuesMap values = logger.getMeasuredValuesMap(district, 14);
    assertEquals(15, values.size());
    MeasuredValue newest = values.get("20.03.2024");
    assertEquals("20.03.2024", newest.getSelectionDayString());
    assertEquals(14, newest.getLevel());
    assertSame(location, newest.getLocation());

    // Trash.clearTrash's lookup of a district's values (clearTrash itself empties the shared trash).
    Query query = pm.newQuery(MeasuredValue.class, "district == :dis");
    assertEquals(17, ((Collection) query.execute(district)).size());
  }

  @Test
  void loggerReaderFindsStoredLoggersBySerialAndDayVersion() throws Exception {
    // LoggerReader's merge looks each read logger up by "serialNumber == :ser1 && dayVersion ==
    // :dayver1" with the day version's serial offset; found ones are updated, not stored again.
    AcousticLogger[] read = new AcousticLogger[DAY_VERSIONS.length];
    for (int i = 0; i < read.length; i++) {
      read[i] = new AcousticLogger(SERIAL, DAY_VERSIONS[i], true);
      read[i].setBaseLevel(30 + i);
    }
    Method merge = LoggerReader.class.getDeclaredMethod("makeReadedLoggerPersistent", AcousticLogger[].class);
    merge.setAccessible(true);
    merge.invoke(new LoggerReader(null, "FOURTEEN_DAY_VERSION"), (Object) read);

    PersistenceManager pm = freshManager();
    int[] offsets = {10000, 0, 40000};
    for (int i = 0; i < read.length; i++) {
      Query query = pm.newQuery(AcousticLogger.class, "serialNumber == :s && dayVersion == :d");
      Collection found = (Collection) query.execute(SERIAL + offsets[i], DAY_VERSIONS[i]);
      assertEquals(1, found.size());
      AcousticLogger logger = (AcousticLogger) found.iterator().next();
      assertEquals(SERIAL, logger.getSerialNumber());
      assertEquals(30 + i, logger.getBaseLevel());
    }
  }

  @Test
  void leakColoursOnTheirBoundaries() {
    PersistenceManager pm = freshManager();
    District district = storedDistrict(pm);
    Location location14 = district.getLocations().get("Standort 1");
    CalculateLocationState state = new CalculateLocationState();
    // Levels 1..14 on the newest 14 days (the older 99 is not counted); loud: above base + correction.
    assertEquals(Color.GREEN, state.calculateState(location14, 14, 0, 14));
    assertEquals(Color.GREEN, state.calculateState(location14, 10, 4, 14));
    assertEquals(Color.ORANGE, state.calculateState(location14, 10, 3, 14));
    assertEquals(Color.ORANGE, state.calculateState(location14, 8, 0, 14));
    assertEquals(Color.RED, state.calculateState(location14, 7, 0, 14));
    assertEquals(Color.BLUE, state.calculateState(location14, 0, 0, 14));
    // A 1-day logger counts its newest day only.
    Location location1 = district.getLocations().get("Standort 2");
    assertEquals(Color.GREEN, state.calculateState(location1, 5, 0, 1));
    assertEquals(Color.RED, state.calculateState(location1, 4, 0, 1));
    assertEquals(Color.BLUE, state.calculateState(new Location("Standort 3", district, Color.RED), 5, 0, 1));
    // The receiver's records: the logger's leak flags count without a base level.
    assertEquals(1, state.calculateLeakState(new int[4], new int[] {1, 0, 0, 0}, 0, 0, 0));
    assertEquals(2, state.calculateLeakState(new int[4], new int[] {1, 1, 0, 0}, 0, 0, 0));
  }

  @Test
  void checkProjectExistsReportsAFailingStoreAsDataStoreException() {
    ProgramProperties properties = ProgramProperties.getInstance();
    PersistenceManager good = properties.getPersistenceManager();
    java.util.Properties settings = new java.util.Properties();
    settings.putAll(properties);
    settings.setProperty("javax.jdo.option.ConnectionURL", "jdbc:mysql://localhost/t34_no_such_database");
    properties.setPersistenceManager(JDOHelper.getPersistenceManagerFactory(settings).getPersistenceManager());
    try {
      assertThrows(DataStoreException.class, () -> new CheckProjectExists(PROJECT));
    } finally {
      properties.setPersistenceManager(good);
    }
  }
}
