/*
 * Lists bean properties and reads or writes them by name. Each lookup introspects the class
 * through java.beans, wraps every descriptor, then searches them linearly by exact name.
 * getProperty and setProperty confirm that the needed accessor exists before calling it.
 */
package org.apache.commons.gs.beanutils;

import com.mileren.converter.ConversionException;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.lang.reflect.InvocationTargetException;

import org.apache.commons.gs.beans.PropertyDescriptor;

/**
 * The bean properties of a class, through java.beans.
 */
public class PropertyUtils {

    /** Every property that java.beans reports, "class" included. */
    public static PropertyDescriptor[] getPropertyDescriptors(Class<?> beanClass) {
        java.beans.PropertyDescriptor[] descriptors;
        try {
            descriptors = Introspector.getBeanInfo(beanClass).getPropertyDescriptors();
        } catch (IntrospectionException e) {
            // The introspection failure is kept as the cause.
            throw new ConversionException("Failed to introspect " + beanClass.getName(), e);
        }
        // Same length and order as the array java.beans reports.
        PropertyDescriptor[] result = new PropertyDescriptor[descriptors.length];
        for (int i = 0; i < descriptors.length; i++)
            result[i] = new PropertyDescriptor(descriptors[i]);
        return result;
    }

    /** @return the property's type, or null when the bean has no such property */
    public static Class<?> getPropertyType(Object bean, String name) {
        PropertyDescriptor descriptor = find(bean, name);
        // Returns null instead of throwing, unlike getProperty and setProperty.
        return descriptor == null ? null : descriptor.getPropertyType();
    }

    public static Object getProperty(Object bean, String name)
            throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // A missing property or getter gives NoSuchMethodException here, before the accessor's own
        // IllegalStateException could arise.
        return getDescriptor(bean, name, true).getReadIMethod().get(bean);
    }

    public static void setProperty(Object bean, String name, Object value)
            throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        getDescriptor(bean, name, false).getWriteIMethod().set(bean, value);
    }

    private static PropertyDescriptor getDescriptor(Object bean, String name, boolean read) throws NoSuchMethodException {
        PropertyDescriptor descriptor = find(bean, name);
        // read selects the getter accessor, otherwise the setter. Example: a read-only property
        // "size" passes for getProperty but fails for setProperty.
        if (descriptor == null || (read ? descriptor.getReadIMethod() : descriptor.getWriteIMethod()).getMethod() == null)
            throw new NoSuchMethodException("Property '" + name + "' of " + bean.getClass().getName() + " has no "
                    + (read ? "getter" : "setter"));
        return descriptor;
    }

    private static PropertyDescriptor find(Object bean, String name) {
        // Introspects on every call, and names match case-sensitively, so "Name" does not find
        // "name". A null bean throws NullPointerException.
        for (PropertyDescriptor descriptor : getPropertyDescriptors(bean.getClass())) {
            if (descriptor.getName().equals(name))
                return descriptor;
        }
        // Reached when no property has that exact name.
        return null;
    }
}
