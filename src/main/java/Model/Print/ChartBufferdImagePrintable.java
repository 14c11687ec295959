package Model.Print;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;

/** A chart page from a ready image: header, then the image scaled to fit below it, page number at the bottom. */
public class ChartBufferdImagePrintable extends HeaderPrintable {
  private final BufferedImage image;

  /**
   * @param image the chart drawn into an image
   * @param header the header line
   * @param pageText put before the page number, e.g. "Seite "
   */
  public ChartBufferdImagePrintable(BufferedImage image, String header, String pageText) {
    super(header, pageText);
    this.image = image;
  }

  int printContent(Graphics2D g, PageFormat format, Rectangle2D area) {
    double scale = Math.min(area.getWidth() / image.getWidth(), area.getHeight() / image.getHeight());
    g.translate(area.getX() + (area.getWidth() - image.getWidth() * scale) / 2, area.getY());
    g.scale(scale, scale);
    g.drawImage(image, 0, 0, null);
    return PAGE_EXISTS;
  }
}
