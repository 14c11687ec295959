/*
 * Opens GuiPrintDialog, presses "Drucken" and reads the PreviewDialog that appears. The preview's
 * page component is printed into Recorder, a Graphics2D that draws nothing and only collects each
 * string drawn, so the assertions check the page text. The first test hands 70 in-memory loggers
 * to the dialog and pages through the preview, checking the title, headings and footer on every
 * page and that every serial appears once, in order. The second test stores a district with two
 * values, picks a row of the dialog's table and looks for each day's date and level as separate
 * strings. The local find walks the component tree, matching buttons and labels by the start of
 * their text.
 */
package View.GuiPrint;

import static View.UiSteps.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Model.AcousticLogger;
import Model.CreateDB.TestDatabase;
import Model.District;
import Model.MeasuredValue;
import Model.Properties.ProgramProperties;

import de.java.print.PreviewDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Shape;
import java.awt.Window;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.jdo.PersistenceManager;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.apache.batik.ext.awt.g2d.AbstractGraphics2D;
import org.apache.batik.ext.awt.g2d.GraphicContext;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The value table of a district printed from GuiPrintDialog. The preview shows the rows
 * spread over A4 pages, each page with the district title, the column headings and "Seite N".
 */
class GuiPrintDialogPreviewTest {

  @Test
  @Timeout(60)
  void previewSplitsTheLoggerRowsOverNumberedPages() throws Exception {
    // Nothing in this test is persisted; the dialog gets the loggers directly. Their serials run
    // from 11100 to 11169, which should need more than one A4 page.
    District district = new District("T11Test", "T11Druck", null, Color.BLUE);
    List<AcousticLogger> loggers = new ArrayList<>();
    for (int i = 0; i < 70; i++) {
      AcousticLogger logger = new AcousticLogger(11100 + i, 14, true);
      logger.setInfoText("Weg " + i);
      loggers.add(logger);
    }
    // Built with invokeLater so the test thread keeps running if the dialog shows itself modally
    // while it is constructed.
    SwingUtilities.invokeLater(() -> new GuiPrintDialog(null, "Druckauswahl", true, loggers, district));
    Window choice = window(GuiPrintDialog.class::isInstance);
    // Also queued, because the click opens the preview.
    SwingUtilities.invokeLater(((AbstractButton) find(choice, "Drucken"))::doClick);
    Window preview = window(PreviewDialog.class::isInstance);

    List<String> serials = new ArrayList<>();
    // A one-element array lets the lambda on the event thread hand the page count back to the test
    // thread.
    int[] pages = new int[1];
    SwingUtilities.invokeAndWait(() -> {
      String label = ((JLabel) find(preview, "1 / ")).getText();
      // The label reads "1 / N". substring(4) skips the four characters "1 / ", so "1 / 3" gives
      // 3. This holds only while the preview shows page 1.
      pages[0] = Integer.parseInt(label.substring(4));
      Container content = ((PreviewDialog) preview).getContentPane();
      // The page being shown is the CENTER component of the preview's BorderLayout content pane.
      Component page = ((BorderLayout) content.getLayout()).getLayoutComponent(BorderLayout.CENTER);
      for (int p = 1; p <= pages[0]; p++) {
        List<String> texts = new ArrayList<>();
        // Printing the component sends its paint calls into Recorder, so texts receives the
        // strings of the page now shown. Each pass of the loop then presses ">" to turn to the
        // next page.
        page.print(new Recorder(texts));
        assertTrue(texts.contains("Bezirk: T11Druck") && texts.contains("Seriennummer"), "title, headings " + p);
        assertTrue(texts.contains("Seite " + p), "footer of page " + p);
        // Every serial from 11100 to 11169 matches "111" plus two digits. They are collected in
        // the order the pages draw them.
        texts.stream().filter(t -> t.matches("111\\d\\d")).forEach(serials::add);
        ((AbstractButton) find(preview, ">")).doClick();
      }
      preview.dispose();
    });
    assertTrue(pages[0] > 1, "one page only");
    List<String> expected = new ArrayList<>();
    loggers.forEach(l -> expected.add(String.valueOf(l.getSerialNumber())));
    // Requiring equal lists shows that the page breaks neither drop nor repeat a row.
    assertEquals(expected, serials);
  }

