/*
 * Handles DOM click events on one district's shape in the overview map. The constructor and
 * setSVGDocument build a copy of the map that is cut to the district. That copy drops the
 * Districts group, adds a dashed red border and sets its viewBox to the district's padded bounding
 * box. In remove-district mode, a click asks for confirmation. It then takes the shape out of the
 * reference document and deletes the district, its locations and loggers in one JDO transaction.
 * Otherwise a click reads the project properties file and picks a map or table view per district.
 * It stores that choice back to the file and installs the matching panel in GuiSelectedDistrict.
 * The map canvas and panel are built lazily once and kept until onClickDistrictClear or clear
 * drops them.
 */
package Model.SVG;

import Model.District;
import Model.DistrictList;
import Model.Events.District.ColorChancheEvent;
import Model.Events.District.ColorChancheEventMulticaster;
import Model.Language.LocationTransform;
import Model.Language.StringHolder;
import Model.Properties.ProgramProperties;

import View.GuiProjekt.District.GuiSvgDistrictPanel;
import View.GuiProjekt.SelectetDistrict.GuiSvgSelectedDistrictPanel;
import View.GuiProjekt.SelectetDistrict.GuiTabelSelectedDistrictPanel;
import View.GuiSelectedDistrict;
import View.Utilities.PolygonConverter;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Properties;
import java.util.logging.Level;

import javax.jdo.PersistenceManager;
import javax.jdo.Transaction;
import javax.swing.JOptionPane;

import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.svg2svg.SVGTranscoder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.svg.SVGDocument;

/**
 * Die OnClickDistrictAction Klasse wird benutzt um alle MouseClick(District)Events zu behandeln.
 */
public class OnClickDistrictAction implements EventListener , OnClickDistrictInterface
{
 // The root element of the document.
 private org.w3c.dom.Element svgRoot;
 // Used to create elements
 private org.w3c.dom.svg.SVGDocument doc;
 // The svg namespace
 private String svgNS;
 /**
  * Set to true once this listener has deleted its district; after that, clicks no longer open a
  * view.
  */
 private boolean flag = false;
 /**
  * svgcan and guiPan are created together on the first map-view click and reused on later clicks.
  */
 private SvgCanvas svgcan;
 private District copydis;
 private GuiSvgSelectedDistrictPanel guiPan;
 /**
  * The document that holds the clickable district shapes; on deletion the clicked shape is removed
  * from its Districts group.
  */
 private SVGDocument refdoc = null;
 private int dayVersion = 0;
 
 
 /**
  * Drops every reference, but leaves flag and dayVersion unchanged.
  */
 public void clear()
 {
	 svgRoot = null;
	 doc = null;
	 svgNS = null;
	 svgcan = null;
	 copydis = null;
	 guiPan = null;
	 refdoc = null;
 }
 
 /**
 * 
 * Konstruktor der OnClickDistrictAction Klasse.
 * @param SVGDocument, District
 */
 public OnClickDistrictAction(SVGDocument doc, District d,String svgNS,SVGDocument refdoc,int dayVersion)
 {
	 this.dayVersion = dayVersion;
	 copydis = d;
	 // svgNS must be set before clipMap runs, because clipMap creates its g and path elements in
	 // this namespace.
	 this.svgNS = svgNS;
	 this.doc = clipMap(doc,copydis.getPosition());
	 svgRoot = this.doc.getDocumentElement();
	 this.refdoc = refdoc; 
 }
 
 public void setSVGDocument(SVGDocument doc)
 {
	 // Rebuilds the clipped copy from a new map, using the district outline stored at
	 // construction.
	 this.doc = clipMap(doc,copydis.getPosition());
	 svgRoot = this.doc.getDocumentElement();
 }
 
