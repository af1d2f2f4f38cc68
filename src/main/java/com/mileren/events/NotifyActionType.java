/*
 * Wraps an int of NotifyModifiers bits that is passed on to a space's notify, and names its bits
 * for display.
 */
package com.mileren.events;

import com.torvelio.core.client.NotifyModifiers;

import java.io.Serializable;

/**
 * The kinds of events that a listener asks for, as a set of NotifyModifiers bits.
 */
public class NotifyActionType implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int _modifier;

    private NotifyActionType(int modifier) {
        _modifier = modifier;
    }

    /**
     * Each call makes a new instance; any int is accepted, with no check of its bits.
     */
    public static NotifyActionType fromModifier(int modifier) {
        return new NotifyActionType(modifier);
    }

    public int getModifier() {
        return _modifier;
    }

    @Override
    public String toString() {
        // Example: with the WRITE and TAKE bits set this gives WRITE|TAKE, in the fixed order
        // below; with none of the four bits set it gives NONE, and other bits are never shown.
        StringBuilder sb = new StringBuilder();
        append(sb, NotifyModifiers.NOTIFY_WRITE, "WRITE");
        append(sb, NotifyModifiers.NOTIFY_UPDATE, "UPDATE");
        append(sb, NotifyModifiers.NOTIFY_TAKE, "TAKE");
        append(sb, NotifyModifiers.NOTIFY_LEASE_EXPIRATION, "LEASE_EXPIRATION");
        return sb.length() == 0 ? "NONE" : sb.toString();
    }

    private void append(StringBuilder sb, int bit, String name) {
        if ((_modifier & bit) != 0)
            sb.append(sb.length() == 0 ? "" : "|").append(name);
    }
}
