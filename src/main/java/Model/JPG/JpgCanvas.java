/*
 * Shows one picture in a Swing panel, lays translucent district polygons and location circles over
 * it, and lets the user pan, zoom, click overlays, draw a new district outline and print. All
 * overlays live in targetMap as EventTargets in picture coordinates. paint draws them onto an
 * offscreen layer the size of the picture, then scales that layer with the same offset (centerX,
 * centerY) and factor (currentSize) as the picture, so they stay aligned. Mouse positions go the
 * other way: getPointOverImage clamps them to the picture, then the offset is subtracted and the
 * result divided by the factor. Vertices collected by paintDistrictPoint become a persisted
 * District in paintDistrictPolygon, and tree location events update circles, the selection frame
 * and the detail view; clear must come last, since it leaves targetMap null.
 */
package Model.JPG;

import Model.AcousticLogger;
import Model.District;
import Model.DistrictList;
import Model.Events.JpgEvents.JpgEventListener;
import Model.Events.JpgEvents.JpgEventMulticaster;
import Model.Events.JpgEvents.TargetEvent;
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
import Model.SVG.PolyInWork;

import View.GuiChart;
import View.GuiDesktopFrame;
import View.GuiDetail;
import View.GuiProjekt.SelectetDistrict.DisTree.DistrictTree2;
import View.GuiSelectedDistrict;
import View.GuiValueList;
import View.Utilities.DistrictInputDialog;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.logging.Level;

import javax.jdo.PersistenceManager;
import javax.jdo.Transaction;
import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Only the constructor that takes a district name subscribes to location events and creates the
 * location listener map.
 */
public class JpgCanvas extends JPanel implements DistrictInterface, TreeLocationListener, Printable 
{
	/**
	 * Loaded by the constructors; painting and printing read its size, and GuiDetail gets it as
	 * the base of the detail view.
	 */
	private Image image;
	/**
	 * Vertices of the district outline being drawn, in picture coordinates; non-null means drawing
	 * is in progress (see isPainting).
	 */
	private PolyInWork polyInWork;
	/**
	 * Last panel point passed to paintDistrictPoint; paintMoveLine only updates the rubber-band
	 * end while this is non-null.
	 */
	private Point2D point;
	/**
	 * Overlay targets keyed by Integer from index and ordered by EventTargetKeyComperator; paint,
	 * print, hit tests and lookups iterate its values.
	 */
	private SortedMap targetMap = null;
	/**
	 * Static, so keys are unique across all canvases rather than per canvas; addEventTarget uses
	 * it and then increments it.
	 */
	private static int index = 0;
	/**
	 * Cursor position in picture coordinates, drawn as the open end of the outline in progress;
	 * both start at 0, and drawPartial uses them while both are non-negative.
	 */
	private double xpos;
	private double ypos;
	private final String ZOOM_IN_ACTION = "ZOOMINACTION";
	private final String ZOOM_OUT_ACTION = "ZOOMOUTACTION";
	/**
	 * Scale from picture pixels to panel pixels; 1.0 shows the picture at natural size.
	 */
	private double currentSize = 1.0;
	/**
	 * Picture size read once in the constructor; getWidth returns -1 while the size is unknown,
	 * and paint and resetPic then skip drawing.
	 */
	private int pictWidth = 0;
	private int pictHeight  = 0;
	/**
	 * Scaled picture size, recomputed in paint and zoomToLocation; the resize handler and the
	 * coordinate mapping use the last computed value.
	 */
	private int currentwidth = 0;
	private int currendheight = 0;
	/**
	 * Panel position of the picture's top-left corner; panning, resizing and resetPic move it,
	 * zooming does not, so a zoom grows or shrinks the picture from this corner.
	 */
	private int centerX = 0;
	private int centerY = 0;
	/**
	 * Offscreen overlay layer and its graphics, rebuilt on every paint and on print.
	 */
	private Graphics2D big;
	private BufferedImage dimage;
	/**
	 * Empty for the first constructor, in which case loadLocations does nothing and location
	 * events never match this canvas.
	 */
	private String districtName = "";
	private DistrictTree2 districtTree = null;
	/**
	 * Location click listeners keyed "x:y" with each coordinate as Double text, e.g. "120.0:45.0";
	 * null for the first constructor and after clear.
	 */
	private HashMap locationListener = null;

