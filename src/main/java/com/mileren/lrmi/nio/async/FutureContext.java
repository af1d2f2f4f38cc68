/*
 * Holds, per thread, the four settings that the next asynchronous call picks up: a future to
 * complete, an exception handler, a listener and a result transformer. LRMIFuture reads the last
 * three when built with takeContext, and RemoteFuture reads or stores the future, so all of them
 * must be set on the same thread before the call's reply is deserialized. Values stay until
 * overwritten or cleared, so a thread that does not call clear carries them into its next call.
 */
package com.mileren.lrmi.nio.async;

import com.mileren.async.AsyncFutureListener;

/**
 * What the calling thread sets up for its next asynchronous remote call: the future that the call
 * completes, how to transform its result, handle its exception, and whom to tell.
 */
public class FutureContext {
    /**
     * Each ThreadLocal starts as null on every thread, so an unset value means no existing future,
     * handler, listener or transformer.
     */
    private static final ThreadLocal<IFuture> futureResult = new ThreadLocal<IFuture>();
    private static final ThreadLocal<IExceptionHandler> exceptionHandler = new ThreadLocal<IExceptionHandler>();
    private static final ThreadLocal<AsyncFutureListener> futureListener = new ThreadLocal<AsyncFutureListener>();
    private static final ThreadLocal<IResultTransformer> resultTransformer = new ThreadLocal<IResultTransformer>();

    public static IFuture getFutureResult() {
        return futureResult.get();
    }

    public static void setFutureResult(IFuture future) {
        futureResult.set(future);
    }

    public static IExceptionHandler getExceptionHandler() {
        return exceptionHandler.get();
    }

    public static void setExceptionHandler(IExceptionHandler handler) {
        exceptionHandler.set(handler);
    }

    public static AsyncFutureListener getFutureListener() {
        return futureListener.get();
    }

    public static void setFutureListener(AsyncFutureListener listener) {
        futureListener.set(listener);
    }

    public static IResultTransformer getResultTransformator() {
        return resultTransformer.get();
    }

    public static void setResultTransformator(IResultTransformer transformer) {
        resultTransformer.set(transformer);
    }

    /**
     * Uses remove rather than set(null), so the thread no longer holds references to these objects
     * and later getters answer null.
     */
    public static void clear() {
        futureResult.remove();
        exceptionHandler.remove();
        futureListener.remove();
        resultTransformer.remove();
    }
}
