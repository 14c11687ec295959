package View.Canvas.SVG;

import Model.Io.MapPoints;
import Model.Shapes.InterfaceShapeSelection;
import Model.Shapes.ShapeFactory;

import View.Canvas.GISCanvas;
import View.Canvas.InterfaceViewPoints;
import View.Canvas.JustagePunkt;
import View.Canvas.Standort;
import View.MainPanel;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.Vector;

import org.apache.batik.swing.JSVGCanvas;
import org.apache.batik.swing.gvt.GVTTreeRendererAdapter;
import org.apache.batik.swing.gvt.GVTTreeRendererEvent;
import org.apache.batik.swing.svg.GVTTreeBuilderAdapter;
import org.apache.batik.swing.svg.GVTTreeBuilderEvent;
import org.apache.batik.swing.svg.SVGDocumentLoaderAdapter;
import org.apache.batik.swing.svg.SVGDocumentLoaderEvent;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.svg.SVGDocument;

/**
 * <p>Title: SVG Canvas</p>
 * <p>Description: Dieser Canvas zeigt ein SVG-Dokument an.
 * Dieses Dokument wird mit der URI uri geladen.</p>
 */
public class SVGCanvas extends GISCanvas implements InterfaceViewPoints{
    private JSVGCanvas                    canvas;
    private Vector                        standpunkte;
    private Standort                      standOrt;
    private int                           centerX;
    private int                           centerY;
    private InterfaceShapeSelection       shapeInterface;
    private String                        oldState;
    private boolean                       locationChangeFlag;
    private double                        oldZommfaktor;
    private Vector                        mapListSVG;
    private MainPanel                     mainPanel;

    /**
     * Erzeugen einen neuen SVGCanvas und Laden das angebene svg Dokument aus uri.
     * @param uri Name der SVG-Datei
     * @param mainPanel Das MainPannel.
     * @param mapListSVG The map list.
     */
    public SVGCanvas(String uri,MainPanel mainPanel,Vector mapListSVG) {
      // laden des SVGDokumentes
      setLayout(new BorderLayout());
      standpunkte = new Vector();
      standOrt = new Standort();
      canvas = new JSVGCanvas();
      this.mapListSVG=mapListSVG;
      oldState="";
      this.mainPanel=mainPanel;
      // ALWAYS_DYNAMIC makes Batik create an update manager and re-render DOM changes. schedule
      // and updateCanvas depend on that manager.
      canvas.setDocumentState(JSVGCanvas.ALWAYS_DYNAMIC);
      // Get and set the SVG document (after fully loaded).
      canvas.setURI(new java.io.File(uri).toURI().toString());
      canvas.addSVGDocumentLoaderListener(new SVGDocumentLoaderAdapter() {
          /*
           * Informiert das ein SVG-Dokument den laden startet.
           */
          public void documentLoadingStarted(SVGDocumentLoaderEvent e) {
            if(mainPanel!=null)
              mainPanel.setStateBarInfoText("Document Loading...");
          }
          /*
           * Informiert das ein SVG-Dokuemnt fertig geladen wurde.
           */
          public void documentLoadingCompleted(SVGDocumentLoaderEvent e) {
            if(mainPanel!=null)
              mainPanel.setStateBarInfoText("Document Loaded.");
            // Each listener removes itself on completion, so it reacts only to the first load,
            // build and render.
            canvas.removeSVGDocumentLoaderListener(this);
          }
      });

      // Gibt an das der Baum mit dem SVG-Dokument gebaut wird
      canvas.addGVTTreeBuilderListener(new GVTTreeBuilderAdapter() {
        public void gvtBuildStarted(GVTTreeBuilderEvent e) {
          if(mainPanel!=null)
            mainPanel.setStateBarInfoText("Build Started...");
        }

        public void gvtBuildCompleted(GVTTreeBuilderEvent e) {
          if(mainPanel!=null)
            mainPanel.setStateBarInfoText("Build Done.");

          canvas.removeGVTTreeBuilderListener(this);
        }
      });

      // Gibt an das der Baum mit dem SVG-Dokument fertig gebaut und
      // das Rendering des Dokumentes beginnt
      canvas.addGVTTreeRendererListener(new GVTTreeRendererAdapter() {

        public void gvtRenderingPrepare(GVTTreeRendererEvent e) {
          if(mainPanel!=null)
            mainPanel.setStateBarInfoText("Rendering Started...");
        }
        // Das Rendering des SVG-Dokumentes ist fertig und die schreben
        // der Justagepunkte und der Locations kann begonnen werden
        public void gvtRenderingCompleted(GVTTreeRendererEvent e) {
          if(mainPanel!=null){
            mainPanel.setStateBarInfoText("Rendering Finished...");
            // The second call clears the status text that the first one just set.
            mainPanel.setStateBarInfoText("");
            mainPanel.enableSvgButtons();
            }
            canvas.removeGVTTreeRendererListener(this);
            // Locations are first painted only here, once the first rendering has finished and the
            // document and update manager are available.
            schedule(new Runnable() {
              public void run() {
                paintSVGLocation(SVGCanvas.this.mapListSVG);
              }
            });
            updateCanvas();
        }

      });

      add(canvas, BorderLayout.CENTER);
      try {
        jbInit();
      }
      catch(Exception e) {
        e.printStackTrace();
      }
    }

