/*
 * Lets listeners read or swap an action's transaction; null means the operation runs under none.
 */
package com.torvelio.core.client.action;

import net.jini.core.transaction.Transaction;

/**
 * An action that runs under a transaction, or none.
 */
public interface TransactionalProxyAction extends ProxyAction {
    Transaction getTransaction();

    void setTransaction(Transaction txn);
}