 /**
 * District die ausgewählt wurde bekommt dem gleichen Transformat wie die gesamte Karte
 * @return SVGDocument
 */
 public SVGDocument clipMap(SVGDocument cliDoc,Shape clipShap)
 {
	 // Works on a deep clone, so the caller's document is left unchanged.
	 SVGDocument doc1 = (SVGDocument) cliDoc.cloneNode(true);
	 Element e = doc1.getElementById("Districts");
	 if(e != null)
	 doc1.getDocumentElement().removeChild(e);
	 Element g = doc1.createElementNS(svgNS, "g");
	 g.setAttribute("id", "ActualDistrict");
	 // The shape must be a PolyInWork; any other Shape fails with a ClassCastException.
	 PolyInWork p =(PolyInWork) clipShap;
	 // Pads the bounding box by 3 units on each side, e.g. bounds (10,20)-(110,70) become
	 // (7,17)-(113,73), giving viewBox "7.0 17.0  106.0 56.0", width 106.0 and height 56.0.
	 double epsilon = 3.0;
	 Point2D minP = new PolygonConverter(p.xpoints,p.ypoints,p.npoints).getLeftTopPoint();
	 minP.setLocation(minP.getX()-epsilon, minP.getY()-epsilon);
	 Point2D maxP = new PolygonConverter(p.xpoints,p.ypoints,p.npoints).getRightButtonPoint();
	 maxP.setLocation(maxP.getX()+epsilon, maxP.getY()+epsilon);
	 
	 Element h = doc1.createElementNS(svgNS, "path");
	 h.setAttribute("id", "DistrictBorder");
	 // The border path's data comes from the same polygon points as the bounding box.
	 h.setAttribute("d",new PolygonConverter(p.xpoints,p.ypoints,p.npoints).getPolygonPointsForPath());
	 h.setAttribute("style","fill: none; stroke: red; stroke-width: 0.8; stroke-dasharray: 9, 3;");
	 g.appendChild(h);    		  
	 doc1.getRootElement().appendChild(g);
	 
	// define the District as the viewbox   		  
	String viewBoxParams = minP.getX()+" "+ minP.getY()+"  "+(maxP.getX()-minP.getX()) +" "+ (maxP.getY()-minP.getY());
	doc1.getRootElement().setAttributeNS(null, "viewBox", viewBoxParams);
	doc1.getRootElement().setAttributeNS(null, "width", ""+((double)maxP.getX()-(double)minP.getX()));
	doc1.getRootElement().setAttributeNS(null, "height", ""+((double)maxP.getY()-(double)minP.getY()));
    		  
   

 return doc1;
 }
 
 private void saveDocument(Document doc, String name)
	{
		// Transcodes the DOM back to SVG text in a file named after the given name, under c:/. Any
		// exception is caught and nothing is reported.
		SVGTranscoder t = new SVGTranscoder();
        TranscoderInput in = new TranscoderInput(doc);
	     
	    
	    try
	    {
	    	FileOutputStream fi = new FileOutputStream("c:/" +name + ".svg");
	    	OutputStreamWriter out = new OutputStreamWriter(fi);
	    	
	    	t.transcode(in,new TranscoderOutput(out));
		    
	    	fi.flush();
	    	fi.close();
	    }catch(Exception ex){}
	}
 
