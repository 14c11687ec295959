package Model.Events.District;

import java.util.EventListener;

/**
 * Listener for colour changes of districts.
 */
public interface ColorChancheEventListener extends EventListener {

  public void handelColorChancheEvent(ColorChancheEvent e);
}
