package Model.Print;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

/** A map page: header, then the canvas (JpgCanvas, SvgCanvas) printed below it, page number at the bottom. */
public class MapPrintable extends HeaderPrintable {
  private final Printable canvas;

  /**
   * @param canvas prints itself into the imageable area of the paper it is given
   * @param header the header line
   * @param pageText put before the page number, e.g. "Seite "
   */
  public MapPrintable(Printable canvas, String header, String pageText) {
    super(header, pageText);
    this.canvas = canvas;
  }

  /**
   * The canvas reads the paper of the format, so it gets a paper whose imageable area is the area
   * below the header. The map is one page, so the canvas prints its first page whatever the page.
   */
  int printContent(Graphics2D g, PageFormat format, Rectangle2D area) throws PrinterException {
    Paper paper = new Paper();
    paper.setSize(format.getWidth(), format.getHeight());
    paper.setImageableArea(area.getX(), area.getY(), area.getWidth(), area.getHeight());
    PageFormat below = new PageFormat();
    below.setPaper(paper);
    g.clip(area);
    return canvas.print(g, below, 0);
  }
}
