/*
 * An unchecked exception that can also carry the transaction and timeout of the failed operation;
 * both are set after construction and stay null and 0 until then.
 */
package com.mileren.cluster.loadbalance.exception;

import net.jini.core.transaction.Transaction;

/**
 * Thrown when the load balancing cannot choose a member for an operation.
 */
public class LoadBalanceException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private Transaction transaction;
    private long timeout;

    /**
     * Only a message is taken; this constructor attaches no cause.
     */
    public LoadBalanceException(String message) {
        super(message);
    }

    public Transaction getTransaction() {
        return transaction;
    }

    public void setTransaction(Transaction transaction) {
        this.transaction = transaction;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }
}
