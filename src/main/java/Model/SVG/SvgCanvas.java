/*
 * Displays an SVG map in a Batik canvas and edits its DOM to show districts as filled polygons in
 * a "Districts" group and measuring locations as circles in a "Locations" group, each wired to a
 * click action. The user draws a new district polygon point by point: paintDistrictPoint adds
 * vertex markers, paintMoveLine drags a rubber-band line, and paintDistrictPolygon asks for a name
 * and persists the result through JDO. Location events from the shared multicaster then move,
 * rename, recolor or delete the matching circle and the "selectionframe" highlight. Every DOM
 * change is queued with schedule onto Batik's update queue. State is shared through the cached doc
 * and svgRoot, the polygon in work, and two listener maps keyed by "x:y" coordinate strings and by
 * polygon point strings.
 */
package Model.SVG;

import Model.District;
import Model.DistrictList;
import Model.Events.SelectedDistrict.CalculateLocationStateEvent;
import Model.Events.SelectedDistrict.DeleteLocationEvent;
import Model.Events.SelectedDistrict.LocationEventMulticaster;
import Model.Events.SelectedDistrict.RenameLocationEvent;
import Model.Events.SelectedDistrict.SelectLocationEvent;
import Model.Events.SelectedDistrict.TreeLocationListener;
import Model.Language.LocationTransform;
import Model.Language.StringHolder;
import Model.Location;
import Model.Project.ColorChoice;
import Model.Project.ColorChooser;
import Model.Project.DistrictInterface;
import Model.Properties.ProgramProperties;

import View.GuiChart;
import View.GuiDetail;
import View.GuiProjekt.SelectetDistrict.DisTree.DistrictTree2;
import View.GuiSelectedDistrict;
import View.GuiValueList;
import View.Utilities.DistrictInputDialog;
import View.Utilities.ProcessingBar;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;

import javax.jdo.PersistenceManager;
import javax.jdo.Transaction;
import javax.swing.JButton;
import javax.swing.JOptionPane;

import org.apache.batik.bridge.ViewBox;
import org.apache.batik.swing.JSVGCanvas;
import org.apache.batik.swing.svg.SVGLoadEventDispatcherAdapter;
import org.apache.batik.swing.svg.SVGLoadEventDispatcherEvent;
import org.apache.batik.swing.svg.SVGUserAgent;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.JPEGTranscoder;
import org.apache.batik.transcoder.print.PrintTranscoder;
import org.apache.batik.transcoder.svg2svg.SVGTranscoder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.svg.SVGDocument;

/**
 * Ist die Canvas in der die SVG Datei dargestellt wird.
 * @see Model.Project.DistrictInterface
 *
 */

public class SvgCanvas extends JSVGCanvas implements DistrictInterface, TreeLocationListener, Printable{

	/**
	 * Root element of doc. Several methods re-read it before DOM work, and queued runnables read
	 * the field when they execute, not when they are queued.
	 */
	private Element svgRoot;
	/**
	 * Namespace URI passed to every createElementNS call, so that new elements are treated as SVG
	 * elements.
	 */
	private String svgNS = "http://www.w3.org/2000/svg";
	/**
	 * Cached document. loadDistricts, loadLocations, paintDistrictPoint and paintDistrictPolygon
	 * reassign it, and clear sets it to null. testAndSetDocScale and getImageFromSVG check it for
	 * null.
	 */
	private SVGDocument doc;
	/**
	 * in work point
	 */
	private Point2D point;
	/**
	 * for Line
	 */
	private double xpos;
	/**
	 * for Line
	 */
	private double ypos;
	
	/**
	 * Vertices of the polygon being drawn. It is non-null exactly while isPainting is true. The
	 * first paintDistrictPoint creates it, and it is set back to null when the polygon is
	 * finished, cancelled or cleared.
	 */
	private PolyInWork polyInWork;
	/**
	 * Marker circles and rubber-band lines drawn for polyInWork. They are kept together so they
	 * can all be removed once the polygon is finished or dropped.
	 */
	private NodeVector node;

	private DistrictTree2 disTree;
	/**
	 * Name of the district whose locations this canvas shows. While it is empty, loadLocations
	 * does nothing. Location events whose district name differs from it are ignored. clear sets it
	 * to null.
	 */
	private String districtName = "";
	/**
	 * Serial number of the acoustic logger of the last selected location, or empty. paint draws it
	 * in the centre only while kreuzFlag is set.
	 */
	private String loggerName = "";
	/**
	 * Maps the "x:y" coordinate string of a location to its OnClickLocationAction. The same string
	 * is the id of the circle, so the map entry and the DOM element are found with one key.
	 */
	private HashMap locationListener = null;
	/**
	 * Maps a district's polygon points string to its OnClickDistrictAction. paintDistrictPolygon
	 * uses this key to find and detach the listener of a polygon it replaces.
	 */
	private HashMap districtListener = null;
	/**
	 * Static, so the bar is shared by all canvases. Constructing a new canvas from a path or a
	 * document stops the bar of the previous one before starting its own.
	 */
	private static ProcessingBar processBar;
	private SvgDropTarget2 tar = null;
	/**
	 * Passed to every OnClickDistrictAction this canvas creates.
	 */
	private int dayVersion = 0;
	/**
	 * Flag, das den aktuellen dargestellten Layout Stand angibt 
	 */
	private boolean kreuzFlag = false;
	/**
	 * gespeichert Layout
	 */
	private BufferedImage printImage;
	
	/**
	 * Loads the map from a file path. Loading runs asynchronously after setURI, so getSVGDocument
	 * is only usable once loading has finished.
	 */
	public SvgCanvas(String dateiPfad, int version){
		//Wenn die Karte wechselt wird die alte ProcessBar gestoppt und es wird
		//eine neue ProcessBar erstellt
		dayVersion = version;
		if(processBar != null){
			processBar.stopProcessingBar();
		}
		processBar = new ProcessingBar("");
		processBar.start();
		processBar.setLabel("lade Kartenmaterial");
		// ALWAYS_DYNAMIC is set before the URI so the document is built as dynamic. Only then can
		// the DOM changes queued by schedule be applied and repainted.
		setDocumentState(JSVGCanvas.ALWAYS_DYNAMIC);
		setURI(new java.io.File(dateiPfad).toURI().toString());
		locationListener = new HashMap();
		districtListener = new HashMap();
	}
	
	/**
	 * Methode die ein DOM Dokument als File speichert.
	 * @param doc DOM Document
	 * @param name Filename
	 */
	private void saveDocument(Document doc, String name){
		// Serializes doc as SVG text into a file named "c:/" + name + ".svg". Any exception while
		// opening or transcoding is caught and dropped, so the caller gets no signal of failure.
		SVGTranscoder trans = new SVGTranscoder();
		TranscoderInput in = new TranscoderInput(doc);
		try{
			OutputStream out = new FileOutputStream("c:/"+name + ".svg");
			OutputStreamWriter out2 = new OutputStreamWriter(out);
			TranscoderOutput output = new TranscoderOutput(out2); 
			trans.transcode(in, output);
			out.flush();
			out.close();
		} catch (Exception e) {
		}

	}
	
