/*
 * ServerTransaction that also records the lease time it was created with.
 */
package com.mileren.client.transaction.local;

import net.jini.core.transaction.server.ServerTransaction;
import net.jini.core.transaction.server.TransactionManager;

/**
 * A transaction of a local transaction manager, with its lease time.
 */
public class LocalTransaction extends ServerTransaction {
    private static final long serialVersionUID = 1L;

    /**
     * Fixed at creation. Renewals in LocalTransactionManagerImpl change the manager's expiration,
     * not this value.
     */
    private final long lease;

    public LocalTransaction(TransactionManager mgr, long id, long lease) {
        super(mgr, id);
        this.lease = lease;
    }

    /** The lease time the transaction was created with. */
    public long getLease() {
        return lease;
    }
}
