/*
 * Combines several IFuture parts into one LRMIFuture. Each part gets a listener that counts
 * arrivals, asks the optional filter what to do with each result, and adds the kept results to a
 * shared list. That list's monitor guards the count and the stop flag. The first arrival that
 * completes the count or meets a break decision freezes the list. The reducer then runs on a copy
 * outside the lock, and its value or exception goes to the combined future.
 */
package com.mileren.async;

import com.mileren.lrmi.nio.async.FutureContext;
import com.mileren.lrmi.nio.async.IFuture;
import com.mileren.lrmi.nio.async.LRMIFuture;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes one future of the futures of a task that ran in several spaces.
 */
public class FutureFactory {

    /**
     * Without a filter, every result is kept and the reducer runs once all parts have reported.
     */
    public static <T> AsyncFuture create(IFuture<T>[] futures, AsyncResultsReducer<T> reducer) {
        return create(futures, reducer, null);
    }

    /**
     * The future completes with the reducer's result once every future is done, or once the
     * filter says to stop; the filter may also skip results. It calls the listener that the
     * calling thread left in FutureContext, or that the futures of the parts kept for it, and
     * clears the context.
     */
    public static <T> AsyncFuture create(final IFuture<T>[] futures, final AsyncResultsReducer<T> reducer,
            final AsyncResultFilter<T> filter) {
        final LRMIFuture<Object> result = new LRMIFuture<Object>(true);
        // Cleared before the parts are scanned; the combined future's listener then comes only
        // from the parts below.
        FutureContext.clear();
        // When several parts carry a caller listener, setListener is called once for each, in
        // array order.
        for (IFuture<T> future : futures)
            if (future instanceof LRMIFuture && ((LRMIFuture) future).getCallerListener() != null)
                result.setListener(((LRMIFuture) future).getCallerListener());
        final List<AsyncResult<T>> results = new ArrayList<AsyncResult<T>>();
        // These are one-element arrays because the anonymous listener cannot assign captured
        // locals; both are read and written only inside synchronized (results).
        final int[] received = new int[1];
        final boolean[] stopped = new boolean[1];
        // With an empty array no listener is registered, so nothing here ever sets the result.
        for (IFuture<T> future : futures) {
            future.setListener(new AsyncFutureListener<T>() {
                public void onResult(AsyncResult<T> asyncResult) {
                    List<AsyncResult<T>> toReduce = null;
                    synchronized (results) {
                        // Results that arrive after the stop are dropped, so the reducer runs at
                        // most once.
                        if (stopped[0])
                            return;
                        received[0]++;
                        AsyncResultFilter.Decision decision = filter == null ? AsyncResultFilter.Decision.CONTINUE
                                : filter.onResult(asyncResult, received[0], futures.length);
                        if (decision == AsyncResultFilter.Decision.CONTINUE || decision == AsyncResultFilter.Decision.BREAK)
                            results.add(asyncResult);
                        // With three parts and no filter, the third arrival makes received 3 and
                        // stops the work. With a filter that returns BREAK on the second arrival,
                        // that result is kept, the work stops at 2 and the third arrival is
                        // ignored.
                        if (received[0] == futures.length || decision == AsyncResultFilter.Decision.BREAK
                                || decision == AsyncResultFilter.Decision.SKIP_AND_BREAK) {
                            stopped[0] = true;
                            // Copied under the lock so that the reducer, which runs unlocked,
                            // works on its own list.
                            toReduce = new ArrayList<AsyncResult<T>>(results);
                        }
                    }
                    // The reducer runs outside the lock, so a slow reduce does not hold up the
                    // other parts' listeners; they only need the lock to see that the work has
                    // stopped.
                    if (toReduce != null) {
                        try {
                            result.setResult(reducer.reduce(toReduce));
                        } catch (Exception e) {
                            result.setResult(e);
                        }
                    }
                }
            });
        }
        return result;
    }
}
