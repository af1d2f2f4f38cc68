/*
 * Stand-in (space server engine): a link of the cache's LRU chain.
 */
package com.torvelio.core.cache;

public class LRUCell<T> {
    public T m_Element;
    /** Toward the most recently used end. */
    public LRUCell<T> m_Next;
    /** Toward the least recently used end. */
    public LRUCell<T> m_Prev;

    public LRUCell(T element) {
        m_Element = element;
    }
}
