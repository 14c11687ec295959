package Model.com;

import Model.com.Az.Event.AZALcdEventInterface;
import Model.com.Az.Event.AzaLcdEvent;
import Model.com.Az.Event.AzaLcdSpecialEvent;
import Model.com.Az.Event.LcdEventData14;
import Model.com.Az.Event.LcdSpecialEventData14;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TooManyListenersException;
import java.util.Vector;

import javax.comm.CommPortIdentifier;
import javax.comm.NoSuchPortException;
import javax.comm.SerialPortEvent;

/**
 * SerialConnection that listens on the open port for the live frames the receiver sends while
 * reception is on, and hands them to its listeners as AzaLcdEvent/AzaLcdSpecialEvent on the
 * port's event thread (not the Swing thread). Frames, byte by byte:
 * <ul>
 * <li>logger event, 23 bytes, the Local200 "last loggers" record:
 * <code>D9 DD snHi snLo l0 .. l13 low high status hour minute</code>. Level li belongs to the day i
 * days before the receive day (today at hour:minute); a level byte of 100 or more means no value,
 * bit 7 is the sound flag (quality). The status byte is the logger's, as in the 14-day record:
 * bits 0-1 leak state, bit 7 amplification.</li>
 * <li>special event, 3 bytes: <code>D9 DE mode</code>; mode 0x0C ends programming.</li>
 * </ul>
 * Bytes outside a frame are skipped; an unfinished frame is dropped after the receive timeout.
 */
public class SerialEventConnection extends SerialConnection {

  private SerialParameterInterface parameters;
  private Vector listeners = new Vector();
  private InputStream in;
  private StringBuffer frames = new StringBuffer();

  /**
   * @throws SerialConnectionException if the configured port does not exist, so the receiver
   *           window can offer the serial settings instead
   */
  public SerialEventConnection(SerialParameterInterface parameters)
      throws SerialConnectionException {
    super(parameters);
    this.parameters = parameters;
    try {
      CommPortIdentifier.getPortIdentifier(parameters.getPortName());
    } catch (NoSuchPortException e) {
      throw new SerialConnectionException(e.getMessage());
    }
  }

  /**
   * Opens the port like SerialConnection and switches serial events on.
   */
  public void openConnection() throws SerialConnectionException {
    super.openConnection();
    try {
      in = sPort.getInputStream();
      sPort.addEventListener(this);
    } catch (IOException | TooManyListenersException e) {
      closeConnection();
      throw new SerialConnectionException(e.getMessage());
    }
    frames.setLength(0);
    sPort.notifyOnDataAvailable(true);
  }

  public void closeConnection() {
    if (isOpen()) {
      sPort.notifyOnDataAvailable(false);
    }
    super.closeConnection();
  }

  /**
   * While off, incoming bytes stay for read(StringBuffer).
   */
  public void enableSerialEvent(boolean enable) {
    sPort.notifyOnDataAvailable(enable);
  }

  /**
   * Appends everything received until the receive timeout passes without data.
   */
  public int read(StringBuffer buffer) {
    return readTest(buffer);
  }

  public SerialParameterInterface getSerialParameterInterface() {
    return parameters;
  }

  public void addLcdEventListener(AZALcdEventInterface listener) {
    listeners.add(listener);
  }

  /**
   * Reads until the receive timeout, firing each frame as soon as it is complete.
   */
  public void serialEvent(SerialPortEvent event) {
    if (event.getEventType() != SerialPortEvent.DATA_AVAILABLE) {
      return;
    }
    try {
      for (int b = in.read(); b != -1; b = in.read()) {
        frames.append((char) b);
        parseFrames();
      }
    } catch (IOException e) {
      // the port was closed while reading
    }
    frames.setLength(0);
  }

  private void parseFrames() {
    while (frames.length() > 0) {
      if (frames.charAt(0) != 0xD9) {
        frames.deleteCharAt(0);
      } else if (frames.length() < 3) {
        return;
      } else if (frames.charAt(1) == 0xDE) {
        fireSpecialEvent(frames.charAt(2));
        frames.delete(0, 3);
      } else if (frames.charAt(1) != 0xDD) {
        frames.deleteCharAt(0);
      } else if (frames.length() < 23) {
        return;
      } else {
        fireEvent(frames.substring(0, 23));
        frames.delete(0, 23);
      }
    }
  }

  private void fireEvent(String r) {
    LcdEventData14 data = new LcdEventData14();
    int serial = r.charAt(2) * 256 + r.charAt(3);
    for (int i = 0; i < 14; i++) {
      int b = r.charAt(4 + i);
      if (b < 100) {
        data.setLevel(i, (short) b);
      }
      data.setQuality(i, (short) (b >> 7));
    }
    Calendar time = new GregorianCalendar();
    time.set(Calendar.HOUR_OF_DAY, r.charAt(21));
    time.set(Calendar.MINUTE, r.charAt(22));
    time.set(Calendar.SECOND, 0);
    time.set(Calendar.MILLISECOND, 0);
    data.setSerialNumber(serial);
    data.setActualLow(r.charAt(18));
    data.setActualHigh(r.charAt(19));
    data.setAmply(r.charAt(20) >> 7);
    data.setBaseLevel(0);
    data.setInfo("" + serial);
    data.setDayVersion("FOURTEEN_DAY_VERSION");
    data.setReciveTime(time.getTime());
    data.setLeakState(r.charAt(20) & 3);
    AzaLcdEvent event = new AzaLcdEvent(this, "");
    event.setDataObject(data);
    for (int i = 0; i < listeners.size(); i++) {
      ((AZALcdEventInterface) listeners.get(i)).lcdEventRecived(event);
    }
  }

  private void fireSpecialEvent(int mode) {
    LcdSpecialEventData14 data = new LcdSpecialEventData14();
    data.setMode(mode);
    data.setReciveTime(new Date());
    AzaLcdSpecialEvent event = new AzaLcdSpecialEvent(this, "");
    event.setDataObject(data);
    for (int i = 0; i < listeners.size(); i++) {
      ((AZALcdEventInterface) listeners.get(i)).receiveLcdSpecialEvent(event);
    }
  }
}
