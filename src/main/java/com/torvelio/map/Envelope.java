/*
 * Wraps a key and a value as a space entry with two Object fields at fixed positions: key at 0 and
 * value at 1. The key serves as the indexed field, the primary key and the routing field. Lookups
 * by field name go through getFieldPosition, and getObject hands back only the value.
 */
package com.torvelio.map;

import com.torvelio.core.IGSEntry;
import com.torvelio.core.IJSpace;
import com.torvelio.core.ITypeDescriptor;
import com.torvelio.core.client.ExternalEntry;

import java.util.AbstractMap;
import java.util.Map;

import net.jini.core.entry.Entry;

/**
 * An object stored whole under its key, as the "map" mapping type stores a POJO: two fields, the
 * key (indexed, the routing field) and the value.
 */
public class Envelope implements IGSEntry {
    private static final long serialVersionUID = 1L;

    /**
     * These positions fix every index used in this class: 0 is the key and 1 is the value.
     */
    private static final String[] FIELDS_NAMES = { "key", "value" };
    private static final String[] FIELDS_TYPES = { Object.class.getName(), Object.class.getName() };

    /**
     * Shared with callers: getFieldsValues returns this array itself, so writes through it change
     * the envelope.
     */
    private final Object[] values;
    /**
     * Null until setSuperClassesNames is called.
     */
    private String[] superClassesNames;
    private int versionID;

    public Envelope(Object key, Object value) {
        values = new Object[] { key, value };
    }

    public Object getKey() {
        return values[0];
    }

    public Object getValue() {
        return values[1];
    }

    public void setSuperClassesNames(String[] superClassesNames) {
        this.superClassesNames = superClassesNames;
    }

    public void setVersionID(int versionID) {
        this.versionID = versionID;
    }

    public Map.Entry getMapEntry() {
        // Builds a new pair from the current values; setting that pair's value does not change the
        // envelope.
        return new AbstractMap.SimpleEntry<Object, Object>(values[0], values[1]);
    }

    public short getFormat() {
        return 1;
    }

    public String getUID() {
        // The envelope keeps no UID, so this is always null.
        return null;
    }

    public String getClassName() {
        return Envelope.class.getName();
    }

    public String getCodebase() {
        return null;
    }

    public String[] getSuperClassesNames() {
        return superClassesNames;
    }

    public String[] getFieldsNames() {
        return FIELDS_NAMES;
    }

    public String[] getFieldsTypes() {
        return FIELDS_TYPES;
    }

    public Object[] getFieldsValues() {
        return values;
    }

    public boolean[] getIndexIndicators() {
        // Builds a new array on every call, so a caller that changes it cannot affect other
        // callers.
        return new boolean[] { true, false };
    }

    public boolean[] getPrimitiveFields() {
        return new boolean[] { false, false };
    }

    public String getPrimaryKeyName() {
        return FIELDS_NAMES[0];
    }

    public String getRoutingFieldName() {
        return FIELDS_NAMES[0];
    }

    public boolean isFifo() {
        return false;
    }

    public boolean isTransient() {
        return false;
    }

    public boolean isReplicatable() {
        return true;
    }

    public long getTimeToLive() {
        // Returns 0 for every envelope, since no per-envelope time-to-live is kept.
        return 0;
    }

    public int getVersion() {
        return versionID;
    }

    public ITypeDescriptor.Type getEntryType() {
        return ITypeDescriptor.Type.POJO;
    }

    public int getFieldPosition(String fieldName) {
        for (int i = 0; i < FIELDS_NAMES.length; i++) {
            if (FIELDS_NAMES[i].equals(fieldName))
                return i;
        }
        // Any name other than "key" or "value" ends here, and so do getFieldValue, setFieldValue,
        // getFieldType and isIndexedField for that name.
        throw new IllegalArgumentException("Field name " + fieldName + " is not available in " + getClassName());
    }

    public Object getFieldValue(String fieldName) {
        return values[getFieldPosition(fieldName)];
    }

    public Object getFieldValue(int pos) {
        // pos must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException.
        return values[pos];
    }

    public Object setFieldValue(String fieldName, Object fieldValue) {
        return setFieldValue(getFieldPosition(fieldName), fieldValue);
    }

    public Object setFieldValue(int pos, Object fieldValue) {
        // Returns the old value, for example the previous key when pos is 0.
        Object previous = values[pos];
        values[pos] = fieldValue;
        return previous;
    }

    public String getFieldType(String fieldName) {
        return FIELDS_TYPES[getFieldPosition(fieldName)];
    }

    public boolean isIndexedField(String fieldName) {
        // True only for "key"; "value" gives false and unknown names throw.
        return getFieldPosition(fieldName) == 0;
    }

    /** An envelope is no Entry. */
    @Deprecated
    public Entry getEntry(IJSpace space) {
        throw new UnsupportedOperationException("An envelope holds a POJO, not an Entry");
    }

    /** An envelope is no ExternalEntry. */
    public ExternalEntry getExternalEntry(IJSpace space) {
        throw new UnsupportedOperationException("An envelope holds a POJO, not an ExternalEntry");
    }

    /** @return the object stored in the envelope */
    public Object getObject(IJSpace space) {
        // The space argument is ignored; this returns the value half, never the key.
        return values[1];
    }
}
