package Model.com.Az.Event;

/**
 * Logger values of the 21-day version: 15 daily levels, no base level.
 */
public class LcdEventData21 extends LcdEventData {

  public LcdEventData21() {
    super(15);
  }
}
