package Model.Language;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.MissingResourceException;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The language switch through the shipped bundles, and a key the bundles lack. Each test class runs
 * in a JVM of its own (surefire reuseForks=false), so the registered objects don't outlive it.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LocationTransformTest {

  @Test
  @Order(1)
  void switchesRegisteredComponentsBetweenGermanAndEnglish() {
    LocationTransform lt = LocationTransform.getInstance();
    JMenu menu = new JMenu();
    JMenuItem item = new JMenuItem();
    StringHolder holder = new StringHolder("x");
    lt.addItem(menu, "Datei");
    lt.addItem(item, "Neu");
    lt.addItem(holder, "GpsModulKoordButChancel ");

    lt.updateAllObjects(LocationTransform.ENGLISH);
    assertEquals("File", menu.getText());
    assertEquals("New", item.getText());
    String english = holder.getText();

    lt.setCurrentLocal(LocationTransform.GERMAN);
    assertEquals("Datei", menu.getText());
    assertEquals("Neu", item.getText());
    assertEquals(false, english.equals(holder.getText()));
    assertEquals("Rückgängig", lt.getLangValue("NoSuchKey", "Rückgängig"));
  }

  /** Runs last: the missing key stays registered in the singleton. */
  @Test
  @Order(2)
  void missingKeyThrowsAndStopsTheUpdate() {
    LocationTransform lt = LocationTransform.getInstance();
    StringHolder missing = new StringHolder("before");
    lt.addItem(missing, "KeyNotInAnyBundle");
    assertThrows(MissingResourceException.class, lt::updateLastObject);
    assertEquals("before", missing.getText());
    JMenuItem later = new JMenuItem("old");
    lt.addItem(later, "Neu");
    assertThrows(MissingResourceException.class, () -> lt.updateAllObjects(LocationTransform.ENGLISH));
    assertEquals("old", later.getText());
  }
}
