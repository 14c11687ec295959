/*
 * Gives a district its own picture. A subfolder named after the district is created in the project
 * path read from the project's .fls file, and the picture is copied into it. The subfolder path
 * and the picture's file name are then written back to the .fls file under district-specific keys.
 * Everything runs from the constructor inside one try block, so any failure is logged, and the
 * properties file is rewritten only if every earlier step succeeded.
 */
package Model.Project;

import Model.Properties.ProgramProperties;

import View.GuiCreateProject.ExtensionFileFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Level;

public class LoadPictureForSlectedDistrict {

    private String pathPicture;
    private String folder;
    private ExtensionFileFilter fileFilter;
    /**
     * Project folder, read from the Pojectpath key of the .fls file.
     */
    private String projectPath;

    public LoadPictureForSlectedDistrict(String pathPicture, String folder, String districtName, ExtensionFileFilter fileFilter) {
        handelMapVersion(pathPicture, folder, districtName, fileFilter);
    }

    private void handelMapVersion(String pathPicture, String folder, String districtName, ExtensionFileFilter fileFilter) {
        this.pathPicture = pathPicture;
        this.folder = folder;
        this.fileFilter = fileFilter;

        Properties properties = new Properties();
        File dir = new File(ProgramProperties.getInstance().getWorkingDirectory() + ProgramProperties.getInstance().getFileSepperator() + this.folder);
        // As for the project picture, the .fls file is <working directory>/<folder>/<folder>.fls.
        String pathToPropertiesFile = dir + ProgramProperties.getInstance().getFileSepperator() + this.folder + ".fls";
        try {
            try (FileInputStream in = new FileInputStream(pathToPropertiesFile)) {
                properties.load(in);
            }
            projectPath = properties.getProperty("Pojectpath");
            // Create new Direcory with namen from District
            File mkir = new File(projectPath + ProgramProperties.getInstance().getFileSepperator() + districtName);
            // The result of mkdir is ignored, so an existing district folder is simply reused. The
            // copy below then overwrites any picture of the same name in it.
            mkir.mkdir();
            //copy file
            String[] cmd = new String[3];
            cmd[0] = "cmd.exe /c copy";
            cmd[1] = this.pathPicture;
            cmd[2] = mkir.getPath();

            copyFile(cmd);
            // Bild in den Ordner kopiert
            setNewPathForPicture(mkir, this.pathPicture, this.fileFilter);
            // Pfad und Bildnamen in der Properties File speichern

            properties.setProperty("District" + districtName + "Path", mkir.getPath());
            // The keys embed the district name, e.g. district North gives DistrictNorthPath and
            // DistrictNorthPic. The Pic value is the file name only, matching the name of the
            // copied file.
            properties.setProperty("District" + districtName + "Pic", Paths.get(this.pathPicture).getFileName().toString());
            try (FileOutputStream out = new FileOutputStream(pathToPropertiesFile)) {
                // store writes all loaded keys plus the two new ones back to the same file.
                properties.store(out, "-- " + this.folder + " Project properies --");
            }

        } catch (Exception e) {
            if (ProgramProperties.getInstance().getLogger() != null) {
                ProgramProperties.getInstance().getLogger().log(Level.ALL, "LoadPictureForSlectedDistrict handelMapVersion Methode", e);
            }
        }
    }

    private void setNewPathForPicture(File folder, String path, ExtensionFileFilter fc) {
        // Lists the files in the district folder that pass the extension filter and builds each
        // one's full path.
        String[] files = folder.list(fc);
        for (int i = 0; i < files.length; i++) {
            String newPath = folder.getPath() + ProgramProperties.getInstance().getFileSepperator() + files[i];
        }
    }

    private static void copyFile(String[] args) throws Exception {
        // args[0] is not used: the file args[1] is copied into the folder args[2].
        Path source = Paths.get(args[1]);
        // Keeps the source's file name and replaces any existing file of that name in the target
        // folder.
        Files.copy(source, Paths.get(args[2]).resolve(source.getFileName()), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Parts that contain a space are quoted and the parts are joined again, e.g. with \ as
     * separator C:\My Maps\a.jpg becomes C:\"My Maps"\a.jpg. Empty parts are dropped because
     * StringTokenizer returns no empty tokens.
     */
    private String formatPath(String i) {
        StringTokenizer st = new StringTokenizer(i,ProgramProperties.getInstance().getFileSepperator());
        String p = "";
        while (st.hasMoreTokens()) {
           String t = st.nextToken();
           if (t.contains(" ")) {
              if (p.equals("")) {
                  p = '"' + t + '"';
              }
              else {
                  p = p+ProgramProperties.getInstance().getFileSepperator() + '"' + t + '"';
              }
           }
          else 
           {
               if (p.equals("")) {
                  p = t;
               }
              else {
                  p = p+ProgramProperties.getInstance().getFileSepperator() + t;
              }
           }
        }      
        return p;
    }
}
