// Stand-in for javax.comm.UnsupportedCommOperationException (Sun's Java Communications API, not served).
package javax.comm;

/** The port rejected a setting. */
public class UnsupportedCommOperationException extends Exception {
  public UnsupportedCommOperationException(String message) {
    super(message);
  }
}
