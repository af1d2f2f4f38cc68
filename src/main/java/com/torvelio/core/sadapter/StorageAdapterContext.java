/*
 * Carries the results of one storage adapter call back to its caller, either as a single redo-log
 * key or as an array holding one key per entry of a multiple write.
 */
package com.torvelio.core.sadapter;

/**
 * What one call into the storage adapter leaves for its caller: the redo-log key that its
 * operation got, or one key per entry of a multiple write (0 where an entry was not logged).
 */
public class StorageAdapterContext {
    private long m_MemoryRedoKey;
    private long[] m_MemoryRedoKeys;

    public void setMemoryRedoKey(long key) {
        m_MemoryRedoKey = key;
    }

    /** 0 when the operation was not logged. */
    public long getMemoryRedoKey() {
        return m_MemoryRedoKey;
    }

    public void createMemoryRedoKeyArray(int size) {
        m_MemoryRedoKeys = new long[size];
    }

    /**
     * createMemoryRedoKeyArray must be called first, and index must be below the size given there.
     */
    public void setMemoryRedoKeyAt(int index, long key) {
        m_MemoryRedoKeys[index] = key;
    }
}