    /**
     * Plant ein Runnable auf die update manager Queue der Svgcanvas
     * @param r Das auszufuehrende Runnable
     */
    private void schedule(Runnable r){
      // getUpdateManager is only available once a dynamic document has been rendered. Calling this
      // earlier fails.
      canvas.getUpdateManager().getUpdateRunnableQueue().invokeLater(r);
    }

    /**
     * Zeichnet die Locations auf das SVG Doukument.
     * @param mapListSVG Die Mapliste.
     */
    private void paintSVGLocation(Vector mapListSVG){
      // A null or empty list changes nothing, not even creating the Locations group.
      if(mapListSVG!=null&&mapListSVG.size()!=0){
        // Gibt an, ob die Gruppe neu erzeugt wurde und noch eingehaengt werden muss
        boolean nosticart=false;

        // Zugriff auf den DOM-Baum des SVG-Dokuments
        SVGDocument doc = canvas.getSVGDocument ();

        // Holt die Location-Gruppe und das Root-Element des SVG-Dokuments
        Element locationGroup=doc.getElementById("Locations");
        Element svgRoot = doc.getDocumentElement();

        // Ueberprueft ob schon eine Gruppe Existiert und wenn nicht wird eine neue Gruppe erstellt.
        if(locationGroup==null){
          // The SVG namespace is needed so the new element is treated as an SVG group rather than
          // an unknown element.
          locationGroup= doc.createElementNS("http://www.w3.org/2000/svg","g");
          locationGroup.setAttribute("id","Locations");
          nosticart=true;
          }
        // Ueberprueft ist und  dann wenn eine Gruppe exitiert und ob noch Child-Elemente besitzt
        // Wenn die Shape noLokationShape aktiviert ist wird der Dom Baum von den Locationshapes bereinigt.
        else if(locationGroup!=null&&locationGroup.hasChildNodes()&&shapeInterface!=null&&shapeInterface.getSelectedShape().equals("NOLOKATIONSHAPE")){
        // When NOLOKATIONSHAPE is selected, the group is emptied one first child at a time until
        // no child nodes remain. locationChangeFlag is cleared so the drawing loops below add
        // nothing.
        do{
          //Läschen des ersten ChildsElements
          Node removeLoc = locationGroup.getFirstChild();
          if(removeLoc!=null)
            locationGroup.removeChild(removeLoc);
          }while (locationGroup.hasChildNodes());
          // es muss nichts neu gezeichnet werden
          locationChangeFlag=false;
          oldState="";

        }
        if(shapeInterface.getSelectedShape()!=null){
          // Wenn die Shape Kreisewählt wurde
          if(shapeInterface.getSelectedShape().equals("CIRCLESHAPE")){
              // Wenn sich die shape verät aht muss nicht neu geszeichnet werden
              if(oldState.equals("CIRCLESHAPE")&&oldZommfaktor==ShapeFactory.getInstance().getZoomFactor())
                locationChangeFlag=false;
              else{
                oldState="CIRCLESHAPE";
                // eine Änderung der Location ist aufgetreten
                locationChangeFlag=true;
                oldZommfaktor=ShapeFactory.getInstance().getZoomFactor();
                // Ueberprueft ob noch Child-Elemente besitzt

                if(locationGroup!=null&&locationGroup.hasChildNodes()){

                  do{
                  //Läschen des ersten ChildsElements
                  Element removeLoc = (Element)locationGroup.getFirstChild();
                  if(removeLoc!=null)
                    locationGroup.removeChild(removeLoc);
                  }while (locationGroup.hasChildNodes());
                }
              }
              // Durchsucht die Gesamte Location liste ob zu irgendwelchen Location eine Koordinate bei einer Mapgehoert.
              for(Iterator j=mapListSVG.iterator();j.hasNext()&&locationChangeFlag;){
                MapPoints mapPoint=(MapPoints)j.next();
                  // A point is skipped when the document already holds an element whose id is its
                  // coordinates joined by a colon, e.g. "120:45". This keeps the same position
                  // from being added twice within one pass.
                  if(mapPoint.hasPosition()&&doc.getElementById(mapPoint.getpMapLocation().getX()+":"+mapPoint.getpMapLocation().getY())==null)
                    // Es wird ein Shape erzeugt
                    locationGroup.appendChild(ShapeFactory.getInstance().getSvgCircleShape(doc,mapPoint.getpMapLocation().getX(),mapPoint.getpMapLocation().getY(),mapPoint.getSLeakStateColor()));
              }
          }
        }
        if(shapeInterface.getSelectedShape() != null ||oldZommfaktor!=ShapeFactory.getInstance().getZoomFactor()){
          // Wenn Location als Shape ausgewählt wurde
          if("LOCATIONSHAPE".equals(shapeInterface.getSelectedShape())){
            // Wenn sich die shape verät aht muss nicht neu geszeichnet werden
            if(oldState.equals("LOCATIONSHAPE")&&oldZommfaktor==ShapeFactory.getInstance().getZoomFactor())
                        locationChangeFlag=false;
            else{
                oldState="LOCATIONSHAPE";
                // eine Änderung der Location ist aufgetreten
                locationChangeFlag=true;
                oldZommfaktor=ShapeFactory.getInstance().getZoomFactor();
                // Ueberprueft ob noch Child-Elemente besitzt
                if(locationGroup!=null&&locationGroup.hasChildNodes()){

                      do{
                      //Läschen des ersten ChildsElements
                      Element removeLoc = (Element)locationGroup.getFirstChild();
                      if(removeLoc!=null)
                        locationGroup.removeChild(removeLoc);
                      }while (locationGroup.hasChildNodes());
                } //if
            } //else
            // Durchsucht die Gesamte Location liste ob zu irgendwelchen Location eine Koordinate bei einer Mapgehoert.
                         for(Iterator j=mapListSVG.iterator();j.hasNext()&locationChangeFlag;){
                            MapPoints mapPoint=(MapPoints)j.next();
                            if(mapPoint.hasPosition()&&doc.getElementById(mapPoint.getpMapLocation().getX()+":"+mapPoint.getpMapLocation().getY())==null){
                                Font f=null;
                                // Label font size follows the ShapeFactory zoom factor. Zoom 3
                                // gives a 4-point font; any zoom of 1 or less gives 1 point. The
                                // FontMetrics of this font are passed on to size the shape.
                                if(ShapeFactory.getInstance().getZoomFactor()>1)
                                    f=new Font("Arial", Font.BOLD,ShapeFactory.getInstance().getZoomFactor()+1);
                                else
                                    f=new Font("Arial", Font.BOLD,1);
                                locationGroup.appendChild(ShapeFactory.getInstance().getSVGLocationShape(doc,mapPoint.getpMapLocation().getX(),mapPoint.getpMapLocation().getY(),mapPoint.getSLocationName(),getFontMetrics(f)));
                            }
                         }
          }
        }
        if(shapeInterface.getSelectedShape()!=null){
          // Wenn der Logger ausgewählt ist
          if(shapeInterface.getSelectedShape().equals("LOGGERSHAPE")){
              // Wenn sich die shape verät aht muss nicht neu geszeichnet werden
              if(oldState.equals("LOGGERSHAPE")&&oldZommfaktor==ShapeFactory.getInstance().getZoomFactor())
                locationChangeFlag=false;
              else{
                oldState="LOGGERSHAPE";
                // eine Änderung der Location ist aufgetreten
                locationChangeFlag=true;
                oldZommfaktor=ShapeFactory.getInstance().getZoomFactor();
                // Ueberprueft ob noch Child-Elemente besitzt
                if(locationGroup!=null&&locationGroup.hasChildNodes()){
                   do{
                        //Läschen des ersten ChildsElements
                        Element removeLoc = (Element)locationGroup.getFirstChild();
                        if(removeLoc!=null)
                          locationGroup.removeChild(removeLoc);
                      }while (locationGroup.hasChildNodes());
                } //if
              } //else
              // Durchsucht die Gesamte Location liste ob zu irgendwelchen Location eine Koordinate bei einer Mapgehoert.
              for(Iterator j=mapListSVG.iterator();j.hasNext()&&locationChangeFlag;){
                MapPoints mapPoint=(MapPoints)j.next();
                  if(mapPoint.hasPosition()&&doc.getElementById(mapPoint.getpMapLocation().getX()+":"+mapPoint.getpMapLocation().getY())==null
                          && mapPoint.hasLogger()){
                          Font f=null;

                          if(ShapeFactory.getInstance().getZoomFactor()>1)
                                f=new Font("Arial", Font.BOLD,ShapeFactory.getInstance().getZoomFactor()+1);
                          else
                                f=new Font("Arial", Font.BOLD,1);
                        locationGroup.appendChild(ShapeFactory.getInstance().getSvgLoggerShape(doc,mapPoint.getpMapLocation().getX(),
                                mapPoint.getpMapLocation().getY(),
                                mapPoint.getILoggerSerialNumber()+"",getFontMetrics(f)));

                  } //if getposition
              } //for
          } //if
         } //if GetSelectedShape


       // A newly created group is attached to the root only now, after its shapes were appended
       // while it was detached. The attach goes through the update queue, because changes to a
       // live dynamic document belong on Batik's update thread.
       if(nosticart==true){
      final Element locationGroupA=locationGroup;
      final Element svgRootA=svgRoot;
      schedule(new Runnable() {
        public void run() {
          svgRootA.appendChild(locationGroupA);
        }
      });
      }
      }

    }

