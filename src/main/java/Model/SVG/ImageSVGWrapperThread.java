/*
 * Renders a print image of one district's map on a background thread. The constructor deep-clones
 * the canvas's current SVG document. run() stamps a logger serial-number label onto that copy for
 * each positioned location that has a logger. It then rasterizes the copy over its viewBox area at
 * four times scale and hands the image, or null on failure, back to the canvas. Finally it
 * triggers the selected-district panel's print-map action. A static processing bar is shared by
 * all instances, so a new run stops the bar of any earlier run.
 */
package Model.SVG;

import Model.AcousticLogger;
import Model.District;
import Model.DistrictList;
import Model.Location;

import View.GuiSelectedDistrict;
import View.Utilities.ProcessingBar;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.util.Collection;
import java.util.Enumeration;

import org.apache.batik.bridge.ViewBox;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.image.JPEGTranscoder;
import org.apache.batik.transcoder.print.PrintTranscoder;
import org.w3c.dom.Element;
import org.w3c.dom.Text;
import org.w3c.dom.svg.SVGDocument;

public class ImageSVGWrapperThread extends Thread implements Runnable
{
	/**
	 * Deep copy taken at construction, so the labels added later go into this copy and the
	 * document shown on the canvas stays as it was.
	 */
	private SVGDocument svgDoc;
	private SvgCanvas svgCanvas;
	private String svgNS = "http://www.w3.org/2000/svg";
	private String viewBoxParams;
	private String districtName;
	/**
	 * Static so that a new run can find and stop the bar started by a previous run.
	 */
	private static ProcessingBar processBar;
	
	
	public ImageSVGWrapperThread(SvgCanvas svgCanvas, String districtName)
	{
		this.svgCanvas = svgCanvas;
		this.svgDoc = (SVGDocument) this.svgCanvas.getSVGDocument().cloneNode(true);
		this.districtName = districtName;
	}
	
	public void run() 
	{
		if(ImageSVGWrapperThread.processBar!=null)
			 ImageSVGWrapperThread.processBar.stopProcessingBar();
		
		// Keeping a local reference makes the stop at the end hit this run's own bar, even if
		// another instance has meanwhile replaced the static field.
		final ProcessingBar ownBar = new ProcessingBar("");
		ImageSVGWrapperThread.processBar = ownBar;
		ImageSVGWrapperThread.processBar.start();
	    ImageSVGWrapperThread.processBar.setLabel("initialisiere Druckvorlage");
		
		if(svgDoc !=null)
	    {
	    	setSerialnumbers();
	    	
	    	// A blank viewBox skips rendering, but the bar is still stopped and the print action
	    	// still fires below.
	    	viewBoxParams = svgDoc.getRootElement().getAttribute("viewBox");
	    	if(!viewBoxParams.trim().equals(""))
	    	{
	    	    float[] viewBoxValues = ViewBox.parseViewBoxAttribute(null, viewBoxParams);
	    	    
	    	    
	    	    // The values are x, y, width, height; with fewer than four, no image is produced.
	    	    if(viewBoxValues.length >=4)
	    	    {
	    	    	try
	    			{
	    	    		// Each value is truncated to int, e.g. viewBox "10.7 20 300.5 200" gives
	    	    		// Rectangle(10, 20, 300, 200).
	    	    		Rectangle aoi = new Rectangle((int)viewBoxValues[0], (int)viewBoxValues[1], (int)viewBoxValues[2], (int)viewBoxValues[3]);
	    	    		
	    	    		//création d'un PrintTranscoder
	    	    		final PrintTranscoder transcoder = new PrintTranscoder();
	    	    		transcoder.addTranscodingHint(PrintTranscoder.KEY_PAGE_WIDTH, new Float(1500.0f));
	    	    		transcoder.addTranscodingHint(PrintTranscoder.KEY_PAGE_HEIGHT, new Float(1500.0f));
	    	    		transcoder.addTranscodingHint(PrintTranscoder.KEY_AOI, aoi);
	    			
	    				//conversion
	    				TranscoderInput ti = new TranscoderInput((SVGDocument) svgDoc);
	    				
	    				BufferedImageTranscoder t = new BufferedImageTranscoder();
	    			    t.addTranscodingHint(JPEGTranscoder.KEY_QUALITY,
	    			                                      new Float(1));
	    			    
	    			    // Output size is four times the viewBox size: a width of 300.5 gives 1202
	    			    // pixels.
	    			    t.addTranscodingHint(JPEGTranscoder.KEY_WIDTH, new Float(viewBoxValues[2]*4));
	    			    t.addTranscodingHint(JPEGTranscoder.KEY_HEIGHT, new Float(viewBoxValues[3]*4));
	    			    t.addTranscodingHint(PrintTranscoder.KEY_AOI, aoi);
	    				// The result is read back through getImage rather than written to an
	    				// output.
	    				t.transcode(ti,null);
	    				
	    				if(this.svgCanvas!=null)
	    					this.svgCanvas.setPrintImage(t.getImage());
	    				
	    			}catch(Exception ex)
	    			{
	    				// Any rendering failure sets the print image to null, so the canvas does
	    				// not keep an image from an earlier run.
	    				if(this.svgCanvas!=null)
	    					this.svgCanvas.setPrintImage(null);
	    			}
	    	    }
	    	}
	    	
	    }
		
		
		ownBar.stopProcessingBar();
	    
		if(GuiSelectedDistrict.getInstance().getPanel()!=null)
	    	GuiSelectedDistrict.getInstance().getPanel().actionPrintMapButton();
	}
	
