// Stand-in for javax.comm.SerialPort (Sun's Java Communications API, not served); hands on to
// jSerialComm. read() returns -1 after the receive timeout, output is unbuffered, DATA_AVAILABLE
// events come on a thread of their own and consume nothing while notification is off.
package javax.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;

/** An open serial device. */
public class SerialPort {
  public static final int STOPBITS_1 = 1;
  public static final int STOPBITS_2 = 2;
  public static final int STOPBITS_1_5 = 3;
  public static final int FLOWCONTROL_RTSCTS_IN = 1;
  public static final int FLOWCONTROL_RTSCTS_OUT = 2;
  public static final int FLOWCONTROL_XONXOFF_IN = 4;
  public static final int FLOWCONTROL_XONXOFF_OUT = 8;

  /** javax.comm flow-control flags and the jSerialComm flags they stand for, pairwise. */
  private static final int[][] FLOW = {
      {FLOWCONTROL_RTSCTS_IN, com.fazecast.jSerialComm.SerialPort.FLOW_CONTROL_RTS_ENABLED},
      {FLOWCONTROL_RTSCTS_OUT, com.fazecast.jSerialComm.SerialPort.FLOW_CONTROL_CTS_ENABLED},
      {FLOWCONTROL_XONXOFF_IN, com.fazecast.jSerialComm.SerialPort.FLOW_CONTROL_XONXOFF_IN_ENABLED},
      {FLOWCONTROL_XONXOFF_OUT, com.fazecast.jSerialComm.SerialPort.FLOW_CONTROL_XONXOFF_OUT_ENABLED}};

  /** javax.comm stop bits by jSerialComm stop bits (1 one, 2 one and a half, 3 two). */
  private static final int[] STOP = {0, STOPBITS_1, STOPBITS_1_5, STOPBITS_2};

  private final com.fazecast.jSerialComm.SerialPort port;
  private volatile boolean notifyData;
  private SerialPortEventListener listener;

  SerialPort(com.fazecast.jSerialComm.SerialPort port) {
    this.port = port;
    setTimeout(0);
  }

  private void setTimeout(int ms) {
    port.setComPortTimeouts(com.fazecast.jSerialComm.SerialPort.TIMEOUT_READ_SEMI_BLOCKING
        | com.fazecast.jSerialComm.SerialPort.TIMEOUT_WRITE_BLOCKING, ms, 0);
  }

  public void setSerialPortParams(int baud, int dataBits, int stopBits, int parity)
      throws UnsupportedCommOperationException {
    int stop = stopBits == STOPBITS_2 ? 3 : stopBits == STOPBITS_1_5 ? 2 : 1;
    if (!port.setComPortParameters(baud, dataBits, stop, parity)) {
      throw new UnsupportedCommOperationException("Unsupported parameter");
    }
  }

  public int getBaudRate() {
    return port.getBaudRate();
  }

  public int getDataBits() {
    return port.getNumDataBits();
  }

  public int getStopBits() {
    return STOP[port.getNumStopBits()];
  }

  public int getParity() {
    return port.getParity();
  }

  public void setFlowControlMode(int mode) throws UnsupportedCommOperationException {
    int flags = 0;
    for (int[] f : FLOW) {
      if ((mode & f[0]) != 0) {
        flags |= f[1];
      }
    }
    if (!port.setFlowControl(flags)) {
      throw new UnsupportedCommOperationException("Unsupported flow control");
    }
  }

  public int getFlowControlMode() {
    int mode = 0;
    for (int[] f : FLOW) {
      if ((port.getFlowControlSettings() & f[1]) != 0) {
        mode |= f[0];
      }
    }
    return mode;
  }

  /** read() then waits at most ms for a byte and returns -1 when none came. */
  public void enableReceiveTimeout(int ms) throws UnsupportedCommOperationException {
    setTimeout(ms);
  }

  public InputStream getInputStream() throws IOException {
    return new InputStream() {
      public int read() {
        byte[] b = new byte[1];
        return port.readBytes(b, 1) > 0 ? b[0] & 0xFF : -1;
      }

      public int read(byte[] b, int off, int len) {
        if (len == 0) {
          return 0;
        }
        int n = port.readBytes(b, len, off);
        return n > 0 ? n : -1;
      }

      public int available() {
        return Math.max(port.bytesAvailable(), 0);
      }
    };
  }

  public OutputStream getOutputStream() throws IOException {
    return new OutputStream() {
      public void write(int b) throws IOException {
        write(new byte[] {(byte) b}, 0, 1);
      }

      public void write(byte[] b, int off, int len) throws IOException {
        if (port.writeBytes(b, len, off) < 0) {
          throw new IOException("Write error on " + port.getSystemPortPath());
        }
      }
    };
  }

  /**
   * One listener per port. A thread of its own fires DATA_AVAILABLE while bytes wait and
   * notification is on; the listener reads them.
   */
  public void addEventListener(SerialPortEventListener l) throws TooManyListenersException {
    if (listener != null) {
      throw new TooManyListenersException();
    }
    listener = l;
    Thread t = new Thread("SerialPortEvents " + port.getSystemPortPath()) {
      public void run() {
        while (port.isOpen()) {
          if (notifyData && port.bytesAvailable() > 0) {
            listener.serialEvent(new SerialPortEvent(SerialPort.this, SerialPortEvent.DATA_AVAILABLE));
          } else {
            try {
              Thread.sleep(20);
            } catch (InterruptedException e) {
              return;
            }
          }
        }
      }
    };
    t.setDaemon(true);
    t.start();
  }

  public void notifyOnDataAvailable(boolean enable) {
    notifyData = enable;
  }

  /** Break events are not reported. */
  public void notifyOnBreakInterrupt(boolean enable) {
  }

  public void sendBreak(int ms) {
    port.setBreak();
    try {
      Thread.sleep(ms);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    port.clearBreak();
  }

  /**
   * jSerialComm discards unread output on close; a short pause lets the other end of a
   * pseudo-terminal take the last bytes written (a device's tty drains them on write).
   */
  public void close() {
    try {
      Thread.sleep(50);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    port.closePort();
  }
}
