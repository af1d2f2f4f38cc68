/*
 * Client-side proxy that turns each call on the space, admin, statistics and
 * transaction-participant interfaces into one remote invocation through the RemoteRef it inherits.
 * Every public method packs its arguments into an Object[] in declaration order, boxing
 * primitives, and hands that array to ref.invoke together with a shared static Method object and a
 * fixed long hash. It then casts or unboxes the reply. The static initializer fills all Method
 * fields before any instance exists, resolving each one on the interface that declares it and
 * caching the Class objects it needs.
 */
package com.torvelio.core;

import com.mileren.cluster.activeelection.ISpaceModeListener;
import com.mileren.cluster.activeelection.SpaceMode;
import com.mileren.events.NotifyInfo;
import com.mileren.executor.SpaceTask;
import com.mileren.lrmi.nio.async.IFuture;
import com.torvelio.core.admin.IInternalRemoteJSpaceAdmin;
import com.torvelio.core.admin.SpaceConfig;
import com.torvelio.core.admin.SpaceRuntimeInfo;
import com.torvelio.core.admin.StatisticsAdmin;
import com.torvelio.core.client.BasicTypeInfo;
import com.torvelio.core.client.IJSpaceProxyListener;
import com.torvelio.core.client.TransactionInfo;
import com.torvelio.core.cluster.ClusterPolicy;
import com.torvelio.core.cluster.IReplicator;
import com.torvelio.core.exception.SpaceAlreadyStartedException;
import com.torvelio.core.exception.SpaceAlreadyStoppedException;
import com.torvelio.core.exception.StatisticsNotAvailable;
import com.torvelio.core.filters.FiltersInfo;
import com.torvelio.core.filters.StatisticsContext;
import com.torvelio.core.service.Service;
import com.torvelio.jdbc.IQueryProcessor;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.List;
import java.util.Map;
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
 * Final, so the set of remote operations and their Method/hash pairs is fixed in this class. Apart
 * from the constructor and classForName, every method has the same shape: one ref.invoke call, an
 * optional cast of the reply, and a ladder of catch clauses that passes declared exceptions
 * through and wraps the rest. Implementing Remote as well as the listed interfaces lets an
 * instance be passed wherever a Remote is expected.
 */
