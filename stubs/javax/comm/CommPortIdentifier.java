// Stand-in for javax.comm.CommPortIdentifier (Sun's Java Communications API, not served);
// hands on to jSerialComm. A port name is a device path, e.g. /dev/ttyUSB0 or a socat pty.
package javax.comm;

import java.io.File;

/** Names a serial device by its path. */
public class CommPortIdentifier {
  private String path;

  private CommPortIdentifier(String path) {
    this.path = path;
  }

  /** A path that does not exist gives NoSuchPortException. */
  public static CommPortIdentifier getPortIdentifier(String path) throws NoSuchPortException {
    if (path == null || !new File(path).exists()) {
      throw new NoSuchPortException("No such port: " + path);
    }
    return new CommPortIdentifier(path);
  }

  /** Opens the device; the owner name and the wait are not used. */
  public SerialPort open(String owner, int timeout) throws PortInUseException {
    com.fazecast.jSerialComm.SerialPort port = com.fazecast.jSerialComm.SerialPort.getCommPort(path);
    if (!port.openPort()) {
      throw new PortInUseException("Cannot open port " + path + " (error " + port.getLastErrorCode() + ")");
    }
    return new SerialPort(port);
  }
}
