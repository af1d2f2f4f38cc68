/*
 * Stand-in (space server engine): a transaction as a space holds it, in the engine's transaction
 * tables (JSpaceEngine.getTransactionHandler()): the entries it wrote, took or updated, in the
 * order it did so, and the values it gave the entries it updated, which only it sees until it
 * commits.
 */
package com.torvelio.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.jini.core.transaction.server.ServerTransaction;

public class XtnEntry implements Serializable {
    private static final long serialVersionUID = 1L;

    public final ServerTransaction m_Transaction;
    private volatile XtnStatus status = XtnStatus.BEGUN;
    /** When the transaction's lease ends; Long.MAX_VALUE: never. */
    public long m_ExpirationTime = Long.MAX_VALUE;
    /** The entries the transaction wrote (m_XidOriginated) or holds (m_WriteLockOwner). */
    public final Set<EntryHolder> m_Entries = new LinkedHashSet<EntryHolder>();
    /** The entries as the transaction updated them, by UID. */
    public final Map<String, EntryHolder> m_Shadows = new HashMap<String, EntryHolder>();

    public XtnEntry(ServerTransaction transaction) {
        m_Transaction = transaction;
    }

    public XtnStatus getStatus() {
        return status;
    }

    public void setStatus(XtnStatus status) {
        this.status = status;
    }
}
