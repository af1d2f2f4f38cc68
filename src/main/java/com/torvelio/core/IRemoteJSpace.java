/*
 * Declares the remote space contract. Entries and templates travel as IEntryPacket and
 * ITemplatePacket, and most data operations carry a SpaceContext and a local transaction lease
 * time. The interface is also a Jini TransactionParticipant for two-phase commit. Lease cancel and
 * renew come in single and batch forms keyed by uuid, class name and event code. The write, clear
 * and update methods carry a runtime-retained OneWayAnnotationCondition naming their operation
 * type, which callers can read by reflection.
 */
package com.torvelio.core;

import com.mileren.annotation.lrmi.AsyncRemoteCall;
import com.mileren.annotation.lrmi.CallBackRemoteCall;
import com.mileren.events.NotifyInfo;
import com.mileren.executor.SpaceTask;
import com.mileren.lrmi.nio.async.IFuture;
import com.torvelio.core.client.IJSpaceProxyListener;
import com.torvelio.core.cluster.IReplicator;
import com.torvelio.core.filters.FiltersInfo;
import com.torvelio.jdbc.IQueryProcessor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.net.InetSocketAddress;
import java.rmi.RemoteException;
import java.util.concurrent.ExecutionException;

import net.jini.core.entry.UnusableEntryException;
import net.jini.core.event.EventRegistration;
import net.jini.core.lease.Lease;
import net.jini.core.lease.LeaseDeniedException;
import net.jini.core.lease.UnknownLeaseException;
import net.jini.core.transaction.Transaction;
import net.jini.core.transaction.TransactionException;
import net.jini.core.transaction.UnknownTransactionException;
import net.jini.core.transaction.server.TransactionManager;
import net.jini.core.transaction.server.TransactionParticipant;

/**
 * Because it extends java.rmi.Remote, every method here declares RemoteException.
 * TransactionParticipant adds the long-id prepare, commit, abort and prepareAndCommit, and the
 * Object-id overloads below sit beside them.
 */
public interface IRemoteJSpace extends java.rmi.Remote, TransactionParticipant {

	/**
	 * Tagged WRITE like the batch write below; unlike it, this form declares
	 * UnusableEntryException and the singular UnknownTypeException.
	 */
	@OneWayAnnotationCondition(operationType = OneWayOperationType.WRITE)
	public Lease write(IEntryPacket entry, Transaction txn, long lease, SpaceContext sc, long localXtnLeaseTime)
			throws TransactionException,
			UnusableEntryException,
			UnknownTypeException, java.rmi.RemoteException;

	/**
	 * One call carries the timeout, the ifExists and take flags, the returnOnlyUid flag and two
	 * separate int arguments, readModifiers and modifiers, so the argument order must match
	 * exactly.
	 */
	@CallBackRemoteCall
	public AnswerPacket read(ITemplatePacket tmpl, Transaction txn,
			long timeout, boolean ifExists, boolean take, IJSpaceProxyListener listener,
			int readModifiers, SpaceContext sc, boolean returnOnlyUid,
			long localXtnLeaseTime,  int modifiers) throws UnusableEntryException,
			TransactionException, UnknownTypeException,
			java.rmi.RemoteException, InterruptedException;

	/**
	 * Takes the same arguments as read plus an IFuture, returns Object instead of AnswerPacket,
	 * and is tagged both as a callback and as an asynchronous remote call.
	 */
	@CallBackRemoteCall
	@AsyncRemoteCall
	public Object asyncRead(ITemplatePacket tmpl, Transaction txn,
                            long timeout, boolean ifExists, boolean take, IJSpaceProxyListener listener,
                            int readModifiers, SpaceContext sc, boolean returnOnlyUid,
                            long localXtnLeaseTime,  int modifiers, IFuture future) throws UnusableEntryException,
            TransactionException, UnknownTypeException,
            java.rmi.RemoteException, InterruptedException;

	public EventRegistration notify(ITemplatePacket tmpl, Transaction txn,
			long lease, SpaceContext sc, long localXtnLeaseTime, int modifiers,
			NotifyInfo ni) throws TransactionException,
			UnusableEntryException, UnknownTypeException,
			java.rmi.RemoteException;

