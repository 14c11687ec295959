/*
 * Background thread that stores a batch of LCD logger readings in the JDO database. The
 * constructor keeps the batch as 14-day or 21-day events, chosen by the type of the first element.
 * run converts them into AcousticLogger objects with one MeasuredValue per day, sets dayVersion
 * and passes them to writeLoggerInDb. That method first inserts or updates the loggers, then adds
 * only the day values not yet stored, collects the serials of loggers that gained values, and
 * rebuilds the LastReading report for the dayVersion before a dialog reports completion.
 */
package View.LoggerControl.LCD;

import Model.AcousticLogger;
import Model.Language.LocationTransform;
import Model.MeasuredValue;
import Model.MeasuredValuesMap;
import Model.Properties.ProgramProperties;
import Model.Statistics.LastReceiverReading.LastReading;
import Model.com.Az.Event.LcdEventData14;
import Model.com.Az.Event.LcdEventData21;

import View.Utilities.LoggerReadingResult;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.Vector;

import javax.jdo.PersistenceManager;
import javax.jdo.Transaction;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import kodo.query.KodoQuery;

public class LcdWriterThread extends Thread implements Runnable {

	private LcdEventData14[] objects14;				//Logger values
	private LcdEventData21[] objects21;				//Logger values
	/**
	 * Serials of loggers that gained values during the current write; cleared after the report is
	 * rebuilt.
	 */
	private Vector changeReportVec=new Vector();	//Vector for all changed loggers
	private LastReading readingReport;				//Report
	/**
	 * Stays -1 until run picks 14 or 21; the report methods act only for values of 14 or more.
	 */
	private int dayVersion;							//Version
	
	/**
	 * Every element must have the first element's type, or the cast throws ClassCastException. A
	 * null or empty array leaves both arrays null, so run does nothing.
	 */
	public LcdWriterThread(Object[] o) {
		if (o != null && o.length > 0) {
			if(o[0] instanceof LcdEventData14){
				objects21 = null;
				this.objects14 = new LcdEventData14[o.length];
				for (int i = 0; i < o.length; i++) {
					objects14[i] = (LcdEventData14) o[i];
				}
			}else if(o[0] instanceof LcdEventData21){
				objects14 = null;
				this.objects21 = new LcdEventData21[o.length];
				for (int i = 0; i < o.length; i++) {
					this.objects21[i] = (LcdEventData21) o[i];
				}
			}
		} else {
			objects14 = null;
			objects21 = null;
		}
		dayVersion=-1;
	}
	
	/**
	 * Stored loggers are looked up by an offset serial: dayVersion 1 adds 10000, dayVersion 21
	 * adds 40000, and any other version uses the serial as is; e.g. serial 123 with dayVersion 21
	 * is queried as 40123.
	 */
	private Integer getLoggerSerialnumberForQuery(AcousticLogger log){
		if(log.getDayVersion()==1){
			return new Integer(log.getSerialNumber()+10000);
		}else if(log.getDayVersion()==21){
			return new Integer(log.getSerialNumber()+40000);
		}else{
			return new Integer(log.getSerialNumber());
		}
	}
	
	/**
	 * Runs its own transaction. Each non-null logger is looked up by offset serial and dayVersion.
	 * A match gets the read status fields copied onto it; otherwise the read object itself is made
	 * persistent.
	 */
	private void makeReadedLoggerPersistent(AcousticLogger[] logger){
		if(logger!=null && logger.length>0){
			PersistenceManager pm=ProgramProperties.getInstance().getPersistenceManager();
			Transaction tx=pm.currentTransaction();
			tx.begin();
			for(int t=0;t<logger.length;t++){
				AcousticLogger a=logger[t];
				if(a!=null){
					KodoQuery q=(KodoQuery) pm.newQuery(AcousticLogger.class,"serialNumber == :ser1 && dayVersion == :dayver1");
					q.setUnique(true);
					AcousticLogger exist=(AcousticLogger)q.execute(getLoggerSerialnumberForQuery(a), new Integer(a.getDayVersion()));
					if(exist!=null){
						exist.setBaseLevel(a.getBaseLevel());
						exist.setChecksum(a.getChecksum());
						exist.setCurrentHigh(a.getCurrentHigh());
						exist.setCurrentLow(a.getCurrentLow());
						exist.setDateTimeReciver(a.getDateTimeReciver());
						exist.setDaysSince2000(a.getDaysSince2000());
						exist.setStatusLeak(a.getStatusLeak());
						exist.setStatusReinforcement(a.getStatusReinforcement());
						exist.setTimeLogger(a.getTimeLogger());
						exist.setValid(a.isValid());
						pm.makePersistent(exist);
					}else{
						pm.makePersistent(a);
					}
					q.close(exist);
				}
			}
			tx.commit();
		}

	}
	
