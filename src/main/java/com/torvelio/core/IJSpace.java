/*
 * Declares the client-side space contract by merging the Jini JavaSpace operations with
 * IPojoSpace, IProxyAdmin and IServerAdmin. It adds counting, clearing, batch read, take, write
 * and update calls, plus overloads that take an extra int modifiers argument. Every data call
 * takes a Transaction and declares RemoteException, and the calls that can wait also declare
 * InterruptedException.
 */
package com.torvelio.core;

import com.mileren.client.IPojoSpace;
import com.mileren.client.IProxyAdmin;
import com.mileren.client.IServerAdmin;
import com.mileren.events.NotifyInfo;

import java.rmi.MarshalledObject;

import net.jini.core.entry.Entry;
import net.jini.core.entry.UnusableEntryException;
import net.jini.core.event.EventRegistration;
import net.jini.core.event.RemoteEventListener;
import net.jini.core.lease.Lease;
import net.jini.core.transaction.Transaction;
import net.jini.core.transaction.TransactionException;
import net.jini.space.JavaSpace;

/**
 * Inherits from four interfaces, so an implementation must provide all of their methods as well as
 * the ones declared here.
 */
public interface IJSpace extends JavaSpace, IPojoSpace, IProxyAdmin,IServerAdmin
{
	public int count(Entry tmpl, Transaction txn) throws UnusableEntryException, TransactionException, java.rmi.RemoteException;
	/**
	 * Each modifiers overload keeps the template and transaction order of its shorter form and
	 * appends the int last, so count, readMultiple, takeMultiple and updateMultiple can each be
	 * called with or without it.
	 */
	public int count(Entry tmpl, Transaction txn, int modifiers) throws UnusableEntryException, TransactionException, java.rmi.RemoteException;
	/**
	 * Adds an int modifiers argument after the timeout to the JavaSpace read and readIfExists
	 * signatures.
	 */
	public Entry read(Entry tmpl, Transaction txn, long timeout, int modifiers) throws UnusableEntryException, TransactionException, InterruptedException, java.rmi.RemoteException;
	public Entry readIfExists(Entry tmpl, Transaction txn, long timeout, int modifiers)throws UnusableEntryException, TransactionException, InterruptedException, java.rmi.RemoteException;
	public Entry[] readMultiple(Entry tmpl, Transaction txn, int maxEntries) throws TransactionException, UnusableEntryException, java.rmi.RemoteException;
	public Entry[] readMultiple(Entry tmpl, Transaction txn, int maxEntries, int modifiers) throws TransactionException, UnusableEntryException, java.rmi.RemoteException;
	@Deprecated
    public Object[] replace(Entry tmpl, Entry newEntry, Transaction txn, long timeout) throws TransactionException, UnusableEntryException, java.rmi.RemoteException;
	@Deprecated
    public int setReadTakeModifiers(int readMod);
	@Deprecated
	public int getReadTakeModifiers();
	/**
	 * When the argument is statically typed as Entry, Java picks the inherited JavaSpace
	 * notify(Entry, ...) over this Object overload because it is more specific, so only
	 * Object-typed arguments reach this form.
	 */
	@Deprecated
    public EventRegistration notify(Object tmpl, Transaction txn, RemoteEventListener listener, long lease, MarshalledObject handback) throws TransactionException, java.rmi.RemoteException;
	@Deprecated
    public EventRegistration notify(Object tmpl, Transaction txn, RemoteEventListener listener, long lease, MarshalledObject handback, int modifiers) throws TransactionException, java.rmi.RemoteException;
	@Deprecated
    public EventRegistration notify(Object eventObj, Transaction txn, long lease, NotifyInfo notifyInfo) throws TransactionException, java.rmi.RemoteException;
	public void clear(Entry tmpl, Transaction txn) throws java.rmi.RemoteException, TransactionException, UnusableEntryException;
	/**
	 * Has the same parameters as the deprecated Object overload above except for the Entry
	 * template, so an Entry argument passed with modifiers resolves here.
	 */
	public EventRegistration notify(Entry tmpl, Transaction txn, RemoteEventListener listener, long lease, MarshalledObject handback, int modifiers) throws TransactionException, java.rmi.RemoteException;
	public Entry[] takeMultiple(Entry tmpl, Transaction txn, int maxEntries) throws TransactionException, UnusableEntryException, java.rmi.RemoteException;
	public Entry[] takeMultiple(Entry tmpl, Transaction txn, int maxEntries, int modifiers) throws TransactionException, UnusableEntryException, java.rmi.RemoteException;
	/**
	 * Declares InterruptedException, so the call may wait up to timeout; lease and timeout are
	 * adjacent longs, so swapping them still compiles.
	 */
	public Entry update(Entry newEntry, Transaction txn, long lease, long timeout) throws TransactionException, UnusableEntryException, java.rmi.RemoteException, InterruptedException;
	public Object[] updateMultiple(Entry[] newEntries, Transaction txn, long[] leases) throws UnusableEntryException, TransactionException, java.rmi.RemoteException;
	public Object[] updateMultiple(Entry[] newEntries, Transaction txn, long[] leases, int modifiers) throws UnusableEntryException, TransactionException, java.rmi.RemoteException;
	/**
	 * One lease value is passed for the whole array, whereas updateMultiple takes a long[] of
	 * leases.
	 */
	public Lease[] writeMultiple(Entry[] entries, Transaction txn, long lease) throws TransactionException, java.rmi.RemoteException;
	public Entry update(Entry newEntry, Transaction txn, long lease,
                        long timeout, int modifiers) throws TransactionException,
            UnusableEntryException, java.rmi.RemoteException,
            InterruptedException;
}
