/*
 * Per-result filter used by FutureFactory.
 */
package com.mileren.async;

/**
 * Decides, for each result of a distributed task as it arrives, whether to keep it and whether
 * to wait for more.
 */
public interface AsyncResultFilter<T> {
    /**
     * In FutureFactory, CONTINUE keeps the result, SKIP drops it, BREAK keeps it and stops, and
     * SKIP_AND_BREAK drops it and stops.
     */
    enum Decision {
        CONTINUE, SKIP, BREAK, SKIP_AND_BREAK
    }

    Decision onResult(AsyncResult<T> result, int receivedResults, int totalResults);
}
