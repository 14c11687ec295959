/*
 * A worker thread writes one text per selected logger to the device, calling setInfo once per
 * logger with the logger's serial number and either its location name in the district or its info
 * text. After each successful write it advances a progress dialog on the event thread. The loop
 * stops when the user cancels that dialog or at the first device error; the error is handed to the
 * event object on the event thread. When the loop returns, run disposes the progress dialog and
 * calls ThreadFinishEvent.
 */
package View.LoggerControl.InfoWriter;

import Model.AcousticLogger;
import Model.District;
import Model.Location;
import Model.Properties.ProgramProperties;
import Model.com.Az.Aza100Connection;
import Model.com.Az.Aza100ConnectionException;
import Model.com.SerialConnection;
import Model.com.SerialConnectionException;
import Model.com.SerialParametersAz;
import Model.com.TimeoutException;

import java.awt.Dialog;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

public class GuiInfoWriterThred extends Thread implements Runnable
{
	/**
	 * Created and shown in the constructor, on the caller's thread and before start; its cancel
	 * flag is polled before each write.
	 */
	private GuiProcessWriting processbar;
	
	private District district;
	
	private Aza100Connection valueReader;
	
	/**
	 * Each entry is cast to AcousticLogger, so the array must hold only loggers, as
	 * getSelectedValues supplies.
	 */
	private Object[] data;
	
	//Schalter für Thread Standorte schreiben oder Infofeld schreiben
	private boolean locationNameFlag;
	
	private ThradExceptionEvents eventObject;
	
	/**
	 * The progress dialog is non-modal with an empty title, so creating it does not block the
	 * caller. Its maximum equals the logger count: with 5 loggers each successful write adds 1 of
	 * 5.
	 */
	public GuiInfoWriterThred ( District district , String dayVersion,  Object[] informationData , Dialog parentObject ,boolean isLocationNameSelected, ThradExceptionEvents ref)
	{
		super();
		
		this.processbar = new GuiProcessWriting(parentObject ,"",false );
		this.valueReader = new Aza100Connection( new SerialConnection(new SerialParametersAz()),dayVersion);
		
		this.data = informationData;
		this.district = district;
		this.locationNameFlag = isLocationNameSelected;
		
		this.eventObject = ref;
		
		
		if(informationData != null)
		{
			this.processbar.setMaxProcess(informationData.length);
		}
		
	}
	
	/**
	 * Loggers without a location in the district are skipped without advancing the bar, so with 5
	 * selected and 1 unplaced the bar ends at 4 of 5.
	 */
	private void processLokationNames()
	{
		if(this.data != null && this.valueReader != null)
		{
			int i=0;
			
			// Cancel is checked only between writes, so a setInfo call already running finishes
			// first.
			while(i<this.data.length && this.processbar.isChancel() != true)
			{
				AcousticLogger logger = (AcousticLogger)data[i];
				Location loc = logger.getLocation(this.district);
				
				if(loc != null)
				{
					try
					{	
						try
						{
							this.valueReader.setInfo(logger.getSerialNumber() , loc.getName());
						}
						catch (TimeoutException e) 
						{
							// invokeAndWait blocks until the error message is closed; the return
							// then ends the loop, so the remaining loggers are not written.
							SwingUtilities.invokeAndWait(new GuiExceptionUpdate(e));
							
							return;
						}
						catch (SerialConnectionException e) {
							SwingUtilities.invokeAndWait(new GuiExceptionUpdate(e));
							return;
						}
						catch (Aza100ConnectionException e) {
							SwingUtilities.invokeAndWait(new GuiExceptionUpdate(e));
							return;
						}
					
						// The progress update runs on the event thread because Swing components
						// belong there, and waiting keeps the bar in step with the writes.
						SwingUtilities.invokeAndWait(new Runnable()
					    {
					    		public void run() 
					    		{
					    			if(GuiInfoWriterThred.this.processbar != null)
					    			{
					    				GuiInfoWriterThred.this.processbar.setNextProcessStep();
					    			}
					    		}
					    });
					}
					catch (InvocationTargetException e) 
					{
						if(ProgramProperties.getInstance().getLogger() != null)
						{
							ProgramProperties.getInstance().getLogger().log(Level.ALL , "GuiInfoWriterThred processLokationNames Methode",e);
						}
			    		return;
					}
					catch (InterruptedException e) 
					{
						if(ProgramProperties.getInstance().getLogger() != null)
						{
							ProgramProperties.getInstance().getLogger().log(Level.ALL , "GuiInfoWriterThred processLokationNames Methode",e);
						}
			    		return;
					}
				}
				
				i++;
			}
		}
	}
	
