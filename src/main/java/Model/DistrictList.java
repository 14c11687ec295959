package Model;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Singleton raw Vector of District objects. The constructors are private, so getInstance is the
 * only way to obtain it.
 */
public class DistrictList extends Vector {

    private static DistrictList instance = null; // Singleton

    private DistrictList(int initialCapacity, int capacityIncrement) {
        super(initialCapacity, capacityIncrement);
    }

    private DistrictList(int initialCapacity) {
        super(initialCapacity);
    }

    private DistrictList() {
        super();
    }

    private DistrictList(Collection c) {
        super(c);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized DistrictList getInstance() {

        if (DistrictList.instance == null) {
            DistrictList.instance = new DistrictList();
        }
        return DistrictList.instance;
    }

    /**
     * Removes and clears every District, then empties the list.
     */
    @Override
    public void clear() {
        // Each District has its own clear() called as it is removed, so the call also reaches
        // Districts referenced elsewhere.
        while (!isEmpty()) {
            District district = (District) remove(0);
            district.clear();
            district = null;
        }
        super.clear();
        // This is only a request; the JVM may ignore it.
        Runtime.getRuntime().gc();
    }

    /**
     * Checks whether a District with the given name (case-insensitive) exists in the DistrictList
     * @param name
     * @return true if it exists, otherwise false.
     */
    public boolean existDistrictName(String name) {
        Enumeration e = elements();
        while (e.hasMoreElements()) {
            District district = (District) e.nextElement();
            // A null name, or a District with a null name, throws NullPointerException. The first
            // match in list order wins.
            if (name.toLowerCase().equals(district.getName().toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Get a District by name (case-insensitive)
     * @param name
     * @return District with name or null if it doesn't exist.
     */
    public District getDistrictByName(String name) {
        Enumeration e = elements();
        while (e.hasMoreElements()) {
            District district = (District) e.nextElement();
            if (name.toLowerCase().equals(district.getName().toLowerCase())) {
                return district;
            }
        }
        return null; //not found
    }
}
