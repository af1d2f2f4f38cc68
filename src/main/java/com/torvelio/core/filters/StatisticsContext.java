/*
 * An immutable, serializable operation count. The count is fixed when the object is built, and
 * toString renders it as count=N, so a count of 5 prints as count=5.
 */
package com.torvelio.core.filters;

import java.io.Serializable;

/**
 * The count of one kind of operation a space served.
 */
public class StatisticsContext implements Serializable {
    private static final long serialVersionUID = 1L;

    private final long count;

    public StatisticsContext(long count) {
        this.count = count;
    }

    public long getCurrentCount() {
        return count;
    }

    @Override
    public String toString() {
        return "count=" + count;
    }
}
