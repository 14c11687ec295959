package View.GuiMoveMeasurement;

import Model.AcousticLogger;
import Model.District;
import Model.Events.SelectedDistrict.CalculateLocationStateEvent;
import Model.Events.SelectedDistrict.LocationEventMulticaster;
import Model.Location;
import Model.MeasuredValue;
import Model.Project.CalculateLocationState;
import Model.Properties.ProgramProperties;

import View.GuiSelectedDistrict;

import java.awt.Color;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;

import javax.jdo.JDOHelper;
import javax.jdo.PersistenceManager;
import javax.jdo.Transaction;

import kodo.query.KodoQuery;

/**
 * Die Klasse repräsentiert den Papierkob. Sie beinhaltet
 * Operationen mit denen es möglich ist Messdaten in den Papierkorb zu verschieben
 * oder zu löschen.
 */

public class Trash {

    // Singleton Variabeln dieser Klasse
    private static Trash instance = null;
  	/**
  	 * Fixed names that mark the trash project and district. clearTrash and
  	 * moveMeasureValuesInTrash both look up the district by this pair.
  	 */
  	private final String trashProject = "TrashProjectXp3d0Gdt";
  	private final String trashDistrict = "TrashDistrictXp3d0Gdt";

    /**
     * Constructor
     */
  	private Trash(){
    }

    /**
   * Consturcter für den Singleton
   * @return Trash
   */
  public static synchronized Trash getInstance() {
    if(instance == null){
      instance = new Trash();
    }
    return instance;
  }

  public String getTrashProject() {
    return trashProject;
  }

  public String getTrashDistrict() {
    return trashDistrict;
  }

  /**
   * Methode löscht alle Messwert die sich in dem Papierkorb-Distrikt befinden,
   * den Distrikt selbst und setzt die Enstprechenden Links neu.
   */
  public void clearTrash() {

      District district = null;
      Collection coll = null;
      HashMap loggers = new HashMap();

      try {
          // PersistenceManager anfordern
          PersistenceManager pmm = ProgramProperties.getInstance().getPersistenceManager();

          // Papierkorb-Bezirk suchen
          KodoQuery query = (KodoQuery)pmm.newQuery(District.class, "name == :pr && projectName == :tr");
          // Parameters bind by position: name gets the trash district name and projectName gets
          // the trash project name.
          coll = (Collection) query.execute(Trash.getInstance().getTrashDistrict(), Trash.getInstance().getTrashProject());
          // Iterieren ueber all Bezirke
          Iterator it = coll.iterator();
          // Only the last match is kept. If there is none, district stays null and nothing is
          // deleted.
          while (it.hasNext()) {
            district = (District) it.next();
          }
          query.close(coll);

          Vector values = null;

          if (district != null) {
              // Alle Messwerte aus dem Papierkorb-Bezirk holen
              query = (KodoQuery)pmm.newQuery(MeasuredValue.class, "district == :dis");
              coll = (Collection) query.execute(district);
              values = new Vector(coll);
              query.close(coll);

              AcousticLogger log = null;

              Transaction tx = pmm.currentTransaction();
              tx.begin();
              if (values != null && values.size() > 0) {

                  // Logger der Messwerte merken und Messwerte löschen
                  for (Iterator iter = values.iterator(); iter.hasNext(); ){
                      MeasuredValue mesVal = (MeasuredValue)iter.next();
                      AcousticLogger l = mesVal.getLogger();
                      // Loggers are collected by their toString value, so each one is handled once
                      // no matter how many of its values are deleted.
                      if (l != null) loggers.put(l.toString(), l);
                      pmm.deletePersistent(mesVal);
                      mesVal = null;
                  }

                  // Frei geben
                  values.clear();
                  values = null;
              }

              // Bezirk auf sauberer Null setzen
              log = null;
              // The district's logger map is emptied and deleted together with the district, in
              // the same transaction as the values.
              district.getAcousticsLogger().clear();
              pmm.deletePersistent(district.getAcousticsLogger());
              pmm.deletePersistent(district);
              pmm.refreshAll();
              tx.commit();

              // Link auf Logger
              tx.begin();
              // A second transaction marks the deleted district dirty and removes its name from
              // each collected logger's district map, so that no logger keeps a link to it.
              JDOHelper.makeDirty(district, "acousticsLogger");
              pmm.refreshAll();

              if (!loggers.isEmpty()) {
                  // Jetzt entferne alle loggern welche sich im Papierkorb befunden hatten
                  for (Iterator iter = loggers.values().iterator(); iter.hasNext(); ){
                       log = (AcousticLogger)iter.next();
                       pmm.refresh(log);
                       if (log.getDistricts() != null) {
                           log.getDistricts().remove(district.getName());
                           JDOHelper.makeDirty(log, "districtsMap");
                       } else {
                           JDOHelper.makeDirty(log, "districtsMap");
                       }
                       log = null;
                  }
              }

              tx.commit();
              district = null;
              loggers = null;
          }
      } catch (Exception ex) {
          Transaction tx = ProgramProperties.getInstance().getPersistenceManager().currentTransaction();
          if (tx.isActive()) tx.rollback();
          // Any failure ends the method. The stack trace and the log entry appear only when a
          // program logger is configured.
          if (ProgramProperties.getInstance().getLogger() != null) {
              ex.printStackTrace();
              ProgramProperties.getInstance().getLogger().log(Level.ALL, "Trash clearTrash Methode", ex);
          }
      }
  }
  
