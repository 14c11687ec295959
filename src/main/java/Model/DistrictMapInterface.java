/*
 * Declares the map operations that DistrictMap forwards to its backing HashMap, with District
 * values, untyped Object keys and a raw Collection of values.
 */
package Model;

import java.util.Collection;
import java.util.Set;

/**
 * Map interface holding District values.
 */
public interface DistrictMapInterface {

    void clear();

    boolean containsKey(Object key);

    boolean containsValue(District value);

    Set entrySet();

    @Override
    boolean equals(Object o);

    District get(Object o);

    boolean isEmpty();

    Set keySet();

    District put(Object key, District value);

    District remove(Object key);

    int size();

    Collection values();
}
