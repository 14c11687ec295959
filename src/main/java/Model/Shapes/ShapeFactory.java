package Model.Shapes;

import java.awt.FontMetrics;
import java.awt.Polygon;
import java.awt.geom.Ellipse2D;

import org.w3c.dom.Element;
import org.w3c.dom.Text;
import org.w3c.dom.svg.SVGDocument;

/**
 * This class is a Factory class for the shapes in the map view, and is
 * designed as a singleton for synchronous use
 */

public class ShapeFactory {

    public final String SVG_NS = "http://www.w3.org/2000/svg";
    /**
     * There is a single shared instance, so zoomFactor is global state. A setZoomFactor call
     * changes the size of every shape made afterwards by any caller.
     */
    private static ShapeFactory shapefactory;
    private int zoomFactor=1;


    /**
     * Make the class a singleton
     *
     */
    private ShapeFactory(){

    }

    /**
     * Get one instace of this object
     * @return A instance of this class is returned
     */
    public static synchronized ShapeFactory getInstance(){
        // The synchronized method guards lazy creation, so concurrent first calls cannot create
        // two instances. The shape methods themselves are not synchronized.
        if ( shapefactory == null ){
            shapefactory = new ShapeFactory();
        }
        return shapefactory;
    }


    /**
     * Method for creating a circle in a SVG document for a measure point
     * @param document The document to create the SVG Element in
     * @param chartX The x coordinate in the document
     * @param chartY The y coordinate in the document
     * @param Color the fill color
     * @return Returns a SVG circle element
     */
    public Element getSvgCircleShape(SVGDocument document , double chartX, double chartY, String Color){

        // The radius scales linearly and is not clamped: zoom 1 gives 0.7, zoom 3 gives 2.1, and
        // zoom 0 gives 0.
        double radius = 0.7 * zoomFactor;

        Element outer = null;

        outer = document.createElementNS(SVG_NS, "circle");
        // The id is built from the raw coordinates, for example "12.0:5.5", so two points at the
        // same position get the same id.
        outer.setAttributeNS(null,"id", chartX + ":" + chartY);
        outer.setAttributeNS(null, "cx", new Double(chartX).toString());
        outer.setAttributeNS(null, "cy", new Double(chartY).toString());
        outer.setAttributeNS(null, "r",  new Double(radius).toString());
        outer.setAttributeNS(null, "fill-opacity", "0.4");
        outer.setAttributeNS(null, "stroke", "black");
        outer.setAttributeNS(null, "stroke-width", "0.1");
        outer.setAttributeNS(null, "fill", Color);

        return  outer;
    }

