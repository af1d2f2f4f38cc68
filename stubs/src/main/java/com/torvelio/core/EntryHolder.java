/*
 * Stand-in (space server engine): an entry as a space holds it.
 */
package com.torvelio.core;

public class EntryHolder {
    /** The sequence number of the write that made the entry, which orders FIFO reads. */
    public long m_SCN;
    /** The order of the entry among the entries of the same sequence number. */
    public int m_Order;
}