	/**
	 * Name and centre of the highlighted location in picture coordinates; null hides the frame,
	 * and zoomToLocation does nothing without it.
	 */
	private SelectionFrame selectionFrame = null;
	/**
	 * Passed to every OnClickDistrictAction this canvas creates.
	 */
	private int dayVersion = 0;
	/**
	 * Turns on the crosshair and large serial text in paint. Only zoomToLocation sets it, and many
	 * other methods clear it, including drawPartial at the end of each paint, so it lasts for one
	 * paint.
	 */
	private boolean kreuzFlag = false;
	/**
	 * Text drawn under the crosshair: the selected location's logger serial, or "" when it has
	 * none; set by selectLocation.
	 */
	private String selectetLogger;
/**
 * Constructor without a district: loads the picture and sets up zoom actions, mouse handling and
 * resize recentering. It registers no location listener and no drop target, and creates no
 * location map.
 */
public JpgCanvas(String imagePath, int dayVersion)
{
	super();
	this.dayVersion = dayVersion;
	// The Toolkit loads images asynchronously; waitForID below blocks until the picture has loaded
	// or failed, so its size can be read right after.
	image = Toolkit.getDefaultToolkit().getImage(imagePath);
	MediaTracker tracker = new MediaTracker(this);
	tracker.addImage(image, 0);
	try
	{
		tracker.waitForID(0);
	}
	catch (InterruptedException e)
	{

        // On interruption the wait ends early and the size read below may still be -1, which paint
        // then treats as no picture.
        if((ProgramProperties.getInstance().getLogger()) != null)
        {
            ProgramProperties.getInstance().getLogger().log(Level.ALL, "JpgCanvas JpgCanvas Methode", e);
        }
	}
	
	pictWidth = image.getWidth(null);
	pictHeight = image.getHeight(null);
	
	targetMap = new TreeMap(new EventTargetKeyComperator());
	// These keys equal ZOOM_IN_ACTION and ZOOM_OUT_ACTION, which zoomIn and zoomOut look up.
	this.getActionMap().put("ZOOMINACTION", new ZoomInAction());
	this.getActionMap().put("ZOOMOUTACTION", new ZoomOutAction());
	// One FireEvent handles clicks, shift-drag panning and releases, so it is registered both as
	// mouse and as motion listener.
	FireEvent event = new FireEvent();
	this.addMouseListener(event);
	this.addMouseMotionListener(event);
	this.addComponentListener(new ComponentListener()
		{
			public void componentResized(ComponentEvent cEvent)
			{
				// Recentres the last-drawn scaled picture in the resized panel, discarding any
				// pan; e.g. a panel 800 wide and a scaled picture 600 wide give centerX 100.
				centerX = (JpgCanvas.this.getWidth()/2) - (currentwidth/2);
				centerY = (JpgCanvas.this.getHeight()/2) - (currendheight/2);
				JpgCanvas.this.updateUI();
			}
			
			public void componentMoved(ComponentEvent e){}
			public void componentShown(ComponentEvent e) {}
			public void componentHidden(ComponentEvent e) {}
		}
	);
}
/**
 * Constructor for a district map: the same set-up as above, plus it records the district name,
 * subscribes itself to tree location events, attaches a JpgDropTarget2 and creates the location
 * listener map.
 */
public JpgCanvas(String imagePath, String districtName, int dayVersion)
{
	super();
	this.dayVersion = dayVersion;
	image = Toolkit.getDefaultToolkit().getImage(imagePath);
	MediaTracker tracker = new MediaTracker(this);
	tracker.addImage(image, 0);
	try
	{
		tracker.waitForID(0);
	}
	catch (InterruptedException e)
	{
        if((ProgramProperties.getInstance().getLogger()) != null)
        {
            ProgramProperties.getInstance().getLogger().log(Level.ALL, "JpgCanvas JpgCanvas Methode", e);
        }
	}
	
	pictWidth = image.getWidth(null);
	pictHeight = image.getHeight(null);
	
	targetMap = new TreeMap(new EventTargetKeyComperator());
	this.getActionMap().put("ZOOMINACTION", new ZoomInAction());
	this.getActionMap().put("ZOOMOUTACTION", new ZoomOutAction());
	FireEvent event = new FireEvent();
	this.addMouseListener(event);
	this.addMouseMotionListener(event);
	this.districtName = districtName;
	// Registers with the shared LocationEventMulticaster; clear undoes this through
	// removeTreeLocationListener.
	this.addTreeLocationListener(this);
	new JpgDropTarget2(this);
	
	// Must exist before loadLocations, which stores every location listener here.
	this.locationListener = new HashMap();
	this.addComponentListener(new ComponentListener()
		{
			public void componentResized(ComponentEvent cEvent)
			{
				centerX = (JpgCanvas.this.getWidth()/2) - (currentwidth/2);
				centerY = (JpgCanvas.this.getHeight()/2) - (currendheight/2);
				JpgCanvas.this.updateUI();
			}
			
			public void componentMoved(ComponentEvent e){}
			public void componentShown(ComponentEvent e) {}
			public void componentHidden(ComponentEvent e) {}
		}
	);
}
/**
 * Returns to natural size centred in the panel. It does nothing while the panel or the picture has
 * no size, but it still clears the crosshair.
 */
public void resetPic() 
{
	kreuzFlag = false;
	
	if(image !=null && this.getWidth() != 0 && this.getHeight() != 0 
								&& pictHeight >0 && pictWidth >0)
	{
		currentSize = 1.0;
		// Example: a panel of 800 by 600 and a picture of 400 by 300 give centerX 200 and centerY
		// 150.
		centerX = (this.getWidth()/2) - (pictWidth/2);
		centerY = (this.getHeight()/2) - (pictHeight/2);
		
		this.updateUI();
	}
}
/**
 * Zooms so that the selection frame's point sits at the panel centre and turns on the crosshair;
 * does nothing without a selection frame.
 */
public void zoomToLocation() 
{
	
	if(selectionFrame != null)
	{
		// The factor is 16 times the panel's share of the screen height. A 540-pixel panel on a
		// 1080-pixel screen gives 8.0, so the result depends on the panel size, not on the current
		// zoom.
		currentSize = 16/( this.getToolkit().getScreenSize().getHeight() /this.getHeight());
		
		int hWidth =  this.getWidth()/2;
		int hHeigth = this.getHeight()/2;
		
		Point2D point = new Point();
		point.setLocation(selectionFrame.getX(), selectionFrame.getY());
		
		currentwidth = (int)(currentSize * (double)pictWidth);
		currendheight = (int)(currentSize * (double)pictHeight);
		
			// Both branches reduce to centerX = hWidth - currentSize * x, and centerY likewise,
			// apart from int truncation, which puts the frame point at the panel centre. Example:
			// hWidth 400, factor 8 and x 100 give centerX -400, and -400 + 8 * 100 = 400.
			if(((hWidth - currentwidth/2) + currentSize*point.getX()) > hWidth)
			{
					centerX = hWidth - currentwidth/2 - 
						(int)((hWidth - currentwidth/2 + currentSize*point.getX()) - hWidth); 
				
					if(((hHeigth - currendheight/2) + currentSize * point.getY()) > hHeigth )
					{
						
					    centerY = hHeigth - currendheight/2 - (int)((( hHeigth - currendheight/2) + currentSize * point.getY()) - hHeigth); 

					}
					else
					{
						centerY = (hHeigth - currendheight/2) + (int)(hHeigth - (hHeigth - currendheight/2 + currentSize * point.getY()));
					}
			}
			else
			{
				centerX = hWidth-currentwidth/2 + (int)(hWidth - (hWidth - currentwidth/2 +currentSize*point.getX()));
				
				if(((hHeigth - currendheight/2) + currentSize * point.getY()) > hHeigth )
				{
					centerY = hHeigth - currendheight/2 - (int)((( hHeigth - currendheight/2) + currentSize * point.getY()) - hHeigth); 
				}
					else
					{
						centerY =  (hHeigth - currendheight/2) + (int)(hHeigth - (hHeigth - currendheight/2 + currentSize * point.getY()));
					}
			}
				
				
		// Read by the paint this update causes; drawPartial clears it again at the end of that
		// paint.
		kreuzFlag = true;
		this.updateUI();
	}
}
/**
 * Changes only the scale. centerX and centerY stay, so the picture grows or shrinks from its
 * top-left corner, and no bounds are applied here; the zoom actions keep their own.
 */
public void setCurrentSize(double currentSize) 
{

	this.currentSize = currentSize;
	this.updateUI();
}
public double getCurrentSize()
{
	return this.currentSize ;
}
public String getDistrictName() {
	return this.districtName;
}
/**
 * Draws the white background, the picture, the overlays, the optional crosshair, the outline in
 * progress and the selection frame, in that order, so later items cover earlier ones.
 */
public void paint(Graphics g)
{ 
	super.paint(g);
	
	// A panel not yet laid out has size 0 and an unloaded picture -1; either way nothing is drawn
	// beyond super.paint.
	if((image !=null) && (this.getWidth() != 0) && (this.getHeight() != 0) && (pictWidth > 0) && (pictHeight > 0))
	{
		currentwidth = (int)(currentSize * (double)pictWidth);
		currendheight = (int)(currentSize * (double)pictHeight);

		// Overlays are drawn at picture resolution in picture coordinates, then the whole layer is
		// scaled with the picture, which keeps shapes aligned at any zoom.
		dimage = new BufferedImage(pictWidth, pictHeight, BufferedImage.TYPE_INT_ARGB);
		big = dimage.createGraphics();
		
		Graphics2D g2d = (Graphics2D)g;
		g2d.setColor(Color.white);
		g2d.fillRect(0, 0, this.getWidth(), this.getHeight());
		
		g2d.drawImage(image, centerX, centerY , currentwidth , currendheight, null);
		
		if(targetMap.isEmpty() == false)
		{
			// Overlays are 60% opaque so the map shows through; the composite is set on the
			// offscreen layer only.
			big.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f));
		
			Iterator it = targetMap.values().iterator();
			EventTarget target = null;
			while(it.hasNext())
			{
				target = (EventTarget)it.next();
				
				big.setColor(target.getColor());
				
				// A target may report polygon, ellipse or both, so each case is checked
				// separately.
				if(target.isPolygon())
				{
					big.fillPolygon(target.getPolygon());
				}
				
				if(target.isElipse())
				{
					big.fill(target.getEllipse());
				}
			}
		}
			
		g2d.drawImage(dimage, centerX, centerY , currentwidth , currendheight, null);
		