	  /**
	   * Set the serialnumbers for the locations
	   */
	  private void setSerialnumbers()
	  {
		  
		  // Returns without labels when there is no district name or the district list is empty.
		  if(svgDoc == null || this.districtName.trim().equals("") || DistrictList.getInstance().size() <= 0)
			  return;
		  
		  District temp = null;
		
		  Enumeration enumi = DistrictList.getInstance().elements();
		  
		  while(enumi.hasMoreElements())
		  {
			  temp = (District) enumi.nextElement();
			  
			  if(temp.getName().equals(this.districtName))break;
		  }
		
		  if(temp!=null)
			  for(Location actLoc: (Collection<Location>) temp.getLocations().values())
			  {
				  AcousticLogger log = actLoc.getAcousticLogger();
				  // Only locations that have both a position and a logger get a label.
				  if(actLoc.hasPosition() && log!=null)
				  {
					  paintLocationSer(actLoc, log.getSerialNumber());
				  }
			  }
		  
		  
	  }
	  
	  private void paintLocationSer(Location loc, int ser)
	  {
		  if(loc==null||this.svgCanvas==null)
			  return;
		  
		  // The position is joined as "x:y" and split at the first colon, e.g. x 12.5 and y 40.0
		  // give "12.5:40.0", which parses back to 12.5 and 40.0.
		  String pos = loc.getPosition().getX()+":"+loc.getPosition().getY();
		  int indexpos = pos.indexOf(':');
		  
		  double posX = new Double(pos.substring(0, indexpos));
		  double posY = new Double(pos.substring(indexpos+1));
		  
		  
		  
		  Font f = new Font("Arial",Font.PLAIN,3);
		  
		  //Wandeln der Awt Koordinaten in Batik Koordinaten.
		  double mc = this.svgCanvas.getFontMetrics(f).stringWidth(ser+"") / 2;
		  double sl = this.svgCanvas.getFontMetrics(f).getHeight() / 2;
		  // The x value is truncated and then shifted left by half the text width to centre the
		  // label, e.g. 12.5 with mc 3 gives 9.0. The y value moves up half the line height and
		  // down by the ascent.
		  posX = (int)posX-mc;
		  posY = (int)posY-sl+this.svgCanvas.getFontMetrics(f).getAscent();
		  
		  Element title = svgDoc.createElementNS(svgNS, "text");
		  //Text Node erzeugen
		  Text textNode = svgDoc.createTextNode(ser+"");
		  //Text Node anhängen
		  title.appendChild(textNode);
		  //Attribute setzen
		  title.setAttribute("x", new Double(posX).toString());
		  title.setAttribute("y", new Double(posY).toString());
		  title.setAttribute("style", "font-family:Arial; font-size:4.0;");
		  
		  // Appended as the last child of the root, so the label is painted above the rest of the
		  // map.
		  this.svgDoc.getDocumentElement().appendChild(title);  
	  }
}
