package View.GuiMoveMeasurement;

import Model.AcousticLogger;
import Model.District;
import Model.Location;
import Model.MeasuredValue;
import Model.Properties.ProgramProperties;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.jdo.JDOHelper;
import javax.jdo.PersistenceManager;
import javax.jdo.Query;

/**
 * Own data of the move and trash tests (projects T7T..., 14-day loggers 8900-8949), stored through
 * the program's model classes. What an earlier run left is deleted first.
 */
class MoveTestData {

  static PersistenceManager pm() {
    return ProgramProperties.getInstance().getPersistenceManager();
  }

  /** The stored 14-day logger with this serial number, or a new one. */
  static AcousticLogger logger(int serial) {
    Collection c = (Collection) pm().newQuery(AcousticLogger.class, "serialNumber == :s").execute(serial);
    AcousticLogger logger = c.isEmpty() ? new AcousticLogger(serial, 14, true) : (AcousticLogger) c.iterator().next();
    logger.setDateTimeReciver(new Date());
    return logger;
  }

  /** Stores a value of the logger in the district (may be null) at the location (may be null). */
  static MeasuredValue value(AcousticLogger logger, Date day, int level, District district, Location location) {
    MeasuredValue value = new MeasuredValue(logger, day, level, 0);
    value.setDistrict(district);
    value.setLocation(location);
    pm().makePersistent(value);
    return value;
  }

  /** A new location of the district with the logger placed there. */
  static Location location(String name, District district, AcousticLogger logger) {
    Location location = new Location(name, district, Color.BLUE);
    location.setAcousticLogger(logger);
    pm().makePersistent(location);
    district.getLocations().put(name, location);
    return location;
  }

  /** "district/location" of each value of the logger, oldest first, as a new manager reads them. */
  static List<String> stored(int serial) {
    PersistenceManager pm = JDOHelper.getPersistenceManagerFactory(ProgramProperties.getInstance()).getPersistenceManager();
    Query query = pm.newQuery(MeasuredValue.class, "log.serialNumber == :s");
    query.setOrdering("selectionDay ascending");
    List<String> result = new ArrayList<>();
    for (Object o : (Collection) query.execute(serial)) {
      MeasuredValue v = (MeasuredValue) o;
      result.add((v.hasDistrict() ? v.getDistrict().getName() : null) + "/" + (v.hasLocation() ? v.getLocation().getName() : null));
    }
    pm.close();
    return result;
  }
}
