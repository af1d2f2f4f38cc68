/*
 * Stand-in (space server engine): a transaction as a space holds it. The engine keeps them in
 * its transaction tables (JSpaceEngine.getTransactionHandler()); local transactions join them
 * with the transactions issue.
 */
package com.torvelio.core;

import java.io.Serializable;

import net.jini.core.transaction.server.ServerTransaction;

public class XtnEntry implements Serializable {
    private static final long serialVersionUID = 1L;

    public final ServerTransaction m_Transaction;
    private volatile XtnStatus status = XtnStatus.BEGUN;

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