	private void processLoggerNames()
	{
		int i;
		
		if(this.data != null && this.valueReader != null)
		{
			i=0;
			
			while(i<this.data.length && this.processbar.isChancel() != true)
			{
			
				// Unlike the location loop, every non-null logger is written here, since an info
				// text needs no district lookup.
				AcousticLogger logger = (AcousticLogger)data[i];
				
				if(logger != null)
				{
					//schreibe Loggerinfo
					try
					{
						try 
						{
							this.valueReader.setInfo(logger.getSerialNumber() , logger.getInfoText());
						}
						catch (TimeoutException e) 
						{
							SwingUtilities.invokeAndWait(new GuiExceptionUpdate(e));
							return;
						}
						catch (SerialConnectionException e) 
						{
							SwingUtilities.invokeAndWait(new GuiExceptionUpdate(e));
							return;
						}
						catch (Aza100ConnectionException e) 
						{
							SwingUtilities.invokeAndWait(new GuiExceptionUpdate(e));
							return;
						}
		
						SwingUtilities.invokeAndWait(new Runnable()
						{
							    		public void run() 
							    		{
							    			if(GuiInfoWriterThred.this.processbar != null)
							    			{
							    				GuiInfoWriterThred.this.processbar.setNextProcessStep();
							    			}
							    		}
						});
					}
					catch (InvocationTargetException e) 
					{
						if(ProgramProperties.getInstance().getLogger() != null)
						{
							ProgramProperties.getInstance().getLogger().log(Level.ALL , "GuiInfoWriterThred processLoggerNames Methode",e);
						}
			    		return;
					}
					catch (InterruptedException e) 
					{
						if(ProgramProperties.getInstance().getLogger() != null)
						{
							ProgramProperties.getInstance().getLogger().log(Level.ALL , "GuiInfoWriterThred processLoggerNames Methode",e);
						}
			    		return;
					}
				}
				
				i++;
			}
		}
	}
	
	/**
	 * Whichever loop runs, its early returns land here, so the progress dialog is disposed and the
	 * finish event sent after errors and after cancel.
	 */
	public void run()
	{
		
		if(this.locationNameFlag)
		{
			this.processLokationNames();
		}
		else
		{
			this.processLoggerNames();
		}
		
		this.processbar.dispose();
		
		//Thread ist fertig =>Event werfen
		if(this.eventObject != null)
		{
			this.eventObject.ThreadFinishEvent();
		}
		
	}
	
	/**
	 * Carries a device exception to the event thread and passes it, by its runtime type, to the
	 * matching show method of the event object; any other exception type is dropped silently.
	 */
	private class GuiExceptionUpdate implements Runnable
	{
		private Exception exObj;
		
		public GuiExceptionUpdate(Exception e)
		{
			this.exObj = e;
			
		}
		
		public void run() 
		{
			if(GuiInfoWriterThred.this.eventObject != null)
			{	
				if(this.exObj instanceof Aza100ConnectionException)
				{
					GuiInfoWriterThred.this.eventObject.showAZAException((Aza100ConnectionException)this.exObj);
				}	
				else if(this.exObj instanceof TimeoutException)
				{
					GuiInfoWriterThred.this.eventObject.showTimeOutException((TimeoutException)this.exObj);
				}	
				else if( this.exObj instanceof SerialConnectionException)
				{
					GuiInfoWriterThred.this.eventObject.showSerialException((SerialConnectionException)this.exObj);
				}
			}
		}
	}
}
