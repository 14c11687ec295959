// Stand-in for javax.comm.PortInUseException (Sun's Java Communications API, not served).
package javax.comm;

/** The port could not be opened. */
public class PortInUseException extends Exception {
  public PortInUseException(String message) {
    super(message);
  }
}
