package View.Utilities;

import java.awt.Point;
import java.awt.Polygon;
import java.awt.geom.Point2D;

/**
 * <p>Titel: PolygonConverter</p>
 * <p>Beschreibung: PolygonConvertierung zur Anzeige der Gebiete im Chart</p>
 */
public class PolygonConverter
    extends Polygon {

  /**
   * PolygonConverter
   */
  public PolygonConverter() {
    super();
  }

  /**
   * PolygonConverter
   *
   * @param xpoints int[]
   * @param ypoints int[]
   * @param npoints int
   */
  public PolygonConverter(int[] xpoints, int[] ypoints, int npoints) {
    super(xpoints, ypoints, npoints);
  }

  /**
   * getLeftTopPoint gibt den Punkt des PolygonObjectes zurück welches der linke obere Punkt ist
   *
   * @return Point2D
   */
  public Point2D getLeftTopPoint() {
    // x and y minima are taken separately, so the result is the bounding-box corner and need not
    // be a vertex. For example, (5,1),(2,7) gives (2,1). With an empty array the result is (0,0).
    int myX = 0;
    int myY = 0;
    for (int i = 0; i < this.npoints; i++) {
      if (i == 0) {
        myX = this.xpoints[i];
        myY = this.ypoints[i];
      }
      else {
        if (myX > this.xpoints[i]) {
          myX = this.xpoints[i];

        }
        if (myY > this.ypoints[i]) {
          myY = this.ypoints[i];
        }
      }
    }
    return new Point(myX, myY);
  }

  /**
   * getRightButtonPoint gibt den rechten unteren Punkt des Polygon Object zurück
   *
   * @return Point2D
   */
  public Point2D getRightButtonPoint() {
    // x and y maxima are taken separately, so the result is the bounding-box corner, e.g.
    // (5,1),(2,7) gives (5,7).
    int myX = 0;
    int myY = 0;
    for (int i = 0; i < this.xpoints.length; i++) {
      if (i == 0) {
        myX = this.xpoints[i];
        myY = this.ypoints[i];
      }
      else {
        if (myX < this.xpoints[i]) {
          myX = this.xpoints[i];
        }
        if (myY < this.ypoints[i]) {
          myY = this.ypoints[i];
        }
      }
    }
    return new Point(myX, myY);
  }

  /**
   * getPolygonPointsForPath Liefert ein String der mit den Werten des Polygon Object angelegt wird
   * damit dann die Draw Methode Grafics2D mit dem String ec ein Polygon erzeugen kann
   *
   * @return String
   */
  public String getPolygonPointsForPath() {
    // The result has the form "M x0 y0 L x1 y1 ... L x0 y0". For example, (0,0),(4,0),(4,3) gives
    // "M 0 0 L 4 0 L 4 3 L 0 0".
    String ausgabe = null;
    StringBuffer myPointValues = new StringBuffer(xpoints.length * 3);

    for (int i = 0; i < this.npoints; i++) {
      if (i == 0) {
        myPointValues = myPointValues.append("M ");
        myPointValues = myPointValues.append(this.xpoints[i]);
        myPointValues = myPointValues.append(" ");
        myPointValues = myPointValues.append(this.ypoints[i]);
      }
      else {
        myPointValues = myPointValues.append(" ");
        myPointValues = myPointValues.append("L ");
        myPointValues = myPointValues.append(this.xpoints[i]);
        myPointValues = myPointValues.append(" ");
        myPointValues = myPointValues.append(this.ypoints[i]);
      }
    }
    // The path returns to the first point to close the outline, so xpoints must hold at least one
    // element.
    myPointValues = myPointValues.append(" ");
    myPointValues = myPointValues.append("L ");
    myPointValues = myPointValues.append(this.xpoints[0]);
    myPointValues = myPointValues.append(" ");
    myPointValues = myPointValues.append(this.ypoints[0]);

    ausgabe = myPointValues.toString();
    return ausgabe;
  }

  /**
   * sortPoygonPoints rotiert die Punkte so dass der Punkt mit dem kleinsten X Wert am Anfang steht
   */
  private void sortPoygonPoints() {
    int sortx[] = new int[this.xpoints.length];
    int sorty[] = new int[this.ypoints.length];
    int index = 0;
    // The strict < means that when x values tie, the first smallest one becomes the start.
    int i = this.xpoints[0];
    for (int ii = 0; ii < this.xpoints.length; ii++) {
      if (this.xpoints[ii] < i) {
        index = ii;
        i = this.xpoints[ii];
      }
    }

    // This is a rotation, not a sort, so the cyclic order of the vertices is kept. For example, x
    // {5,2,7} becomes {2,7,5}.
    for (int ii = index; ii < this.xpoints.length; ii++) {
      sortx[ii - index] = this.xpoints[ii];
      sorty[ii - index] = this.ypoints[ii];
    }
    for (int ii = 0; ii < index; ii++) {
      sortx[this.xpoints.length - index + ii] = this.xpoints[ii];
      sorty[this.xpoints.length - index + ii] = this.ypoints[ii];
    }
    for (int ii = 0; ii < this.xpoints.length; ii++) {
      this.xpoints[ii] = sortx[ii];
      this.ypoints[ii] = sorty[ii];
    }
  }
}
