/*
 * Reads and writes one named, typed field of a target object.
 */
package com.mileren.reflect;

/**
 * A field of a class T holding values of type F.
 */
public interface IField<T, F> {
    String getName();

    Class<F> getType();

    F get(T target);

    void set(T target, F value);
}
