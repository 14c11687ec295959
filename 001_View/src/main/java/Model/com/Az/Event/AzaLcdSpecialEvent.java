package Model.com.Az.Event;

import java.util.EventObject;

/**
 * A special event of the receiver (programming state): carries one LcdSpecialEventData14.
 */
public class AzaLcdSpecialEvent extends EventObject {

  private Object dataObject;

  /**
   * @param source the object that raised the event
   * @param command free text about the event; nothing reads it
   */
  public AzaLcdSpecialEvent(Object source, String command) {
    super(source);
  }

  public Object getDataObject() {
    return dataObject;
  }

  public void setDataObject(Object dataObject) {
    this.dataObject = dataObject;
  }

  public boolean isValid() {
    return dataObject instanceof LcdSpecialEventData14;
  }
}
