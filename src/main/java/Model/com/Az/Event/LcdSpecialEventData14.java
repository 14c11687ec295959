package Model.com.Az.Event;

import java.util.Date;

/**
 * Data of a special event: the receiver's programming mode (0x0C ends programming) and the time
 * it arrived.
 */
public class LcdSpecialEventData14 {

  private int mode;
  private Date reciveTime;

  public int getMode() {
    return mode;
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  public Date getReciveTime() {
    return reciveTime;
  }

  public void setReciveTime(Date reciveTime) {
    this.reciveTime = reciveTime;
  }
}
