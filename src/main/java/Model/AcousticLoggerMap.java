package Model;

import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

import javax.jdo.PersistenceManager;
import javax.jdo.spi.JDOImplHelper;
import javax.jdo.spi.JDOPermission;
import javax.jdo.spi.PersistenceCapable;
import javax.jdo.spi.StateManager;

/**
 * Map of AcousticLogger values held in one HashMap field and made persistence-capable through JDO.
 * With no StateManager attached it behaves as a plain map. Once one is attached, field reads and
 * writes go through that StateManager.
 */
public class AcousticLoggerMap extends Object
implements AcousticLoggerMapInterface, PersistenceCapable {
    /**
     * This is the only persistent field, number 0 in the jdoField arrays. Map operations reach it
     * through jdoGetvalues so a StateManager can load it first. Only the jdo callbacks touch it
     * directly.
     */
    private HashMap values;

    public AcousticLoggerMap() {
        // This runs while jdoStateManager is still null, including for the registration prototype
        // and inside jdoNewInstance, so the new HashMap is stored directly.
        jdoSetvalues(this,new HashMap());
    }

    /**
     * Removes all mappings from this map
     */
    @Override
    public void clear() {
        // None of the map operations calls jdoSetvalues; they change the existing HashMap's
        // contents in place.
        jdoGetvalues(this).clear();
    }

    /**
     * Returns true if this map contains a mapping for the specified key.
     * @param key key whose presence in this map is to be tested.
     * @return true if this map contains a mapping for the specified key.
     */
    @Override
    public boolean containsKey(Object key) {
        return jdoGetvalues(this).containsKey(key);
    }

    /**
     * Returns true if this map maps one or more keys to the specified value.
     * @param value value whose presence in this map is to be tested.
     * @return true if this map maps one or more keys to the specified value.
     */
    @Override
    public boolean containsValue(AcousticLogger value) {
        // The instanceof test also fails for null, so a null argument returns false without
        // consulting the backing map.
        if (value instanceof AcousticLogger)
            return jdoGetvalues(this).containsValue((AcousticLogger)value);
        else
            return false;
    }

    /**
     * Returns a set view of the mappings contained in this map.
     * @return a set view of the mappings contained in this map.
     */
    @Override
    public Set entrySet() {
        return jdoGetvalues(this).entrySet();
    }

    /**
     * Compares the specified object, or the backing map of another AcousticLoggerMap, with the
     * backing map for equality.
     * @param object object to be compared for equality with the backing map.
     * @return true if the specified object is equal to the backing map.
     */
    @Override
    public boolean equals(Object object) {
        if (object instanceof AcousticLoggerMap)
            object = jdoGetvalues((AcousticLoggerMap)object);
        return jdoGetvalues(this).equals(object);
    }

    /**
     * Returns the hash code of the backing map.
     * @return the hash code of the backing map.
     */
    @Override
    public int hashCode() {
        return jdoGetvalues(this).hashCode();
    }

    /**
     * Returns the value to which this map maps the specified key.
     * @param key key whose associated value is to be returned.
     * @return the value to which this map maps the specified key.
     */
    @Override
    public AcousticLogger get(Object key) {
        return (AcousticLogger)jdoGetvalues(this).get(key);
    }

    /**
     * Returns true if this map contains no key-value mappings.
     * @return true if this map contains no key-value mappings.
     */
    @Override
    public boolean isEmpty() {
        return jdoGetvalues(this).isEmpty();
    }

    /**
     * Returns a set view of the keys contained in this map.
     * @return a set view of the keys contained in this map.
     */
    @Override
    public Set keySet() {
        return jdoGetvalues(this).keySet();
    }

    /**
     * Associates the specified value with the specified key in this map.
     * A null value is ignored.
     * @param key key with which the specified value is to be associated.
     * @param value value to be associated with the specified key.
     * @return previous value associated with specified key, or null if there 
     *         was no mapping for key or the value was not stored.
     */
    @Override
    public AcousticLogger put(Object key, AcousticLogger value) {
        // A null value fails instanceof, so nothing is stored, any existing mapping for the key
        // stays as it was, and null is returned, just as for a new key.
        if (value instanceof AcousticLogger)
            return (AcousticLogger)jdoGetvalues(this).put(key, value);
        else 
            return null;
    }

    /**
     * Removes the mapping for this key from this map if present.
     * @param key key whose mapping is to be removed from the map.
     * @return previous value associated with specified key, or null if there 
     *         was no mapping for key.
     */
    @Override
    public AcousticLogger remove(Object key) {
        return (AcousticLogger)jdoGetvalues(this).remove(key);
    }

    /**
     * Returns the number of key-value mappings in this map.
     * @return the number of key-value mappings in this map.
     */
    @Override
    public int size() {
        return jdoGetvalues(this).size();
    }

    /**
     * Returns a collection view of the values contained in this map.
     * @return a collection view of the values contained in this map.
     */
    @Override
    public Collection<AcousticLogger> values() {
        return jdoGetvalues(this).values();
    }

    /**
     * With no StateManager, or with the field already loaded, the local field is current and is
     * returned directly. Otherwise the StateManager supplies it. jdoInheritedFieldCount is never
     * assigned and stays 0, so the field number is 0.
     */
    private static final HashMap jdoGetvalues(AcousticLoggerMap _pc) {
        if (_pc.jdoStateManager == null)
            return _pc.values;
        if (_pc.jdoStateManager.isLoaded(_pc, jdoInheritedFieldCount + 0))
            return _pc.values;
        return (HashMap)_pc.jdoStateManager.getObjectField(_pc, jdoInheritedFieldCount + 0, _pc.values);
    }
    /**
     * When managed, the old and new values go to the StateManager and this method does not write
     * the field itself.
     */
    private static final void jdoSetvalues(AcousticLoggerMap _pc, HashMap _val) {
        if (_pc.jdoStateManager == null) {
            _pc.values = _val;
            return;
        }
        _pc.jdoStateManager.setObjectField(_pc, jdoInheritedFieldCount + 0, _pc.values, _val);
    }

    /**
     * jdoFieldNames, jdoFieldTypes and jdoFieldFlags are parallel arrays indexed by relative field
     * number, matching case 0 in the switches. Adding a field needs an entry in each array, a case
     * in each switch and a larger jdoGetManagedFieldCount.
     */
    private static String[] jdoFieldNames = {
        "values"
    };
    private static Class[] jdoFieldTypes;

    static {
        jdoFieldTypes = new Class[] {
            AcousticLoggerMap.hashMapClass != null ? AcousticLoggerMap.hashMapClass : (AcousticLoggerMap.hashMapClass = loadClass("java.util.HashMap"))
        };
    }

    // MEDIATE_READ | MEDIATE_WRITE | SERIALIZABLE
    private static byte[] jdoFieldFlags = new byte[] {
        26
    };
    private static Class jdoPersistenceCapableSuperclass;

    static {
        jdoPersistenceCapableSuperclass = null;

        // Keep this block after the three array initializers. Static initializers run in textual
        // order, so moving it up would register null arrays.
        JDOImplHelper.registerClass(AcousticLoggerMap.acousticLoggerMapClass != null ? AcousticLoggerMap.acousticLoggerMapClass :
                                                                 (AcousticLoggerMap.acousticLoggerMapClass = loadClass("Model.AcousticLoggerMap")),
            jdoFieldNames,
            jdoFieldTypes,
            jdoFieldFlags,
            jdoPersistenceCapableSuperclass,
            new AcousticLoggerMap());
    }
    /**
     * Transient, so neither the StateManager nor the flags are serialized with the instance.
     */
    transient protected StateManager jdoStateManager;
    transient protected byte jdoFlags;
    private static int jdoInheritedFieldCount;

    /**
     * The relative field count for this class.
     */
    protected static int jdoGetManagedFieldCount() {
        // Must equal the length of jdoFieldNames.
        return 1;
    }
    static Class acousticLoggerMapClass;
    static Class hashMapClass;

    /**
     * Turns the checked ClassNotFoundException into an Error so the static initializers can call
     * this.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Returns a new instance of the class managed by the given StateManager.
     */
    public PersistenceCapable jdoNewInstance(StateManager sm) {
        // The constructor runs before sm is attached, so the instance starts with an empty
        // HashMap. After this, jdoFlags changes only through jdoReplaceFlags.
        AcousticLoggerMap result = new AcousticLoggerMap();
        result.jdoStateManager = sm;
        result.jdoFlags = 1;
        return result;
    }

    /**
     * Returns a new instance of the class managed by the given StateManager,
     * with key fields taken from the given ObjectId.
     */
    public PersistenceCapable jdoNewInstance(StateManager sm, Object oid) {
        AcousticLoggerMap result = new AcousticLoggerMap();
        result.jdoStateManager = sm;
        result.jdoFlags = 1;
        result.jdoCopyKeyFieldsFromObjectId(oid);
        return result;
    }

    /**
     * This class has no key fields; nothing is copied.
     */
    public void jdoCopyKeyFieldsFromObjectId(PersistenceCapable.ObjectIdFieldConsumer fc, Object oid) {
    }

    /**
     * This class has no key fields; nothing is copied.
     */
    public void jdoCopyKeyFieldsFromObjectId(Object oid) {
    }

    /**
     * This class has no key fields; nothing is copied.
     */
    public void jdoCopyKeyFieldsToObjectId(PersistenceCapable.ObjectIdFieldSupplier fs, Object oid) {
    }

    /**
     * This class has no key fields; nothing is copied.
     */
    public void jdoCopyKeyFieldsToObjectId(Object oid) {
    }

    /**
     * This class has no ObjectId class; always returns null.
     */
    public Object jdoNewObjectIdInstance(Object oid) {
        return null;
    }

    /**
     * This class has no ObjectId class; always returns null.
     */
    public Object jdoNewObjectIdInstance() {
        return null;
    }

    /**
     * Provides the value of the given field to the StateManager.
     */
    public void jdoProvideField(int index) {
        // index is absolute; subtracting the inherited count gives the local number, and anything
        // but 0 throws IllegalArgumentException.
        switch (index - jdoInheritedFieldCount) {
            case 0:
                jdoStateManager.providedObjectField(this, index, values);
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Provides the values of the given fields to the StateManager.
     */
    public void jdoProvideFields(int[] indices) {
        for (int i = 0; i < indices.length; i++) {
            jdoProvideField(indices[i]);
        }
    }

    /**
     * Copies a field from another instance of the same class.
     */
    protected void jdoCopyField(AcousticLoggerMap c, int index) {
        switch (index - jdoInheritedFieldCount) {
            case 0:
                // Copies the reference, so both instances then share one HashMap.
                values = (HashMap)c.values;
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Copies the given fields from the provided object, which must be
     * managed by the same StateManager.
     */
    public void jdoCopyFields(Object obj, int[] indices) {
        // A non-AcousticLoggerMap throws ClassCastException. The identity test runs first, so two
        // unmanaged instances pass it and are then rejected by the null check.
        AcousticLoggerMap other = (AcousticLoggerMap)obj;
        if (other.jdoStateManager != jdoStateManager)
            throw new IllegalArgumentException();
        if (jdoStateManager == null)
            throw new IllegalStateException();

        for (int i = 0; i < indices.length; i++) {
            jdoCopyField(other, indices[i]);
        }
    }

    /**
     * Replaces a single field with the StateManager's value of the field.
     */
    public void jdoReplaceField(int index) {
        switch (index - jdoInheritedFieldCount) {
            case 0:
                // The StateManager must supply a HashMap or null, or the cast throws
                // ClassCastException.
                values = (HashMap)jdoStateManager.replacingObjectField(this, index);
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Replaces the given fields with the StateManager's values of the fields.
     */
    public void jdoReplaceFields(int[] indices) {
        for (int i = 0; i < indices.length; i++) {
            jdoReplaceField(indices[i]);
        }
    }

    /**
     * Replace the StateManager instance for this PersistenceCapable instance.
     * @param sm the new StateManager
     * @throws SecurityException if the current SecurityManager does not allow this operation
     */
    synchronized public void jdoReplaceStateManager(StateManager sm)
    throws SecurityException {
        // A managed instance lets its current StateManager decide its replacement. The permission
        // check applies only when an unmanaged instance first gets one.
        if (jdoStateManager != null) {
            jdoStateManager = jdoStateManager.replacingStateManager(this, sm);
        } else {
            SecurityManager sec = System.getSecurityManager();
            if (sec != null) {
                sec.checkPermission(JDOPermission.SET_STATE_MANAGER);
            }
            jdoStateManager = sm;
        }
    }

    /**
     * Mark the field as dirty.  
     * @param fieldname the name of the field to be marked dirty.
     */
    public void jdoMakeDirty(String fieldname) {
        if (jdoStateManager != null) {
            jdoStateManager.makeDirty(this, fieldname);
        }
    }

    /**
     * Replace the flags with the current flags as known to the StateManager
     * instance.
     */
    public void jdoReplaceFlags() {
        if (jdoStateManager != null) {
            jdoFlags = jdoStateManager.replacingFlags(this);
        }
    }

    /**
     * Calls the StateManager's preSerialize
     */
    public void jdoPreSerialize() {
        if (jdoStateManager == null)
            return;
        jdoStateManager.preSerialize(this);
    }

    /**
     * Calls the StateManager's getTransactionalObjectId
     */
    public java.lang.Object jdoGetTransactionalObjectId() {
        if (jdoStateManager == null)
            return null;
        return jdoStateManager.getTransactionalObjectId(this);
    }

    /**
     * Calls the StateManager's isDirty
     */
    public boolean jdoIsDirty() {
        // Without a StateManager the status queries below answer false and the id and manager
        // getters return null.
        if (jdoStateManager == null)
            return false;
        return jdoStateManager.isDirty(this);
    }

    /**
     * Calls the StateManager's isTransactional
     */
    public boolean jdoIsTransactional() {
        if (jdoStateManager == null)
            return false;
        return jdoStateManager.isTransactional(this);
    }

    public boolean jdoIsPersistent() {
        if (jdoStateManager == null)
            return false;
        return jdoStateManager.isPersistent(this);
    }

    public boolean jdoIsNew() {
        if (jdoStateManager == null)
            return false;
        return jdoStateManager.isNew(this);
    }

    public boolean jdoIsDeleted() {
        if (jdoStateManager == null)
            return false;
        return jdoStateManager.isDeleted(this);
    }

    public PersistenceManager jdoGetPersistenceManager() {
        if (jdoStateManager == null)
            return null;
        return jdoStateManager.getPersistenceManager(this);
    }

    public Object jdoGetObjectId() {
        if (jdoStateManager == null)
            return null;
        return jdoStateManager.getObjectId(this);
    }

    public boolean jdoIsDetached() {
        return false;
    }

    public Object jdoGetVersion() {
        return null;
    }
}