	/**
	 * Queries the logger's stored values whose selection day lies from one day before to one day
	 * after the given value's day, keeping its time of day. The value counts as stored only when a
	 * result has the same day string.
	 */
	private boolean isValueInDatabase(MeasuredValue map,AcousticLogger logger){
		GregorianCalendar calo1 = new GregorianCalendar();
		calo1.setTime(map.getSelectionDay());
		calo1.set(Calendar.MILLISECOND,0);
		calo1.set(Calendar.DATE,calo1.get(Calendar.DATE)-1);
		Date time23=calo1.getTime();
		GregorianCalendar calo12= new GregorianCalendar();
		calo12.setTime(map.getSelectionDay());
		calo12.set(Calendar.MILLISECOND,0);
		calo12.set(Calendar.DATE,calo12.get(Calendar.DATE)+1);
		Date time34=calo12.getTime();
		PersistenceManager pm=ProgramProperties.getInstance().getPersistenceManager();
		KodoQuery q=(KodoQuery)pm.newQuery(MeasuredValue.class,"this.log == :log1 && this.selectionDay >= :date1 && this.selectionDay <= :date2");
		q.setOrdering("this.selectionDay descending");
		Collection c=(Collection)q.execute(logger,time23,time34);
		if(c==null){
			q.close(c);
			return false;
		}else if(c.isEmpty()){
			q.close(c);
			return false;
		}else{
			Iterator i1=c.iterator();
			while(i1.hasNext()){
				MeasuredValue mv=(MeasuredValue)i1.next();
				if(map.getSelectionDayString().equals(mv.getSelectionDayString())){
					q.close(c);
					return true;
				}
			}
		}
		q.close(c);
		return false;
	}
	
	/**
	 * Counts whole days from local midnight on 1 January 2000 to the given time truncated to the
	 * hour. Under the CEST zone name one hour is added first, because a summer local midnight N
	 * days after the start lies N days minus one hour later and would truncate to N-1. Negative
	 * results and any exception give 0.
	 */
	private int geDaysSince2000(Date sinceDbDate){
		int days=0;
		try {
			GregorianCalendar calo1 = new GregorianCalendar();
			calo1.set(2000, 0, 1, 0, 0, 0);
			calo1.set(Calendar.MILLISECOND, 0);
			Date date2000 = calo1.getTime();
			calo1 = new GregorianCalendar();
			calo1.setTime(sinceDbDate);
			Date aktdate = sinceDbDate;
			if ((new SimpleDateFormat("zz").format(aktdate)).equals("CEST")) {
				calo1.set(Calendar.HOUR_OF_DAY, calo1.get(Calendar.HOUR_OF_DAY) + 1);
				aktdate = calo1.getTime();
			}
			calo1.setTime(aktdate);
			calo1.set(Calendar.MINUTE, 0);
			calo1.set(Calendar.SECOND, 0);
			calo1.set(Calendar.MILLISECOND, 0);
			// Integer division truncates, so any part of a day is dropped.
			days = (int) ((((calo1.getTime().getTime() - date2000.getTime()) / 1000) / 60) / 60) / 24;
			if (days < 0) {
				return 0;
			}
		} catch (Exception e1) {
			return 0;
		}
		return days;
	}
	
	/**
	 * This method build the readed logger objects for database.
	 * @param object For build the logger the object data
	 * @return object for database
	 */
	private LoggerReadingResult getLoggerArray(LcdEventData14[] object){
		if(object!=null && object.length>0){
			AcousticLogger[] log=new AcousticLogger[object.length];
			MeasuredValuesMap[] mm=new MeasuredValuesMap[object.length];
			for(int g=0;g<object.length;g++){
				LcdEventData14 a=object[g];
				// Each event becomes a new logger with dayVersion 14 and checksum 0; the receive
				// time serves as both receiver time and logger time.
				AcousticLogger alog=new AcousticLogger(a.getSerialNumber(),14,true);
				alog.setBaseLevel(a.getBaseLevel());
				alog.setStatusReinforcement(a.getAmply());
				alog.setCurrentHigh(a.getActualHigh());
				alog.setCurrentLow(a.getActualLow());
				alog.setStatusLeak(a.getLeakState());
				alog.setInfoText(a.getInfo());
				alog.setDaysSince2000(geDaysSince2000(a.getReciveTime()));
				alog.setChecksum(0);
				alog.setDateTimeReciver(a.getReciveTime());
				alog.setTimeLogger(a.getReciveTime());
				MeasuredValuesMap mval=new MeasuredValuesMap();
				short[] level=a.getLevelArray();
				short[] quality=a.getQualityArray();
				// Values are stamped from the receive time with seconds and milliseconds cleared,
				// one day earlier per array slot, so level[0] belongs to the receive day and
				// level[c] to c days before it.
				Calendar calo1 = new GregorianCalendar(TimeZone.getTimeZone("ECT"));
				calo1.setTime(a.getReciveTime());
				calo1.set(Calendar.SECOND,0);
				calo1.set(Calendar.MILLISECOND,0);
				for(int c=0;c<level.length;c++){
					short  i=level[c];
					// The quality array must be at least as long as the level array.
					short i1=quality[c];
					// Levels above 100 get no measured value, but the day still advances, so later
					// slots keep their dates.
					if(i<=100){
						MeasuredValue wert=new MeasuredValue(alog,calo1.getTime(),i,i1);
						mval.put(calo1.getTime(),wert);
					}
					calo1.add(Calendar.DATE, -1);
					calo1.setTime(calo1.getTime());
				}
				mm[g]=mval;
				log[g]=alog;
			}
			return new LoggerReadingResult(log,mm);
		}else{
			return null;
		}
	}
	
