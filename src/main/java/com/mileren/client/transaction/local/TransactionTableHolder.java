/*
 * Keeps one table from each transaction to the holder of its clustered-proxy member, in a static
 * field, so every caller in this class loader reads and writes the same instance.
 */
package com.mileren.client.transaction.local;

import com.mileren.util.collections.SelfCleaningTable;
import com.torvelio.core.cluster.JSpaceClusteredProxy;

import net.jini.core.transaction.Transaction;

/**
 * The table, shared by the proxies of this JVM, of the member each transaction runs on.
 */
public class TransactionTableHolder {
    /**
     * Built once when the class initializes and never replaced, so getInstance always returns this
     * same object.
     */
    private static final SelfCleaningTable<Transaction, JSpaceClusteredProxy.XtnProxyHolder> table =
            new SelfCleaningTable<Transaction, JSpaceClusteredProxy.XtnProxyHolder>();

    public static SelfCleaningTable<Transaction, JSpaceClusteredProxy.XtnProxyHolder> getInstance() {
        return table;
    }
}
