/*
 * Pairs a member name with a redo key. MemoryRedoLog keeps one per member in its tables and moves
 * m_LastKeyProcessed in place.
 */
package com.torvelio.core.cluster;

import java.io.Serializable;

/**
 * A member's place in a redo log: the last redo key that the member confirmed (on the source),
 * or processed (on the target).
 */
public class RedoConfirmation implements Serializable {
    private static final long serialVersionUID = 1L;

    public final String m_SpaceMemberName;
    /**
     * Mutable and public, so whoever holds the object can move the key.
     */
    public long m_LastKeyProcessed;

    public RedoConfirmation(String spaceMemberName, long lastKeyProcessed) {
        m_SpaceMemberName = spaceMemberName;
        m_LastKeyProcessed = lastKeyProcessed;
    }

    @Override
    public String toString() {
        return m_SpaceMemberName + "@" + m_LastKeyProcessed;
    }
}
