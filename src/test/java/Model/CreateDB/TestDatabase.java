package Model.CreateDB;

import Model.District;
import Model.MeasuredValue;
import Model.Properties.ProgramProperties;

import java.io.File;
import java.util.Collection;

import javax.jdo.PersistenceManager;

/**
 * Makes database aza100, its user and the tables as the database-setup job does (as root with an
 * empty password, MariaDB on localhost), so every database test starts from the program's own schema;
 * deletes what a test stored before.
 */
public class TestDatabase {
  private static boolean done;

  public static synchronized void ensure() throws Exception {
    if (!done) {
      CreateDatabases create = new CreateDatabases();
      File sql = new File(TestDatabase.class.getResource("/Model/CreateDB/aza100.sql").toURI());
      create.setupDB(sql, "root", "", "mysql");
      create.createTables();
      done = true;
    }
  }

  /** Deletes the project's districts with their maps and locations, and the loggers' values. */
  public static void deleteOwnData(String project, int... serials) {
    PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
    pm.currentTransaction().begin();
    for (int serial : serials) {
      pm.newQuery(MeasuredValue.class, "log.serialNumber == :s").deletePersistentAll(serial);
    }
    for (Object o : (Collection) pm.newQuery(District.class, "projectName == :p").execute(project)) {
      District d = (District) o;
      pm.deletePersistentAll(d.getLocations().values());
      pm.deletePersistent(d.getLocations());
      pm.deletePersistent(d.getAcousticsLogger());
      pm.deletePersistent(d);
    }
    pm.currentTransaction().commit();
  }
}
