package Model.Events.JpgEvents;

import java.util.EventListener;

/**
 * Listener for clicks on targets of a JPG map.
 */
public interface JpgEventListener extends EventListener {

  public void handelEvent(TargetEvent e);
}
