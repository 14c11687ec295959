/*
 * Creates a temporary administrator account before the tests and drops it afterwards. The test
 * starts the whole program and opens Einstellungen > Datenbank twice. An empty password must close
 * the setup again, and the administrator's password must bring the message that the database
 * exists. The aza100 schema is compared before and after, and the main frame's enabled state shows
 * whether the setup window still holds it.
 */
package View.GuiCreateDatabase;

import static View.UiSteps.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Model.CreateDB.CreateDatabasesSetupTest;
import Model.CreateDB.TestDatabase;

import View.GuiDesktopFrame;
import View.Run.Main;

import java.awt.Window;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Einstellungen > Datenbank from View.Run.Main on the shared aza100 (which stays): the login
 * window refuses an empty password (root's here, so a temporary administrator t34admin with a
 * password is used), and with an account the job reports that all exists and changes nothing.
 */
@Timeout(120)
class GuiCreateDatabaseTest {
  private static final String ADMIN = "t34admin";
  private static final String PASSWORD = "T34-admin-pw";
  // The driver reaches "localhost" over TCP, which the server may see as 127.0.0.1.
  private static final String[] HOSTS = {"localhost", "127.0.0.1"};

  @BeforeAll
  static void administrator() throws Exception {
    TestDatabase.ensure();
    try (Connection con = DriverManager.getConnection("jdbc:mysql://localhost/mysql", "root", "")) {
      for (String host : HOSTS) {
        // The account name is joined into the SQL and the password bound as a parameter; with IF
        // NOT EXISTS a rerun passes, and an existing account keeps its password.
        PreparedStatement create = con.prepareStatement("CREATE USER IF NOT EXISTS '" + ADMIN + "'@'" + host + "' IDENTIFIED BY ?");
        create.setString(1, PASSWORD);
        create.execute();
        // Grants every privilege on every schema, with the grant option.
        con.createStatement().execute("GRANT ALL PRIVILEGES ON *.* TO '" + ADMIN + "'@'" + host + "' WITH GRANT OPTION");
      }
    }
  }

  @AfterAll
  static void dropAdministrator() throws Exception {
    try (Connection con = DriverManager.getConnection("jdbc:mysql://localhost/mysql", "root", "")) {
      for (String host : HOSTS) {
        // IF EXISTS lets the drop pass even when the account was never created.
        con.createStatement().execute("DROP USER IF EXISTS '" + ADMIN + "'@'" + host + "'");
      }
    }
  }

  @Test
  void refusesAnEmptyPasswordThenReportsThatAllExistsAndChangesNothing() throws Exception {
    Main.main(new String[0]);
    GuiDesktopFrame frame = GuiDesktopFrame.getInstance();
    await(frame::isShowing);
    // Schema snapshot for the comparison after the second login.
    String before = CreateDatabasesSetupTest.schema("aza100");

    login(frame, "");
    // The refused login must close the setup window and enable the frame again.
    await(() -> frame.isEnabled() && window(GuiCreateDatabase.class) == null);

    GuiCreateDatabase setup = login(frame, PASSWORD);
    JTextArea message = find(setup, JTextArea.class);
    await(() -> message.getText().startsWith("Die Datenbank ist bereits vorhanden."));
    assertEquals(before, CreateDatabasesSetupTest.schema("aza100"));
    // The frame stays disabled while the setup window is open; that window's first button closes
    // it and enables the frame.
    assertFalse(frame.isEnabled());
    SwingUtilities.invokeAndWait(() -> find(setup, AbstractButton.class).doClick());
    await(frame::isEnabled);
  }

  /** Einstellungen > Datenbank, then the login window with ADMIN and the password committed. */
  private static GuiCreateDatabase login(GuiDesktopFrame frame, String password) throws Exception {
    JMenu settings = frame.getJMenuBar().getMenu(1);
    SwingUtilities.invokeAndWait(() -> settings.getItem(settings.getItemCount() - 1).doClick());
    await(() -> window(GuiGetRootUser.class) != null);
    GuiGetRootUser login = window(GuiGetRootUser.class);
    GuiCreateDatabase setup = window(GuiCreateDatabase.class);
    // Both windows exist at once, and the frame is disabled while the login window asks.
    assertTrue(setup != null && !frame.isEnabled());
    SwingUtilities.invokeAndWait(() -> {
      find(login, JTextField.class).setText(ADMIN);
      find(login, JPasswordField.class).setText(password);
      // The first text field takes the account, the password field the password, and the first
      // button found commits.
      find(login, AbstractButton.class).doClick();
    });
    return setup;
  }

  private static <T extends Window> T window(Class<T> type) {
    for (Window w : Window.getWindows()) {
      // Uses isDisplayable: a disposed window no longer counts, but a hidden one still does.
      if (type.isInstance(w) && w.isDisplayable()) {
        return type.cast(w);
      }
    }
    return null;
  }

  private static void await(BooleanSupplier condition) throws InterruptedException {
    // Polls on the test thread every 100 ms; the assertion fails the test once 60 s have passed.
    long end = System.currentTimeMillis() + 60000;
    while (!condition.getAsBoolean()) {
      assertTrue(System.currentTimeMillis() < end, "timed out");
      Thread.sleep(100);
    }
  }
}
