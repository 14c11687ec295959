package Model.com;

/**
 * Thrown when the receiver gives no answer in time.
 */
public class TimeoutException extends Exception {

  public TimeoutException() {
    super();
  }

  public TimeoutException(String message) {
    super(message);
  }
}
