/*
 * Reads the latest logger record over a serial link on a background thread and hands it to the
 * GUI. The constructor picks the connection type from the configured baud rate. run reads through
 * that connection, and processLoggerData turns each logger and its measured values into a
 * fourteen- or twenty-one-day LCD event. Events, errors and a final finish notice go to the
 * GuiLcdEvent object through SwingUtilities.invokeAndWait, so the reader waits until the event
 * dispatch thread has handled each one.
 */
package View.LoggerControl.LCD;

import Model.AcousticLogger;
import Model.MeasuredValue;
import Model.MeasuredValuesMap;
import Model.Properties.ProgramProperties;
import Model.com.Az.AZALocal200Connection;
import Model.com.Az.Aza100Connection;
import Model.com.Az.Aza100ConnectionException;
import Model.com.Az.Event.AzaLcdEvent;
import Model.com.Az.Event.LcdEventData14;
import Model.com.Az.Event.LcdEventData21;
import Model.com.SerialConnection;
import Model.com.SerialConnectionException;
import Model.com.SerialParametersAz;
import Model.com.TimeoutException;

import View.Utilities.LoggerReadingResult;

import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

public class LcdReadThread extends Thread implements Runnable {
	/**
	 * Receives all GUI callbacks; when it is null, reading still runs but every callback is
	 * skipped.
	 */
	private GuiLcdEvent 				eventObject		;
	/**
	 * After construction exactly one of con and conLoc200 is non-null, and run branches on which
	 * one is set.
	 */
	private Aza100Connection 			con				;
	private AZALocal200Connection       conLoc200       ;
	/**
	 * Selects the event layout in processLoggerData. It starts as FOURTEEN_DAY_VERSION and only
	 * run's Aza100 branch changes it, so the Local200 path always uses the fourteen-day layout.
	 */
	private String 						dayVersion		;
	/**
	 * Filled by getLoggerCount in run: index 0 goes to setPointerToSerialnumber and index 1 to
	 * getLoggerFromPointer. The loop variables named count in processLoggerData shadow this field.
	 */
	int[]                               count           = new int[2];
	
	public LcdReadThread (GuiLcdEvent eventObject){
		super();
		dayVersion = "FOURTEEN_DAY_VERSION";
		SerialParametersAz serialParams = new SerialParametersAz();
		// A rate of exactly 115200 selects the Local200 connection; any other rate uses the Aza100
		// connection with the fourteen-day default, which run may rebuild after asking the
		// receiver.
		if (serialParams.getBaudRate() == 115200 ){
			con = null;
			conLoc200 = new AZALocal200Connection(new SerialConnection(serialParams));
		}else{
			con = new Aza100Connection(new SerialConnection(serialParams) , dayVersion);
			conLoc200 = null;
		}
		this.eventObject = eventObject;
	}
	
