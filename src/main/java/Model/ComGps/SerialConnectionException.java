package Model.ComGps;

/**
 * Thrown when a serial port can't be opened or set up.
 */
public class SerialConnectionException extends Exception {

  public SerialConnectionException(String message) {
    super(message);
  }
}