 /**
 * Die Methode setNull die alle Referenzen auf null setzt, um dem Garbage Collector das exakte löschen der
 * OnClickDistrictAction Klasse zu ermöglichen.
 * Wird methode benutzt wenn ein District gelöscht wurde.
 */
 private void setNull()
 {
	 try
	 {
		 		// The colour is read before the district is deleted, so the change event below can
		 		// still carry it.
		 		Color c = copydis.getColor();
		 
		 		PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
				Transaction aktuell = pm.currentTransaction();
				// The list removal and the three deletePersistent calls run in one transaction, so
				// an exception rolls back all of the persistent deletions together.
				aktuell.begin();
				//entferne das District aus der Liste.
				DistrictList.getInstance().remove(copydis);
				//entferne alle Locations.
				pm.deletePersistent(copydis.getLocations());
				//entferne alle Logge
				pm.deletePersistent(copydis.getAcousticsLogger());
				//entferne das District
				pm.deletePersistent(copydis);
	 			
	 			 GuiSelectedDistrict.getInstance().removePanel(guiPan);
	 			 
	 			 // Tells colour-change listeners about the removed district's colour.
	 			 ColorChancheEventMulticaster.getInstance().handelColorChancheEvent(new ColorChancheEvent(this,3652498,c));
	 			 copydis = null;
	 			 doc  = null; 
	 	    	 svgRoot = null;
	 	    	 svgcan = null;
	 			 guiPan = null;
	 						 		
				//commit
				aktuell.commit(); 
	 }
	 catch(Exception ex)
	 {
		 // Rolls back only if the transaction is still active, e.g. when the failure came before
		 // commit.
		 Transaction offen = ProgramProperties.getInstance().getPersistenceManager().currentTransaction();
		 if(offen.isActive())
			 offen.rollback();
		 if(ProgramProperties.getInstance().getLogger()!=null)
		 {
		 ProgramProperties.getInstance().getLogger().log(Level.ALL, "OnClickDistrictActionSVG setNull Methode", ex);	   
		 }
	 }
 }
 
 
 /**
 * Test-Methode. Dient zum testen der Daten.
 */
 private void transformDistrict()
 {
	 // Works on clones of both doc and svgRoot, so the documents held before the call are not
	 // changed.
	 doc = (SVGDocument) doc.cloneNode(true);
	 svgRoot = (Element) svgRoot.cloneNode(true);
	 
	 NodeList nl = svgRoot.getElementsByTagName("g");
	 Node n = null;
	 // gibt unter den gefundenen Elementen das aus, was die "id" = "Districts" aufweist.
	 for ( int i = 0; i < nl.getLength(); i++ )
	 {
		 n = nl.item( i );
	     if ( n.getAttributes().getNamedItem( "id" ) != null &&
	     n.getAttributes().getNamedItem( "id" ).getNodeValue().equals( "Districts" ) )
	       break;
	     n = null;
	 }
	 // entfernt alle g elemente
	 if(n!=null)
	{
	    NodeList tempn = n.getChildNodes();
	 	Node otempn = null;
	 	int i = 0; 
	   	   // Each pass removes the first child and repeats while more than one remains, so the
	   	   // last of several children is kept.
	   	   do
	   		 n.removeChild(tempn.item(i));
	   	   while(tempn.getLength() > 1);
	}
	 //neues "clipPath" element
		Element actElement = doc.createElementNS(svgNS, "clipPath");
		actElement.setAttribute("id", "tilotest");
		//das polygon element wird erstellt und den koordinaten des districts zugewiesen
		Element pol = doc.createElementNS(svgNS, "polygon");
		// The clip polygon uses the district's own points, and evenodd decides which areas count
		// as inside.
		pol.setAttribute("points", copydis.getPolygonPoints());
		pol.setAttribute("clip-rule", "evenodd");
		// das polygon hängt am "clipPath" element unten dran
	    actElement.appendChild(pol);  
	    // das "clipPath" element wird an das svgRoot element dran gehägt
	    //clipPath id = "tilotest" element erstellt.
	    svgRoot.appendChild(actElement);
   
	    //neues element g wird erstellt und id = "hdpsts" erstellt
	    Element element = doc.createElementNS(svgNS, "g");
	    element.setAttribute("id", "hdpsts");
	    element.setAttribute("clip-path", "url(#tilotest)");
	       
	    NodeList tempnl = svgRoot.getElementsByTagName("g");
	    Node tnode = null;
	      // Each pass moves the first g found under svgRoot into the new clipped group, and stops
	      // once one g is left in the live list.
	      do
	    	  { 
	    		 tnode = tempnl.item(0); 
	    		 if(tnode != null)
	    		 {
	    		 svgRoot.removeChild(tnode);
	        	 //cutpath entfernt und ist unter hdpst.
	        	 element.appendChild(tnode);
	        	 tnode = null;
	    		 }
	    	  }
	      while(tempnl.getLength()> 1);
	      
	    svgRoot.appendChild(element);
 }
 
