/*
 * Lets the caller decide, for each failure, between retrying into the same future and failing it.
 */
package com.mileren.lrmi.nio.async;

/**
 * Handles the exception of an asynchronous remote call: it may resend the call into the same
 * future and return null, or return the exception the future ends with.
 */
public interface IExceptionHandler {
    Throwable handleException(Throwable ex, IFuture future);
}
