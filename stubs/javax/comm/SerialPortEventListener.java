// Stand-in for javax.comm.SerialPortEventListener (Sun's Java Communications API, not served).
package javax.comm;

import java.util.EventListener;

/** Receives the events of a serial port. */
public interface SerialPortEventListener extends EventListener {
  void serialEvent(SerialPortEvent event);
}
