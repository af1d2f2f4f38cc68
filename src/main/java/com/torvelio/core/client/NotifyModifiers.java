/*
 * Defines one-bit flags that are combined with OR into a registration mask. NOTIFY_ALL joins all
 * four: 1 or 2 or 4 or 8 gives 15.
 */
package com.torvelio.core.client;

/**
 * The kinds of events a notify registration asks for; an event carries the one kind it is.
 */
public class NotifyModifiers {
    public static final int NOTIFY_WRITE = 1;
    public static final int NOTIFY_UPDATE = 2;
    public static final int NOTIFY_TAKE = 4;
    public static final int NOTIFY_LEASE_EXPIRATION = 8;
    public static final int NOTIFY_ALL = NOTIFY_WRITE | NOTIFY_UPDATE | NOTIFY_TAKE | NOTIFY_LEASE_EXPIRATION;
}