		// The serial text is centred on the panel centre using font metrics, and the dashed red
		// lines cross there, marking the point zoomToLocation moved to the centre.
		if(kreuzFlag == true)
		{
			g2d.setColor(Color.BLACK);
			
			// Only the font is restored afterwards; the red colour and the dashed stroke stay set
			// on this Graphics for the steps that follow.
			Font oldFont = g2d.getFont();
			
			Font hFont = new Font("Arial", Font.BOLD, 60);
			g2d.setFont(hFont);
			FontMetrics f = this.getFontMetrics(g2d.getFont());
			
			int x1 = ((this.getWidth())/2) - (f.stringWidth(selectetLogger)/2);
			int y1 = ((this.getHeight())/2) - ((f.getHeight())/2) + f.getAscent();
			
			g2d.drawString(selectetLogger, x1, y1);
			
			
			g2d.setColor(Color.red);
			
			float[] dash1 = {10f, 12f};
			
			BasicStroke dashed =
			new BasicStroke(1.f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 1.f, dash1, 0.f);
			
			g2d.setStroke(dashed);
			
			g2d.drawLine(this.getWidth()/2, 0, this.getWidth()/2, this.getHeight());
			g2d.drawLine(0, this.getHeight()/2, this.getWidth(), this.getHeight()/2);
			
			g2d.setFont(oldFont);
		}
		

		// This order matters for the crosshair: drawPartial clears kreuzFlag only after the block
		// above has used it.
		drawPartial(g2d);	
		drawSelectionFrame(g2d);
		
	}
} 
/**
 * Draws the selected location's name and a dashed 50-unit square centred on it, in picture
 * coordinates under the current pan and zoom, so the square grows with the zoom.
 */
private void drawSelectionFrame(Graphics graphics) 
{
	if(selectionFrame != null)
	{
		Graphics2D g2D = (Graphics2D) graphics;
		
		AffineTransform tr = AffineTransform.getTranslateInstance(centerX, centerY );
		tr.scale(currentSize, currentSize);
		g2D.transform(tr);

		float dash1[] = {10.f, 6.f};
		BasicStroke lineStyle = new BasicStroke(3.f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 1.f, dash1, 0.f);

		// Full opacity, so the frame is not faded like the overlays.
		g2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.f));
	
		g2D.setColor(Color.black);
			
		// The name starts at the square's left edge, 2 units above its top edge at y - 25.
		g2D.drawString(selectionFrame.getLocationName(), (int)selectionFrame.getX()-25, (int)selectionFrame.getY()-27);

			
		g2D.setStroke(lineStyle);
			
		g2D.setColor(Color.red);
			
		g2D.drawRect((int)selectionFrame.getX()-25, (int)selectionFrame.getY()-25, 50, 50);
			
	}
}
/**
 * Draws the outline in progress: a 10-unit dot on every vertex, then an open polyline through them
 * to the cursor point from paintMoveLine. It clears kreuzFlag whatever the state of polyInWork.
 */
private void drawPartial(Graphics graphics)
{
	this.kreuzFlag = false;
	if(polyInWork != null)
	{
		if(polyInWork.npoints > 0)
		{
			Graphics2D g2d = (Graphics2D)graphics;
			g2d.setColor(Color.red);
			
			AffineTransform tr = AffineTransform.getTranslateInstance(centerX, centerY );
			tr.scale(currentSize, currentSize);
			g2d.transform(tr);
			
			for(int i = 0; i < polyInWork.npoints; i++)
			{
			    g2d.fill(new Ellipse2D.Float(polyInWork.xpoints[i]-5, polyInWork.ypoints[i]-5, 10, 10));
			    
			}
			
			// A separate Polygon gets the cursor point appended, leaving polyInWork itself
			// unchanged.
			Polygon hPolygon = new Polygon( polyInWork.xpoints, polyInWork.ypoints, polyInWork.npoints);
			if(xpos >= 0 && ypos >= 0)
			{
				hPolygon.addPoint((int)xpos, (int)ypos);
			}
			
			// drawPolyline does not join the last point back to the first.
			g2d.drawPolyline(hPolygon.xpoints, hPolygon.ypoints, hPolygon.npoints);
		}
	}
}
/**
 * Skips the default background clear and paints directly; paint fills the panel white itself.
 */
public void update(Graphics g)
{
		
	paint(g);
		
}
/**
 * Does not zoom; it binds the button to the zoom-in action, so later presses run ZoomInAction.
 */
public void zoomIn(JButton button)
{
	this.kreuzFlag = false;
	button.setAction(this.getActionMap().get(ZOOM_IN_ACTION));
}
public void zoomOut(JButton button) 
{
	this.kreuzFlag = false;
	button.setAction(this.getActionMap().get(ZOOM_OUT_ACTION));
}
/**
 * Discards the outline in progress and the last clicked point; nothing happens when no outline is
 * being drawn.
 */
public void clearPoints() 
{
	this.kreuzFlag = false;
    if(this.isPainting() == true)
	{
		this.polyInWork = null;
		this.point = null;
		this.updateUI();
	}
}
/**
 * True while polyInWork holds an outline in progress; calling it also clears kreuzFlag.
 */
public boolean isPainting() 
{
	
	this.kreuzFlag = false;
	
	if(this.polyInWork != null )
	{
		return true;
	}
	else
	{
		return false;
	}
}
/**
 * Adds a vertex: the panel point is clamped to the picture and mapped to picture coordinates.
 * Example: centerX 100 and factor 2.0 turn a click at x 300 into vertex x 100. The first call
 * starts a new outline.
 */
public void paintDistrictPoint(java.awt.Point point) 
{
	this.kreuzFlag = false;
	
	if(this.polyInWork == null )
	{
		this.polyInWork = new PolyInWork();
	}
	
	Point xy = getPointOverImage(point);
	
    this.polyInWork.addPoint((int)((xy.getX() - centerX)/currentSize), (int)((xy.getY() - centerY)/currentSize)); 
	// Storing the panel point enables paintMoveLine to track the rubber-band segment.
	this.point = point;
	this.updateUI();
	
}
/**
 * Finishes the outline. With fewer than three vertices it shows an error; otherwise it asks for a
 * district name and either creates a new District, gives an existing one its first outline, or
 * replaces an existing outline after a warning. choice, the colour for a new district, is disabled
 * on success and re-enabled on an error or an empty name.
 */
