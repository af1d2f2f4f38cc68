package com.torvelio.core;

import java.util.Comparator;

/**
 * FIFO entries ordering comparator.
 *
 */
public class FifoEntriesComparator implements Comparator<EntryHolder>
{
    public int compare(EntryHolder eh1, EntryHolder eh2)
    {
        // Lower SCN comes first; entries with the same SCN are ordered by m_Order.
        if (eh1.m_SCN < eh2.m_SCN)
            return -1;
        else if (eh1.m_SCN > eh2.m_SCN)
            return 1;
        else// same SCN, fall back to the entry order
            return eh1.m_Order - eh2.m_Order;
    }

    @Override
    public boolean equals(Object obj)
    {
        // The comparator has no state, so any two instances are equal.
        return obj instanceof FifoEntriesComparator;
    }

}
