/*
 * Bit flags for write and update calls, each a single bit from 12 to 15, so they combine with OR
 * and share an int with other modifier bits; each is-method tests one bit.
 */
package com.torvelio.core.client;

/**
 * Modifiers of write and update operations.
 */
public class UpdateModifiers {
    /** A plain update: the entry must exist. */
    public static final int NONE = 0;
    /** Update the entry if it exists, else write it. */
    public static final int UPDATE_OR_WRITE = 1 << 12;
    /** Update only; fail if the entry does not exist. */
    public static final int UPDATE_ONLY = 1 << 13;
    /** Write only; fail if the entry exists. */
    public static final int WRITE_ONLY = 1 << 14;
    /** Update only the fields that are not null. */
    public static final int PARTIAL_UPDATE = 1 << 15;

    /**
     * Each test masks one bit, so other bits never interfere: for UPDATE_ONLY | PARTIAL_UPDATE =
     * 8192 + 32768 = 40960, isUpdateOnly and isPartialUpdate are true and the other two are false;
     * NONE (0) makes all four false.
     */
    public static boolean isUpdateOrWrite(int modifiers) {
        return (modifiers & UPDATE_OR_WRITE) != 0;
    }

    public static boolean isUpdateOnly(int modifiers) {
        return (modifiers & UPDATE_ONLY) != 0;
    }

    public static boolean isWriteOnly(int modifiers) {
        return (modifiers & WRITE_ONLY) != 0;
    }

    public static boolean isPartialUpdate(int modifiers) {
        return (modifiers & PARTIAL_UPDATE) != 0;
    }
}