public void paintDistrictPolygon(ColorChoice choice)
{
	this.kreuzFlag = false;
	
	if(this.polyInWork != null)
	{
		if(polyInWork.npoints >= 3)
		{	
			// Each StringHolder is registered with LocationTransform under a text key, and
			// updateLastObject is called before its text is read.
			StringHolder messageText = new StringHolder("MessageText");
			LocationTransform.getInstance().addItem(messageText, "ScgCanvasDistrictNameInsert");
			LocationTransform.getInstance().updateLastObject();
			
			StringHolder okText = new StringHolder("Ok");
			LocationTransform.getInstance().addItem(okText, "OkButton");
			LocationTransform.getInstance().updateLastObject();
			
			StringHolder chancel = new StringHolder("Chancel");
			LocationTransform.getInstance().addItem(chancel, "ChancelButton");
			LocationTransform.getInstance().updateLastObject();
			
			StringHolder titleText = new StringHolder("FrameTitel");
			LocationTransform.getInstance().addItem(titleText, "AddDistrictNameTitel");
			LocationTransform.getInstance().updateLastObject();
			
			String projectName = (String)ProgramProperties.getInstance().get("Currentprojectname");
			String name = "";
			Object[] options = {okText.getText(), chancel.getText()};
			// Offers the existing districts as choices; a null result means cancel, which drops
			// the outline.
			Object inputValue = DistrictInputDialog.showInputDialog(messageText.getText(), titleText.getText(), options, DistrictList.getInstance().toArray());
			
			if(inputValue == null)
			{
				this.point = null;
				this.polyInWork = null;
				this.updateUI();
			}
			else
			{
				// Names are trimmed, so "  North " and "North" count as the same name.
				name = ((String)inputValue).trim();	
				
				if(!name.equals("")) 
				{
					// A new name creates a district in choice's colour; an existing name keeps
					// that district's own colour.
					if(DistrictList.getInstance().existDistrictName(name) == false)
					{	
						try
						{
							PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
							Transaction transaction = pm.currentTransaction();
							transaction.begin();
				
									// The district is persisted and committed before it is added
									// to the list and the overlay and the drawing state is cleared.
									// If anything throws, the catch rolls back, re-enables the
									// colour and logs.
									District district = new District(projectName, name,  polyInWork, choice.getColor());
								
									pm.makePersistent(district);
								transaction.commit();	
								
									DistrictList.getInstance().add(district);
																						
									EventTarget target = new EventTarget(polyInWork, choice.getColor());
									OnClickDistrictAction listener = new OnClickDistrictAction(district, this, this.dayVersion);
									target.addJpgEventListener(listener);
									
									this.addEventTarget(target);
									
									this.point = null;
									this.polyInWork = null;
																							
								
								
							// The colour now belongs to a district, so its choice is disabled.
							choice.setEnable(false);
							this.updateUI();
						
						}
						catch(Exception  e)
						{
							// Re-enables the colour, then rolls back only while the transaction is
							// still active, since the failure may have come after commit.
							choice.setEnable(true);
							PersistenceManager failedPm = ProgramProperties.getInstance().getPersistenceManager();
							if(failedPm != null && failedPm.currentTransaction().isActive())
							{
								failedPm.currentTransaction().rollback();
							}
							if((ProgramProperties.getInstance().getLogger()) != null)
							{
					            ProgramProperties.getInstance().getLogger().log(Level.ALL, "JpgCanvas paintDistrictPolygon Methode", e);
							}
						}

					}
					else
					{
						// Looks up the District object for the existing name; if the search finds
						// none, no branch below runs.
						PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
						Iterator it = DistrictList.getInstance().iterator();
						District hDistrict = null;
						
						
						boolean found = false;
						
						while(it.hasNext())
						{
							hDistrict = (District)it.next();
							if(hDistrict.getName().equals(name))
							{
								found = true;
								break;
							}
						}
						
						if(hDistrict != null)
						{
							if(found ==  true)
							{
								// A district with no outline yet simply gets this one inside a
								// transaction, with no warning.
								if(hDistrict.getPosition() == null)
								{
									pm.currentTransaction().begin();
									
									hDistrict.setPosition(polyInWork);
									EventTarget target = new EventTarget(polyInWork, hDistrict.getColor());
									OnClickDistrictAction listener = new OnClickDistrictAction(hDistrict, this, this.dayVersion);
									target.addJpgEventListener(listener);
									
									this.addEventTarget(target);
									
									this.point = null;
									this.polyInWork = null;
									
									pm.currentTransaction().commit();
									
									
									this.updateUI();
									
								}
								else
								{
									
									StringHolder wText = new StringHolder("Warning Text");
									StringHolder fText = new StringHolder("FrameText");
									
									// okText and chancel from above are registered again along
									// with the two warning texts.
									LocationTransform.getInstance().addItem(okText, "OkButton");
									LocationTransform.getInstance().updateLastObject();
									
									LocationTransform.getInstance().addItem(chancel, "ChancelButton");
									LocationTransform.getInstance().updateLastObject();
									
									LocationTransform.getInstance().addItem(wText, "CanvasAlertDublicateDistrict");
									LocationTransform.getInstance().updateLastObject();
									
									LocationTransform.getInstance().addItem(fText, "CanvasAlertDublicateDistrictFrameText");
									LocationTransform.getInstance().updateLastObject();
									
									
									// The frame title gets the district name appended, e.g.
									// "<title> - North".
									Object[] opt = {okText.getText(), chancel.getText()};
							         
									fText.setText(fText.getText()+ " - " + hDistrict.getName());
							         
									// showOptionDialog returns the index of the chosen option, and
									// OK_OPTION is 0. Only the first button (okText) replaces the
									// outline; the second button or closing the dialog keeps the
									// old one.
									if (JOptionPane.showOptionDialog(null, wText.getText(), 
											fText.getText(),
											JOptionPane.DEFAULT_OPTION,
											JOptionPane.WARNING_MESSAGE,
											null,
											opt,
											opt[0])
												== JOptionPane.OK_OPTION) 
									{
										// The old overlay is found by matching both colour and
										// polygon to the stored district. Only the first match is
										// removed, and its listener is detached before the target;
										// the selection, value list and chart panels are then
										// cleared.
										EventTarget target = null;
									    Iterator targetIt = targetMap.keySet().iterator();
									    while(targetIt.hasNext())
										{
										    target = (EventTarget)targetMap.get(targetIt.next());
										    
										    if(target.getColor().equals(hDistrict.getColor()) && target.getPolygon().equals(hDistrict.getPosition()))
											{
							 					target.removeJpgEventListener((OnClickDistrictAction)JpgEventMulticaster.getInstance().getJpgEventListener(target));
												this.removeEventTarget(target);
												
												
							 					target = null;
							 					GuiSelectedDistrict.getInstance().clearPanel();
							 					GuiValueList.getInstance().clearPanel();
							 					GuiChart.getInstance().clearPanel();
							 					
												this.updateUI();
												break;
											}
										}
				
										
										// The new outline replaces the stored position; after
										// commit, refreshAll reloads the listed districts' state
										// from the store.
										pm.currentTransaction().begin();
										
										hDistrict.setPosition(polyInWork);
										EventTarget t = new EventTarget(polyInWork, hDistrict.getColor());
										OnClickDistrictAction l = new OnClickDistrictAction(hDistrict, this, this.dayVersion);
										t.addJpgEventListener(l);
										
										this.addEventTarget(t);
										
										this.point = null;
										this.polyInWork = null;
										
										pm.currentTransaction().commit();
										pm.refreshAll(DistrictList.getInstance());
										
										this.updateUI();
									 
									}
									
									// Runs whether or not the user confirmed; if the user
									// declined, the outline in progress is kept.
									this.updateUI();
							    }
							}
						}
					}	
				}
				else
				{
					// An empty name shows an error and keeps the outline, so the user can try
					// again.
					StringHolder fText = new StringHolder("FrameText");
					
					LocationTransform.getInstance().addItem(fText, "CanvasAlertEmptyDistrictFrameText");
					LocationTransform.getInstance().updateLastObject();

					StringHolder wText = new StringHolder("MessageText");
					LocationTransform.getInstance().addItem(wText, "CanvasAlertEmptyDistrict");
					LocationTransform.getInstance().updateLastObject();
					
					JOptionPane.showMessageDialog(null, wText.getText(), fText.getText(), JOptionPane.ERROR_MESSAGE);
					choice.setEnable(true);
					
					this.updateUI();
				}
			}
		}
		else
		{
			// Fewer than three vertices cannot enclose an area; the outline is kept so more points
			// can be added.
			StringHolder fText = new StringHolder("FrameText");
			LocationTransform.getInstance().addItem(fText, "ScgCanvasAlertFrameText");
			LocationTransform.getInstance().updateLastObject();
			
			StringHolder mText = new StringHolder("FrameText");
			LocationTransform.getInstance().addItem(mText, "ScgCanvasAlertPolygondraw");
			LocationTransform.getInstance().updateLastObject();
			
			JOptionPane.showMessageDialog(null, mText.getText(), fText.getText(), JOptionPane.ERROR_MESSAGE);
			choice.setEnable(true);
			
			this.updateUI();
		}
	}
}
/**
 * Stores the target under the next shared index; adding the same target twice gives it two keys.
 */
