package View;

import static org.junit.jupiter.api.Assertions.assertTrue;

import Model.Properties.ProgramProperties;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * Steps the window tests share: running on the event thread, bounded waits, finding windows and
 * components, and the main window's menus. Every wait ends after 30 s.
 */
public class UiSteps {

  public static void edt(Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
  }

  public static void later(Runnable r) {
    SwingUtilities.invokeLater(r);
  }

  /** The value of c, called on the event thread; what it throws is thrown here. */
  public static <T> T onEdt(Callable<T> c) throws Exception {
    Object[] r = new Object[1];
    Exception[] e = new Exception[1];
    SwingUtilities.invokeAndWait(() -> {
      try {
        r[0] = c.call();
      } catch (Exception ex) {
        e[0] = ex;
      }
    });
    if (e[0] != null) {
      throw e[0];
    }
    return (T) r[0];
  }

  public static void await(Supplier<Boolean> condition) throws Exception {
    for (long end = System.currentTimeMillis() + 30000; !condition.get(); Thread.sleep(100)) {
      assertTrue(System.currentTimeMillis() < end, "timed out");
    }
  }

  /** The showing window that passes the test, waited for. */
  public static Window window(Predicate<Window> test) throws Exception {
    Window[] found = new Window[1];
    await(() -> {
      for (Window w : Window.getWindows()) {
        if (w.isShowing() && test.test(w)) {
          found[0] = w;
        }
      }
      return found[0] != null;
    });
    return found[0];
  }

  /** The first component of the type under c, depth first. */
  public static <T> T find(Container c, Class<T> type) {
    return find(c, type, x -> true);
  }

  /** The first component of the type under c that passes the test, depth first, menus' items included. */
  public static <T> T find(Container c, Class<T> type, Predicate<T> test) {
    for (Component child : c.getComponents()) {
      if (type.isInstance(child) && test.test(type.cast(child))) {
        return type.cast(child);
      }
      if (child instanceof Container) {
        T found = find((Container) child, type, test);
        if (found != null) {
          return found;
        }
      }
    }
    if (c instanceof JMenu) {
      return find(((JMenu) c).getPopupMenu(), type, test);
    }
    return null;
  }

  /** The showing button with the text, menu items left out. */
  public static AbstractButton button(Container c, String text) {
    return find(c, AbstractButton.class, b -> text.equals(b.getText()) && b.isShowing() && !(b instanceof JMenuItem));
  }

  /** Answers the open file chooser with the file. */
  public static void chooseFile(File file) throws Exception {
    JFileChooser chooser = find(window(w -> find(w, JFileChooser.class) != null), JFileChooser.class);
    edt(() -> {
      chooser.setSelectedFile(file);
      chooser.approveSelection();
    });
  }

  /** A menu of the main window (0 Datei, 1 Einstellungen, 2 Extras). */
  public static JMenu menu(int i) {
    return GuiDesktopFrame.getInstance().getJMenuBar().getMenu(i);
  }

  /** Datei > Öffnen with the project's file; waits until its districts show. */
  public static void open(String project) throws Exception {
    later(() -> menu(0).getItem(2).doClick());
    chooseFile(new File(ProgramProperties.getInstance().getWorkingDirectory(), project + "/" + project + ".fls"));
    await(() -> GuiDesktopFrame.getInstance().getTitle().endsWith(" - " + project)
        && GuiDistrict.getInstance().getContentPane().getComponentCount() > 0);
  }

  /** Datei > Schließen. */
  public static void close() throws Exception {
    edt(() -> menu(0).getItem(3).doClick());
  }
}
