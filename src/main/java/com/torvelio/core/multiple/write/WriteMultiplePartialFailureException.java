/*
 * An unchecked exception carrying one IWriteResult for each entry of a multiple write.
 */
package com.torvelio.core.multiple.write;

/**
 * Thrown by a multiple write that failed for some of the entries: holds, per entry, its lease or
 * its error.
 */
public class WriteMultiplePartialFailureException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private final IWriteResult[] results;

    public WriteMultiplePartialFailureException(IWriteResult[] results) {
        super("Multiple write failed for some of the entries");
        this.results = results;
    }

    /** All the entries failed with the same cause. */
    public WriteMultiplePartialFailureException(int count, Throwable cause) {
        // Builds count error results that all share the same cause; a count of 3 gives three
        // results holding the same Throwable.
        super("Multiple write failed: " + cause, cause);
        results = new IWriteResult[count];
        for (int i = 0; i < count; i++)
            results[i] = ResultImpl.createErrorResult(cause);
    }

    public IWriteResult[] getResults() {
        return results;
    }
}
