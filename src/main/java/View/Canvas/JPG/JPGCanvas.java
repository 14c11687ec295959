/*
 * A Swing canvas that loads a raster image from a file and draws it at offset (centerX, centerY),
 * scaled by currentSize. Over the picture it paints adjustment points and the current position,
 * then map points whose look depends on the shape name from the selection interface. Both overlay
 * layers are buffers the size of the original image, drawn with the same offset and scaled size,
 * so overlay coordinates are image pixels. Shift plus left drag pans by moving the offset.
 * getTransformedPoint maps a screen point back to image pixels. The scaled size is only refreshed
 * inside paint, so clamping and recentring use the size from the last paint.
 */
package View.Canvas.JPG;

import Model.Io.MapPoints;
import Model.Shapes.InterfaceShapeSelection;
import Model.Shapes.ShapeFactory;

import View.Canvas.GISCanvas;
import View.Canvas.InterfaceViewPoints;
import View.Canvas.JustagePunkt;
import View.Canvas.Standort;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.Vector;

public class JPGCanvas extends GISCanvas implements InterfaceViewPoints {

	private Image image;
	/**
	 * Scale factor applied to the picture; 1 draws it at its pixel size.
	 */
	private double currentSize = 1;

	private int pictWidth;
	private int pictHeight;
	
	/**
	 * Scaled picture size on screen, recomputed in paint; both are 0 until the first paint with an
	 * image.
	 */
	private int currentwidth;
	private int currendheight;
	
	/**
	 * Screen position of the picture's top-left corner, used as the drawImage origin and changed
	 * by panning and recentring.
	 */
	private int centerX;
	private int centerY;
	
	
	/**
	 * Raw Vector holding JustagePunkt objects, cast on each access.
	 */
	private Vector standpunkte;
	private Standort standOrt;
	
	/**
	 * Supplied by the caller and iterated as MapPoints in paint, which calls isEmpty on it, so it
	 * must not be null.
	 */
	private Vector jpgLocations;
	
	
	private InterfaceShapeSelection shapeInterface;
	
	/**
	 * MediaTracker.waitForID blocks until the image is loaded so its width and height are known.
	 * If the wait is interrupted, the sizes may still be -1, and paint then skips drawing.
	 */
	public JPGCanvas(String fileName, Vector locations) {
	  
	 this.jpgLocations = locations;
	 this.standpunkte = new Vector();
	 
	  
	  this.image = Toolkit.getDefaultToolkit().getImage(fileName);
	  MediaTracker tracker = new MediaTracker(this);
	  tracker.addImage(this.image, 0);
	  try {
	   tracker.waitForID(0);
	  }
	  catch (InterruptedException e) {
	   e.printStackTrace();
	  }
	  pictWidth = this.image.getWidth(null);
	  pictHeight = this.image.getHeight(null);
      
		this.standOrt = new Standort();
	  
	  FireEvent event = new FireEvent();
	  centerX = 0;
	  centerY = 0;
	  
	  
	  this.addMouseListener(event);
	  this.addMouseMotionListener(event);
	  
	}

	public Standort getAktuellenStandort() {
		return this.standOrt;
	}

	/**
	 * Clamps a screen point into the drawn picture rectangle from (centerX, centerY) to (centerX +
	 * currentwidth, centerY + currendheight). Example: with centerX 10 and currentwidth 200, x 5
	 * becomes 10, x 300 becomes 210, and x 50 stays 50.
	 */
	private Point getPointOverImage(Point currentPoint) {
	
	  
		int X = 0;
		int Y = 0;
		if (currentPoint.getX() < this.centerX + this.currentwidth) {
			if (currentPoint.getX() > this.centerX) {
				X = (int) currentPoint.getX();
				if (currentPoint.getY() < this.centerY + this.currendheight) {
					if (currentPoint.getY() > this.centerY) {
						Y = (int) currentPoint.getY();
						return new Point(X, Y);
					}
					else {
						Y = this.centerY;
						return new Point(X, Y);
					}
				}
				else {
					Y = this.currendheight + this.centerY;
					return new Point(X, Y);
				}
			}
			else {
				X = this.centerX;
				if (currentPoint.getY() < this.centerY + this.currendheight) {
					if (currentPoint.getY() > this.centerY) {
						Y = (int) currentPoint.getY();
						return new Point(X, Y);
					}
					else {
						Y = this.centerY;
						return new Point(X, Y);
					}
				}
				else {
					Y = this.currendheight + this.centerY;
					return new Point(X, Y);
				}
			}
		}
		else {
			X = this.centerX + this.currentwidth;
			if (currentPoint.getY() < this.centerY + this.currendheight) {
				if (currentPoint.getY() > this.centerY) {
					Y = (int) currentPoint.getY();
					return new Point(X, Y);
				}
				else {
					Y = this.centerY;
					return new Point(X, Y);
				}
			}
			else {
				Y = this.currendheight + this.centerY;
				return new Point(X, Y);
			}
		}

	}