    /**
     * Gibt den Matrix Transformierten Punkt zurück.
     * @param punkt Den Punkt.
     * @return Der Transformierte Punkt.
     */
    public Point getTransformedPoint(Point punkt){
        AffineTransform at=null;
    try{
    // The inverse of the viewBox transform maps a screen point into document coordinates. The int
    // casts truncate toward zero, so 12.9 becomes 12. A non-invertible transform, e.g. a zero
    // scale, yields (0,0).
    at = canvas.getViewBoxTransform().createInverse();
    Point2D p2d=new Point2D.Double();
      p2d=at.transform(punkt,null);
      punkt=new Point((int)p2d.getX(),(int)p2d.getY());
    }catch(NoninvertibleTransformException ex){punkt=new Point(0,0);};
    return punkt;
    }

    /* (non-Javadoc)
     * @see View.Canvas.InterfaceViewPoints#getAktuellenStandort()
     */
    public Standort getAktuellenStandort(){
        return standOrt;
    }

    /* (non-Javadoc)
     * @see View.Canvas.InterfaceViewPoints#setCurrentSize(double)
     */
    public void setCurrentSize(double scale) {
      // Uniform scale, e.g. 2.0 doubles both axes.
      AffineTransform af = new AffineTransform();
      // This replaces the whole rendering transform, so any translation from moveMaptoKreuz is
      // dropped.
      af.setToScale(scale, scale);
      canvas.setRenderingTransform(af);
    }

