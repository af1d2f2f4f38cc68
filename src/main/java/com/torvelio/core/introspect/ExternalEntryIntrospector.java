/*
 * Adapts ExternalEntry objects, which carry their own field names, values, UID, version, time to
 * live and flags, to the introspector contract. Because of that, nothing here touches the version
 * table. getValues aligns the entry's values to the descriptor's property order by matching names,
 * while setValues stores the array exactly as given. newInstance needs init to have bound the
 * descriptor, because every new entry is filled with the type description.
 */
package com.torvelio.core.introspect;

import com.mileren.converter.ConversionException;
import com.torvelio.core.ITypeDescriptor.Property;
import com.torvelio.core.client.ExternalEntry;

/**
 * The introspector of ExternalEntries: an entry names its fields, values and entry information
 * itself. Its values are taken by field name, so its fields may come in any order; an entry
 * without field names gives its values in the order of the properties.
 */
public class ExternalEntryIntrospector<T extends ExternalEntry> extends Introspector<T> {
    private static final long serialVersionUID = 1L;

    private final Class<? extends ExternalEntry> _implClass;
    private final Property[] _properties;

    /**
     * @param implClass the ExternalEntry class to create, or null for ExternalEntry itself
     */
    public ExternalEntryIntrospector(Class<? extends ExternalEntry> implClass, Property[] properties) {
        _implClass = implClass;
        _properties = properties;
    }

    public Class<?> getType() {
        return _implClass == null ? ExternalEntry.class : _implClass;
    }

    /** A new entry that describes the type: its class name, super classes, fields and indexes. */
    @SuppressWarnings("unchecked")
    public T newInstance() {
        try {
            T entry = (T) getType().getConstructor().newInstance();
            entry.updateTypeDescription(_typeDesc);
            return entry;
        } catch (ReflectiveOperationException e) {
            throw new ConversionException("Failed to create an instance of " + getType().getName(), e);
        }
    }

    public Object[] getValues(T entry) {
        // The result always has one slot per property, except when the entry has no names, in
        // which case its own array is returned.
        Object[] values = entry.m_FieldsValues;
        String[] names = entry.m_FieldsNames;
        // An entry with no values yields an all-null array sized to the properties.
        if (values == null)
            return new Object[_properties.length];
        // Without names, the values are taken to be in property order already, and the entry's own
        // array is returned, not a copy.
        if (names == null)
            return values;
        Object[] result = new Object[_properties.length];
        // Every property is compared with every name. A property with no matching name stays null,
        // and when a name repeats, the later value wins. For example, properties [a,b] with names
        // [b,a] and values [2,1] give [1,2].
        for (int i = 0; i < result.length; i++) {
            for (int j = 0; j < names.length; j++) {
                if (names[j].equals(_properties[i].getName()))
                    result[i] = values[j];
            }
        }
        return result;
    }

    public void setValues(T entry, Object[] values) {
        // The caller's array itself is kept, and the field names are left as they were.
        entry.m_FieldsValues = values;
    }

    public String getUID(T entry, boolean isTemplate, boolean ignoreGenerateAutoPK) {
        return entry.m_UID;
    }

    public int getVersion(T entry) {
        return entry.m_VersionID;
    }

    public void setVersion(T entry, int version) {
        entry.m_VersionID = version;
    }

    public void setEntryInfo(T entry, String uid, int version, long timeToLive) {
        // The UID, version and time to live are all written onto the entry, because it has fields
        // for each.
        entry.m_UID = uid;
        entry.m_VersionID = version;
        entry.m_TimeToLive = timeToLive;
    }

    @Override
    public long getTimeToLive(T entry) {
        return entry.m_TimeToLive;
    }

    @Override
    public boolean isTransient(T entry) {
        return entry.m_isTransient;
    }

    @Override
    public void setTransient(T entry, boolean isTransient) {
        entry.m_isTransient = isTransient;
    }

    @Override
    public boolean isFifo(T entry) {
        return entry.m_isFifo;
    }

    @Override
    public void setFifo(T entry, boolean fifo) {
        entry.m_isFifo = fifo;
    }
}