    /* Returns a graphic for a location in a SVG image:
       a labelled box with a pin pointing to the given coordinates.
    */
    public Element getSVGLocationShape(SVGDocument document , double chartX, double chartY , String text , FontMetrics metric ){

        // Returns null when no document is given. metric must not be null.
        if (document != null) {
            Element g = null;
            Text textNode = document.createTextNode(text);

            // This takes three quarters of the text extent with integer division: a text 40 wide
            // and a line height of 16 give width 30 and height 12.
            int width = metric.stringWidth(text) - metric.stringWidth(text) / 4;  // eigentlich  verkleinerung um ein Viertel 
            int height = metric.getHeight() - (metric.getHeight() / 4) ;
            double x = chartX;
            // The box bottom sits half a box height above the pin tip: with height 12, y is chartY
            // - 6 and the top edge is chartY - 18.
            double y = chartY - (height / 2);


            g = document.createElementNS(SVG_NS, "g");
            // The group id is the label text, so equal labels give equal ids.
            g.setAttribute("id", text);

            Element polygon = document.createElementNS(SVG_NS, "polygon");
            // Points run bottom-left, top-left, top-right, bottom-right, then the pin: right base
            // at chartX + 3, tip at (chartX, chartY), left base at chartX - 3. The polygon closes
            // back to bottom-left. width / 2 is integer division, so an odd width loses one unit.
            polygon.setAttribute("id", chartX + ":" + chartY);
            // definiere Hauptpunkte für Polygon Darstellung: Rahmen und Nadel
            polygon.setAttribute("points" , new Double(x - width / 2 ).toString() + "," + new Double(y).toString() + " " +
                                            new Double(x - width / 2).toString() + "," + new Double(y - height ).toString() + " " +
                                            new Double(x + width / 2).toString() + "," + new Double(y - height ).toString() + " " +
                                            new Double(x + width / 2).toString() + "," + new Double(y).toString() + " " +
                                            new Double(chartX  + 3).toString() + "," + new Double(y).toString() + " " +                           // Breite der Nadel
                                            new Double(chartX).toString() + "," + new Double(chartY).toString() + " " +                          // Spitze der Nadel
                                            new Double(chartX -  3).toString() + "," + new Double(y).toString());                           // Breite der Nadel


            polygon.setAttribute("style","fill:#ffffff;fill-opacity:0.7;stroke:#000000;stroke-width:0.2;stroke-miterlimit:4;stroke-dasharray:none;stroke-opacity:1");


            Element textel = document.createElementNS(SVG_NS, "text");
            textel.setAttribute("x", new Double(chartX).toString() );
            // text-anchor:middle centres the label on the pin. Its baseline lies 0.3 of the box
            // height above the box bottom.
            textel.setAttribute("y", new Double(y - height * 0.6 / 2).toString());
            textel.appendChild( textNode);
            // The font size is half the metric font size, rounded up: 13 gives 7.
            textel.setAttribute("style",  "font-size:" + (metric.getFont().getSize() - metric.getFont().getSize() / 2) + "px;" + "font-style:normal;font-weight:normal;" +
                    "fill:#000000;fill-opacity:1;stroke:none;stroke-width:1px;stroke-linecap:butt;stroke-linejoin:miter;" +
                    "stroke-opacity:1;font-family:" + metric.getFont().getFamily() + ";text-anchor:middle");


            g.appendChild(polygon);
            g.appendChild(textel);
        return g;
        }
        return null;
    }



    public Element getSvgLoggerShape(SVGDocument document , double chartX, double chartY , String text , FontMetrics metric) {

        if (document != null) {
            Element g = null;
            g = document.createElementNS(SVG_NS, "g");
            g.setAttribute("id", text);



            // Here the box lies to the right of the point. With text width 40 and line height 16,
            // width is 30, height 8, x = chartX + 15 and y = chartY - 4, so the box spans chartX +
            // 15 to chartX + 45 and chartY - 12 to chartY - 4.
            int width = metric.stringWidth(text) - metric.stringWidth(text) / 4;  // eigentlich  verkleinerung um ein Viertel
            int height = metric.getHeight() / 2;
            double x = chartX  + width / 2;
            double y = chartY - height / 2;


            Element polygon = document.createElementNS(SVG_NS, "polygon");
            polygon.setAttribute("id", chartX + ":" + chartY);
            // Points run top-left, top-right, bottom-right, then along the bottom to x + width /
            // 2.1, down to the tip at (chartX, chartY) and back to bottom-left. That step is a
            // double division, about 14.3 for width 30.
            polygon.setAttribute("points", new Double(x ).toString() + "," + new Double(y - height).toString() + " " +
                                            new Double(x + width).toString() + "," + new Double(y - height).toString() + " " + //punkt 2
                                            new Double(x + width).toString() + "," + new Double( y ).toString() + " " +  //punkt 3
                                            new Double( x + width / 2.1 ).toString() + ","+ new Double( y ).toString() + " " + //punkt 4
                                            new Double( chartX ).toString() + "," + new Double( chartY ).toString() + " " + //punkt 5
                                            new Double( x ).toString() + "," + new Double( y ).toString() //punkt 6
            );


            polygon.setAttribute("style","fill:#ffffff;fill-opacity:0.7;stroke:#000000;stroke-width:0.2;stroke-miterlimit:4;stroke-dasharray:none;stroke-opacity:1");

            Element textel = document.createElementNS(SVG_NS, "text");
            textel.setAttribute("x", new Double(x + width / 2).toString());
            // height / 5 is integer division: with height 8 the baseline sits 1 above the box
            // bottom. The x value centres the text on the box.
            textel.setAttribute("y", new Double(y - height / 5).toString());
            textel.appendChild(document.createTextNode(String.valueOf(text)));
            textel.setAttribute("style", "text-anchor:middle;font-size:" + (metric.getFont().getSize() - metric.getFont().getSize() / 2) + "px;font-style:normal;font-weight:normal;" +
                    "fill:#000000;fill-opacity:1;stroke:none;stroke-width:1px;stroke-linecap:butt;stroke-linejoin:miter;" +
                    "stroke-opacity:1;font-family:" + metric.getFont().getFamily());



            g.appendChild(polygon);
            g.appendChild(textel);
            return g;
        }
        return null;
    }

