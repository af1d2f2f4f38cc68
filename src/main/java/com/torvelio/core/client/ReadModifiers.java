/*
 * Bit flags for read-style operations that combine with '|'; each method tests a single bit.
 * REPEATABLE_READ is 0, so it is what no flag at all means and no mask can test for it.
 */
package com.torvelio.core.client;

/**
 * Modifiers of read, take and their multiple forms.
 */
public class ReadModifiers {
    /** The default: a read under a transaction locks what it reads until the transaction ends. */
    public static final int REPEATABLE_READ = 0;
    /** A read under a transaction locks what it reads as a take would. */
    public static final int EXCLUSIVE_READ_LOCK = 1 << 12;
    /** Reads the last committed state of entries that transactions hold. */
    public static final int READ_COMMITTED = 1 << 13;
    /** Reads entries as the transactions that hold them left them, uncommitted. */
    public static final int DIRTY_READ = 1 << 14;
    /** A multiple read that fails in part throws QueryMultiplePartialFailureException. */
    public static final int THROW_PARTIAL_FAILURE = 1 << 15;

    /**
     * Only its own bit counts: DIRTY_READ | THROW_PARTIAL_FAILURE is 0x4000 | 0x8000 = 0xC000,
     * which is false here but true for isDirtyRead and isThrowPartialFailure.
     */
    public static boolean isExclusiveReadLock(int modifiers) {
        return (modifiers & EXCLUSIVE_READ_LOCK) != 0;
    }

    public static boolean isReadCommitted(int modifiers) {
        return (modifiers & READ_COMMITTED) != 0;
    }

    public static boolean isDirtyRead(int modifiers) {
        return (modifiers & DIRTY_READ) != 0;
    }

    public static boolean isThrowPartialFailure(int modifiers) {
        return (modifiers & THROW_PARTIAL_FAILURE) != 0;
    }
}
