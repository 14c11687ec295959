package Model.com.Az.Event;

import java.util.EventObject;

/**
 * A logger event: carries one LcdEventData14 or LcdEventData21.
 */
public class AzaLcdEvent extends EventObject {

  private Object dataObject;

  /**
   * @param source the object that raised the event
   * @param command free text about the event; nothing reads it
   */
  public AzaLcdEvent(Object source, String command) {
    super(source);
  }

  public Object getDataObject() {
    return dataObject;
  }

  public void setDataObject(Object dataObject) {
    this.dataObject = dataObject;
  }

  /**
   * True when the data object is logger data that has been filled in (isInit).
   */
  public boolean isValid() {
    return (dataObject instanceof LcdEventData) && ((LcdEventData) dataObject).isInit();
  }
}