	/**
	 * Walks the logger array and the measured-values array in step by index, so the second must be
	 * at least as long as the first; null loggers are skipped. Only the fourteen- and
	 * twenty-one-day versions build events, so under ONE_DAY_VERSION nothing reaches the GUI.
	 */
	private void processLoggerData(LoggerReadingResult readResult){
		if(readResult != null){
			for(int i=0; i<readResult.getAcousticLoggerArray().length; i++){
				AcousticLogger aclogger = readResult.getAcousticLoggerArray()[i];
				MeasuredValuesMap mvmap = readResult.getMeasuredValuesMapArray()[i];
				if(dayVersion.equals("FOURTEEN_DAY_VERSION") && aclogger != null){
					LcdEventData14 event = new LcdEventData14();
					event.setSerialNumber(aclogger.getSerialNumber());
					event.setActualHigh(aclogger.getCurrentHigh());
					event.setActualLow(aclogger.getCurrentLow());
					event.setAmply(aclogger.getStatusReinforcement());
					event.setBaseLevel(aclogger.getBaseLevel());
					event.setDayVersion("FOURTEEN_DAY_VERSION");
					event.setInfo(aclogger.getInfoText());
					event.setLeakState(aclogger.getStatusLeak());
					event.setReciveTime(aclogger.getTimeLogger());
					//Level und Quality füllen: column n holds the reader's n-th day, the first being the
					// receive day (for the Local200 the day before), so a day without value stays empty.
					Calendar day = new GregorianCalendar();
					day.setTime(aclogger.getTimeLogger());
					day.add(Calendar.DATE, conLoc200 != null ? -1 : 0);
					// Lookup keys are built in dd.MM.yyyy form, so a map keyed any other way
					// misses every lookup and leaves all columns unset.
					SimpleDateFormat dayFormat = new SimpleDateFormat("dd.MM.yyyy");
					for(int count = 0; count < event.getLevelArray().length; count++){
						MeasuredValue mv = mvmap.get(dayFormat.format(day.getTime()));
						if(mv != null){
							event.setLevel(count, (short)mv.getLevel());
							event.setQuality(count, (short)mv.getQuality());
						}
						day.add(Calendar.DATE, -1);
					}
					
					// Only an event whose isInit reports true is sent, and the send blocks this
					// thread until the GUI has taken it.
					if(eventObject != null && event != null && event.isInit()){
						AzaLcdEvent eventTmp = new AzaLcdEvent(this , "");
						eventTmp.setDataObject(event);
						//Die Daten an die GUI zur verwendung übergeben
						fireAzaLcdEventToGui(eventTmp);
					}
				}else if(dayVersion.equals("TWENTYONE_DAY_VERSION") && aclogger != null){
					LcdEventData21 event = new LcdEventData21();
					event.setSerialNumber(aclogger.getSerialNumber());
					event.setActualHigh(aclogger.getCurrentHigh());
					event.setActualLow(aclogger.getCurrentLow());
					event.setAmply(aclogger.getStatusReinforcement());
					event.setDayVersion("TWENTYONE_DAY_VERSION");
					event.setInfo(aclogger.getInfoText());
					event.setLeakState(aclogger.getStatusLeak());
					event.setReciveTime(aclogger.getTimeLogger());
					//Level und Quality füllen
					ArrayList al = new ArrayList(mvmap.keySet());
					// Keys are sorted in their natural order and then reversed, so the largest key
					// fills column 0; keys beyond the level array's length are still iterated but
					// dropped.
					Collections.sort(al);
					Collections.reverse(al);
					Iterator it = al.iterator();
					int count = 0;
					while(it.hasNext()){
						Object tmpIndex = it.next();
						MeasuredValue mv = (MeasuredValue)mvmap.get(tmpIndex);
						if(count < event.getLevelArray().length){
							event.setLevel(count, (short)mv.getLevel());
							event.setQuality(count, (short)mv.getQuality());
						}
						count++;
					}	
					
					if(eventObject != null && event != null && event.isInit()){
						AzaLcdEvent eventTmp = new AzaLcdEvent(this , "");
						eventTmp.setDataObject(event);
						//Die Daten an die GUI zur verwendung übergeben
						fireAzaLcdEventToGui(eventTmp);
					}
				}
			}
		}
	}
	
	@Override
	public void run() {
		LoggerReadingResult loggerReadingResult = null;
		try{
			//Logger Daten einlesen
			if(con != null){
				// The receiver's reported version replaces the default, and the connection is
				// rebuilt for it with fresh serial parameters; an unrecognised version keeps the
				// fourteen-day connection from the constructor.
				String dayVersion = con.getReciverDayVersion();
				if(dayVersion.equals("ONE_DAY_VERSION")){
					this.dayVersion = "ONE_DAY_VERSION";
					con = new Aza100Connection(new SerialConnection(new SerialParametersAz()) , this.dayVersion);
				}else if(dayVersion.equals("FOURTEEN_DAY_VERSION")){
					this.dayVersion = "FOURTEEN_DAY_VERSION";
					con = new Aza100Connection(new SerialConnection(new SerialParametersAz()) , this.dayVersion);
				}else if(dayVersion.equals("TWENTYONE_DAY_VERSION")){
					this.dayVersion = "TWENTYONE_DAY_VERSION";
					con = new Aza100Connection(new SerialConnection(new SerialParametersAz()) , this.dayVersion);
				}
				//Loger Counst benötigt man nur, um den Pointer setzen zu können
				count = con.getLoggerCount();
				// The pointer is set from count[0] before count[1] goes to getLoggerFromPointer;
				// both values come from the same getLoggerCount call.
				con.setPointerToSerialnumber(count[0]);
				//die letzte Messung in loggerReadingResult speichern
				loggerReadingResult = con.getLoggerFromPointer(count[1]);
			}else if(conLoc200 != null){
				//Logger Daten einlesen
				loggerReadingResult = conLoc200.getLastLogger();
			}
			// A null result from either connection is turned into a TimeoutException, so the GUI
			// reports it the same way as a real timeout.
			if(loggerReadingResult != null)	
			{   
				//Und die daten an die GUI hochreichen
				processLoggerData(loggerReadingResult);	
			}
			else
			{
				throw new TimeoutException("No data recived!");
			}
		}
		catch(TimeoutException ex){
			// Only these three exception types are reported; any other exception leaves run with
			// no GUI message, though the finally block still sends the finish notice.
			fireExceptionsToGui(ex);
		}
		catch(SerialConnectionException ex){
			fireExceptionsToGui(ex);
		}
		catch(Aza100ConnectionException ex){
			fireExceptionsToGui(ex);
		}
		finally{
			//Lese Thread ist beendet
			fireThreadEnd();
		}
	}
	
