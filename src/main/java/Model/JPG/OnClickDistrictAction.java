/*
 * Handles JPG target events for one district, using project properties loaded from the
 * "Currentprojectpath" file. When the remove flag is set and the user confirms, it deletes the
 * district's picture folder, its property keys, its persistent objects and its panel. Otherwise,
 * unless a district is being created, it reloads the properties and shows either a map panel built
 * on a JpgCanvas or a table panel. The chosen view is saved under "District<name>Viewing".
 * JpgLoadPicture fills canvas and guiPan through the setters, and onClickDistrictClear empties
 * them. After setNull every field is null, so that call must be the last use of an instance.
 */
package Model.JPG;

import Model.District;
import Model.DistrictList;
import Model.Events.District.ColorChancheEvent;
import Model.Events.District.ColorChancheEventMulticaster;
import Model.Events.JpgEvents.JpgEventListener;
import Model.Events.JpgEvents.TargetEvent;
import Model.Language.LocationTransform;
import Model.Language.StringHolder;
import Model.Properties.ProgramProperties;
import Model.SVG.OnClickDistrictInterface;

import View.GuiProjekt.District.GuiJPGDistrictPanel;
import View.GuiProjekt.District.GuiSvgDistrictPanel;
import View.GuiProjekt.SelectetDistrict.GuiJpgSelectedDistrictPanel;
import View.GuiProjekt.SelectetDistrict.GuiTabelSelectedDistrictPanel;
import View.GuiSelectedDistrict;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;

import javax.jdo.PersistenceManager;
import javax.jdo.Transaction;
import javax.swing.JOptionPane;

/*
 * Die Klasse die das Handeln für ein Distrikt übernimmt bei Ereignissen auf Distrikte
 */


