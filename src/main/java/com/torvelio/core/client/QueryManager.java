package com.torvelio.core.client;

import java.rmi.RemoteException;

import net.jini.core.entry.UnusableEntryException;
import net.jini.core.transaction.Transaction;
import net.jini.core.transaction.TransactionException;

/**
 * Runs a proxy's SQL queries.
 */
public class QueryManager {
    private final AbstractDirectSpaceProxy proxy;

    public QueryManager(AbstractDirectSpaceProxy proxy) {
        this.proxy = proxy;
    }

    public Object read(SQLQuery query, Transaction txn, int modifiers)
            throws UnusableEntryException, TransactionException, InterruptedException, RemoteException {
        throw new UnsupportedOperationException("SQL queries");
    }

    public Object take(SQLQuery query, Transaction txn)
            throws UnusableEntryException, TransactionException, InterruptedException, RemoteException {
        throw new UnsupportedOperationException("SQL queries");
    }

    public Object[] readMultiple(SQLQuery query, Transaction txn, int maxEntries, int modifiers)
            throws TransactionException, UnusableEntryException, RemoteException {
        throw new UnsupportedOperationException("SQL queries");
    }

    public Object[] takeMultiple(SQLQuery query, Transaction txn, int maxEntries, int modifiers)
            throws TransactionException, UnusableEntryException, RemoteException {
        throw new UnsupportedOperationException("SQL queries");
    }

    /** The template that stands for the query in operations that take one. */
    public Object getSQLTemplate(SQLQuery query, Transaction txn) {
        throw new UnsupportedOperationException("SQL queries");
    }
}
