package View.Canvas;

import Model.compute.GpsPunkt;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Stroke;

import org.w3c.dom.Element;
import org.w3c.dom.svg.SVGDocument;

/**
 * Class to represent an Standort-Point. A line is drawn
 * upwards from the location of the marker to a rectangle
 * and the coordinates are written into the rectangle
 */

public class JustagePunkt {
    
    /**
     * SVG namespace URI passed to every createElementNS call, so that the created elements are SVG
     * elements.
     */
    private final String SVG_NS = "http://www.w3.org/2000/svg";
    
    /**
     * Speichert die Koordinaten des Standpunktes
     */
    private GpsPunkt wegPunkt;
    
    /**
     * Strich
     */
    private final Stroke stroke;
 
    /**
     * JustagePunkt
     * 
     * @param wegPunkt GpsPunkt des Standpunktes
     */
    public JustagePunkt(GpsPunkt wegPunkt) {
            
            this.wegPunkt = wegPunkt;
            // A 2-pixel stroke used only by the raster path, for the line and the box border; the
            // SVG path sets its own stroke width of 3 in the style strings.
            this.stroke = new BasicStroke(2.0f);
    }

    /**
     * Wichtig für die JPG-Dateiverwaltung!
     * 
     * Methode muss für jeden Standpunkt aufgerufen werden
     * um alles zu zeichnen
     * 
     * @param g2d 
     */
    public Graphics2D paintJustagePunktForJPG(Graphics2D g2d) {
            // Metrics come from the font that g2d already carries, so the box width and the text
            // baselines follow whatever font the caller has set.
            final FontMetrics fm = g2d.getFontMetrics(g2d.getFont());
            
            g2d.setColor(Color.RED);
            // Colour and stroke are set before the null check, so g2d keeps red and the 2-pixel
            // stroke even when nothing is drawn.
            g2d.setStroke(stroke);
            
            if (wegPunkt != null ) {
                    final int rectWidth;
                    int height;
                    final int lineHeight = 50;
                    final int shift = 2;
                    final int smallShift = 3;
                    // The box height is two text lines minus 3; for example, a font height of 15
                    // gives 27. The box width is measured from the longitude string only, plus 4.
                    int rectHeight;
                    
                    // rectWidth festlegen
                    rectWidth = fm.stringWidth(wegPunkt.getStringGpsLaenge()) + 4;
                    // height festlegen
                    height = fm.getHeight();
                    // rectHeight festlegen
                    rectHeight = height*2 - 3;
                    
                    // Linie vom Punkt nach oben
                    g2d.drawLine(wegPunkt.getPixelX(), wegPunkt.getPixelY(), wegPunkt.getPixelX(), wegPunkt.getPixelY() - lineHeight);
                    // weisse Fläche
                    g2d.setColor(Color.white);
                    // The box's top-left corner is the top end of the line, so the box hangs down
                    // toward the point: with pixelY 200 and height 27, it spans y 150 to 177.
                    g2d.fill3DRect(wegPunkt.getPixelX(), wegPunkt.getPixelY() - lineHeight, rectWidth, rectHeight, true);
                    // roter Rahmen
                    g2d.setColor(Color.RED);
                    g2d.draw3DRect(wegPunkt.getPixelX(), wegPunkt.getPixelY() - lineHeight, rectWidth, rectHeight, true);
                    // Text schreiben
                    g2d.setColor(Color.BLACK);
                    // Baseline of the first text line. With pixelY 200 and font height 15 it is
                    // 200 - 50 - 3 + 15 = 162, and the second line at 429 is 162 + 15 - 3 = 174.
                    int maxDescent = (wegPunkt.getPixelY() - lineHeight - smallShift + fm.getHeight());
                    g2d.drawString(wegPunkt.getStringGpsLaenge(), wegPunkt.getPixelX() + shift, maxDescent);
                    g2d.drawString(wegPunkt.getStringGpsBreite(), wegPunkt.getPixelX() + shift, maxDescent  + fm.getHeight() - smallShift);
            }
                    
            // Returns the same Graphics2D it received, so calls for several points can be chained.
            return g2d;
    }
    /**
     * Wichtig für die SVG-Dateiverwaltung!
     * 
     * Methode muss für jeden Standpunkt aufgerufen werden
     * um alles zu zeichnen
     * 
     * @param doc SVGDocument
     */
    public void paintJustagePunktForSVG(SVGDocument doc) {
            Element rootEle = doc.getElementById("JustagePunkte");
            // The shared group is created on the first call and appended to the document root;
            // later markers reuse it.
            if (rootEle == null) {
                    rootEle = doc.createElementNS(SVG_NS, "g");
                    rootEle.setAttribute("id", "JustagePunkte");
                    doc.getDocumentElement().appendChild(rootEle);
            }
            
            // The id "x:y" (for example "120:300") prevents duplicates, so a second point at the
            // same pixel position adds nothing, even if its coordinates differ.
            if (doc.getElementById(wegPunkt.getPixelX() + ":" + wegPunkt.getPixelY()) == null) {
                    final Element svgJustagePunkt = doc.createElementNS(SVG_NS, "g");
                    svgJustagePunkt.setAttribute("id", wegPunkt.getPixelX() + ":" + wegPunkt.getPixelY());

                    final Element justageLine = doc.createElementNS(SVG_NS, "line");
                    justageLine.setAttribute("x1", new Double(wegPunkt.getPixelX()).toString());
                    // The SVG line runs from y-80 down to the point, 80 units tall, unlike the 50
                    // pixels of the raster path.
                    justageLine.setAttribute("y1", new Double(wegPunkt.getPixelY()-80).toString());
                    justageLine.setAttribute("x2", new Double(wegPunkt.getPixelX()).toString());
                    justageLine.setAttribute("y2", new Double(wegPunkt.getPixelY()).toString());
                    justageLine.setAttribute("style", "fill:none;fill-rule:evenodd;stroke:#ff0000;" +
                            "stroke-width:3;stroke-linecap:butt;stroke-linejoin:miter;stroke-miterlimit:4;" +
                            "stroke-dasharray:none;stroke-opacity:1");
                    svgJustagePunkt.appendChild(justageLine);

                    final Element justageRect = doc.createElementNS(SVG_NS, "rect");
                    justageRect.setAttribute("id", "rect:" + wegPunkt.getPixelX() + ":" + wegPunkt.getPixelY());
                    justageRect.setAttribute("x", new Double(wegPunkt.getPixelX()).toString());
                    justageRect.setAttribute("y", new Double(wegPunkt.getPixelY()-80).toString());
                    // A fixed 85 by 35 box spanning y-80 to y-45, not measured from the text.
                    justageRect.setAttribute("width", new Double(85).toString());
                    justageRect.setAttribute("height", new Double(35).toString());
                    justageRect.setAttribute("style", "fill:#ffffff;fill-opacity:1;stroke:#ff0000;stroke-width:3;" +
                            "stroke-miterlimit:4;stroke-dasharray:none;stroke-opacity:1");
                    svgJustagePunkt.appendChild(justageRect);

                    final Element justageXText = doc.createElementNS(SVG_NS, "text");
                    justageXText.setAttribute("x", new Double(wegPunkt.getPixelX()+5).toString());
                    // Baselines at y-65 and y-50 put the two 12px text lines inside the box.
                    justageXText.setAttribute("y", new Double(wegPunkt.getPixelY()-65).toString());
                    justageXText.appendChild(doc.createTextNode(wegPunkt.getStringGpsLaenge()));
                    justageXText.setAttribute("style", "font-size:12px;font-style:normal;font-weight:normal;" +
                            "fill:#000000;fill-opacity:1;stroke:none;stroke-width:1px;stroke-linecap:butt;" +
                            "stroke-linejoin:miter;stroke-opacity:1;font-family:Bitstream Vera Sans");
                    svgJustagePunkt.appendChild(justageXText);

                    final Element justageYText = doc.createElementNS(SVG_NS, "text");
                    justageYText.setAttribute("x", new Double(wegPunkt.getPixelX()+5).toString());
                    justageYText.setAttribute("y", new Double(wegPunkt.getPixelY()-50).toString());
                    justageYText.appendChild(doc.createTextNode(wegPunkt.getStringGpsBreite()));
                    justageYText.setAttribute("style", "font-size:12px;font-style:normal;font-weight:normal;fill:#000000;" +
                            "fill-opacity:1;stroke:none;stroke-width:1px;stroke-linecap:butt;" +
                            "stroke-linejoin:miter;stroke-opacity:1;font-family:Bitstream Vera Sans");
                    svgJustagePunkt.appendChild(justageYText);


                    // The point group is attached only after all four children are built.
                    rootEle.appendChild(svgJustagePunkt);
            }
    }

    /**
     * Groups already added to an SVG document keep their old position and id; only later paint
     * calls use the new point.
     */
    public void setGpsPunkt(GpsPunkt pt) {
            this.wegPunkt = pt;
    }

    public GpsPunkt getGpsPunkt() {
            return wegPunkt;
    }
}
