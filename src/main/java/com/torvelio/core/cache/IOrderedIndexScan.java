package com.torvelio.core.cache;

import com.torvelio.kernel.ICollection;

/**
 * A cursor over the values an IOrderedIndex returns from establishScan.
 */
public interface IOrderedIndexScan {

    /**
     * @return The Next Item from a scan, null in the case of End of Scan
     */
    public Object nextValue();

    /**
     * @return Returns the list of values at that key.
     */
    public ICollection nextValues();

    /**
     * @return Is End of Scan?
     */
    public boolean isEOF();
}
