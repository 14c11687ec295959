package View;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

/**
 * Drives the GPS map panel as a user does, for the GPS tests: menu items, the program's dialogs,
 * double clicks on the map, and a socat pseudo-terminal pair for the GPS mouse. Every wait is
 * bounded.
 */
public class GpsUi {

  /** Polls on the event thread until the value is non-null and not false; fails after 20 s. */
  public static <T> T waitFor(Callable<T> c) throws Exception {
    long end = System.currentTimeMillis() + 20000;
    while (System.currentTimeMillis() < end) {
      Object[] r = new Object[1];
      SwingUtilities.invokeAndWait(() -> {
        try {
          r[0] = c.call();
        } catch (Exception e) {
          r[0] = null;
        }
      });
      if (r[0] != null && !Boolean.FALSE.equals(r[0])) {
        @SuppressWarnings("unchecked")
        T t = (T) r[0];
        return t;
      }
      Thread.sleep(100);
    }
    fail("timed out");
    return null;
  }

  /** All components of a type under root, menus' items included, in tree order. */
  public static <T> List<T> all(Component root, Class<T> type) {
    List<T> out = new ArrayList<>();
    if (type.isInstance(root)) {
      out.add(type.cast(root));
    }
    Component[] kids = root instanceof JMenu ? ((JMenu) root).getMenuComponents()
        : root instanceof Container ? ((Container) root).getComponents() : new Component[0];
    for (Component k : kids) {
      out.addAll(all(k, type));
    }
    return out;
  }

  /** The button or menu item with this text under root. */
  public static AbstractButton button(Component root, String text) {
    for (AbstractButton b : all(root, AbstractButton.class)) {
      if (text.equals(b.getText())) {
        return b;
      }
    }
    throw new AssertionError("no " + text);
  }

  /** Clicks later on the event thread, so a modal dialog it opens does not block the test. */
  public static void click(AbstractButton b) {
    SwingUtilities.invokeLater(b::doClick);
  }

  /** The showing window of this type. */
  public static <T extends Window> T window(Class<T> type) throws Exception {
    return waitFor(() -> {
      for (Window w : Window.getWindows()) {
        if (type.isInstance(w) && w.isShowing()) {
          return type.cast(w);
        }
      }
      return null;
    });
  }

  /** The first component of a type in a showing window. */
  public static <T> T inWindow(Class<T> type) throws Exception {
    return waitFor(() -> {
      for (Window w : Window.getWindows()) {
        if (w.isShowing() && !all(w, type).isEmpty()) {
          return all(w, type).get(0);
        }
      }
      return null;
    });
  }

  /** Answers the open file chooser with this file. */
  public static void chooseFile(File f) throws Exception {
    JFileChooser fc = inWindow(JFileChooser.class);
    SwingUtilities.invokeLater(() -> {
      fc.setSelectedFile(f);
      fc.approveSelection();
    });
  }

  /** Datei > Karte laden with a project file; for a JPG project the district is chosen too. */
  public static void loadMap(MainPanel panel, File fls, String district) throws Exception {
    click(button(panel, "Karte laden"));
    chooseFile(fls);
    if (district != null) {
      JPGDistricts d = window(JPGDistricts.class);
      SwingUtilities.invokeAndWait(() -> {
        JList l = all(d, JList.class).get(0);
        for (int i = 0; i < l.getModel().getSize(); i++) {
          if (l.getModel().getElementAt(i).toString().startsWith(district + ":")) {
            l.setSelectedIndex(i);
          }
        }
      });
      click(button(d, "Übernehmen"));
    }
  }

  /** Double click with the left button at x/y of c, as MainPanel takes it. */
  public static void doubleClick(Component c, int x, int y) {
    SwingUtilities.invokeLater(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED,
        System.currentTimeMillis(), InputEvent.BUTTON1_MASK, x, y, 2, false, MouseEvent.BUTTON1)));
  }

  /** Mouse moved to x/y of c. */
  public static void move(Component c, int x, int y) throws Exception {
    SwingUtilities.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_MOVED,
        System.currentTimeMillis(), 0, x, y, 0, false)));
  }

  /**
   * Types into the open coordinate dialog from the start of each field, over what it shows
   * (degrees, minutes, seconds of Laenge, then of Breite), and takes the values over.
   */
  public static void enterCoordinates(String... v) throws Exception {
    GuiKoordinaten k = window(GuiKoordinaten.class);
    SwingUtilities.invokeAndWait(() -> {
      List<JFormattedTextField> f = all(k, JFormattedTextField.class);
      for (int i = 0; i < v.length; i++) {
        f.get(i).setCaretPosition(0);
        for (char ch : v[i].toCharArray()) {
          f.get(i).dispatchEvent(new KeyEvent(f.get(i), KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, ch));
        }
      }
    });
    click(button(k, "Übernehmen"));
    waitFor(() -> !k.isShowing());
  }

  /** The texts of the open coordinate dialog's fields. */
  public static List<String> coordinateTexts() throws Exception {
    GuiKoordinaten k = window(GuiKoordinaten.class);
    return waitFor(() -> {
      List<String> t = new ArrayList<>();
      for (JFormattedTextField f : all(k, JFormattedTextField.class)) {
        t.add(f.getText());
      }
      return t;
    });
  }

  /** Shows the panel in a dialog of its own, as the receiver window holds it. */
  public static MainPanel showPanel() throws Exception {
    MainPanel[] p = new MainPanel[1];
    SwingUtilities.invokeAndWait(() -> {
      JDialog d = new JDialog();
      p[0] = new MainPanel(d::dispose, d);
      d.getContentPane().add(p[0]);
      d.setSize(1100, 800);
      d.setVisible(true);
    });
    return p[0];
  }

  public static Properties load(File f) throws Exception {
    Properties p = new Properties();
    try (FileInputStream in = new FileInputStream(f)) {
      p.load(in);
    }
    return p;
  }

  /** socat joining two pseudo-terminals at links a and b; waits until both exist. */
  public static Process socat(File a, File b) throws Exception {
    Process p = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + a, "pty,raw,echo=0,link=" + b)
        .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
    long end = System.currentTimeMillis() + 10000;
    while (!(a.exists() && b.exists()) && System.currentTimeMillis() < end) {
      Thread.sleep(50);
    }
    return p;
  }
}
