package com.torvelio.core.client;

import net.jini.core.transaction.Transaction;

/**
 * Prepares the transaction of each operation of a proxy.
 */
public class SpaceProxyTransactionManager {

    /** @return the transaction the operation runs under */
    public Transaction beforeSpaceAction(Transaction txn) {
        return txn;
    }
}
