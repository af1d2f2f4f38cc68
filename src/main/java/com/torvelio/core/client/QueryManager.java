/*
 * Runs SQL queries through the proxy's ordinary template operations: each method turns the query
 * into a template with getSQLTemplate and passes it on with the same transaction and options.
 * getSQLTemplate is the one conversion point. It gets the query's type descriptor from the proxy's
 * type manager, then wraps the clause and its parameters in an SQLTemplatePacket inside an
 * EntrySnapshot.
 */
package com.torvelio.core.client;

import com.torvelio.core.ITypeDescriptor;
import com.torvelio.core.SQLTemplatePacket;

import java.rmi.RemoteException;

import net.jini.core.entry.UnusableEntryException;
import net.jini.core.transaction.Transaction;
import net.jini.core.transaction.TransactionException;

/**
 * Runs a proxy's SQL queries: each becomes a template of the query's class that carries the WHERE
 * clause (an SQLTemplatePacket), which the space evaluates on the entries of the class; the
 * template then takes the proxy's usual way.
 */
public class QueryManager {
    private final AbstractDirectSpaceProxy proxy;

    public QueryManager(AbstractDirectSpaceProxy proxy) {
        this.proxy = proxy;
    }

    /** Reads an entry that matches the query, without waiting for one. */
    public Object read(SQLQuery query, Transaction txn, int modifiers)
            throws UnusableEntryException, TransactionException, InterruptedException, RemoteException {
        // The template is rebuilt on every call, so a query object can be reused across calls, and
        // the 0 is the timeout.
        return proxy.read(getSQLTemplate(query, txn), txn, 0, modifiers);
    }

    /** Takes an entry that matches the query, without waiting for one. */
    public Object take(SQLQuery query, Transaction txn)
            throws UnusableEntryException, TransactionException, InterruptedException, RemoteException {
        return proxy.take(getSQLTemplate(query, txn), txn, 0);
    }

    /**
     * maxEntries and modifiers go to the proxy unchanged; flags such as
     * ReadModifiers.THROW_PARTIAL_FAILURE are not looked at here.
     */
    public Object[] readMultiple(SQLQuery query, Transaction txn, int maxEntries, int modifiers)
            throws TransactionException, UnusableEntryException, RemoteException {
        return proxy.readMultiple(getSQLTemplate(query, txn), txn, maxEntries, modifiers);
    }

    public Object[] takeMultiple(SQLQuery query, Transaction txn, int maxEntries, int modifiers)
            throws TransactionException, UnusableEntryException, RemoteException {
        return proxy.takeMultiple(getSQLTemplate(query, txn), txn, maxEntries, modifiers);
    }

    /**
     * The template that stands for the query in operations that take one: a snapshot of the
     * query's template packet, which the proxy's type manager uses as it is.
     */
    public Object getSQLTemplate(SQLQuery query, Transaction txn) {
        // A query given by class name has no object to describe its type, so the type manager gets
        // null with the name and codebase; an entry or ExternalEntry is passed along.
        Object object = query.getObject() instanceof String ? null : query.getObject();
        ITypeDescriptor typeDesc = proxy.getTypeManager().getTypeDescriptor(query.getClassName(),
                proxy.getProxySettings().getCodebase(), object);
        // The parameters array is the one the SQLQuery holds, in the order of the '?' marks in the
        // clause.
        return new EntrySnapshot(new SQLTemplatePacket(typeDesc, query.getQuery(), query.getParameters()));
    }
}