    /*
     * (non-Javadoc)
     * @see View.Canvas.InterfaceViewPoints#getCurrentSize()
     */
    public double getCurrentSize() {
      // The value is the root element's currentScale, not read from the rendering transform.
      return canvas.getSVGDocument().getRootElement().getCurrentScale();
    }


    /* (non-Javadoc)
     * @see View.Canvas.InterfaceViewPoints#addStandpunkt(justagePunkt)
     */
    public void addStandpunkt(JustagePunkt justagePunkt){
       if(standpunkte!=null)
        standpunkte.add(justagePunkt);
    }

    /**
     * Löscht alle Standpunkte ab.
     */
    public void clearStandpunkte(){
       if(standpunkte!=null)
        standpunkte.clear();
    }

    /**
     * Die Anzahl der Stadnpunkte zurück.
     * @return Die Anzahl der Standpunkte.
     */
    public int countStandpunkte(){
        if(standpunkte!=null)
          return standpunkte.size();
        else
          return 0;
    }

    /**
     * Gibt den Standpunkt an der Position zurück.
     * @param pos  Die Position des Justagepunktes.
     * @return Der Justagepunkt.
     */
    public JustagePunkt getStandpunkt(int pos) {
        if(standpunkte!=null)
          return (JustagePunkt)standpunkte.get(pos);
        else
          return null;
    }

