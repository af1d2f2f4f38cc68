/*
 * Combines the gathered results; an exception it throws becomes FutureFactory's result in place of
 * a value.
 */
package com.mileren.async;

import java.util.List;

/**
 * Makes one result of the results of several asynchronous operations.
 */
public interface AsyncResultsReducer<T> {
    Object reduce(List<AsyncResult<T>> results) throws Exception;
}