  /**
    * Verschiebt alle Messwerte der Bezirke eines Projekts, die vor einem
    * bestimmten Zeitpunkt liegen, in den Papierkorb-Bezirk.
    * @param projectName Name des Projekts von dem die Messdaten entfernt werden sollen (String)
    * @param date Zeitpunkt in der Vergangenheit bis zu dem die Daten entfernt werden sollen (Date)
    */
  public void moveMeasureValuesInTrash(String projectName, Date date) {

      // vvalue collects the values to move and move collects the project's districts. rloc and
      // rlog gather the locations and the location-less loggers whose links may need cleanup.
      Vector vvalue = new Vector();
      Vector move = new Vector();
      Location loc = null;
      AcousticLogger log = null;
      HashMap rloc = new HashMap();
      HashMap rlog = new HashMap();

      // PersistenceManager anfordern
      PersistenceManager pmm = ProgramProperties.getInstance().getPersistenceManager();

      // Suche den Papierkorb-Bezirk
      District tempDistrict = null;
      KodoQuery query = (KodoQuery)pmm.newQuery(District.class, "projectName == :projname && name == :disname");
      Collection coll = (Collection) query.execute(Trash.getInstance().getTrashProject(), Trash.getInstance().getTrashDistrict());

      // Keeps the last matching district. When none is found, a new trash district is created in
      // its own transaction.
      Iterator it = coll.iterator();
      while (it.hasNext()) tempDistrict = (District) it.next();
      query.close(coll);

      // Anlegen des Papierkorb Bezirks wenn nicht vorhanden
      if (tempDistrict == null) {
          pmm.currentTransaction().begin();
          tempDistrict = new District(Trash.getInstance().getTrashProject(), Trash.getInstance().getTrashDistrict(), null, Color.black);
          pmm.makePersistent(tempDistrict);
          pmm.currentTransaction().commit();
      }

      // Alle Bezirke des Projekts holen
      query = (KodoQuery)pmm.newQuery(District.class, "projectName == :projname");
      coll = (Collection) query.execute(projectName);

      it = coll.iterator();

       while (it.hasNext()) {
          District d = (District) it.next();
          move.add(d);

          // Wähle alle Messwertte aus dem Bezirk und
          // dem Teilbereich aus
          KodoQuery valueQuery = (KodoQuery)pmm.newQuery(MeasuredValue.class, "district == :tdis && selectionDay < :tloc");
          // Only values whose selectionDay is strictly before date are moved.
          Collection c = (Collection) valueQuery.execute(d, date);
          vvalue.addAll(c);
          valueQuery.close(c);
      }
      query.close(coll);
      coll = null;

      // Starte die Transaktion
      pmm.currentTransaction().begin();

      // Iterieren ueber all Messwerte
      it = vvalue.iterator();
      while (it.hasNext()) {
          MeasuredValue mvalue = (MeasuredValue) it.next();
          // Hole mir den Standort des Messwerts
          loc = mvalue.getLocation();
          // Keyed by location name and district name, so each location is checked once. Values
          // without a location record their logger by serial number instead.
          if (loc != null) rloc.put(loc.getName() + ":" + loc.getDistrict().getName(), loc);
          else {
              // Ohne Messstelle wird der Logger des Messwerts gemerkt
              log = mvalue.getLogger();
              if (log != null) rlog.put(new Integer(log.getSerialNumber()), log);
          }

          // Überschreibe die zuordnung zu der Messstelle
          mvalue.setLocation(null);
          // Weissen den neuen Bezirk zu
          mvalue.setDistrict(tempDistrict);
      }

      // Schliesen der Transaktion
      pmm.currentTransaction().commit();

      // Ändere die Links der geänderten Messwerte
      Transaction tx = pmm.currentTransaction();
      // After the move is committed, location and district are marked dirty for every moved value
      // in a second transaction.
      tx.begin();
      it = vvalue.iterator();
      while (it.hasNext()) {
          MeasuredValue mvalue = (MeasuredValue) it.next();
          // Link auf Standort
          JDOHelper.makeDirty(mvalue,  "location");
          pmm.refreshAll();
          // Link auf Bezirk
          JDOHelper.makeDirty(mvalue,  "district");
          pmm.refreshAll();
      }
      tx.commit();
      // Enferne alle Standorte aus dem Bezirk die nicht mehr Messwerte je
      // nach Version und Zeitraum besitzen
      if (!rloc.isEmpty()) {
        it = rloc.values().iterator();
        while (it.hasNext()) {
            loc = (Location)it.next();
            if (loc != null && loc.hasAcousticLogger()) {
                // Prüfe ob sich weitere Messwerte des Loggers an der Messstelle befinden
                boolean markforremove = false;

                // This runs after the move was committed, so the moved values no longer match. An
                // empty result means the logger has no values left at this location.
                query = (KodoQuery)pmm.newQuery(MeasuredValue.class, "log == :tlog && district == :tdis && location == :tloc");
                Collection coll2 = (Collection) query.execute(loc.getAcousticLogger(), loc.getDistrict(), loc);
                markforremove = coll2.isEmpty();
                query.close(coll2);
                coll2 = null;

                if (markforremove) {
                    // Private Variable
                    AcousticLogger acousticLogger = loc.getAcousticLogger();

                    // Direkt bei der Bezirkbeschreibung entfernen
                    pmm.currentTransaction().begin();
                    // Removes the logger from the district's map by serial number and from the
                    // location, and resets the location colour to blue.
                    loc.getDistrict().getAcousticsLogger().remove(new Integer(acousticLogger.getSerialNumber()));
                    loc.deleteAcousticLogger();
                    loc.setColor(Color.BLUE);
                    pmm.currentTransaction().commit();

                    pmm.currentTransaction().begin();
                    //  Entfernt den Link auf die Farbe unbedingt notwendig
                    JDOHelper.makeDirty(loc, "color");
                    pmm.refreshAll();

                    loc.getDistrict().getAcousticsLogger().values();
                    JDOHelper.makeDirty(loc, "acousticLogger");
                    pmm.refreshAll(loc.getDistrict().getAcousticsLogger().values());
                    JDOHelper.makeDirty(loc.getDistrict(), "acousticsLogger");
                    pmm.refreshAll();

                    loc.getDistrict().getLocations().values();
                    JDOHelper.makeDirty(loc.getDistrict(), "location");
                    pmm.refreshAll(loc.getDistrict().getLocations().values());

                    JDOHelper.makeDirty(acousticLogger, "districtsMap");
                    pmm.refreshAll();
                    pmm.currentTransaction().commit();

                    // Messstelle ändert ihre Farbe daher diesen Ereigniss feuern
                    LocationEventMulticaster.getInstance().calculateLocationState(new CalculateLocationStateEvent(this, 65978, loc));
                    GuiSelectedDistrict.getInstance().repaintTree();
                } else {
                  // Values remain here, so only the colour is recalculated and the colour link
                  // refreshed.
                  calculateLeakState(loc.getAcousticLogger(), loc.getDistrict());
                  pmm.currentTransaction().begin();
                  JDOHelper.makeDirty(loc, "color");
                  pmm.refreshAll();
                  pmm.currentTransaction().commit();
                }
            }
        }
      }

      // Location-less loggers are checked against every district of the project, because their
      // values carry no location that would tell which district they belong to.
      if (!rlog.isEmpty()) {
          if (!move.isEmpty()) {
              it = move.iterator();
              while (it.hasNext()) {

                Iterator itl = rlog.values().iterator();
                District d = (District)it.next();
                d.getAcousticsLogger().values();
                while (itl.hasNext()) {
                    log = (AcousticLogger)itl.next();

                    // Prüfe ob der Logger dem Bezirk zugeordnet ist
                    if (d != null && d.getAcousticsLogger().containsValue(log)) {

                        // Überprüfe weitere Messwerte
                        boolean markforremove = false;
                        query = (KodoQuery)pmm.newQuery(MeasuredValue.class, "log == :tlog && district == :tdis && location == :tloc");
                        // Passing null for location matches only values that have no location.
                        Collection coll2 = (Collection) query.execute(log, d, null);
                        markforremove = coll2.isEmpty();
                        query.close(coll2);
                        coll2 = null;

                       if (markforremove) {
                            // Private Variable
                            AcousticLogger acousticLogger = log;

                            // Direkt bei der Bezirkbeschreibung entfernen
                            pmm.currentTransaction().begin();
                            d.getAcousticsLogger().remove(new Integer(acousticLogger.getSerialNumber()));
                            // The logger's district map is keyed by district name, so the entry is
                            // removed by name after confirming that the district is in it.
                            if (acousticLogger.getDistricts().containsValue(d))
                                acousticLogger.getDistricts().remove(d.getName());
                            pmm.currentTransaction().commit();
                            // Frei geben
                            acousticLogger = null;

                            pmm.currentTransaction().begin();
                            JDOHelper.makeDirty(d, "acousticsLogger");
                            pmm.refreshAll();
                            JDOHelper.makeDirty(log, "districtsMap");
                            pmm.refreshAll();
                            pmm.currentTransaction().commit();

                            GuiSelectedDistrict.getInstance().repaintTree();
                       }
                    }
                }
              }
          }
      }

      // The view is refreshed once at the end, even when nothing was moved.
      GuiSelectedDistrict.getInstance().updateUI();
      vvalue.clear();
      vvalue = null;
      rloc.clear();
      rloc = null;
      rlog.clear();
      rlog = null;
      move.clear();
      move = null;
  }

