/*
 * Deletes the currently open project. Its districts are removed from the JDO datastore, the
 * district views and the in-memory DistrictList are emptied, the project folder is deleted from
 * disk, and the three current-project properties are blanked. All of this runs in the constructor,
 * and only when Currentprojectpath is not empty.
 */
package Model.Project;

import Model.District;
import Model.DistrictList;
import Model.Properties.ProgramProperties;

import View.GuiChart;
import View.GuiDetail;
import View.GuiDistrict;
import View.GuiSelectedDistrict;
import View.GuiValueList;

import java.io.File;
import java.util.Iterator;
import java.util.logging.Level;

import javax.jdo.PersistenceManager;
import javax.jdo.Transaction;

/**
 * Diese Klasse beinhaltet den Vorgang des Löschens eines Projektes.
 *
 */

public class DeleteProject {
    public DeleteProject() 
    {
        // Currentprojectpath holds the path of the project's .fls file, as stored by LoadProject.
        String currentProjektPath = ProgramProperties.getInstance().getProperty("Currentprojectpath");
        if (!currentProjektPath.equals("")) {
           
            // delete districts
            deleteDistricts();
            
            // Vom Pfad den letzten Eintrag entfernen
            String dePath = currentProjektPath.substring(0, currentProjektPath.lastIndexOf(ProgramProperties.getInstance().getFileSepperator()));
            // Cutting at the last separator drops the .fls file name, e.g. C:\p\Park\Park.fls
            // becomes C:\p\Park. Any double quotes are then stripped so File receives a plain
            // path.
            if(dePath.contains("\"")){
               dePath = dePath.replaceAll("\"", "");
            }
            // rekursives löschen aus dem DE Pfad
             deleteFolder(dePath);
             // The properties are cleared even if some files were left behind, because deleteTree
             // ignores failed deletions.
             ProgramProperties.getInstance().setProperty("Currentprojectpath", "");
             ProgramProperties.getInstance().setProperty("Currentprojectname", "");
             ProgramProperties.getInstance().setProperty("CurrentprojectDayVersion", "");       
        }
    }
   /**
    * Deletes each district's locations, its acoustics logger and the district itself inside one
    * transaction. The views and the DistrictList are cleared only after the commit succeeds,
    * because any exception jumps straight to the catch, which only logs it.
    */
   private void deleteDistricts() {
        PersistenceManager pm = null;
        try {
            pm = ProgramProperties.getInstance().getPersistenceManager();
            Transaction tx = pm.currentTransaction();
            // Schritt1 : Starten der Transaction
            tx.begin();
            if (DistrictList.getInstance().size() > 0) 
            {
                Iterator iter = DistrictList.getInstance().iterator();
                while (iter.hasNext()) {
                    District dist = (District) iter.next();                   
                    pm.deletePersistent(dist.getLocations());
                    pm.deletePersistent(dist.getAcousticsLogger());
                    pm.deletePersistent(dist);
                }
            }            
            tx.commit();      
            // delete gui
            GuiDistrict.getInstance().clearPanel();       
            GuiSelectedDistrict.getInstance().clearPanel();
            GuiChart.getInstance().clearPanel();
            GuiValueList.getInstance().clearPanel();
            GuiDetail.getInstance().clearPanel();
            DistrictList.getInstance().clear();
            ProgramProperties.getInstance().getPersistenceManager().close();            
        } catch (Exception e) 
        {
            if (ProgramProperties.getInstance().getLogger() != null) {
                        ProgramProperties.getInstance().getLogger().log(Level.ALL, "DeleteProject deleteDistricts Methode", e);
                    }
        } finally {
            // On the failure path an uncommitted transaction is rolled back and the manager is
            // closed. If the manager was already closed at the end of the try block, this is
            // skipped.
            if (pm != null && !pm.isClosed()) {
                if (pm.currentTransaction().isActive()) {
                    pm.currentTransaction().rollback();
                }
                pm.close();
            }
        }
    }    
    private void deleteFolder(String path) {
         File folder = new File(path);
        deleteTree(folder);
    }

    /**
     * Deletes depth first, removing a directory's children before the directory itself, because
     * File.delete fails on a non-empty directory. listFiles returns null for a plain file or on an
     * I/O error, which ends the loop at once, and every delete result is ignored.
     */
    private void deleteTree(File curFolder) {
        File[] listOfFiles = curFolder.listFiles();
        for (int i = 0; listOfFiles != null && i < listOfFiles.length; i++) {
            if (listOfFiles[i].isDirectory()) {
                deleteTree(listOfFiles[i]);
            }
            listOfFiles[i].delete();
        }
        curFolder.delete();
    }
}
