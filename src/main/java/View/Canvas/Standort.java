package View.Canvas;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;

import org.w3c.dom.Element;
import org.w3c.dom.svg.SVGDocument;

/**
 * Current GPS position on the map: a blue cross at picture pixel x/y, drawn only while valid.
 * Laengen- and BreitenGrad hold the raw NMEA values (ddmm.mmmm), "" until the first fix.
 */
public class Standort {

  /**
   * Id of the one SVG element that shows the position.
   */
  private static final String SVG_ID = "StandOrt";

  private static final String SVG_NS = "http://www.w3.org/2000/svg";

  /**
   * Half the length of a cross arm in pixels.
   */
  private static final int ARM = 12;

  private int pixelX;
  private int pixelY;
  private boolean valid;
  private String laengenGrad = "";
  private String breitenGrad = "";

  public Standort() {
  }

  /**
   * Draws the cross in picture pixels on g2d; colour and stroke of g2d are changed.
   */
  public Graphics2D paintStandOrtForJPG(Graphics2D g2d) {
    if (valid) {
      g2d.setColor(Color.BLUE);
      g2d.setStroke(new BasicStroke(3.0f));
      g2d.drawLine(pixelX - ARM, pixelY, pixelX + ARM, pixelY);
      g2d.drawLine(pixelX, pixelY - ARM, pixelX, pixelY + ARM);
    }
    return g2d;
  }

  /**
   * Replaces the element with id SVG_ID by a cross at the current position; while not valid the
   * element is only removed. Must run in the document's update thread.
   */
  public void paintStandOrtForSVG(SVGDocument doc) {
    if (doc == null) {
      return;
    }
    Element old = doc.getElementById(SVG_ID);
    if (old != null) {
      old.getParentNode().removeChild(old);
    }
    if (valid) {
      Element cross = doc.createElementNS(SVG_NS, "path");
      cross.setAttribute("id", SVG_ID);
      cross.setAttribute("d", "M " + (pixelX - ARM) + " " + pixelY + " H " + (pixelX + ARM)
          + " M " + pixelX + " " + (pixelY - ARM) + " V " + (pixelY + ARM));
      cross.setAttribute("style", "fill:none;stroke:#0000ff;stroke-width:3");
      doc.getDocumentElement().appendChild(cross);
    }
  }

  public void setPixelX(int pixelX) {
    this.pixelX = pixelX;
  }

  public void setPixelY(int pixelY) {
    this.pixelY = pixelY;
  }

  public void setValid(boolean valid) {
    this.valid = valid;
  }

  public String getLaengenGrad() {
    return laengenGrad;
  }

  public void setLaengenGrad(String laengenGrad) {
    this.laengenGrad = laengenGrad;
  }

  public String getBreitenGrad() {
    return breitenGrad;
  }

  public void setBreitenGrad(String breitenGrad) {
    this.breitenGrad = breitenGrad;
  }
}
