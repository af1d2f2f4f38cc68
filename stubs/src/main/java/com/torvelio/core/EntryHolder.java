/*
 * Stand-in (space server engine): an entry as a space holds it.
 */
package com.torvelio.core;

import com.torvelio.core.server.TypeTableEntry;
import com.torvelio.kernel.time.SystemTime;

import java.io.Serializable;

import net.jini.core.lease.Lease;
import net.jini.core.transaction.server.ServerTransaction;

public class EntryHolder implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The sequence number of the write that made the entry, which orders FIFO reads. */
    public long m_SCN;
    /** The order of the entry among the entries of the same sequence number. */
    public int m_Order;

    public final String m_UID;
    public final String m_ClassName;
    public Object[] m_FieldsValues;
    public int m_VersionID;
    /** When the lease ends; Long.MAX_VALUE: never. */
    public long m_ExpirationTime;
    public boolean m_Transient;
    public boolean m_Fifo;
    /** Set once the entry left the space (taken, cleared, cancelled or expired). */
    public boolean m_Deleted;
    public boolean m_Shadow;
    public boolean m_MaybeUnderXtn;
    /** The SpaceOperations code of the operation that holds the write lock under a transaction. */
    public int m_WriteLockOperation;
    public XtnEntry m_XidOriginated;
    public XtnEntry m_WriteLockOwner;
    /** The packet as it was written: it gives the answers their packet class and request type. */
    public IEntryPacket m_Packet;
    /** The entry's class in the space's directory. */
    public transient TypeTableEntry m_Type;

    public EntryHolder(IEntryPacket packet, String uid, TypeTableEntry type, long expirationTime, long scn) {
        m_Packet = packet;
        m_UID = uid;
        m_ClassName = packet.getClassName();
        Object[] values = packet.getFieldValues();
        m_FieldsValues = values == null ? new Object[0] : values.clone();
        m_VersionID = packet.getVersion();
        m_Transient = packet.isTransient();
        m_Fifo = packet.isFifo();
        m_Type = type;
        m_ExpirationTime = expirationTime;
        m_SCN = scn;
    }

    public String getUID() {
        return m_UID;
    }

    public String getClassName() {
        return m_ClassName;
    }

    public boolean isExpired(long now) {
        return m_ExpirationTime <= now;
    }

    public XtnEntry getXidOriginated() {
        return m_XidOriginated;
    }

    public XtnEntry getWriteLockOwner() {
        return m_WriteLockOwner;
    }

    public ServerTransaction getXidOriginatedTransaction() {
        return m_XidOriginated == null ? null : m_XidOriginated.m_Transaction;
    }

    public ServerTransaction getWriteLockTransaction() {
        return m_WriteLockOwner == null ? null : m_WriteLockOwner.m_Transaction;
    }

    /** A copy of the entry as a packet of the class it was written with. */
    public IEntryPacket toPacket() {
        return toPacket(null);
    }

    /**
     * A copy of the entry as a packet, with the time its lease has left (Lease.FOREVER: it never
     * ends); a request type, when given, says what the client wants back.
     */
    public IEntryPacket toPacket(ITypeDescriptor.Type requestType) {
        IEntryPacket packet = m_Packet.clone();
        if (requestType != null)
            packet.setRequestType(requestType);
        packet.setUID(m_UID);
        packet.setVersion(m_VersionID);
        packet.setFieldsValues(m_FieldsValues.clone());
        ((EntryPacket) packet).m_TimeToLive = m_ExpirationTime == Long.MAX_VALUE ? Lease.FOREVER
                : m_ExpirationTime - SystemTime.timeMillis();
        return packet;
    }
}
