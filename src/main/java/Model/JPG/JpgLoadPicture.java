/*
 * Copies a chosen picture into a folder named after the handler's district under the project path,
 * records that folder and the file name in the handler's project properties, and saves those
 * properties to the project's .fls file, all inside the constructor. run then uses the path kept
 * by the constructor to build a JpgCanvas and a selected-district panel, hands both to the handler
 * and shows the panel. The constructor must therefore finish before run is called. If the copy
 * fails, the constructor returns early with pathPicture still empty, and run does nothing.
 */
package Model.JPG;

import Model.Properties.ProgramProperties;

import View.GuiCreateProject.ExtensionFileFilter;
import View.GuiProjekt.SelectetDistrict.GuiJpgSelectedDistrictPanel;
import View.GuiSelectedDistrict;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.StringTokenizer;
import java.util.logging.Level;

/*
 * Die Klasse die das laden eines JPG Bildes übernimmt
 */
public class JpgLoadPicture implements Runnable {
	/**
	 * Filled from the handler's "Pojectpath" property and used as the parent of the district's
	 * picture folder.
	 */
	private String projectPath = "";
	private String pathPicture = "";
	/**
	 * The handler's day version at construction time, passed on to both the canvas and the panel
	 * in run.
	 */
	private int projectDayVersion = 0;
	private OnClickDistrictAction handler = null;
	
	public JpgLoadPicture(String pictureName,OnClickDistrictAction handler){
		this.handler = handler;
		projectPath = this.handler.getDefaults().getProperty("Pojectpath");
		this.projectDayVersion = this.handler.getDayVersion();
		// The folder is projectPath + separator + district name, so "C:\p" and district "North"
		// give "C:\p\North"; the result of mkdir is not checked, so an existing folder is reused.
		File newFile = new File(projectPath + ProgramProperties.getInstance().getFileSepperator() + this.handler.getDistrict().getName());
		newFile.mkdir();
		//Code to copy Files
		String [] cmdarray = new String[3];
		cmdarray[0]="cmd.exe /c copy";
		cmdarray[1] = pictureName;
		cmdarray[2] = newFile.getPath();
		try {
			// copyFile reads only elements 1 and 2, the source file and the target folder. A
			// failed copy is logged and nothing further is stored.
			copyFile(cmdarray);
		} catch (Exception e) {
			if(ProgramProperties.getInstance().getLogger() != null){ProgramProperties.getInstance().getLogger().log(Level.ALL, "JpgLoadPicture JpgLoadPicture Methode", e);}
			return;
		}
		//An dieser Stelle den Pfad für das Bild im System setzen...
		setNewPathForPicture(newFile,pictureName,new ExtensionFileFilter("jpg", "JPG Images"));
		// Stores the key "District" + name + "Path", such as "DistrictNorthPath", which
		// OnClickDistrictAction.hasPicture and getPicturePath read together with the "Pic" key.
		this.handler.getDefaults().setProperty("District" + this.handler.getDistrict()
				   .getName() + "Path", newFile.getPath());
		// The name of the copied file is stored.
		this.handler.getDefaults().setProperty("District" + this.handler.getDistrict()
				   .getName() + "Pic", 
				   Paths.get(pictureName).getFileName().toString());
		// The target is Pojectpath + separator + ProjectName + ".fls"; a failed save is only
		// logged and does not stop pathPicture from being set.
		String propertiesFile = this.handler.getDefaults().getProperty("Pojectpath") + ProgramProperties.getInstance().getFileSepperator() + this.handler.getDefaults().getProperty("ProjectName") + ".fls";
		/*Letze Änderung in Datei Speichern*/
	    try (FileOutputStream out = new FileOutputStream(propertiesFile)) {
				this.handler.getDefaults().store(out, "-- " + this.handler.getDefaults().getProperty("ProjectName") 
						                                                         + " Project properies --");
			} catch (IOException e) {
				if(ProgramProperties.getInstance().getLogger() != null){ProgramProperties.getInstance().getLogger().log(Level.ALL, "JpgLoadPicture JpgLoadPicture Methode", e);}
		}
		// Set last, so it stays empty whenever the constructor returned after a failed copy.
		pathPicture = pictureName;
	}

	@Override
	public void run() {
		if(!"".equals(pathPicture)){
			  // The canvas is built from pictureName as it was passed in, not from the copy inside
			  // the district folder.
			  handler.setCanvas(new JpgCanvas(pathPicture,
					                         handler.getDistrict().getName(),
					                         projectDayVersion));
			  handler.setGuiPan(new GuiJpgSelectedDistrictPanel(handler.getDistrict(),
			                                           handler.getCanvas(),
			                                           projectDayVersion,
			                                           handler));
			  handler.getGuiPan().updateData();
			  GuiSelectedDistrict.getInstance().setPanel(handler.getGuiPan());
		}
	}
	/**
	 * Lists the folder's entries that the filter accepts and builds each full path into a local
	 * variable; the method returns nothing and changes no field.
	 */
	private void setNewPathForPicture(File f,String pictureName,ExtensionFileFilter filterPic){
		String[] names = f.list(filterPic);
		String retval = "";
		for(int i = 0;i<names.length;i++){
			retval = f.getPath() + ProgramProperties.getInstance().getFileSepperator() + names[i]; 
		}
	}
	/**
	 * When the target is a directory, the source's file name is resolved under it, so
	 * "D:\img\map.jpg" into "C:\p\North" becomes "C:\p\North\map.jpg"; REPLACE_EXISTING overwrites
	 * an earlier copy with that name, and any IOException reaches the caller.
	 */
	private static void copyFile(String[] cmd) throws Exception {
	    Path source = Paths.get(cmd[1]);
	    Path target = Paths.get(cmd[2]);
	    if (Files.isDirectory(target)) {
	      target = target.resolve(source.getFileName());
	    }
	    Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
	}
	/**
	 * Splits the path on the separator, wraps each segment that contains a space in double quotes
	 * and joins them again, so "C:\My Docs\a.jpg" becomes C:\"My Docs"\a.jpg; StringTokenizer
	 * skips empty tokens, so a leading separator is lost.
	 */
	private String formatPath(String name){
		//Es kann sein das der Path noch Leerzeichen enthält
		StringTokenizer st = new StringTokenizer(name,ProgramProperties.getInstance().getFileSepperator());
		String retval = "";
		String element = "";
		while(st.hasMoreTokens()){
			element = st.nextToken();
			if(element.contains(" ")){
				if(retval.equals("")){
					retval = '"' + element + '"';
				}
				else{
					retval = retval + ProgramProperties.getInstance().getFileSepperator() + '"' + element + '"';
				}
			}
			else{
				if(retval.equals("")){
					retval = element;
				}
				else{
					retval = retval + ProgramProperties.getInstance().getFileSepperator() + element;
				}
			}
		}
		return retval;
	}
}