  /**
  * Berechnet für die Messstelle des Loggers im Bezirk den Zustand neu.
  * Wird die alte Farbe geändert dann wird der Ereigniss Ttrger um reagieren auf
  * die Farbe in der GuiSelectedDistrictPanels zu senden.
  * @param log Logger (AcousticLogger)
  * @param district Bezirk (District)
  * @return Location Messstelle (Location)
  */
  private Location calculateLeakState(AcousticLogger log, District district) {

    if (log.hasLocation(district)) {

      // Wert einlassen der vorerversion der Farbe
      ProgramProperties.getInstance().getPersistenceManager().currentTransaction().begin();
      Color oldColor = log.getLocation(district).getColor();
      Color newColor = null;

      log.getLocation(district).setColor(
               new CalculateLocationState().calculateState(log.getLocation(district),
                                                          log.getLocation(district).getBaseLevel(),
                                                          log.getLocation(district).getDistrict().getEvaluationCorrection(),
                                                          log.getDayVersion()));

      // Setze die neue Farbe
      newColor = log.getLocation(district).getColor();
      ProgramProperties.getInstance().getPersistenceManager().currentTransaction().commit();

      if (!oldColor.equals(newColor)) {
        // Jetzt reagiere auf den Farbwechsel
        if (log.getLocation(district).hasPosition()) {
          LocationEventMulticaster.getInstance().calculateLocationState(new CalculateLocationStateEvent(this, 65978, log.getLocation(district)));
          return log.getLocation(district);
        } else return log.getLocation(district);
      }
    }
    return null;
  }
}
