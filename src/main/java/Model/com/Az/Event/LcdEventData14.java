package Model.com.Az.Event;

/**
 * Logger values of the 14-day version: 14 daily levels and the base level.
 */
public class LcdEventData14 extends LcdEventData {

  private int baseLevel;

  public LcdEventData14() {
    super(14);
  }

  public int getBaseLevel() {
    return baseLevel;
  }

  public void setBaseLevel(int baseLevel) {
    this.baseLevel = baseLevel;
  }
}
