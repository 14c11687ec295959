package Model;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One day's level of a logger, with the district and location it was assigned to. Persistent; the
 * field names are those the JDOQL strings use.
 */
public class MeasuredValue implements Comparable<MeasuredValue> {
  private AcousticLogger log;
  private Date selectionDay;
  private int level;
  private int quality;
  private District district;
  private Location location;
  private String discripiton = "";
  private char levelHitory;
  private int reinforcement;

  /**
   * Also takes char and short arguments, as the readers pass them.
   */
  public MeasuredValue(AcousticLogger logger, Date selectionDay, int level, int quality) {
    this.log = logger;
    this.selectionDay = selectionDay;
    this.level = level;
    this.quality = quality;
  }

  public AcousticLogger getLogger() {
    return log;
  }

  public void setLogger(AcousticLogger logger) {
    this.log = logger;
  }

  public Date getSelectionDay() {
    return selectionDay;
  }

  /**
   * The day as German medium date, "dd.MM.yyyy".
   */
  public String getSelectionDayString() {
    return DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMANY).format(selectionDay);
  }

  public int getLevel() {
    return level;
  }

  public int getQuality() {
    return quality;
  }

  public District getDistrict() {
    return district;
  }

  /**
   * Assigns the value to the district; the logger joins the district's loggers and the district
   * the logger's districts.
   */
  public void setDistrict(District district) {
    this.district = district;
    if (district != null) {
      district.getAcousticsLogger().put(Integer.valueOf(log.getSerialNumber()), log);
      log.getDistricts().put(district.getName(), district);
    }
  }

  public boolean hasDistrict() {
    return district != null;
  }

  public Location getLocation() {
    return location;
  }

  public void setLocation(Location location) {
    this.location = location;
  }

  public boolean hasLocation() {
    return location != null;
  }

  public String getDiscripiton() {
    return discripiton;
  }

  public void setDiscripiton(String discripiton) {
    this.discripiton = discripiton;
  }

  public void setLevelHitory(char levelHitory) {
    this.levelHitory = levelHitory;
  }

  public void setReinforcement(int reinforcement) {
    this.reinforcement = reinforcement;
  }

  /**
   * Orders by selection day.
   */
  @Override
  public int compareTo(MeasuredValue other) {
    return selectionDay.compareTo(other.selectionDay);
  }
}
