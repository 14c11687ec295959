package Model.com.Az.Event;

/**
 * A special event of the receiver (programming state): carries one LcdSpecialEventData14.
 */
public class AzaLcdSpecialEvent extends AzaLcdEvent {

  /**
   * @param source the object that raised the event
   * @param command free text about the event; nothing reads it
   */
  public AzaLcdSpecialEvent(Object source, String command) {
    super(source, command);
  }

  @Override
  public boolean isValid() {
    return getDataObject() instanceof LcdSpecialEventData14;
  }
}