	/**
	 * Methode um die Districts in die SVG Datei zu laden und zu zeichnen.
	 * @param chooser Quelle der Farben 
	 */
	public void loadDistricts(final ColorChooser chooser){


		// Uses the static processBar, so a constructor that creates the bar must have run before
		// this method. The bar is stopped either at the end of the queued runnable or directly
		// when the district list is empty.
		processBar.setLabel("zeichne Bezirke");

		boolean rebuild = false;
		if(DistrictList.getInstance().size() > 0){
			doc = getSVGDocument();
			svgRoot = doc.getDocumentElement();
	
			Enumeration enRef = DistrictList.getInstance().elements();
			District d; 
			Element group = null;
			// An existing "Districts" group is reused. A newly created group is only appended to
			// the root in the queued runnable, which is what rebuild records.
			group = doc.getElementById("Districts");
			if(group == null) {
				group = doc.createElementNS(svgNS,"g");
				group.setAttribute("id", "Districts");
				rebuild = true;
			}
			while(enRef.hasMoreElements()){
				d = (District) enRef.nextElement();
				// Districts without a position have no polygon to draw and are skipped.
				if(d.getPosition() == null) continue;
				// The polygon id is the district name. Checking for it first means that calling
				// this method again adds only districts not yet drawn.
				if(doc.getElementById(d.getName()) == null){
					Element newElement = doc.createElementNS(svgNS,"polygon");
					newElement.setAttribute("id", d.getName());
					newElement.setAttribute("points", d.getPolygonPoints());
					newElement.setAttribute("style", "fill-opacity:0.6; fill:" + d.getColorString()+";");
					OnClickDistrictAction odc = new OnClickDistrictAction(doc, d, svgNS, doc, dayVersion);
					// The key is the points string, which must match what paintDistrictPolygon
					// later looks up to detach this listener.
					districtListener.put(d.getPolygonPoints(), odc);
					((EventTarget)newElement).addEventListener("click", odc, false);
					group.appendChild(newElement);
					//Farbe wird in verwendet gesetzt
					chooser.getColorChoice(d.getColor()).setEnable(false);
				}
			}
			final Element tmp = (rebuild == true) ? group : null;
			// The runnable also hands doc to every registered district action, including those
			// from earlier calls. The bar is stopped only after these queued steps have run.
			schedule(new Runnable(){
				public void run(){
					if(tmp != null) svgRoot.appendChild(tmp);
					Iterator it =  districtListener.values().iterator();
					OnClickDistrictAction odc;
					while(it.hasNext()){
						odc = (OnClickDistrictAction) it.next();
						odc.setSVGDocument(doc);
					}

					//Wenn alle Bezirke gezeichnet wurden wird die ProgressBar ausgeschaltet
					getProcessBar().stopProcessingBar();
				}
			});
		}else{
			processBar.stopProcessingBar();
		}

	}
	
	/**
	 * Methode um die Messstationen in die SVG Datei zu laden und zu zeichnen
	 */
	public void loadLocations(){

		boolean rebuild = false;
		// Both checks must pass: a district name set for this canvas and a non-empty district
		// list. Otherwise no group or circle is created.
		if(!districtName.equals("")){
			if(DistrictList.getInstance().size() > 0){
				District district = null;

				doc = getSVGDocument();
				svgRoot = doc.getDocumentElement();
				Enumeration elements = DistrictList.getInstance().elements();
				while(elements.hasMoreElements()){
					district = (District) elements.nextElement();
					// The loop ends with district still set only on a name match; every other pass
					// resets it to null.
					if(district.getName().equals(districtName)) break;
					district = null;
				}
				if(district != null){
				
					Element group = null;
					group = doc.getElementById("Locations");
					if(group == null) {
						group = doc.createElementNS(svgNS,"g");
						group.setAttribute("id", "Locations");
						rebuild = true;
					}
					Location l; 

					Iterator it = district.getLocations().values().iterator();
					while(it.hasNext()){
						l = (Location) it.next();

						if(l.hasPosition()){

							// The circle id is the position as "x:y". For example, position
							// (120.0, 45.5) gives "120.0:45.5". deleteLocationSucceeded,
							// calculateLocationState and renameLocation rebuild this same string
							// to find the circle.
							if(doc.getElementById(l.getPosition().getX() + ":" + l.getPosition().getY()) == null){
								Element newElement = doc.createElementNS(svgNS,"circle");
								newElement.setAttribute("id", l.getPosition().getX() + ":" + l.getPosition().getY());
								newElement.setAttribute("cx", new Double(l.getPosition().getX()).toString());
								newElement.setAttribute("cy", new Double(l.getPosition().getY()).toString());
								newElement.setAttribute("r", "3"); 
								newElement.setAttribute("style", "fill-opacity:0.4; stroke:black; stroke-width: 0.1; fill:" + l.getColorString() + ";");
								EventTarget et = (EventTarget) newElement;
								OnClickLocationAction ocl = new OnClickLocationAction(l.getDistrict().getName(), l.getName(), disTree);
								// Concatenating Double objects yields the same text as the
								// primitive doubles used for the id, so the map key and the circle
								// id agree.
								locationListener.put(new Double(l.getPosition().getX()) + ":" + new Double(l.getPosition().getY()), ocl);
								et.addEventListener("click", ocl, false);
								group.appendChild(newElement);
							}
						}
					}
					// Only a newly created group needs appending. Circles added to an existing
					// group are attached directly on the calling thread.
					if(rebuild == true){
						final Element tmp = group;
						schedule(new Runnable(){
							public void run(){
								svgRoot.appendChild(tmp);
								
							}
						});
					}
				}
			}
		}

	}

	/**
	 * 
	 * @param ua User Agent
	 * @param eventsEnabled Events aktiviert
	 * @param selectableText Text auswählbar
	 * @param filePath Pfad der SVG Datei
	 * @param version Version
	 */
	public SvgCanvas(SVGUserAgent ua, boolean eventsEnabled, boolean selectableText, String filePath, int version) {
		// Unlike the other two constructors, this one neither touches processBar nor registers for
		// location events. It runs initSVGDocument once Batik starts dispatching the load event,
		// which is when the update queue used by schedule is available.
		super(ua, eventsEnabled, selectableText);
		dayVersion = version;
		setDocumentState(JSVGCanvas.ALWAYS_DYNAMIC);
		setURI(new java.io.File(filePath).toURI().toString());
		locationListener = new HashMap();
		districtListener = new HashMap();
		addSVGLoadEventDispatcherListener(new SVGLoadEventDispatcherAdapter(){
			public void svgLoadEventDispatchStarted(SVGLoadEventDispatcherEvent evt){
				initSVGDocument();
			}

		});
		
	}
	/**
	 * 
	 * @param doc DOM Document der zubenutzenden SVG Datei
	 */
	public SvgCanvas(SVGDocument doc, String districtName, int version){

		// Builds the canvas for an already loaded document and one district. It is registered with
		// the shared multicaster, so clear must unregister it.
		dayVersion = version;
		//Wenn die Karte wechselt wird die alte ProcessBar gestoppt und es wird
		//eine neue ProcessBar erstellt

		if(processBar != null){
			processBar.stopProcessingBar();
		}
		processBar = new ProcessingBar("");
		processBar.start();
		
		processBar.setLabel("lade Kartenmaterial");
		//Anmelden als LocationEventListener
		addTreeLocationListener(this);
		//Setzen des Districtnamen
		this.districtName = districtName;
		locationListener = new HashMap();
		districtListener = new HashMap();
		// Creates the drop target for this canvas and keeps a reference to it.
		tar = new SvgDropTarget2(this);
		setDocumentState(JSVGCanvas.ALWAYS_DYNAMIC);
		setSVGDocument(doc);
	}
	/**
	 * Setzt eine neue Karte.
	 * @param doc DOM Document der SVG Datei
	 */
	public void setNewCanvas(SVGDocument doc){
		// Swaps in another document. Listener maps, polygon state and districtName are left as
		// they are.
		setDocumentState(JSVGCanvas.ALWAYS_DYNAMIC);
		setSVGDocument(doc);
	}
	/**
	 * Setzt einen Baum auf den dann gehört wird.
	 * @param disTree Tree
	 */
	public void setDistrictTree(DistrictTree2 disTree){
		// The tree is handed to every OnClickLocationAction that loadLocations creates, so it must
		// be set before locations are loaded.
		this.disTree = disTree;
	}
	public DistrictTree2 getDistrictTree(){
		return disTree;
	}
	/**
	 * Die angegeben Liste wird vonder Canvas wieder entfernt.
	 * @param nv Liste der zu entfernenden Punkte
	 */
	private void removePoints(final NodeVector nv){
		// A null vector is ignored. The removal itself runs later on the update queue and removes
		// exactly as many nodes as the vector holds when the runnable executes.
		if(nv == null) return;
		svgRoot = doc.getDocumentElement();
		schedule(new Runnable(){
			public void run(){
				int anz = nv.getLength();
				while(anz > 0){
					svgRoot.removeChild(nv.remove());
					anz--;
				}
			}
		});
		// Runs immediately, so it can happen before the queued removal has taken place.
		updateUI();
	}
	