    /**
     * löscht den Standpunkt an der Position.
     * @param pos Die Position des Standpunktes.
     * @return Der entfernte Standpunkt.
     */
    public JustagePunkt removeStandpunkt(int pos) {
      if(standpunkte!=null)
        return (JustagePunkt)standpunkte.remove(pos);
      else
        return null;

    }

    /* (non-Javadoc)
     * @see View.Canvas.InterfaceViewPoints#setStandOrt()
     */
    public void setStandOrt(int xPos,int yPos, boolean valid, String laengengrad, String breitengrad){
        if(standOrt!=null) {
            // The pixel position and the coordinate strings are stored before painting, so
            // paintStandOrtForSVG sees the new values.
            standOrt.setPixelX(xPos);
            standOrt.setPixelY(yPos);
            standOrt.setValid(valid);
            standOrt.setLaengenGrad(laengengrad);
            standOrt.setBreitenGrad(breitengrad);
            // The map is re-centred before the repaint is queued. mainPanel, laengengrad and
            // breitengrad must be non-null here.
            moveMaptoKreuz(xPos,yPos);
            mainPanel.setStateBarInfoText("GPS Koordinaten:  Länge: "+laengengrad.toString()+"  ||  Breite: "+breitengrad.toString());
            updateCanvas();
        }
    }

    /**
     * Der SVG Kanvas wird mit Hilfe des Matrix Tranformatio verschoben.
     * @param xPos Die X-Position auf die Verschoben werden soll.
     * @param yPos Die Y-Position auf die Verschoben werden soll.
     */
    public void moveMaptoKreuz(int xPos,int yPos){
        double zoomFaktor=canvas.getSVGDocument().getRootElement().getCurrentScale();
        // centerKarte comes from GISCanvas. Without it the position is stored but the view does
        // not move.
        if(centerKarte) {
              // Damit koennen wir uns die Weltkoordinaten ausrechnen.
              // Nun können wir die Transformationsmatrix (so wie sie ist)
              // anwenden und erhalten das Punkt in das SVG-Koordinatenfeld.
              double screenTransformA=canvas.getSVGDocument().getRootElement().getScreenCTM().getA();
              double screenTransformD=canvas.getSVGDocument().getRootElement().getScreenCTM().getD();

              double screenTransformE=canvas.getSVGDocument().getRootElement().getScreenCTM().getE();
              double screenTransformF=canvas.getSVGDocument().getRootElement().getScreenCTM().getF();

              // This is the screen offset that moves the point to the centre. With width 800, A 2,
              // xPos 100 and E 50: 400 - 200 - 50 = 150 pixels.
              double verschiebeX=(double)getWidth()/2-(screenTransformA*xPos)-screenTransformE;
              double verschiebeY=(double)getHeight()/2-(screenTransformD*yPos)-screenTransformF;
              AffineTransform af=canvas.getRenderingTransform();
              // translate is concatenated ahead of the current transform, so its offset gets
              // multiplied by that transform's scale. Dividing by zoomFaktor cancels this when the
              // rendering scale equals currentScale, e.g. 150 / 2 = 75.
              af.translate(verschiebeX/zoomFaktor,verschiebeY/zoomFaktor);
              canvas.setRenderingTransform(af);
        }
    }
    /* (non-Javadoc)
     * @see View.Canvas.InterfaceViewPoints#getPictureHeight()
     */
    public int getPictureHeight(){
        return (int)canvas.getSVGDocumentSize().getHeight();
    }

    /* (non-Javadoc)
     * @see View.Canvas.InterfaceViewPoints#getPictureWidth()
     */
    public int getPictureWidth(){
        return (int)canvas.getSVGDocumentSize().getWidth();
    }

    /* (non-Javadoc)
     * @see View.Canvas.InterfaceViewPoints#updateSVG()
     */
    public void updateSVG(){
    }

    /**
     * Löscht die Standpunkte.
     */
    public void removeStandpunkteFromMap(){
      if(canvas!=null){
         SVGDocument doc=canvas.getSVGDocument();
         if(doc!=null){
          Element elementById=doc.getElementById("JustagePunkte");
          if(elementById!=null){
            // The JustagePunkte group is expected as a direct child of the root element.
            doc.getRootElement().removeChild(elementById);
          }
         }
      }
    }

