/*
 * Declares the callbacks through which an implementing GUI class receives an LCD event, a special
 * LCD event, four kinds of exception, and notice that the LCD reader thread has finished.
 */
package View.LoggerControl.LCD;

import Model.com.Az.Aza100ConnectionException;
import Model.com.Az.Event.AzaLcdEvent;
import Model.com.Az.Event.AzaLcdSpecialEvent;
import Model.com.SerialConnectionException;
import Model.com.TimeoutException;

public interface GuiLcdEvent {
    
    public void reciveLcdEvent(AzaLcdEvent event);
    public void showAZAException(Aza100ConnectionException exc);
    public void showTimeOutException(TimeoutException exc);
    public void showSerialException(SerialConnectionException exc);
    public void showOtherExceptions(Exception exc);
    public void lcdReaderThreadFinishEvent();
    public void receiveLcdSpecialEvent(AzaLcdSpecialEvent event);
}