public void addEventTarget(EventTarget dtl) 
{
	this.targetMap.put(new Integer(index), dtl);
	index++;
}
/**
 * Removes the first entry whose value equals dtl, then repaints; unknown targets are ignored. key
 * starts at -1, and found stops the last key visited from being used when nothing matched.
 */
public void removeEventTarget(EventTarget dtl)
{
	Integer key = new Integer(-1);
	boolean found = false;
	
	if((this.targetMap.isEmpty() == false) && (this.targetMap.containsValue(dtl) == true))
	{
		
		Iterator it = this.targetMap.keySet().iterator();
		while(it.hasNext())
		{
	 		key = (Integer)it.next();
	 		found = false;
	 		
			if(dtl.equals(this.targetMap.get(key)) == true)
			{
				found = true;
				break;
			}
		}
		
		if((key.intValue()>-1) && (found == true))
		{
			EventTarget target = (EventTarget)this.targetMap.remove(key);
			target = null;
			this.repaint();
		}
	}
}
/**
 * Removes the first entry whose listener equals location, searching linearly because keys are
 * coordinates; locationListener must exist, i.e. the canvas was built with a district name.
 */
public void removeLocationListener(OnClickLocationAction location)
{
	String key = "";
	boolean found = false;
	
    if((locationListener.isEmpty() == false) && (locationListener.containsValue(location) == true)) 
	{
		
		Iterator it = locationListener.keySet().iterator();
		
		while(it.hasNext())
		{
	 		key = (String)it.next();
	 		found = false;
	 		
			if(location.equals(this.locationListener.get(key)) == true)
			{
				found = true;
				break;
			}
		}
	 
		if((key != "") && (found == true))
		{
			OnClickLocationAction listener = (OnClickLocationAction)this.locationListener.remove(key);
			listener = null;
			this.repaint();
		}
    }
}

/**
 * Clamps a panel point into the rectangle the picture covers, using centerX, centerY and the
 * scaled size from the last paint. Example: centerX 50 and width 400 turn x 500 into 450 and x 20
 * into 50; y is clamped the same way.
 */
public Point getPointOverImage(Point point)
{
	int x = 0;
	int y = 0;
	
	if(point.getX() < (centerX + currentwidth)  )
	{  		
		if(point.getX() > centerX)
		{
			x = (int)point.getX();
		}
		else
		{
			x = centerX;
		}
		
		if(point.getY() < (centerY + currendheight) )
		{
			if(point.getY() > centerY)
			{
				y = (int)point.getY();
			}
			else
			{
				y = centerY;
			}
		}
		else
		{
			y = centerY + currendheight;
		}
	}
	else
	{
	    x = centerX + currentwidth;
		 
		if(point.getY() < (centerY + currendheight) )
		{
			if(point.getY() > centerY)
			{
				y = (int)point.getY();
			}
			else
			{
				y = centerY;
			}
		}
		else
		{
			y = centerY + currendheight;
		}
	 }
	
	return new Point(x, y);
}
/**
 * Strict comparisons, so a point on the picture's edge counts as outside, while getPointOverImage
 * keeps it.
 */
