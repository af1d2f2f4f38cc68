/*
 * Adds one listener hook to Future; FutureFactory sets such a listener on each part's future in
 * order to combine them.
 */
package com.mileren.async;

import java.util.concurrent.Future;

/**
 * The result of an asynchronous operation, which can also call a listener when it is done.
 */
public interface AsyncFuture<T> extends Future<T> {
    void setListener(AsyncFutureListener<T> listener);
}