 /**
 * Die handleEvent Methode behandelt die MouseClick(District)Events.
 * @param Event
 */
 public void handleEvent(Event ev)
 {
	 Element p = (Element)ev.getTarget();
	 
	 // In remove mode the click is a delete request, and opening a view is skipped.
	 if(GuiSvgDistrictPanel.getRemoveDistrictFlag())
	 {
		 StringHolder stray = new StringHolder("OkButton");
		 StringHolder stray1 = new StringHolder("Chancelbutton");
		 StringHolder stray2 = new StringHolder("Warning Text");
		 StringHolder stray3 = new StringHolder("FrameText");
		 LocationTransform.getInstance().addItem(stray, "OkButton");
		 LocationTransform.getInstance().updateLastObject();
		 LocationTransform.getInstance().addItem(stray1, "ChancelButton");
		 LocationTransform.getInstance().updateLastObject();
		 LocationTransform.getInstance().addItem(stray2, "OnClickDistrictActionWarningText");
		 LocationTransform.getInstance().updateLastObject();
		 LocationTransform.getInstance().addItem(stray3, "OnClickDistrictActionFrameText");
		 LocationTransform.getInstance().updateLastObject();
		 
		
		 // The holders' texts are read only after all four keys are registered above.
		 Object[] options = {stray.getText(),stray1.getText()};
		 // The dialog title ends with the district name, e.g. "<frame text> - North".
		 stray3.setText(stray3.getText() + " - " + copydis.getName());
		  
		 int n = JOptionPane.showOptionDialog(null,stray2.getText(),
		    	    stray3.getText(),
		    	    JOptionPane.DEFAULT_OPTION,JOptionPane.WARNING_MESSAGE,
		    	    null,     //do not use a custom Icon
		    	    options,  //the titles of buttons
		    	    options[0]); //default button title
			     // Zero is the first button, OK; cancelling or closing the dialog leaves
			     // everything unchanged.
			     if(n==0)
			     {
		    
		    
			    	 // The clicked shape is taken from the g element with id "Districts" in the
			    	 // reference document, and it must be a direct child of that group.
			    	 NodeList nl = refdoc.getDocumentElement().getElementsByTagName("g");
			    	 Node n1 = null;
				 // gibt unter den gefundenen Elementen das aus, was die "id" = "Districts" aufweist.
				 for ( int i = 0; i < nl.getLength(); i++ )
				 {
					 n1 = nl.item( i);
					     if ( n1.getAttributes().getNamedItem( "id" ) != null &&
					     n1.getAttributes().getNamedItem( "id" ).getNodeValue().equals( "Districts" ) )
					       break;
					     n1 = null;
				 }
				if(n1!=null)
				{
					n1.removeChild((Element)ev.getTarget());
					// The listener is detached before the data is deleted, so this shape raises no
					// further events.
					ev.getTarget().removeEventListener("click", this, false);
					setNull();
					flag =true;
				}
			    
		    
			    
			    	return;
			     }
	 }
	 else if((!flag)&(!GuiSvgDistrictPanel.getCreateDistrictFlag()))
	 {
		   // The stored path may contain quote characters, which are stripped before the file is
		   // opened.
		   String source = ProgramProperties.getInstance().getProperty("Currentprojectpath");
		    // fix the path String
		 	 source = source.replace("\"","");
		 	//laden der projectfile.
			Properties pro = new Properties();
			try
		 	{
				FileInputStream fis = new FileInputStream(source);
				try
				{
					pro.load(fis);
				} finally
				{
					fis.close();
				}
		 	}catch(IOException iox)
		 	{
		 		 if(ProgramProperties.getInstance().getLogger()!=null)
				 {
				 ProgramProperties.getInstance().getLogger().log(Level.ALL, "OnClickDistrictAction handleEvent Methode", iox);	   
				 }
		 		// If the properties file cannot be read, the error is logged and no view is shown.
		 		return;
		 	}
		    // The map view needs the district position and a non-blank PojectPic entry; otherwise
		    // the table view is stored and shown.
		    if((copydis.getPosition() != null)&& !pro.getProperty("PojectPic").trim().equals(""))
		        {
		        	// The key is "District" plus the name plus "Viewing", e.g.
		        	// "DistrictNorthViewing" for North. If it is absent, this is the first view of
		        	// the district, so MAP_VIEWING is recorded.
		        	if(pro.getProperty("District"+copydis.getName()+"Viewing")==null)
		        	{
		        		String bild_pfad = "";
		        		try
				 	 	 {
		        		//Das District einträgen speichern welches betrachtet wird.
		        			pro.setProperty("District"+copydis.getName()+"Viewing", "MAP_VIEWING");
		        			String umbenennung = pro.getProperty("ProjectName");
		        			FileOutputStream fos = new FileOutputStream(source);
		        			try
		        			{
		        				// store rewrites the whole properties file, with a header that
		        				// names the project.
		        				pro.store(fos, "-- "+umbenennung+" Project properies --");
		        			} finally
		        			{
		        				fos.close();
		        			}
		        	
		        		//Holt sich den Zeiger zum Canvas wenn zuvor keins ausgewählt wurde.
		        		if(svgcan == null)
		        			{
		        			
		        			//zuerst wird das Canvas erstellt und dann mit den Panel initialisiert.
		        			svgcan = new SvgCanvas(doc,copydis.getName(),dayVersion);
		        			guiPan = new GuiSvgSelectedDistrictPanel(svgcan, copydis,this,dayVersion);
		        			// Passes the clipped document again if the canvas came out without
		        			// one.
		        			if(svgcan.getSVGDocument() == null) 
		        				svgcan.setNewCanvas(doc);
		        			// nachträglich die aktualliesierung des JComBoxes
		        			guiPan.updateData();
		        			GuiSelectedDistrict.getInstance().setPanel(guiPan);
		        			}
				 	 	 }catch(IOException iox)
		 	 			{
				 	 		 if(ProgramProperties.getInstance().getLogger()!=null)
							 {
							 ProgramProperties.getInstance().getLogger().log(Level.ALL, "OnClickDistrictAction handleEvent Methode", iox);	   
							 }
		        		}
		        	} else
		        	{
		        		// A stored value other than MAP_VIEWING or TABLE_VIEWING opens no view.
		        		if(pro.getProperty("District"+copydis.getName()+"Viewing").equals("MAP_VIEWING"))
		        		{
		        		if(svgcan == null)
		        		{
		        			svgcan = new SvgCanvas(doc,copydis.getName(),dayVersion);
		        			guiPan = new GuiSvgSelectedDistrictPanel(svgcan, copydis,this,dayVersion);
		          		if(svgcan.getSVGDocument() == null) 
		        				svgcan.setNewCanvas(doc);
		          		// nachträglich die aktualliesierung des JComBoxes
	        			guiPan.updateData();
		          		GuiSelectedDistrict.getInstance().setPanel(guiPan);
		        		}
		        		}
		        		else if(pro.getProperty("District"+copydis.getName()+"Viewing").equals("TABLE_VIEWING"))
		        		{
		        			// The table view is built new on every click, unlike the cached map
		        			// canvas.
		        			GuiTabelSelectedDistrictPanel tabPan = new GuiTabelSelectedDistrictPanel(copydis,dayVersion,"Svg_Map_Version");
		        			GuiSelectedDistrict.getInstance().setPanel(tabPan);
		        		}
		        	}
		        }
		        else
		        {
		        	String bild_pfad = "";
	        		try
			 	 	 {
	        			// Without a position or project picture, TABLE_VIEWING is written over any
	        			// value stored earlier.
	        			pro.setProperty("District"+copydis.getName()+"Viewing", "TABLE_VIEWING");
	        			String umbenennung = pro.getProperty("ProjectName");
	        			FileOutputStream fos = new FileOutputStream(source);
	        			try
	        			{
	        				pro.store(fos, "-- "+umbenennung+" Project properies --");
	        			} finally
	        			{
	        				fos.close();
	        			}
	        
	        			GuiTabelSelectedDistrictPanel tabPan = new GuiTabelSelectedDistrictPanel(copydis,dayVersion,"Svg_Map_Version");
	        			GuiSelectedDistrict.getInstance().setPanel(tabPan);
	        		} catch(IOException iox)
		 	 		{
			 	 		 if(ProgramProperties.getInstance().getLogger()!=null)
						 {
						 ProgramProperties.getInstance().getLogger().log(Level.ALL, "OnClickDistrictAction handleEvent Methode", iox);	   
						 }
	        		}
	        
		       }
	 }
 }

/* (non-Javadoc)
 * @see Model.SVG.OnClickDistrictInterface#onClickDistrictClear()
 */
public void onClickDistrictClear() {

		// Removes the canvas's document and drops the canvas and panel, so the next map-view click
		// builds new ones.
		if(svgcan!=null)
			svgcan.setDocument(null);
		
		svgcan=null;
		guiPan=null;
		System.gc();
}
}