public boolean isPointOverImage(Point point)
{
	if(point.getX() < (centerX + currentwidth)  )
	{  		
		if(point.getX() > centerX)
		{
			if(point.getY() < (centerY + currendheight) )
			{
				if(point.getY() > centerY)
				{
					return true;
				}
				else
				{
					return false;
				}
			
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}
	else
	{
		return false;
	}
}
/**
 * Panel to picture coordinates: clamp, subtract the offset, divide by the scale, truncate to int.
 * getDocumentCoordinates and the click handler use the same formula.
 */
public Point getTransformedPoint(Point point) 
{
	
	Point xy = this.getPointOverImage(point);
	return new Point((int)((xy.getX() - centerX)/currentSize), (int)((xy.getY() - centerY)/currentSize)); 
}
/**
 * Moves the open end of the outline to the cursor, in picture coordinates, but only after a vertex
 * has been placed.
 */
public void paintMoveLine(Point point) 
{
	this.kreuzFlag = false;
	if(this.point != null)
	{
		Point xy = getPointOverImage(point);
		
		this.xpos = (int)((xy.getX() - centerX)/currentSize); 
		this.ypos = (int)((xy.getY() - centerY)/currentSize); 
		this.updateUI();
	}
}
/**
 * Removes the circle of a deleted location in this district: finds the ellipse whose centre equals
 * the event coordinates exactly, detaches its listener and drops the target.
 */
public void deleteLocationSucceeded(DeleteLocationEvent event)
{
	String district = event.getDistrict();
	
	if(districtName.equals(district))
	{
		// coordinates arrive as "x:y"
		int separator = event.getCoortinates().indexOf(':');
		double x = new Double(event.getCoortinates().substring(0, separator));
		double y = new Double(event.getCoortinates().substring(separator + 1));
		
		EventTarget target = null;
		boolean found = false;
		Iterator it = targetMap.values().iterator();
		
		while(it.hasNext())
		{
			found = false;
			target = (EventTarget)it.next();
			
			if(target.isElipse())
			{
				// Circles are 30 units wide (see loadLocations), so top-left plus 15 is the
				// centre; a location at 120:45 has its ellipse at 105,30.
				double targetX = target.getEllipse().getX() + 15.0;
				double targetY = target.getEllipse().getY() + 15.0;
				
				if(x == targetX && y == targetY)
				{
					found = true;
					break;
				}
			}
		}
		
		// found is needed because target still holds the last element visited when nothing
		// matched.
		if(target != null && found == true)
		{
			// The key is rebuilt in the Double text form used by loadLocations, e.g. "120.0:45.0";
			// the listener removed from the map is then detached from the target.
			target.removeJpgEventListener((OnClickLocationAction)this.locationListener.remove(new Double(x) + ":" + new Double(y)));
			this.removeEventTarget(target);
			
			// The detail panel is only updated in the "WORKSPACE_VIEW_1" workspace.
			if(GuiDesktopFrame.getInstance().getWorkspaceIsSet().equals("WORKSPACE_VIEW_1"))
			{
				GuiDetail.getInstance().clearPanel();
			}
			
			this.updateUI();
		}
	}
}
/**
 * For a positioned location of this district, shows the selection frame and, in workspace view 1,
 * sends the picture and an overlay preview to GuiDetail. A null location, or one of this district
 * without a position, clears the frame and the detail panel. Locations of other districts change
 * only selectetLogger.
 */
public void selectLocation(SelectLocationEvent event)
{
	this.kreuzFlag = false;
	
	if(event.getLocation() != null)
	{
		Location location = event.getLocation();
		
		if(location.hasAcousticLogger())
		{
			selectetLogger = Integer.toString(location.getAcousticLogger().getSerialNumber());
		}
		else
		{
			selectetLogger = "";
		}
		
		String name = location.getName();
		String coordinates;
		
		if(location.hasPosition())
		{
			// The position becomes "x:y" text and is parsed back to doubles; a location without a
			// position gives 0:0, which goes unused because the frame needs a position.
			coordinates = location.getPosition().getX() + ":" + location.getPosition().getY();
		}
		else
		{
			coordinates = "0:0";
		}
		
		int separator = coordinates.indexOf(':');
		double x = new Double(coordinates.substring(0, separator));
		double y = new Double(coordinates.substring(separator + 1));
		
		if(location.getDistrict().getName().equals(districtName))
		{
			if(location.hasPosition())
			{
				selectionFrame = new SelectionFrame(name, x, y);
				this.updateUI();
				
				if(GuiDesktopFrame.getInstance().getWorkspaceIsSet().equals("WORKSPACE_VIEW_1"))
				{
					if(location.hasAcousticLogger())
					{
						GuiDetail.getInstance().setPicture(image, generateDetailPrefview(), location.getPosition(), Integer.toString(location.getAcousticLogger().getSerialNumber()));
						this.updateUI();
					}
					else
					{
						GuiDetail.getInstance().setPicture(image, generateDetailPrefview(), location.getPosition(), "");
						this.updateUI();
					}
				}
			}
			else
			{
				selectionFrame = null;
				
				if(GuiDesktopFrame.getInstance().getWorkspaceIsSet().equals("WORKSPACE_VIEW_1"))
				{
					GuiDetail.getInstance().clearPanel();
				}
				
				this.updateUI();
			}
		}
	}
	else
	{
		selectionFrame = null;
		
		if(GuiDesktopFrame.getInstance().getWorkspaceIsSet().equals("WORKSPACE_VIEW_1"))
		{
			GuiDetail.getInstance().clearPanel();
		}
		
		this.updateUI();
	}
}
/**
 * Any rename event for a positioned location of this district, while a frame is shown, moves the
 * frame to that location with its new name.
 */
public void renameLocation(RenameLocationEvent event)
{
	if(selectionFrame != null && event.getLocation() != null)
	{
		Location location = event.getLocation();
		String name = location.getName();
		String coordinates;
		
		if(location.hasPosition())
		{
			coordinates = location.getPosition().getX() + ":" + location.getPosition().getY();
		}
		else
		{
			coordinates = "0:0";
		}
		
		int separator = coordinates.indexOf(':');
		double x = new Double(coordinates.substring(0, separator));
		double y = new Double(coordinates.substring(separator + 1));
		
		if(location.getDistrict().getName().equals(districtName) && location.hasPosition())
		{
			selectionFrame = new SelectionFrame(name, x, y);
			this.updateUI();
		}
	}
}
/**
 * Turns the scale into a percentage for display. Below 1 it is the scale times 100 (0.5 gives 50)
 * and 1 gives 100. Above 1 it is (1 + scale / 10) * 100, so 5.0 shows as 150.
 */
public int getZoomFactor()
{
	int zoom = 0;
	if(this.currentSize < 1.0)
	{
		zoom = (int)(currentSize * 100);
		
	}
	else if(this.currentSize == 1.0)
	{
		zoom = 100;
	}
	else
	{
		zoom = (int)((1 + (currentSize/10))*100);
	}
	
	return zoom;
}
/**
 * Same mapping as getTransformedPoint, returned as Point2D.
 */
public Point2D getDocumentCoordinates(Point location) 
{
	Point xy = this.getPointOverImage(location);
	
	return new Point((int)((xy.getX() - centerX)/currentSize), (int)((xy.getY() - centerY)/currentSize)); 
	
}
/**
 * Adds a clickable polygon for each district that has an outline and disables that colour's choice
 * in cc; districts without an outline are skipped.
 */
public void loadDistricts(ColorChooser cc) 
{	
	this.kreuzFlag = false;
	
	if(DistrictList.getInstance().size() > 0)
	{
		District district;
		Enumeration hList = DistrictList.getInstance().elements();
		while(hList.hasMoreElements())
		{
			district = (District)hList.nextElement();
			
			if(district.getPosition() != null)
			{
				EventTarget target = new EventTarget(district.getPosition(), district.getColor());
				OnClickDistrictAction listener = new OnClickDistrictAction(district, this, this.dayVersion);
				target.addJpgEventListener(listener);
				
				this.addEventTarget(target);
				cc.getColorChoice(district.getColor()).setEnable(false);
				
			}
		}
		
		this.updateUI();
	}

}
/**
 * Subscriptions go to the shared LocationEventMulticaster, not to this panel.
 */
public void addTreeLocationListener(TreeLocationListener listener) 
{
	LocationEventMulticaster.getInstance().add(listener);
}
public void removeTreeLocationListener(TreeLocationListener listener)
{
	LocationEventMulticaster.getInstance().remove(listener);
}
public DistrictTree2 getDistrictTree() 
{
	return this.districtTree;
}
public HashMap getLocationListener()
{
	return locationListener;
}
/**
 * loadLocations hands the tree to each listener at creation, so call this first; listeners created
 * earlier received the old value.
 */
public void setDistrictTree(DistrictTree2 tree) 
{
	this.districtTree = tree;
}
/**
 * Tears the canvas down: detaches each target's listener, drops location listeners, empties and
 * nulls targetMap and locationListener, unsubscribes from location events and removes child
 * components. targetMap is null afterwards, so painting, printing or loading overlays must not
 * follow.
 */
public void clear()
{	
	this.kreuzFlag = false;
	
	if(targetMap != null)
	{
		// Iterates a copy because removeEventTarget changes targetMap inside the loop.
		java.util.ArrayList targets = new ArrayList(this.targetMap.values());
		EventTarget et = null;
		JpgEventListener jel = null;
		
		Iterator it = targets.iterator();
		
		while(it.hasNext())
		{
			et = (EventTarget)it.next(); 
			// The multicaster reports the listener for each target; a target with none is still
			// removed.
			jel = JpgEventMulticaster.getInstance().getJpgEventListener(et);
			
			if(jel != null)
			{
				if(jel instanceof OnClickDistrictAction)
				{
					et.removeJpgEventListener(jel);
				}
				else if(jel instanceof OnClickLocationAction)
				{
				    et.removeJpgEventListener(jel);
					if(this.locationListener != null)
					{
						if(this.locationListener.containsValue(jel) == true)
						{
							this.removeLocationListener(((OnClickLocationAction)jel));
						}
					}
				}
				else
				{
					et.removeJpgEventListener(jel);
				}
			}
			
			this.removeEventTarget(et);
		}
		
		targets.clear();
		targets = null;
		jel = null;
		
		this.targetMap.clear(); 
		this.targetMap = null;
		
		if(this.locationListener != null)
		{
			this.locationListener.clear();
			this.locationListener = null;
		}
	}
	
	this.removeTreeLocationListener(this);
	this.removeAll();
	
}
/**
 * Adds a 30-unit circle for each positioned location of the district named districtName. Each
 * circle gets a click listener and the logger serial when present, and its listener goes into
 * locationListener keyed by its coordinates. Needs a non-empty districtName and the second
 * constructor.
 */
public void loadLocations()
{	

	if(!districtName.equals(""))
	{	
	    if(DistrictList.getInstance().size() > 0)
		{
			District district = null;
			Enumeration hList = DistrictList.getInstance().elements();
			
			while(hList.hasMoreElements())
			{
				district = (District)hList.nextElement();
				// Stops at the first district with this canvas's name.
				if(district.getName().equals(districtName))
				{
					break;
				}
			}
			
			if(district != null)
			{
				Iterator it = district.getLocations().values().iterator();
				Ellipse2D.Float rectangle;
				EventTarget target;
				OnClickLocationAction listener;
				AcousticLogger logger;
				
				
				while(it.hasNext())
				{
					Location location = (Location)it.next();
					
					if(location.hasPosition())
					{
						// The circle is centred on the position; deleteLocationSucceeded and
						// calculateLocationState rely on this when they add 15 back.
						rectangle = new Ellipse2D.Float((float)location.getPosition().getX()-15f, ((float)location.getPosition().getY()-15f), 30f, 30f);
				
						target = new EventTarget(rectangle, location.getColor());
					
						// Receives districtTree as it is at this moment; see setDistrictTree.
						listener = new OnClickLocationAction(location.getDistrict().getName(),location.getName(), this.districtTree);
						target.addJpgEventListener(listener);
			
						logger = location.getAcousticLogger();
			
						if(logger != null)
						{
							target.setLoggerSerialnumber(logger.getSerialNumber());
						}
						
				
						// Same key form that deleteLocationSucceeded rebuilds, e.g. "120.0:45.0".
						this.locationListener.put(new Double(location.getPosition().getX()) + ":" + new Double(location.getPosition().getY()), listener);
				
						this.addEventTarget(target);
					}
				}
				
				this.updateUI();
			}
		}
	}
}
/**
 * Returns only the overlays, at picture size on a transparent background, drawn as paint draws
 * them; GuiDetail receives it together with the picture.
 */
public BufferedImage generateDetailPrefview() 
{
	BufferedImage detailImage = new BufferedImage(pictWidth, pictHeight, BufferedImage.TYPE_INT_ARGB);
	Graphics2D g2d = detailImage.createGraphics();
	
	if(targetMap.isEmpty() == false)
	{
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f));
	
		Iterator it = targetMap.values().iterator();
		EventTarget target = null;
		while(it.hasNext())
		{
			target = (EventTarget)it.next();
			
			g2d.setColor(target.getColor());
			
			if(target.isPolygon())
			{
	 			g2d.fillPolygon(target.getPolygon());
			}
			
			if(target.isElipse())
			{
			    g2d.fill(target.getEllipse());
			}
		}
	}
	
	return detailImage;
}
/**
 * Recolours the circle at an updated location's position and keeps its logger serial in step. Blue
 * sets -1, which print reads as no label; any other colour copies the serial when a logger exists.
 * If GuiDetail shows this location, its picture is rebuilt.
 */
