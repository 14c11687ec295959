package View.LoggerControl.InfoWriter;

import Model.com.Az.Aza100ConnectionException;
import Model.com.SerialConnectionException;
import Model.com.TimeoutException;

/**
 * Told by the info writer thread about its errors and its end.
 */
public interface ThradExceptionEvents {

  public void showAZAException(Aza100ConnectionException e);

  public void showTimeOutException(TimeoutException e);

  public void showSerialException(SerialConnectionException e);

  public void ThreadFinishEvent();
}
