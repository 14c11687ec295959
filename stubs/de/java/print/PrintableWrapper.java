// Stand-in for de.java.print.PrintableWrapper of a print-preview library that is not served:
// makes a Pageable of one Printable and one PageFormat.
package de.java.print;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

/** All pages of a Printable in one format; the pages are counted by rendering them into a scratch image. */
public class PrintableWrapper implements Pageable {
  private final Printable printable;
  private final PageFormat format;
  private int pages;

  public PrintableWrapper(Printable printable, PageFormat format) {
    this.printable = printable;
    this.format = format;
    BufferedImage scratch = new BufferedImage((int) format.getWidth(), (int) format.getHeight(),
        BufferedImage.TYPE_INT_RGB);
    try {
      while (true) {
        Graphics2D g = scratch.createGraphics();
        int result = printable.print(g, format, pages);
        g.dispose();
        if (result == Printable.NO_SUCH_PAGE) {
          break;
        }
        pages++;
      }
    } catch (PrinterException e) {
      throw new IllegalStateException(e);
    }
  }

  public int getNumberOfPages() {
    return pages;
  }

  public PageFormat getPageFormat(int pageIndex) {
    return format;
  }

  public Printable getPrintable(int pageIndex) {
    return printable;
  }
}
