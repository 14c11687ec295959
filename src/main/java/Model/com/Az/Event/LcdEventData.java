package Model.com.Az.Event;

import View.LoggerControl.LCD.OnlyDateComparator;

import java.util.Arrays;
import java.util.Date;

/**
 * Values of one logger as received by the LCD receiver. Level i belongs to the day i days before
 * the receive day; levels not set stay above 100 (UNSET).
 */
public abstract class LcdEventData {

  /**
   * Level of a day without a value.
   */
  public static final short UNSET = 0xFF;

  private int serialNumber;
  private int actualHigh;
  private int actualLow;
  private int amply;
  private int leakState;
  private String dayVersion;
  private String info = "";
  private Date reciveTime;
  private short[] level;
  private short[] quality;

  protected LcdEventData(int days) {
    level = new short[days];
    quality = new short[days];
    Arrays.fill(level, UNSET);
  }

  /**
   * True once a serial number (above 0) and the receive time are set.
   */
  public boolean isInit() {
    return serialNumber > 0 && reciveTime != null;
  }

  /**
   * The level of the given day, UNSET for a day outside the stored ones.
   */
  public int getLevelForDate(Date date) {
    int day = new OnlyDateComparator().getDayOffset(reciveTime, date);
    if (reciveTime == null || date == null || day < 0 || day >= level.length) {
      return UNSET;
    }
    return level[day];
  }

  /**
   * Equal when class, serial number, receive time and levels are, so a repeated transmission of
   * the same values is recognised.
   */
  public boolean equals(Object o) {
    if (o == null || o.getClass() != getClass()) {
      return false;
    }
    LcdEventData d = (LcdEventData) o;
    return serialNumber == d.serialNumber && Arrays.equals(level, d.level)
        && (reciveTime == null ? d.reciveTime == null : reciveTime.equals(d.reciveTime));
  }

  public int hashCode() {
    return serialNumber * 31 + Arrays.hashCode(level);
  }

  public int getSerialNumber() {
    return serialNumber;
  }

  public void setSerialNumber(int serialNumber) {
    this.serialNumber = serialNumber;
  }

  public int getActualHigh() {
    return actualHigh;
  }

  public void setActualHigh(int actualHigh) {
    this.actualHigh = actualHigh;
  }

  public int getActualLow() {
    return actualLow;
  }

  public void setActualLow(int actualLow) {
    this.actualLow = actualLow;
  }

  public int getAmply() {
    return amply;
  }

  public void setAmply(int amply) {
    this.amply = amply;
  }

  public int getLeakState() {
    return leakState;
  }

  public void setLeakState(int leakState) {
    this.leakState = leakState;
  }

  public String getDayVersion() {
    return dayVersion;
  }

  public void setDayVersion(String dayVersion) {
    this.dayVersion = dayVersion;
  }

  public String getInfo() {
    return info;
  }

  public void setInfo(String info) {
    this.info = info;
  }

  public Date getReciveTime() {
    return reciveTime;
  }

  public void setReciveTime(Date reciveTime) {
    this.reciveTime = reciveTime;
  }

  public short[] getLevelArray() {
    return level;
  }

  public void setLevel(int day, short value) {
    level[day] = value;
  }

  public short[] getQualityArray() {
    return quality;
  }

  public void setQuality(int day, short value) {
    quality[day] = value;
  }
}
