/*
 * Pair of accessors that callers inspect to tell a result from a failure.
 */
package com.mileren.async;

/**
 * The outcome of an asynchronous operation: its result or its exception.
 */
public interface AsyncResult<T> {
    T getResult();

    Exception getException();
}