	public void snapshot(IEntryPacket entryPacket)
			throws UnusableEntryException, java.rmi.RemoteException;

	/**
	 * A lease is addressed by the triple of uuid, class name and int event rather than by a Lease
	 * object.
	 */
	public void cancel(String uuid, String className, int event)
	throws UnknownLeaseException, java.rmi.RemoteException;

	public long renew(String uuid, String className, int event,
			long renewDuration) throws LeaseDeniedException,
	UnknownLeaseException, java.rmi.RemoteException;

	/**
	 * The batch forms take parallel arrays for the same triple and declare only RemoteException,
	 * returning per-item results as Exception[] here and as Object[] from renewAll.
	 */
	public Exception[] cancelAll(String[] uuid, String[] className, int[] event)
	throws java.rmi.RemoteException;

	public Object[] renewAll(String[] uuid, String[] className, int[] event,
			long[] renewDurations) throws java.rmi.RemoteException;

	/**
	 * Overloads the Object-id renewLocalXtn further down; a primitive long argument resolves here,
	 * because Java matches an exact primitive before it considers boxing to Object.
	 */
	public void renewLocalXtn(TransactionManager mgr, long id, long renewDuration)
	throws LeaseDeniedException, UnknownLeaseException,
	java.rmi.RemoteException;

	public void cancelLocalXtn(TransactionManager mgr, long id)
	throws UnknownLeaseException, java.rmi.RemoteException;

	public Exception[] cancelAllLocalXtn(TransactionManager mgr, long[] ids)
	throws java.rmi.RemoteException;

	public Object[] renewAllLocalXtn(TransactionManager mgr, long[] ids,
			long[] renewDurations) throws java.rmi.RemoteException;

	public void clean(SpaceContext sc) throws java.rmi.RemoteException;

	public int count(ITemplatePacket template, Transaction txn,
			SpaceContext sc, long localXtnLeaseTime, int modifiers)
	throws UnusableEntryException, UnknownTypeException,
	TransactionException, java.rmi.RemoteException;

	@OneWayAnnotationCondition(operationType = OneWayOperationType.CLEAR)
	public void clear(ITemplatePacket template, Transaction txn, SpaceContext sc, long localXtnLeaseTime)
	throws UnusableEntryException, UnknownTypeException,
	TransactionException, java.rmi.RemoteException;

	public void ping() throws java.rmi.RemoteException;

	/**
	 * The batch write declares the plural UnknownTypesException and no UnusableEntryException, and
	 * one lease value covers the whole array.
	 */
	@OneWayAnnotationCondition(operationType = OneWayOperationType.WRITE)
	public Lease[] write(IEntryPacket[] entries, Transaction txn, long lease,
			SpaceContext sc, long localXtnLeaseTime) throws TransactionException,
			UnknownTypesException, java.rmi.RemoteException;

	/**
	 * The take flag and returnOnlyUids travel with this batch call, which returns IEntryPacket[]
	 * rather than an AnswerPacket.
	 */
	public IEntryPacket[] readMultiple(ITemplatePacket tmpl, Transaction txn,
			boolean take, int maxEntries, SpaceContext sc, boolean returnOnlyUids,
			long localXtnLeaseTime,  int operationModifiers)
	throws TransactionException, UnusableEntryException,
	UnknownTypeException, java.rmi.RemoteException;

	public Object[] replace(ITemplatePacket tmpl, IEntryPacket updateEntry,
			Transaction txn, long lease, SpaceContext sc, boolean returnUID,
			long localXtnLeaseTime) throws TransactionException, UnusableEntryException,
			UnknownTypeException, java.rmi.RemoteException;

	/**
	 * This carries the timeout and the local transaction's lease time besides the lease, all three
	 * long; take care not to swap them.
	 */
	@OneWayAnnotationCondition(operationType = OneWayOperationType.UPDATE)
	@CallBackRemoteCall
	public AnswerPacket update(IEntryPacket entry, Transaction txn,
			long lease, long timeout, IJSpaceProxyListener listener,
			int readModifiers, SpaceContext sc, boolean returnOnlyUid,
			long localXtnLeaseTime, int updateModifiers) throws TransactionException,
			UnusableEntryException, UnknownTypeException,
			java.rmi.RemoteException, InterruptedException;