	/**
	 * Clamps the point, removes the offset and divides by the scale, truncating toward zero.
	 * Example: centerX 10, currentSize 2 and screen x 110 give image x (110 - 10) / 2 = 50.
	 */
	public Point getTransformedPoint(Point currentPoint) {

		Point translatedPoint = this.getPointOverImage(currentPoint);

		return new Point((int) ((translatedPoint.getX() - this.centerX) / this.currentSize),(int) ((translatedPoint.getY() - this.centerY) / this.currentSize));

	}

	  @Override
	  public void paint(Graphics g) {
	    super.paint(g);
	    // Skips all drawing until an image with known positive size exists and the component has
	    // been laid out.
	    if (this.image != null && this.pictWidth > 0 && this.pictHeight > 0 && this.getWidth() != 0 && this.getHeight() != 0) {
	      this.currentwidth = (int) (currentSize * pictWidth);
	      this.currendheight = (int) (currentSize * pictHeight);
	      Graphics2D locationLayer = (Graphics2D) g;

	      // The white fill clears areas outside the picture, which panning can expose.
	      locationLayer.setColor(Color.white);
	      locationLayer.fillRect(0, 0, this.getWidth(), this.getHeight());

	      locationLayer.drawImage(image, centerX, centerY, this.currentwidth,
	          this.currendheight, null);

	      // The buffer has the original image size, so adjustment points and position are drawn in
	      // image pixels and scaled with the picture at the drawImage below.
	      BufferedImage toRotate = new BufferedImage(this.pictWidth,
	          this.pictHeight, BufferedImage.TYPE_INT_ARGB);
	      Graphics2D justageG = toRotate.createGraphics();

	      // update justage punkte
	      if (this.shapeInterface != null) {
	        if (this.standpunkte != null
	            && standpunkte.size() > 0
	            && this.shapeInterface.getJustageShape().equals(
	                "JUSTAGESHAPE")) {
	          for (int i = 0; i < this.standpunkte.size(); i++) {

	        	  // Each point returns the Graphics2D that the next point draws with.
	        	  justageG = ((JustagePunkt) this.standpunkte.get(i))
	                .paintJustagePunktForJPG(justageG);
	          }
	        }
	      }
	      else {
	        if (this.standpunkte != null && standpunkte.size() > 0) {
	          for (int i = 0; i < this.standpunkte.size(); i++) {
	            justageG = ((JustagePunkt) this.standpunkte.get(i))
	                .paintJustagePunktForJPG(justageG);
	          }
	        }
	      }

	      if (this.standOrt != null) {
	        this.standOrt.paintStandOrtForJPG(justageG);
	      }

	      locationLayer.drawImage(toRotate, centerX, centerY, currentwidth,
	          currendheight, null);
	      
	      if (!this.jpgLocations.isEmpty()) {

		        Graphics2D JPGLayer = (Graphics2D) g;
		        // scaling for paint over
		        BufferedImage scaledImage = new BufferedImage(this.pictWidth, this.pictHeight, BufferedImage.TYPE_INT_ARGB);
		       
		       Graphics2D scaledG = scaledImage.createGraphics();
		       
		        

		        // create alpha channel
		        AlphaComposite alphaChannel = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f);
		       
		        scaledG.setComposite(alphaChannel);
		        // paint selected leak
		        if (this.shapeInterface != null) {
		          if (this.shapeInterface.getSelectedShape() != null
		              && (this.shapeInterface.getSelectedShape()).equals("CIRCLESHAPE")) {
		            // The cast is unchecked; every element must be a MapPoints. Points without a
		            // position are skipped in all three modes.
		            for (MapPoints mapPoint : (Vector<MapPoints>)this.jpgLocations) {

		              if (mapPoint.hasPosition()) {
		               
		                scaledG.setColor(mapPoint.getleakColor());

		               
		                scaledG.fill(
		                    ShapeFactory.getInstance().getJpgCircleShape(mapPoint.getpMapLocation().getX(),mapPoint.getpMapLocation().getY()));
		                
		              }
		            }
		          }
		          // display location name
		          if (this.shapeInterface.getSelectedShape() != null
		              && this.shapeInterface.getSelectedShape().equals("LOCATIONSHAPE")) {
		            for (MapPoints mapPoint :  (Vector<MapPoints>)this.jpgLocations) {

		              if (mapPoint.hasPosition()) {
		               
		                Font f = null;
		                // The font grows with the zoom factor. Example: zoom 2 gives size 14
		                // instead of 7.
		                if (ShapeFactory.getInstance().getZoomFactor() == 1)
		                  f = new Font("Bitstream Vera Sans", Font.BOLD, 7);
		                else
		                  f = new Font("Bitstream Vera Sans", Font.BOLD, 7 * ShapeFactory.getInstance().getZoomFactor());

		                scaledG.setFont(f);
		                // dx is the label width in the canvas's font metrics and sizes the label
		                // polygon. Example: dx 30, zoom 2 and location (100, 80) put the text at
		                // (80, 54).
		                int dx = getFontMetrics(f).stringWidth(mapPoint.getSLocationName());
		                scaledG.setColor(mapPoint.getleakColor());
		                Polygon lWarning = ShapeFactory.getInstance().getJPGLocationGraphic(((int)mapPoint.getpMapLocation().getX()),((int)mapPoint.getpMapLocation().getY()), dx);
		                scaledG.setColor(Color.white);
		                scaledG.fill(lWarning);
		                scaledG.setColor(Color.black);
		                scaledG.draw(lWarning);

		                scaledG.drawString(mapPoint.getSLocationName(), ((int)mapPoint.getpMapLocation().getX()) - (dx / 3)*ShapeFactory.getInstance().getZoomFactor(), ((int)mapPoint.getpMapLocation().getY()) - 13*ShapeFactory.getInstance().getZoomFactor());
		            
		              }
		            }
		          }
		          // draw loggers
		          if (this.shapeInterface.getSelectedShape() != null
		              && (this.shapeInterface.getSelectedShape()).equals("LOGGERSHAPE")) {
		            for (MapPoints mapPoint :  (Vector<MapPoints>)this.jpgLocations) {

		              // Logger mode also needs hasLogger; the serial number is drawn 12 times the
		              // zoom to the right of and above the point.
		              if (mapPoint.hasPosition() && mapPoint.hasLogger()) {

		                Font f = new Font("Bitstream Vera Sans", Font.BOLD,
		                    7 * ShapeFactory.getInstance().getZoomFactor());
		                scaledG.setFont(f);
		                scaledG.setColor(Color.white);
		                Polygon lWarning = ShapeFactory.getInstance().getJPGLoggerGraphic(((int)mapPoint.getpMapLocation().getX()),((int)mapPoint.getpMapLocation().getY()));
		                scaledG.setColor(Color.white);
		                scaledG.fill(lWarning);
		                scaledG.setColor(Color.black);
		                scaledG.draw(lWarning);

		                scaledG
		                    .drawString(
		                        String.valueOf(mapPoint.getILoggerSerialNumber()),
		                        ((int)mapPoint.getpMapLocation().getX()) + 12 * ShapeFactory.getInstance().getZoomFactor(),
		                        ((int)mapPoint.getpMapLocation().getY()) - 12 * ShapeFactory.getInstance().getZoomFactor());

		              }
		            }
		          }
		        }
		        // Drawn with the same offset and size as the picture, so the map points line up
		        // with it.
		        JPGLayer.drawImage(scaledImage, centerX, centerY, currentwidth,
		            currendheight, null);
		      }

	     
	    }
	  }	

	public void addStandpunkt(JustagePunkt jp) {
		if (this.standpunkte != null) {
			this.standpunkte.add(jp);
		}
	}

	/**
	 * Vector.get throws ArrayIndexOutOfBoundsException for an index outside 0 to size minus 1. The
	 * same applies to removeStandpunkt.
	 */
	public JustagePunkt getStandpunkt(int index) {
		if (this.standpunkte != null) {

			return (JustagePunkt) this.standpunkte.get(index);
		}

		return null;
	}

	public JustagePunkt removeStandpunkt(int index) {

		if (this.standpunkte != null) {

			return (JustagePunkt) this.standpunkte.remove(index);
		}
		return null;
	}

	public int countStandpunkte() {
		if (this.standpunkte != null) {
			return this.standpunkte.size();
		}

		return 0;
	}

	public void clearStandpunkte() {
		if (this.standpunkte != null) {

			this.standpunkte.clear();
		}
	}

	/**
	 * Does nothing after clear() has set standOrt to null. Otherwise it stores pixel and
	 * coordinate values, recentres on the pixel and refreshes.
	 */
	public void setStandOrt(
		int currentX,
		int currentY,
		boolean valid,
		String westwert,
		String nordwert) {
		if (this.standOrt != null) {
			this.standOrt.setPixelX(currentX);
			this.standOrt.setPixelY(currentY);
			this.standOrt.setValid(valid);
			this.standOrt.setLaengenGrad(westwert);
			this.standOrt.setBreitenGrad(nordwert);
			this.moveMap2Kreuz(currentX, currentY);
			this.updateUI();

		}

	}

	/**
	 * centerKarte comes from GISCanvas and enables recentring. A zero in either coordinate skips
	 * the move. If the scaled picture fits the canvas in both directions, it is placed at the
	 * origin. Otherwise the offset puts the given image pixel at the canvas centre. Example: x
	 * 400, scale 1.5 and width 600 give centerX -600 + 300 = -300, so pixel 400 lands at screen x
	 * 300.
	 */
	public void moveMap2Kreuz(int currentX, int currentY) {
		if (centerKarte) {
			if (currentX != 0 && currentY != 0) {

				if (this.currendheight < this.getHeight()
					&& this.currentwidth < this.getWidth()) {
					this.centerY = 0;
					this.centerX = 0;
				}
				else {
					this.centerY =  (int)((-currentY * this.currentSize + this.getHeight() / 2));
					this.centerX =  (int)((-currentX * this.currentSize + this.getWidth() / 2));
				}
				this.repaint();

			}

		}
	}

	/**
	 * Does not repaint. The scaled size and clamping change only after the next paint.
	 */
	public void setCurrentSize(double currentSize) {
		this.currentSize = currentSize;
	}

	public double getCurrentSize() {
		return this.currentSize;
	}

	public Image getImage() {
		return this.image;
	}

	/**
	 * No MediaTracker wait here, so the sizes may be -1 for an image still loading; paint skips
	 * drawing while they are not positive.
	 */
	public void setImage(Image image) {
		this.image = image;
		this.pictWidth = this.getPictureWidth();
		this.pictHeight = this.getPictureHeight();
	}

	public int getPictureHeight() {
		if (this.image != null) {

			return this.image.getHeight(null);
		}
		return 0;

	}

	public int getPictureWidth() {
		if (this.image != null) {

			return this.image.getWidth(null);
		}

		return 0;
	}

	// getter setter for centering and moving
	public void setCenterX(int centerX) {
		this.centerX = centerX;
	}


	public void setCenterY(int centerY) {
		this.centerY = centerY;
	}

	public void updateCanvas() {
		this.updateUI();
	}

	/**
	 * Pans the picture with Shift plus left button. The modifiers must match exactly, so any
	 * further modifier such as Ctrl disables panning.
	 */
	private class FireEvent implements MouseListener, MouseMotionListener {

		/**
		 * Last point seen during a pan; each drag adds only the movement since this point.
		 */
		private Point startMove;

		public void mouseClicked(MouseEvent event) {

		}

		// shift + left button drags the image
		public void mouseDragged(MouseEvent event) {
		
			// Both branches of each comparison amount to adding the current point minus startMove
			// to the offset. Example: startMove (100, 100) and current (90, 105) give centerX
			// minus 10 and centerY plus 5.
			if(event.getModifiers() == (InputEvent.BUTTON1_MASK | InputEvent.SHIFT_MASK)){
				
				// Covers drags whose press lacked Shift: the first drag event only records the
				// start, so the offset moves from the next event on.
				if(this.startMove == null){
					this.startMove = event.getPoint();
				}
				if(this.startMove.getX() > event.getPoint().getX()){
					centerX = centerX - ((int)this.startMove.getX() - (int)event.getPoint().getX());
		
					if(this.startMove.getY() > event.getPoint().getY()){
						centerY = centerY - ((int)this.startMove.getY() - (int)event.getPoint().getY());
						this.startMove = event.getPoint();
					}
					else{
						centerY = centerY + ((int)event.getPoint().getY() - (int)this.startMove.getY());
						this.startMove = event.getPoint();
					}
				}
				else{
					centerX = centerX + ((int)event.getPoint().getX() - (int)this.startMove.getX());
				
					if(this.startMove.getY() > event.getPoint().getY()){
						centerY = centerY - ((int)this.startMove.getY() - (int)event.getPoint().getY());
						this.startMove = event.getPoint();
					}
					else{
						centerY = centerY + ((int)event.getPoint().getY() - (int)this.startMove.getY());
						this.startMove = event.getPoint();
					}
				}
				
				event.consume();
				updateUI();
				}
			
			
		}

		public void mouseMoved(MouseEvent event) {
			
			
		}

		public void mousePressed(MouseEvent event) {
				
			if(event.getModifiers() == (InputEvent.BUTTON1_MASK | InputEvent.SHIFT_MASK)){
				this.startMove = event.getPoint();
				setCursor(new Cursor(Cursor.MOVE_CURSOR));
				event.consume();
			}

			
		}

		public void mouseReleased(MouseEvent event) {
			

		        // startMove is always reset, so a new drag never jumps from an old point. The
		        // cursor is restored on a plain or Shift left release.
		        this.startMove = null;
		        int buttonPressed = event.getModifiers();  
		        if(buttonPressed == InputEvent.BUTTON1_MASK  
		        || buttonPressed == (InputEvent.BUTTON1_MASK | InputEvent.SHIFT_MASK)){
		        	setCursor(Cursor.getDefaultCursor());
		        	event.consume();
		            
		        }
			
		}

		public void mouseEntered(MouseEvent event) {
			
			
		}

		public void mouseExited(MouseEvent event) {
			
			
		}

	}

	
	/**
	 * Removes the image, position and offset, but keeps the adjustment points and the location
	 * list. paint draws nothing until setImage provides a new picture.
	 */
	public void clear() {
		this.image = null;

		this.pictWidth = 0;
		this.pictHeight = 0;

		this.standOrt = null;
	
		this.centerX = 0;
		this.centerY = 0;
		this.removeAll();
		this.updateUI();
		
	}

	/**
	 * Resets the scale to 1 and centres the unscaled picture, using integer division. Example:
	 * canvas width 800 and image width 600 give centerX 400 - 300 = 100.
	 */
	public void scaleToInit() {
		if (this.image != null && this.getWidth() != 0 && this.getHeight() != 0) {
			int imW = this.pictWidth;
			int imH = this.pictHeight;

			if ((imH > 0) && (imW > 0)) {
				this.currentSize = 1;
				
				this.centerX =(int)((double)(this.getWidth()/2) - imW/2);
				this.centerY =(int)((double)(this.getHeight()/2) - imH/2);
				
				
				this.updateUI();
			}
		}
	}

	public void setSelectionInterface(InterfaceShapeSelection instance) {
		this.shapeInterface = instance;
	}

	/**
	 * Returns the internal Vector itself, so callers' changes affect what paint draws.
	 */
	public Vector getStandpunkte() {
		return this.standpunkte;
	}
}