    /**
     * updated die Justagepunkte auf dem SVG Document.
     */
    private void updateJustagePunkteForSVG(){
     // With no standpoints the group is removed. Without a selection interface all points are
     // painted. With one, they are shown only while JUSTAGESHAPE is selected.
     if(standpunkte!=null&&standpunkte.size()>0){
      if(shapeInterface!=null){
       if(shapeInterface.getJustageShape().equals("JUSTAGESHAPE")){
        // Old points are removed before repainting, so the group is rebuilt rather than added to.
        removeStandpunkteFromMap();
        for(int i=0;i<standpunkte.size();i++)
          ((JustagePunkt)standpunkte.get(i)).paintJustagePunktForSVG(canvas.getSVGDocument());
       }
       else
        removeStandpunkteFromMap();
      }
      else
        for(int i=0;i<standpunkte.size();i++)
          ((JustagePunkt)standpunkte.get(i)).paintJustagePunktForSVG(canvas.getSVGDocument());
     }
     else
        removeStandpunkteFromMap();
    }

    /**
     * Erneuert den Canvas.
     */
    public void updateCanvas(){
      // Neuzeichnen der Justagepunkte und der Standpunkte für SVG
      if(canvas!=null&&canvas.getSVGDocument()!=null){
        // Three tasks are queued in order: adjustment points, then locations, then the current
        // position. They run on the update thread in that order. Nothing is queued before a
        // document is loaded.
        canvas.getUpdateManager().getUpdateRunnableQueue().invokeLater(new Runnable() {
          public void run() {
           if(mapListSVG!=null)
            updateJustagePunkteForSVG();
          }
         });
         canvas.getUpdateManager().getUpdateRunnableQueue().invokeLater(new Runnable() {
          public void run() {
           if(mapListSVG!=null)
            paintSVGLocation(mapListSVG);
          }
        });
        if(standOrt!=null) {
              canvas.getUpdateManager().getUpdateRunnableQueue().invokeLater(new Runnable() {
                public void run() {
                    standOrt.paintStandOrtForSVG(canvas.getSVGDocument());
                }
              });
          }
      }

    }

    /* (non-Javadoc)
     * @see View.Canvas.InterfaceViewPoints#addMouseMotionListener(java.awt.event.MouseMotionListener)
     */
    public synchronized void addMouseMotionListener(MouseMotionListener l) {
      if(canvas!=null)
        canvas.addMouseMotionListener(l);
    }

    /* (non-Javadoc)
     * @see View.Canvas.InterfaceViewPoints#addMouseListener(java.awt.event.MouseListener)
     */
    public synchronized void addMouseListener(MouseListener l) {
      if(canvas!=null)
        canvas.addMouseListener(l);
    }


    private void jbInit() throws Exception {
      setBackground(SystemColor.desktop);
    }

    /*
     * (non-Javadoc)
     * @see View.Canvas.InterfaceViewPoints#clear()
     */
     public void clear(){
      // After clear the instance is not reusable. scaleToInit, setCurrentSize, getTransformedPoint
      // and others use canvas without checking for null.
      if(canvas!=null){
        canvas.removeAll();
        canvas=null;
      }
      if(standpunkte!=null&&standpunkte.size()>0){
        for(int i=0;i<=standpunkte.size();i++)
          standpunkte.remove(0);
      }
      standpunkte=null;
      shapeInterface=null;
      oldState=null;
      standOrt=null;
      mapListSVG=null;
      this.removeAll();
      this.updateUI();
    }

    /*
     * (non-Javadoc)
     * @see View.Canvas.InterfaceViewPoints#scaleToInit()
     */
    public void scaleToInit(){
      // setToScale resets the transform to a pure 1:1 scale, which also discards any translation.
      if(this.canvas.getSVGDocument()!=null){
        AffineTransform af=this.canvas.getRenderingTransform();
        af.setToScale(1,1);
        this.canvas.setRenderingTransform(af);
      }
    }

    /**
     * Setzt die AuswahlShapes.
     * @param comp Die Shapes.
     */
    public void setSelectionInterface(InterfaceShapeSelection comp){
      // The selection interface decides which shape is drawn. paintSVGLocation reads it without a
      // null check once a non-empty map list is present.
      shapeInterface=comp;
    }

    /*
     * (non-Javadoc)
     * @see View.Canvas.InterfaceViewPoints#getStandpunkte()
     */
    public Vector getStandpunkte() {
      return standpunkte;
    }
}
