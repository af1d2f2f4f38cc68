/*
 * Transaction exception whose message names the transaction that holds the entry and, when one is
 * given, the cluster member.
 */
package com.torvelio.core;

import net.jini.core.transaction.TransactionException;

/**
 * Thrown when an entry is held by a transaction other than the one that asks for it.
 */
public class TransactionConflictException extends TransactionException {
    private static final long serialVersionUID = 1L;

    /**
     * @param txn    the transaction that holds the entry, or null
     * @param member the cluster member of the conflict, or null
     */
    public TransactionConflictException(Object txn, String member) {
        // A null member drops the suffix, and a null txn prints as "null". Example: txn T and
        // member m give "The entry is held by transaction T in m".
        super("The entry is held by transaction " + txn + (member == null ? "" : " in " + member));
    }
}
