/*
 * A pull cursor: call next until it returns null, then call close.
 */
package com.torvelio.core.sadapter;

/**
 * A cursor over what a storage adapter holds.
 */
public interface ISAdapterIterator<T> {
    /** The next object, or null at the end. */
    T next() throws SAException;

    void close() throws SAException;
}
