package Model;

import java.util.Collection;
import java.util.HashMap;

/**
 * The locations of a district by name. Persistent, like AcousticLoggerMap and DistrictMap.
 */
public class LocationMap {
  private HashMap<String, Location> values = new HashMap<>();

  public boolean containsKey(Object key) {
    return values.containsKey(key);
  }

  public Location get(Object key) {
    return values.get(key);
  }

  public boolean isEmpty() {
    return values.isEmpty();
  }

  public Location put(String key, Location value) {
    return values.put(key, value);
  }

  public Location remove(Object key) {
    return values.remove(key);
  }

  public int size() {
    return values.size();
  }

  public Collection<Location> values() {
    return values.values();
  }
}