public void calculateLocationState(CalculateLocationStateEvent event)
{
	if(event.getLocation() != null && event.getLocation().hasPosition())
	{
		String name = event.getLocation().getDistrict().getName();
		
		if(districtName.equals(name))
		{
			double x = event.getLocation().getPosition().getX();
			double y = event.getLocation().getPosition().getY();
			
			Iterator it = targetMap.values().iterator();
			EventTarget target = null;
			while(it.hasNext())
			{
				target = (EventTarget)it.next();
				
				if(target.isElipse())
				{
					double targetX = target.getEllipse().getX() + 15.0;
					double targetY = target.getEllipse().getY() + 15.0;
					
					if(x == targetX && y == targetY)
					{
						target.setColor(event.getLocation().getColor());
						
						if(event.getLocation().getColor().equals(Color.blue))
						{
							target.setLoggerSerialnumber(-1);
						}
						else
						{
							AcousticLogger logger = event.getLocation().getAcousticLogger();
							
							if(logger != null)
							{
								target.setLoggerSerialnumber(logger.getSerialNumber());
							}
						}
						
						// Only the first matching circle is updated.
						this.repaint();
						break;
					}
				}
			}
			
			if(GuiDetail.getInstance().getLocationPoint() != null
					&& GuiDetail.getInstance().getLocationPoint().equals(event.getLocation().getPosition()))
			{
				if(event.getLocation().hasAcousticLogger())
				{
					GuiDetail.getInstance().setPicture(image, generateDetailPrefview(), event.getLocation().getPosition(), Integer.toString(event.getLocation().getAcousticLogger().getSerialNumber()));
				}
				else
				{
					GuiDetail.getInstance().setPicture(image, generateDetailPrefview(), event.getLocation().getPosition(), "");
				}
				
				this.updateUI();
			}
		}
	}
}
/**
 * Mouse handler: a plain left click dispatches a TargetEvent for the first overlay under the
 * pointer, and a shift-left drag pans the picture.
 */
private class FireEvent implements MouseListener, MouseMotionListener
{
	private Point startMove;
	
	public void mouseClicked(MouseEvent e)
	{
		// Exact equality means any held modifier, such as shift while panning, keeps the click
		// from reaching overlays.
		if(e.getModifiers() == MouseEvent.BUTTON1_MASK)
		{
			Point xy = getPointOverImage(e.getPoint());
			Point point = new Point((int)((xy.getX() - centerX)/currentSize), (int)((xy.getY() - centerY)/currentSize));
						
			if(targetMap.isEmpty() == false)
			{
				Iterator it = targetMap.values().iterator(); 
			
				
				EventTarget target;
				while(it.hasNext())
				{
					target = (EventTarget)it.next();

					if(target.isPointIn(point) == true)
					{
						// The event carries the point in picture coordinates; break stops at one
						// target even when overlays overlap.
						JpgEventMulticaster.getInstance().handelEvent(new TargetEvent(this, point, target));
						break;
					}
					
				}
			}
		}
	}

	public void mousePressed(MouseEvent e)
	{
		// The start point is kept for mouseDragged, which pans only once it is set.
		if(e.getModifiers() == InputEvent.SHIFT_MASK + InputEvent.BUTTON1_MASK )
		{
			this.startMove = e.getPoint();
			JpgCanvas.this.setCursor(new Cursor(Cursor.MOVE_CURSOR));
		}
			
	}
	
	public void mouseReleased(MouseEvent e)
	{
		int modi = e.getModifiers();
		switch(modi)
		{
			
			case InputEvent.BUTTON1_MASK:
			{
				JpgCanvas.this.setCursor(Cursor.getDefaultCursor());
			}
			break;
		
			case InputEvent.SHIFT_MASK + InputEvent.BUTTON1_MASK :
			{
			
				JpgCanvas.this.setCursor(Cursor.getDefaultCursor());
			}
			break;
		}	
	}
	
	public void mouseEntered(MouseEvent e){}
		
	public void mouseExited(MouseEvent e){}