public final class AbstractRemoteJSpace_Stub
    extends RemoteStub
    implements IRemoteJSpace, IInternalRemoteJSpaceAdmin, TransactionParticipant, StatisticsAdmin, Service, Remote
{
    /**
     * Fixed serialization version for stub instances. RemoteStub is serializable, and
     * deserialization compares this number with the one in the stream, so changing it makes stubs
     * written under the old value unreadable by this class.
     */
    private static final long serialVersionUID = 2;
    
    /**
     * Each $method_ field holds the reflected interface method that exactly one stub method passes
     * to ref.invoke. The numeric suffixes follow the alphabetical order of the method names, and
     * overloads take consecutive numbers. The fields are static and assigned once in the static
     * block, so all instances share them. Adding a remote operation means adding a field here, a
     * lookup in the static block and a stub method that uses both.
     */
    private static Method $method_abort_0;
    /**
     * The two abort fields describe different remote methods. _0 is looked up on
     * TransactionParticipant with a long id, and this one on IRemoteJSpace with an Object. Passing
     * one where the other is meant would send the arguments under the wrong signature.
     */
    private static Method $method_abort_1;
    private static Method $method_addSpaceModeListener_2;
    private static Method $method_asyncRead_3;
    private static Method $method_cancel_4;
    private static Method $method_cancelAll_5;
    /**
     * The two cancelAllLocalXtn fields differ only in the second parameter: long[] for _6 and
     * Object[] for _7. cancelLocalXtn, renewLocalXtn, commit, prepare and prepareAndCommit follow
     * the same long-versus-Object split.
     */
    private static Method $method_cancelAllLocalXtn_6;
    private static Method $method_cancelAllLocalXtn_7;
    private static Method $method_cancelLocalXtn_8;
    private static Method $method_cancelLocalXtn_9;
    private static Method $method_changeReplicationState_10;
    private static Method $method_clean_11;
    private static Method $method_clear_12;
    private static Method $method_commit_13;
    private static Method $method_commit_14;
    private static Method $method_count_15;
    private static Method $method_disableStub_16;
    private static Method $method_dropClass_17;
    private static Method $method_execute_18;
    /**
     * getAdmin_19 is the no-argument Administrable method, which returns an Object. getAdmin_20 is
     * the IRemoteJSpace overload that takes a SpaceContext and returns nothing. Only their Java
     * names match.
     */
    private static Method $method_getAdmin_19;
    private static Method $method_getAdmin_20;
    private static Method $method_getClassDescriptor_21;
    private static Method $method_getClassTypeInfo_22;
    private static Method $method_getClusterConfigFile_23;
    private static Method $method_getClusterPolicy_24;
    private static Method $method_getConfig_25;
    private static Method $method_getLightSocketAddress_26;
    private static Method $method_getLockedObjects_27;
    private static Method $method_getName_28;
    private static Method $method_getQueryProcessor_29;
    private static Method $method_getReplicationStatus_30;
    private static Method $method_getReplicator_31;
    private static Method $method_getRuntimeInfo_32;
    private static Method $method_getRuntimeInfo_33;
    private static Method $method_getSpaceMode_34;
    private static Method $method_getSpacePump_35;
    private static Method $method_getState_36;
    /**
     * Three getStatistics overloads, all resolved on StatisticsAdmin. They take no argument, an
     * int, or an Integer[] respectively, and each has its own hash.
     */
    private static Method $method_getStatistics_37;
    private static Method $method_getStatistics_38;
    private static Method $method_getStatistics_39;
    private static Method $method_getStatisticsSamplingRate_40;
    private static Method $method_getStatisticsStringArray_41;
    private static Method $method_getStubHandler_42;
    private static Method $method_getTemplatesInfo_43;
    private static Method $method_getTransactionsInfo_44;
    private static Method $method_getUniqueID_45;
    private static Method $method_isEmbedded_46;
    private static Method $method_isStatisticsAvailable_47;
    private static Method $method_notify_48;
    private static Method $method_ping_49;
    private static Method $method_prepare_50;
    private static Method $method_prepare_51;
    private static Method $method_prepareAndCommit_52;
    private static Method $method_prepareAndCommit_53;
    private static Method $method_read_54;
    private static Method $method_readMultiple_55;
    private static Method $method_removeSpaceModeListener_56;
    private static Method $method_renew_57;
    private static Method $method_renewAll_58;
    private static Method $method_renewAllLocalXtn_59;
    private static Method $method_renewAllLocalXtn_60;
    private static Method $method_renewLocalXtn_61;
    private static Method $method_renewLocalXtn_62;
    private static Method $method_replace_63;
    private static Method $method_restart_64;
    private static Method $method_setClusterConfigFile_65;
    private static Method $method_setConfig_66;
    private static Method $method_setSecurityContext_67;
    private static Method $method_setStatisticsSamplingRate_68;
    private static Method $method_snapshot_69;
    /**
     * Five spaceCopy overloads. _70 and _74 come from IRemoteJSpaceAdmin and take the templates as
     * Object. _71, _72 and _73 come from IInternalRemoteJSpaceAdmin and take an IEntryPacket.
     */
    private static Method $method_spaceCopy_70;
    private static Method $method_spaceCopy_71;
    private static Method $method_spaceCopy_72;
    private static Method $method_spaceCopy_73;
    private static Method $method_spaceCopy_74;
    private static Method $method_start_75;
    private static Method $method_stop_76;
    private static Method $method_update_77;
    private static Method $method_updateMultiple_78;
    private static Method $method_updateSecurityRuntime_79;
    /**
     * write_80 sends one IEntryPacket and returns a Lease. write_81 sends an IEntryPacket[] and
     * returns a Lease[]. Java picks between them by the static type of the first argument.
     */
    private static Method $method_write_80;
    private static Method $method_write_81;
    
    // lazily resolved classes used to look up the remote methods
    static Class transactionParticipantClass;
    /**
     * TransactionManager is the first parameter type of every transaction overload. It is resolved
     * on the first such lookup in the static block and read from this field by each later one.
     */
    static Class transactionManagerClass;
    static Class remoteJSpaceClass;
    /**
     * Stands for java.lang.Object parameters. Those parameters separate the Object-typed overloads
     * of abort, commit, prepare, prepareAndCommit, cancelLocalXtn, renewLocalXtn and spaceCopy
     * from the overloads that take a long or an IEntryPacket.
     */
    static Class objectClass;
    static Class internalRemoteJSpaceAdminClass;
    static Class spaceModeListenerClass;
    static Class templatePacketClass;
    static Class transactionClass;
    static Class jSpaceProxyListenerClass;
    static Class spaceContextClass;
    static Class futureClass;
    static Class stringClass;
    static Class stringArrayClass;
    static Class intArrayClass;
    /**
     * long[] appears in cancelAllLocalXtn, renewAll, both renewAllLocalXtn overloads and
     * updateMultiple. It is loaded once as [J and reused through this field.
     */
    static Class longArrayClass;
    static Class objectArrayClass;
    static Class remoteJSpaceAdminClass;
    static Class spaceTaskClass;
    static Class administrableClass;
    static Class statisticsAdminClass;
    /**
     * This is Integer[], not int[]. The third getStatistics overload takes boxed codes, and
     * getMethod matches parameter types exactly, so an int[] lookup would not find it.
     */
    static Class integerArrayClass;
    static Class notifyInfoClass;
    static Class entryPacketClass;
    /**
     * Loaded as [B, the binary name of byte[]. It is used only for the setClusterConfigFile
     * parameter.
     */
    static Class byteArrayClass;
    static Class jSpaceAttributesClass;
    static Class jSpaceClass;
    /**
     * IEntryPacket[] is loaded as [Lcom.torvelio.core.IEntryPacket;. It is shared by
     * updateMultiple and the array overload of write.
     */
    static Class entryPacketArrayClass;
    static Class filtersInfoClass;
    
    
    /**
     * Takes the reference that every stub method calls invoke on. RemoteStub's constructor keeps
     * it in the inherited ref field. Creating an instance first initializes the class, so the
     * Method fields are already filled when this runs.
     */
    public AbstractRemoteJSpace_Stub(RemoteRef ref)
    {
        super(ref);
    }
    
    
    /**
     * Transaction-participant abort by numeric id. The long id is boxed into a Long because invoke
     * takes only objects, and it goes out under the TransactionParticipant signature held in
     * $method_abort_0.
     */
    public void abort(TransactionManager transactionManager, long id)
        throws RemoteException, UnknownTransactionException
    {
        try
        {
            // Any result of invoke is discarded. The last argument is this method's hash and stays
            // paired with $method_abort_0. Using another method's hash here would identify a
            // different operation to the remote side.
            this.ref.invoke(this, $method_abort_0, new Object[]
            { transactionManager, new Long(id) }, 6453339918227979758L);
        }
        catch (RuntimeException e)
        {
            // RuntimeException is caught first, so unchecked failures leave unchanged instead of
            // falling into the Exception clause below and being wrapped. In methods that cast the
            // reply, this clause is also where a ClassCastException passes through.
            throw e;
        }
        catch (RemoteException e)
        {
            // Transport and remote failures already arrive as RemoteException. Every method here
            // declares it, so it is rethrown as it is.
            throw e;
        }
        catch (UnknownTransactionException e)
        {
            // abort declares UnknownTransactionException, so a reply carrying it reaches the
            // caller unwrapped. Removing this clause would send it into the generic wrapper below.
            throw e;
        }
        catch (Exception e)
        {
            // Only checked exceptions that match none of the clauses above get here. They are
            // wrapped in UnexpectedException, itself a RemoteException, with the original as the
            // cause, so the method keeps its declared throws list. Errors are not Exceptions and
            // pass by this clause untouched.
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Abort that identifies the transaction by an Object state, resolved on IRemoteJSpace. The
     * state is sent as given, with no boxing, and must be marshalable by the RMI transport for the
     * call to go out.
     */
    public void abort(TransactionManager transactionManager, Object transactionState)
        throws RemoteException, UnknownTransactionException
    {
        try
        {
            this.ref.invoke(this, $method_abort_1, new Object[]
            { transactionManager, transactionState },
                    1204658902052235482L);
            // This return makes no difference. Falling off the end of the try would leave the
            // method the same way.
            return;
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (UnknownTransactionException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Registers a listener on the remote side and returns the SpaceMode the reply carries. The
     * listener travels like any argument: RMI sends a stub for an exported remote object and a
     * serialized copy for anything else.
     */
    public SpaceMode addSpaceModeListener(ISpaceModeListener spaceModeListener)
        throws RemoteException
    {
        try
        {
            Object $result = this.ref.invoke(this, $method_addSpaceModeListener_2, new Object[]
            { spaceModeListener }, -3748739594611500548L);
            // The cast sits inside the try. A reply of another type raises ClassCastException,
            // which the RuntimeException clause rethrows unchanged, and a null reply casts to null
            // without error.
            return (SpaceMode)$result;
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Takes the same eleven values as read plus an IFuture at the end. Nothing here waits on the
     * future. The reply is returned without a cast, so its type is whatever the remote method
     * produced.
     */
    public Object asyncRead(ITemplatePacket tmplt, Transaction txn, long timeout, boolean ifExists,
            boolean take, IJSpaceProxyListener listener, int eventType,
            SpaceContext sc, boolean returnUidsInsteadOfEntryCopies, long localXtnLeaseTime,
            int modifiers, IFuture future)
        throws UnknownTypeException, InterruptedException, RemoteException,
            UnusableEntryException, TransactionException
    {
        try
        {
            // Primitives are boxed in parameter order: timeout and localXtnLeaseTime become Long,
            // the three flags Boolean, and eventType and modifiers Integer. Example: timeout 1000
            // and localXtnLeaseTime 0 land at indexes 2 and 9 of the twelve-element array. Both
            // are long, so swapping them at the call site still compiles.
            Object $result = this.ref.invoke(this, $method_asyncRead_3, new Object[]
            { tmplt, txn, new Long(timeout),
                    new Boolean(ifExists), new Boolean(take), listener, new Integer(eventType),
                    sc, new Boolean(returnUidsInsteadOfEntryCopies), new Long(localXtnLeaseTime),
                    new Integer(modifiers), future }, -6903845392561053653L);
            return $result;
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (UnknownTypeException e)
        {
            throw e;
        }
        catch (InterruptedException e)
        {
            // InterruptedException is declared here and in read and update. When invoke throws it,
            // it is rethrown as itself, so callers can treat it as an interrupt rather than as a
            // remote failure.
            throw e;
        }
        catch (UnusableEntryException e)
        {
            // UnusableEntryException and TransactionException each get their own clause. Both are
            // declared, so neither is wrapped.
            throw e;
        }
        catch (TransactionException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Cancels one lease named by cookie, lease class name and object type. The two String
     * parameters are adjacent, so passing them swapped compiles and sends them reversed.
     */
    public void cancel(String cookie, String leaseClassName, int objectType)
        throws RemoteException, UnknownLeaseException
    {
        try
        {
            // objectType is boxed into an Integer at index 2, matching the Integer.TYPE given for
            // it in the $method_cancel_4 lookup.
            this.ref.invoke(this, $method_cancel_4, new Object[]
            { cookie, leaseClassName, new Integer(objectType) }, 6336212578838972238L);
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (UnknownLeaseException e)
        {
            // UnknownLeaseException is declared by cancel and passes through. Any other checked
            // exception is wrapped below.
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Batch form of cancel. The three arrays go as three elements of the argument array, and int[]
     * is already an object, so nothing is boxed. RMI serializes the arrays when the call is sent.
     */
    public Exception[] cancelAll(String[] cookies, String[] leaseClassNames, int[] objectTypes)
        throws RemoteException
    {
        try
        {
            Object $result = this.ref.invoke(this, $method_cancelAll_5, new Object[]
            { cookies, leaseClassNames, objectTypes },
                    -7725896851092843452L);
            // Per-entry failures come back inside the returned Exception[] as plain values, not as
            // thrown exceptions. None of the catch clauses below ever sees them.
            return (Exception[])$result;
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Batch cancel by long[] ids. The Object[] overload that follows shares the Java name but uses
     * a different Method field and hash.
     */
    public Exception[] cancelAllLocalXtn(TransactionManager transactionManager, long[] ids)
        throws RemoteException
    {
        try
        {
            Object $result = this.ref.invoke(this, $method_cancelAllLocalXtn_6, new Object[]
            { transactionManager, ids }, -8219360946638435527L);
            return (Exception[])$result;
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Batch cancel by Object[] transaction states. Inside the array literal, transactionStates
     * stays a single element and is not spread out, so invoke receives exactly two parameters.
     */
    public Exception[] cancelAllLocalXtn(TransactionManager transactionManager,
            Object[] transactionStates)
        throws RemoteException
    {
        try
        {
            Object $result = this.ref.invoke(this, $method_cancelAllLocalXtn_7, new Object[]
            { transactionManager, transactionStates },
                    4796709516929138873L);
            return (Exception[])$result;
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Cancels one local transaction by numeric provider id, boxed into a Long. The failure
     * declared and passed through is UnknownLeaseException, not UnknownTransactionException.
     */
    public void cancelLocalXtn(TransactionManager transactionManager, long providerId)
        throws RemoteException, UnknownLeaseException
    {
        try
        {
            this.ref.invoke(this, $method_cancelLocalXtn_8, new Object[]
            { transactionManager, new Long(providerId) },
                    5031475574322833449L);
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (UnknownLeaseException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Object-keyed form of cancelLocalXtn. objectId is sent as given under the
     * (TransactionManager, Object) signature held in $method_cancelLocalXtn_9.
     */
    public void cancelLocalXtn(TransactionManager transactionManager, Object objectId)
        throws RemoteException, UnknownLeaseException
    {
        try
        {
            this.ref.invoke(this, $method_cancelLocalXtn_9, new Object[]
            { transactionManager, objectId },
                    1696881350354620994L);
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (UnknownLeaseException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Resolved on IRemoteJSpaceAdmin. groupName goes at index 0 and activate, boxed into a
     * Boolean, at index 1. Nothing is returned.
     */
    public void changeReplicationState(String groupName, boolean activate)
        throws RemoteException
    {
        try
        {
            this.ref.invoke(this, $method_changeReplicationState_10, new Object[]
            { groupName, new Boolean(activate) }, 7918598693926693640L);
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Helper for every lazy class lookup in the static block. Class.forName loads and initializes
     * the named class through the loader that defined this stub. Throwing an Error instead of the
     * checked ClassNotFoundException lets the lookup expressions run inside the initializer
     * without a throws clause.
     */
    static Class classForName(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            // Only the message of the ClassNotFoundException is carried over; the exception itself
            // is not attached. Because the static block catches only NoSuchMethodException, this
            // Error ends class initialization, and later uses of the class raise
            // NoClassDefFoundError.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    /**
     * Sends only the SpaceContext and returns nothing. RemoteException is the only declared
     * exception.
     */
    public void clean(SpaceContext sc)
        throws RemoteException
    {
        try
        {
            this.ref.invoke(this, $method_clean_11, new Object[]
            { sc }, -1938959829849784482L);
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Nothing is returned. The long localXtnLeaseTime travels in the fourth position, after the
     * SpaceContext.
     */
    public void clear(ITemplatePacket tmplt, Transaction txn, SpaceContext sc, long localXtnLeaseTime)
        throws UnknownTypeException, RemoteException, UnusableEntryException,
            TransactionException
    {
        try
        {
            // Index 3 holds the boxed localXtnLeaseTime. That matches the Long.TYPE placed last in
            // the $method_clear_12 lookup, so the array order and the lookup order must change
            // together.
            this.ref.invoke(this, $method_clear_12, new Object[]
            { tmplt, txn, sc, new Long(localXtnLeaseTime) }, -4926841537012641733L);
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (UnknownTypeException e)
        {
            throw e;
        }
        catch (UnusableEntryException e)
        {
            throw e;
        }
        catch (TransactionException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Participant commit by numeric id, resolved on TransactionParticipant. The id is boxed into a
     * Long at index 1.
     */
    public void commit(TransactionManager mgr, long id)
        throws RemoteException, UnknownTransactionException
    {
        try
        {
            this.ref.invoke(this, $method_commit_13, new Object[]
            { mgr, new Long(id) }, -4824188504637219834L);
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (UnknownTransactionException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public void commit(TransactionManager mgr, Object txn)
        throws RemoteException, UnknownTransactionException
    {
        try
        {
            // Object overload of commit, resolved on IRemoteJSpace's (TransactionManager, Object)
            // signature. txn is sent without conversion.
            this.ref.invoke(this, $method_commit_14, new Object[]
            { mgr, txn }, 9030185354592498368L);
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (UnknownTransactionException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Counts matches for a template and returns an int. localXtnLeaseTime and readModifier are
     * boxed into Long and Integer at indexes 3 and 4.
     */
    public int count(ITemplatePacket tmplt, Transaction txn, SpaceContext sc, long localXtnLeaseTime,
            int readModifier)
        throws UnknownTypeException, RemoteException, UnusableEntryException,
            TransactionException
    {
        try
        {
            Object $result = this.ref.invoke(this, $method_count_15, new Object[]
            { tmplt, txn, sc, new Long(localXtnLeaseTime),
                    new Integer(readModifier) }, 1163412356059962481L);
            // The reply must be a non-null Integer. A null reply would throw NullPointerException
            // when unboxed, and a reply of another type would throw ClassCastException. Both are
            // RuntimeExceptions and pass through the first catch unchanged.
            return ((Integer)$result).intValue();
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (UnknownTypeException e)
        {
            throw e;
        }
        catch (UnusableEntryException e)
        {
            throw e;
        }
        catch (TransactionException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public void disableStub()
        throws RemoteException
    {
        try
        {
            // Methods with no parameters pass null instead of an empty array. Their lookups in the
            // static block use an empty Class[].
            this.ref.invoke(this, $method_disableStub_16, null, -6266916117256994541L);
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Resolved on IRemoteJSpaceAdmin with one String parameter. DropClassException is declared and
     * has its own pass-through clause below.
     */
    public void dropClass(String className)
        throws DropClassException, RemoteException
    {
        try
        {
            this.ref.invoke(this, $method_dropClass_17, new Object[]
            { className }, 4069379763924971660L);
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (DropClassException e)
        {
            // Keeps DropClassException distinct from the generic wrapper, so callers can catch it
            // directly.
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Sends a SpaceTask with its transaction and context and returns the reply without a cast. The
     * java.util.concurrent ExecutionException is declared and rethrown as it is; other checked
     * failures are wrapped.
     */
    public Object execute(SpaceTask task, Transaction tx, SpaceContext ctx)
        throws RemoteException, ExecutionException
    {
        try
        {
            Object $result = this.ref.invoke(this, $method_execute_18, new Object[]
            { task, tx, ctx }, -4678180802918296677L);
            return $result;
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (ExecutionException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * The no-argument getAdmin is resolved on net.jini.admin.Administrable by its full name. Its
     * reply is returned as an untyped Object.
     */
    public Object getAdmin()
        throws RemoteException
    {
        try
        {
            Object $result = this.ref.invoke(this, $method_getAdmin_19, null, -3932229466367774995L);
            return $result;
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Shares only the name with the method above. It is resolved on IRemoteJSpace, sends just the
     * SpaceContext, and returns nothing.
     */
    public void getAdmin(SpaceContext sc)
        throws RemoteException
    {
        try
        {
            this.ref.invoke(this, $method_getAdmin_20, new Object[]
            { sc }, -8131922200216742308L);
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public ITypeDescriptor getClassDescriptor(String className)
        throws RemoteException
    {
        try
        {
            // className is sent as a single String. The reply is cast to ITypeDescriptor, so a
            // null reply comes back as null.
            Object $result = this.ref.invoke(this, $method_getClassDescriptor_21, new Object[]
            { className }, -1346045601880189996L);
            return (ITypeDescriptor)$result;
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public BasicTypeInfo getClassTypeInfo(String className)
        throws RemoteException
    {
        try
        {
            // Resolved on IRemoteJSpaceAdmin rather than the internal admin interface. The reply
            // is cast to BasicTypeInfo.
            Object $result = this.ref.invoke(this, $method_getClassTypeInfo_22, new Object[]
            { className }, 8462191732444817824L);
            return (BasicTypeInfo)$result;
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public byte[] getClusterConfigFile()
        throws RemoteException
    {
        try
        {
            // The byte[] reply arrives as one object and is cast directly, with no element
            // conversion.
            Object $result = this.ref.invoke(this, $method_getClusterConfigFile_23, null, -4807241826747764865L);
            return (byte[])$result;
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public ClusterPolicy getClusterPolicy()
        throws RemoteException
    {
        try
        {
            Object $result = this.ref.invoke(this, $method_getClusterPolicy_24, null, -9029659946159196196L);
            return (ClusterPolicy)$result;
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public SpaceConfig getConfig()
        throws RemoteException
    {
        try
        {
            Object $result = this.ref.invoke(this, $method_getConfig_25, null, -1249876916231917395L);
            return (SpaceConfig)$result;
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public InetSocketAddress getLightSocketAddress(String spaceUrl)
        throws RemoteException
    {
        try
        {
            // Looks up an address by space URL string. The reply is cast to InetSocketAddress.
            Object $result = this.ref.invoke(this, $method_getLightSocketAddress_26, new Object[]
            { spaceUrl }, -252928774315583179L);
            return (InetSocketAddress)$result;
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public List getLockedObjects(Transaction txn)
        throws RemoteException
    {
        try
        {
            // The reply is cast to a raw List. Its element types are not checked here, so a wrong
            // element type would only fail where the caller uses it.
            Object $result = this.ref.invoke(this, $method_getLockedObjects_27, new Object[]
            { txn }, -2751881994157355488L);
            return (List)$result;
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public String getName()
        throws RemoteException
    {
        try
        {
            Object $result = this.ref.invoke(this, $method_getName_28, null, 6317137956467216454L);
            return (String)$result;
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public IQueryProcessor getQueryProcessor()
        throws RemoteException
    {
        try
        {
            // Resolved on IRemoteJSpace with no parameters. The reply is cast to IQueryProcessor.
            Object $result = this.ref.invoke(this, $method_getQueryProcessor_29, null, 2990730017196844742L);
            return (IQueryProcessor)$result;
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public Object[] getReplicationStatus()
        throws RemoteException
    {
        try
        {
            // Status is returned as a plain Object[]. Its contents are not interpreted in this
            // class.
            Object $result = this.ref.invoke(this, $method_getReplicationStatus_30, null, -5920593335484823893L);
            return (Object[])$result;
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public IReplicator getReplicator()
        throws RemoteException
    {
        try
        {
            Object $result = this.ref.invoke(this, $method_getReplicator_31, null, -7095953959245053506L);
            return (IReplicator)$result;
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public SpaceRuntimeInfo getRuntimeInfo()
        throws RemoteException
    {
        try
        {
            Object $result = this.ref.invoke(this, $method_getRuntimeInfo_32, null, -3076414993385805900L);
            return (SpaceRuntimeInfo)$result;
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Overload with a class name. It has its own Method field and hash, separate from the
     * no-argument getRuntimeInfo.
     */
    public SpaceRuntimeInfo getRuntimeInfo(String className)
        throws RemoteException
    {
        try
        {
            Object $result = this.ref.invoke(this, $method_getRuntimeInfo_33, new Object[]
            { className }, -2822761737265740120L);
            return (SpaceRuntimeInfo)$result;
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public SpaceMode getSpaceMode()
        throws RemoteException
    {
        try
        {
            Object $result = this.ref.invoke(this, $method_getSpaceMode_34, null, 2038783659658685255L);
            return (SpaceMode)$result;
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public ISpaceContent getSpacePump()
        throws RemoteException
    {
        try
        {
            Object $result = this.ref.invoke(this, $method_getSpacePump_35, null, -5813432763665586393L);
            return (ISpaceContent)$result;
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public int getState()
        throws RemoteException
    {
        try
        {
            // getState returns an int by unboxing an Integer reply. A null reply throws
            // NullPointerException inside the try, which the RuntimeException clause passes on.
            Object $result = this.ref.invoke(this, $method_getState_36, null, 905183520575560769L);
            return ((Integer)$result).intValue();
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public Map getStatistics()
        throws StatisticsNotAvailable, RemoteException
    {
        try
        {
            // StatisticsNotAvailable appears in the throws list of all five statistics methods,
            // but none of them has a clause of its own for it. What reaches the caller depends on
            // the exception's type: it passes unchanged if it is unchecked and is wrapped by the
            // last clause otherwise.
            Object $result = this.ref.invoke(this, $method_getStatistics_37, null, -6411298397316171554L);
            return (Map)$result;
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public StatisticsContext getStatistics(int statisticsCode)
        throws StatisticsNotAvailable, RemoteException
    {
        try
        {
            // statisticsCode is boxed into an Integer, matching Integer.TYPE in the lookup. The
            // Integer[] overload below instead sends its array as one element.
            Object $result = this.ref.invoke(this, $method_getStatistics_38, new Object[]
            { new Integer(statisticsCode) }, -1806961646253290836L);
            return (StatisticsContext)$result;
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public Map getStatistics(Integer[] statisticsCode)
        throws StatisticsNotAvailable, RemoteException
    {
        try
        {
            // The Integer[] goes as a single element of the argument array and is not spread out.
            // The reply is a Map.
            Object $result = this.ref.invoke(this, $method_getStatistics_39, new Object[]
            { statisticsCode }, -5577877203503244747L);
            return (Map)$result;
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public long getStatisticsSamplingRate()
        throws StatisticsNotAvailable, RemoteException
    {
        try
        {
            Object $result = this.ref.invoke(this, $method_getStatisticsSamplingRate_40, null, 7600609897334777860L);
            // The sampling rate comes back as a Long and is unboxed. It pairs with
            // setStatisticsSamplingRate, which sends its long boxed in the same way.
            return ((Long)$result).longValue();
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public String[] getStatisticsStringArray()
        throws StatisticsNotAvailable, RemoteException
    {
        try
        {
            Object $result = this.ref.invoke(this, $method_getStatisticsStringArray_41, null, -1686075952657353247L);
            return (String[])$result;
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public IStubHandler getStubHandler()
        throws RemoteException
    {
        try
        {
            Object $result = this.ref.invoke(this, $method_getStubHandler_42, null, -2151260710210305810L);
            return (IStubHandler)$result;
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public List getTemplatesInfo(String className)
        throws RemoteException
    {
        try
        {
            // className is sent as a single String. The reply is cast to a raw List, as in
            // getLockedObjects.
            Object $result = this.ref.invoke(this, $method_getTemplatesInfo_43, new Object[]
            { className }, -6699362348656646253L);
            return (List)$result;
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public TransactionInfo[] getTransactionsInfo(int startPos, int retNum)
        throws RemoteException
    {
        try
        {
            // startPos and retNum are boxed into two Integers in that order. Both are int, so
            // passing them swapped compiles. Example: getTransactionsInfo(10, 5) sends
            // {Integer(10), Integer(5)}.
            Object $result = this.ref.invoke(this, $method_getTransactionsInfo_44, new Object[]
            { new Integer(startPos), new Integer(retNum) },
                    2781679261249897828L);
            return (TransactionInfo[])$result;
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public String getUniqueID()
        throws RemoteException
    {
        try
        {
            Object $result = this.ref.invoke(this, $method_getUniqueID_45, null, -7552477259949750270L);
            return (String)$result;
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public boolean isEmbedded()
        throws RemoteException
    {
        try
        {
            Object $result = this.ref.invoke(this, $method_isEmbedded_46, null, -1306454385630591196L);
            // The reply is unboxed from a Boolean. The same unboxing rule applies to
            // isStatisticsAvailable below.
            return ((Boolean)$result).booleanValue();
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public boolean isStatisticsAvailable()
        throws RemoteException
    {
        try
        {
            Object $result = this.ref.invoke(this, $method_isStatisticsAvailable_47, null, 9117383191206091793L);
            return ((Boolean)$result).booleanValue();
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public EventRegistration notify(ITemplatePacket template, Transaction txn, long lease, SpaceContext sc, long localXtnLeaseTime, int notify_type, NotifyInfo notifyInfo)
        throws UnknownTypeException, RemoteException, UnusableEntryException,
            TransactionException
    {
        try
        {
            // Example: notify(t, txn, 60000, sc, 5000, 3, info) sends {t, txn, Long(60000), sc,
            // Long(5000), Integer(3), info}. lease and localXtnLeaseTime are both long and sit in the third
            // and fifth positions with the SpaceContext between them. Swapping them still compiles
            // and changes what the server receives.
            Object $result = this.ref.invoke(this, $method_notify_48, new Object[]
            { template, txn, new Long(lease),sc, new Long(localXtnLeaseTime),
                    new Integer(notify_type), notifyInfo }, -4873418434220000815L);
            // The reply is cast to Jini's EventRegistration.
            return (EventRegistration)$result;
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (UnknownTypeException e)
        {
            throw e;
        }
        catch (UnusableEntryException e)
        {
            throw e;
        }
        catch (TransactionException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public void ping()
        throws RemoteException
    {
        try
        {
            // Takes nothing and returns nothing. A normal return means the invoke finished without
            // throwing, and a transport failure reaches the caller as RemoteException.
            this.ref.invoke(this, $method_ping_49, null, 5866401369815527589L);
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Participant prepare by numeric id. The int result comes from unboxing the Integer reply.
     */
    public int prepare(TransactionManager mgr, long id)
        throws RemoteException, UnknownTransactionException
    {
        try
        {
            Object $result = this.ref.invoke(this, $method_prepare_50, new Object[]
            { mgr, new Long(id) }, 6712869487572224562L);
            return ((Integer)$result).intValue();
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (UnknownTransactionException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public int prepare(TransactionManager mgr, Object txn)
        throws RemoteException, UnknownTransactionException
    {
        try
        {
            // Object overload of prepare, looked up on IRemoteJSpace. It returns the int unboxed
            // from the reply, like the long overload above.
            Object $result = this.ref.invoke(this, $method_prepare_51, new Object[]
            { mgr, txn }, 4644038413720975831L);
            return ((Integer)$result).intValue();
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (UnknownTransactionException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public int prepareAndCommit(TransactionManager mgr, long id)
        throws RemoteException, UnknownTransactionException
    {
        try
        {
            // prepareAndCommit with a long id, resolved on TransactionParticipant. Its Object twin
            // below uses IRemoteJSpace.
            Object $result = this.ref.invoke(this, $method_prepareAndCommit_52, new Object[]
            { mgr, new Long(id) }, -5362015305467031464L);
            return ((Integer)$result).intValue();
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (UnknownTransactionException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public int prepareAndCommit(TransactionManager mgr, Object txn)
        throws RemoteException, UnknownTransactionException
    {
        try
        {
            // txn is sent as a plain Object. The reply is unboxed from Integer, so a null reply
            // fails with NullPointerException.
            Object $result = this.ref.invoke(this, $method_prepareAndCommit_53, new Object[]
            { mgr, txn }, 3462410242590664774L);
            return ((Integer)$result).intValue();
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (UnknownTransactionException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Takes the same eleven parameters as asyncRead without the IFuture. Unlike asyncRead, the
     * reply is cast to AnswerPacket.
     */
    public AnswerPacket read(ITemplatePacket tmplt, Transaction txn, long timeout, boolean ifExists,
            boolean take, IJSpaceProxyListener listener, int eventType,
            SpaceContext sc, boolean returnUidsInsteadOfEntryCopies, long localXtnLeaseTime,
            int modifiers)
        throws UnknownTypeException, InterruptedException, RemoteException,
            UnusableEntryException, TransactionException
    {
        try
        {
            // Example: read(t, txn, 5000, true, false, l, 0, sc, false, 0, 0) sends {t, txn,
            // Long(5000), Boolean(true), Boolean(false), l, Integer(0), sc, Boolean(false),
            // Long(0), Integer(0)}. Indexes 3 and 4 are both booleans, so swapping ifExists and
            // take compiles.
            Object $result = this.ref.invoke(this, $method_read_54, new Object[]
            { tmplt, txn, new Long(timeout),
                    new Boolean(ifExists), new Boolean(take), listener, new Integer(eventType),
                    sc, new Boolean(returnUidsInsteadOfEntryCopies), new Long(localXtnLeaseTime),
                    new Integer(modifiers) }, -2564456308833039390L);
            return (AnswerPacket)$result;
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (UnknownTypeException e)
        {
            throw e;
        }
        catch (InterruptedException e)
        {
            throw e;
        }
        catch (UnusableEntryException e)
        {
            throw e;
        }
        catch (TransactionException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * The parameter order differs from read: take and max come before the SpaceContext, and
     * returnOnlyUids and localXtnLeaseTime come after it. Example: readMultiple(t, txn, false, 100, sc, true,
     * 0, 0) sends {t, txn, Boolean(false), Integer(100), sc, Boolean(true), Long(0), Integer(0)}.
     */
    public IEntryPacket[] readMultiple(ITemplatePacket tmplt, Transaction txn,
            boolean take, int max, SpaceContext sc,
            boolean returnOnlyUids, long localXtnLeaseTime, int modifiers)
        throws UnknownTypeException, RemoteException, UnusableEntryException,
            TransactionException
    {
        try
        {
            Object $result = this.ref.invoke(this, $method_readMultiple_55, new Object[]
            { tmplt, txn, new Boolean(take),
                    new Integer(max), sc, new Boolean(returnOnlyUids), new Long(localXtnLeaseTime), new Integer(modifiers) },
                    8783950918933520312L);
            // The reply is cast to IEntryPacket[].
            return (IEntryPacket[])$result;
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (UnknownTypeException e)
        {
            throw e;
        }
        catch (UnusableEntryException e)
        {
            throw e;
        }
        catch (TransactionException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public void removeSpaceModeListener(ISpaceModeListener spaceModeListener)
        throws RemoteException
    {
        try
        {
            // Sends the listener so the remote side can drop it. Nothing is returned.
            this.ref.invoke(this, $method_removeSpaceModeListener_56, new Object[]
            { spaceModeListener }, -5451379666962100638L);
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Returns the long that the remote renew yields, unboxed from a Long. LeaseDeniedException and
     * UnknownLeaseException are both declared, and each has its own pass-through clause.
     */
    public long renew(String cookie, String leaseClassName, int objectType, long renewDuration)
        throws RemoteException, LeaseDeniedException, UnknownLeaseException
    {
        try
        {
            // objectType and renewDuration are boxed into Integer and Long at indexes 2 and 3,
            // after the two Strings.
            Object $result = this.ref.invoke(this, $method_renew_57, new Object[]
            { cookie, leaseClassName,
                    new Integer(objectType), new Long(renewDuration) }, -6289869452767302239L);
            return ((Long)$result).longValue();
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (LeaseDeniedException e)
        {
            throw e;
        }
        catch (UnknownLeaseException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public Object[] renewAll(String[] cookies, String[] leaseClassNames, int[] objectTypes,
            long[] renewDurations)
        throws RemoteException
    {
        try
        {
            // All four arrays travel as single elements. Per-lease outcomes come back inside the
            // Object[] reply rather than as thrown exceptions.
            Object $result = this.ref.invoke(this, $method_renewAll_58, new Object[]
            { cookies, leaseClassNames,
                    objectTypes, renewDurations }, 9050517784069159517L);
            return (Object[])$result;
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public Object[] renewAllLocalXtn(TransactionManager transactionManager, long[] ids,
            long[] durations)
        throws RemoteException
    {
        try
        {
            // ids and durations are both long[] and adjacent, so passing them swapped compiles and
            // sends them reversed.
            Object $result = this.ref.invoke(this, $method_renewAllLocalXtn_59, new Object[]
            { transactionManager, ids, durations }, 3549930785170612819L);
            return (Object[])$result;
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public Object[] renewAllLocalXtn(TransactionManager transactionManager,
            Object[] transactionStates, long[] durations)
        throws RemoteException
    {
        try
        {
            // transactionStates stays one element of the argument array. durations is the only
            // long[] in this overload.
            Object $result = this.ref.invoke(this, $method_renewAllLocalXtn_60, new Object[]
            { transactionManager, transactionStates,
                    durations }, -7619376766973086316L);
            return (Object[])$result;
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public void renewLocalXtn(TransactionManager transactionManager, long id, long durations)
        throws RemoteException, LeaseDeniedException, UnknownLeaseException
    {
        try
        {
            // id and durations are both long and adjacent. Example: renewLocalXtn(m, 7, 30000)
            // sends {m, Long(7), Long(30000)}, so swapping the two values would still compile.
            this.ref.invoke(this, $method_renewLocalXtn_61, new Object[]
            { transactionManager, new Long(id),
                    new Long(durations) }, -9104663439203706404L);
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (LeaseDeniedException e)
        {
            throw e;
        }
        catch (UnknownLeaseException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public void renewLocalXtn(TransactionManager transactionManager, Object transactionState,
            long durations)
        throws RemoteException, LeaseDeniedException, UnknownLeaseException
    {
        try
        {
            // The Object transaction state is sent as given, and only durations is boxed.
            this.ref.invoke(this, $method_renewLocalXtn_62, new Object[]
            { transactionManager, transactionState,
                    new Long(durations) }, 6154909947092787153L);
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (LeaseDeniedException e)
        {
            throw e;
        }
        catch (UnknownLeaseException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Seven arguments, with the lease and localXtnLeaseTime both long and separated by the SpaceContext
     * and the boolean. The Object[] result is returned untyped.
     */
    public Object[] replace(ITemplatePacket tmplt, IEntryPacket newEntry, Transaction txn,
            long lease, SpaceContext sc, boolean returnOnlyUid, long localXtnLeaseTime)
        throws UnknownTypeException, RemoteException, UnusableEntryException,
            TransactionException
    {
        try
        {
            Object $result = this.ref.invoke(this, $method_replace_63, new Object[]
            { tmplt, newEntry, txn, new Long(lease), sc, new Boolean(returnOnlyUid), new Long(localXtnLeaseTime) },
                    -4831833758446211528L);
            // The reply is cast to an untyped Object[].
            return (Object[])$result;
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (UnknownTypeException e)
        {
            throw e;
        }
        catch (UnusableEntryException e)
        {
            throw e;
        }
        catch (TransactionException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public void restart()
        throws RemoteException
    {
        try
        {
            // Takes and returns nothing. It declares only RemoteException.
            this.ref.invoke(this, $method_restart_64, null, -2563244869731757367L);
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public void setClusterConfigFile(byte[] configData)
        throws RemoteException
    {
        try
        {
            // configData goes as a single byte[] element. It matches the [B type in the
            // $method_setClusterConfigFile_65 lookup.
            this.ref.invoke(this, $method_setClusterConfigFile_65, new Object[]
            { configData }, -4561949432222660166L);
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public void setConfig(JSpaceAttributes props)
        throws RemoteException
    {
        try
        {
            // Resolved on IRemoteJSpaceAdmin with a JSpaceAttributes parameter. The props object
            // is marshaled like any other argument.
            this.ref.invoke(this, $method_setConfig_66, new Object[]
            { props }, -1466833692123321076L);
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public SecurityContext setSecurityContext(SpaceContext sc)
        throws RemoteException
    {
        try
        {
            // Sends a SpaceContext and casts the reply to SecurityContext.
            Object $result = this.ref.invoke(this, $method_setSecurityContext_67, new Object[]
            { sc }, -7863672085892877577L);
            return (SecurityContext)$result;
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public void setStatisticsSamplingRate(long samplingRate)
        throws StatisticsNotAvailable, RemoteException
    {
        try
        {
            // samplingRate is boxed into a Long, matching Long.TYPE in the lookup.
            this.ref.invoke(this, $method_setStatisticsSamplingRate_68, new Object[]
            { new Long(samplingRate) }, 5707111729301978027L);
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public void snapshot(IEntryPacket entry)
        throws RemoteException, UnusableEntryException
    {
        try
        {
            // Sends one IEntryPacket. UnusableEntryException is declared and has its own
            // pass-through clause.
            this.ref.invoke(this, $method_snapshot_69, new Object[]
            { entry }, 743335607341870265L);
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (UnusableEntryException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public SpaceCopyStatus spaceCopy(IJSpace sourceSpace, Object templates, boolean isReplace, int transportPacketSize)
        throws RemoteException
    {
        try
        {
            // Resolved on IRemoteJSpaceAdmin with IJSpace as the first parameter type. The source
            // space is marshaled like any argument, and templates is sent as a plain Object.
            Object $result = this.ref.invoke(this, $method_spaceCopy_70, new Object[]
            { sourceSpace, templates,
                    new Boolean(isReplace), new Integer(transportPacketSize) }, 7726609815562796252L);
            return (SpaceCopyStatus)$result;
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * The seven-argument spaceCopy takes the source as an IRemoteJSpace reference instead of a URL
     * and is resolved on IInternalRemoteJSpaceAdmin. sourceUrl and targetUrl are both Strings in
     * adjacent positions, so swapping them compiles.
     */
    public SpaceCopyStatus spaceCopy(IRemoteJSpace sourceSpace, String sourceUrl, String targetUrl, IEntryPacket template, boolean isReplace, int transportPacketSize, SpaceContext sc)
        throws RemoteException
    {
        try
        {
            // Seven elements in this order: the source reference, two URL Strings, the template, a
            // boxed Boolean, a boxed Integer and the SpaceContext.
            Object $result = this.ref.invoke(this, $method_spaceCopy_71, new Object[]
            { sourceSpace, sourceUrl, targetUrl,template,
                    new Boolean(isReplace), new Integer(transportPacketSize),sc }, 7563753134563722034L);
            return (SpaceCopyStatus)$result;
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /** For IInternalRemoteJSpaceAdmin */
    public SpaceCopyStatus spaceCopy(String sourceUrl, IEntryPacket template, boolean isReplace, int transportPacketSize)
        throws RemoteException
    {
        try
        {
            // Resolved on IInternalRemoteJSpaceAdmin with an IEntryPacket template. If the
            // caller's template has static type IEntryPacket, Java chooses this overload over the
            // Object one. Example: spaceCopy(url, packet, true, 100) picks $method_spaceCopy_72
            // when packet is declared as IEntryPacket.
            Object $result = this.ref.invoke(this, $method_spaceCopy_72, new Object[]
            { sourceUrl, template,
                    new Boolean(isReplace), new Integer(transportPacketSize) }, 1476480093563912053L);
            return (SpaceCopyStatus)$result;
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /** For IInternalRemoteJSpaceAdmin */
    public SpaceCopyStatus spaceCopy(String sourceUrl, IEntryPacket template, boolean isReplace, int transportPacketSize,SpaceContext sc)
        throws RemoteException
    {
        try
        {
            // Same as the four-argument IEntryPacket overload, with the SpaceContext added as a
            // fifth element.
            Object $result = this.ref.invoke(this, $method_spaceCopy_73, new Object[]
            { sourceUrl, template,
                    new Boolean(isReplace), new Integer(transportPacketSize),sc }, 1245610802467093926L);
            return (SpaceCopyStatus)$result;
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public SpaceCopyStatus spaceCopy(String sourceUrl, Object templates, boolean isReplace, int transportPacketSize)
        throws RemoteException
    {
        try
        {
            // Resolved on IRemoteJSpaceAdmin with an Object template. Java chooses this overload
            // only when the template's static type is not IEntryPacket. Example: the same packet
            // held in an Object variable picks $method_spaceCopy_74.
            Object $result = this.ref.invoke(this, $method_spaceCopy_74, new Object[]
            { sourceUrl, templates,
                    new Boolean(isReplace), new Integer(transportPacketSize) }, -2123449932361163585L);
            return (SpaceCopyStatus)$result;
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public void start()
        throws SpaceAlreadyStartedException, RemoteException
    {
        try
        {
            // start declares SpaceAlreadyStartedException but has no clause of its own for it.
            // What the caller sees depends on whether that exception is checked: a checked one is
            // wrapped by the last clause.
            this.ref.invoke(this, $method_start_75, null, -8025343665958530775L);
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public void stop()
        throws SpaceAlreadyStoppedException, RemoteException
    {
        try
        {
            // stop follows the same pattern with SpaceAlreadyStoppedException. Only
            // RuntimeException and RemoteException have pass-through clauses here.
            this.ref.invoke(this, $method_stop_76, null, -2856118408655404442L);
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Ten arguments. lease, timeout and localXtnLeaseTime are all long, so a misplaced value
     * still compiles. Example: update(e, txn, 0, 100, l, 1, sc, false, 50, 10) sends {e, txn,
     * Long(0), Long(100), l, Integer(1), sc, Boolean(false), Long(50), Integer(10)}.
     */
    public AnswerPacket update(IEntryPacket ent, Transaction txn, long lease, long timeout,
            IJSpaceProxyListener listener, int eventType, SpaceContext sc, boolean returnOnlyUid, long localXtnLeaseTime,
            int modifiers)
        throws UnknownTypeException, InterruptedException, RemoteException,
            UnusableEntryException, TransactionException
    {
        try
        {
            Object $result = this.ref.invoke(this, $method_update_77, new Object[]
            { ent, txn, new Long(lease),
                    new Long(timeout), listener, new Integer(eventType), sc, new Boolean(returnOnlyUid), new Long(localXtnLeaseTime), new Integer(modifiers) },
                    941967815157723189L);
            // The reply is cast to AnswerPacket, the same type that read returns.
            return (AnswerPacket)$result;
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (UnknownTypeException e)
        {
            throw e;
        }
        catch (InterruptedException e)
        {
            throw e;
        }
        catch (UnusableEntryException e)
        {
            throw e;
        }
        catch (TransactionException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public Object[] updateMultiple(IEntryPacket[] entries, Transaction txn, long[] leases, SpaceContext sc, boolean returnOnlyUids, long localXtnLeaseTime, int modifiers)
        throws UnknownTypeException, RemoteException, UnusableEntryException,
            TransactionException
    {
        try
        {
            // leases is a long[] and goes as one element, not boxed. returnOnlyUids,
            // localXtnLeaseTime and modifiers are boxed at indexes 4 to 6.
            Object $result = this.ref.invoke(this, $method_updateMultiple_78, new Object[]
            { entries, txn, leases, sc, new Boolean(returnOnlyUids), new Long(localXtnLeaseTime), new Integer(modifiers) },
                    2417484493887996015L);
            return (Object[])$result;
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (UnknownTypeException e)
        {
            throw e;
        }
        catch (UnusableEntryException e)
        {
            throw e;
        }
        catch (TransactionException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public void updateSecurityRuntime(FiltersInfo filtersInfo)
        throws RemoteException
    {
        try
        {
            // Sends a FiltersInfo and returns nothing. The lookup resolves it on IRemoteJSpace.
            this.ref.invoke(this, $method_updateSecurityRuntime_79, new Object[]
            { filtersInfo }, -8658168828194459409L);
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public Lease write(IEntryPacket entry, Transaction txn, long lease, SpaceContext sc, long localXtnLeaseTime)
        throws UnknownTypeException, RemoteException, UnusableEntryException,
            TransactionException
    {
        try
        {
            // Five elements, with lease at index 2 and localXtnLeaseTime at index 4 and the
            // SpaceContext between them. Both are long, so swapping them compiles.
            Object $result = this.ref.invoke(this, $method_write_80, new Object[]
            { entry, txn, new Long(lease), sc, new Long(localXtnLeaseTime) }, -8963792908450866527L);
            return (Lease)$result;
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (UnknownTypeException e)
        {
            throw e;
        }
        catch (UnusableEntryException e)
        {
            throw e;
        }
        catch (TransactionException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * The array overload declares UnknownTypesException instead of UnknownTypeException and no
     * UnusableEntryException. Its catch clauses follow that list.
     */
    public Lease[] write(IEntryPacket[] entries, Transaction txn, long lease, SpaceContext sc, long localXtnLeaseTime)
        throws UnknownTypesException, RemoteException, TransactionException
    {
        try
        {
            Object $result = this.ref.invoke(this, $method_write_81, new Object[]
            { entries, txn, new Long(lease), sc, new Long(localXtnLeaseTime) }, 9079692262274137731L);
            // The reply is cast to Lease[].
            return (Lease[])$result;
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (UnknownTypesException e)
        {
            throw e;
        }
        catch (TransactionException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    
    static {
       // Runs once, during class initialization, and fills every $method_ field. Each lookup names
       // the interface that declares the method and gives its exact parameter list, because
       // getMethod matches types exactly. Primitives are written as Long.TYPE, Integer.TYPE and
       // Boolean.TYPE. A Class field that is still null is filled through classForName; one
       // already set is read as it is.
       try {
           // abort with a long id is taken from Jini's TransactionParticipant, not IRemoteJSpace.
           // The Object overload right below is taken from IRemoteJSpace.
           $method_abort_0 = (transactionParticipantClass != null ? transactionParticipantClass
              : (transactionParticipantClass = classForName("net.jini.core.transaction.server.TransactionParticipant"))).getMethod("abort", new Class[]
              {(transactionManagerClass != null ? transactionManagerClass
                                                : (transactionManagerClass = classForName("net.jini.core.transaction.server.TransactionManager"))), Long.TYPE});
           
           $method_abort_1 = (remoteJSpaceClass != null ? remoteJSpaceClass
               : (remoteJSpaceClass = classForName("com.torvelio.core.IRemoteJSpace"))).getMethod("abort", new Class[]
               {(transactionManagerClass != null ? transactionManagerClass
                                                 : (transactionManagerClass = classForName("net.jini.core.transaction.server.TransactionManager"))), (objectClass != null ? objectClass
                                                                                                                                                                        : (objectClass = classForName("java.lang.Object")))});
           
           $method_addSpaceModeListener_2 = (internalRemoteJSpaceAdminClass != null ? internalRemoteJSpaceAdminClass
               : (internalRemoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IInternalRemoteJSpaceAdmin"))).getMethod("addSpaceModeListener", new Class[]
               {(spaceModeListenerClass != null ? spaceModeListenerClass
                                                : (spaceModeListenerClass = classForName("com.mileren.cluster.activeelection.ISpaceModeListener")))});
           
           // Twelve parameter types in the same order as the asyncRead array, ending with IFuture.
           // Reordering either the array or this list without the other leaves them describing
           // different calls.
           $method_asyncRead_3 = (remoteJSpaceClass != null ? remoteJSpaceClass
              : (remoteJSpaceClass = classForName("com.torvelio.core.IRemoteJSpace"))).getMethod("asyncRead", new Class[]
              {(templatePacketClass != null ? templatePacketClass
                                            : (templatePacketClass = classForName("com.torvelio.core.ITemplatePacket"))),
                                            (transactionClass != null ? transactionClass
                                                                      : (transactionClass = classForName("net.jini.core.transaction.Transaction"))),
                                                                      Long.TYPE,
                                                                      Boolean.TYPE,
                                                                      Boolean.TYPE,
                                                                      (jSpaceProxyListenerClass != null ? jSpaceProxyListenerClass
                                                                                                        : (jSpaceProxyListenerClass = classForName("com.torvelio.core.client.IJSpaceProxyListener"))),
                                                                                                        Integer.TYPE,
                                                                                                        (spaceContextClass != null ? spaceContextClass
                                                                                                                                   : (spaceContextClass = classForName("com.torvelio.core.SpaceContext"))),
                                                                                                                                   Boolean.TYPE,
                                                                                                                                   Long.TYPE,
                                                                                                                                   Integer.TYPE,
                                                                                                                                   (futureClass != null ? futureClass
                                                                                                                                                        : (futureClass = classForName("com.mileren.lrmi.nio.async.IFuture")))});
           
           // stringClass appears twice. The first occurrence resolves and stores it, and the
           // second reads the stored value.
           $method_cancel_4 = (remoteJSpaceClass != null ? remoteJSpaceClass
               : (remoteJSpaceClass = classForName("com.torvelio.core.IRemoteJSpace"))).getMethod("cancel", new Class[]
               {
               (stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))),
               (stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))), Integer.TYPE});
           
           $method_cancelAll_5 = (remoteJSpaceClass != null ? remoteJSpaceClass
              : (remoteJSpaceClass = classForName("com.torvelio.core.IRemoteJSpace"))).getMethod("cancelAll",
              new Class[]
              {(stringArrayClass != null ? stringArrayClass
                                         : (stringArrayClass = classForName("[Ljava.lang.String;"))),
                                         (stringArrayClass != null ? stringArrayClass
                                                                   : (stringArrayClass = classForName("[Ljava.lang.String;"))),
                                                                   (intArrayClass != null ? intArrayClass
                                                                                          : (intArrayClass = classForName("[I")))});
           
           $method_cancelAllLocalXtn_6 = (remoteJSpaceClass != null ? remoteJSpaceClass
              : (remoteJSpaceClass = classForName("com.torvelio.core.IRemoteJSpace"))).getMethod("cancelAllLocalXtn",
              new Class[]
              {(transactionManagerClass != null ? transactionManagerClass
                                                : (transactionManagerClass = classForName("net.jini.core.transaction.server.TransactionManager"))),
                                                (longArrayClass != null ? longArrayClass
                                                                        : (longArrayClass = classForName("[J")))});
           
           $method_cancelAllLocalXtn_7 = (remoteJSpaceClass != null ? remoteJSpaceClass
              : (remoteJSpaceClass = classForName("com.torvelio.core.IRemoteJSpace"))).getMethod("cancelAllLocalXtn",
              new Class[]
              {(transactionManagerClass != null ? transactionManagerClass
                                                : (transactionManagerClass = classForName("net.jini.core.transaction.server.TransactionManager"))),
                                                (objectArrayClass != null ? objectArrayClass
                                                                          : (objectArrayClass = classForName("[Ljava.lang.Object;")))});
           
           $method_cancelLocalXtn_8 = (remoteJSpaceClass != null ? remoteJSpaceClass
              : (remoteJSpaceClass = classForName("com.torvelio.core.IRemoteJSpace"))).getMethod("cancelLocalXtn",
              new Class[]
              {(transactionManagerClass != null ? transactionManagerClass
                                                : (transactionManagerClass = classForName("net.jini.core.transaction.server.TransactionManager"))),
                                                Long.TYPE});
           
           $method_cancelLocalXtn_9 = (remoteJSpaceClass != null ? remoteJSpaceClass
              : (remoteJSpaceClass = classForName("com.torvelio.core.IRemoteJSpace"))).getMethod("cancelLocalXtn",
              new Class[]
              {(transactionManagerClass != null ? transactionManagerClass
                                                : (transactionManagerClass = classForName("net.jini.core.transaction.server.TransactionManager"))),
                                                (objectClass != null ? objectClass
                                                                     : (objectClass = classForName("java.lang.Object")))});
           
           // changeReplicationState is resolved on IRemoteJSpaceAdmin. Its String is loaded
           // through the shared stringClass field.
           $method_changeReplicationState_10 = (remoteJSpaceAdminClass != null ? remoteJSpaceAdminClass
              : (remoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IRemoteJSpaceAdmin"))).getMethod("changeReplicationState",
              new Class[]
              {
              (stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))),
              Boolean.TYPE});
           
           $method_clean_11 = (remoteJSpaceClass != null ? remoteJSpaceClass
              : (remoteJSpaceClass = classForName("com.torvelio.core.IRemoteJSpace"))).getMethod("clean",
              new Class[]
              {(spaceContextClass != null ? spaceContextClass
                                          : (spaceContextClass = classForName("com.torvelio.core.SpaceContext")))});

           
           $method_clear_12 = (remoteJSpaceClass != null ? remoteJSpaceClass
              : (remoteJSpaceClass = classForName("com.torvelio.core.IRemoteJSpace"))).getMethod("clear",
              new Class[]
              {(templatePacketClass != null ? templatePacketClass
                                            : (templatePacketClass = classForName("com.torvelio.core.ITemplatePacket"))),
                                            (transactionClass != null ? transactionClass
                                                                      : (transactionClass = classForName("net.jini.core.transaction.Transaction"))),
                                                                      (spaceContextClass != null ? spaceContextClass
                                                                                                 : (spaceContextClass = classForName("com.torvelio.core.SpaceContext"))),
                                                                                                 Long.TYPE});
           
           $method_commit_13 = (transactionParticipantClass != null ? transactionParticipantClass
              : (transactionParticipantClass = classForName("net.jini.core.transaction.server.TransactionParticipant"))).getMethod("commit",
              new Class[]
              {(transactionManagerClass != null ? transactionManagerClass
                                                : (transactionManagerClass = classForName("net.jini.core.transaction.server.TransactionManager"))),
                                                Long.TYPE});
           
           $method_commit_14 = (remoteJSpaceClass != null ? remoteJSpaceClass
              : (remoteJSpaceClass = classForName("com.torvelio.core.IRemoteJSpace"))).getMethod("commit",
              new Class[]
              {(transactionManagerClass != null ? transactionManagerClass
                                                : (transactionManagerClass = classForName("net.jini.core.transaction.server.TransactionManager"))),
                                                (objectClass != null ? objectClass
                                                                     : (objectClass = classForName("java.lang.Object")))});
           
           $method_count_15 = (remoteJSpaceClass != null ? remoteJSpaceClass
              : (remoteJSpaceClass = classForName("com.torvelio.core.IRemoteJSpace"))).getMethod("count",
              new Class[]
              {(templatePacketClass != null ? templatePacketClass
                                            : (templatePacketClass = classForName("com.torvelio.core.ITemplatePacket"))),
                                            (transactionClass != null ? transactionClass
                                                                      : (transactionClass = classForName("net.jini.core.transaction.Transaction"))),
                                                                      (spaceContextClass != null ? spaceContextClass
                                                                                                 : (spaceContextClass = classForName("com.torvelio.core.SpaceContext"))),
                                                                                                 Long.TYPE,
                                                                                                 Integer.TYPE});
           
           // An empty Class[] selects the method with no parameters. This matches the null
           // argument array the stub passes to invoke.
           $method_disableStub_16 = (internalRemoteJSpaceAdminClass != null ? internalRemoteJSpaceAdminClass
              : (internalRemoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IInternalRemoteJSpaceAdmin"))).getMethod("disableStub",
              new Class[]
              {});
           
           $method_dropClass_17 = (remoteJSpaceAdminClass != null ? remoteJSpaceAdminClass
              : (remoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IRemoteJSpaceAdmin"))).getMethod("dropClass",
              new Class[]
              {(stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")))});
           
           $method_execute_18 = (remoteJSpaceClass != null ? remoteJSpaceClass
              : (remoteJSpaceClass = classForName("com.torvelio.core.IRemoteJSpace"))).getMethod("execute",
              new Class[]
              {(spaceTaskClass != null ? spaceTaskClass
                                       : (spaceTaskClass = classForName("com.mileren.executor.SpaceTask"))),
                                       (transactionClass != null ? transactionClass
                                                                 : (transactionClass = classForName("net.jini.core.transaction.Transaction"))),
                                                                 (spaceContextClass != null ? spaceContextClass
                                                                                            : (spaceContextClass = classForName("com.torvelio.core.SpaceContext")))});
           
           // The only lookup made on net.jini.admin.Administrable. The name is given in full, and
           // no Class field caches it.
           $method_getAdmin_19 = (administrableClass != null ? administrableClass
              : (administrableClass = classForName("net.jini.admin.Administrable"))).getMethod("getAdmin",
              new Class[]
              {});
           
           $method_getAdmin_20 = (remoteJSpaceClass != null ? remoteJSpaceClass
              : (remoteJSpaceClass = classForName("com.torvelio.core.IRemoteJSpace"))).getMethod("getAdmin",
              new Class[]
              {(spaceContextClass != null ? spaceContextClass
                                          : (spaceContextClass = classForName("com.torvelio.core.SpaceContext")))});
           
           $method_getClassDescriptor_21 = (internalRemoteJSpaceAdminClass != null ? internalRemoteJSpaceAdminClass
              : (internalRemoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IInternalRemoteJSpaceAdmin"))).getMethod("getClassDescriptor",
              new Class[]
              {(stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")))});
           
           $method_getClassTypeInfo_22 = (remoteJSpaceAdminClass != null ? remoteJSpaceAdminClass
              : (remoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IRemoteJSpaceAdmin"))).getMethod("getClassTypeInfo",
              new Class[]
              {(stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")))});
           
           $method_getClusterConfigFile_23 = (internalRemoteJSpaceAdminClass != null ? internalRemoteJSpaceAdminClass
              : (internalRemoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IInternalRemoteJSpaceAdmin"))).getMethod("getClusterConfigFile",
              new Class[]
              {});
           
           $method_getClusterPolicy_24 = (remoteJSpaceAdminClass != null ? remoteJSpaceAdminClass
              : (remoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IRemoteJSpaceAdmin"))).getMethod("getClusterPolicy",
              new Class[]
              {});
           
           $method_getConfig_25 = (remoteJSpaceAdminClass != null ? remoteJSpaceAdminClass
              : (remoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IRemoteJSpaceAdmin"))).getMethod("getConfig",
              new Class[]
              {});
           
           $method_getLightSocketAddress_26 = (remoteJSpaceClass != null ? remoteJSpaceClass
              : (remoteJSpaceClass = classForName("com.torvelio.core.IRemoteJSpace"))).getMethod("getLightSocketAddress",
              new Class[]
              {(stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")))});
           
           $method_getLockedObjects_27 = (internalRemoteJSpaceAdminClass != null ? internalRemoteJSpaceAdminClass
              : (internalRemoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IInternalRemoteJSpaceAdmin"))).getMethod("getLockedObjects",
              new Class[]
              {(transactionClass != null ? transactionClass
                                         : (transactionClass = classForName("net.jini.core.transaction.Transaction")))});
           
           $method_getName_28 = (remoteJSpaceAdminClass != null ? remoteJSpaceAdminClass
              : (remoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IRemoteJSpaceAdmin"))).getMethod("getName",
              new Class[]
              {});
           
           $method_getQueryProcessor_29 = (remoteJSpaceClass != null ? remoteJSpaceClass
              : (remoteJSpaceClass = classForName("com.torvelio.core.IRemoteJSpace"))).getMethod("getQueryProcessor",
              new Class[]
              {});
           
           $method_getReplicationStatus_30 = (remoteJSpaceAdminClass != null ? remoteJSpaceAdminClass
              : (remoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IRemoteJSpaceAdmin"))).getMethod("getReplicationStatus",
              new Class[]
              {});
           
           $method_getReplicator_31 = (remoteJSpaceClass != null ? remoteJSpaceClass
              : (remoteJSpaceClass = classForName("com.torvelio.core.IRemoteJSpace"))).getMethod("getReplicator",
              new Class[]
              {});
           
           $method_getRuntimeInfo_32 = (remoteJSpaceAdminClass != null ? remoteJSpaceAdminClass
              : (remoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IRemoteJSpaceAdmin"))).getMethod("getRuntimeInfo",
              new Class[]
              {});
           
           $method_getRuntimeInfo_33 = (remoteJSpaceAdminClass != null ? remoteJSpaceAdminClass
              : (remoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IRemoteJSpaceAdmin"))).getMethod("getRuntimeInfo",
              new Class[]
              {(stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")))});
           
           $method_getSpaceMode_34 = (internalRemoteJSpaceAdminClass != null ? internalRemoteJSpaceAdminClass
              : (internalRemoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IInternalRemoteJSpaceAdmin"))).getMethod("getSpaceMode",
              new Class[]
              {});
           
           $method_getSpacePump_35 = (remoteJSpaceClass != null ? remoteJSpaceClass
              : (remoteJSpaceClass = classForName("com.torvelio.core.IRemoteJSpace"))).getMethod("getSpacePump",
              new Class[]
              {});
           
           $method_getState_36 = (remoteJSpaceAdminClass != null ? remoteJSpaceAdminClass
              : (remoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IRemoteJSpaceAdmin"))).getMethod("getState",
              new Class[]
              {});
           
           // The three getStatistics lookups differ only in their parameter lists: none,
           // Integer.TYPE, and the Integer[] class.
           $method_getStatistics_37 = (statisticsAdminClass != null ? statisticsAdminClass
              : (statisticsAdminClass = classForName("com.torvelio.core.admin.StatisticsAdmin"))).getMethod("getStatistics",
              new Class[]
              {});
           
           $method_getStatistics_38 = (statisticsAdminClass != null ? statisticsAdminClass
              : (statisticsAdminClass = classForName("com.torvelio.core.admin.StatisticsAdmin"))).getMethod("getStatistics",
              new Class[]
              {Integer.TYPE});
           
           // Integer[] is resolved as [Ljava.lang.Integer;, so an int[] argument type would not
           // match here.
           $method_getStatistics_39 = (statisticsAdminClass != null ? statisticsAdminClass
              : (statisticsAdminClass = classForName("com.torvelio.core.admin.StatisticsAdmin"))).getMethod("getStatistics",
              new Class[]
              {(integerArrayClass != null ? integerArrayClass
                                          : (integerArrayClass = classForName("[Ljava.lang.Integer;")))});
           
           $method_getStatisticsSamplingRate_40 = (statisticsAdminClass != null ? statisticsAdminClass
              : (statisticsAdminClass = classForName("com.torvelio.core.admin.StatisticsAdmin"))).getMethod("getStatisticsSamplingRate",
              new Class[]
              {});
           
           $method_getStatisticsStringArray_41 = (statisticsAdminClass != null ? statisticsAdminClass
              : (statisticsAdminClass = classForName("com.torvelio.core.admin.StatisticsAdmin"))).getMethod("getStatisticsStringArray",
              new Class[]
              {});
           
           $method_getStubHandler_42 = (remoteJSpaceClass != null ? remoteJSpaceClass
              : (remoteJSpaceClass = classForName("com.torvelio.core.IRemoteJSpace"))).getMethod("getStubHandler",
              new Class[]
              {});
           
           $method_getTemplatesInfo_43 = (internalRemoteJSpaceAdminClass != null ? internalRemoteJSpaceAdminClass
              : (internalRemoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IInternalRemoteJSpaceAdmin"))).getMethod("getTemplatesInfo",
              new Class[]
              {(stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")))});
           
           $method_getTransactionsInfo_44 = (internalRemoteJSpaceAdminClass != null ? internalRemoteJSpaceAdminClass
              : (internalRemoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IInternalRemoteJSpaceAdmin"))).getMethod("getTransactionsInfo",
              new Class[]
              {Integer.TYPE, Integer.TYPE});
           
           $method_getUniqueID_45 = (remoteJSpaceClass != null ? remoteJSpaceClass
              : (remoteJSpaceClass = classForName("com.torvelio.core.IRemoteJSpace"))).getMethod("getUniqueID",
              new Class[]
              {});
           
           $method_isEmbedded_46 = (remoteJSpaceClass != null ? remoteJSpaceClass
              : (remoteJSpaceClass = classForName("com.torvelio.core.IRemoteJSpace"))).getMethod("isEmbedded",
              new Class[]
              {});
           
           $method_isStatisticsAvailable_47 = (statisticsAdminClass != null ? statisticsAdminClass
              : (statisticsAdminClass = classForName("com.torvelio.core.admin.StatisticsAdmin"))).getMethod("isStatisticsAvailable",
              new Class[]
              {});
           
           // Long.TYPE appears twice, for lease and localXtnLeaseTime, with the SpaceContext
           // between them. This matches the argument order in notify.
           $method_notify_48 = (remoteJSpaceClass != null ? remoteJSpaceClass
              : (remoteJSpaceClass = classForName("com.torvelio.core.IRemoteJSpace"))).getMethod("notify",
              new Class[]
              {(templatePacketClass != null ? templatePacketClass
                                            : (templatePacketClass = classForName("com.torvelio.core.ITemplatePacket"))),
                                            (transactionClass != null ? transactionClass
                                                                      : (transactionClass = classForName("net.jini.core.transaction.Transaction"))),
                                                                      Long.TYPE,
                                                                      (spaceContextClass != null ? spaceContextClass
                                                                                                 : (spaceContextClass = classForName("com.torvelio.core.SpaceContext"))),
                                                                                                 Long.TYPE,
                                                                                                 Integer.TYPE,
                                                                                                 (notifyInfoClass != null ? notifyInfoClass
                                                                                                                          : (notifyInfoClass = classForName("com.mileren.events.NotifyInfo")))});
           
           $method_ping_49 = (remoteJSpaceAdminClass != null ? remoteJSpaceAdminClass
              : (remoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IRemoteJSpaceAdmin"))).getMethod("ping",
              new Class[]
              {});
           
           // prepare, like abort, commit and prepareAndCommit, is looked up on
           // TransactionParticipant for the long form and on IRemoteJSpace for the Object form.
           $method_prepare_50 = (transactionParticipantClass != null ? transactionParticipantClass
              : (transactionParticipantClass = classForName("net.jini.core.transaction.server.TransactionParticipant"))).getMethod("prepare",
              new Class[]
              {(transactionManagerClass != null ? transactionManagerClass
                                                : (transactionManagerClass = classForName("net.jini.core.transaction.server.TransactionManager"))),
                                                Long.TYPE});
           
           $method_prepare_51 = (remoteJSpaceClass != null ? remoteJSpaceClass
              : (remoteJSpaceClass = classForName("com.torvelio.core.IRemoteJSpace"))).getMethod("prepare",
              new Class[]
              {(transactionManagerClass != null ? transactionManagerClass
                                                : (transactionManagerClass = classForName("net.jini.core.transaction.server.TransactionManager"))),
                                                (objectClass != null ? objectClass
                                                                     : (objectClass = classForName("java.lang.Object")))});
           
           $method_prepareAndCommit_52 = (transactionParticipantClass != null ? transactionParticipantClass
              : (transactionParticipantClass = classForName("net.jini.core.transaction.server.TransactionParticipant"))).getMethod("prepareAndCommit",
              new Class[]
              {(transactionManagerClass != null ? transactionManagerClass
                                                : (transactionManagerClass = classForName("net.jini.core.transaction.server.TransactionManager"))),
                                                Long.TYPE});
           
           $method_prepareAndCommit_53 = (remoteJSpaceClass != null ? remoteJSpaceClass
              : (remoteJSpaceClass = classForName("com.torvelio.core.IRemoteJSpace"))).getMethod("prepareAndCommit",
              new Class[]
              {(transactionManagerClass != null ? transactionManagerClass
                                                : (transactionManagerClass = classForName("net.jini.core.transaction.server.TransactionManager"))),
                                                (objectClass != null ? objectClass
                                                                     : (objectClass = classForName("java.lang.Object")))});
           
           $method_read_54 = (remoteJSpaceClass != null ? remoteJSpaceClass
              : (remoteJSpaceClass = classForName("com.torvelio.core.IRemoteJSpace"))).getMethod("read",
              new Class[]
              {(templatePacketClass != null ? templatePacketClass
                                            : (templatePacketClass = classForName("com.torvelio.core.ITemplatePacket"))),
                                            (transactionClass != null ? transactionClass
                                                                      : (transactionClass = classForName("net.jini.core.transaction.Transaction"))),
                                                                      Long.TYPE,
                                                                      Boolean.TYPE,
                                                                      Boolean.TYPE,
                                                                      (jSpaceProxyListenerClass != null ? jSpaceProxyListenerClass
                                                                                                        : (jSpaceProxyListenerClass = classForName("com.torvelio.core.client.IJSpaceProxyListener"))),
                                                                                                        Integer.TYPE,
                                                                                                        (spaceContextClass != null ? spaceContextClass
                                                                                                                                   : (spaceContextClass = classForName("com.torvelio.core.SpaceContext"))),
                                                                                                                                   Boolean.TYPE,
                                                                                                                                   Long.TYPE,
                                                                                                                                   Integer.TYPE});
           
           // The types mirror readMultiple's order: two flags, one int and one long, with
           // SpaceContext at index 4.
           $method_readMultiple_55 = (remoteJSpaceClass != null ? remoteJSpaceClass
              : (remoteJSpaceClass = classForName("com.torvelio.core.IRemoteJSpace"))).getMethod("readMultiple",
              new Class[]
              {(templatePacketClass != null ? templatePacketClass
                                            : (templatePacketClass = classForName("com.torvelio.core.ITemplatePacket"))),
                                            (transactionClass != null ? transactionClass
                                                                      : (transactionClass = classForName("net.jini.core.transaction.Transaction"))),
                                                                      Boolean.TYPE,
                                                                      Integer.TYPE,
                                                                      (spaceContextClass != null ? spaceContextClass
                                                                                                 : (spaceContextClass = classForName("com.torvelio.core.SpaceContext"))),
                                                                                                 Boolean.TYPE,
                                                                                                 Long.TYPE,
                                                                                                 Integer.TYPE});
           
           $method_removeSpaceModeListener_56 = (internalRemoteJSpaceAdminClass != null ? internalRemoteJSpaceAdminClass
              : (internalRemoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IInternalRemoteJSpaceAdmin"))).getMethod("removeSpaceModeListener",
              new Class[]
              {(spaceModeListenerClass != null ? spaceModeListenerClass
                                               : (spaceModeListenerClass = classForName("com.mileren.cluster.activeelection.ISpaceModeListener")))});
           
           $method_renew_57 = (remoteJSpaceClass != null ? remoteJSpaceClass
              : (remoteJSpaceClass = classForName("com.torvelio.core.IRemoteJSpace"))).getMethod("renew",
              new Class[]
              {
              (stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))),
              (stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))),
              Integer.TYPE, Long.TYPE});
           
           $method_renewAll_58 = (remoteJSpaceClass != null ? remoteJSpaceClass
              : (remoteJSpaceClass = classForName("com.torvelio.core.IRemoteJSpace"))).getMethod("renewAll",
              new Class[]
              {(stringArrayClass != null ? stringArrayClass
                                         : (stringArrayClass = classForName("[Ljava.lang.String;"))),
                                         (stringArrayClass != null ? stringArrayClass
                                                                   : (stringArrayClass = classForName("[Ljava.lang.String;"))),
                                                                   (intArrayClass != null ? intArrayClass
                                                                                          : (intArrayClass = classForName("[I"))),
                                                                                          (longArrayClass != null ? longArrayClass
                                                                                                                  : (longArrayClass = classForName("[J")))});
           
           $method_renewAllLocalXtn_59 = (remoteJSpaceClass != null ? remoteJSpaceClass
              : (remoteJSpaceClass = classForName("com.torvelio.core.IRemoteJSpace"))).getMethod("renewAllLocalXtn",
              new Class[]
              {(transactionManagerClass != null ? transactionManagerClass
                                                : (transactionManagerClass = classForName("net.jini.core.transaction.server.TransactionManager"))),
                                                (longArrayClass != null ? longArrayClass
                                                                        : (longArrayClass = classForName("[J"))),
                                                                        (longArrayClass != null ? longArrayClass
                                                                                                : (longArrayClass = classForName("[J")))});
           
           $method_renewAllLocalXtn_60 = (remoteJSpaceClass != null ? remoteJSpaceClass
              : (remoteJSpaceClass = classForName("com.torvelio.core.IRemoteJSpace"))).getMethod("renewAllLocalXtn",
              new Class[]
              {(transactionManagerClass != null ? transactionManagerClass
                                                : (transactionManagerClass = classForName("net.jini.core.transaction.server.TransactionManager"))),
                                                (objectArrayClass != null ? objectArrayClass
                                                                          : (objectArrayClass = classForName("[Ljava.lang.Object;"))),
                                                                          (longArrayClass != null ? longArrayClass
                                                                                                  : (longArrayClass = classForName("[J")))});
           
           $method_renewLocalXtn_61 = (remoteJSpaceClass != null ? remoteJSpaceClass
              : (remoteJSpaceClass = classForName("com.torvelio.core.IRemoteJSpace"))).getMethod("renewLocalXtn",
              new Class[]
              {(transactionManagerClass != null ? transactionManagerClass
                                                : (transactionManagerClass = classForName("net.jini.core.transaction.server.TransactionManager"))),
                                                Long.TYPE, Long.TYPE});
           
           $method_renewLocalXtn_62 = (remoteJSpaceClass != null ? remoteJSpaceClass
              : (remoteJSpaceClass = classForName("com.torvelio.core.IRemoteJSpace"))).getMethod("renewLocalXtn",
              new Class[]
              {(transactionManagerClass != null ? transactionManagerClass
                                                : (transactionManagerClass = classForName("net.jini.core.transaction.server.TransactionManager"))),
                                                (objectClass != null ? objectClass
                                                                     : (objectClass = classForName("java.lang.Object"))),
                                                Long.TYPE});
           
           $method_replace_63 = (remoteJSpaceClass != null ? remoteJSpaceClass
              : (remoteJSpaceClass = classForName("com.torvelio.core.IRemoteJSpace"))).getMethod("replace",
              new Class[]
              {(templatePacketClass != null ? templatePacketClass
                                            : (templatePacketClass = classForName("com.torvelio.core.ITemplatePacket"))),
                                            (entryPacketClass != null ? entryPacketClass
                                                                      : (entryPacketClass = classForName("com.torvelio.core.IEntryPacket"))),
                                                                      (transactionClass != null ? transactionClass
                                                                                                : (transactionClass = classForName("net.jini.core.transaction.Transaction"))),
                                                                                                Long.TYPE,
                                                                                                (spaceContextClass != null ? spaceContextClass
                                                                                                                           : (spaceContextClass = classForName("com.torvelio.core.SpaceContext"))),
                                                                                                                           Boolean.TYPE,
                                                                                                                           Long.TYPE});
           
           $method_restart_64 = (remoteJSpaceAdminClass != null ? remoteJSpaceAdminClass
              : (remoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IRemoteJSpaceAdmin"))).getMethod("restart",
              new Class[]
              {});

           // [B is the binary name of byte[].
           $method_setClusterConfigFile_65 = (internalRemoteJSpaceAdminClass != null ? internalRemoteJSpaceAdminClass
              : (internalRemoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IInternalRemoteJSpaceAdmin"))).getMethod("setClusterConfigFile",
              new Class[]
              {(byteArrayClass != null ? byteArrayClass : (byteArrayClass = classForName("[B")))});
           
           $method_setConfig_66 = (remoteJSpaceAdminClass != null ? remoteJSpaceAdminClass
              : (remoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IRemoteJSpaceAdmin"))).getMethod("setConfig",
              new Class[]
              {(jSpaceAttributesClass != null ? jSpaceAttributesClass
                                              : (jSpaceAttributesClass = classForName("com.torvelio.core.JSpaceAttributes")))});
           
           $method_setSecurityContext_67 = (remoteJSpaceClass != null ? remoteJSpaceClass
              : (remoteJSpaceClass = classForName("com.torvelio.core.IRemoteJSpace"))).getMethod("setSecurityContext",
              new Class[]
              {(spaceContextClass != null ? spaceContextClass
                                          : (spaceContextClass = classForName("com.torvelio.core.SpaceContext")))});
           
           $method_setStatisticsSamplingRate_68 = (statisticsAdminClass != null ? statisticsAdminClass
              : (statisticsAdminClass = classForName("com.torvelio.core.admin.StatisticsAdmin"))).getMethod("setStatisticsSamplingRate",
              new Class[]
              {Long.TYPE});
           
           $method_snapshot_69 = (remoteJSpaceClass != null ? remoteJSpaceClass
              : (remoteJSpaceClass = classForName("com.torvelio.core.IRemoteJSpace"))).getMethod("snapshot",
              new Class[]
              {(entryPacketClass != null ? entryPacketClass
                                         : (entryPacketClass = classForName("com.torvelio.core.IEntryPacket")))});
           
           // jSpaceClass is used only here, for the IJSpace first parameter.
           $method_spaceCopy_70 = (remoteJSpaceAdminClass != null ? remoteJSpaceAdminClass
              : (remoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IRemoteJSpaceAdmin"))).getMethod("spaceCopy",
              new Class[]
              {(jSpaceClass != null ? jSpaceClass
                                    : (jSpaceClass = classForName("com.torvelio.core.IJSpace"))),
                                    (objectClass != null ? objectClass
                                                         : (objectClass = classForName("java.lang.Object"))), Boolean.TYPE, Integer.TYPE});
          
           // The seven-parameter spaceCopy is resolved on the internal admin interface. Its first
           // type is IRemoteJSpace, loaded through the shared remoteJSpaceClass field.
           $method_spaceCopy_71 = (internalRemoteJSpaceAdminClass != null ? internalRemoteJSpaceAdminClass
               : (internalRemoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IInternalRemoteJSpaceAdmin"))).getMethod("spaceCopy",
               new Class[]
               {
               (remoteJSpaceClass != null ? remoteJSpaceClass : (remoteJSpaceClass = classForName("com.torvelio.core.IRemoteJSpace"))),
               (stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))),
               (stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))),
               (entryPacketClass != null ? entryPacketClass : (entryPacketClass = classForName("com.torvelio.core.IEntryPacket"))), Boolean.TYPE, Integer.TYPE,
               (spaceContextClass != null ? spaceContextClass : (spaceContextClass = classForName("com.torvelio.core.SpaceContext")))});

            // The four-parameter IEntryPacket form, also on the internal admin interface.
            $method_spaceCopy_72 = (internalRemoteJSpaceAdminClass != null ? internalRemoteJSpaceAdminClass
                    : (internalRemoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IInternalRemoteJSpaceAdmin"))).getMethod("spaceCopy",
                    new Class[]
                    {(stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))),
                    (entryPacketClass != null ? entryPacketClass : (entryPacketClass = classForName("com.torvelio.core.IEntryPacket"))), Boolean.TYPE, Integer.TYPE});
           
            // The same as _72 with SpaceContext appended.
            $method_spaceCopy_73 = (internalRemoteJSpaceAdminClass != null ? internalRemoteJSpaceAdminClass
                    : (internalRemoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IInternalRemoteJSpaceAdmin"))).getMethod("spaceCopy",
                    new Class[]
                            {(stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))),
                            (entryPacketClass != null ? entryPacketClass : (entryPacketClass = classForName("com.torvelio.core.IEntryPacket"))),
                            Boolean.TYPE,
                            Integer.TYPE,
                            (spaceContextClass != null ? spaceContextClass : (spaceContextClass = classForName("com.torvelio.core.SpaceContext")))});

            // The Object-template form, resolved on IRemoteJSpaceAdmin like _70.
            $method_spaceCopy_74 = (remoteJSpaceAdminClass != null ? remoteJSpaceAdminClass
               : (remoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IRemoteJSpaceAdmin"))).getMethod("spaceCopy",
              new Class[]
              {(stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))),
              (objectClass != null ? objectClass : (objectClass = classForName("java.lang.Object"))), Boolean.TYPE, Integer.TYPE});
           
           $method_start_75 = (remoteJSpaceAdminClass != null ? remoteJSpaceAdminClass
              : (remoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IRemoteJSpaceAdmin"))).getMethod("start",
              new Class[]
              {});
           
           $method_stop_76 = (remoteJSpaceAdminClass != null ? remoteJSpaceAdminClass
              : (remoteJSpaceAdminClass = classForName("com.torvelio.core.admin.IRemoteJSpaceAdmin"))).getMethod("stop",
              new Class[]
              {});

           // Three Long.TYPE entries, for lease, timeout and localXtnLeaseTime, matching the three
           // boxed Longs in update.
           $method_update_77 = (remoteJSpaceClass != null ? remoteJSpaceClass
               : (remoteJSpaceClass = classForName("com.torvelio.core.IRemoteJSpace"))).getMethod("update",
               new Class[]
               {
               (entryPacketClass != null ? entryPacketClass : (entryPacketClass = classForName("com.torvelio.core.IEntryPacket"))),
               (transactionClass != null ? transactionClass : (transactionClass = classForName("net.jini.core.transaction.Transaction"))),
               Long.TYPE,
               Long.TYPE,
               (jSpaceProxyListenerClass != null ? jSpaceProxyListenerClass : (jSpaceProxyListenerClass = classForName("com.torvelio.core.client.IJSpaceProxyListener"))),
               Integer.TYPE,
               (spaceContextClass != null ? spaceContextClass : (spaceContextClass = classForName("com.torvelio.core.SpaceContext"))),
               Boolean.TYPE,
               Long.TYPE, Integer.TYPE});
           
           // IEntryPacket[] and long[] lead the list, followed by the SpaceContext, a boolean, a
           // long and an int.
           $method_updateMultiple_78 = (remoteJSpaceClass != null ? remoteJSpaceClass
              : (remoteJSpaceClass = classForName("com.torvelio.core.IRemoteJSpace"))).getMethod("updateMultiple",
              new Class[]
              {(entryPacketArrayClass != null ? entryPacketArrayClass
                                              : (entryPacketArrayClass = classForName("[Lcom.torvelio.core.IEntryPacket;"))),
                                              (transactionClass != null ? transactionClass
                                                                        : (transactionClass = classForName("net.jini.core.transaction.Transaction"))),
                                                                        (longArrayClass != null ? longArrayClass
                                                                                                : (longArrayClass = classForName("[J"))),
                                                                                                (spaceContextClass != null ? spaceContextClass
                                                                                                                           : (spaceContextClass = classForName("com.torvelio.core.SpaceContext"))),
                                                                                                                           Boolean.TYPE,
                                                                                                                           Long.TYPE, Integer.TYPE });
           
           $method_updateSecurityRuntime_79 = (remoteJSpaceClass != null ? remoteJSpaceClass
              : (remoteJSpaceClass = classForName("com.torvelio.core.IRemoteJSpace"))).getMethod("updateSecurityRuntime",
              new Class[]
              {(filtersInfoClass != null ? filtersInfoClass
                                         : (filtersInfoClass = classForName("com.torvelio.core.filters.FiltersInfo")))});
           
           $method_write_80 = (remoteJSpaceClass != null ? remoteJSpaceClass
              : (remoteJSpaceClass = classForName("com.torvelio.core.IRemoteJSpace"))).getMethod("write",
              new Class[]
              {(entryPacketClass != null ? entryPacketClass
                                         : (entryPacketClass = classForName("com.torvelio.core.IEntryPacket"))),
                                         (transactionClass != null ? transactionClass
                                                                   : (transactionClass = classForName("net.jini.core.transaction.Transaction"))),
                                                                   Long.TYPE,
                                                                   (spaceContextClass != null ? spaceContextClass
                                                                                              : (spaceContextClass = classForName("com.torvelio.core.SpaceContext"))),
                                                                                              Long.TYPE});
           
           // The array form of write. It is told apart from write_80 only by the
           // [Lcom.torvelio.core.IEntryPacket; first type.
           $method_write_81 = (remoteJSpaceClass != null ? remoteJSpaceClass
              : (remoteJSpaceClass = classForName("com.torvelio.core.IRemoteJSpace"))).getMethod("write",
              new Class[] {(entryPacketArrayClass != null
                                                     ? entryPacketArrayClass
                                                     : (entryPacketArrayClass = classForName("[Lcom.torvelio.core.IEntryPacket;"))),
                                                     (transactionClass != null ? transactionClass
                                                                               : (transactionClass = classForName("net.jini.core.transaction.Transaction"))),
                                                                               Long.TYPE,
                                                                               (spaceContextClass != null ? spaceContextClass
                                                                                                          : (spaceContextClass = classForName("com.torvelio.core.SpaceContext"))),
                                                                                                          Long.TYPE});

       } catch (NoSuchMethodException e) {
          // A lookup that names a method or parameter list its interface does not have lands here.
          // NoSuchMethodError carries a fixed message and no cause, so finding the failing lookup
          // means checking each signature against its interface. As an Error it ends class
          // initialization, and no instance can then be created.
          throw new NoSuchMethodError("stub class initialization failed");
       } 
    }
}
