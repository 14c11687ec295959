package Model.com.Az;

/**
 * Thrown when the receiver answers with wrong or broken data.
 */
public class Aza100ConnectionException extends Exception {

  public Aza100ConnectionException() {
    super();
  }
}