	/**
	 * Moves centerX and centerY by how far the pointer moved since the last event, then takes the
	 * current point as the new start, so the picture follows the pointer. From 100,100 to 90,105
	 * the picture moves 10 left and 5 down; both branches for each axis compute the same
	 * difference.
	 */
	public void mouseDragged(MouseEvent e)
	{
		if(e.getModifiers() == InputEvent.SHIFT_MASK + InputEvent.BUTTON1_MASK && this.startMove != null)
		{
			if(this.startMove.getX() > e.getPoint().getX() )
			{
				centerX = centerX - ((int)startMove.getX() - (int)e.getPoint().getX()); 
				if(this.startMove.getY() > (e.getPoint().getY()) )
				{
					centerY = centerY - (((int)startMove.getY() - (int)e.getPoint().getY())); 
					startMove = e.getPoint();
				}
				else
				{
					centerY = centerY + (((int)e.getPoint().getY() - (int)startMove.getY())); 
					startMove = e.getPoint();
				}
			}
			else
			{
				centerX = centerX + (((int)e.getPoint().getX() - (int)startMove.getX())); 
				if(this.startMove.getY() > (e.getPoint().getY()) )
				{
					centerY = centerY - (((int)startMove.getY() - (int)e.getPoint().getY())); 
					startMove = e.getPoint();
				}
				else
				{
					centerY = centerY + (((int)e.getPoint().getY() - (int)startMove.getY())); 
					startMove = e.getPoint();
				}
			}
			
			JpgCanvas.this.repaint();
					
		}
	}
		
	public void mouseMoved(MouseEvent e) {} 
	
}
/**
 * Steps the scale up: by 0.2 below 1.0, from exactly 1.0 straight to 2.0, and by 1.0 above that
 * while below MAX_SIZE. So 11.0 becomes 12.0, and scales at or above 12 do not change.
 */
private class ZoomInAction extends AbstractAction
{	private final int MAX_SIZE = 12;
	
	public void actionPerformed(ActionEvent arg0)
	{
		
		if(JpgCanvas.this.getCurrentSize() == 1.0)
		{
			JpgCanvas.this.setCurrentSize(JpgCanvas.this.getCurrentSize() + 1.0);
		}
		else if(JpgCanvas.this.getCurrentSize() < 1.0)
		{
			JpgCanvas.this.setCurrentSize(JpgCanvas.this.getCurrentSize() + 0.2);
		}
		else if((JpgCanvas.this.getCurrentSize() > 1.0) && (JpgCanvas.this.getCurrentSize() < MAX_SIZE))
		{	
		 	JpgCanvas.this.setCurrentSize(JpgCanvas.this.getCurrentSize() + 1.0);
		}
	}
	 
}
/**
 * Steps the scale down: by 1.0 above 1.0, and by 0.2 while it is at most 1.0 and above MIN_SIZE.
 * After a 0.2 step the scale is at most 0.8, so the second if cannot fire in the same call; e.g.
 * 2.0 becomes 1.0, then 0.8.
 */
private class ZoomOutAction extends AbstractAction
{	private final double MIN_SIZE = 0.3;
	
	public void actionPerformed(ActionEvent arg0)
	{
		if((JpgCanvas.this.getCurrentSize() <= 1.0) && (JpgCanvas.this.getCurrentSize() > MIN_SIZE))
		{
			JpgCanvas.this.setCurrentSize(JpgCanvas.this.getCurrentSize() - 0.2);
			
		}
		if(JpgCanvas.this.getCurrentSize() > 1.0)
		{
			JpgCanvas.this.setCurrentSize(JpgCanvas.this.getCurrentSize() - 1.0);
		}
	}
}
/**
 * Name and picture-coordinate centre of the location drawSelectionFrame highlights; a new
 * selection or rename replaces the instance rather than changing it.
 */
private class SelectionFrame 
{
	private String locationName = "";
	private double x = 0.0;
	private double y = 0.0;
	
	public SelectionFrame(String locationName, double x, double y) 
	{
		super();
		this.locationName = locationName;
		this.x = x;
		this.y = y;
	}
	public String getLocationName() 
	{
		return this.locationName;
	}
	public double getX()
	{
		return this.x;
	}
	public double getY()
	{
		return this.y;
	}
}

/**
 * Fits the image into the imageable area by the smaller of the two scale ratios. Each page index
 * shifts the content up by one imageable height. Only page index 0 exists.
 */
public int print(Graphics g, PageFormat p, int pageIndex) 
throws PrinterException
{
	// Prints only when a picture and paper exist; otherwise NO_SUCH_PAGE is reported, which ends
	// the job.
	if(this.image != null && p.getPaper() != null && pageIndex == 0)
	{	
		Graphics2D g2 = (Graphics2D)g;

		Paper oldPaper = p.getPaper();
 			
		// Imageable size divided by picture size on each axis; the smaller ratio is used below,
		// e.g. imageable 500 by 700 and picture 1000 by 1000 give 0.5 and 0.7, so 0.5.
		double newPaperSizeForImageX = oldPaper.getImageableWidth() / image.getWidth(null); 
		double newPaperSizeForImageY = oldPaper.getImageableHeight() / image.getHeight(null);
		double x1 = 0;
		double y1 = 0;
		
		
		// x1 is half the width difference either way round; imageable 600 and picture 800 give
		// 100.
		if(oldPaper.getImageableWidth() >= image.getWidth(null))
		{
			x1 = (oldPaper.getImageableWidth()-image.getWidth(null))/2;
		}
		else
		{
			x1 = (image.getWidth(null)-oldPaper.getImageableWidth())/2;
		}

 		AffineTransform af0 = new AffineTransform();
 		af0.translate (oldPaper.getImageableX(), oldPaper.getImageableY());
		af0.translate(0, -pageIndex * oldPaper.getImageableHeight());
		
		// When the height ratio is the smaller, the picture also moves right by x1 * 2 * ratio in
		// scaled units. Imageable 600 by 400 and picture 800 by 800 scale by 0.5 and shift by 100
		// scaled units, which is 50 on the page.
		if(newPaperSizeForImageY <= newPaperSizeForImageX )
		{
	 		af0.scale(newPaperSizeForImageY, newPaperSizeForImageY);
			af0.translate(x1 * (2 * newPaperSizeForImageY), 0);
		}
		else
		{
	 		af0.scale(newPaperSizeForImageX, newPaperSizeForImageX);
		}

 		g2.drawImage(this.image, af0, null);
		
		// The overlay layer is rebuilt at picture size and drawn with the same transform so it
		// lines up; this replaces the layer paint keeps in dimage and big.
		dimage = new BufferedImage(this.image.getWidth(null), this.image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
		big = dimage.createGraphics();			
		
		if(targetMap.isEmpty() == false)
		{
			big.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f));
		
			Iterator it = targetMap.values().iterator();
			EventTarget target = null;
			while(it.hasNext())
			{
				target = (EventTarget)it.next();
					
				int loggerValue = target.getLoggerSerialnumber();
					
				big.setColor(target.getColor());
					
				// Only circles are printed, not district polygons; a circle whose serial is above
				// -1 gets that number centred on it in bold 20-point text.
				if(target.isElipse())
				{
					big.fill(target.getEllipse());
						
					if(loggerValue > -1)
					{
						double x = target.getEllipse().getCenterX();
						double y = target.getEllipse().getCenterY();
		
						big.setColor(Color.BLACK);
			
						Font hFont = new Font("Arial", Font.BOLD, 20);
						big.setFont(hFont);
						FontMetrics f = this.getFontMetrics(big.getFont());
				
						int xp = (int) x - (f.stringWidth(loggerValue+"") / 2);
						int yp = (int) y - (f.getHeight() / 2) + f.getAscent();
				
						big.drawString(loggerValue+"", xp, yp);
					}
				}
					
			}
		}

		// The overlay goes over the picture with the same transform af0.
		g2.drawImage(dimage, af0, null);
		
		
		return PAGE_EXISTS;
	}
	else
	{
 		return NO_SUCH_PAGE;
	}
}
}
