/*
 * Map-like contract for measured values keyed by date. It declares most java.util.Map operations
 * with MeasuredValue as the value type but does not extend Map, so implementations cannot be
 * passed where a Map is expected.
 */
package Model;

import java.util.Collection;
import java.util.Set;

public interface MeasuredValuesMapInterface {

	public abstract void clear();

	public abstract boolean containsKey(Object arg0);

	public abstract boolean containsValue(MeasuredValue value);

	public abstract Set entrySet();

	public abstract boolean equals(Object obj);

	public abstract MeasuredValue get(Object arg0);

	public abstract boolean isEmpty();

	public abstract Set keySet();

	public abstract MeasuredValue put(Object key, MeasuredValue value);

	public abstract MeasuredValue remove(Object arg0);

	public abstract int size();

	public abstract Collection<MeasuredValue> values();

}