public class OnClickDistrictAction  implements JpgEventListener,OnClickDistrictInterface{
	/**
	 * The canvas given at construction, from which the event target is removed when the district
	 * is deleted; it is separate from canvas, which backs the selected panel.
	 */
	private JpgCanvas disCanvas = null;             //Canvas für einen bereich
	private District district = null;               //Distrikt
	/**
	 * The project properties; handelEvent reloads them on every event, so keys written by
	 * JpgLoadPicture are seen.
	 */
	private Properties defaults = null;
	private GuiJpgSelectedDistrictPanel guiPan = null;
	private JpgCanvas canvas = null;
	private int dayVersion = 0;
	public OnClickDistrictAction(District district,JpgCanvas c,int dayVersion) {
		this.dayVersion = dayVersion;
		this.district = district;
		this.disCanvas = c;
		defaults = new Properties();
		// Double quotes are stripped from the stored path before it is opened.
		String p = ProgramProperties.getInstance().getProperty("Currentprojectpath").replace("\"","");
		try {
			FileInputStream in = new FileInputStream(p);
			try {
				defaults.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// When loading fails, defaults stays empty, so hasPicture reports false until
			// handelEvent reloads the file.
			if(ProgramProperties.getInstance().getLogger() != null){ProgramProperties.getInstance().getLogger().log(Level.ALL, "OnClickDistrictActionJPG OnClickDistrictAction Methode", e);}
		}
	}

	public int getDayVersion(){
		return dayVersion;
	}
	/**
	 * Depth-first, each subdirectory is emptied before File.delete is called on it, because that
	 * call removes only empty directories; the root is deleted last.
	 */
	public void deleteTree(File tree){
		File[] files = null; File f = null;
		files = tree.listFiles();
		for(int i = 0;i<files.length;i++){
			f = files[i];
			if(f.isDirectory()){
				deleteTree(f);
			}
			f.delete();
		}
		tree.delete();
	}
	public void setNull(){
			String pathString = "District" + this.district.getName() + "Path";
			String picString = "District" + this.district.getName() + "Pic";
			java.awt.Color oldColor = district.getColor();
			//Bild und Ordner aus dem System Löschen
			if(this.defaults.containsKey(picString)){
			    deleteTree(new File(this.defaults.getProperty(pathString)));
			    new File(this.defaults.getProperty(pathString)).delete();
				defaults.remove(pathString);
				defaults.remove(picString);
				try {
					// The reduced properties are written back to the "Currentprojectpath" file,
					// replacing its content.
					FileOutputStream out = new FileOutputStream(ProgramProperties.getInstance().getProperty("Currentprojectpath").replace("\"",""));
					try {
						defaults.store(out, "-- " + defaults.getProperty("ProjectName") + " Project properies --");
					} finally {
						out.close();
					}
				} catch (IOException e) {
					if(ProgramProperties.getInstance().getLogger() != null){ProgramProperties.getInstance().getLogger().log(Level.ALL, "OnClickDistrictActionJPG setNull Methode", e);}
				}
			}
			// One transaction covers the list removal and the persistent deletes; it is committed
			// only after every field has been cleared.
			PersistenceManager persistenceManager = ProgramProperties.getInstance().getPersistenceManager();
			Transaction transaction = persistenceManager.currentTransaction();
			transaction.begin();
			DistrictList.getInstance().remove(this.district);
			// Locations and the acoustics logger are deleted before the district that refers to
			// them.
			persistenceManager.deletePersistent(this.district.getLocations());//Erst alles vom Distrikt entfernen
			persistenceManager.deletePersistent(this.district.getAcousticsLogger());
			persistenceManager.deletePersistent(this.district);//Danach den Distrikt
			GuiSelectedDistrict.getInstance().removePanel(guiPan);
			//Farbe wieder zurück geben...
			ColorChancheEventMulticaster.getInstance().handelColorChancheEvent(new ColorChancheEvent(this,3652498,oldColor));
			//Element sicher löschen
			
		disCanvas = null;
		district = null;
		defaults.clear();
		defaults = null;
		guiPan = null;
		canvas = null;
		transaction.commit();
	}
	
	/**
	 * True only when both the "Path" and the "Pic" key exist for that district name.
	 */
	public boolean hasPicture(String district){
		if(defaults.containsKey("District" + district + "Path")){
			if(defaults.containsKey("District" + district + "Pic")){
				return true;
			}
			else{
				return false;
			}
		}
		else{
			return false;
		}
	}
	
	/**
	 * Joins the two keys with the separator, so Path "C:\p\North" and Pic "map.jpg" give
	 * "C:\p\North\map.jpg"; it returns "" if either key is missing.
	 */
	public String getPicturePath(String district){
		if(defaults.containsKey("District" + district + "Path")){
			if(defaults.containsKey("District" + district + "Pic")){
				return defaults.getProperty("District" + district + "Path") + ProgramProperties.getInstance().getFileSepperator() + defaults.getProperty("District" + district + "Pic");
			}
			else{
				return "";
			}
		}
		else{
			return "";
		}
	}
	
	@Override
	public void handelEvent(TargetEvent eventObj) {
		// Set once the district has been deleted, so the view-switching part below is skipped for
		// it.
		boolean handelFlag = false;
		if(GuiJPGDistrictPanel.getRemoveDistrictFlag()){
			//Es wurde auf das Löschen des Ditrikts geklickt.
			StringHolder okString = new StringHolder("OkButton");
			StringHolder cancelString = new StringHolder("Chancelbutton");
			StringHolder txtString = new StringHolder("Warning Text");
			StringHolder frameString = new StringHolder("FrameText");
			LocationTransform.getInstance().addItem(okString, "OkButton");
		   	LocationTransform.getInstance().updateLastObject();
		   	LocationTransform.getInstance().addItem(cancelString, "ChancelButton");
		   	LocationTransform.getInstance().updateLastObject();
		   	LocationTransform.getInstance().addItem(txtString, "OnClickDistrictActionWarningText");
		   	LocationTransform.getInstance().updateLastObject();
		   	LocationTransform.getInstance().addItem(frameString, "OnClickDistrictActionFrameText");
		   	LocationTransform.getInstance().updateLastObject();
			// showOptionDialog returns the index of the chosen button, so OK at index 0 equals
			// YES_OPTION (0); Cancel gives 1 and closing the dialog gives -1.
			Object[] optionsButton = {okString.getText(),cancelString.getText()};
			frameString.setText(frameString.getText() + " - " + district.getName());
			int rv = JOptionPane.showOptionDialog(null, txtString.getText(),
						                          frameString.getText()  , 
						                          JOptionPane.DEFAULT_OPTION,
						                          JOptionPane.WARNING_MESSAGE,
						                          null, optionsButton,
						                          optionsButton[0]);
			if ( rv == JOptionPane.YES_OPTION){
				//Ereignislistener löschen
				EventTarget et = eventObj.getTarget();
				et.removeJpgEventListener(this);
				if(disCanvas != null){disCanvas.removeEventTarget(et);}
				setNull(); //Von der Distrktliste entfernen
				et = null;
				handelFlag = true;
			} 			
		 }
		 // The non-short-circuit & evaluates both conditions, and the view changes only when no
		 // delete happened and no district is being created.
		 if(!handelFlag & !GuiSvgDistrictPanel.getCreateDistrictFlag()){
				String p = ProgramProperties.getInstance().getProperty("Currentprojectpath").replace("\"","");
				try {
					FileInputStream in = new FileInputStream(p);
					try {
						defaults.load(in);
					} finally {
						in.close();
					}
				} catch (IOException e) {
					if(ProgramProperties.getInstance().getLogger() != null){ProgramProperties.getInstance().getLogger().log(Level.ALL, "OnClickDistrictActionJPG handelEvent Methode", e);}
					// If the file cannot be read, the event is dropped and the current panel
					// stays.
					return;
				}
				if(hasPicture(district.getName())){
					//Erst mal das Property setzen, wenn nicht schon ...
					if(defaults.getProperty("District" + district.getName() + "Viewing") == null){
						String projectName = "";
						try {
							defaults.setProperty("District" + district.getName()+ "Viewing", "MAP_VIEWING");
							projectName = defaults.getProperty("ProjectName");
							FileOutputStream out = new FileOutputStream(ProgramProperties.getInstance().getProperty("Currentprojectpath").replace("\"",""));
							try {
								defaults.store(out, "-- " + projectName + " Project properies --");
							} finally {
								out.close();
							}
						} catch (IOException e) {
							if(ProgramProperties.getInstance().getLogger() != null){ProgramProperties.getInstance().getLogger().log(Level.ALL, "OnClickDistrictActionJPG handelEvent Methode", e);}
						}
						// The canvas and panel are built on first use and reused afterwards until
						// onClickDistrictClear drops them.
						if(canvas == null){
							  canvas = new JpgCanvas(getPicturePath(district.getName()),
                                                          district.getName(),dayVersion);
							  guiPan = new GuiJpgSelectedDistrictPanel(district, canvas, dayVersion,this);
							  guiPan.updateData();
							  GuiSelectedDistrict.getInstance().setPanel(guiPan);
						}
						else{
							guiPan.updateData();
							GuiSelectedDistrict.getInstance().setPanel(guiPan);
						}
					}
					else{
						if(defaults.getProperty("District" + district.getName() + "Viewing").equals("MAP_VIEWING")){
							if(canvas == null){
								  canvas = new JpgCanvas(getPicturePath(district.getName()),
		                                                          district.getName(),dayVersion);
								  guiPan = new GuiJpgSelectedDistrictPanel(district, canvas, dayVersion,this);
								  guiPan.updateData();
								  GuiSelectedDistrict.getInstance().setPanel(guiPan);
							}
							else{
								guiPan.updateData();
								GuiSelectedDistrict.getInstance().setPanel(guiPan);
							}
						}
						else if(defaults.getProperty("District" + district.getName() + "Viewing").equals("TABLE_VIEWING")){
							int dayVersion = getDayVersion();
							
							GuiSelectedDistrict.getInstance().setPanel(new GuiTabelSelectedDistrictPanel(district, dayVersion, "Jpg_Map_Version"));
						}
					}
				}
				else{
					// A district without a picture is switched to TABLE_VIEWING; the table panel
					// is shown only if the save before it succeeded, because both sit in the same
					// try.
					String projectName = "";
					try {
						defaults.setProperty("District" + district.getName() + "Viewing", "TABLE_VIEWING");
						projectName = defaults.getProperty("ProjectName");
						FileOutputStream out = new FileOutputStream(ProgramProperties.getInstance().getProperty("Currentprojectpath").replace("\"",""));
						try {
							defaults.store(out, "-- " + projectName + " Project properies --");
						} finally {
							out.close();
						}
						int dayVersion = getDayVersion();
						
						GuiSelectedDistrict.getInstance().setPanel(new GuiTabelSelectedDistrictPanel(district, dayVersion, "Jpg_Map_Version"));

					} catch (IOException e) {
						if(ProgramProperties.getInstance().getLogger() != null){ProgramProperties.getInstance().getLogger().log(Level.ALL, "OnClickDistrictActionJPG handelEvent Methode", e);}
					}
				}
			  }	
	}
	@Override
	public boolean equals(Object o){
		if (this == o) return true;
		if(!(o instanceof OnClickDistrictAction))return false;
		OnClickDistrictAction sec = (OnClickDistrictAction) o;
		// Compares canvas and district by reference, not by equals.
		if(this.canvas != sec.canvas )return false;
		if(this.district != sec.district )return false;
		return true;
	}
    public District getDistrict(){
    	return district;
    }

	public Properties getDefaults() {
		return defaults;
	}

	public void setGuiPan(GuiJpgSelectedDistrictPanel guiPan) {
		this.guiPan = guiPan;
	}
	
	public void setCanvas(JpgCanvas canvas){
		this.canvas = canvas;
	}

	public GuiJpgSelectedDistrictPanel getGuiPan() {
		return guiPan;
	}
	
	public JpgCanvas getCanvas(){
		return canvas;
	}

	/**
	 * The next event then builds a new canvas and panel.
	 */
	@Override
	public void onClickDistrictClear() {
		//Das Panel und der verwaltete Canvas werden gecleart
		canvas = null;
		guiPan = null;
		System.gc();
	}
	
}