    /**
     * Method for creating a circle in a PNG/JPG document for a measure point
     * @return Returns a JPG circle element
     */
	public Ellipse2D.Double getJpgCircleShape(double chartX, double chartY) {

        // Ellipse2D takes the top-left corner of its bounding box, so the circle is drawn below
        // and right of (chartX, chartY), not centred on it. Zoom adds to the size rather than
        // multiplying: zoom 3 gives 10, and any zoom up to 1 gives 7.
        if (zoomFactor>1) {
            return new Ellipse2D.Double(chartX, chartY, 7+(zoomFactor), 7+(zoomFactor));
        }else{
            return new Ellipse2D.Double(chartX, chartY, 7, 7);
        }
	}

    /**
     * Method for creating a graphic in a PNG/JPG document for a measure point.
     * @return Returns a JPG clickmarkgraphic element
     *
     */
	public Polygon getJPGLocationGraphic(int chartX, int chartY, int lenght) {
		int xpoints[];
		int ypoints[];

        int zoom;

        // Zoom factors of 1 or less, including 0 and negative values, count as 1, so the graphic
        // never collapses or flips.
        if (zoomFactor>1) {
            zoom = zoomFactor;
        }else{
            zoom=1;
        }

		// lenght/3*zoom divides before multiplying: lenght 40 and zoom 2 give a half-width of 26.
		// The box spans chartY - 20*zoom to chartY - 10*zoom, and the pin base is 10*zoom wide
		// with its tip at (chartX, chartY).
		xpoints = new int[] { chartX -lenght/3*zoom  ,  chartX-lenght/3*zoom  ,chartX+lenght/3*zoom  ,  chartX+lenght/3*zoom  , chartX+5*zoom   , chartX       ,  chartX-5*zoom    };
		ypoints = new int[] { chartY-10*zoom           , chartY-20*zoom        , chartY-20*zoom       ,  chartY-10*zoom         , chartY-10*zoom    , chartY         ,  chartY-10*zoom   };

		Polygon polygon = new Polygon(xpoints, ypoints, xpoints.length);

		return polygon;

	}

    /**
     * Method for creating a logger graphic in a PNG/JPG document for a measure point
     * @return Returns a JPG LOGGER graphic element
     *
     */
    public Polygon getJPGLoggerGraphic(int chartX, int chartY ) {
        int xpoints[];
        int ypoints[];

        int zoom;

        if (zoomFactor>1) {
            zoom = zoomFactor;
        }else{
            zoom=1;
        }

        // This is a box from chartX + 10*zoom to chartX + 25*zoom, between chartY - 20*zoom and
        // chartY - 10*zoom. A pin runs from its bottom edge down to the tip at (chartX, chartY).
        xpoints = new int[] { chartX +10*zoom  , chartX + 25*zoom   , chartX + 25*zoom   , chartX + 15*zoom  , chartX      , chartX + 10*zoom   } ;
        ypoints = new int[] {   chartY -20*zoom,   chartY -20*zoom,  chartY -10*zoom,  chartY -10*zoom,  chartY,  chartY -10*zoom };

        Polygon antenna = new Polygon(xpoints, ypoints, xpoints.length);



        return antenna;
    }

    /*
        setzt den ZoomFactor so lassen sich Skalierungen konfigurieren
     */
    public void setZoomFactor(int zf){
        // The value is not validated: the SVG circle uses it as is, while the JPG shapes ignore
        // values of 1 or less.
        this.zoomFactor = zf;
    }

    public int getZoomFactor(){
       return this.zoomFactor;
    }




}
