/*
 * Stand-in (space server engine): the cache's chain of entries from the least to the most
 * recently used. Callers synchronize on the cache.
 */
package com.torvelio.core.cache;

public class LRUChain<T> {
    private LRUCell<T> lru;
    private LRUCell<T> mru;
    private int size;

    /** The least recently used cell, whose m_Next leads toward the most recently used one. */
    public LRUCell<T> getLRU() {
        return lru;
    }

    public int size() {
        return size;
    }

    /** Adds the element at the most recently used end. */
    public LRUCell<T> add(T element) {
        LRUCell<T> cell = new LRUCell<T>(element);
        link(cell);
        size++;
        return cell;
    }

    /** Moves the cell to the most recently used end. */
    public void touch(LRUCell<T> cell) {
        if (cell == mru)
            return;
        unlink(cell);
        link(cell);
    }

    public void remove(LRUCell<T> cell) {
        unlink(cell);
        size--;
    }

    private void link(LRUCell<T> cell) {
        cell.m_Prev = mru;
        cell.m_Next = null;
        if (mru != null)
            mru.m_Next = cell;
        mru = cell;
        if (lru == null)
            lru = cell;
    }

    private void unlink(LRUCell<T> cell) {
        if (cell.m_Prev != null)
            cell.m_Prev.m_Next = cell.m_Next;
        else
            lru = cell.m_Next;
        if (cell.m_Next != null)
            cell.m_Next.m_Prev = cell.m_Prev;
        else
            mru = cell.m_Prev;
        cell.m_Prev = null;
        cell.m_Next = null;
    }
}
