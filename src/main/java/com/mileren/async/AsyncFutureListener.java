/*
 * Single-method callback; the anonymous listeners in FutureFactory implement it to gather results.
 */
package com.mileren.async;

/**
 * Called when an asynchronous operation completes.
 */
public interface AsyncFutureListener<T> {
    void onResult(AsyncResult<T> result);
}
