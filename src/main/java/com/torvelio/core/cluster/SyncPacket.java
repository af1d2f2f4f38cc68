/*
 * Carries one replicated operation. The key starts as the constructor argument, and MemoryRedoLog
 * replaces it through setKey; the operation type is fixed. The public fields are filled directly
 * by MemoryRedoLog and SyncPacketInitializer.
 */
package com.torvelio.core.cluster;

import com.mileren.events.NotifyInfo;
import com.torvelio.core.IEntryPacket;

import java.util.List;

/**
 * A replicated operation on one entry or notify template: its UID and class, the entry or template
 * as a packet, and the time left of its lease (m_Duration, Long.MAX_VALUE: for ever).
 */
public class SyncPacket implements IReplicationPacket {
    private static final long serialVersionUID = 1L;

    public String m_Classname;
    /**
     * newPacket replaces this default with the time left when the entry's lease is finite.
     */
    public long m_Duration = Long.MAX_VALUE;
    /** The storage adapter's kind of object: 1 an entry, 3 a notify template, 5 one of every class. */
    public int m_ObjectType;
    public boolean m_Transient;
    /** The notify template's registration (NOTIFY packets). */
    public NotifyInfo m_NotifyInfo;
    /** The operations of a TRANSACTION packet. */
    public List<SyncPacket> m_TransactionPackets;
    /**
     * Stays 0 for packets inside a TRANSACTION packet, since only the outer packet is numbered.
     */
    private long key;
    private final ReplicationOperationType operationType;
    private String uid;
    private IEntryPacket value;

    public SyncPacket(long sourcePacketNumber, ReplicationOperationType operationType) {
        this.key = sourcePacketNumber;
        this.operationType = operationType;
    }

    public long getKey() {
        return key;
    }

    public void setKey(long key) {
        this.key = key;
    }

    public ReplicationOperationType getOperationType() {
        return operationType;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /** The entry or template; null for operations that need only the UID. */
    public IEntryPacket getValue() {
        return value;
    }

    public void setValue(IEntryPacket value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Gives, for example, TAKE#7 followed by the class name and the UID.
        return operationType + "#" + key + " " + m_Classname + " " + uid;
    }
}
