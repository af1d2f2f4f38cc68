/*
 * Maps POJOs to property arrays through a POJODescription, whose field-name list fixes the value
 * order. Each property is read and written through its descriptor's accessors, and reflection
 * failures become ConversionExceptions that name the property. Identity comes from the declared id
 * and version properties when the description names them, and otherwise from the shared version
 * table, keyed by the object. When the no-argument constructor was used, the description is built
 * from the type descriptor's class name on first use, so init must have run first.
 */
package com.torvelio.core.introspect;

import com.mileren.converter.ConversionException;
import com.mileren.converter.pojo.POJODescription;
import com.mileren.converter.pojo.Pojo2ExternalEntryConverter;
import com.mileren.converter.pojo.Primitive;
import com.torvelio.core.client.EntryInfo;
import com.torvelio.kernel.ClassLoaderHelper;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.apache.commons.gs.beans.PropertyDescriptor;

/**
 * The introspector of POJO classes, as their POJODescription describes them: the properties are
 * the description's field names, read and written through getters and setters. A property's
 * null value is stored as null and comes back as the null value. The id property makes the UID
 * and the version property holds the version; without them, UID and version are kept in the
 * SpaceVersionTable.
 */
public class PojoIntrospector<T> extends Introspector<T> {
    private static final long serialVersionUID = 1L;

    /**
     * This field is not transient, so a description passed to the constructor travels with the
     * introspector; otherwise it is built on demand.
     */
    private POJODescription _pojoDesc;

    /** An introspector that describes its class from the class's annotations. */
    public PojoIntrospector() {
    }

    public PojoIntrospector(POJODescription pojoDesc) {
        _pojoDesc = pojoDesc;
    }

    protected POJODescription getPojoDescription() {
        if (_pojoDesc == null)
            _pojoDesc = new Pojo2ExternalEntryConverter().getPOJODescription(null, _typeDesc.getClassName());
        return _pojoDesc;
    }

    private PropertyDescriptor getDescriptor(String name) {
        return getPojoDescription().getPropertiesDescriptors().get(name);
    }

    private static Object read(PropertyDescriptor descriptor, Object pojo) {
        try {
            return descriptor.getReadIMethod().get(pojo);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new ConversionException("Failed to read property " + descriptor.getName(), e);
        }
    }

    private static void write(PropertyDescriptor descriptor, Object pojo, Object value) {
        try {
            descriptor.getWriteIMethod().set(pojo, value);
        } catch (IllegalAccessException | InvocationTargetException | IllegalArgumentException e) {
            throw new ConversionException("Failed to set property " + descriptor.getName() + " to " + value, e);
        }
    }

    public Class<?> getType() throws ClassNotFoundException {
        POJODescription desc = getPojoDescription();
        // The loaded bean class is preferred; otherwise the class is loaded by name, which may
        // throw ClassNotFoundException.
        return desc.beanClass != null ? desc.beanClass : ClassLoaderHelper.loadClass(desc.getName());
    }

    @SuppressWarnings("unchecked")
    public T newInstance() {
        POJODescription desc = getPojoDescription();
        try {
            // postProcess resolves the constructor the first time an instance is needed.
            if (desc.beanConstructor == null)
                desc.postProcess();
            return (T) desc.beanConstructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new ConversionException("Failed to create an instance of " + desc.getName(), e);
        }
    }

    /** An auto-generated id is not a value: its entry's UID holds it. */
    public Object[] getValues(T pojo) {
        POJODescription desc = getPojoDescription();
        List<String> names = desc.getFieldNames();
        Object[] values = new Object[names.size()];
        for (int i = 0; i < values.length; i++) {
            // That slot is left null, so a generated id is never sent as a field value.
            if (desc.isAutoPkGen && names.get(i).equals(desc.pkFieldName))
                continue;
            PropertyDescriptor descriptor = getDescriptor(names.get(i));
            Object value = read(descriptor, pojo);
            Primitive nullValue = descriptor.getNullValue();
            // A value equal to the declared null value is stored as null. For example, with a null
            // value of -1, a read of -1 becomes null while 0 stays 0.
            values[i] = nullValue != null && nullValue.getValue().equals(value) ? null : value;
        }
        return values;
    }

