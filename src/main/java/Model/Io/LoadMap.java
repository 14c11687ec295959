/*
 * Opens a project file chosen by the user and sets up the main panel's map view from it, all
 * inside the constructor. The file is read as Java properties, and its project path, name, day
 * version and GPS file are copied into ProgramProperties as the current project. The picture's
 * extension picks the path: for an SVG, every Location of the project is queried through JDO and
 * turned into MapPoints for an SVG canvas. For a JPG, the user first picks one District, and only
 * that district's Locations, picture and GPS file go to a JPG canvas.
 */
package Model.Io;

import Model.District;
import Model.Language.LocationTransform;
import Model.Language.StringHolder;
import Model.Location;
import Model.Properties.ProgramProperties;

import View.GuiCreateProject.ExtensionFileFilter;
import View.JPGDistricts;
import View.MainPanel;

import java.awt.Dialog;
import java.awt.Frame;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;

import javax.jdo.PersistenceManager;
import javax.jdo.Query;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * This class loads a project from a .fls file
 */
public class LoadMap {

    // Speichert die Locations
    private Vector locationList;

    /**
     * File name of the map picture, relative to projectPath; its extension decides between the SVG
     * and JPG branches, and in the JPG branch it is replaced by the chosen district's picture.
     */
    private String projectPic;

    private String projectPath;

    private String projectName;

    private String projectDayversion;

    private String projectGPSPath;

    /**
     * Folder the file chooser opened last, kept in ProgramProperties under LastOpeningPath so the
     * next load starts there.
     */
    private String openingPath;

    //Filechooser zum auswäheln der Datei
    private JFileChooser fc;

    //Auszulesender Kartenpunkt
    private MapPoints mapPoint;

    //Liste der Kartenpunkte
    private Vector mapList;

    //Locationobjekt zur Bearbeitung in der Schleife
    private Location loc;

