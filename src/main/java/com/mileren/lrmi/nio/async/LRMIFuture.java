/*
 * A one-shot future whose completion is driven by setResult. Raw values pass through the optional
 * transformer, and throwables pass through the optional exception handler. The outcome is stored
 * before a latch of one is released. get blocks on that latch, while the listener path hands an
 * AsyncResult snapshot to whoever is registered. Handler, transformer and listener are fixed at
 * construction from the creating thread's FutureContext, so that context must be set before the
 * future is built. Cancellation is not supported.
 */
package com.mileren.lrmi.nio.async;

import com.mileren.async.AsyncFutureListener;
import com.mileren.async.AsyncResult;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The future of an asynchronous remote call, completed by whoever runs the call.
 */
public class LRMIFuture<T> implements IFuture<T> {
    /**
     * Released once at completion; a count of zero is the only done flag, read by isDone, get, and
     * the guards in setResult and setListener.
     */
    private final CountDownLatch done = new CountDownLatch(1);
    private final IResultTransformer transformer;
    private final IExceptionHandler exceptionHandler;
    /**
     * Volatile and swapped under the monitor, because setListener may replace it from another
     * thread while setResult completes.
     */
    private volatile AsyncFutureListener<T> listener;
    private final AsyncFutureListener callerListener;
    private volatile T result;
    private volatile Throwable exception;

    /**
     * @param takeContext true: take the transformer, exception handler and listener that the
     *                    calling thread set in FutureContext
     */
    public LRMIFuture(boolean takeContext) {
        this(takeContext, false);
    }

    /**
     * @param part true: the result is one part of a result that a reducer makes; the listener
     *             from FutureContext is kept, uncalled, for the reducing future
     */
    public LRMIFuture(boolean takeContext, boolean part) {
        // The context is read only here, so later changes to FutureContext do not affect this
        // future.
        transformer = takeContext ? FutureContext.getResultTransformator() : null;
        exceptionHandler = takeContext ? FutureContext.getExceptionHandler() : null;
        AsyncFutureListener<T> contextListener = takeContext ? FutureContext.getFutureListener() : null;
        // A part future keeps the context listener aside instead of calling it. With part true,
        // listener is null and getCallerListener answers the context listener; with part false it
        // is the other way round.
        listener = part ? null : contextListener;
        callerListener = part ? contextListener : null;
    }

    /** The listener that a future of a part kept for the reducing future, else null. */
    public AsyncFutureListener getCallerListener() {
        return callerListener;
    }

    /** Completes the future with the call's result, or with its exception. */
    @SuppressWarnings("unchecked")
    public void setResult(Object value) {
        // A completion that arrives after the latch is released is ignored, so the first result
        // wins.
        if (done.getCount() == 0)
            return;
        if (value instanceof Throwable) {
            Throwable t = (Throwable) value;
            if (exceptionHandler != null) {
                // The handler may replace the throwable. A null answer leaves the future pending,
                // and the resent call completes it later through setResult.
                t = exceptionHandler.handleException(t, this);
                if (t == null)
                    return; // the handler sent the call again into this future
            }
            exception = t;
        } else {
            try {
                // Without a transformer, the raw value is the result. A transformer may also
                // signal failure by returning a Throwable, which completes the future
                // exceptionally.
                Object transformed = transformer == null ? value : transformer.transform(value);
                if (transformed instanceof Throwable)
                    exception = (Throwable) transformed;
                else
                    result = (T) transformed;
            } catch (ExecutionException e) {
                // Unwraps the transformer's ExecutionException so that get does not nest it twice.
                // A transform that throws ExecutionException with cause SQLException stores
                // SQLException here, and get then throws a single ExecutionException around it.
                exception = e.getCause() != null ? e.getCause() : e;
            }
        }
        AsyncFutureListener<T> l;
        // Counting down and reading the listener under the same lock as setListener means a
        // listener registered concurrently is called by exactly one of the two methods, never by
        // both and never by neither.
        synchronized (this) {
            done.countDown();
            l = listener;
        }
        // The listener runs outside the lock, on the thread that completes the future.
        if (l != null)
            l.onResult(asResult());
    }

    /** The listener is called once: when the future completes, or at once when it is done. */
    public void setListener(AsyncFutureListener<T> listener) {
        boolean isDone;
        // If the future completed before this registration, setResult has already read the old
        // listener, so the new one is called here, on the registering thread.
        synchronized (this) {
            this.listener = listener;
            isDone = done.getCount() == 0;
        }
        if (isDone)
            listener.onResult(asResult());
    }

    /**
     * Copies result and exception into final locals, so the AsyncResult keeps the values it had
     * when it was built.
     */
    private AsyncResult<T> asResult() {
        final T r = result;
        final Throwable e = exception;
        return new AsyncResult<T>() {
            public T getResult() {
                return r;
            }

            public Exception getException() {
                // AsyncResult exposes only Exception, so an Error or other non-Exception Throwable
                // is wrapped in an ExecutionException, while an Exception is handed over as it is.
                return e == null ? null : e instanceof Exception ? (Exception) e : new ExecutionException(e);
            }
        };
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        // cancel always answers false and leaves the future running, and isCancelled is always
        // false.
        return false;
    }

    public boolean isCancelled() {
        return false;
    }

    public boolean isDone() {
        return done.getCount() == 0;
    }

    public T get() throws InterruptedException, ExecutionException {
        done.await();
        return answer();
    }

    /**
     * A timeout throws TimeoutException and leaves the future pending, so a later get can still
     * succeed.
     */
    public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        if (!done.await(timeout, unit))
            throw new TimeoutException();
        return answer();
    }

    private T answer() throws ExecutionException {
        // Any stored exception, whether it came from the call, the handler or the transformer, is
        // wrapped in one ExecutionException; otherwise the result is returned, which may be null.
        if (exception != null)
            throw new ExecutionException(exception);
        return result;
    }
}
