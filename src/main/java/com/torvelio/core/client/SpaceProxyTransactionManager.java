/*
 * Normalises the transaction of a proxy operation before it runs. A plain ServerTransaction whose
 * manager is a LocalTransactionManagerImpl is swapped for that manager's LocalTransaction of the
 * same id; every other transaction passes through.
 */
package com.torvelio.core.client;

import com.mileren.client.transaction.local.LocalTransaction;
import com.mileren.client.transaction.local.LocalTransactionManagerImpl;

import net.jini.core.transaction.Transaction;
import net.jini.core.transaction.TransactionException;
import net.jini.core.transaction.server.ServerTransaction;

/**
 * Prepares the transaction of each operation of a proxy.
 */
public class SpaceProxyTransactionManager {

    /**
     * @return the transaction the operation runs under: for a transaction of a local transaction
     *         manager, the manager's LocalTransaction of its id
     */
    public Transaction beforeSpaceAction(Transaction txn) throws TransactionException {
        // A LocalTransaction, a transaction of another manager, and null all come back unchanged;
        // instanceof is false for null, so no separate null check is needed.
        if (txn instanceof ServerTransaction && !(txn instanceof LocalTransaction)
                && ((ServerTransaction) txn).mgr instanceof LocalTransactionManagerImpl)
            return ((LocalTransactionManagerImpl) ((ServerTransaction) txn).mgr).getTransaction(((ServerTransaction) txn).id);
        return txn;
    }
}
