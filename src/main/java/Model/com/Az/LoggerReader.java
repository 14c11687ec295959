package Model.com.Az;

import Model.AcousticLogger;
import Model.Language.LocationTransform;
import Model.Language.StringHolder;
import Model.MeasuredValue;
import Model.MeasuredValuesMap;
import Model.Properties.ProgramProperties;
import Model.com.SerialConnection;
import Model.com.SerialConnectionException;
import Model.com.SerialParametersAz;
import Model.com.TimeoutException;

import View.LoggerControl.GuiLoggerReader;
import View.Utilities.LoggerReadingResult;

import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Level;

import javax.jdo.JDOFatalException;
import javax.jdo.PersistenceManager;
import javax.jdo.Query;
import javax.jdo.Transaction;
import javax.swing.JOptionPane;

import kodo.query.KodoQuery;

/**
 * Reads the loggers on its own thread, merges them into the database through JDO and fills the
 * reading report of the GUI window.
 */
public class LoggerReader extends Thread implements LoggerInterface, Runnable {

    private LoggerReadingResult loggerResultArray;

    private Aza100Connection con;
    private AZALocal200Connection conLok200;
    /**
     * Vector, speichert alle Seriennummern welche Änderungen erfahren
     * haben und im Guilogreader angezeigt werden sollen.
     */
    private Vector changeReportVec = new Vector();

    /**
     * Tagesversion (1 oder 21 Tage).
     */
    private String dayVersion;
    
    private GuiLoggerReader frame;

    /**
     * Filled from getLoggerCount, with the logger index in [0] and the terminator index in [1].
     */
    int[] count = new int[2];

    int i = 0;

    /**
     * Konstruktor dem das Hauptfenster und die Tagesversion für den Reader 
     * übergeben werden.
     * 
     * @param gui Hauptfenster
     * @param tagesVersion	Tagesversion (1 oder 21 Tage)
     */
    public LoggerReader(GuiLoggerReader gui, String tagesVersion) {
        this.dayVersion = tagesVersion;
        SerialParametersAz params = new SerialParametersAz();
        // Exactly 115200 baud selects AZALocal200Connection, and any other rate selects
        // Aza100Connection. Exactly one of con and conLok200 is non-null, and getLogger,
        // getLoggerCount and getLoggerArrays all go through con.
        if (params.getBaudRate() == 115200) {
            this.con = null;
            this.conLok200 = new AZALocal200Connection(new SerialConnection(
                    params));
        } else {
            this.con = new Aza100Connection(
                    new SerialConnection(params), this.dayVersion);
            this.conLok200 = null;
        }
        this.frame = gui;
    }

