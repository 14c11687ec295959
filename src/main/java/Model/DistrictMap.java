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
 * DistrictMap class implementation, it's using a HashMap.
 */
public class DistrictMap extends Object implements DistrictMapInterface, PersistenceCapable {

    /**
     * This is the only persistent field, relative number 0. Map operations read it through
     * jdoGetvalues so that an attached StateManager can load it first.
     */
    private HashMap values;

    public DistrictMap() {
        // jdoStateManager is still null here, even inside jdoNewInstance and for the registration
        // prototype, so the HashMap is assigned directly.
        jdoSetvalues(this, new HashMap());
    }

    /**
     * Removes all mappings from this map
     */
    @Override
    public void clear() {
        // Map operations change the HashMap's contents in place and never call jdoSetvalues.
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
    public boolean containsValue(District value) {
        // instanceof is false for null, so containsValue(null) returns false without looking at
        // the map.
        if (value instanceof District) {
            return jdoGetvalues(this).containsValue((District) value);
        } else {
            return false;
        }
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
     * Compares the specified object, or the backing map of another DistrictMap, with the backing
     * map for equality.
     * @param object object to be compared for equality with the backing map.
     * @return true if the specified object is equal to the backing map.
     */
    @Override
    public boolean equals(Object object) {
        if (object instanceof DistrictMap)
            object = jdoGetvalues((DistrictMap)object);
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
    public District get(Object key) {
        return (District) jdoGetvalues(this).get(key);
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
    public District put(Object key, District value) {
        // A null value is not stored, any existing mapping for the key is kept, and null comes
        // back, indistinguishable from a key that had no mapping.
        if (value instanceof District) {
            return (District) jdoGetvalues(this).put(key, value);
        } else {
            return null;
        }
    }

    /**
     * Removes the mapping for this key from this map if present.
     * @param key key whose mapping is to be removed from the map.
     * @return previous value associated with specified key, or null if there
     *         was no mapping for key.
     */
    @Override
    public District remove(Object key) {
        return (District) jdoGetvalues(this).remove(key);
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
    public Collection values() {
        return jdoGetvalues(this).values();
    }

    /**
     * The field is read directly when there is no StateManager or it is already loaded. Otherwise
     * the StateManager provides it. jdoInheritedFieldCount stays at its default 0, so the absolute
     * number is 0.
     */
    private static final HashMap jdoGetvalues(DistrictMap _pc) {
        if (_pc.jdoStateManager == null) {
            return _pc.values;
        }
        if (_pc.jdoStateManager.isLoaded(_pc, DistrictMap.jdoInheritedFieldCount + 0)) {
            return _pc.values;
        }
        return (HashMap) _pc.jdoStateManager.getObjectField(_pc, DistrictMap.jdoInheritedFieldCount + 0, _pc.values);
    }

    /**
     * Once managed, the change is handed to the StateManager along with the old value, and the
     * field is not written here.
     */
    private static final void jdoSetvalues(DistrictMap _pc, HashMap _val) {
        if (_pc.jdoStateManager == null) {
            _pc.values = _val;
            return;
        }
        _pc.jdoStateManager.setObjectField(_pc, DistrictMap.jdoInheritedFieldCount + 0, _pc.values, _val);
    }
    private static String[] jdoFieldNames;

    static {
        // Index 0 here must line up with jdoFieldTypes, jdoFieldFlags and case 0 in every switch
        // below.
        DistrictMap.jdoFieldNames = new String[]{"values"};
    }
    private static Class[] jdoFieldTypes;

    static {
        DistrictMap.jdoFieldTypes = new Class[]{(DistrictMap.hashMapClass != null) ? DistrictMap.hashMapClass : (DistrictMap.hashMapClass = loadClass("java.util.HashMap"))};
    }
    // MEDIATE_READ | MEDIATE_WRITE | SERIALIZABLE
    private static byte[] jdoFieldFlags = new byte[]{26};
    private static Class jdoPersistenceCapableSuperclass;

    static {
        jdoPersistenceCapableSuperclass = null;
        // This must follow the field-array initializers, since static blocks run top to bottom and
        // earlier placement would pass null arrays.
        JDOImplHelper.registerClass((DistrictMap.districtMapClass != null) ? DistrictMap.districtMapClass : (DistrictMap.districtMapClass = loadClass("Model.DistrictMap")), DistrictMap.jdoFieldNames, DistrictMap.jdoFieldTypes, DistrictMap.jdoFieldFlags, DistrictMap.jdoPersistenceCapableSuperclass, new DistrictMap());
    }
    /**
     * Transient; a deserialized copy starts without a StateManager.
     */
    transient protected StateManager jdoStateManager;
    transient protected byte jdoFlags;
    private static int jdoInheritedFieldCount;

    /**
     * The relative field count for this class.
     */
    protected static int jdoGetManagedFieldCount() {
        // Must match the number of entries in jdoFieldNames.
        return 1;
    }
    static Class districtMapClass;
    static Class hashMapClass;

    /**
     * Rethrown as an Error because static initializers cannot throw checked exceptions.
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
        // sm is attached only after the constructor, so the new instance holds an empty HashMap
        // until its field is replaced.
        DistrictMap result = new DistrictMap();
        result.jdoStateManager = sm;
        result.jdoFlags = 1;
        return result;
    }

    /**
     * Returns a new instance of the class managed by the given StateManager,
     * with key fields taken from the given ObjectId.
     */
    public PersistenceCapable jdoNewInstance(StateManager sm, Object oid) {
        DistrictMap result = new DistrictMap();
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
        // Only relative field 0 exists; any other index throws IllegalArgumentException.
        switch (index - DistrictMap.jdoInheritedFieldCount) {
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
    protected void jdoCopyField(DistrictMap c, int index) {
        switch (index - DistrictMap.jdoInheritedFieldCount) {
            case 0:
                // This shares the other instance's HashMap rather than copying its entries.
                values = (HashMap) c.values;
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
        // Non-DistrictMap arguments throw ClassCastException. Both instances must have the same
        // StateManager, and two unmanaged instances fail the second check.
        DistrictMap other = (DistrictMap) obj;
        if (other.jdoStateManager != jdoStateManager) {
            throw new IllegalArgumentException();
        }
        if (jdoStateManager == null) {
            throw new IllegalStateException();
        }
        for (int i = 0; i < indices.length; i++) {
            jdoCopyField(other, indices[i]);
        }
    }

    /**
     * Replaces a single field with the StateManager's value of the field.
     */
    public void jdoReplaceField(int index) {
        switch (index - DistrictMap.jdoInheritedFieldCount) {
            case 0:
                // A value that is not a HashMap or null makes this cast throw.
                values = (HashMap) jdoStateManager.replacingObjectField(this, index);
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
        // If already managed, the current StateManager chooses the replacement. The security check
        // runs only when attaching to an unmanaged instance.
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
        if (jdoStateManager == null) {
            return;
        }
        jdoStateManager.preSerialize(this);
    }

    /**
     * Calls the StateManager's getTransactionalObjectId
     */
    public java.lang.Object jdoGetTransactionalObjectId() {
        if (jdoStateManager == null) {
            return null;
        }
        return jdoStateManager.getTransactionalObjectId(this);
    }

    /**
     * With no StateManager these queries report false, and the getters below return null.
     */
    public boolean jdoIsDirty() {
        if (jdoStateManager == null) {
            return false;
        }
        return jdoStateManager.isDirty(this);
    }

    public boolean jdoIsTransactional() {
        if (jdoStateManager == null) {
            return false;
        }
        return jdoStateManager.isTransactional(this);
    }

    public boolean jdoIsPersistent() {
        if (jdoStateManager == null) {
            return false;
        }
        return jdoStateManager.isPersistent(this);
    }

    public boolean jdoIsNew() {
        if (jdoStateManager == null) {
            return false;
        }
        return jdoStateManager.isNew(this);
    }

    public boolean jdoIsDeleted() {
        if (jdoStateManager == null) {
            return false;
        }
        return jdoStateManager.isDeleted(this);
    }

    public PersistenceManager jdoGetPersistenceManager() {
        if (jdoStateManager == null) {
            return null;
        }
        return jdoStateManager.getPersistenceManager(this);
    }

    public Object jdoGetObjectId() {
        if (jdoStateManager == null) {
            return null;
        }
        return jdoStateManager.getObjectId(this);
    }

    public boolean jdoIsDetached() {
        return false;
    }

    public Object jdoGetVersion() {
        return null;
    }
}
