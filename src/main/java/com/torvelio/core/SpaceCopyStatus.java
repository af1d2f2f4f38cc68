/*
 * Tallies a copy from one source member: callers bump the write and skip counters once per entry
 * and may attach the exception that stopped the copy, and toString reports all three.
 */
package com.torvelio.core;

import java.io.Serializable;

/**
 * The outcome of copying a space's content into another space.
 */
public class SpaceCopyStatus implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String sourceMemberName;
    private int writeCount;
    private int skippedCount;
    /**
     * Null while the copy has not failed; toString appends the failure only when it is set.
     */
    private Exception cause;

    public SpaceCopyStatus(String sourceMemberName) {
        this.sourceMemberName = sourceMemberName;
    }

    public String getSourceMemberName() {
        return sourceMemberName;
    }

    public int getWriteCount() {
        return writeCount;
    }

    public void incrementWriteCount() {
        writeCount++;
    }

    public int getSkippedCount() {
        return skippedCount;
    }

    public void incrementSkippedCount() {
        skippedCount++;
    }

    public Exception getCauseException() {
        return cause;
    }

    public void setCauseException(Exception cause) {
        this.cause = cause;
    }

    @Override
    public String toString() {
        // Example: 3 writes, 1 skip and no cause from member m give "Copied 3 entries from m,
        // skipped 1".
        return "Copied " + writeCount + " entries from " + sourceMemberName + ", skipped " + skippedCount
                + (cause == null ? "" : ", failed: " + cause);
    }
}