    /*
     * (non-Javadoc)
     * 
     * @see Model.com.Az.LoggerInterface#getLogger(int[])
     */
    public AcousticLogger[] getLogger(int[] i) throws TimeoutException,
            SerialConnectionException, Aza100ConnectionException {
        con.setPointerToSerialnumber(i[0]);
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see Model.com.Az.LoggerInterface#getLoggerCount()
     */
    public int[] getLoggerCount() throws TimeoutException,
            SerialConnectionException, Aza100ConnectionException {
        return con.getLoggerCount();
    }

    /*
     * @see java.lang.Runnable#run()
     */
    public void run() {
        try {
            if (con != null) {
                count = this.getLoggerCount();
                // Übergabe der Anzahl der Logger an den Prozessbalken
                this.frame.setProzessBarMax(count[1]);
                this.loggerResultArray = this.getLoggerArrays(count);
            } else if (conLok200 != null) {
                // TODO 10 muss durch eine Konstante ersetzt werden.
                this.frame.setProzessBarMax(10);
                // For the local 200 device the result comes straight from getLastLogger, with no
                // count step.
                this.loggerResultArray = this.conLok200.getLastLogger();
            }
            // Set only when a logger got new values, or, when unmatched, brought a non-empty map.
            // It gates the report refresh below.
            boolean mindOneLoggerHasChanged = false;
            PersistenceManager pm = ProgramProperties.getInstance()
                    .getPersistenceManager();
            // Prüfung, ob das Ergebnisarray mindestens ein Element hat, also
            // mindestens ein Logger ausgwelesen wurde.
            if (this.loggerResultArray != null
                    && this.loggerResultArray.getAcousticLoggerArray().length > 0) {
                // Commits the updated or new logger records in its own transaction before the loop
                // below, whose queries then look them up to attach measured values.
                this.makeReadedLoggerPersistent(this.loggerResultArray
                        .getAcousticLoggerArray());
                Transaction tx = pm.currentTransaction();
                tx.begin();
                // The logger array and the measured values map array are read in parallel by
                // index, so the map array must be at least as long as the logger array.
                for (int i = 0; i < this.loggerResultArray
                        .getAcousticLoggerArray().length; i++) {
                    AcousticLogger logger = this.loggerResultArray
                            .getAcousticLoggerArray()[i];
                    MeasuredValuesMap mv = this.loggerResultArray
                            .getMeasuredValuesMapArray()[i];
                    if (logger != null) {
                        KodoQuery query = (KodoQuery) pm
                                .newQuery(AcousticLogger.class,
                                        "serialNumber == :ser1 && dayVersion == :dayver1");
                        // With a unique query, execute returns one object or null. More than one
                        // match makes JDO reject the query.
                        query.setUnique(true);
                        Object result = query.execute(
                                this.getLoggerSerialnumberForQuery(logger),
                                new Integer(logger.getDayVersion()));
                        // TODO: Möglichkeit entwickeln um seria nummern in
                        // bestimmte Tages versionen zu schreiben
                        boolean foundExistingLogger = false;
                        if (result != null) {
                            AcousticLogger exLogger = (AcousticLogger) result;
                            // Kennzeichen das bereits gesucht wurde und
                            // Änderungen geschehen,(wenn also ElementHinzugefügt
                            // wurde, dann wird angezeigt, daß der Logger mindestens
                            // ein Element geändert hat)
                            boolean selectionDayGesucht = false;
                            // Values are attached only when the stored logger's serial number and
                            // day version equal the read logger's. Otherwise a non-empty map only
                            // marks the serial as changed, and no values are stored.
                            if (exLogger.getSerialNumber() == logger
                                    .getSerialNumber()
                                    && exLogger.getDayVersion() == logger
                                            .getDayVersion()) {
                                if (mv != null) {
                                    Iterator it2 = mv.keySet().iterator();
                                    while (it2.hasNext()) {
                                        MeasuredValue val = mv.get(it2
                                                .next());
                                        // Skips values already stored for this logger, so
                                        // rereading a device does not duplicate them.
                                        if (!this.isValueInDatabase(val,
                                                exLogger)) {
                                            val.setLogger(exLogger);
                                            pm.makePersistent(val);
                                            // The flag keeps one serial entry per logger in the
                                            // change report, however many new values that logger
                                            // brings.
                                            if (selectionDayGesucht == false) {
                                                this.changeReportVec
                                                        .add(new Integer(
                                                                exLogger
                                                                        .getSerialNumber()));
                                                mindOneLoggerHasChanged = true;
                                                selectionDayGesucht = true;
                                            }
                                        }
                                    }
                                }
                                foundExistingLogger = true;
                            }
                            if (foundExistingLogger == false) {
                                // Array mit den seriennummern mit Änderung wird
                                // mit
                                // der AcousticLoggerSeriennummer belegt
                                if (mv != null && !mv.isEmpty()) {
                                    this.changeReportVec.add(new Integer(
                                            logger.getSerialNumber()));
                                    mindOneLoggerHasChanged = true;
                                }
                            }
                        }
                        // Releases the query result for every queried logger, whether found or
                        // not.
                        query.close(result);
                    }
                }
                tx.commit();
            }
            // Guireporter wird mit vorhandenen Loggern gefuellt
            if (mindOneLoggerHasChanged == true) {
                // The previous report is kept when no logger changed and is replaced only when at
                // least one did.
                this.frame.getReadingReport().clearReadedLogger();
                Enumeration enu = this.changeReportVec.elements();
                try {
                    String dayVersion = ProgramProperties.getInstance()
                            .getProperty("CurrentprojectDayVersion");
                    Query que = null;
                    pm.currentTransaction().begin();
                    while (enu.hasMoreElements()) {
                        Integer id = (Integer) enu.nextElement();
                        // Keys on the project's day version property, not on each logger's own day
                        // version. A missing property throws here, and the catch below skips the
                        // rest of the report.
                        if (dayVersion.equals("ONE_DAY_VERSION")) {
                            que = pm.newQuery(AcousticLogger.class,
                                    "serialNumber == " + (id.intValue() + 10000));
                        } else if (dayVersion.equals("TWENTYONE_DAY_VERSION")) {
                            que = pm.newQuery(AcousticLogger.class,
                                    "serialNumber == " + (id.intValue() + 40000));
                        } else {
                            que = pm.newQuery(AcousticLogger.class,
                                    "serialNumber == " + (id.intValue()));
                        }
                        Collection c = (Collection) que.execute();
                        if (c != null && !c.isEmpty()) {
                            Iterator erg = c.iterator();
                            // Only the first match per serial number is added to the report.
                            if (erg.hasNext()) {
                                AcousticLogger log = (AcousticLogger) erg.next();
                                this.frame.getReadingReport()
                                        .addReadedLogger(log);
                            }
                        }
                        que.close(c);
                    }
                    this.frame.getReadingReport().setReadingDate(new Date());
                    pm.currentTransaction().commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cleared even when the refresh above failed, so serial numbers never carry over
                // into the next run.
                this.changeReportVec.clear();
            }
            // Reloads the GUI from the database on every path that reaches this point, whether or
            // not anything changed.
            this.frame.getLoggerFromDb();

        } catch (Aza100ConnectionException e) {
            StringHolder text = new StringHolder("FrameText");
            LocationTransform.getInstance().addItem(text,
                    "LoggerReaderAza100AlertFrameText");
            LocationTransform.getInstance().updateLastObject();
            StringHolder headder = new StringHolder("Warning");
            LocationTransform.getInstance().addItem(headder,
                    "LoggerReaderAza100AlertWarning");
            LocationTransform.getInstance().updateLastObject();
            JOptionPane.showMessageDialog(null, headder.getText(), text
                    .getText(), JOptionPane.ERROR_MESSAGE);
            // The return still passes through finally, so the progress bar reset and stop run on
            // every exit.
            return;

        } catch (SerialConnectionException e) {
            StringHolder text = new StringHolder("FrameText");
            LocationTransform.getInstance().addItem(text,
                    "LoggerReaderSerialAlertFrameText");
            LocationTransform.getInstance().updateLastObject();
            StringHolder headder = new StringHolder("Warning");
            LocationTransform.getInstance().addItem(headder,
                    "LoggerReaderSerialAlertWarning");
            LocationTransform.getInstance().updateLastObject();
            JOptionPane.showMessageDialog(null, headder.getText(), text
                    .getText(), JOptionPane.ERROR_MESSAGE);
            return;
        } catch (TimeoutException e) {
            StringHolder text = new StringHolder("FrameText");
            LocationTransform.getInstance().addItem(text,
                    "LoggerReaderTimeoutAlertFrameText");
            LocationTransform.getInstance().updateLastObject();
            StringHolder headder = new StringHolder("Warning");
            LocationTransform.getInstance().addItem(headder,
                    "LoggerReaderTimeoutAlertWarning");
            LocationTransform.getInstance().updateLastObject();
            JOptionPane.showMessageDialog(null, headder.getText(), text
                    .getText(), JOptionPane.ERROR_MESSAGE);
            return;
        } catch (JDOFatalException dbException) {
            // Fatal database errors are only logged, and only when a logger is configured. No
            // dialog is shown.
            if (ProgramProperties.getInstance().getLogger() != null) {
                ProgramProperties.getInstance()
                        .getLogger()
                        .log(
                                Level.ALL,
                                "LoggerReader run Methode",
                                (Throwable) dbException);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Prozessbalken wieder auf 0 setzen sobald der
            // Ladevorgang
            // abgeschlossen oder im Fehlerfall beendet ist.
            this.frame.resetProzessBar(0);
            // Ends this thread from inside run, so the progress bar reset above must stay before
            // it.
            this.stop();
        }
    }

    /**
     * Liefert die Seriennummer, unter der der AcousticLogger in der Datenbank gesucht wird.
     * @param log AcousticLogger
     * @return	Bei der Tagesversion 1 wird zur Seriennummer 10000 
     * 		   dazu addiert, bei der Tagesversion 21 werden 40000 hinzugefügt.
     */
    private Integer getLoggerSerialnumberForQuery(AcousticLogger log) {
        // Serial 123 becomes 10123 for day version 1 and 40123 for day version 21. Any other
        // version keeps 123. The report lookup in run applies the same offsets, but takes them
        // from the project property.
        if (log.getDayVersion() == 1) {
            Integer loggerSerial = new Integer(log.getSerialNumber() + 10000);
            return loggerSerial;
        } else if (log.getDayVersion() == 21) {
            Integer loggerSerial = new Integer(log.getSerialNumber() + 40000);
            return loggerSerial;
        }
        return new Integer(log.getSerialNumber());
    }

    /**
     * MakeReadedLoggerPersistent
     * 
     * Speichert die Logger persistent ab. Falls der Logger schon in der db
     * ist, dann wird das entsprechende object geholt und aktualisiert
     * Ansolsten wird das object eingetragen.
     *  
     * @param loggers Array der auzuwertenen Logger
     *  
     */
    /*
     * Implementierungsplan
     * 
     * erstelle eine Query nach der es bereits den Logger in der Db gibt, wenn
     * ja, hole ihn und ergänze ihn um die ausgelesenen Daten. Ansonsten
     * trage ihn neu ein.
     *  
     */
    private void makeReadedLoggerPersistent(AcousticLogger[] loggers) {
        // A null or empty array opens no transaction and stores nothing.
        if (loggers != null && loggers.length > 0) {
            final PersistenceManager pm = ProgramProperties.getInstance()
                    .getPersistenceManager();
            Transaction tx = pm.currentTransaction();
            tx.begin();
            for (int i = 0; i < loggers.length; i++) {
                AcousticLogger logger = loggers[i];
                if (logger != null) {
                    KodoQuery query = (KodoQuery) pm.newQuery(
                            AcousticLogger.class,
                            "serialNumber == :ser1 && dayVersion == :dayver1");
                    query.setUnique(true);
                    AcousticLogger mylogger = (AcousticLogger) query.execute(
                            this.getLoggerSerialnumberForQuery(logger),
                            new Integer(logger.getDayVersion()));
                    // For a logger already stored, only the fields below are copied onto the
                    // stored object. The read object itself is not made persistent.
                    if (mylogger != null) {
                        // Kopiert die Werte des logger in das Objekt des
                        // DB-Loggers
                        mylogger.setBaseLevel(logger.getBaseLevel());
                        mylogger.setChecksum(logger.getChecksum());
                        mylogger.setCurrentHigh(logger.getCurrentHigh());
                        mylogger.setCurrentLow(logger.getCurrentLow());
                        mylogger.setDateTimeReciver(logger.getDateTimeReciver());
                        mylogger.setDaysSince2000(logger.getDaysSince2000());
                        mylogger.setStatusLeak(logger.getStatusLeak());
                        mylogger.setStatusReinforcement(logger
                                .getStatusReinforcement());
                        mylogger.setTimeLogger(logger.getTimeLogger());
                        mylogger.setValid(logger.isValid());
                        pm.makePersistent(mylogger);
                    } else {
                        // Das logger Objekt wird in die Ziel collection geschrieben
                        pm.makePersistent(logger);
                    }
                    query.close(mylogger);
                }
            }
            tx.commit();
        }
    }

    /**
     * Gibt einen Text für das uebergebene Datum zurueck.
     * Wird verwendet bei der Auswahl der Tage bei der entsprechenden Tabelle
     * die angezeigt wird.
     * 
     * @param selectionDay	Das gewünschte Datum
     * @return		Datum in einem normalem Textformat in deutscher Darstellung.
     */
    public String getSelectionMeasuredValueDayString(Date selectionDay) {
        String selectionDayString;
        DateFormat date = null;
        // Uses a fixed German locale, independent of the platform default, so the text is the same
        // on every machine.
        Locale locale = new Locale("de", "DE");
        date = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
        selectionDayString = date.format(selectionDay);
        return selectionDayString;
    }

    /**
     * 
     * Diese Methode vergleicht einen übergebenen Messwert mit der Datenebank. 
     * @param val {@link MeasuredValue} Messwert
     * @param logger {@link AcousticLogger} AcousticLogger
     * @return True, wenn es dieses Objekt schon in der Datenbank gibt, falls nicht,
     * 		   wird false zurueck gegeben.
     */
    private boolean isValueInDatabase(MeasuredValue val, AcousticLogger logger) {
        // Calendar c time,um ein zeitversetztes Einlesen nach oben oder
        // unten tolerieren zu können
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(val.getSelectionDay());
        gc.set(GregorianCalendar.MILLISECOND, 0);
        // TODO Achtung, der Abgleich findet nicht mehr in mehr als 1 Tages Genauigkeit
        // statt, auslesen eines Loggers mit versetzer Uhrzeit führt zu Doppelten
        // Datensätzen!!!
        gc.set(GregorianCalendar.DAY_OF_MONTH, gc.get(GregorianCalendar.DAY_OF_MONTH) - 1);
        Date betweendate1 = gc.getTime();
        gc.setTime(val.getSelectionDay());
        gc.set(GregorianCalendar.MILLISECOND, 0);
        gc.set(GregorianCalendar.DAY_OF_MONTH, gc.get(GregorianCalendar.DAY_OF_MONTH) + 1);
        Date betweendate2 = gc.getTime();
        KodoQuery query = (KodoQuery) ProgramProperties.getInstance()
                .getPersistenceManager().newQuery(
                        MeasuredValue.class,
                        "this.log == :log1 && this.selectionDay >= :date1 && this.selectionDay <= :date2");
        query.setOrdering("this.selectionDay descending");
        Collection coll = (Collection) query
                .execute(logger, betweendate1, betweendate2);
        if (coll == null) {
            query.close(coll);
            return false;
        }
        if (coll.isEmpty()) {
            query.close(coll);
            return false;
        }
        for (Iterator it = coll.iterator(); it.hasNext();) {
            MeasuredValue element = (MeasuredValue) it.next();
            // Within that window a stored value counts as a duplicate only if its day string
            // equals the new one. The first match ends the search.
            if (val.getSelectionDayString().equals(
                    element.getSelectionDayString())) {
                query.close(coll);
                return true;
            }
        }
        query.close(coll);
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see Model.com.Az.LoggerInterface#getLoggerArrays(int[])
     */
    public LoggerReadingResult getLoggerArrays(int[] i)
            throws SerialConnectionException, TimeoutException,
            Aza100ConnectionException {
        // i[0] positions the device at a serial number, and i[1], the terminator index from
        // getLoggerCount, is passed to getLoggerFromPointer.
        con.setPointerToSerialnumber(i[0]);
        LoggerReadingResult logArray = con.getLoggerFromPointer(i[1]);
        return logArray;
    }
}
