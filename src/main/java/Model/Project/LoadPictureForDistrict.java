/*
 * Copies a picture into a project folder under the working directory and records its file name in
 * that folder's .fls properties file under PojectPic. The constructor does all the work through
 * handelMapVersion: it copies first, then reads, changes and rewrites the properties file. A
 * failed copy is logged and returns before the properties are touched; a failed read or write of
 * the properties file is also logged.
 */
package Model.Project;

import Model.Properties.ProgramProperties;

import View.GuiCreateProject.ExtensionFileFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Level;

public class LoadPictureForDistrict {

    private String pathPicture;
    private String folder;
    private ExtensionFileFilter fileFilter;

    public LoadPictureForDistrict(String pathPicture, String folder, ExtensionFileFilter fileFilter) {
        handelMapVersion(pathPicture, folder, fileFilter);
    }

    private void handelMapVersion(String pathPicture, String folder, ExtensionFileFilter fileFilter) {
        this.pathPicture = pathPicture;
        this.folder = folder;
        this.fileFilter = fileFilter;

        // The target folder is <working directory>/<folder>. It must already exist, because
        // Files.copy in copyFile does not create missing directories.
        File dir = new File(ProgramProperties.getInstance().getWorkingDirectory() + ProgramProperties.getInstance().getFileSepperator() + this.folder);
        String[] cmd = new String[3];
        cmd[0] = "cmd.exe /c copy";
        cmd[1] = this.pathPicture;
        cmd[2] = dir.getPath();
        try {
            copyFile(cmd);
        } catch (Exception e) {
            
            if (ProgramProperties.getInstance().getLogger() != null) {
                ProgramProperties.getInstance().getLogger().log(Level.ALL, "LoadPictureForDistrict handelMapVersion Methode", e);
            }
            return;
        }
        // Bild in den Ordner kopiert
        setNewPathForPicture(dir, this.pathPicture, this.fileFilter);
        // Den Bildnamen in der Properties File speichern
        Properties properties = new Properties();
        // The properties file sits inside the folder and is named after it, e.g. folder Park gives
        // .../Park/Park.fls. It must already exist, since load runs before store.
        String pathToPropertiesFile = dir + ProgramProperties.getInstance().getFileSepperator() + this.folder + ".fls";
        try {
             try (FileInputStream in = new FileInputStream(pathToPropertiesFile)) {
                 properties.load(in);
             }
             // Only the source's file name is stored, e.g. C:\img\map.svg is stored as map.svg,
             // which matches the name copyFile gives the copy.
             properties.setProperty("PojectPic", Paths.get(this.pathPicture).getFileName().toString());       
             // store writes back every loaded key plus the new one, replacing the whole file.
             try (FileOutputStream out = new FileOutputStream(pathToPropertiesFile)) {
                 properties.store(out, "-- " + this.folder + " Project properies --");
             }
          } catch (IOException e) {
            if (ProgramProperties.getInstance().getLogger() != null) {
                ProgramProperties.getInstance().getLogger().log(Level.ALL, "LoadPictureForDistrict handelMapVersion Methode", e);
            }
        }
    }

    private static void copyFile(String[] args) throws Exception {
        // args[0] is not used: the file args[1] is copied into the folder args[2].
        Path source = Paths.get(args[1]);
        // The copy keeps the source's file name and overwrites any file of that name already in
        // the folder.
        Files.copy(source, Paths.get(args[2]).resolve(source.getFileName()), StandardCopyOption.REPLACE_EXISTING);
    }

    private void setNewPathForPicture(File folder, String path, ExtensionFileFilter fc) {
        // folder.list returns null when the folder is missing or cannot be read, and in that case
        // nothing is done.
        String[] files = folder.list(fc);
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            String newPath = folder.getPath() + ProgramProperties.getInstance().getFileSepperator() + files[i];
        }
    }
       /**
        * Splits the path at each separator character and joins the parts again, wrapping any part
        * that contains a space in double quotes. For example, with \ as separator, C:\My
        * Maps\a.jpg becomes C:\"My Maps"\a.jpg. StringTokenizer yields no empty tokens, so a
        * leading or doubled separator is not kept.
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
