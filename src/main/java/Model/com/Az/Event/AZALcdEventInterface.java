package Model.com.Az.Event;

import java.util.EventListener;

/**
 * Receives the live events that a SerialEventConnection decodes, on the connection's own thread.
 */
public interface AZALcdEventInterface extends EventListener {

  public void lcdEventRecived(AzaLcdEvent event);

  public void receiveLcdSpecialEvent(AzaLcdSpecialEvent event);
}
