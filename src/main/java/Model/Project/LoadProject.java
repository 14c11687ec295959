/*
 * Opens a project chosen by the user and makes it the current one. The constructor runs the whole
 * flow: a file dialog limited to .fls files, then reading the project properties and writing
 * default day-version and viewing values back when they are missing. It then stores the
 * current-project properties, loads the project's districts from the JDO datastore into
 * DistrictList, and installs a map or table panel chosen by the picture's extension. Menu items
 * are switched to the project-open state and the project name is appended to the frame title. A
 * datastore failure is reported and ends the program; a file failure is reported and leaves it
 * running.
 */
package Model.Project;

import Model.District;
import Model.DistrictList;
import Model.JPG.JpgCanvas;
import Model.Language.LocationTransform;
import Model.Language.StringHolder;
import Model.Properties.ProgramProperties;
import Model.SVG.SvgCanvas;

import View.GuiCreateProject.ExtensionFileFilter;
import View.GuiDesktopFrame;
import View.GuiDistrict;
import View.GuiProjekt.District.GuiJPGDistrictPanel;
import View.GuiProjekt.District.GuiSvgDistrictPanel;
import View.GuiProjekt.District.GuiTablePanel;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;
import java.util.logging.Level;

import javax.jdo.Query;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import kodo.util.DataStoreException;

/**
 * LoadProject is a class to open a Project (*.fls file out of a folder)
 * This class loads the selected project into the programm
 */
public class LoadProject {

    /**
     * Picture file name from PojectPic, relative to projectPath. Its extension selects the SVG or
     * the JPG panel.
     */
    private String projectPic;
    private String projectPath;
    private String projectName;
    /**
     * Day-version name, which getDayVersion turns into a number of days for the canvas and the
     * panels.
     */
    private String projectDayversion;
    /**
     * MAP_VIEWING selects the map panel; any other value selects the table panel.
     */
    private String projectViewing;
    private String openingPath;
    private JFileChooser fc;

