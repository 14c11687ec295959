package Model;

import java.util.Collection;
import java.util.Date;

import javax.jdo.JDOHelper;
import javax.jdo.PersistenceManager;
import javax.jdo.Query;

/**
 * A noise logger as the receiver read it, with the districts it is assigned to (district name to
 * district). Persistent; the field names are those the JDOQL strings use.
 * <p>The stored serial number carries the day version's offset (1-day +10000, 21-day +40000,
 * 14-day none), as the queries look loggers up; getSerialNumber answers the logger's own number.
 */
public class AcousticLogger implements Comparable<AcousticLogger> {
  private int serialNumber;
  private int dayVersion;
  private int baseLevel;
  private int checksum;
  private int currentHigh;
  private int currentLow;
  private int daysSince2000;
  private int statusLeak;
  private int statusReinforcement;
  private boolean valid;
  private Date dateTimeReciver;
  private Date timeLogger;
  private String infoText = "";
  private DistrictMap districtsMap = new DistrictMap();

  /**
   * @param serialNumber the logger's own serial number
   * @param dayVersion 1, 14 or 21
   */
  public AcousticLogger(int serialNumber, int dayVersion, boolean valid) {
    this.serialNumber = serialNumber + offset(dayVersion);
    this.dayVersion = dayVersion;
    this.valid = valid;
  }

  private static int offset(int dayVersion) {
    return dayVersion == 1 ? 10000 : dayVersion == 21 ? 40000 : 0;
  }

  public int getSerialNumber() {
    return serialNumber - offset(dayVersion);
  }

  public int getDayVersion() {
    return dayVersion;
  }

  public int getBaseLevel() {
    return baseLevel;
  }

  public void setBaseLevel(int baseLevel) {
    this.baseLevel = baseLevel;
  }

  public int getChecksum() {
    return checksum;
  }

  public void setChecksum(int checksum) {
    this.checksum = checksum;
  }

  public int getCurrentHigh() {
    return currentHigh;
  }

  public void setCurrentHigh(int currentHigh) {
    this.currentHigh = currentHigh;
  }

  public int getCurrentLow() {
    return currentLow;
  }

  public void setCurrentLow(int currentLow) {
    this.currentLow = currentLow;
  }

  public int getDaysSince2000() {
    return daysSince2000;
  }

  public void setDaysSince2000(int daysSince2000) {
    this.daysSince2000 = daysSince2000;
  }

  public int getStatusLeak() {
    return statusLeak;
  }

  public void setStatusLeak(int statusLeak) {
    this.statusLeak = statusLeak;
  }

  public int getStatusReinforcement() {
    return statusReinforcement;
  }

  public void setStatusReinforcement(int statusReinforcement) {
    this.statusReinforcement = statusReinforcement;
  }

  public boolean isValid() {
    return valid;
  }

  public void setValid(boolean valid) {
    this.valid = valid;
  }

  public Date getDateTimeReciver() {
    return dateTimeReciver;
  }

  public void setDateTimeReciver(Date dateTimeReciver) {
    this.dateTimeReciver = dateTimeReciver;
  }

  public Date getTimeLogger() {
    return timeLogger;
  }

  public void setTimeLogger(Date timeLogger) {
    this.timeLogger = timeLogger;
  }

  public String getInfoText() {
    return infoText;
  }

  public void setInfoText(String infoText) {
    this.infoText = infoText;
  }

  public DistrictMap getDistricts() {
    return districtsMap;
  }

  public int getDistrictCount() {
    return districtsMap.size();
  }

  /**
   * The names of the districts this logger is assigned to.
   */
  public String[] getAssignedDistricts() {
    return (String[]) districtsMap.keySet().toArray(new String[0]);
  }

  /**
   * The location of this logger in the district, or null.
   */
  public Location getLocation(District district) {
    for (Location location : district.getLocations().values()) {
      if (location.getAcousticLogger() == this) {
        return location;
      }
    }
    return null;
  }

  public boolean hasLocation(District district) {
    return getLocation(district) != null;
  }

  /**
   * A new map of this logger's stored values in the district (null: the values without a
   * district), keyed by selection day. All days are in it; callers pick the ones they show.
   * @param days not used to limit the values
   */
  public MeasuredValuesMap getMeasuredValuesMap(District district, int days) {
    MeasuredValuesMap map = new MeasuredValuesMap();
    PersistenceManager pm = JDOHelper.getPersistenceManager(this);
    if (pm != null) {
      Query query = pm.newQuery(MeasuredValue.class, "log == :l && district == :d");
      for (Object value : (Collection) query.execute(this, district)) {
        map.put(((MeasuredValue) value).getSelectionDayString(), (MeasuredValue) value);
      }
      query.closeAll();
    }
    return map;
  }

  /**
   * Orders by serial number.
   */
  @Override
  public int compareTo(AcousticLogger other) {
    return Integer.compare(getSerialNumber(), other.getSerialNumber());
  }
}
