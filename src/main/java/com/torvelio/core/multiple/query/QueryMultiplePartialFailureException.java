/*
 * An unchecked exception that pairs the results of a multi-space read or take with the errors that
 * occurred.
 */
package com.torvelio.core.multiple.query;

/**
 * Thrown by a multiple read or take that failed in some of the spaces it ran in: holds the
 * results it got and the errors.
 */
public class QueryMultiplePartialFailureException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private Object[] results;
    private final Exception[] causes;

    public QueryMultiplePartialFailureException(Object[] results, Exception[] causes) {
        // causes must not be null. The first error becomes the cause, and an empty array gives
        // none; for example, two errors produce a message ending in 2 error(s).
        super("Multiple read failed in part: " + causes.length + " error(s)", causes.length > 0 ? causes[0] : null);
        this.results = results;
        this.causes = causes;
    }

    public Object[] getResults() {
        return results;
    }

    /**
     * The results can be replaced after construction, while the causes stay fixed.
     */
    public void setResults(Object[] results) {
        this.results = results;
    }

    public Exception[] getCauses() {
        return causes;
    }
}
