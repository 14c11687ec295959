// Stand-in for javax.comm.NoSuchPortException (Sun's Java Communications API, not served).
package javax.comm;

/** No device exists under the given port name. */
public class NoSuchPortException extends Exception {
  public NoSuchPortException(String message) {
    super(message);
  }
}
