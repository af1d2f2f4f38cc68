/*
 * Adds to AsyncFuture the completion entry point that the transport calls.
 */
package com.mileren.lrmi.nio.async;

import com.mileren.async.AsyncFuture;

/**
 * A future that the transport completes with the result or the exception of a remote call.
 */
public interface IFuture<T> extends AsyncFuture<T> {
    void setResult(Object result);
}
