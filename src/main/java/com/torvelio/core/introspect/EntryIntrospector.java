/*
 * Maps plain entry objects to and from arrays of property values by reflection over their public
 * fields. The UID and version go in the shared version table, because the object has no fields of
 * its own for them. The class, constructor and field list are transient and are rebuilt lazily
 * from the type descriptor's class name and codebase, so init must have run before a deserialized
 * instance is used. getValues and setValues both index the same cached field list, so value
 * position i always means field i.
 */
package com.torvelio.core.introspect;

import com.mileren.converter.ConversionException;
import com.mileren.reflect.IField;
import com.mileren.reflect.ReflectionUtil;
import com.torvelio.core.client.EntryInfo;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * The introspector of Entry classes: their properties are their public fields, in
 * ReflectionUtil.getCanonicalSortedFields order. An entry has no field for its UID and version,
 * so they are kept in the SpaceVersionTable.
 */
public class EntryIntrospector<T> extends Introspector<T> {
    private static final long serialVersionUID = 1L;

    private final boolean _isVersioned;
    /**
     * These are set by the constructor on the client side and are null after deserialization;
     * getType, getFields and newInstance refill them on first use.
     */
    private transient Class<?> _class;
    private transient Constructor<?> _constructor;
    private transient List<IField> _fields;

    /**
     * @param isVersioned whether the proxy uses versions: without, an entry's version is 0
     * @throws NoSuchMethodException when the class has no public no-argument constructor
     */
    public EntryIntrospector(Class<?> clazz, boolean isVersioned) throws NoSuchMethodException {
        _isVersioned = isVersioned;
        _class = clazz;
        // The lookup is eager, so a class without a public no-argument constructor fails here
        // rather than at the first newInstance.
        _constructor = clazz.getConstructor();
    }

    public Class<?> getType() throws ClassNotFoundException {
        if (_class == null) {
            // The class is resolved by name and codebase and cached once found; a null result is
            // not cached and becomes a ClassNotFoundException.
            Class<?> clazz = ReflectionUtil.getRealClass(_typeDesc.getClassName(), _typeDesc.getCodeBase(), null);
            if (clazz == null)
                throw new ClassNotFoundException(_typeDesc.getClassName());
            _class = clazz;
        }
        return _class;
    }

    private Class<?> getRealType() {
        try {
            return getType();
        } catch (ClassNotFoundException e) {
            // The checked ClassNotFoundException is wrapped as an unchecked ConversionException,
            // so the value methods need not declare it.
            throw new ConversionException("Class " + _typeDesc.getClassName() + " is not available", e);
        }
    }

    private List<IField> getFields() {
        if (_fields == null)
            _fields = ReflectionUtil.getCanonicalSortedFields(getRealType());
        return _fields;
    }

    @SuppressWarnings("unchecked")
    public T newInstance() {
        try {
            if (_constructor == null)
                _constructor = getRealType().getConstructor();
            return (T) _constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new ConversionException("Failed to create an instance of " + _typeDesc.getClassName(), e);
        }
    }

    @SuppressWarnings("unchecked")
    public Object[] getValues(T obj) {
        List<IField> fields = getFields();
        Object[] values = new Object[fields.size()];
        for (int i = 0; i < values.length; i++)
            values[i] = fields.get(i).get(obj);
        return values;
    }

    @SuppressWarnings("unchecked")
    public void setValues(T obj, Object[] values) {
        List<IField> fields = getFields();
        // The loop runs over values, not fields, so a shorter array leaves the trailing fields
        // unchanged; values must not be longer than the field list.
        for (int i = 0; i < values.length; i++)
            fields.get(i).set(obj, values[i]);
    }

    /** A template's UID is not taken from the table: a read entry may be changed into a template. */
    public String getUID(T obj, boolean isTemplate, boolean ignoreGenerateAutoPK) {
        EntryInfo info = isTemplate ? null : VERSION_TABLE.getEntryVersion(obj);
        return info == null ? null : info.m_UID;
    }

    public int getVersion(T obj) {
        EntryInfo info = VERSION_TABLE.getEntryVersion(obj);
        // An unversioned proxy always reports 0, even when the table holds a version.
        return info == null || !_isVersioned ? 0 : info.m_VersionID;
    }

    public void setVersion(T obj, int version) {
        EntryInfo info = VERSION_TABLE.getEntryVersion(obj);
        // When the object has no record yet, a new one is made with a null UID; otherwise the
        // version is changed in place on the shared EntryInfo.
        if (info == null)
            VERSION_TABLE.setEntryVersion(obj, new EntryInfo(null, version));
        else
            info.m_VersionID = version;
    }

    /**
     * timeToLive is not used here. Only the UID and version are recorded, and any earlier record
     * for the object is replaced.
     */
    public void setEntryInfo(T obj, String uid, int version, long timeToLive) {
        VERSION_TABLE.setEntryVersion(obj, new EntryInfo(uid, version));
    }
}