	/**
	 * Siehe DistrictInterface{@link DistrictInterface#clearPoints()}.
	 */
	public void clearPoints(){
		// Does nothing unless a polygon is in progress. In that case it drops the markers and the
		// vertex list together.
		if(isPainting()){
			removePoints(node);
			polyInWork = null;
			node = null;
		}
	}
	/**
	 * Siehe DistrictInterface{@link DistrictInterface#isPainting()}.
	 */
	public boolean isPainting(){
		if(polyInWork != null){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * Siehe DistrictInterface{@link DistrictInterface#paintDistrictPoint(Point)}.
	 */
	public void paintDistrictPoint(Point punkt){

		// Converts the mouse point from screen to document coordinates with the inverse of the
		// current view transform. For example, at zoom factor 2 with no pan, screen (200,100)
		// becomes (100,50).
		doc = getSVGDocument();
		svgRoot = doc.getDocumentElement();
		try{
			AffineTransform at = getViewBoxTransform().createInverse();
			// Passing a null destination makes transform allocate and return a new Point2D.
			final Object tmp = null;
			final Point2D p2d = at.transform(punkt, (Point2D)tmp);
			// A non-null point tells paintMoveLine that a vertex exists, so it may update the
			// rubber-band line.
			point = p2d;
			if(polyInWork == null) polyInWork = new PolyInWork();
			// The polygon stores truncated int coordinates while the markers use the exact
			// doubles. For example, 10.7 becomes 10 in the polygon.
			polyInWork.addPoint((int)p2d.getX(), (int)p2d.getY());
			if(node == null) node = new NodeVector();
			// The runnable captures this local, so markers land in the same vector even if the
			// node field is reset before the runnable executes.
			final NodeVector markers = node;
			schedule(new Runnable(){
				public void run() {
					Element circle = doc.createElementNS(svgNS,"circle");
					circle.setAttributeNS(null, "cx", new Double(p2d.getX()).toString());
					circle.setAttributeNS(null, "cy", new Double(p2d.getY()).toString());
					circle.setAttributeNS(null, "r", "1");
					circle.setAttributeNS(null, "style", "fill-opacity:0.4; stroke:red; fill:red;");
					svgRoot.appendChild(circle);
	
					markers.addNode(circle);
					
					// The line runs from the new vertex to the last mouse position and is appended
					// last, so paintMoveLine finds it as the root's last child. Before any mouse
					// move, xpos and ypos are 0, so it points to the origin.
					Element line = doc.createElementNS(svgNS,"line");
					line.setAttributeNS(null, "x1", new Double(p2d.getX()).toString());
					line.setAttributeNS(null, "y1", new Double(p2d.getY()).toString());
					line.setAttributeNS(null, "x2", new Double(xpos).toString());
					line.setAttributeNS(null, "y2", new Double(ypos).toString());
					line.setAttributeNS(null, "style", "stroke:red; stroke-width:1;");
					svgRoot.appendChild(line);
					markers.addNode(line);
				}
			});
		}catch(NoninvertibleTransformException e){
			if(ProgramProperties.getInstance().getLogger() != null){
				ProgramProperties.getInstance().getLogger().log(Level.ALL, "SvgCanvas paintDistrictPoint Methode", e);
			}
		}
	}
	/**
	 * Siehe DistrictInterface{@link DistrictInterface#paintDistrictPolygon(ColorChoice)}.
	 */
	public void paintDistrictPolygon(ColorChoice cc){


		// Finishes the polygon in work. It needs at least three vertices. A name dialog then
		// decides among cancel, empty name, new district, an existing district without a polygon,
		// and an existing district whose polygon gets replaced after confirmation.
		doc = getSVGDocument();
		svgRoot = doc.getDocumentElement();
		if(polyInWork != null){
			if(polyInWork.npoints >= 3){
				// Each StringHolder is filled with localized text by the addItem plus
				// updateLastObject pair that follows it.
				final StringHolder popUp = new StringHolder("MessageText");
				LocationTransform.getInstance().addItem(popUp, "ScgCanvasDistrictNameInsert");
				LocationTransform.getInstance().updateLastObject();
				final StringHolder ok = new StringHolder("Ok");
				LocationTransform.getInstance().addItem(ok, "OkButton");
				LocationTransform.getInstance().updateLastObject();
				StringHolder chancel = new StringHolder("Chancel");
				LocationTransform.getInstance().addItem(chancel, "ChancelButton");
				LocationTransform.getInstance().updateLastObject();
				final StringHolder almp = new StringHolder("FrameTitel");
				LocationTransform.getInstance().addItem(almp, "AddDistrictNameTitel");
				LocationTransform.getInstance().updateLastObject();
				String caption = "";
				String currenttProjectName = (String)ProgramProperties.getInstance().get("Currentprojectname");
				Object[] options = {ok.getText(), chancel.getText()};
				String input = (String) DistrictInputDialog.showInputDialog(
						popUp.getText(),
						almp.getText(),
				        options,
				        DistrictList.getInstance().toArray());


				// A null result means the dialog was cancelled. The markers are removed and the
				// vertices discarded.
				if(input == null){

					point = null;
					removePoints(node);
					polyInWork = null;
					node = null;
				}else{
					// Trimming turns a name of only spaces into "", which leads to the empty-name
					// error below.
					input = input.trim();
					if(!input.equals("")){						
						if(DistrictList.getInstance().existDistrictName(input) == false){
							
							point = null;
							// New name: drawPolygon gets the name string, so the District object
							// is created and persisted later in registerListeners on the update
							// queue. The chosen colour is then disabled.
							schedule(new drawPolygon(doc, svgRoot, cc.getStringColor(), cc.getColor(), polyInWork, node, svgNS, currenttProjectName, input));
							cc.setEnable(false);
							polyInWork = null;
							node = null;
							
						}else{
							//Falls der Districtname schon existiert
							//Daher befindet sich die alte Punkteliste bei der zugehörgen District in der Liste,
							//deshalb wird sie daraus entfernt und durch die neue in PolyInWork gespeicherte
							// ersetzt.

							Iterator it = DistrictList.getInstance().iterator();
							boolean existName = false;
							District tmpDistrict = null;
							// Repeats the search to get the District object whose name matched.
							while(it.hasNext()){
								tmpDistrict = (District) it.next();	
								if(tmpDistrict.getName().equals(input)){
									existName = true;
									break;
								}
							}
							if(tmpDistrict != null && existName){

								//Überprüfung ob es noch kein Polygon gibt
								//Wenn ja wird es ganz regelmäßig gezeichnet
								if(tmpDistrict.getPosition() == null){
									PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
									Transaction tx = pm.currentTransaction();
									tx.begin();
									tmpDistrict.setPosition(polyInWork);
									point = null;
									schedule(new drawPolygon(doc, svgRoot, tmpDistrict.getColorString(), tmpDistrict.getColor(), polyInWork, node, svgNS, currenttProjectName, tmpDistrict));
									polyInWork = null;
									node = null;
									tx.commit();
									updateUI();
									return;
								}
								
								
								
								// The district already has a polygon, so the user must confirm
								// replacing it.
								final StringHolder caption2 = new StringHolder("Warning Text");
								StringHolder almp2 = new StringHolder("FrameText");
								LocationTransform.getInstance().addItem(ok, "OkButton");
								LocationTransform.getInstance().updateLastObject();
								LocationTransform.getInstance().addItem(chancel, "ChancelButton");
								LocationTransform.getInstance().updateLastObject();
								LocationTransform.getInstance().addItem(caption2, "CanvasAlertDublicateDistrict");
								LocationTransform.getInstance().updateLastObject();
								LocationTransform.getInstance().addItem(almp2, "CanvasAlertDublicateDistrictFrameText");
								LocationTransform.getInstance().updateLastObject();
								Object[] optionModal = {ok.getText(), chancel.getText()};

								almp2.setText(almp2.getText() + " - " + tmpDistrict.getName());
								int n = JOptionPane.showOptionDialog(null,
												    caption2.getText(),
												    almp2.getText(),
												    JOptionPane.DEFAULT_OPTION,
												    JOptionPane.WARNING_MESSAGE,
												    null,
												    optionModal,
												    optionModal[0]);
								// 0 is the first option, "ok". Any other answer, including closing
								// the dialog (-1), leaves polyInWork and the markers in place, so
								// drawing continues.
								if(n == 0){
									//löschen der alten Districts Felichkeiten durch Entfernen
									//der EventListeners
									Node districtsNode = doc.getElementById("Districts");
									if(districtsNode != null){
										NodeList districtNodes = districtsNode.getChildNodes();
										Node districtNode = null;
										if(districtNodes != null){
											//Suchen des Polygons des Districts der einen neuen Polygon bekommen soll
											for(int i = 0; i < districtNodes.getLength(); i++){
												districtNode = districtNodes.item(i);
												if(districtNode.getAttributes().getNamedItem("id") != null){
													if(districtNode.getAttributes().getNamedItem("id").getNodeValue().equals(tmpDistrict.getName())){
														break;
													}
												}
												// Reset on each pass, so districtNode stays non-null
												// only when the loop stopped on a match.
												districtNode = null;
											}
											if(districtNode != null){
												//Entfernen des alten Polygon aus der Karte
												Element ref = (Element)districtsNode.removeChild(districtNode);
												EventTarget et = (EventTarget) ref;
												// Looks up the listener by the district's current
												// points string. This runs before setPosition below
												// assigns the new vertices.
												OnClickDistrictAction al = (OnClickDistrictAction) districtListener.remove(tmpDistrict.getPolygonPoints());
												if(al != null){
													et.removeEventListener("click", al, false);
													al = null;
													districtNodes = null;
													districtNode = null;
												}
											}
						
										}
						
									}
					
									//Punkte werden Persistent gemacht
									PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
									Transaction tx = pm.currentTransaction();
									tx.begin();
									tmpDistrict.setPosition(polyInWork);
									point = null;
									schedule(new drawPolygon(doc, svgRoot, tmpDistrict.getColorString(), tmpDistrict.getColor(), polyInWork, node, svgNS, currenttProjectName, tmpDistrict));
									polyInWork = null;
									node = null;
									tx.commit();
									// After the commit, the district list is refreshed from the
									// store. The selected-district, value-list and chart panels
									// are cleared.
									pm.refreshAll(DistrictList.getInstance());
									GuiSelectedDistrict.getInstance().clearPanel();
									GuiValueList.getInstance().clearPanel();
				
									GuiChart.getInstance().clearPanel();
								}
								updateUI();
							}
							
							
	
						}
					}else{
						// Empty name: the colour is offered again and an error dialog is shown.
						// The vertices are kept.
						cc.setEnable(true);
						StringHolder almp2 = new StringHolder("FrameText");
						LocationTransform.getInstance().addItem(almp2, "CanvasAlertEmptyDistrictFrameText");
						LocationTransform.getInstance().updateLastObject();
						StringHolder caption2 = new StringHolder("MessageText");
						LocationTransform.getInstance().addItem(caption2, "CanvasAlertEmptyDistrict");
						LocationTransform.getInstance().updateLastObject();
						JOptionPane.showMessageDialog(null,
								caption2.getText(),
								almp2.getText(),
								JOptionPane.ERROR_MESSAGE);
					}
				}
			}else{
				// Fewer than three vertices: an error is shown and the vertices are kept, so more
				// points can still be added.
				cc.setEnable(true);
				StringHolder almp2 = new StringHolder("FrameText");
				LocationTransform.getInstance().addItem(almp2, "ScgCanvasAlertFrameText");
				LocationTransform.getInstance().updateLastObject();
				StringHolder caption2 = new StringHolder("FrameText");
				LocationTransform.getInstance().addItem(caption2, "ScgCanvasAlertPolygondraw");
				LocationTransform.getInstance().updateLastObject();
				JOptionPane.showMessageDialog(null,
								caption2.getText(),
								almp2.getText(),
								JOptionPane.ERROR_MESSAGE);

			}
		}
	}

	/**
	 * @param punkt Punkte die eine Linie nachzeichnen soll
	 */
	public void paintMoveLine(Point punkt){

			// Always records the mouse position in document coordinates. The line is only moved
			// when a vertex exists, that is when point is non-null.
			final Object tmp2 = null;
			try{
				AffineTransform at = getViewBoxTransform().createInverse();
				Point2D p2d = at.transform(punkt, (Point2D)tmp2);
				xpos = p2d.getX();
				ypos = p2d.getY();
				if(point != null){
					schedule(new Runnable(){
						public void run() {
							svgRoot = doc.getDocumentElement();
							// Only changes the root's last child when it is a line element, which
							// is the rubber-band line appended by paintDistrictPoint.
							if(svgRoot.getLastChild().getLocalName() == "line"){
								svgRoot.getLastChild().getAttributes().getNamedItem("x2").setNodeValue(new Double(xpos).toString());
								svgRoot.getLastChild().getAttributes().getNamedItem("y2").setNodeValue(new Double(ypos).toString());
							}
						}
					});
				}
			}catch(NoninvertibleTransformException e){
				if(ProgramProperties.getInstance().getLogger() != null){
					ProgramProperties.getInstance().getLogger().log(Level.ALL, "SvgCanvas paintDistrictPoint Methode", e);
				}
			}
		
	}
	/**
	 * Initiert das SVGDocument.
	 *
	 */
	public void initSVGDocument(){
		// Sets the root's width and height to the component size on the update queue. The circle
		// is appended and removed in the same runnable, so the document ends with no extra node.
		final SVGDocument doc = getSVGDocument();
	
		final Element svgRoot = doc.getDocumentElement();
		schedule(new Runnable(){
			public void run(){
				svgRoot.setAttributeNS(null, "width", new Double(getSize().getWidth()).toString());
				svgRoot.setAttributeNS(null, "height", new Double(getSize().getHeight()).toString());
				
				Element circle = doc.createElementNS(svgNS,"circle");
				circle.setAttribute("cx", new Double(0).toString());
				circle.setAttribute("cy", new Double(0).toString());
				circle.setAttribute("r", "1");
				circle.setAttribute("style", "fill-opacity:0.1; stroke:red; fill:red;");
				svgRoot.appendChild(circle);
				svgRoot.removeChild(circle);
			}
		});
	}

	/**
	 * Zoom In für einen SVGCanvas
	 * @param bu Button
	 */
	public void zoomIn(JButton bu){
		// Replaces the button's action with the canvas's built-in zoom-in action. As Swing's
		// setAction does, this also takes over the action's name and icon.
		bu.setAction(getActionMap().get(JSVGCanvas.ZOOM_IN_ACTION));
	}
	/**
	 * Zoom Out für einen SVGCanvas
	 * @param bu Button
	 */
	public void zoomOut(JButton bu){
		bu.setAction(getActionMap().get(JSVGCanvas.ZOOM_OUT_ACTION));
	}
	
	
	/**
	 * Methode die nebenläufige Operation asynchron ausführt
	 * @param r Runnable
	 */
	private void schedule(Runnable r){
		// Batik's update queue runs runnables one after another on its update thread, in the order
		// they were queued. Queuing there is what lets DOM changes to a dynamic document be
		// rendered. The update manager only exists once a dynamic document has been loaded.
		getUpdateManager().getUpdateRunnableQueue().invokeLater(r);
	}
	
	/**
	 * Meldet einen EventListener beim LocationEventMulticaster an.
	 * @param listener EventListener
	 */
	public void addTreeLocationListener(TreeLocationListener listener){
		// The multicaster is a singleton, so a registered listener receives events for every
		// district. That is why each handler checks districtName.
		LocationEventMulticaster.getInstance().add(listener);
	}
	/**
	 * Löscht ein EventListener
	 * @param listener EventListener
	 */
	public void removeTreeLocationListener(TreeLocationListener listener){
		LocationEventMulticaster.getInstance().remove(listener);
	}
	/**
	 * Löschen von Messstationen.
	 * @param event Event
	 */
	public void deleteLocationSucceeded(DeleteLocationEvent event){
		// Ignores deletions from other districts. It drops the cached print image because the map
		// content changes.
		String district = event.getDistrict();
		if(districtName.equals(district)){
			printImage = null;
			int trenner = event.getCoortinates().indexOf(':');
			new Double(event.getCoortinates().substring(0, trenner)).doubleValue();
			new Double(event.getCoortinates().substring(trenner + 1 )).doubleValue();
			// Finds the "Locations" group and the circle on the calling thread. Only the listener
			// detach and the node removal are queued.
			NodeList nodes = svgRoot.getElementsByTagName("g");
			Node tmp = null;
			
			for(int i = 0; i < nodes.getLength(); i++){
				tmp = nodes.item(i);
				if(tmp.getAttributes().getNamedItem("id") != null){
					if(tmp.getAttributes().getNamedItem("id").getNodeValue().equals("Locations")){
						break;
					}
				}
				tmp = null;
			}
			
			if(tmp != null){
				NodeList childs = tmp.getChildNodes();
				Node curChild = null;
				for(int i = 0; i < childs.getLength(); i++){
					curChild = childs.item(i);
					if(curChild.getAttributes().getNamedItem("id") != null){
						// The circle id is the "x:y" coordinate string, so the event's coordinates
						// must be formatted the same way as in loadLocations.
						if(curChild.getAttributes().getNamedItem("id").getNodeValue().equals(event.getCoortinates())){
							break;
						}
					}
					curChild = null;
				}
				if(curChild != null){
					// The map entry is removed right away, while the DOM listener is detached
					// later in the queued runnable.
					final OnClickLocationAction b = (OnClickLocationAction) locationListener.remove(event.getCoortinates());
					final Node locations = tmp;
					final Node location = curChild;
					schedule(new Runnable(){
						public void run(){
							((EventTarget) location).removeEventListener("click", b, false);
							locations.removeChild(location);
							// The first "g" with id "selectionframe" is removed as well, so no
							// highlight is left at the deleted location.
							NodeList nodes = svgRoot.getElementsByTagName("g");
							Node tmp = null;
							
							for(int i = 0; i < nodes.getLength(); i++){
								tmp = nodes.item(i);
								if(tmp.getAttributes().getNamedItem("id") != null){
									if(tmp.getAttributes().getNamedItem("id").getNodeValue().equals("selectionframe")){
										break;
									}
								}
								tmp = null;
							}
							if(tmp != null){
								svgRoot.removeChild(tmp);
							}
							
						}
					});
				}
			}
		}
	}

	
	/**
	 * Verschiebt das Canvas so das Koordinaten bei dem eine MessStation sich befindet in der
	 * Mitte des SVGCanvas steht.
	 * @param destX x Koordinate 
	 * @param destY y Koordinate
	 */
	private void movetoLocationIncludeZoom(double destX, double destY){
		
		
		// Only pans when the zoom differs from 1; at scale 1 nothing moves. The screen position of
		// destX is a*destX + e, so xTrans is the pixel shift to the centre. For example, width
		// 800, a=2, e=10 and destX=100 give 400-200-10 = 190.
		double currentScale = getSVGDocument().getRootElement().getCurrentScale();
		if(currentScale != 1){
			double a = getSVGDocument().getRootElement().getScreenCTM().getA();
			double d = getSVGDocument().getRootElement().getScreenCTM().getD();
			double e = getSVGDocument().getRootElement().getScreenCTM().getE();
			double f = getSVGDocument().getRootElement().getScreenCTM().getF();
			double xTrans = getWidth()/2.0 - a * destX - e ;
			double yTrans = getHeight()/2.0 - d * destY - f;
			AffineTransform at;
			at = getRenderingTransform();
			// translate is applied in the transform's own scaled units. Dividing by currentScale
			// makes the result the intended pixel shift: with scale 2, 95 units become 190 pixels.
			at.translate(xTrans/currentScale, yTrans/currentScale);
			setRenderingTransform(at);
		}
	
	}
	/**
	 * Springt zur Messstation
	 * @param event Event
	 */
	public void selectLocation(SelectLocationEvent event){
		
		
		// A null location only clears the detail panel and removes the selection frame (else
		// branch at the end).
		if(event.getLocation() != null){
			final Location location = event.getLocation();

			if(location != null && location.getAcousticLogger() != null){
				// Appending "" turns the serial number into the text paint draws.
				loggerName = location.getAcousticLogger().getSerialNumber()+ "";
			}else{
				loggerName = "";
			}
			final String name = location.getName();
			String tmp = "";
			final String coor;
			if(location.hasPosition()){
				coor = location.getPosition().getX() + ":" + location.getPosition().getY();
				movetoLocationIncludeZoom(location.getPosition().getX(), location.getPosition().getY());
			}else{
				// A location without a position gets "0:0" and no pan.
				coor = "0:0";
			}
			// The coordinate string is split at the first ':'. For example, "120.0:45.5" gives
			// x=120.0 and y=45.5.
			int trenner = coor.indexOf(':');

			final double x = new Double(coor.substring(0, trenner));
			final double y = new Double(coor.substring(trenner + 1 ));

			// For a location of another district, only loggerName and the pan are updated; the map
			// is left unchanged.
			if(location.getDistrict().getName().equals(districtName)){
			
				
				// Whether any rect exists in the document decides between creating a new frame and
				// updating the existing one.
				if(((Element)svgRoot).getElementsByTagName("rect").getLength() == 0){
					if(location.hasPosition()){	
						schedule(new Runnable(){
							public void run(){
								Element g = doc.createElementNS(svgNS,"g");
								g.setAttributeNS(null, "id", "selectionframe");
								Element rect = doc.createElementNS(svgNS,"rect");
								// The 15-unit square is centred on the location. For x=120, it
								// spans 112.5 to 127.5. The label sits at y-9.5, 2 units above the
								// square's top edge at y-7.5.
								rect.setAttribute("x", new Double(x -7.5).toString());
								rect.setAttribute("y", new Double(y -7.5).toString());
								rect.setAttribute("width", "15"); 
								rect.setAttribute("height", "15");
								rect.setAttribute("rx", "7");
								rect.setAttribute("style", "fill-opacity:0.3; stroke:red; " +
										"stroke-width:2; stroke-dasharray:5,2; " +
										"fill: khaki;");
								Element text = doc.createElementNS(svgNS,"text");
								Node textChild = doc.createTextNode(name);
								text.appendChild(textChild);
								text.setAttribute("x",  new Double(x-7.5).toString());
								text.setAttribute("y",  new Double(y-9.5).toString());
								text.setAttribute("font-size", "5");
								g.appendChild(rect);
								g.appendChild(text);
								svgRoot.appendChild(g);
							}
						});
		
						if(location.hasAcousticLogger()){
							if(event.isDisCchangedFlag()){
								
							}
						}else{
							if(event.isDisCchangedFlag()){
							}
						}
						tmp = null;
					}
				}else{
					if(location.hasPosition()){	
						schedule(new Runnable(){
							public void run(){
								NodeList nodes = svgRoot.getElementsByTagName("g");
								Node tmp = null;
								
								for(int i = 0; i < nodes.getLength(); i++){
									tmp = nodes.item(i);
									if(tmp.getAttributes().getNamedItem("id") != null){
										if(tmp.getAttributes().getNamedItem("id").getNodeValue().equals("selectionframe")){
											break;
										}
									}
									tmp = null;
								}
								if(tmp != null){
									// The update relies on the frame's layout: the first child is
									// the rect, and the last child is the text element whose last
									// child is the text node holding the name.
									tmp.getFirstChild().getAttributes().getNamedItem("x").setNodeValue(new Double(x-7.5).toString());
									tmp.getFirstChild().getAttributes().getNamedItem("y").setNodeValue(new Double(y-7.5).toString());
									tmp.getLastChild().getLastChild().setNodeValue(name);
									tmp.getLastChild().getAttributes().getNamedItem("x").setNodeValue(new Double(x-7.5).toString());
									tmp.getLastChild().getAttributes().getNamedItem("y").setNodeValue(new Double(y-9.5).toString());
								}
							}
						});
						if(location.hasAcousticLogger()){
							if(event.isDisCchangedFlag()){
							}
						}else{
							if(event.isDisCchangedFlag()){
							}
						}
						tmp = null;
					}else{
						// A location in this district that has no position clears the detail panel
						// and removes the frame.
						GuiDetail.getInstance().clearPanel();
						schedule(new Runnable(){
							public void run(){
								NodeList nodes = svgRoot.getElementsByTagName("g");
								Node tmp = null;
								
								for(int i = 0; i < nodes.getLength(); i++){
									tmp = nodes.item(i);
									if(tmp.getAttributes().getNamedItem("id") != null){
										if(tmp.getAttributes().getNamedItem("id").getNodeValue().equals("selectionframe")){
											break;
										}
									}
									tmp = null;
								}
								if(tmp != null){
									svgRoot.removeChild(tmp);
								}
							}
						});
						tmp = null;
					}
				}
			}
		}else
		{
		    GuiDetail.getInstance().clearPanel();
            schedule(new Runnable(){
                public void run(){
                    NodeList nodes = svgRoot.getElementsByTagName("g");
                    Node tmp = null;
                    
                    for(int i = 0; i < nodes.getLength(); i++){
                        tmp = nodes.item(i);
                        if(tmp.getAttributes().getNamedItem("id") != null){
                            if(tmp.getAttributes().getNamedItem("id").getNodeValue().equals("selectionframe")){
                                break;
                            }
                        }
                        tmp = null;
                    }
                    if(tmp != null){
                        svgRoot.removeChild(tmp);
                    }
                    
                }
            });
		}
	}
	/**
	 * Ändert den Name eines SVG Objekts
	 * @param event Event
	 */
	public void renameLocation(RenameLocationEvent event){
		// Only handles locations of this district that have a position. The click action is found
		// with the same "x:y" key loadLocations stored, so the location must have been loaded
		// there.
		if(districtName.equals(event.getLocation().getDistrict().getName()) && event.getLocation().getPosition() != null){
			double x = event.getLocation().getPosition().getX();
			double y = event.getLocation().getPosition().getY();
			final String newName = event.getLocation().getName();
			OnClickLocationAction ocl = (OnClickLocationAction) locationListener.get(x + ":" + y);
			ocl.setLocationName(newName);
			
			
			schedule(new Runnable(){
				public void run(){
					NodeList nodes = svgRoot.getElementsByTagName("g");
					Node tmp = null;
					
					for(int i = 0; i < nodes.getLength(); i++){
						tmp = nodes.item(i);
						if(tmp.getAttributes().getNamedItem("id") != null){
							if(tmp.getAttributes().getNamedItem("id").getNodeValue().equals("selectionframe")){
								break;
							}
						}
						tmp = null;
					}
					if(tmp != null){
						// Writes the new name into the text node of the selection frame, reached
						// as the frame's last child's last child.
						tmp.getLastChild().getLastChild().setNodeValue(newName);
					}
					
				}
			});
		}
	}
	/**
	 * Gibt Liste mit EventListener für Messstationen zurück.
	 * @return EventListener
	 */
	public HashMap getLocationListener(){
		// The field itself is returned, so callers share and can change the map.
		return locationListener;
	}
	/**
	 * Gibt Liste mit EventListener für Bezirke zurück.
	 * @return EventListener
	 */
	public HashMap getDistrictListener(){
		// The field itself is returned, so callers share and can change the map.
		return districtListener;
	}
	
	public ProcessingBar getProcessBar(){
		return processBar;
	}
	
	/**
	 * Unregisters from the multicaster first. After this, districtName and both maps are null, so
	 * handlers such as deleteLocationSucceeded could no longer run on this canvas. It ends with a
	 * garbage-collection request.
	 */
	public void clear(){
		removeTreeLocationListener(this);
		if(districtName != null){
			districtName = null;
		}
		if(locationListener != null) {
			locationListener.clear();
			locationListener = null;
		}
		if(districtListener != null) {
			districtListener.clear();
			districtListener = null;
		}
		if(tar != null) {
			tar = null;
		}
		setSVGDocument(null);
		svgRoot = null;
		doc = null;
		removeAll();
		
		System.gc();
	}
	

	/**
	 * Gibt den ZoomFaktor des Canvas zurück.
	 * @return Zoomfaktor
	 */
	public int getZoomFactor(){
		// The scale is truncated to an int. For example, 1.5 gives 1 and 0.5 gives 0.
		return (int) getSVGDocument().getRootElement().getCurrentScale();
	}
	
	/**
	 * Uses the same inverse view transform as paintDistrictPoint. A non-invertible transform
	 * yields (0,0).
	 */
	public Point2D getDocumentCoordinates(Point p) {
		final Object tmp = null;
		try {
			return getViewBoxTransform().createInverse()
										.transform(p, (Point2D) tmp);
		} catch (NoninvertibleTransformException e) {
			return new Point(0,0);
		}
	}
	/**
	 * Färbt das Element in der Karte bei dem es Änderungen gegeben hat.
	 * @param event Event
	 */
	public void calculateLocationState(CalculateLocationStateEvent event){
		// Recolours the circle of a positioned location in this district with the location's
		// current colour. It finds the circle by its "x:y" id inside "Locations" and drops the
		// cached print image.
		if(event.getLocation() != null){
			if(event.getLocation().hasPosition()){
				String currentName = event.getLocation().getDistrict().getName();
				if(districtName.equals(currentName)){
					printImage = null;
					final double x = event.getLocation().getPosition().getX();
					final double y = event.getLocation().getPosition().getY();
					final String locColor = event.getLocation().getColorString();
					
					NodeList nodes = svgRoot.getElementsByTagName("g");
					Node node = null;
					
					for(int i = 0; i < nodes.getLength(); i++){
						node = nodes.item(i);
						if(node.getAttributes().getNamedItem("id") != null){
							if(node.getAttributes().getNamedItem("id").getNodeValue().equals("Locations")){
								break;
							}
						}
						node = null;
					}
					if(node != null){
						NodeList subNodes = node.getChildNodes();
						Node tmp = null;
						for(int i = 0; i < subNodes.getLength(); i++){
							tmp = subNodes.item(i);
							if(tmp.getAttributes().getNamedItem("id") != null){
								if(tmp.getAttributes().getNamedItem("id").getNodeValue().equals(x + ":" + y)){
									break;
								}
							}
							tmp = null;
						}
						if(tmp != null){
							final Element locationElement = (Element) tmp;
							schedule(new Runnable(){
								public void run(){
									// Replaces the whole style string, so opacity, stroke and
									// width are rewritten together with the new fill.
									locationElement.getAttributeNode("style").setValue("fill-opacity:0.4; stroke:black; stroke-width: 0.1; fill:" + locColor + ";");
								}
							});
							if(GuiDetail.getInstance().getLocationPoint() != null){
								if(GuiDetail.getInstance().getLocationPoint().equals(event.getLocation().getPosition())){
									if(event.getLocation().hasAcousticLogger()){
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Runnable passed to schedule by paintDistrictPolygon. It carries its own copies of the
	 * document, root, colour and vertices, because the canvas fields are reset right after
	 * scheduling.
	 */
	private class drawPolygon implements Runnable{
		
		private SVGDocument doc;
		private Element svgRoot;
		private String coler;
		private String svgNS;
		private PolyInWork polyInWork;
		private NodeVector nv;
		private Color objColor = null;
		private String currendProjectName = "";
		private String districtName = "";
		private District district = null;
		
		/**
		 * The name-only variant leaves district null, which makes registerListeners create and
		 * persist a new District.
		 */
		protected drawPolygon(SVGDocument doc, Element svgRoot, String coler, Color objColor, PolyInWork polyInWork, NodeVector nv, String svgNS,
								String currentProjectName, String districtName){
		
			this.doc = doc;
			this.svgRoot = svgRoot;
			this.coler = coler;
			this.polyInWork = polyInWork;
			this.svgNS = svgNS;
			this.nv = nv;
			this.objColor = objColor;
			this.currendProjectName = currentProjectName;
			this.districtName = districtName;
		}
	
		/**
		 * The District variant is used for existing districts. registerListeners then only
		 * attaches a click action.
		 */
		protected drawPolygon(SVGDocument doc, Element svgRoot, String coler, Color objColor, PolyInWork polyInWork, NodeVector nv, String svgNS,
				String currentProjectName, District district){

			this.doc = doc;
			this.svgRoot = svgRoot;
			this.coler = coler;
			this.polyInWork = polyInWork;
			this.svgNS = svgNS;
			this.nv = nv;
			this.objColor = objColor;
			this.currendProjectName = currentProjectName;
			this.districtName = district.getName();
			this.district = district;
		}

		/**
		 * Unlike the outer removePoints, this runs inline because run already executes on the
		 * update queue. nv must be non-null.
		 */
		private void removePoints(NodeVector nv){
			svgRoot = doc.getDocumentElement();
			int anz = nv.getLength();
			while(anz > 0){
				svgRoot.removeChild(nv.remove());
				anz--;
			}
		}
		
		/**
		 * For a new district, it creates the District, adds it to DistrictList and makes it
		 * persistent within one transaction. In both branches it attaches the click action and
		 * stores it under the district's points string.
		 */
		private void registerListeners(Element ref, String currentProjectName, String districtName, Polygon pl){
			if(district == null) {
				Object tmp = null;
				District newDistrict;
				PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
				Transaction tx = pm.currentTransaction();
				tx.begin();
				newDistrict = new District(currentProjectName, districtName, pl, objColor);
				DistrictList.getInstance().add(newDistrict);
				EventTarget et = (EventTarget) ref;
				OnClickDistrictAction al = new OnClickDistrictAction(doc, newDistrict, svgNS, doc, dayVersion);
				
				et.addEventListener("click", al, false);
				pm.makePersistent(newDistrict);
				tx.commit();
				if(al != null) {
					al.setSVGDocument(doc);
					districtListener.put(newDistrict.getPolygonPoints(), al);
				}
			}else{
				Object tmp = null;
				EventTarget et = (EventTarget) ref;
				OnClickDistrictAction al = new OnClickDistrictAction(doc, district, svgNS, doc, dayVersion);
				
				et.addEventListener("click", al, false);
				if(al != null){
					al.setSVGDocument(doc);
					districtListener.put(district.getPolygonPoints(), al);
				}
			}
		}
		
		/**
		 * The actual work is queued once more, so it runs after anything already waiting on the
		 * update queue.
		 */
		public void run(){
			getUpdateManager().getUpdateRunnableQueue().invokeLater(new Runnable(){
				public void run(){
					
					// Searches the canvas's current root, not the svgRoot copy held by this
					// runnable.
					NodeList parser = SvgCanvas.this.svgRoot.getElementsByTagName("g");
					Node district = null;
					
					
					for(int i = 0; i < parser.getLength(); i++){
						district = parser.item(i);
						if(district.getAttributes().getNamedItem("id") != null){
							if(district.getAttributes().getNamedItem("id").getNodeValue().equals("Districts")){
								break;
							}
						}
						district = null;
					}
					// With no "Districts" group yet, the group is created holding the new polygon.
					// Otherwise the polygon is appended to the existing group.
					if(district == null){
						Element group = doc.createElementNS(SvgCanvas.this.svgNS, "g");
						group.setAttribute("id", "Districts");
						
						Element ref = doc.createElementNS(svgNS, "polygon");
						ref.setAttribute("id", districtName);
						ref.setAttribute("points", polyInWork.getPoints());
						ref.setAttribute("style", "fill-opacity:0.6; fill:" + coler +";");
						group.appendChild(ref);
						SvgCanvas.this.svgRoot.appendChild(group);
						
						removePoints(nv);
						registerListeners(ref, currendProjectName, districtName, polyInWork);
					}else{
						Element ref = doc.createElementNS(svgNS, "polygon");
						ref.setAttribute("id", districtName);
						ref.setAttributeNS(null, "points", polyInWork.getPoints());
						ref.setAttributeNS(null, "style", "fill-opacity:0.6; fill:" + coler+";");
						district.appendChild(ref);
	
						removePoints(nv);
						registerListeners(ref, currendProjectName, districtName, polyInWork);
					}
				}
			});
		}

	}
	/**
	 * Überschreibt Methode von javax.swing.JComponent
	 * @see javax.swing.JComponent#paint(java.awt.Graphics)
	 */
	public void paint(java.awt.Graphics g){
		// Batik's normal painting comes first, so the crosshair and logger label are drawn on top
		// of the map.
		super.paint(g);
		if(kreuzFlag){
			
			Graphics2D g2 = (Graphics2D)g;
			
			
			if(!loggerName.equalsIgnoreCase("")){
				

				
				g2.setColor(Color.BLACK);
	        	g2.setFont(new Font("Arial", Font.BOLD, 45));
	        	final FontMetrics metrics = getFontMetrics(g2.getFont());
	        	
	        	// Centres the label. For example, width 800 and a text width of 200 give x=300.
	        	// Subtracting half the line height and adding the ascent puts the line's vertical
	        	// middle at the canvas centre.
	        	final int x = getWidth()/2 - metrics.stringWidth(loggerName)/2;
	        	final int y = getHeight()/2 - metrics.getHeight()/2 + metrics.getAscent();
	        	g2.drawString(loggerName, x, y);
			}
			
			
			g2.setColor(Color.red);
			
			// Draws the vertical and horizontal lines through the component's centre.
			g2.drawLine(getWidth()/2,0,getWidth()/2,getHeight());
			g2.drawLine(0,getHeight()/2,getWidth(),getHeight()/2);
		}
	}
	
	/**
	 * Setzt den ZoomFaktor auf 1 wenn dieser nicht schon 1 beträgt.
	 */
	private void testAndSetDocScale(){
		
		
		// setToScale also removes any translation, so a zoomed view returns to the unpanned
		// scale-1 view. The crosshair flag is cleared only in that case.
		AffineTransform at = getRenderingTransform();
		if(doc != null && at != null){
			double a = at.getScaleX();
			double d = at.getScaleY();
			if(a != 1.0 || d != 1.0){
				at.setToScale(1.0,1.0);
				setRenderingTransform(at);
				kreuzFlag = false;
			}
		}
	}
	
	/**
	 * Zeichnet die SVG Datei des SVGCanvas in ein BufferedImage
	 * @param h Höhe
	 * @param w Breite
	 * @return BufferedImage
	 */
	private BufferedImage getImageFromSVG(float w, float h){

		// Renders a deep clone of doc, so the live document is left untouched. Nothing is produced
		// without a document, a positive size and a usable viewBox.
		if(doc != null && w>0 && h>0){

			SVGDocument docTmp = (SVGDocument) doc.cloneNode(true);
			final String vb = docTmp.getRootElement().getAttribute("viewBox");


			// A missing or blank viewBox attribute gives "" here and ends with null.
			if (vb.trim().equals(""))
			    return null;

			// Needs the four numbers x, y, width and height. Fewer values lead to null.
			float[] vBox = ViewBox.parseViewBoxAttribute(null, vb);

			if (vBox.length < 4)
				return null;

			Rectangle aoi;
			try{
				// The area of interest is the viewBox with each value truncated to an int.
				aoi = new Rectangle((int)vBox[0], (int)vBox[1], (int)vBox[2], (int)vBox[3]);

				PrintTranscoder trans = new PrintTranscoder();
				trans.addTranscodingHint(PrintTranscoder.KEY_PAGE_WIDTH, new Float(w));
				trans.addTranscodingHint(PrintTranscoder.KEY_PAGE_HEIGHT,new Float(h));
				trans.addTranscodingHint(PrintTranscoder.KEY_AOI, aoi);
				// The input graphic
				TranscoderInput input = new TranscoderInput(docTmp);

				BufferedImageTranscoder trans2 = new BufferedImageTranscoder();
				trans2.addTranscodingHint(JPEGTranscoder.KEY_QUALITY, new Float(1.0F));
				// The image is four times the viewBox size. For example, a viewBox of 0 0 500 300
				// gives a 2000 by 1200 image.
				trans2.addTranscodingHint(JPEGTranscoder.KEY_WIDTH, new Float(vBox[2] * 4));
				trans2.addTranscodingHint(JPEGTranscoder.KEY_HEIGHT, new Float(vBox[3] * 4));
				trans2.addTranscodingHint(JPEGTranscoder.KEY_AOI, aoi);
				trans2.transcode(input, null);
				return trans2.getImage();
			}catch(Exception e){
				return null;
			}
		}
		return null;
	}
/**
 * Zeichnet die einzelnen Seiten für die Druckfunktion
*/	
	public int print(Graphics g, PageFormat pF, int pi)throws PrinterException{
		
		// Only page 0 is printed, and only when an image has already been prepared.
		if(printImage != null && pF.getPaper() != null && pi == 0){

			
			double xScale;
			double yScale;
			double xTransl;
			double yTransl;
			
			Graphics2D g2D       = (Graphics2D ) g;
			Paper      pthisPaper = pF.getPaper();
			xTransl = pthisPaper.getImageableX();
			xScale = pthisPaper.getImageableWidth() / (double)printImage.getWidth(null);
			yTransl = pthisPaper.getImageableY();
			yScale = pthisPaper.getImageableHeight() / (double)printImage.getHeight(null);
			AffineTransform at = new AffineTransform();
			at.translate(xTransl, yTransl);
			// Page pi is shifted up by pi imageable heights. The image is scaled to fit one page, so only page 0 is printed.
			at.translate(0,-(pi*pthisPaper.getImageableHeight()));
			// Uses the smaller of the two scales, so the image fits the imageable area with its
			// aspect ratio kept. For example, an area of 450x700 and an image of 2000x1200 give
			// 0.225 and 0.583, and 0.225 produces 450x270.
			if(yScale <= xScale){
				at.scale(yScale, yScale);
			}else{
				at.scale(xScale, xScale);
			}
			g2D.drawImage(printImage,at,null);

			g.dispose();
			return Printable.PAGE_EXISTS;
		}else{
			return Printable.NO_SUCH_PAGE;
		}
	}
	
	/**
	 * Sets the static field, so every canvas uses the new bar.
	 */
	public void setProcessBar(ProcessingBar bar){
		processBar = bar;
	}
	
	/**
	 * paint reads this flag, but setting it does not trigger a repaint.
	 */
	public void setKreuzFlag(boolean flag){
		kreuzFlag = flag;
	}
		
	public void setPrintImage(BufferedImage image){
		printImage = image;
	}
	
	public boolean isKreuzFlag(){
		return kreuzFlag;
	}
	
	public BufferedImage getPrintImage(){
		return printImage;
	}
	
	/**
	 * Starts a thread to build the print image only when none is cached. It returns true only if
	 * printImage is non-null at the second check. Because the thread runs concurrently, a later
	 * call shows whether the image has arrived.
	 */
	public synchronized boolean initPrinting(){
		if(printImage == null)
			new ImageSVGWrapperThread(this, districtName).start();
		if(printImage != null) return true;
		return false;
	} 

}
