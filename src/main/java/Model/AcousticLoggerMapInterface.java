/*
 * Declares the map operations that AcousticLoggerMap forwards to its backing HashMap, with
 * AcousticLogger values and untyped Object keys.
 */
package Model;

import java.util.Collection;
import java.util.Set;

/**
 * Map interface holding AcousticLogger values.
 */
public interface AcousticLoggerMapInterface {
        
    void clear();
  
    boolean containsKey(Object _generic);

    boolean containsValue(AcousticLogger _value);

    Set entrySet();
  
    boolean equals(Object _generic);

    AcousticLogger get(Object _key);
 
    boolean isEmpty();
    
    Set keySet();
    
    /**
     * The implementation returns null without storing anything when value is null.
     */
    AcousticLogger put(Object _key, AcousticLogger _value);
    
    AcousticLogger remove(Object _key);
    
    int size();
    
    Collection<AcousticLogger> values();
}
