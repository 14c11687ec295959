/*
 * Tests the MainEasy start in two ways. In this JVM, with a port path that does not exist, it
 * expects the splash followed by the serial settings window and no other window showing. In a
 * child JVM it runs MainEasyChild with a temporary home folder and the application end of a
 * PtyRig, then reads the lines the child printed and the properties file the child saved.
 */
package View.Run;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Model.CreateDB.TestDatabase;
import Model.Properties.ProgramProperties;
import Model.com.PtyRig;

import View.GuiComm.GuiComm;

import java.awt.Window;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The MainEasy start: splash, then the receiver window with its menu, or the serial
 * settings when the port is missing; closing the window saves the settings.
 */
@Timeout(120)
class MainEasyTest {

  /** The settings folder is made with mkdir, so the home folder must exist (it does for users). */
  @BeforeAll
  static void home() throws Exception {
    Files.createDirectories(Path.of(System.getProperty("user.home")));
    TestDatabase.ensure();
  }

  @Test
  void withoutThePortTheSerialSettingsOpenInstead() throws Exception {
    // A path that does not exist, so MainEasy opens the serial settings window instead of the
    // receiver.
    ProgramProperties.getInstance().setProperty("AzCommPort", "/tmp/t9-no-such-port");
    MainEasy.main(new String[0]);
    // Checked right after main returns, while the splash is the first window and still showing.
    assertTrue(Window.getWindows()[0] instanceof MainEasy && Window.getWindows()[0].isShowing());
    PtyRig.await(() -> {
      for (Window w : Window.getWindows()) {
        if (w instanceof GuiComm && w.isShowing()) {
          return true;
        }
      }
      return false;
    }, 20000);
    // The splash is disposed on the loader thread just after the settings window opens.
    PtyRig.await(() -> Window.getWindows()[0] instanceof MainEasy && !Window.getWindows()[0].isShowing(), 5000);
    for (Window w : Window.getWindows()) {
      // Once the splash has gone, no window other than the settings window may be showing.
      assertTrue(!w.isShowing() || w instanceof GuiComm, w.toString());
    }
    // Disposes all windows so later tests in this JVM do not see them.
    SwingUtilities.invokeAndWait(() -> {
      for (Window w : Window.getWindows()) {
        w.dispose();
      }
    });
  }

  @Test
  void theReceiverWindowOpensWithItsMenuAndClosingSavesTheSettings() throws Exception {
    // The child writes its settings under this temporary home rather than the real one.
    Path home = Files.createTempDirectory("t9home");
    Process child = null;
    try (PtyRig rig = new PtyRig()) {
      // The child runs with the same java command and classpath. It gets the pty's application end
      // as its port, and its combined output goes to out.txt.
      child = new ProcessBuilder(ProcessHandle.current().info().command().orElse("java"),
          "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"),
          MainEasyChild.class.getName(), rig.appEnd).redirectErrorStream(true)
          .redirectOutput(home.resolve("out.txt").toFile()).start();
      // The child ends when its window closes. An exit value of 2 means the receiver window did
      // not appear within 600 polls of 50 ms.
      assertTrue(child.waitFor(60, TimeUnit.SECONDS));
      String out = Files.readString(home.resolve("out.txt"));
      assertEquals(0, child.exitValue(), out);
      assertTrue(out.contains("splash true"), out);
      assertTrue(out.contains("window Logger empfangen - 1.0.5.30 menu true"), out);
      Properties saved = new Properties();
      saved.load(new FileInputStream(home + "/ExampleCo/AZA100.properties"));
      // Language "1" is saved because the child picked English before closing the window.
      assertEquals("1", saved.getProperty("Language"));
      assertEquals(rig.appEnd, saved.getProperty("AzCommPort"));
    } finally {
      if (child != null) {
        // The child is killed if it is still running after a failed assert.
        child.destroyForcibly();
      }
    }
  }
}
