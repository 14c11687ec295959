package Model.Io;

import Model.Properties.ProgramProperties;

import View.MainPanel;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;

/**
 * Klasse zum Speichern der permanenten Einstellungen des Programms.
 * Speicherung aller zum Einlesen benötigten Dateien.
 */
public class SaveMap {
    //Cache für aktuellen Pfad der zuletzt geöffneten Karte.
    private String currendPath;
    //Projektpfad aus den Projekt Properties.
    private String projectPath;
    //Liefert aktuellen Projektnamen
    private String projectName;
    //Cache für Speicherung von GPS Referenzpunkten.
    private String projectGPSPath;
    //Speicherung aller Projekt Properties.
    private Properties projectDefaults;
    //Referenz Main Panel
    private MainPanel mainPanel;

	
	/**
     * Stellt eine neue Properties Instanz bereit und lädt die Projekt Properties
     * der aktuell geöffneten Karte, falls deren Pfad gesetzt ist.
     *
     */
    public SaveMap(MainPanel mainPanel){
        // A null panel skips loading here and makes storeValues and saveCompletMap return without
        // writing.
        this.mainPanel = mainPanel;

        projectDefaults  = new Properties();

        //  Prüfe zuerst, ob aktuelle Project Datei gesetzt ist
        if (ProgramProperties.getInstance().containsKey("Currentprojectpath") &&
                mainPanel != null ) {
            currendPath = ProgramProperties.getInstance().getProperty("Currentprojectpath");
            // An empty path counts as no open project. If loading fails, projectPath and
            // projectName stay null, so saveCompletMap later writes nothing.
            if ( ! currendPath.equals("") ){
                try (FileInputStream in = new FileInputStream(currendPath)) {
                    projectDefaults.load(in);
                    // The key name is read exactly as written here. projectPath is set only here,
                    // after a successful load from currendPath, so a non-empty projectPath means
                    // currendPath names a readable file.
                    projectPath = projectDefaults.getProperty("Pojectpath");
                    projectName = projectDefaults.getProperty("ProjectName");

                }catch(IOException io){

                    if (	ProgramProperties.getInstance().getLogger() != null ) {
                        ProgramProperties.getInstance().getLogger().log( Level.ALL ,"SaveMap SaveMap Methode" , io  );
                    }
                }
            }

        }
    } // Construktor Ende


    /*
    Speichert die Liste aller GPS Punkte in einer Datei.
    */


    public void saveCompletMap() throws IOException{

        // Without a project path or panel, nothing is written and no error is raised. When it
        // passes, currendPath is known to be set, because projectPath is only filled after loading
        // from it.
        if ( projectPath != null && !projectPath.equals("") && this.mainPanel != null ) {
	        // Bei Version 0 wird der Distriktname in Dateiname und Schlüssel aufgenommen
	        if (this.mainPanel.getVersion() == 0) {
	        	// Version 0 puts the district name into the file name and the key. Example:
	        	// projectPath "/p", separator "/", projectName "A", district "D" give
	        	// "/p/AGps-PointsD.agp" under key "ProjectGpsFileD", so there is one file per
	        	// district.
	        	projectGPSPath = projectPath+ ProgramProperties.getInstance().getFileSepperator()+projectName+"Gps-Points"+ mainPanel.getJpgDistrictName()+".agp";
	            projectDefaults.setProperty("ProjectGpsFile"+ mainPanel.getJpgDistrictName() , projectGPSPath);
	        }else{
	            projectGPSPath = projectPath + ProgramProperties.getInstance().getFileSepperator() + projectName + "Gps-Points"+".agp";
	        	projectDefaults.setProperty("ProjectGpsFile" , projectGPSPath);
	        }

	        // The point file is written first, then the program-wide and project entries that
	        // refer to it. An IOException from store propagates to the caller.
	        if ( !mainPanel.isPunkteListeEmpty() ){       
	            mainPanel.saveGpsPointList( projectGPSPath );
	            ProgramProperties.getInstance().setProperty("CurrentProjectGpsFile" , projectGPSPath);
	            ProgramProperties.getInstance().saveProperties();
	            try (FileOutputStream out = new FileOutputStream(currendPath)) { projectDefaults.store(out, "-- AZA 100 Programm --"); }

	        }else{
	            // With no points, the entries are set to an empty string rather than removed, so
	            // the keys stay present but name no file. For version 0 this overwrites the path
	            // set just above.
	            ProgramProperties.getInstance().setProperty("CurrentProjectGpsFile" , "");
	            ProgramProperties.getInstance().saveProperties();
	            if (mainPanel.getVersion() == 0) {
	                projectDefaults.setProperty("ProjectGpsFile"+ mainPanel.getJpgDistrictName() , "");
	                try (FileOutputStream out = new FileOutputStream(currendPath)) { projectDefaults.store(out, "-- AZA 100 Programm --"); }
	            }else{
	                projectDefaults.setProperty("ProjectGpsFile" , "");
	                try (FileOutputStream out = new FileOutputStream(currendPath)) { projectDefaults.store(out, "-- AZA 100 Programm --"); }
	            }
	        }
        }
    }




    /*
        Versuche alles zu speichern.
     */
    public void storeValues()
    {
        // The project path is read again on each call, so the file written is whichever project is
        // current at this moment. A missing key or null panel returns without writing.
        if (! ProgramProperties.getInstance().containsKey("Currentprojectpath") ||
                mainPanel == null ) {
            return;
        }
            currendPath = ProgramProperties.getInstance().getProperty("Currentprojectpath");
            if (  !currendPath.equals("")  ){
                try (FileOutputStream out = new FileOutputStream(currendPath)) {
                    projectDefaults.store(out, "-- AZA 100 Programm --");
                } catch (IOException e) {
                    if (ProgramProperties.getInstance().getLogger() != null) {
                        ProgramProperties.getInstance().getLogger().log(Level.ALL, "SaveMap storeValues Methode", e);
                    }

                }
            }
        }




    /*
        Speichert den Zustand der Darstellung von Referenzpunkten in den Properties.
    */
    public void saveAnzeigeRefPunkte(){
         // This requires a non-null mainPanel, because the null check in storeValues runs only
         // after this access. Booleans are stored as the strings "true" and "false".
         if (mainPanel.isDarstellungAn())
            projectDefaults.setProperty("DarstellungAN", "true");
        else
            projectDefaults.setProperty("DarstellungAN", "false");

        storeValues();
    }

    /*
        Speichert den aktuellen Wert des Sliders (Transparenz)
   */
    public void saveEinstellungSlider(){
        projectDefaults.setProperty("SliderPosition", mainPanel.getSliderPosition());
        storeValues();
    }

    /**
     * Speichert den Zustand der Anzeige (getAnzeigemodus)
     */
    public void saveEinstellungAnzeige()
    {
        projectDefaults.setProperty("Anzeigemodus", mainPanel.getAnzeigemodus() );
        storeValues();
    }
    
    /**
     * Speichert den Zustand der Kreuz Zentrierung am Cursor
     */
    public void saveEinstellungKreuzZentrier()
    {
        if (mainPanel.iskreuzZentriert() )
            projectDefaults.setProperty("KreuzZentriert", "true");
        else
            projectDefaults.setProperty("KreuzZentriert", "false");
        
        storeValues();
    }
    
} // Klasse Ende