	/**
	 * This method build the readed logger objects for database.
	 * @param object For build the logger the object data
	 * @return object for database
	 */
	private LoggerReadingResult getLoggerArray(LcdEventData21[] object){
		if(object!=null && object.length>0){
			AcousticLogger[] log=new AcousticLogger[object.length];
			MeasuredValuesMap[] mm=new MeasuredValuesMap[object.length];
			for(int g=0;g<object.length;g++){
				LcdEventData21 a=object[g];
				// Same conversion as the 14-day version, but with dayVersion 21 and base level 0.
				AcousticLogger alog=new AcousticLogger(a.getSerialNumber(),21,true);
				alog.setBaseLevel(0);
				alog.setStatusReinforcement(a.getAmply());
				alog.setCurrentHigh(a.getActualHigh());
				alog.setCurrentLow(a.getActualLow());
				alog.setStatusLeak(a.getLeakState());
				alog.setInfoText(a.getInfo());
				alog.setDaysSince2000(geDaysSince2000(a.getReciveTime()));
				alog.setChecksum(0);
				alog.setDateTimeReciver(a.getReciveTime());
				alog.setTimeLogger(a.getReciveTime());
				MeasuredValuesMap mval=new MeasuredValuesMap();
				short[] level=a.getLevelArray();
				short[] quality=a.getQualityArray();
				Calendar calo1 = new GregorianCalendar(TimeZone.getTimeZone("ECT"));
				calo1.setTime(a.getReciveTime());
				calo1.set(Calendar.SECOND,0);
				calo1.set(Calendar.MILLISECOND,0);
				for(int c=0;c<level.length;c++){
					short  i=level[c];
					short  i1=quality[c];
					if(i<=100){
						MeasuredValue wert=new MeasuredValue(alog,calo1.getTime(),i,i1);
						mval.put(calo1.getTime(),wert);
					}
					calo1.add(Calendar.DATE, -1);
					calo1.setTime(calo1.getTime());
				}
				mm[g]=mval;
				log[g]=alog;
			}
			return new LoggerReadingResult(log,mm);
		}else{
			return null;
		}
	}
	
	/**
	 * Returns the report row for the current dayVersion, creating and committing an empty one in
	 * its own transaction when the query finds none; returns null while dayVersion is below 14.
	 */
	private LastReading getLastReadingFromDb(){
		if(dayVersion>=14){
			PersistenceManager pm=ProgramProperties.getInstance().getPersistenceManager();
			KodoQuery q=(KodoQuery)pm.newQuery(LastReading.class,"dayVersion == "+dayVersion);
			Collection c=(Collection)q.execute();
			if(c==null || c.isEmpty()){
				q.close(c);
				pm.currentTransaction().begin();
				LastReading lastReading=new LastReading(dayVersion);
				pm.makePersistent(lastReading);
				pm.currentTransaction().commit();
				return lastReading;
			}else{
				Iterator iterator=c.iterator();
				if(iterator.hasNext()){
					LastReading lastReading=(LastReading)iterator.next();
					q.close(c);
					return lastReading;
				}else{
					q.close(c);
					pm.currentTransaction().begin();
					LastReading lastReading=new LastReading(dayVersion);
					pm.makePersistent(lastReading);
					pm.currentTransaction().commit();
					return lastReading;
				}
			}
		}
		return null;
	}
	
