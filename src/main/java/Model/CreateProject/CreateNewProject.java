package Model.CreateProject;

import Model.DistrictList;
import Model.JPG.JpgCanvas;
import Model.Properties.ProgramProperties;
import Model.SVG.SvgCanvas;

import View.GuiCreateProject.ExtensionFileFilter;
import View.GuiDistrict;
import View.GuiProjekt.District.GuiJPGDistrictPanel;
import View.GuiProjekt.District.GuiSvgDistrictPanel;
import View.GuiProjekt.District.GuiTablePanel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Level;

/**
 * The Class CreateNewProject.
 * Create new Project
 */
public class CreateNewProject implements Runnable {

	/** The path picture. */
	private String pathPicture;

	/** The folder. */
	private String folder;

	/** The file filter. */
	private ExtensionFileFilter fileFilter;

	/** The day version. */
	private String dayVersion;
	
	/** The viewing version. */
	private String viewingVersion;

	/**
	 * Instantiates a new creates the new project.
	 * Define which version JPG_MAP,SVG_MAP,TABLE with ExtensionFileFilter
	 * in Table Version pathPicture = null
	 * @param pathPicture the path picture 
	 * @param folder the folder to safe the images and the project properties
	 * @param fileFilter the file filter of the image, with description not the extension !!!!
	 * @param dayVersion the day version
	 */
	public CreateNewProject(String pathPicture,String folder,ExtensionFileFilter fileFilter,String dayVersion) {
		
		// A null picture path selects the table version; any other value, including "", selects
		// the map version.
		if(pathPicture == null){
			
			handelTableVersion(folder,fileFilter,dayVersion);
		}else
			handelMapVersion(pathPicture,folder,fileFilter,dayVersion);
		
		
	}

	/**
	 * Handel Map-Version Methode, create Folder, pictures
	 * @param pathPicture
	 * @param folder
	 * @param fileFilter
	 * @param dayVersion
	 */
	private void handelMapVersion(String pathPicture,String folder,ExtensionFileFilter fileFilter,String dayVersion){
		
		this.pathPicture = pathPicture;
		this.folder = folder;
		this.fileFilter = fileFilter;
		this.dayVersion = dayVersion;
		viewingVersion ="MAP_VIEWING";
		
		// Creates the project folder directly under the working directory. If the folder already
		// exists, mkdir does nothing and the project files inside it are overwritten.
		File f = new File(ProgramProperties.getInstance().getWorkingDirectory()+ ProgramProperties.getInstance().getFileSepperator() +this.folder );
		f.mkdir();
		// copyFile reads only the source file and the target folder.
		String[] cmd = {"cmd.exe /c copy",this.pathPicture , f.getPath() };	
		try {
			this.copyFile(cmd);
		} catch (Exception e) {
			// A failed copy is only logged; the properties file is still written.
			if(ProgramProperties.getInstance().getLogger() != null){
				ProgramProperties.getInstance().getLogger().log(Level.ALL, "CreateNewProject handelMapVersion Methode", e);
			}
		}

		this.setNewPathForPicture(f , this.pathPicture, this.fileFilter);

		// The current project path is stored unquoted, like "Pojectpath" below and LoadProject do.
		ProgramProperties.getInstance().setProperty("Currentprojectpath", f.getPath() + ProgramProperties.getInstance().getFileSepperator() +this.folder+".fls" );
		ProgramProperties.getInstance().setProperty("Currentprojectname", this.folder);
		ProgramProperties.getInstance().setProperty("CurrentprojectDayVersion", this.dayVersion);

		Properties projectProperties= new Properties();
		projectProperties.setProperty("Pojectpath", f.getPath() );
		// Names the image found in the folder after the copy, so this depends on copyFile having
		// finished.
		projectProperties.setProperty("PojectPic", this.getPictureName(f, this.fileFilter) );
		projectProperties.setProperty("ProjectName", this.folder );
		projectProperties.setProperty("ProjectDayVersion", this.dayVersion);
		projectProperties.setProperty("DistrictViewing", this.viewingVersion);

		// The file is <working dir>/<folder>/<folder>.fls, matching "Currentprojectpath".
		String path = f + ProgramProperties.getInstance().getFileSepperator() +this.folder+".fls";
		FileOutputStream out;

		try {
			out = new FileOutputStream(path);
			projectProperties.store(out, "-- " +this.folder + " Project properies --");
			projectProperties.clear();
			out.close();
		} catch (IOException e) {
			if(ProgramProperties.getInstance().getLogger() != null){
				ProgramProperties.getInstance().getLogger().log(Level.ALL, "CreateNewProject handelMapVersion Methode", e);
			}
		}
	
		
		
	}

	/**
	 * Handel Table-Version Methode, create Folder
	 * @param folder
	 * @param fileFilter
	 * @param dayVersion
	 */
	private void handelTableVersion(String folder,ExtensionFileFilter fileFilter,String dayVersion){
		
		this.pathPicture = "";
		this.folder = folder;
		this.fileFilter = fileFilter;
		this.dayVersion = dayVersion;
		viewingVersion ="TABLE_VIEWING";
		
		File f = new File(ProgramProperties.getInstance().getWorkingDirectory()+ ProgramProperties.getInstance().getFileSepperator() +this.folder );
		f.mkdir();
	
	

		ProgramProperties.getInstance().setProperty("Currentprojectpath", f.getPath() + ProgramProperties.getInstance().getFileSepperator() +this.folder+".fls" );
		ProgramProperties.getInstance().setProperty("Currentprojectname", this.folder);
		ProgramProperties.getInstance().setProperty("CurrentprojectDayVersion", this.dayVersion);
		Properties projectProperties= new Properties();
		projectProperties.setProperty("Pojectpath", f.getPath() );
		
		//if JPG Table Version
		if(this.fileFilter.getDescription().equals("JPG Images")){
			projectProperties.setProperty("PojectPic", "----none----.jpg" );
		}else{//if SVG Table Version
			projectProperties.setProperty("PojectPic", "----none----.svg" );
		}
		projectProperties.setProperty("ProjectName", this.folder );
		projectProperties.setProperty("ProjectDayVersion", this.dayVersion);
		projectProperties.setProperty("DistrictViewing", this.viewingVersion);

		String path = f + ProgramProperties.getInstance().getFileSepperator() +this.folder+".fls";
		FileOutputStream out;

		try {
			out = new FileOutputStream(path);
			projectProperties.store(out, "-- " +this.folder + " Project properies --");
			projectProperties.clear();
			out.close();
		} catch (IOException e) {
			if(ProgramProperties.getInstance().getLogger() != null){
				ProgramProperties.getInstance().getLogger().log(Level.ALL, "CreateNewProject handelTableVersion Methode", e);
			}
		}
	
		
		
	}
	

