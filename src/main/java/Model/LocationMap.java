package Model;

import java.util.Collection;
import java.util.HashMap;

import javax.jdo.JDOHelper;
import javax.jdo.listener.DeleteCallback;

/**
 * The locations of a district by name. Persistent, like AcousticLoggerMap and DistrictMap. The map
 * owns its locations: deleting it deletes them (taking one out of the map, as a rename does, doesn't).
 */
public class LocationMap implements DeleteCallback {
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

  @Override
  public void jdoPreDelete() {
    JDOHelper.getPersistenceManager(this).deletePersistentAll(values.values());
  }
}