	/**
	 * Called from run's finally, so the GUI gets the finish notice after any data or error
	 * callback, whether reading succeeded or not. A failed or interrupted hand-off is only logged,
	 * at Level.ALL, and only when a logger is configured.
	 */
	private void fireThreadEnd(){
		try {
			SwingUtilities.invokeAndWait(new Runnable() {		 
				public void run() {
					if (eventObject != null){
						//Thread ist finished, GUI muss das dem user mitteilen.
						eventObject.lcdReaderThreadFinishEvent();
					}
				}
		 	 });
		} catch (InvocationTargetException e) {
			if(ProgramProperties.getInstance().getLogger() != null)
				ProgramProperties.getInstance().getLogger().log(Level.ALL, "LcdReadThread fireThreadEnd Methode",e);
		} catch (InterruptedException e) {
			if(ProgramProperties.getInstance().getLogger() != null)
				ProgramProperties.getInstance().getLogger().log(Level.ALL, "LcdReadThread fireThreadEnd Methode",e);
		}	
	}

	/**
	 * Die aufgetretenen Exceptions/Fehler an die GUI weiterleiten
	 * @param ex	Exception, die an die GUI gemeldet wird
	 */
	private void fireExceptionsToGui(Exception ex){
		// invokeAndWait must not be called from the event dispatch thread; this method is called
		// only from run, on the reader thread.
		try {
			SwingUtilities.invokeAndWait(new GuiExceptionUpdate(ex));
		} catch (InvocationTargetException e) {
			if(ProgramProperties.getInstance().getLogger() != null)
				ProgramProperties.getInstance().getLogger().log(Level.ALL, "LcdReadThread fireExceptionsToGui Methode",e);
		} catch (InterruptedException e) {
			if(ProgramProperties.getInstance().getLogger() != null)
				ProgramProperties.getInstance().getLogger().log(Level.ALL, "LcdReadThread fireExceptionsToGui Methode",e);
		}	
	}
	
	/**
	 * Daten an die GUI weiterleiten
	 */
	private void fireAzaLcdEventToGui(AzaLcdEvent data){
		try {
			// Each event waits its turn, so events reach the GUI in logger-array order.
			SwingUtilities.invokeAndWait(new GuiUpdate(data));
		} catch (InvocationTargetException e) {
			if(ProgramProperties.getInstance().getLogger() != null)
				ProgramProperties.getInstance().getLogger().log(Level.ALL, "LcdReadThread fireAzaLcdEventToGui Methode",e);
		} catch (InterruptedException e) {
			if(ProgramProperties.getInstance().getLogger() != null)
				ProgramProperties.getInstance().getLogger().log(Level.ALL, "LcdReadThread fireAzaLcdEventToGui Methode",e);
		}		
	}
	
	/**
	 * Klasse um Exceptions and die GUI zu melden.
	 */
	private class GuiExceptionUpdate implements Runnable{
		private Exception exObj;
		
		public GuiExceptionUpdate(Exception exObj) {
			this.exObj = exObj;
		}

		/**
		 * The type checks run in this order and the first match wins; any other exception goes to
		 * showOtherExceptions.
		 */
		public void run() {
			if(eventObject != null){
				if(exObj instanceof Aza100ConnectionException)
					eventObject.showAZAException((Aza100ConnectionException)exObj);
				else if(exObj instanceof TimeoutException)
					eventObject.showTimeOutException((TimeoutException)exObj);
				else if(exObj instanceof SerialConnectionException)
					eventObject.showSerialException((SerialConnectionException)exObj);
				else 
					eventObject.showOtherExceptions(exObj);
			}
		}
	}
	
	/**
	 * Runnable Klasse um die GUI zu updaten.
	 */
	private class GuiUpdate implements Runnable{
		private AzaLcdEvent eventObj;		
		
		public GuiUpdate(AzaLcdEvent eventObj) {
			this.eventObj = eventObj;
		}

		/**
		 * Reads the outer eventObject field on the event dispatch thread and forwards the event
		 * unchanged.
		 */
		public void run() {
			if(eventObject != null){
				eventObject.reciveLcdEvent(eventObj);
			}
		}		
	}
}