	/**
	 * Copy the file cmd[1] into the folder cmd[2], replacing a file of the same name.
	 * @param cmd the command array, cmd[0] is not used
	 * @throws Exception the exception
	 */
	private static void copyFile(String[] cmd) throws Exception {

		Path source = Paths.get(cmd[1]);
		Files.copy(source, Paths.get(cmd[2]).resolve(source.getFileName()), StandardCopyOption.REPLACE_EXISTING);

	}

	/**
	 * Get the image name.
	 * @param f the file
	 * @param fileFilter the file extension filter
	 * @return the picture name
	 */
	private String getPictureName(File f,ExtensionFileFilter fileFilter){
		// If several files match, the last one listed wins, and list order is unspecified. No
		// match gives "".
		String[] temp = f.list(fileFilter);
		String  picName = "";

		for(int i=0;i<temp.length;i++){
			picName =temp[i];
		}
		return picName;
	}

	/**
	 * Builds the path of the copied picture in the project folder.
	 * @param f the project folder
	 * @param pathPicture the string path of the picture
	 * @param fileFilter  the file extension filter
	 */
	private void setNewPathForPicture(File f,String pathPicture,ExtensionFileFilter fileFilter){
		String[] temp = f.list(fileFilter);
		for(int i=0;i<temp.length;i++){

			this.pathPicture = f.getPath() + ProgramProperties.getInstance().getFileSepperator() + temp[i];
		}

		
	}

	/**
	 * Format path to the right string, parts with spaces are quoted (example: C:/Program Files/x = C:/"Program Files"/x)
	 * @param path the path to format
	 * @return the parsed path 
	 */
	private String formatPath(String path){
		// Each separator character splits the path, and empty segments are dropped. For example,
		// C:\Program Files\x becomes C:\"Program Files"\x, and a leading "/" is lost, so /a b/x
		// becomes "a b"/x.
		StringTokenizer st = new StringTokenizer(path, ProgramProperties.getInstance().getFileSepperator());
		String temp ="";
		while(st.hasMoreTokens()){
			String tempToken = (String) st.nextToken();
			if(tempToken.contains(" ")){
				if(temp.equals("")){
					temp ='"'+tempToken+'"';
				}else{
					temp = temp + ProgramProperties.getInstance().getFileSepperator() +'"'+tempToken+'"';
				}
			}else{
				if(temp.equals("")){
					temp = tempToken;
				}else{
					temp = temp + ProgramProperties.getInstance().getFileSepperator() +tempToken;
				}
			}
		}
		return temp;
	}

	/**
	 * Gets the day version integer.
	 * @param dayVersionName the day version name
	 * @return the day version integer
	 */
	private int getDayVersion(String dayVersionName){
		// Names other than the three known ones map to -99.
		if(dayVersionName.equals("ONE_DAY_VERSION")){
			return 1;
		}else if(dayVersionName.equals("FOURTEEN_DAY_VERSION")){
			return 14;
		}else if(dayVersionName.equals("TWENTYONE_DAY_VERSION")){
			return 21;
		}else
			return -99;
	}

	/**
	 * Relies on the fields set by the constructor. A description other than exactly "JPG Images"
	 * or "SVG Images" sets no panel.
	 */
	@Override
	public void run() {
		// Create JPGDistrict Panel
		if(this.fileFilter.getDescription().equals("JPG Images")){

			if(this.viewingVersion.equals("MAP_VIEWING")){
				
				// The canvas is built from this.pathPicture, which holds the path of the picture
				// copied into the project folder.
				GuiDistrict.getInstance().setDistrictPannel( new GuiJPGDistrictPanel(new JpgCanvas(this.pathPicture, this.getDayVersion(this.dayVersion)),this.getDayVersion(this.dayVersion)));
			}else{

				int dayVersion=this.getDayVersion(this.dayVersion);
				GuiDistrict.getInstance().setDistrictPannel( new GuiTablePanel(DistrictList.getInstance(), dayVersion,"Jpg_Map_Version" ));
			}
		}

		// Create SVGDistrict Panel
		if(this.fileFilter.getDescription().equals("SVG Images")){

			if(this.viewingVersion.equals("MAP_VIEWING")){
				GuiDistrict.getInstance().setDistrictPannel( new GuiSvgDistrictPanel(new SvgCanvas(this.pathPicture, this.getDayVersion(this.dayVersion)),this.getDayVersion(this.dayVersion)));
			}else{

				int dayVersion=this.getDayVersion(this.dayVersion);
				GuiDistrict.getInstance().setDistrictPannel( new GuiTablePanel(DistrictList.getInstance(), dayVersion,"Svg_Map_Version" ));
			}
		}

	}


}
