/*
 * Declares the space operations in terms of plain Object, so one interface covers entries, POJOs
 * and templates alike. Most operations come in pairs, and the longer form adds an int modifiers
 * argument. All but snapshot take a Transaction. Single reads and takes take a timeout and declare
 * InterruptedException, while the multiple forms are bounded by maxEntries instead. The async and
 * execute methods return an AsyncFuture and accept an AsyncFutureListener.
 */
package com.mileren.client;

import com.mileren.async.AsyncFuture;
import com.mileren.async.AsyncFutureListener;
import com.mileren.events.NotifyInfo;
import com.mileren.executor.DistributedSpaceTask;
import com.mileren.executor.SpaceTask;
import com.torvelio.core.LeaseContext;

import java.io.Serializable;
import java.rmi.RemoteException;

import net.jini.core.entry.UnusableEntryException;
import net.jini.core.event.EventRegistration;
import net.jini.core.transaction.Transaction;
import net.jini.core.transaction.TransactionException;

/**
 * The space operations on any object: an Entry, an ExternalEntry, a POJO or an entry packet, and
 * for templates also an SQLQuery.
 */
public interface IPojoSpace {
    /**
     * Returns a LeaseContext for the written object; lease is the requested lease time and txn the
     * transaction it is written under.
     */
    LeaseContext write(Object entry, Transaction txn, long lease) throws TransactionException, RemoteException;

    LeaseContext write(Object entry, Transaction txn, long lease, long timeout, int modifiers)
            throws TransactionException, RemoteException;

    /**
     * Returns one LeaseContext per entry as an array, and the single lease value is given for all
     * the entries.
     */
    LeaseContext[] writeMultiple(Object[] entries, Transaction txn, long lease) throws TransactionException, RemoteException;

    LeaseContext[] writeMultiple(Object[] entries, Transaction txn, long lease, int modifiers)
            throws TransactionException, RemoteException;

    /**
     * Declares InterruptedException along with the timeout, so callers must handle an interrupt
     * while the call is in progress.
     */
    Object read(Object template, Transaction txn, long timeout)
            throws UnusableEntryException, TransactionException, InterruptedException, RemoteException;

    Object read(Object template, Transaction txn, long timeout, int modifiers)
            throws UnusableEntryException, TransactionException, InterruptedException, RemoteException;

    Object readIfExists(Object template, Transaction txn, long timeout)
            throws UnusableEntryException, TransactionException, InterruptedException, RemoteException;

    Object readIfExists(Object template, Transaction txn, long timeout, int modifiers)
            throws UnusableEntryException, TransactionException, InterruptedException, RemoteException;

    Object take(Object template, Transaction txn, long timeout)
            throws UnusableEntryException, TransactionException, InterruptedException, RemoteException;

    Object takeIfExists(Object template, Transaction txn, long timeout)
            throws UnusableEntryException, TransactionException, InterruptedException, RemoteException;

    /**
     * Has no timeout; maxEntries caps how many matches come back in the array.
     */
    Object[] readMultiple(Object template, Transaction txn, int maxEntries)
            throws TransactionException, UnusableEntryException, RemoteException;

    Object[] readMultiple(Object template, Transaction txn, int maxEntries, int modifiers)
            throws TransactionException, UnusableEntryException, RemoteException;

    Object[] takeMultiple(Object template, Transaction txn, int maxEntries)
            throws TransactionException, UnusableEntryException, RemoteException;

    Object[] takeMultiple(Object template, Transaction txn, int maxEntries, int modifiers)
            throws TransactionException, UnusableEntryException, RemoteException;

    /**
     * Unlike write, this returns Object and takes both a lease and a timeout, and it also declares
     * UnusableEntryException.
     */
    Object update(Object entry, Transaction txn, long lease, long timeout)
            throws TransactionException, UnusableEntryException, RemoteException, InterruptedException;

    Object update(Object entry, Transaction txn, long lease, long timeout, int modifiers)
            throws TransactionException, UnusableEntryException, RemoteException, InterruptedException;

    /**
     * Takes a long[] of leases rather than one value, so the entries are not tied to a single
     * lease time.
     */
    Object[] updateMultiple(Object[] entries, Transaction txn, long[] leases)
            throws UnusableEntryException, TransactionException, RemoteException;

    Object[] updateMultiple(Object[] entries, Transaction txn, long[] leases, int modifiers)
            throws UnusableEntryException, TransactionException, RemoteException;

    /**
     * Returns the number of matches as an int.
     */
    int count(Object template, Transaction txn) throws UnusableEntryException, TransactionException, RemoteException;

    int count(Object template, Transaction txn, int modifiers)
            throws UnusableEntryException, TransactionException, RemoteException;

    /**
     * Returns nothing; the template selects what is cleared.
     */
    void clear(Object template, Transaction txn) throws RemoteException, TransactionException, UnusableEntryException;

    /**
     * The only operation here that takes no Transaction argument.
     */
    Object snapshot(Object template) throws RemoteException;

    /**
     * Returns the Jini EventRegistration for the notification that the template and info describe.
     */
    EventRegistration notify(Object template, Transaction txn, long lease, NotifyInfo info)
            throws TransactionException, RemoteException;

    /**
     * AbstractSpaceCache throws UnsupportedOperationException for this method and asyncTake, so
     * callers of a cache proxy must use the blocking forms.
     */
    AsyncFuture asyncRead(Object template, Transaction txn, long timeout, AsyncFutureListener listener)
            throws TransactionException, RemoteException;

    AsyncFuture asyncTake(Object template, Transaction txn, long timeout, AsyncFutureListener listener)
            throws TransactionException, RemoteException;

    <T extends Serializable> AsyncFuture<T> execute(SpaceTask<T> task, Transaction txn, AsyncFutureListener listener)
            throws TransactionException, RemoteException;

    <T extends Serializable, R> AsyncFuture<R> execute(DistributedSpaceTask<T, R> task, Transaction txn,
            AsyncFutureListener listener) throws TransactionException, RemoteException;
}
