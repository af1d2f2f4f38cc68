/*
 * Offers three helpers: loading an entry's class by name, listing the storable public fields of a
 * class in a stable order, and checking whether an ordering match code can apply to a value.
 * getRealClass returns null rather than throwing when a class is unavailable, so callers must
 * handle null. Fields are exposed through IField backed by java.lang.reflect.Field, and access
 * failures surface as ConversionException.
 */
package com.mileren.reflect;

import com.mileren.converter.ConversionException;
import com.torvelio.kernel.ClassLoaderHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.MalformedURLException;
import java.rmi.server.RMIClassLoader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reflection helpers of the type system.
 */
public class ReflectionUtil {
    /**
     * Class loading failures are logged here, at FINE only.
     */
    private static final Logger LOGGER = Logger.getLogger("com.mileren.reflect");

    /** Template match codes that compare by order: greater/less than, or equal. */
    private static final short GT = 2, GE = 3, LT = 4, LE = 5;

    /**
     * @return the class of the object when it has that name, else the class loaded by name (from
     *         the code base when one is given), or null when it cannot be loaded
     */
    public static Class getRealClass(String className, String codebase, Object entry) {
        return getRealClass(className, codebase, entry, false);
    }

    /**
     * @param quiet true when the class is often missing (a class known only by name, as
     *              ExternalEntries name it), so that no failure is logged
     */
    public static Class getRealClass(String className, String codebase, Object entry, boolean quiet) {
        // Comparing the given object's class name first avoids any loading and keeps the exact
        // class the object was built from.
        if (entry != null && entry.getClass().getName().equals(className))
            return entry.getClass();
        try {
            // Without a code base, the class comes from ClassLoaderHelper; with one,
            // RMIClassLoader loads it from that code base.
            return codebase == null ? ClassLoaderHelper.loadClass(className) : RMIClassLoader.loadClass(codebase, className);
        } catch (ClassNotFoundException | MalformedURLException | LinkageError e) {
            // The exception is logged only when quiet is false and FINE is enabled.
            if (!quiet && LOGGER.isLoggable(Level.FINE))
                LOGGER.log(Level.FINE, "Class " + className + " is not available", e);
            return null;
        }
    }

    /**
     * The public fields of an entry class that the space stores: neither static, transient nor
     * final. Fields of a super class come before those of its sub classes, and each class's own
     * fields are sorted by name, so the order is the same in every JVM and a super class's fields
     * keep their positions in its sub classes.
     */
    public static List<IField> getCanonicalSortedFields(Class<?> clazz) {
        List<IField> fields = new ArrayList<IField>();
        // Null ends the recursion that getSuperclass drives, and Object has no storable fields, so
        // both give an empty list.
        if (clazz == null || clazz == Object.class)
            return fields;
        // Recursing first puts the superclass fields ahead. For class A with public fields b and
        // a, and subclass B with public fields c and aa, B gives a, b, aa, c.
        fields.addAll(getCanonicalSortedFields(clazz.getSuperclass()));
        List<Field> own = new ArrayList<Field>();
        for (Field field : clazz.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            // Only public instance fields that are neither transient nor final are kept;
            // protected, package-private and private fields are skipped.
            if (Modifier.isPublic(modifiers) && !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)
                    && !Modifier.isFinal(modifiers))
                own.add(field);
        }
        // getDeclaredFields returns fields in no particular order, so sorting by name is what
        // makes the list identical across JVMs.
        own.sort(Comparator.comparing(Field::getName));
        for (Field field : own)
            fields.add(new ReflectField(field));
        return fields;
    }

    /**
     * @return false when the match code compares by order and neither the property nor the value
     *         is Comparable
     */
    public static boolean isComparableField(boolean isComparable, short matchCode, Object value) {
        // Codes outside GT to LE, such as equality codes, need no ordering, so they pass whatever
        // the value is.
        if (matchCode < GT || matchCode > LE)
            return true;
        // For GE with a non-Comparable property, an Integer value gives true and a byte[] value
        // gives false.
        return isComparable || value instanceof Comparable;
    }

    /**
     * Adapts a reflective Field to IField and turns access failures into ConversionException.
     */
    private static class ReflectField implements IField<Object, Object> {
        private final Field field;

        ReflectField(Field field) {
            this.field = field;
        }

        public String getName() {
            return field.getName();
        }

        @SuppressWarnings("unchecked")
        public Class<Object> getType() {
            return (Class<Object>) field.getType();
        }

        public Object get(Object target) {
            try {
                // Field.get boxes primitive values, so an int field reads as an Integer.
                return field.get(target);
            } catch (IllegalAccessException e) {
                throw new ConversionException("Cannot read field " + field, e);
            }
        }

        public void set(Object target, Object value) {
            try {
                // IllegalArgumentException arises for a value of the wrong type, such as a String
                // into an int field or null into a primitive field, and is reported together with
                // the value.
                field.set(target, value);
            } catch (IllegalAccessException | IllegalArgumentException e) {
                throw new ConversionException("Cannot set field " + field + " to " + value, e);
            }
        }
    }
}
