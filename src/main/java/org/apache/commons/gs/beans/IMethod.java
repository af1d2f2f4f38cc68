/*
 * Gives a uniform handle over a property's getter or setter, so callers invoke either one through
 * get or set.
 */
package org.apache.commons.gs.beans;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A property's getter or setter. A property that lacks one still answers an accessor, whose
 * method, declaring class and return type are null and whose calls throw.
 */
public interface IMethod {
    /**
     * Null when the property lacks this accessor; PropertyUtils checks this before calling get or
     * set.
     */
    Method getMethod();

    Class<?> getDeclaringClass();

    Class<?> getReturnType();

    /** Calls the getter on the target. */
    Object get(Object target) throws IllegalAccessException, InvocationTargetException;

    /** Calls the setter on the target. */
    void set(Object target, Object value) throws IllegalAccessException, InvocationTargetException;
}