    /**
     * Constructor
     * @param panel In the constructor the loading has already been done
     */
    public LoadMap(MainPanel panel) {

        //Property Objekt erzeugen
        Properties prop = new Properties();
        
        // Falls back to an empty string when no earlier folder is stored.
        this.openingPath = ProgramProperties.getInstance().getProperty("LastOpeningPath", "");       
        
        if(openingPath.trim() != ""){
            fc = new JFileChooser(openingPath.trim());            
        }
        else{
            // Without a stored folder the chooser starts in the program's working directory.
            fc= new JFileChooser(ProgramProperties.getInstance().getWorkingDirectory());                 
        }

        //Filter für Datei anlegn
        fc.setAcceptAllFileFilterUsed(false);
        // Only .fls project files can be chosen, because the accept-all filter is turned off
        // above.
        ExtensionFileFilter filter = new ExtensionFileFilter("fls", "Project File");

        //Hinzufügen des Filters zum FileChooser
        fc.addChoosableFileFilter(filter);

        // Bare panel used only as the parent component of the open dialog.
        JPanel test = new JPanel();

        try {
            //Wenn File für soeffnen ausgewählt wurde
            if (fc.showOpenDialog(test) == JFileChooser.APPROVE_OPTION) {

                panel.lockGui();

                if(fc.getCurrentDirectory().getAbsolutePath().trim() != ""){
                    openingPath = fc.getCurrentDirectory().getAbsolutePath();
                    // Remembers the folder of the chosen file for the next load.
                    ProgramProperties.getInstance().setProperty("LastOpeningPath", openingPath);                    
                }               
                
                //Hole Eigenschaften

                FileInputStream propIn = new FileInputStream(fc.getSelectedFile().getPath());
                try {
                    // The project file is a plain properties file; the stream is closed in finally
                    // even when loading fails, and the failure then reaches the IOException
                    // handler below.
                    prop.load(propIn);
                } finally {
                    propIn.close();
                }
                // These keys are read without defaults, so a missing key leaves the matching field
                // null.
                projectPath = prop.getProperty("Pojectpath");
                projectPic = prop.getProperty("PojectPic");
                projectName = prop.getProperty("ProjectName");
                projectGPSPath = prop.getProperty("ProjectGpsFile");

                // Wenn Tageversion nicht vorhanden ist
                if (prop.containsKey("ProjectDayVersion") &&
                    prop.size() > 0) {
                    projectDayversion = prop.getProperty("ProjectDayVersion");
                } else {
                    // Files without ProjectDayVersion get FOURTEEN_DAY_VERSION, and the same file
                    // is rewritten with all loaded properties plus that key, under a header line
                    // naming the project, so the next load finds it.
                    projectDayversion = "FOURTEEN_DAY_VERSION";
                    prop.setProperty("ProjectDayVersion",
                                     "FOURTEEN_DAY_VERSION");
                    FileOutputStream propOut = new FileOutputStream(fc.getSelectedFile().getPath());
                    try {
                        prop.store(propOut,
                                   "-- " + projectName + " Project properies --");
                    } finally {
                        propOut.close();
                    }

                }

                //Aktuelle Projektdaten setzen
                ProgramProperties.getInstance().setProperty("Currentprojectpath",
                                                            projectPath +
                                                            ProgramProperties.getInstance().
                                                            getFileSepperator() +
                                                            projectName + ".fls");
                // With Currentprojectpath built above from projectPath, the file separator and
                // projectName plus .fls (for example folder proj and name Water give
                // proj/Water.fls on a slash system), these keys mark the loaded project as
                // current.
                ProgramProperties.getInstance().setProperty("Currentprojectname",
                                                            projectName);
                ProgramProperties.getInstance().setProperty(
                        "CurrentprojectDayVersion", projectDayversion);

                // A missing ProjectGpsFile is stored as an empty string, both in ProgramProperties
                // and locally, so the canvas receives an empty path rather than null.
                if (projectGPSPath == null) {
                    ProgramProperties.getInstance().setProperty(
                            "CurrentProjectGpsFile", "");
                    projectGPSPath = "";
                } else {
                    ProgramProperties.getInstance().setProperty(
                            "CurrentProjectGpsFile", projectGPSPath);
                }

                //Filetyp herausfinden
                int punktposition = projectPic.lastIndexOf(".");
                // Takes the text after the last dot, so map.svg gives svg; a name with no dot
                // gives -1 from lastIndexOf, and then the whole name is used.
                String fileType = projectPic.substring(punktposition + 1,
                        projectPic.length());

                // Wenn es eine SVG-Datei ist
                if (fileType.equalsIgnoreCase("svg") && !projectPic.contains("none")) {
                    //Löscht den vorhanden Kartenpunkte Inhalt
                    mapList = new Vector();

                    //JDO Objekt und Query werden erstellt
                    PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
                    // Selects every Location whose district belongs to this project, with the
                    // project name bound to the declared parameter pName.
                    Query q = pm.newQuery(Location.class,
                                          "district.projectName == pName");
                    q.declareParameters("String pName");
                    Collection c = (Collection) q.execute(projectName);

                    Iterator iter = c.iterator();
                    while (iter.hasNext()) {

                        mapPoint = new MapPoints();
                        // A fresh MapPoints is made for every Location, so a point without
                        // position or logger keeps the constructor defaults of (-99, -99), serial
                        // -99 and colour blue.
                        loc = (Location)iter.next();
                        mapPoint.setSLocationName(loc.getName());

                        //Wenn Location einen Kartenpunkt gesetzt hat
                        if (loc.hasPosition()) {
                            mapPoint.setpMapLocation(loc.getPosition());
                            // The SVG path stores the leak colour as a string, while the JPG path
                            // below stores a Color object instead.
                            mapPoint.setSLeakStateColor(loc.getColorString());
                        }

                        //Falls eine Location ein Akustikloggerobjekt besitzt
                        if (loc.hasAcousticLogger()) {
                            mapPoint.setILoggerSerialNumber(loc.
                                    getAcousticLogger().getSerialNumber());
                        }

                        //Kartenpunkt in Liste speichern
                        mapList.addElement(mapPoint);
                    }

                    // Releases the query result and the persistence manager once every point has
                    // been copied into mapList.
                    q.close(c);
                    pm.close();

                    //SVG Canvas Komponente wird erstellt
                    if (panel != null) {
                        // The SVG branch sets version 1 and passes the full picture path, the GPS
                        // file and all project points; the display settings come straight from the
                        // project file and are null when their keys are absent.
                        panel.setVersion(1);
                        panel.setSliderPosition(prop.getProperty("SliderPosition"));
                        panel.setKreuzZentriert(prop.getProperty("KreuzZentriert"));
                        panel.setDarstellungRefPunkte(prop.getProperty("DarstellungAN"));
                        panel.setAnzeigemodus(prop.getProperty("Anzeigemodus"));
                        panel.addSvgCanvas(projectPath +
                                           ProgramProperties.getInstance().
                                           getFileSepperator() + projectPic,
                                           projectGPSPath, mapList);
                    }
                }

                // Wenn es eine JPG-Datei ist
                else if (fileType.equalsIgnoreCase("jpg")) {

                    // Collects every District of the project so the user can choose one of them.
                    Vector bl = new Vector();
                    String bezirksname = "";

                    //Aufbauen der verbindung zur Datenbank holen
                    PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();

                    //Query erzeugen
                    Query _Query = pm.newQuery(District.class,
                                               "projectName == pName");
                    _Query.declareParameters("String pName");
                    Collection c = (Collection) _Query.execute(projectName);

                    //Iterator über Collection
                    for (Iterator it = c.iterator(); it.hasNext(); ) {
                        Object obj = it.next();
                        //Vector Daten hinzufügen
                        bl.add(obj);
                    }
                    //Collection schliesen
                    _Query.close(c);

                    // Bezirksauswäahldialog
                    if (bl.size()>0){
                    // The owner's type selects the Dialog or Frame overload of the selection
                    // dialog; if the owner is neither, or the project has no districts,
                    // bezirksname stays empty.
                    if (panel.getOwner() instanceof JDialog){
                        bezirksname = JPGDistricts.showBezirksSelection(
                                (Dialog) panel.getOwner(), true, bl);}
                    else if (panel.getOwner() instanceof JFrame) {
                        bezirksname = JPGDistricts.showBezirksSelection(
                                (Frame) panel.getOwner(), true, bl);
                    }
                }

                //Liste von Bezirksobjekten
                mapList = new Vector();

                //JDO Objekt und Query werden erstellt

                Query q = pm.newQuery(Location.class,
                                      "district.projectName == pName & district.name == dName");
                // This second query reuses the same persistence manager and filters by both
                // project and chosen district, bound in that order to pName and dName.
                q.declareParameters("String pName, String dName");
                Collection c2 = (Collection) q.execute(projectName, bezirksname);

                Iterator iter = c2.iterator();
                //Ermittelte Kartenpunkte werden in der Liste gespeichert

                while (iter.hasNext()) {

                    mapPoint = new MapPoints();
                    loc = (Location)iter.next();
                    mapPoint.setSLocationName(loc.getName());

                    //Wenn Location einen Kartenpunkt gesetzt hat
                    if (loc.hasPosition()) {
                        mapPoint.setpMapLocation(loc.getPosition());

                        //Aufrufen der Funktion zum ermitteln der Farbe(Gemäß Leckstatus)
                        mapPoint.setleakColor(loc.getColor());

                    }

                    //Falls eine Location ein Akustikloggerobjekt besitzt
                    if (loc.hasAcousticLogger()) {
                        mapPoint.setILoggerSerialNumber(loc.getAcousticLogger().
                                getSerialNumber());
                    }

                    //Kartenpunkt in Liste speichern
                    mapList.addElement(mapPoint);
                }

                // The canvas is only built below when a district was chosen and it has at least
                // one Location; otherwise an error dialog appears.
                q.close(c2);
                pm.close();

                //Wenn gültige Daten voliegen

                if (!bezirksname.equals("") && mapList.size() != 0) {

                    //GPS Datei wird auf selbne Weise ermittelt
                    projectGPSPath = prop.getProperty("ProjectGpsFile" + bezirksname);
                    // The GPS file, picture folder and picture name come from keys that embed the
                    // district name, so district Nord reads ProjectGpsFileNord, DistrictNordPath
                    // and DistrictNordPic; an absent or empty GPS entry becomes an empty string.
                    if (projectGPSPath == null || projectGPSPath.equals("")) {
                        ProgramProperties.getInstance().setProperty(
                                "CurrentProjectGpsFile", "");
                        projectGPSPath = "";
                    } else {
                        ProgramProperties.getInstance().setProperty(
                                "CurrentProjectGpsFile", projectGPSPath);
                    }

                    //Pfad zur jpg Datei wird ermittelt
                    projectPath = prop.getProperty("District" + bezirksname +
                                                   "Path");
                    projectPic = prop.getProperty("District" + bezirksname +
                                                  "Pic");

                    if (panel != null) {
                        // The JPG branch sets version 0 and also hands the district name to the
                        // canvas along with the district's points.
                        panel.setVersion(0);
                        panel.setSliderPosition(prop.
                                getProperty("SliderPosition"));
                        panel.setKreuzZentriert(prop.
                                                getProperty("KreuzZentriert"));
                        panel.setDarstellungRefPunkte(prop.getProperty(
                                "DarstellungAN"));
                        panel.setAnzeigemodus(prop.getProperty("Anzeigemodus"));
                        //Jpg canvas Komponente wird erstellt
                        panel.addJpgCanvas(projectPath +
                                           ProgramProperties.getInstance().
                                           getFileSepperator() + projectPic,
                                           projectGPSPath, mapList,
                                           bezirksname);
                    }

                } else {
                    //Meldung, dass keine Karte vorhanden ist
                    JOptionPane.showMessageDialog(
                            null,
                            "Das Programm hat keinen Bezirk gefunden oder der ausgewählt Bezirk besitzt keine Karte.",

                            "Info", JOptionPane.
                            ERROR_MESSAGE);
                }

            } else {
                //Sprachtexte holen
                String mapErr1 = LocationTransform.getInstance().getLangValue(
                        "GpsModulExceptionsHeader", "Achtung !");
                // Reached when the picture is neither a JPG nor an SVG whose name lacks none; both
                // texts come from the language table with German fallbacks.
                String mapErr2 = LocationTransform.getInstance().getLangValue(
                        "GpsModulExceptionNoMape",
                        "Das ausgewählte Projekt enthält keine Karte, die genutzt werden kann.");

                //Meldung, dass keine Karte vorhanden ist
                JOptionPane.showMessageDialog(null, mapErr2, mapErr1,
                                              JOptionPane.ERROR_MESSAGE);
            }
            }
        } catch (IOException ioex) {

                        // Messages holen
            if(panel != null)
            panel.lockGui();
            // Each StringHolder is registered with LocationTransform under a message key and then
            // updated, and its text is used for the dialog below.
            StringHolder errMsg1 = new StringHolder("MessageText");
            LocationTransform.getInstance().addItem(errMsg1,
                                                    "LoadProjectFileFailMessage");
            LocationTransform.getInstance().updateLastObject();

            StringHolder errMsg2 = new StringHolder("FrameText");
            LocationTransform.getInstance().addItem(errMsg2,
                                                    "LoadProjectFileFailFrameText");
            LocationTransform.getInstance().updateLastObject();

            // Meldungstext zusammenstellen (nur die erste Zeile der Fehlermeldung)
            String ioMessage = String.valueOf(ioex.getMessage());
            // Only the first line of the exception message is shown, so a message of x followed by
            // a newline and more text shows just x; String.valueOf turns a null message into the
            // text null.
            int lineEnd = ioMessage.indexOf("\n");
            String errMessage = errMsg1.getText() + "\n\n" +
                                (lineEnd > -1 ? ioMessage.substring(0, lineEnd) : ioMessage)
                                +
                                "\n\n";
            
            //Meldung Ausgeben
            JOptionPane.showMessageDialog(null, errMessage,
                                          errMsg2.getText(),
                                          JOptionPane.ERROR_MESSAGE);
            
            // Logging happens only when a logger has been configured.
            if (ProgramProperties.getInstance().getLogger() != null) {
                ProgramProperties.getInstance().getLogger().log(Level.ALL, "LoadMap LoadMap Methode",ioex);
            }

        }
    }
}