  /** A district's own print with two days of levels: each day shows its date and its level apart. */
  @Test
  @Timeout(60)
  void districtPrintShowsEachDaysDateAndLevelInTheirOwnColumns() throws Exception {
    // This test uses the database, unlike the one above.
    TestDatabase.ensure();
    TestDatabase.deleteOwnData("T11TDruck", 11204);
    PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
    pm.currentTransaction().begin();
    District district = new District("T11TDruck", "T11Pegel", null, Color.BLUE);
    pm.makePersistent(district);
    AcousticLogger logger = new AcousticLogger(11204, 14, true);
    long day = 86400000L;
    for (int i = 1; i <= 2; i++) {
      // 20000 * day + i * day + day / 2 is noon UTC of the 20001st and 20002nd day after the
      // epoch. Noon keeps each value on that calendar day in any time zone within 12 hours of UTC.
      // The levels are 31 and 32.
      MeasuredValue value = new MeasuredValue(logger, new Date(20000 * day + i * day + day / 2), 30 + i, 0);
      value.setDistrict(district);
      pm.makePersistent(value);
    }
    pm.currentTransaction().commit();

    // This constructor gets only the district; the other one also got a logger list.
    SwingUtilities.invokeLater(() -> new GuiPrintDialog(null, "Druckauswahl", true, district));
    Window choice = window(GuiPrintDialog.class::isInstance);
    SwingUtilities.invokeAndWait(() -> {
      JTable table = View.UiSteps.find(choice, JTable.class);
      // Ticks row 5 and selects "2" in the combo box that the row's second cell holds. The
      // expected output below has two days.
      table.getModel().setValueAt(Boolean.TRUE, 5, 0);
      ((JComboBox) table.getModel().getValueAt(5, 1)).setSelectedItem("2");
    });
    SwingUtilities.invokeLater(((AbstractButton) find(choice, "Drucken"))::doClick);
    Window preview = window(PreviewDialog.class::isInstance);
    List<String> texts = new ArrayList<>();
    SwingUtilities.invokeAndWait(() -> {
      Container content = ((PreviewDialog) preview).getContentPane();
      ((BorderLayout) content.getLayout()).getLayoutComponent(BorderLayout.CENTER).print(new Recorder(texts));
      preview.dispose();
    });
    // Each date and each level must be a string of its own, that is, drawn in its own column
    // rather than joined with another.
    assertTrue(texts.containsAll(List.of("06.10.2024", "32", "05.10.2024", "31")), texts.toString());
  }

  /** The button or label whose text starts with the given text. */
  private static Component find(Container root, String text) {
    // A depth-first search in component order. The first match wins, and null means nothing
    // matched.
    for (Component c : root.getComponents()) {
      String t = c instanceof AbstractButton ? ((AbstractButton) c).getText()
          : c instanceof JLabel ? ((JLabel) c).getText() : null;
      if (t != null && t.startsWith(text)) {
        return c;
      }
      // Buttons and labels are containers too, so the search also descends into them.
      Component found = c instanceof Container ? find((Container) c, text) : null;
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /** Keeps the strings drawn on it and draws nothing. */
  private static class Recorder extends AbstractGraphics2D {
    /**
     * An image's graphics lends Recorder the font metrics it cannot compute itself, because it has
     * no device.
     */
    private static final Graphics SCRATCH = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics();
    private final List<String> texts;

    Recorder(List<String> texts) {
      // false tells Batik's AbstractGraphics2D not to turn text into shapes, so text reaches
      // drawString as strings.
      super(false);
      // A fresh context that holds the transform, clip, font and paint for the base class.
      gc = new GraphicContext();
      this.texts = texts;
    }

    /**
     * Used by create. It shares the same list, so text drawn through the child graphics that Swing
     * creates for nested components lands in one list.
     */
    Recorder(Recorder other) {
      super(other);
      texts = other.texts;
    }

    public Graphics create() {
      return new Recorder(this);
    }

    /**
     * Only this overload records text. Attributed text, shapes and images are dropped.
     */
    public void drawString(String s, float x, float y) {
      texts.add(s);
    }

    public void drawString(AttributedCharacterIterator iterator, float x, float y) {
    }

    public void draw(Shape s) {
    }

    public void fill(Shape s) {
    }

    public void drawRenderedImage(RenderedImage img, AffineTransform xform) {
    }

    public void drawRenderableImage(RenderableImage img, AffineTransform xform) {
    }

    public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
      // true reports the image as fully drawn.
      return true;
    }

    public boolean drawImage(Image img, int x, int y, int w, int h, ImageObserver observer) {
      return true;
    }

    public GraphicsConfiguration getDeviceConfiguration() {
      // No device backs this graphics, so there is no configuration.
      return null;
    }

    public FontMetrics getFontMetrics(Font f) {
      return SCRATCH.getFontMetrics(f);
    }

    public void setXORMode(Color c) {
    }

    public void copyArea(int x, int y, int w, int h, int dx, int dy) {
    }

    public void dispose() {
    }
  }
}
