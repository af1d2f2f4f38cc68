/*
 * Carries an operation's answer between the space and the client as two public fields that the
 * constructor sets.
 */
package com.torvelio.core;

import java.io.Serializable;

import net.jini.core.lease.Lease;

/**
 * The answer of a read, take or update: the entry packet found, and the lease of an entry that an
 * update wrote.
 */
public class AnswerPacket implements Serializable {
    private static final long serialVersionUID = 1L;

    public IEntryPacket m_EntryPacket;
    /**
     * Set only when the update wrote an entry and a lease came with it.
     */
    public Lease m_leaseProxy;

    public AnswerPacket(IEntryPacket entryPacket, Lease leaseProxy) {
        m_EntryPacket = entryPacket;
        m_leaseProxy = leaseProxy;
    }
}
