package Model.CreateDB;

import java.io.File;

/**
 * Makes database aza100, its user and the tables as the database-setup job does (as root with an
 * empty password, MariaDB on localhost), so every database test starts from the program's own schema.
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
}