	/**
	 * Stores the read loggers and their new measured values and updates the last reading report.
	 * @param result The read loggers with their measured values
	 */
	private void writeLoggerInDb(LoggerReadingResult result){
		// Loggers are written first, in a separate transaction, so this pass can find each one by
		// query and attach values to the stored object.
		boolean change=false;
		PersistenceManager pm=ProgramProperties.getInstance().getPersistenceManager();
		if(result!=null && result.getAcousticLoggerArray().length>0){
			makeReadedLoggerPersistent(result.getAcousticLoggerArray());
			Transaction tx=pm.currentTransaction();
			tx.begin();
			for(int actLogger=0;actLogger<result.getAcousticLoggerArray().length;actLogger++){
				AcousticLogger logg=result.getAcousticLoggerArray()[actLogger];
				MeasuredValuesMap map=result.getMeasuredValuesMapArray()[actLogger];
				if(logg!=null){
					KodoQuery q=(KodoQuery) pm.newQuery(AcousticLogger.class,"serialNumber == :ser1 && dayVersion == :dayver1");
					q.setUnique(true);
					Object oj=q.execute(getLoggerSerialnumberForQuery(logg), new Integer(logg.getDayVersion()));
					boolean isIn=false;
					if(oj!=null){										//If the logger is in the database
						AcousticLogger exist=(AcousticLogger)oj;
						boolean report=false;
						// Values are checked only when the stored logger's serial and dayVersion
						// equal the read ones. Each new value is attached to the stored logger,
						// and the serial is reported once per logger however many values are new.
						if(exist.getSerialNumber()==logg.getSerialNumber() && exist.getDayVersion()==logg.getDayVersion()){
							if(map!=null){								//Store the measured values not yet in the database
								Iterator it=map.keySet().iterator();
								while(it.hasNext()){
									Object x=it.next();
									MeasuredValue v=(MeasuredValue)map.get(x);
									if(!isValueInDatabase(v,exist)){
										v.setLogger(exist);
										pm.makePersistent(v);
										if(!report){
											changeReportVec.add(new Integer(exist.getSerialNumber()));
											change=true;
											report=true;
										}
									}
								}
							}
						isIn=true;
						}
						// When the stored logger does not match, no values are stored, but the
						// read serial is still reported as changed if it brought any values.
						if(!isIn && map!=null && !map.isEmpty()){
							changeReportVec.add(new Integer(logg.getSerialNumber()));
							change=true;
						}
					}
					q.close(oj);
				}
			}
			tx.commit();
		}
		// The report is rebuilt only after a change. It is cleared, then filled with the changed
		// loggers, looked up by the query serial for the current dayVersion.
		readingReport=getLastReadingFromDb();
		if(change && dayVersion>=14 && readingReport!=null){
			Enumeration enu=changeReportVec.elements();
			pm.currentTransaction().begin();
			readingReport.clearReadedLogger();
			while(enu.hasMoreElements()){
				Integer i=(Integer)enu.nextElement();	
				KodoQuery q=(KodoQuery) pm.newQuery(AcousticLogger.class,"serialNumber == :ser1 && dayVersion == :dayver1");
				q.setUnique(true);
				// The report lookup adds 40000 to the serial only for dayVersion 21; for 14 the
				// plain serial is queried.
				Object oj=q.execute(new Integer(dayVersion==21?i.intValue()+40000:i.intValue()),new Integer(dayVersion));
				if(oj!=null){
					AcousticLogger log=(AcousticLogger)oj;
					readingReport.addReadedLogger(log);
				}
				q.close(oj);
			}
			pm.currentTransaction().commit();
			// Refresh reloads the report's state from the datastore after the commit.
			pm.refresh(readingReport);
			changeReportVec.clear();
		}
	}
	
	/**
	 * Show a finish message. 
	 */
	private void showFinishMessage(){
		// The dialog is posted to the Swing event thread because this code runs on a background
		// thread.
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				JOptionPane.showMessageDialog(
						null,
						LocationTransform.getInstance().getLangValue("GuiLcdWriterFinishMess", "Das Einf\u00fcgen der Messwerte in die Datenbank ist abgeschlosen."),
						"",
						JOptionPane.INFORMATION_MESSAGE);
			}
		});
	}
	
	public void run() {
		if(objects14!=null && objects14.length>0){
			LoggerReadingResult res=getLoggerArray(objects14);
			if(res!=null && res.getAcousticLoggerArray()!=null && res.getMeasuredValuesMapArray()!=null){
				// dayVersion must be set before writing, since the report lookup depends on it;
				// the finish message appears only when a result was built.
				dayVersion=14;
				writeLoggerInDb(res);
				showFinishMessage();
			}
		}else if(objects21!=null && objects21.length>0){
			LoggerReadingResult res=getLoggerArray(objects21);
			if(res!=null && res.getAcousticLoggerArray()!=null && res.getMeasuredValuesMapArray()!=null){
				dayVersion=21;
				writeLoggerInDb(res);
				showFinishMessage();
			}
		}
	}

}
