/*
 * Reads the database layout as root through information_schema: schema() turns the columns and the
 * program user's grants into one text, and tables() turns the table names into one sorted line.
 * The first test runs setupDB and createTables again on the shared aza100 and expects that text
 * unchanged. The second test points the program's connection properties at a fresh database, runs
 * createTables twice, and in finally restores the properties and drops that database.
 */
package Model.CreateDB;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Model.Properties.ProgramProperties;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The database setup as the setup window runs it: CreateDatabases with the shipped SQL file and the
 * mapping tool on MariaDB (root, empty password). aza100 is shared with other tests, so it is only
 * set up again; the tables are also made in an empty database of this test's own (t34_setup).
 */
public class CreateDatabasesSetupTest {
  /**
   * Space-separated and alphabetical, the same form that GROUP_CONCAT in tables() produces.
   */
  static final String TABLES = "ACOUSTICLOGGER ACOUSTICLOGGERMAP ACOUSTICLOGGERMAP_VALUES DISTRICT DISTRICTMAP"
      + " DISTRICTMAP_VALUES LASTREADING LASTREADING_READEDLOGGER LOCATION LOCATIONMAP LOCATIONMAP_VALUES MEASUREDVALUE";

  @BeforeAll
  static void setUp() throws Exception {
    TestDatabase.ensure();
  }

  /** Tables, columns and the program user's grants: what setting up may change. */
  public static String schema(String database) throws Exception {
    StringBuilder sb = new StringBuilder();
    try (Connection con = DriverManager.getConnection("jdbc:mysql://localhost/information_schema", "root", "")) {
      // Sorting by table and column makes two calls on an unchanged database give equal strings.
      PreparedStatement columns = con.prepareStatement("SELECT TABLE_NAME, COLUMN_NAME, COLUMN_TYPE FROM COLUMNS"
          + " WHERE TABLE_SCHEMA = ? ORDER BY TABLE_NAME, COLUMN_NAME");
      columns.setString(1, database);
      ResultSet rs = columns.executeQuery();
      while (rs.next()) {
        sb.append(rs.getString(1)).append('.').append(rs.getString(2)).append(' ').append(rs.getString(3)).append('\n');
      }
      // Grants for both host forms of the program user go into the text, so a setup run that
      // changes either one fails the comparison.
      for (String host : new String[] {"localhost", "%"}) {
        rs = con.createStatement().executeQuery("SHOW GRANTS FOR 'exampleco'@'" + host + "'");
        while (rs.next()) {
          sb.append(rs.getString(1)).append('\n');
        }
      }
    }
    return sb.toString();
  }

  static String tables(String database) throws Exception {
    try (Connection con = DriverManager.getConnection("jdbc:mysql://localhost/information_schema", "root", "")) {
      PreparedStatement query = con.prepareStatement("SELECT GROUP_CONCAT(TABLE_NAME ORDER BY TABLE_NAME SEPARATOR ' ')"
          + " FROM TABLES WHERE TABLE_SCHEMA = ?");
      query.setString(1, database);
      ResultSet rs = query.executeQuery();
      // GROUP_CONCAT over no matching rows still returns one row holding NULL, and String.valueOf
      // turns that into "null", as expected for the empty database below.
      rs.next();
      return String.valueOf(rs.getString(1));
    }
  }

  @Test
  void sqlFileAndMappingToolLeaveDatabaseUserAndTablesAndChangeNothingWhenRunAgain() throws Exception {
    CreateDatabases create = new CreateDatabases();
    assertTrue(create.testIfDatabaseExist("root", ""));
    assertEquals(TABLES, tables("aza100"));
    // Logging in as the program user shows that the grants from the setup work; the count query
    // only has to return a row.
    try (Connection con = DriverManager.getConnection("jdbc:mysql://localhost/aza100", "exampleco", "PASSWORD_PLACEHOLDER")) {
      assertTrue(con.createStatement().executeQuery("SELECT COUNT(*) FROM DISTRICT").next());
    }
    String before = schema("aza100");
    // The shipped SQL file is taken from the test classpath and runs against the already set-up
    // database, so any difference from before is a change made by running it again.
    create.setupDB(new File(getClass().getResource("/Model/CreateDB/aza100.sql").toURI()), "root", "", "mysql");
    create.createTables();
    assertEquals(before, schema("aza100"));
    // a statement failing for another reason than an existing object stops the setup with its error
    File broken = File.createTempFile("t34broken", ".sql");
    Files.writeString(broken.toPath(), "CREATE DATABASE IF NOT EXISTS aza100;\nGRANT ALL ON aza100.* TO;\n");
    assertThrows(SQLException.class, () -> create.setupDB(broken, "root", "", "mysql"));
  }

  @Test
  void mappingToolMakesAllTablesInAnEmptyDatabaseAndNothingMoreWhenRunAgain() throws Exception {
    ProgramProperties properties = ProgramProperties.getInstance();
    // ProgramProperties is a shared instance, so the settings are saved here and put back in
    // finally for later tests.
    String url = properties.getProperty("javax.jdo.option.ConnectionURL");
    String user = properties.getProperty("javax.jdo.option.ConnectionUserName");
    String password = properties.getProperty("javax.jdo.option.ConnectionPassword");
    try (Connection con = DriverManager.getConnection("jdbc:mysql://localhost/mysql", "root", "")) {
      Statement st = con.createStatement();
      st.execute("DROP DATABASE IF EXISTS t34_setup");
      st.execute("CREATE DATABASE t34_setup");
      try {
        assertEquals("null", tables("t34_setup"));
        // createTables passes the program's connection settings on to the mapping tool.
        properties.setProperty("javax.jdo.option.ConnectionURL", "jdbc:mysql://localhost/t34_setup");
        properties.setProperty("javax.jdo.option.ConnectionUserName", "root");
        properties.setProperty("javax.jdo.option.ConnectionPassword", "");
        new CreateDatabases().createTables();
        assertEquals(TABLES, tables("t34_setup"));
        String first = schema("t34_setup");
        // A second run on a complete database must leave columns and grants exactly as the first
        // run made them.
        new CreateDatabases().createTables();
        assertEquals(first, schema("t34_setup"));
      } finally {
        properties.setProperty("javax.jdo.option.ConnectionURL", url);
        properties.setProperty("javax.jdo.option.ConnectionUserName", user);
        properties.setProperty("javax.jdo.option.ConnectionPassword", password);
        // The database is dropped even when an assertion fails; the DROP at the start also clears
        // anything left by an earlier interrupted run.
        st.execute("DROP DATABASE IF EXISTS t34_setup");
      }
    }
  }
}