    public LoadProject() 
    {
        Properties properties = new Properties();
        // The dialog opens in the directory remembered from the last approved choice, or in the
        // working directory when none is stored or the stored value is blank.
        openingPath = ProgramProperties.getInstance().getProperty("LastOpeningPath", "");
        if (!openingPath.trim().equals("")) {
            fc = new JFileChooser(openingPath.trim());
        } else {
            fc = new JFileChooser(ProgramProperties.getInstance().getWorkingDirectory());
        }
        // Only the fls filter is offered, so the user cannot switch the dialog to show all files.
        fc.setAcceptAllFileFilterUsed(false);
        ExtensionFileFilter efl = new ExtensionFileFilter("fls", "Project File");
        fc.addChoosableFileFilter(efl);
        // Cancelling or closing the dialog skips everything below, and nothing is loaded or
        // changed.
        int returnVal = fc.showOpenDialog(new JPanel());
        if (returnVal == JFileChooser.APPROVE_OPTION) 
        {
            try {
                if (fc.getCurrentDirectory().getAbsolutePath().trim() != "") {
                    // Remembers the chosen directory so the next open dialog starts there.
                    openingPath = fc.getCurrentDirectory().getAbsolutePath();
                    ProgramProperties.getInstance().setProperty("LastOpeningPath", openingPath);
                }
                FileInputStream in = new FileInputStream(fc.getSelectedFile().getPath());
                try {
                    properties.load(in);
                } finally {
                    in.close();
                }
                // These three keys are read without defaults, so a missing key leaves its field
                // null.
                projectPath = properties.getProperty("Pojectpath");
                projectPic = properties.getProperty("PojectPic");
                projectName = properties.getProperty("ProjectName");


                // A project file without a day version gets FOURTEEN_DAY_VERSION, and the file is
                // rewritten at once so the default is kept from then on.
                if (properties.containsKey("ProjectDayVersion") && properties.size() > 0) {
                    projectDayversion = properties.getProperty("ProjectDayVersion");
                } else 
                {
                    projectDayversion = "FOURTEEN_DAY_VERSION";
                    properties.setProperty("ProjectDayVersion", "FOURTEEN_DAY_VERSION");
                    FileOutputStream out = new FileOutputStream(fc.getSelectedFile().getPath());
                    try {
                        properties.store(out,"-- "+projectName+" Project properies --");
                    } finally {
                        out.close();
                    }
                }

                // The viewing mode is handled the same way: it defaults to MAP_VIEWING and is
                // written back. When both keys are missing, the file is rewritten twice.
                if (properties.containsKey("DistrictViewing") && properties.size() > 0)
                {
                    projectViewing = properties.getProperty("DistrictViewing");                   
                }
                else
                {
                    projectViewing = "MAP_VIEWING";                    
                    properties.setProperty("DistrictViewing", "MAP_VIEWING");
                    FileOutputStream out = new FileOutputStream(fc.getSelectedFile().getPath());
                    try {
                        properties.store(out,"-- "+projectName+" Project properies --");
                    } finally {
                        out.close();
                    }
                }
                // Variablen sichern
                ProgramProperties.getInstance().setProperty("Currentprojectpath", projectPath + ProgramProperties.getInstance().getFileSepperator() + projectName + ".fls");
                // Currentprojectpath, set just above, is projectPath/projectName.fls.
                // DeleteProject later strips the file name from it to find the folder to delete.
                ProgramProperties.getInstance().setProperty("Currentprojectname", projectName);
                ProgramProperties.getInstance().setProperty("CurrentprojectDayVersion", projectDayversion);

                //Load districts
                Query query = ProgramProperties.getInstance().getPersistenceManager().newQuery(District.class, "projectName == name");
                // In this JDOQL query the filter compares each District's projectName with the
                // declared parameter name, which execute binds to projectName.
                query.declareParameters("String name");
                Collection result = (Collection) query.execute(projectName);
                Iterator iteratorresult = result.iterator();
                while (iteratorresult.hasNext()) {
                    District dist = (District) iteratorresult.next();
                    // Districts are appended to the shared DistrictList without emptying it first,
                    // so any districts already in it remain.
                    DistrictList.getInstance().add(dist);
                }
                // Releases the query result once all districts have been copied into the list.
                query.close(result);
                // The extension is the text after the last dot, e.g. Map.SVG gives SVG, which
                // equalsIgnoreCase matches; a name without a dot yields the whole name. With any
                // extension other than svg or jpg, no panel is installed and the menus stay
                // unchanged, although the districts and current-project properties are already
                // set.
                int pointIndex = projectPic.lastIndexOf(".");
                // draw the map based on the file extension
                String extension = projectPic.substring(pointIndex + 1, projectPic.length());
                if (extension.equalsIgnoreCase("svg")) {
                    if (projectViewing.equals("MAP_VIEWING"))
                    {
                        // The canvas loads the picture from projectPath/projectPic, and both the
                        // canvas and the panel receive the same day count.
                        GuiDistrict.getInstance().setDistrictPannel(new GuiSvgDistrictPanel(new SvgCanvas(projectPath + ProgramProperties.getInstance().getFileSepperator() + projectPic, getDayVersion(projectDayversion)),getDayVersion(projectDayversion)));           
                    }
                    else
                    {
                        // The last argument tells the table panel which map format the project
                        // uses.
                        GuiDistrict.getInstance().setDistrictPannel(new GuiTablePanel(DistrictList.getInstance(),getDayVersion(projectDayversion), "Svg_Map_Version"));
                    }
                    
                    // Puts the menus in the project-open state: the database menu item and the
                    // open and new project items are disabled, while delete project and shrink
                    // database are enabled.
                    GuiDesktopFrame.getInstance().setEnabledDatabaseMenueItem(false);
                    GuiDesktopFrame.getInstance().setEnabledDeleteProject(true);
                    GuiDesktopFrame.getInstance().setEnabledShrinkDatabase(true);
                    GuiDesktopFrame.getInstance().setEnabledOpenProject(false);
                    GuiDesktopFrame.getInstance().setEnabledNewProject(false);
                    String title = GuiDesktopFrame.getInstance().getTitle();
                    GuiDesktopFrame.getInstance().setTitle(title + " - " + projectName);
                }
                if (extension.equalsIgnoreCase("jpg")) 
                {                
                    if (projectViewing.equals("MAP_VIEWING"))
                    {
                        GuiDistrict.getInstance().setDistrictPannel(new GuiJPGDistrictPanel(new JpgCanvas(projectPath + ProgramProperties.getInstance().getFileSepperator() + projectPic, getDayVersion(projectDayversion)),getDayVersion(projectDayversion))); 
                    }
                    else
                    {
                      GuiDistrict.getInstance().setDistrictPannel(new GuiTablePanel(DistrictList.getInstance(),getDayVersion(projectDayversion), "Jpg_Map_Version"));  
                    }
                    GuiDesktopFrame.getInstance().setEnabledDatabaseMenueItem(false);
                    GuiDesktopFrame.getInstance().setEnabledShrinkDatabase(true);
                    GuiDesktopFrame.getInstance().setEnabledDeleteProject(true);
                    GuiDesktopFrame.getInstance().setEnabledOpenProject(false);
                    GuiDesktopFrame.getInstance().setEnabledNewProject(false);
                    String title = GuiDesktopFrame.getInstance().getTitle();
                    GuiDesktopFrame.getInstance().setTitle(title + " - " + projectName); 
                }
               
            } catch (DataStoreException ex) 
            {
                // The message and frame texts are StringHolders registered with LocationTransform
                // under these keys and then read back through getText.
                StringHolder mT = new StringHolder("MessageText");
                LocationTransform.getInstance().addItem(mT, "LoadProjectDatabaseFailMessage");
                LocationTransform.getInstance().updateLastObject();
                StringHolder fT = new StringHolder("FrameText");
                LocationTransform.getInstance().addItem(fT, "LoadProjectDatabaseFailFrameText");
                LocationTransform.getInstance().updateLastObject();
                // Only the first line of a multi-line exception message is shown, e.g. "Connection
                // refused\nat ..." shows "Connection refused". The last argument, 0, is
                // JOptionPane.ERROR_MESSAGE.
                if (new String(ex.getMessage()).indexOf("\n") > 0) {
                    JOptionPane.showMessageDialog(null, mT.getText() + "\n\n" + ex.getMessage().substring(0, (new String(ex.getMessage()).indexOf("\n"))) + "\n\n", fT.getText(), 0);
                } else {
                    JOptionPane.showMessageDialog(null, mT.getText() + "\n\n" + ex.getMessage() + "\n\n", fT.getText(), 0);
                }
                if (ProgramProperties.getInstance().getLogger() != null) {
                    ProgramProperties.getInstance().getLogger().log(Level.ALL, "LoadProject LoadProject Methode", ex);
                }
                // close Programm
                System.exit(0);
            } catch (IOException ioe) {          
                StringHolder mT = new StringHolder("MessageText");
                LocationTransform.getInstance().addItem(mT, "LoadProjectFileFailMessage");
                LocationTransform.getInstance().updateLastObject();
                StringHolder fT = new StringHolder("FrameText");
                LocationTransform.getInstance().addItem(fT, "LoadProjectFileFailFrameText");       
                LocationTransform.getInstance().updateLastObject();
                // The null check is needed because an IOException may carry no message. Unlike the
                // datastore case, the program keeps running after this error.
                if (ioe.getMessage() != null && ioe.getMessage().indexOf("\n") > 0) {
                    JOptionPane.showMessageDialog(null, mT.getText() + "\n\n" + ioe.getMessage().substring(0, (new String(ioe.getMessage()).indexOf("\n"))) + "\n\n", fT.getText(), 0);
                } else {
                    JOptionPane.showMessageDialog(null, mT.getText() + "\n\n" + ioe.getMessage() + "\n\n", fT.getText(), 0);
                }
                if (ProgramProperties.getInstance().getLogger() != null) {
                    ProgramProperties.getInstance().getLogger().log(Level.ALL, "LoadProject LoadProject Methode", ioe);
                }
            }
        }
    }

    /**
     * Maps a day-version name to a number of days: ONE_DAY_VERSION gives 1, TWENTYONE_DAY_VERSION
     * gives 21, and any other name, including FOURTEEN_DAY_VERSION, gives 14.
     */
    private int getDayVersion(String dayVersion) {
      if (dayVersion.equals("ONE_DAY_VERSION"))
      {
         return 1;
      } else {
                if (dayVersion.equals("TWENTYONE_DAY_VERSION"))
                {
                    return 21;
                } return 14;              
            }

    }
 
}
