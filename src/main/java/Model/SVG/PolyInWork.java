package Model.SVG;

import java.awt.Polygon;

/**
 * The polygon of a district while it is drawn and as it is stored.
 */
public class PolyInWork extends Polygon {

  private static final long serialVersionUID = 1L;

  public PolyInWork() {
    super();
  }

  /**
   * @return the points in the form of the SVG attribute "points", e.g. "10,20 30,40"
   */
  public String getPoints() {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < npoints; i++) {
      if (i > 0) {
        sb.append(' ');
      }
      sb.append(xpoints[i]).append(',').append(ypoints[i]);
    }
    return sb.toString();
  }
}