	/**
	 * Tagged UPDATE like update above; newLeases is a long[] passed beside the entries array
	 * rather than a single lease.
	 */
	@OneWayAnnotationCondition(operationType = OneWayOperationType.UPDATE)
	public Object[] updateMultiple(IEntryPacket[] entries,
			Transaction txn, long[] newLeases, SpaceContext sc,
			boolean returnOnlyUids, long localXtnLeaseTime, int updateModifiers)
	throws UnusableEntryException,
	UnknownTypeException, TransactionException,
	java.rmi.RemoteException;

	/**
	 * These take Object ids, unlike the long ids of TransactionParticipant. A long primitive binds
	 * to the inherited method, while a boxed Long or any other object binds here, since reference
	 * widening to Object is preferred over unboxing.
	 */
	public void abort(TransactionManager mgr, Object id)
	throws UnknownTransactionException, java.rmi.RemoteException;

	public void commit(TransactionManager mgr, Object id)
	throws UnknownTransactionException, java.rmi.RemoteException;

	public int prepare(TransactionManager mgr, Object id)
	throws UnknownTransactionException, java.rmi.RemoteException;

	public int prepareAndCommit(TransactionManager mgr, Object id)
	throws UnknownTransactionException, java.rmi.RemoteException;

	public void renewLocalXtn(TransactionManager mgr, Object id, long duration)
	throws LeaseDeniedException, UnknownLeaseException,
	java.rmi.RemoteException;

	public void cancelLocalXtn(TransactionManager mgr, Object id)
	throws UnknownLeaseException, java.rmi.RemoteException;

	public Exception[] cancelAllLocalXtn(TransactionManager mgr, Object[] ids)
	throws java.rmi.RemoteException;

	public Object[] renewAllLocalXtn(TransactionManager mgr, Object[] ids,
			long[] durations) throws java.rmi.RemoteException;

	public String getName() throws java.rmi.RemoteException;

	public void getAdmin(SpaceContext sc) throws java.rmi.RemoteException;

	public SecurityContext setSecurityContext(SpaceContext sc) throws java.rmi.RemoteException;
	
	/**
	 * Gets the StubHandler of the Proxy that registered against the remote object.
	 *
	 */
	public IStubHandler getStubHandler()throws java.rmi.RemoteException;
	

	/**
	 * updates filterManager with new filtersInfo
	 * 
	 */
	public void updateSecurityRuntime(FiltersInfo filtersInfo) throws java.rmi.RemoteException;

	public IReplicator getReplicator() throws java.rmi.RemoteException;

	public ISpaceContent getSpacePump() throws java.rmi.RemoteException;
	
	public String getUniqueID() throws java.rmi.RemoteException;

	// LRMI only method ! If remote call is done and this method in the remote side return true -
	// means that the Space is LRMI and not direct ! 
	public boolean isEmbedded() throws java.rmi.RemoteException;

    public InetSocketAddress getLightSocketAddress(String uid) throws java.rmi.RemoteException;

    public IQueryProcessor getQueryProcessor()throws RemoteException;

    /**
     * Tagged as an asynchronous remote call, and declares ExecutionException in addition to
     * RemoteException.
     */
    @AsyncRemoteCall
    public Object execute(SpaceTask task, Transaction txn, SpaceContext sc)throws java.rmi.RemoteException, ExecutionException;

    /** Define an annotation for specifying a remote method's desired condition to be a one
     * way method. e.g. @OneWayAnnotationCondition(operationType = OneWayOperationType.WRITE).
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface OneWayAnnotationCondition{
        /**
         * Has no default value, so every use of the annotation must name an operationType.
         */
        OneWayOperationType operationType();
    }

    /**
     * Holds the three operation kinds used to tag the methods above: WRITE on both write methods,
     * CLEAR on clear, and UPDATE on update and updateMultiple.
     */
    public enum OneWayOperationType{
        WRITE, CLEAR, UPDATE
    }
}
