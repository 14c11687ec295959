package Model.Print;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

/**
 * A page with a header line at the top and "page text + number" at the bottom of the imageable
 * area; subclasses draw the content into the area between them.
 */
abstract class HeaderPrintable implements Printable {
  private static final Font HEADER_FONT = new Font("SansSerif", Font.BOLD, 12);
  private static final Font PAGE_FONT = new Font("SansSerif", Font.PLAIN, 9);
  private static final double HEADER_HEIGHT = 30;
  private static final double FOOTER_HEIGHT = 20;

  private final String header;
  private final String pageText;

  HeaderPrintable(String header, String pageText) {
    this.header = header;
    this.pageText = pageText;
  }

  public int print(Graphics g, PageFormat format, int pageIndex) throws PrinterException {
    Graphics2D g2 = (Graphics2D) g;
    double x = format.getImageableX();
    double y = format.getImageableY();
    double w = format.getImageableWidth();
    double h = format.getImageableHeight();
    g2.setColor(Color.BLACK);
    g2.setFont(HEADER_FONT);
    g2.drawString(header, (float) x, (float) (y + 14));
    g2.draw(new Line2D.Double(x, y + 20, x + w, y + 20));
    g2.setFont(PAGE_FONT);
    String page = pageText + (pageIndex + 1);
    g2.drawString(page, (float) (x + (w - g2.getFontMetrics().stringWidth(page)) / 2), (float) (y + h - 4));
    Graphics2D content = (Graphics2D) g2.create();
    int result = printContent(content, format,
        new Rectangle2D.Double(x, y + HEADER_HEIGHT, w, h - HEADER_HEIGHT - FOOTER_HEIGHT));
    content.dispose();
    return result;
  }

  /** Draws the content of the page into area (page coordinates of format). */
  abstract int printContent(Graphics2D g, PageFormat format, Rectangle2D area) throws PrinterException;
}