    /** A null of a primitive property without a null value leaves the property as it is. */
    public void setValues(T pojo, Object[] values) {
        List<String> names = getPojoDescription().getFieldNames();
        for (int i = 0; i < values.length; i++) {
            PropertyDescriptor descriptor = getDescriptor(names.get(i));
            Object value = values[i];
            // This is the reverse mapping: a null turns back into the declared null value.
            if (value == null && descriptor.getNullValue() != null)
                value = descriptor.getNullValue().getValue();
            // Null is written only to non-primitive properties, because a primitive setter cannot
            // take it.
            if (value != null || !descriptor.getPropertyType().isPrimitive())
                write(descriptor, pojo, value);
        }
    }

    /**
     * The UID made from the id; for a class without an id, the UID kept for the object, which a
     * template does not use.
     */
    public String getUID(T pojo, boolean isTemplate, boolean ignoreGenerateAutoPK) {
        POJODescription desc = getPojoDescription();
        if (desc.pkFieldName != null)
            return desc.generateUID(read(getDescriptor(desc.pkFieldName), pojo), ignoreGenerateAutoPK || isTemplate);
        EntryInfo info = isTemplate ? null : VERSION_TABLE.getEntryVersion(pojo);
        return info == null ? null : info.m_UID;
    }

    public int getVersion(T pojo) {
        POJODescription desc = getPojoDescription();
        if (desc.versionFieldName != null) {
            // The version property must hold an Integer, and a null version counts as 0.
            Integer version = (Integer) read(getDescriptor(desc.versionFieldName), pojo);
            return version == null ? 0 : version;
        }
        EntryInfo info = VERSION_TABLE.getEntryVersion(pojo);
        return info == null ? 0 : info.m_VersionID;
    }

    public void setVersion(T pojo, int version) {
        POJODescription desc = getPojoDescription();
        if (desc.versionFieldName != null) {
            write(getDescriptor(desc.versionFieldName), pojo, version);
            return;
        }
        EntryInfo info = VERSION_TABLE.getEntryVersion(pojo);
        if (info == null)
            VERSION_TABLE.setEntryVersion(pojo, new EntryInfo(getUID(pojo, false, true), version));
        else
            info.m_VersionID = version;
    }

    /** An auto-generated id gets the UID; what has no property goes to the SpaceVersionTable. */
    public void setEntryInfo(T pojo, String uid, int version, long timeToLive) {
        POJODescription desc = getPojoDescription();
        if (desc.isAutoPkGen && uid != null)
            write(getDescriptor(desc.pkFieldName), pojo, uid);
        if (desc.versionFieldName != null)
            write(getDescriptor(desc.versionFieldName), pojo, version);
        // When either the id or the version lacks a property, both go to the table and replace the
        // object's record there.
        if (desc.pkFieldName == null || desc.versionFieldName == null)
            VERSION_TABLE.setEntryVersion(pojo, new EntryInfo(uid, version));
    }

    /** The persist property, else the class's persist setting, tells the opposite. */
    @Override
    public boolean isTransient(T pojo) {
        POJODescription desc = getPojoDescription();
        if (desc.getPersistentFieldName() != null)
            return !(Boolean) read(getDescriptor(desc.getPersistentFieldName()), pojo);
        return !desc.isPersistent();
    }

    @Override
    public void setTransient(T pojo, boolean isTransient) {
        POJODescription desc = getPojoDescription();
        if (desc.getPersistentFieldName() != null)
            write(getDescriptor(desc.getPersistentFieldName()), pojo, !isTransient);
    }
}
