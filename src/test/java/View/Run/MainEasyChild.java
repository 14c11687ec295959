package View.Run;

import Model.Properties.ProgramProperties;

import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * Test support for MainEasyTest, run as a program of its own (closing the receiver window ends
 * the process): starts MainEasy with the port given, tells what it sees, picks English in the
 * window's menu and closes the window as a user does.
 */
public class MainEasyChild {
  public static void main(String[] args) throws Exception {
    ProgramProperties.getInstance().setProperty("AzCommPort", args[0]);
    MainEasy.main(new String[0]);
    for (Window w : Window.getWindows()) {
      System.out.println("splash " + (w instanceof MainEasy && w.isShowing()));
    }
    for (int i = 0; i < 600; i++) {
      for (Window w : Window.getWindows()) {
        if (w.isShowing() && w.getClass().getSimpleName().equals("GuiLCD")) {
          SwingUtilities.invokeAndWait(() -> {
            JMenuItem english = find(w, "LanguageEnglishAction");
            System.out.println("window " + ((javax.swing.JDialog) w).getTitle() + " menu "
                + (english != null));
            english.doClick();
          });
          SwingUtilities.invokeLater(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
          return;
        }
      }
      Thread.sleep(50);
    }
    System.exit(2);
  }

  static JMenuItem find(java.awt.Container c, String command) {
    for (java.awt.Component x : c instanceof javax.swing.JMenu
        ? ((javax.swing.JMenu) c).getMenuComponents() : c.getComponents()) {
      if (x instanceof JMenuItem && command.equals(((JMenuItem) x).getActionCommand())) {
        return (JMenuItem) x;
      }
      JMenuItem found = x instanceof java.awt.Container ? find((java.awt.Container) x, command) : null;
      if (found != null) {
        return found;
      }
    }
    return null;
  }
}
