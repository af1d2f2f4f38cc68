/*
 * Weak map key based on identity: equality means the same referent by reference, and the hash is
 * the identity hash captured at construction.
 */
package com.torvelio.core.client.version;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * A key that refers weakly to an object and equals only a key of the same object, whatever the
 * object's own equals says.
 */
public class EntryInfoKey<T> extends WeakReference<Object> {
    private final int hash;

    public EntryInfoKey(Object entry, ReferenceQueue<Object> queue) {
        super(entry, queue);
        // Captured once, so the hash stays stable after the referent is collected and get()
        // returns null.
        hash = System.identityHashCode(entry);
    }

    public EntryInfoKey(Object entry) {
        this(entry, null);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof EntryInfoKey))
            return false;
        Object entry = get();
        // Once its referent is cleared, a key equals only itself, which still lets a map remove it
        // through the first check.
        return entry != null && entry == ((EntryInfoKey<?>) obj).get();
    }

    @Override
    public int hashCode() {
        return hash;
    }
}
