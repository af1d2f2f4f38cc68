/*
 * Routes space operations from a client either to the members of a clustered space or, when the
 * proxy is not clustered, to its single remote space. Action listeners registered in
 * initializeActionManager call the *Basic and *_main methods, and each of these loops:
 * prepareForMethodCall puts a target member into the LoadBalanceRequest, an internal method makes
 * the remote call, and a RemoteException goes to handleFailedMethod, which either rethrows or
 * leaves the request ready for another attempt. Templates that cannot be routed are broadcast, and
 * multi-entry writes and updates are scattered over a worker pool. Local transactions are pinned
 * to one member through XtnProxyHolder records kept in a table from TransactionTableHolder.
 * lazyInit must run before any routing.
 */
package com.torvelio.core.cluster;

import com.mileren.async.AsyncFuture;
import com.mileren.async.AsyncFutureListener;
import com.mileren.async.AsyncResultFilter;
import com.mileren.async.AsyncResultsReducer;
import com.mileren.async.FutureFactory;
import com.mileren.client.transaction.local.LocalTransaction;
import com.mileren.client.transaction.local.LocalTransactionManagerImpl;
import com.mileren.client.transaction.local.TransactionTableHolder;
import com.mileren.client.transaction.xa.GSServerTransaction;
import com.mileren.cluster.activeelection.InactiveSpaceException;
import com.mileren.cluster.loadbalance.BroadcastData;
import com.mileren.cluster.loadbalance.DummyLoadBalanceImpl;
import com.mileren.cluster.loadbalance.FailoverStrategy;
import com.mileren.cluster.loadbalance.GroupMember;
import com.mileren.cluster.loadbalance.LoadBalanceBroadcastInfo;
import com.mileren.cluster.loadbalance.LoadBalanceImpl;
import com.mileren.cluster.loadbalance.LoadBalanceOperation;
import com.mileren.cluster.loadbalance.LoadBalanceRequest;
import com.mileren.cluster.loadbalance.LoadBalancingPolicy;
import com.mileren.cluster.loadbalance.MultipleLoadBalanceRequest;
import com.mileren.cluster.loadbalance.exception.LoadBalanceException;
import com.mileren.events.GSEventRegistration;
import com.mileren.events.ManagedRemoteEventListener;
import com.mileren.events.NotifyInfo;
import com.mileren.executor.DistributedSpaceTask;
import com.mileren.executor.SpaceTask;
import com.mileren.lrmi.RemoteStub;
import com.mileren.lrmi.nio.async.FutureContext;
import com.mileren.lrmi.nio.async.IExceptionHandler;
import com.mileren.lrmi.nio.async.IFuture;
import com.mileren.lrmi.nio.async.IResultTransformer;
import com.mileren.lrmi.nio.async.LRMIFuture;
import com.mileren.util.collections.SelfCleaningTable;
import com.torvelio.core.AnswerPacket;
import com.torvelio.core.IEntryPacket;
import com.torvelio.core.IJSpace;
import com.torvelio.core.IRemoteJSpace;
import com.torvelio.core.ITemplatePacket;
import com.torvelio.core.ITypeDescriptor;
import com.torvelio.core.JSpaceImpl;
import com.torvelio.core.LeaseContext;
import com.torvelio.core.LeaseInitializer;
import com.torvelio.core.LeaseProxy;
import com.torvelio.core.SecurityContext;
import com.torvelio.core.SpaceContext;
import com.torvelio.core.UnknownTypeException;
import com.torvelio.core.UnknownTypesException;
import com.torvelio.core.client.AbstractDirectSpaceProxy;
import com.torvelio.core.client.ExternalEntry;
import com.torvelio.core.client.IJSpaceProxyListener;
import com.torvelio.core.client.ISpaceSettings;
import com.torvelio.core.client.LocalTransactionManager;
import com.torvelio.core.client.ProxyActionManager;
import com.torvelio.core.client.ReadModifiers;
import com.torvelio.core.client.SpaceFinder;
import com.torvelio.core.client.SpaceURL;
import com.torvelio.core.client.TokenQuery;
import com.torvelio.core.client.action.common.PostConverterProxyActionListener;
import com.torvelio.core.client.action.common.QueryResolverActionListener;
import com.torvelio.core.cluster.action.ClusterSpaceCancelAllLeaseActionListener;
import com.torvelio.core.cluster.action.ClusterSpaceCancelLeaseActionListener;
import com.torvelio.core.cluster.action.ClusterSpaceCleanActionListener;
import com.torvelio.core.cluster.action.ClusterSpaceClearActionListener;
import com.torvelio.core.cluster.action.ClusterSpaceCountActionListener;
import com.torvelio.core.cluster.action.ClusterSpaceNotifyActionListener;
import com.torvelio.core.cluster.action.ClusterSpacePingActionListener;
import com.torvelio.core.cluster.action.ClusterSpaceReadActionListener;
import com.torvelio.core.cluster.action.ClusterSpaceReadIfExistsActionListener;
import com.torvelio.core.cluster.action.ClusterSpaceReadMultipleActionListener;
import com.torvelio.core.cluster.action.ClusterSpaceRenewAllLeaseActionListener;
import com.torvelio.core.cluster.action.ClusterSpaceRenewLeaseActionListener;
import com.torvelio.core.cluster.action.ClusterSpaceReplaceActionListener;
import com.torvelio.core.cluster.action.ClusterSpaceSnapshotActionListener;
import com.torvelio.core.cluster.action.ClusterSpaceTakeActionListener;
import com.torvelio.core.cluster.action.ClusterSpaceTakeIfExistsActionListener;
import com.torvelio.core.cluster.action.ClusterSpaceTakeMultipleActionListener;
import com.torvelio.core.cluster.action.ClusterSpaceUpdateActionListener;
import com.torvelio.core.cluster.action.ClusterSpaceUpdateMultipleActionListener;
import com.torvelio.core.cluster.action.ClusterSpaceWriteActionListener;
import com.torvelio.core.cluster.action.ClusterSpaceWriteMultipleActionListener;
import com.torvelio.core.cluster.connectivity.IProxyStateListener;
import com.torvelio.core.cluster.connectivity.SpacesConnectionManager;
import com.torvelio.core.exception.ClosedResourceException;
import com.torvelio.core.exception.internal.ProxyInternalSpaceException;
import com.torvelio.core.lease.ClusterProxyWriteLease;
import com.torvelio.core.multiple.query.QueryMultiplePartialFailureException;
import com.torvelio.core.multiple.write.IWriteResult;
import com.torvelio.core.multiple.write.ResultImpl;
import com.torvelio.core.multiple.write.WriteMultiplePartialFailureException;
import com.torvelio.kernel.IConsumerObject;
import com.torvelio.kernel.WorkingGroup;
import com.torvelio.kernel.time.SystemTime;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.rmi.ConnectException;
import java.rmi.RemoteException;
import java.rmi.ServerException;
import java.rmi.UnmarshalException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.jini.core.entry.Entry;
import net.jini.core.entry.UnusableEntryException;
import net.jini.core.event.RemoteEventListener;
import net.jini.core.lease.Lease;
import net.jini.core.lease.LeaseDeniedException;
import net.jini.core.lease.UnknownLeaseException;
import net.jini.core.transaction.CannotCommitException;
import net.jini.core.transaction.Transaction;
import net.jini.core.transaction.TransactionException;
import net.jini.core.transaction.UnknownTransactionException;
import net.jini.core.transaction.server.ServerTransaction;
import net.jini.core.transaction.server.TransactionConstants;
import net.jini.core.transaction.server.TransactionManager;
import net.jini.id.UuidFactory;
import net.jini.space.InternalSpaceException;

/**
 * This class represents a cluster client.<br>Transparently handles load balance, cluster-wide
 * notify/read/write/update etc.<br> Can be instantiated using SpaceFinder;
 */
public class JSpaceClusteredProxy extends AbstractDirectSpaceProxy {
    /**
     * cluster load balancing handler. optionally null.
     */
    private ILoadBalance m_LBhandler;

    /**
     * Set by the constructor or restored from the serialized flags. initialize uses it to choose
     * LoadBalanceImpl over DummyLoadBalanceImpl. When it is false, the routing methods skip member
     * selection and use getRemoteJSpace directly.
     */
    private boolean _isCluster;
    /**
     * Local Listener instance whose exported stub is kept in m_ListenerExportedObject;
     * createListener creates both together while holding the proxy's lock.
     */
    private transient IJSpaceProxyListener m_Listener;
    /**
     * The exported form of m_Listener, which is what remote reads receive. It stays null until the
     * first createListener call that needs a listener.
     */
    private transient IJSpaceProxyListener m_ListenerExportedObject;

    /**
     * Runs IExecutionPacket work, such as scattered write and update slices, on pooled threads
     * through ParallelProxyConsumer. lazyInit creates it only for a clustered proxy with parallel
     * scattering enabled, so it is null otherwise. setBroadcastingControl checks it for null, and
     * prepareForScattering reads m_DisableParallelScattering before touching it.
     */
    private transient WorkingGroup<IExecutionPacket> m_ParallelProxyWG;
    /**
     * the reason for having this is to bypass the calling of another working group thread.
     */
    private boolean m_DisableParallelScattering;
    /**
     * sequential broadcast (when broadcast policy is '1') - RR counter.
     */
    private transient AtomicInteger m_SequentialBroadcastRR;

    //allows quick access to XtnProxyHolder for Xtn
    private transient SelfCleaningTable<Transaction, XtnProxyHolder> _localXtnsTable;

    //null indicator when broadcast is enabled and the object has a null-indexed field
    private static final String m_NullHashIndexIndicator = " ";

    /**
     * When true, a blocking take (non-zero timeout) outside a transaction passes the exported
     * Listener to the remote read; see internalRead and createListener.
     */
    public boolean m_VerifyProxyAliveBeforeTake;
    /**
     * Holds one LBProxyHolder per member with its connection state, plus the holder for this
     * proxy's own remote space, which getRemoteJSpace reads. readExternal rebuilds it instead of
     * deserializing it.
     */
    private SpacesConnectionManager _spacesConnectionManager;

    //messages
    private static final String MSG_LOCAL_TX_WITH_HASHBASED_LB =
            "Invalid operation - local transaction spans over multiple spaces - {0} !\n"
                    + "You might be using hash based load balancing (partitioned schema) while writing data into multiple spaces and not into a single node.\n"
                    + "Please Use Jini Transaction manager with your operations.\n";

    /**
     * Upper bound for a request's inactive-space counter. handleInactiveSpaceException raises the
     * counter by one and sleeps STANDBY_WAIT_TIME on each hit, and prepareForMethodCall rejects
     * the request once the counter is above this value (default 20).
     */
    private static final int INACTIVE_RETRY_LIMIT = Integer.getInteger("com.gs.client.inactiveRetryLimit", 20);
    /**
     * Milliseconds that handleInactiveSpaceException sleeps before returning null. This gives a
     * running election time to finish before the caller selects a member again.
     */
    private static final int STANDBY_WAIT_TIME = Integer.getInteger("com.gs.failover.standby-wait-time", 1000);

    private static final Logger _logger = Logger.getLogger("com.mileren.client");
    private static final long serialVersionUID = 1L;
    /**
     * writeExternal writes this right after the superclass state, and readExternal throws
     * UnmarshalException for any other value, so both ends must carry the same constant.
     */
    private static final int SERIAL_VERSION = 1;

    /**
     * Default constructor for Externalizable.
     */
    public JSpaceClusteredProxy() {
        // Leaves the connection manager and load-balance handler unset; readExternal creates them
        // after reading the stream.
        super();
    }

    /**
     * Constructor used by the SpaceFinder. <p> Creates a space component proxy that handles
     * redirection to the actual physical space.
     *
     * @param verifyProxyAliveBeforeTake
     */
    public JSpaceClusteredProxy(ISpaceSettings ispaceParam, IRemoteJSpace remoteSpace, boolean verifyProxyAliveBeforeTake, boolean isCluster)
            throws RemoteException {
        super(ispaceParam);

        // Both flags must be set before initialize runs, because initialize picks the load-balance
        // implementation from _isCluster.
        this.m_VerifyProxyAliveBeforeTake = verifyProxyAliveBeforeTake;
        this._isCluster = isCluster;

        // Must exist before initialize, because the clustered branch of initialize registers the
        // load-balance handler as a listener on this manager.
        _spacesConnectionManager = new SpacesConnectionManager(getClusterPolicy(),
                getProxySettings().getSpaceAttributes());
        initialize();
        // The proxy's own remote space is wrapped in an LBProxyHolder under this member's name and
        // URL, and getRemoteJSpace returns it from there.
        _spacesConnectionManager.setRemoteSpaceProxy(
                new LBProxyHolder(getProxySettings().getMemberName(), getProxySettings().getSpaceURL(), remoteSpace));
    }

    @Override
    protected void initialize() {
        // The clustered handler is cast to IProxyStateListener and registered with the connection
        // manager, so member state changes reported there reach the balancer. The non-clustered
        // handler is not registered.
        super.initialize();
        if (_isCluster) {
            this.m_LBhandler = new LoadBalanceImpl();
            _spacesConnectionManager.addListener((IProxyStateListener) m_LBhandler);
        } else {
            this.m_LBhandler = new DummyLoadBalanceImpl();
        }
    }

    /**
     * works for cluster + failover
     */
    @Override
    protected void initializeActionManager(ProxyActionManager manager) {
        // Each operation gets an ordered chain of listeners. A QueryResolverActionListener comes
        // first where a template is involved, then the cluster listener that performs the call,
        // then a PostConverterProxyActionListener where a result object must be converted. Update
        // and write chains have no resolver, and they tell the post converter which conversion to
        // apply.
        manager.setCleanActionListeners(new ClusterSpaceCleanActionListener());
        manager.setClearActionListeners(new QueryResolverActionListener(), new ClusterSpaceClearActionListener());
        manager.setCountActionListeners(new QueryResolverActionListener(), new ClusterSpaceCountActionListener());
        manager.setNotifyActionListeners(new QueryResolverActionListener(), new ClusterSpaceNotifyActionListener());
        manager.setPingActionListeners(new ClusterSpacePingActionListener());
        manager.setReadActionListeners(new QueryResolverActionListener(),
                new ClusterSpaceReadActionListener(),
                new PostConverterProxyActionListener());
        manager.setReadIfExistsActionListeners(new QueryResolverActionListener(),
                new ClusterSpaceReadIfExistsActionListener(),
                new PostConverterProxyActionListener());
        manager.setReadMultipleActionListeners(new QueryResolverActionListener(),
                new ClusterSpaceReadMultipleActionListener(),
                new PostConverterProxyActionListener());
        manager.setReplaceActionListeners(new QueryResolverActionListener(), new ClusterSpaceReplaceActionListener());
        manager.setSnapshotActionListener(new QueryResolverActionListener(), new ClusterSpaceSnapshotActionListener());
        manager.setTakeActionListener(new QueryResolverActionListener(),
                new ClusterSpaceTakeActionListener(),
                new PostConverterProxyActionListener());
        manager.setTakeIfExistsActionListener(new QueryResolverActionListener(),
                new ClusterSpaceTakeIfExistsActionListener(),
                new PostConverterProxyActionListener());
        manager.setTakeMultipleActionListeners(new QueryResolverActionListener(),
                new ClusterSpaceTakeMultipleActionListener(),
                new PostConverterProxyActionListener());
        manager.setUpdateActionListeners(new ClusterSpaceUpdateActionListener(),
                new PostConverterProxyActionListener(
                        PostConverterProxyActionListener.ConvertOpType.UPDATE));
        manager.setUpdateMultipleActionListeners(new ClusterSpaceUpdateMultipleActionListener(),
                new PostConverterProxyActionListener(
                        PostConverterProxyActionListener.ConvertOpType.UPDATE));
        manager.setWriteActionListeners(new ClusterSpaceWriteActionListener(),
                new PostConverterProxyActionListener(PostConverterProxyActionListener.ConvertOpType.WRITE));
        manager.setWriteMultipleActionListeners(new ClusterSpaceWriteMultipleActionListener(),
                new PostConverterProxyActionListener(PostConverterProxyActionListener.ConvertOpType.WRITE));
        manager.setRenewLeaseActionListeners(new ClusterSpaceRenewLeaseActionListener());
        manager.setCancelLeaseActionListeners(new ClusterSpaceCancelLeaseActionListener());
        manager.setRenewAllLeaseActionListeners(new ClusterSpaceRenewAllLeaseActionListener());
        manager.setCancelAllLeaseActionListeners(new ClusterSpaceCancelAllLeaseActionListener());
    }

    /**
     * sequential broadcast.
     */
    public AtomicInteger getSequentialBroadcastRR() {
        // lazyInit starts this at -1 for a clustered proxy; it stays null otherwise.
        return m_SequentialBroadcastRR;
    }


    /**
     * Lazy initialization. Initializes the load balance handler and, when clustered, the
     * connection manager and the parallel operations working group.
     */
    @Override
    public synchronized void lazyInit() {

        // The transaction table comes from TransactionTableHolder instead of being created per
        // proxy. getTargetSpaceForTransaction, prepareForMethodCall and setNewTransaction look
        // holders up in it by transaction.
        _localXtnsTable = TransactionTableHolder.getInstance();

        // Both branches initialize the handler with the same policy and proxy, and any failure is
        // rethrown as RuntimeException.
        if (isClustered()) {
            try {
                m_LBhandler.init(getClusterPolicy(), this);
            } catch (Exception ex) {
                throw new RuntimeException("Failed to initialize load balance.", ex);
            }

            _spacesConnectionManager.init();

            // Copied from the load-balancing policy. When it is false, the pool below is sized by
            // the policy's broadcast thread pool minimum and maximum.
            m_DisableParallelScattering = this.getClusterPolicy().m_LoadBalancingPolicy.m_DisableParallelScattering;
            if (!m_DisableParallelScattering) {
                m_ParallelProxyWG = new WorkingGroup<IExecutionPacket>(
                        new ParallelProxyConsumer(this), Thread.NORM_PRIORITY,
                        "parallel-operations-proxy",
                        this.getClusterPolicy().m_LoadBalancingPolicy.m_broadcastThreadpoolMinSize,
                        this.getClusterPolicy().m_LoadBalancingPolicy.m_broadcastThreadpoolMaxSize,
                        60000L);
            }

            // Round-robin counter for sequential broadcast, starting at -1.
            m_SequentialBroadcastRR = new AtomicInteger(-1);
        } else {
            try {
                m_LBhandler.init(getClusterPolicy(), this);
            } catch (Exception ex) {
                throw new RuntimeException("Failed to initialize load balance.", ex);
            }
            // A non-clustered proxy has no pool, so scattering is forced off; prepareForScattering
            // then never reads the null pool.
            m_DisableParallelScattering = true;
        }
    }

    public ILoadBalance getLoadBalancer() {
        return m_LBhandler;
    }

    /**
     * Read from the space attributes on every call instead of being cached in a field.
     */
    public ClusterPolicy getClusterPolicy() {
        return this.getProxySettings().getSpaceAttributes().getClusterPolicy();
    }

    /**
     * @return the m_ParallelProxyWG
     */
    public WorkingGroup<IExecutionPacket> getParallelProxyWG() {
        return m_ParallelProxyWG;
    }

    @Override
    public void directClean() {
        super.directClean();
        // After the base clean, the balancer is cleaned with a null class name; directDropClass
        // passes the dropped class name instead.
        ILoadBalance lb = getLoadBalancer();
        if (lb != null)
            lb.clean(null /* className */);
    }

    @Override
    public void directDropClass(String classname) {
        super.directDropClass(classname);
        ILoadBalance lb = getLoadBalancer();
        if (lb != null)
            lb.clean(classname);
    }

    /**
     * Used when parallel scatter operations are sent to self.
     */
    private static final class ParallelProxyConsumer
            implements IConsumerObject<IExecutionPacket> {
        /**
         * Held weakly so the worker pool does not keep the proxy reachable. Once the proxy is
         * collected, dispatch drops incoming packets; finalize shuts the pool down.
         */
        private final WeakReference<JSpaceClusteredProxy> _weakClusterProxy;

        public ParallelProxyConsumer(JSpaceClusteredProxy clusterProxy) {
            _weakClusterProxy = new WeakReference<JSpaceClusteredProxy>(clusterProxy);
        }

        public void dispatch(IExecutionPacket packet) {
            // The packet's security context is placed on the pooled thread only while execute runs
            // and is cleared in finally, so the next packet on the same thread does not run with
            // it. Failures are logged at WARNING and not passed on.
            JSpaceClusteredProxy clusterProxy = _weakClusterProxy.get();
            if (clusterProxy == null)
                return;
            try {
                clusterProxy.setThreadSecurityContext(packet.getSecurityContext());
                packet.execute(clusterProxy);
            } catch (Exception ex) {
                if (_logger.isLoggable(Level.WARNING))
                    _logger.log(Level.WARNING, "internal error processing parallel operation", ex);
            } finally {
                try {
                    clusterProxy.setThreadSecurityContext(null);
                } catch (Exception e) {
                    if (_logger.isLoggable(Level.WARNING))
                        _logger.log(Level.WARNING, "internal error processing parallel operation", e);
                }
            }
        }

        public void cleanUp() {
            // nothing to do
        }
    }

    /**
     * Invoke the setSecurityContext of the space
     *
     * @see IRemoteJSpace
     */
    @Override
    protected SpaceContext _setSecurityContext(SecurityContext securityContext)
            throws RemoteException {
        SpaceContext spaceContext = new SpaceContext();
        spaceContext.setSecurityContext(securityContext);
        // A null context returns null before any remote call, and the SpaceContext built above is
        // dropped.
        if (securityContext == null)
            return null;

        IRemoteJSpace rj = this.getRemoteJSpace();
        // The loop repeats only on RemoteException: each failure switches to any available member
        // and tries again. It ends when a call returns, when no member is found, or when a
        // RuntimeException occurs. When security is not enforced, no remote call is made,
        // newSecurityContext stays null, and the returned context has all operations disabled.
        while (true) {
            try {
                SecurityContext newSecurityContext = null;
                if (this.getProxySettings().isEnforceSecurity())
                    newSecurityContext = rj.setSecurityContext(spaceContext);
                if (newSecurityContext == null) {
                    spaceContext.getSecurityContext().disableAllOperations();
                } else
                    spaceContext.setSecurityContext(newSecurityContext);
                return spaceContext;
            } catch (RemoteException rex) {
                rj = this.findAnyAvailableSpace();
                if (rj == null) {
                    spaceContext.getSecurityContext().disableAllOperations();
                    throw new SecurityException("SetSecurityContext aborted: Cannot locate an available space.");
                }
            } catch (RuntimeException exr) {
                spaceContext.getSecurityContext().disableAllOperations();
                throw exr;
            }
        }
    }

    /**
     * Handle method call failure
     *
     * @param rx RemoteException on method call
     * @throws RemoteException
     */
    public void handleFailedMethod(LoadBalanceRequest request, Transaction transaction, RemoteException rx)
            throws TransactionException, RemoteException {
        //if not a transport layer exception - rethrow it
        if (rx instanceof ServerException) {
            // A ServerException whose cause is a RemoteException is replaced by that cause and
            // handled as a transport failure. Any other ServerException is rethrown unchanged.
            Throwable thCause = ((ServerException) rx).getCause();
            if (thCause instanceof RemoteException) {   //unwrap remote info
                rx = (RemoteException) thCause;
            } else
                throw rx;
        }

        // Without a cluster there is no other member to try, so the failure goes straight back to
        // the caller.
        if (!this.isClustered()) { //non clustered space

            throw rx;
        }

        // setLBfailedOperation decides the next target: the same remote space if the member still
        // answers, the active primary after an InactiveSpaceException, or null so that
        // prepareForMethodCall selects again. A non-broadcast operation under a transaction then
        // goes through handleFailedOpUnderXtn. The exception is rethrown only when no target is
        // left and no fail-over policy exists; otherwise returning normally tells the caller's
        // loop to retry.
        request.getLoadBalanceTarget()
                .setRemoteSpace(setLBfailedOperation(request, rx));

        //if relevant abort xtn
        if (transaction != null && !request.getBroadcastData().isActiveBroadcast())
            handleFailedOpUnderXtn(request, rx);

        // still nothing to do
        if (request.getLoadBalanceTarget().getRemoteSpace() == null &&
                this.getClusterPolicy().m_FailOverPolicy == null)
            throw rx;
    }

    /**
     * Find any available original/backup space This method might be called from Admin office for
     * direct access
     *
     * @return IRemoteJSpace space if failed (no backup) return null
     */
    public IRemoteJSpace findAnyAvailableSpace() {
        return _spacesConnectionManager.findAnyAvailableSpace();
    }

    public void abort(TransactionManager mgr, ServerTransaction xtn, Object beginRM) throws UnknownTransactionException, RemoteException {
        // Each transaction call in this group goes to the member recorded in the transaction's
        // holder. On a clustered proxy with no live holder, getTargetSpaceForTransaction returns
        // null and the call is skipped without error.
        IRemoteJSpace remoteSpace = getTargetSpaceForTransaction(xtn);
        if (remoteSpace != null)
            remoteSpace.abort(mgr, beginRM);
    }

    public void commit(TransactionManager mgr, ServerTransaction xtn, Object beginRM) throws UnknownTransactionException, RemoteException {
        IRemoteJSpace remoteSpace = getTargetSpaceForTransaction(xtn);
        if (remoteSpace != null)
            remoteSpace.commit(mgr, beginRM);
    }

    public void prepareAndCommit(TransactionManager mgr, ServerTransaction xtn, Object beginRM) throws UnknownTransactionException, RemoteException, CannotCommitException {
        IRemoteJSpace remoteSpace = getTargetSpaceForTransaction(xtn);
        if (remoteSpace != null) {
            // An ABORTED outcome from the member becomes CannotCommitException.
            int state = remoteSpace.prepareAndCommit(mgr, beginRM);
            if (state == TransactionConstants.ABORTED)
                throw new CannotCommitException("transaction ABORTED");
        }
    }

    public int prepare(TransactionManager mgr, ServerTransaction xtn, Object beginRM) throws UnknownTransactionException, RemoteException {
        IRemoteJSpace remoteSpace = getTargetSpaceForTransaction(xtn);
        // When no member holds the transaction, nothing is sent and NOTCHANGED is returned.
        if (remoteSpace != null) {
            int status = remoteSpace.prepare(mgr, beginRM);
            if (status != TransactionConstants.PREPARED)
                getTargetSpaceForTransaction(xtn);
            return status;
        }
        return TransactionConstants.NOTCHANGED;
    }

    public void cancelLocalXtn(TransactionManager mgr, ServerTransaction xtn, Object beginRM) throws RemoteException, UnknownLeaseException {
        IRemoteJSpace remoteSpace = getTargetSpaceForTransaction(xtn);
        if (remoteSpace != null)
            remoteSpace.cancelLocalXtn(mgr, beginRM);
    }

    public Exception[] cancelAllLocalXtn(TransactionManager mgr, long[] beginRMs) throws RemoteException {
        // These calls are not tied to one transaction, so they go to this proxy's own remote
        // space; the result is null when that space is unset.
        IRemoteJSpace remoteSpace = getRemoteJSpace();
        if (remoteSpace != null)
            return remoteSpace.cancelAllLocalXtn(mgr, beginRMs);

        return null;
    }

    public String getUniqueID()
            throws RemoteException {
        IRemoteJSpace remoteSpace = getRemoteJSpace();
        if (remoteSpace != null)
            return remoteSpace.getUniqueID();

        return null;
    }

    public void renewLocalXtn(TransactionManager mgr, ServerTransaction xtn, Object beginRM, long lease) throws RemoteException, LeaseDeniedException, UnknownLeaseException {
        IRemoteJSpace remoteSpace = getTargetSpaceForTransaction(xtn);
        if (remoteSpace != null)
            remoteSpace.renewLocalXtn(mgr, beginRM, lease);
    }

    //if a transaction uses executeOp, cache rj for future ops included in this xtn
    private IRemoteJSpace getTargetSpaceForTransaction(Transaction xtn) {
        // Runs checkProxyInit first, as the other routing entry points do, before the transaction
        // table is read.
        checkProxyInit();

        if (!this.isClustered()) { //non clustered space
            return this.getRemoteJSpace();
        }

        XtnProxyHolder xh = getProxyHolderForTransaction(xtn);
        if (xh == null)
            return null;

        // Takes the same holder lock that prepareForMethodCall holds when it repoints m_rj and
        // m_MemberName, so the reference and liveness read here belong together. A holder that is
        // no longer alive yields null.
        synchronized (xh) {
            return xh.m_IsAlive ? xh.m_rj : null;
        }
    }

    private XtnProxyHolder getProxyHolderForTransaction(Transaction xtn) {
        return _localXtnsTable.get(xtn);
    }


    /**
     * Both execute overloads share _execute; the cast here is unchecked.
     */
    public <T extends Serializable> AsyncFuture<T> execute(SpaceTask<T> task, Transaction txn, AsyncFutureListener listener)
            throws RemoteException, TransactionException {
        return (AsyncFuture<T>) _execute(task, txn, listener);
    }

    public <T extends Serializable, R> AsyncFuture<R> execute(DistributedSpaceTask<T, R> task, Transaction txn,
                                                              AsyncFutureListener listener)
            throws RemoteException, TransactionException {
        return _execute(task, txn, listener);
    }

    /**
     * Installed through FutureContext on the future of an execute call. On an I/O failure it fails
     * over and sends the task again with the same future set as the result target. It returns null
     * after a successful re-send, or the exception that should become the outcome.
     */
    private class ExecuteExceptionHandler implements IExceptionHandler {
        private final LoadBalanceRequest request;
        private final Transaction tx;
        private String xtnMember;
        private final SpaceTask task;
        private final SpaceContext sc;

        private ExecuteExceptionHandler(LoadBalanceRequest request,
                                        Transaction tx,
                                        SpaceTask task,
                                        SpaceContext sc) {
            this.request = request;
            this.tx = tx;
            this.task = task;
            this.sc = sc;
        }

        private ExecuteExceptionHandler(LoadBalanceRequest request,
                                        Transaction tx,
                                        String xtnMember,
                                        SpaceTask task,
                                        SpaceContext sc) {
            this.request = request;
            this.tx = tx;
            this.task = task;
            this.xtnMember = xtnMember;
            this.sc = sc;
        }

        /**
         * Any RemoteException is an IOException, so an InactiveSpaceException keeps its type while
         * other I/O failures become ConnectException. The loop repeats while re-sending fails with
         * ConnectException. Other failures, including a RemoteException rethrown by
         * handleFailedMethod, are returned; non-I/O failures pass through untouched.
         */
        public Throwable handleException(Throwable ex, IFuture future) {
            if (ex instanceof IOException) {
                RemoteException re = ex instanceof InactiveSpaceException ? (InactiveSpaceException) ex : new ConnectException(ex.getMessage(), (IOException) ex);
                while (true) {
                    try {
                        handleFailedMethod(request, tx, re);
                        prepareForMethodCall(tx, task, request);
                        IRemoteJSpace newRemote = request.getLoadBalanceTarget().getRemoteSpace();
                        FutureContext.setFutureResult(future);
                        newRemote.execute(task, tx, sc);
                        return null;
                    } catch (ConnectException e) {
                        re = e;
                    } catch (Exception e) {
                        return e;
                    }
                }
            }
            return ex;
        }
    }

    private AsyncFuture _execute(SpaceTask task, Transaction tx, AsyncFutureListener listener) throws RemoteException, TransactionException {
        if (task == null) {
            throw new IllegalArgumentException("The task can't be null");
        }
        // Execution needs the 'E' permission. The resulting context goes with every send and
        // re-send of the task, including those made by the exception handlers.
        final SpaceContext sc = getSecurityManager().checkPermission('E');
        // The transaction manager's returned transaction is the one used from here on.
        tx = getTransactionManager().beforeSpaceAction(tx);
        LoadBalanceRequest request = new LoadBalanceRequest(LoadBalanceOperation.READ);
        // Broadcast is judged as a READ with zero timeout and no transaction, so the
        // local-transaction exclusion in isBroadcastingPossible does not apply here. The task is
        // passed in the template position.
        isBroadcastingPossible(request, task, null, 0);
        // Selects the target, or leaves the request in broadcast mode without one when the task
        // goes to all targets.
        prepareForMethodCall(tx, task, request);

        XtnProxyHolder txHolder = request.getTransactionHolder();
        String xtnMember = txHolder != null ? txHolder.m_MemberName : null;

        // Broadcast path: each target index gets a fresh READ request that shares the original
        // broadcast control and info and carries its own BroadcastTarget and exception handler.
        // The handler is set just before executeOnSpace, which clears the future context after
        // each send.
        if (request.getBroadcastData().isActiveBroadcast()) {
            LoadBalanceBroadcastInfo broadcastInfo = request.getBroadcastData().getBroadCastInfo();
            int numOfTargets = broadcastInfo.getNumOfTargets();
            final IFuture[] results = new IFuture[numOfTargets];
            for (int i = 0; i < numOfTargets; ++i) {
                final BroadcastTarget target = new BroadcastTarget(request.getBroadcastData().getBroadCastInfo(), i);
                LoadBalanceRequest targetRequest = new LoadBalanceRequest(LoadBalanceOperation.READ);
                BroadcastData broadcastData = targetRequest.getBroadcastData();
                broadcastData.activateBroadcast();
                broadcastData.setBroadcastControl(request.getBroadcastData().getBroadcastControl());
                broadcastData.setBroadcastTarget(target);
                broadcastData.setBroadCastInfo(broadcastInfo);
                FutureContext.setExceptionHandler(new ExecuteExceptionHandler(targetRequest, tx,
                        xtnMember, task, sc));
                results[i] = executeOnSpace(targetRequest, task, tx, sc);
            }

            // With a reducer task, the futures of all targets are combined through FutureFactory.
            // Otherwise only the future of target 0 is returned.
            FutureContext.setFutureListener(listener);
            if (task instanceof AsyncResultsReducer<?>) {
                return reduce((AsyncResultsReducer<?>) task, results);
            }
            return results[0];
        } else {
            // Single-target path: the handler and listener are set in FutureContext before the
            // send, so the call made in executeOnSpace finds them there.
            FutureContext.setExceptionHandler(new ExecuteExceptionHandler(request, tx, task, sc));
            FutureContext.setFutureListener(listener);
            IFuture result = executeOnSpace(request, task, tx, sc);
            if (task instanceof AsyncResultsReducer<?>) {
                return reduce((AsyncResultsReducer<?>) task, result);
            }
            return result;
        }
    }

    private AsyncFuture reduce(AsyncResultsReducer task, IFuture... results) {
        // A reducer that is also an AsyncResultFilter is passed twice, once in each role.
        if (task instanceof AsyncResultFilter<?>) {
            return FutureFactory.create(results, task, (AsyncResultFilter) task);
        } else {
            return FutureFactory.create(results, task);
        }
    }

    /**
     * Callable that runs a task on one given space. It unwraps an ExecutionException so the caller
     * sees its cause, cast to Exception, directly.
     */
    private static class EmbeddedExecTask<T extends Serializable> implements Callable<T> {
        private final IRemoteJSpace space;
        private final SpaceTask<T> task;
        private final Transaction tx;
        private final SpaceContext sc;

        private EmbeddedExecTask(IRemoteJSpace space,
                                 SpaceTask<T> task,
                                 Transaction tx,
                                 SpaceContext sc) {
            this.space = space;
            this.task = task;
            this.tx = tx;
            this.sc = sc;
        }


        public T call() throws Exception {
            try {
                return (T) space.execute(task, tx, sc);
            } catch (ExecutionException ex) {
                throw (Exception) ex.getCause();
            }
        }
    }

    private <V extends Serializable> IFuture<V> executeOnSpace(LoadBalanceRequest targetRequest, SpaceTask<V> task, Transaction tx, SpaceContext sc) throws RemoteException, TransactionException {
        // Sends the task to the selected member and returns the future that the call left in
        // FutureContext, clearing the context afterwards so a later call on this thread does not
        // inherit its handler, listener or result. A RemoteException goes through
        // handleFailedMethod and the loop selects again; an ExecutionException is wrapped in
        // RuntimeException.
        while (true) {
            try {
                prepareForMethodCall(tx, task, targetRequest);
                IRemoteJSpace remoteSpace = targetRequest.getLoadBalanceTarget().getRemoteSpace();
                remoteSpace.execute(task, tx, sc);
                IFuture<V> res = FutureContext.getFutureResult();
                FutureContext.clear();
                return res;
            } catch (RemoteException e) {
                handleFailedMethod(targetRequest, tx, e);
            } catch (ExecutionException e) {
                throw new RuntimeException(e);
            }
            // on InactiveSpaceException executeOnSpace should continue executing
        }
    }

    /**
     * Returns the remote proxies of all target space members.
     */
    public IRemoteJSpace[] getTargetSpaceMemberProxies() throws RemoteException {
        // A non-clustered proxy returns a one-element array holding its own remote space.
        if (!this.isClustered())
            return new IRemoteJSpace[]{getRemoteJSpace()};

        return _spacesConnectionManager.getTargetSpaceMemberProxies();
    }

    /**
     * Enhancement of normal setLoadBalanceBroadcastCondition
     */
    public LoadBalanceBroadcastInfo setLoadBalanceBroadcastCondition(
            LoadBalancingPolicy.BroadcastCondition broadcastCondition,
            LoadBalanceOperation operationType) {
        this.checkProxyInit(); // make sure the LoadBalanceHandler is initialized
        return m_LBhandler.setLoadBalanceBroadcastCondition(
                broadcastCondition, operationType);
    }

    /**
     * Returns the set broadcast condition
     *
     * @param operation the load balance operation
     * @return the broadcast condition of the operation type
     */
    public LoadBalancingPolicy.BroadcastCondition getLoadBalanceBroadcastCondition(
            LoadBalanceOperation operation) {
        // The operation is first reduced to its type. A type outside TAKE, READ, NOTIFY and WRITE
        // raises RuntimeException, and so does a type for which the balancer holds no broadcast
        // info.
        LoadBalanceOperation operationType = operation.getOperationType();
        if (operationType != LoadBalanceOperation.TAKE
                && operationType != LoadBalanceOperation.READ
                && operationType != LoadBalanceOperation.NOTIFY
                && operationType != LoadBalanceOperation.WRITE) {
            throw new RuntimeException(
                    "JSpaceClusteredProxy:getLoadBalanceBroadcastCondition invalid operationType = " + operationType);
        }

        LoadBalanceBroadcastInfo bi = m_LBhandler.
                getLoadBalanceBroadcastInfo(operationType);
        if (bi == null)
            throw new RuntimeException(
                    "JSpaceClusteredProxy:getLoadBalanceBroadcastCondition function currently unsupported for operationType = " + operationType);
        return bi.getDependsOn();
    }

    /**
     * Returns the space proxies of all cluster members.
     */
    public IJSpace[] getTargetSpaces() throws RemoteException {
        ClusterPolicy policy = this.getClusterPolicy();
        List<String> spaceNames = policy.m_AllClusterMemberList;
        // One slot per name in m_AllClusterMemberList, in list order. A member that cannot be
        // found aborts the whole call with the RemoteException from
        // getTargetSpaceProxyByMemberName.
        IJSpace[] result = new IJSpace[spaceNames.size()];

        int i = 0;
        for (String spaceName : spaceNames) {
            result[i++] = this.getTargetSpaceProxyByMemberName(spaceName);
        }

        return result;
    }

    /**
     * Returns a clustered proxy by its member name.
     */
    public IJSpace getTargetSpaceProxyByMemberName(String memberName)
            throws RemoteException {
        // make sure lazyInit performed
        checkProxyInit();

        LBProxyHolder lbpHolder = _spacesConnectionManager.getProxy(memberName);
        // This check runs only when assertions are enabled.
        assert lbpHolder != null : new IllegalStateException("member name " + memberName + " not part of LB policy");

        SpaceURL memberUrl = lbpHolder.getMemberUrl();

        try {
            // The finder timeout comes from the fail-over policy when one exists, and is 2000 ms
            // otherwise. It is written into the member URL's 'timeout' property before the lookup.
            long findTimeout = this.getClusterPolicy().m_FailOverPolicy != null ?
                    this.getClusterPolicy().m_FailOverPolicy.spaceFinderTimeout : 2000L;
            memberUrl.setProperty("timeout", String.valueOf(findTimeout));


            JSpaceClusteredProxy clusteredProxy = (JSpaceClusteredProxy) SpaceFinder.find(memberUrl);
            IJSpace spaceProxy = clusteredProxy.getContainer().getSpace(clusteredProxy.getProxySettings().getSpaceName());

            IRemoteJSpace remoteJSpace = clusteredProxy.getRemoteJSpace();
            assert remoteJSpace != null: new ProxyInternalSpaceException("Remote space for : " + memberUrl + " can not be null!");
            // A ping confirms the member answers before its proxy is returned. Any failure in
            // lookup or ping is logged at FINE and rethrown as RemoteException.
            remoteJSpace.ping();

            return spaceProxy;
        } catch (Exception ex) {
            if (_logger.isLoggable(Level.FINE))
                _logger.log(Level.FINE, "ClusterProxy " + getProxySettings().getContainerName() + ':'
                        + getProxySettings().getSpaceName() + " -> "
                        + " - Failed to find member: " + memberUrl
                        + " Reason:", ex);
            throw new RemoteException(ex.getMessage(), ex);
        }
    }

    /**
     * Prepare target space/transaction
     *
     * @param transaction
     * @param entryObject
     * @throws TransactionException
     * @throws RemoteException
     */
    public void prepareForMethodCall(Transaction transaction, Object entryObject, LoadBalanceRequest request)
            throws TransactionException, RemoteException {
        // Fills request.getLoadBalanceTarget() with the member name and remote space for the next
        // attempt, and binds a local transaction to its member. The steps run in order: retry
        // limit, local-transaction check, non-clustered shortcut, holder lookup, member selection
        // when no target is set, mapping to the transaction's per-member reference, holder
        // creation, dead and multi-member checks, and a RemoteException when no target was found.
        // Callers invoke it once per loop pass, so each step must accept a request that has
        // already been through it.
        boolean localXtn = false;

        // Rejects a request whose inactive-space counter is above INACTIVE_RETRY_LIMIT. For a
        // non-broadcast operation with a transaction holder, handleFailedOpUnderXtn runs first
        // with a null cause and throws its TransactionException instead.
        if (request.getRetryInActiveException() > INACTIVE_RETRY_LIMIT) {
            if (transaction != null && !request.getBroadcastData().isActiveBroadcast())
                handleFailedOpUnderXtn(request, null);

            throw new RemoteException("Can not locate an available primary space. Total attempts: [" + INACTIVE_RETRY_LIMIT + "]");
        }

        // Transactions whose manager is a LocalTransactionManager are treated as local. Their
        // lease time is copied to the request, so every remote call below carries it, and
        // checkLocalXtnValidity runs before any routing.
        if (transaction != null && ((ServerTransaction) transaction).mgr instanceof LocalTransactionManager) {
            localXtn = true;
            request.setLocalXtnLeaseTime(((LocalTransaction) transaction).getLease());

            checkLocalXtnValidity((ServerTransaction) transaction);
        }

        // The non-clustered target is set again on every call, so a retry goes back to the same
        // single space.
        if (!isClustered()) { //non clustered space
            request.getLoadBalanceTarget().setMemberName(getProxySettings().getMemberName());
            request.getLoadBalanceTarget().setRemoteSpace(getRemoteJSpace());
            return;
        }

        LBProxyHolder proxyholder = null;
        boolean firstIter = request.isFirstIteration();
        RemoteException rx = null;
        String underXtnMemberName = null;
        //check if already run before
        if (transaction != null && request.getTransactionHolder() == null) {
            // The holder is looked up only the first time; later passes reuse it and just refresh
            // its timestamp.
            request.setTransactionHolder(getProxyHolderForTransaction(transaction));
        }
        if (request.getTransactionHolder() != null) {
            request.getTransactionHolder().m_TimeStamp = SystemTime.timeMillis();
            underXtnMemberName = request.getTransactionHolder().m_MemberName;
        }

        // The first-iteration flag is used up here. getLBRemoteJSpace receives its old value, so a
        // preset scatter target is used only on the first pass.
        if (firstIter)
            request.setFirstIteration(false);
        // Captured before selection so the check after getLBRemoteJSpace can tell that selection
        // itself switched the request to broadcast. In that case the method returns with no target
        // and the caller takes its broadcast path.
        boolean broadCastUsed = request.getBroadcastData().isActiveBroadcast();

        // Selection happens only while no remote space is set. After handleFailedMethod finds that
        // the failed member still answers, that space is kept and used again.
        if (request.getLoadBalanceTarget().getRemoteSpace() == null) {
            try {
                proxyholder = getLBRemoteJSpace(entryObject, underXtnMemberName, request, firstIter);
                // Marks the chosen member as in use, together with its fail-over members the first
                // time it is used.
                if (proxyholder != null)
                    monitor(proxyholder, request.getOperation());
                if (!broadCastUsed && request.getBroadcastData().isActiveBroadcast())
                    return;
            } catch (LoadBalanceException broadcastException) {
                // The transaction is attached to a LoadBalanceException before it propagates.
                broadcastException.setTransaction(transaction);
                throw broadcastException;
            } catch (RemoteException e) {
                // A RemoteException from selection is kept, and becomes the cause of the error
                // thrown below if no target is found.
                rx = e;
            }

            if (proxyholder != null) {
                IRemoteJSpace ret_rj = null;
                boolean unknown_inside_xtn_member = true;

                IRemoteJSpace remote = proxyholder.getRemoteSpace();

                // Without a transaction holder, the member's remote space becomes the target at
                // once. With one, it waits in ret_rj until the holder shows which reference to
                // use.
                if (request.getTransactionHolder() == null) {
                    request.getLoadBalanceTarget().setRemoteSpace(remote);
                } else { //need to get dist. xtn ref
                    ret_rj = remote;
                }

                request.getLoadBalanceTarget().setMemberName(proxyholder.getMemberName());

                if (request.getTransactionHolder() != null) {
                    synchronized (request.getTransactionHolder()) {
                        //check if same
                        if (request.getTransactionHolder().m_MemberName == proxyholder.getMemberName() ||
                                request.getTransactionHolder().m_MemberName.equals(proxyholder.getMemberName())) {

                            // If the selected member is the transaction's own, the holder's
                            // reference is used. Otherwise a reference cached for that member in
                            // m_DistTransRefs is reused if present.
                            request.getLoadBalanceTarget().setRemoteSpace(request.getTransactionHolder().m_rj);
                            unknown_inside_xtn_member = false;
                        } else { //check if cached
                            if (request.getTransactionHolder().m_DistTransRefs != null) {
                                IRemoteJSpace rj = request.getTransactionHolder().m_DistTransRefs.get(proxyholder.getMemberName());
                                if (rj != null) {
                                    request.getLoadBalanceTarget().setRemoteSpace(rj);
                                    unknown_inside_xtn_member = false;
                                }
                            }
                        }
                        // A member this transaction has not used before is added to
                        // m_DistTransRefs, and the holder's original member is added too if
                        // missing. For example, a holder on A with selection B gives {B: refB, A:
                        // refA}, and the target becomes refB.
                        if (unknown_inside_xtn_member && ret_rj != null) {
                            //cache
                            if (request.getTransactionHolder().m_DistTransRefs == null)
                                request.getTransactionHolder().m_DistTransRefs = new HashMap<String, IRemoteJSpace>();
                            request.getTransactionHolder().m_DistTransRefs.put(proxyholder.getMemberName(), ret_rj);
                            if (request.getTransactionHolder().m_rj != null &&
                                    !request.getTransactionHolder().m_DistTransRefs.containsKey(request.getTransactionHolder().m_MemberName)) {
                                request.getTransactionHolder().m_DistTransRefs.put(request.getTransactionHolder().m_MemberName, request.getTransactionHolder().m_rj);
                            }
                            request.getLoadBalanceTarget().setRemoteSpace(ret_rj);
                        }
                    }
                }
            }
        }

        //no xtn found - create new one
        if (transaction != null
                && request.getTransactionHolder() == null
                && request.getLoadBalanceTarget().getRemoteSpace() != null)
            request.setTransactionHolder(setNewTransaction(transaction, request.getLoadBalanceTarget().getRemoteSpace(),
                    request.getLoadBalanceTarget().getMemberName(), localXtn));


        //dead xtn still in use
        if (transaction != null && request.getTransactionHolder() != null && !request.getTransactionHolder().m_IsAlive)
            throw new TransactionException("Transaction is not active - operation canceled");

        //xtn already running, check for multispace violation
        if (transaction != null
                && request.getTransactionHolder() != null
                && request.getLoadBalanceTarget().getRemoteSpace() != null) {
            // Before this block, a local transaction seen for the first time has received a holder
            // through setNewTransaction, and a holder that is no longer alive has caused a
            // TransactionException. Here a target on a different member than the holder fails with
            // both member names for a local transaction; otherwise the holder is repointed to the
            // new member.
            synchronized (request.getTransactionHolder()) {
                //check hitting same space
                if (!request.getLoadBalanceTarget().getMemberName().equals(
                        request.getTransactionHolder().m_MemberName)) {
                    //error if local
                    if (request.getTransactionHolder().m_LocalXtn) {

                        ArrayList<String> transactionMembers = new ArrayList<String>();
                        transactionMembers.add(request.getLoadBalanceTarget().getMemberName());
                        transactionMembers.add(request.getTransactionHolder().m_MemberName);

                        throw new TransactionException(MessageFormat.format(
                                MSG_LOCAL_TX_WITH_HASHBASED_LB,
                                transactionMembers));
                    } else {
                        //different m_rj was selected by lb... keep original Xtn
                        //if we got here following referals
                        request.getTransactionHolder().m_rj = request.getLoadBalanceTarget().getRemoteSpace();
                        request.getTransactionHolder().m_MemberName = request.getLoadBalanceTarget().getMemberName();
                    }
                }
            }//synchronized
        }

        //throw exception is cluster policy is violated
        //check if primary has not been changed while read
        if ((request.getLoadBalanceTarget().getRemoteSpace() == null)) {
            // No target after selection. For a non-broadcast operation under a transaction, the
            // transaction is handled first. The error then names the operation, cluster schema and
            // load-balancing policy type, says whether fail-over is configured, and appends the
            // group's member status.
            if (transaction != null && !request.getBroadcastData().isActiveBroadcast())
                handleFailedOpUnderXtn(request, null);

            String lbPolicyType = this.getClusterPolicy().m_LoadBalancingPolicy.
                    getLoadBalancingPolicyDescription(request.getOperation()).m_PolicyType;

            String memberStatus = getMemberStatus(
                    this.getClusterPolicy().m_LoadBalancingPolicy.m_GroupName);
            String msg = "Failed to execute " + request.getOperation().getOperationName() + " operation on clustered proxy. Cluster-Schema: "
                    + this.getClusterPolicy().m_ClusterSchemaName
                    + ", load-balancing policy: "
                    + lbPolicyType;
            if (this.getClusterPolicy().m_FailOverPolicy != null)
                msg += ", Fail-over enabled.\nReason: No available member found." + memberStatus;
            else
                msg += ".\nReason: " + lbPolicyType + " requires that all members will be running."
                        + " Add fail-over policy to the cluster schema to change this behavior."
                        + memberStatus;
            if (rx != null && _logger.isLoggable(Level.FINE))
                _logger.log(Level.FINE, msg, rx);
            // The selection failure kept above, if any, becomes the cause here and is also logged
            // at FINE.
            throw new RemoteException(msg, rx);
        }
    }//prepareForMethodCall

    /*
     * check local xtn is ok by verifing at the origin node if possible
     */
    private void checkLocalXtnValidity(ServerTransaction tx) throws TransactionException {
        // The transaction's manager is cast to LocalTransactionManagerImpl to reach the proxy that
        // owns the transaction.
        LocalTransactionManagerImpl mgr = (LocalTransactionManagerImpl) tx.mgr;
        JSpaceClusteredProxy cp = (JSpaceClusteredProxy) mgr.getProxy();
        // A null proxy means the manager was cleaned, and no check is made.
        if (cp == null) //cleaned proxy
            return;
        // Ownership by another clustered proxy is rejected, while a non-clustered owner is
        // accepted. A GSServerTransaction skips the remaining check. Otherwise the manager checks
        // the transaction id, and any TransactionException it raises propagates.
        if (cp != this && cp.isClustered())
            throw new TransactionException("Local transaction called for wrong clustered proxy.");

        //if not origin node just check local
        if (tx instanceof GSServerTransaction)
            return;

        //local alive check
        mgr.checkActiveAndGetTimeLimt(tx.id);
    }

    /**
     * Builds a description of the availability status of the load-balancing group members.
     */
    private String getMemberStatus(String lbGroupName) {
        // Names and URLs are read as parallel lists: a member's URL is taken at the index its name
        // has in the names list.
        List<String> groupMemberList = this.getClusterPolicy().m_LoadBalancingPolicy.loadBalanceGroupMembersNames;
        List<SpaceURL> groupMemberUrlList = this.getClusterPolicy().m_LoadBalancingPolicy.loadBalanceGroupMembersURLs;

        StringBuilder buffer = new StringBuilder("\nMembers availability status [group: ");
        buffer.append(lbGroupName).append(']');
        buffer.append("\n--------------------------------------------");

        int inx = -1;
        // Only connection-manager proxies whose member belongs to this load-balancing group are
        // listed, one line each, in the form '<member> : <url>     - <state>'.
        for (LBProxyHolder ph : _spacesConnectionManager.getProxies()) {
            inx = groupMemberList.indexOf(ph.getMemberName());
            if (inx < 0)
                continue; // member does not belong to this LB group

            SpaceURL spaceUrl = groupMemberUrlList.get(inx);
            buffer.append('\n');
            buffer.append(ph.getMemberName()).append(" : ").append(spaceUrl);
            buffer.append("     - " + ph.getState());
        }
        buffer.append('\n');
        return buffer.toString();
    }

    /**
     * @param input_exp the error to check
     * @return new space to work with if exists. else null (if fail-over) or original space ref.
     * mark previous primary member as 'down'
     */
    private IRemoteJSpace setLBfailedOperation(LoadBalanceRequest request, RemoteException input_exp) throws RemoteException {
        // Works on the member the request last targeted.
        String failedMemberName = request.getLoadBalanceTarget().getMemberName();

        LBProxyHolder ph = _spacesConnectionManager.getProxy(failedMemberName);
        // Synchronized on the member's holder so concurrent failures on one member are judged one
        // at a time. A thread that finds the remote space already cleared returns null, which
        // makes it select again.
        synchronized (ph) {
            //somebody already cleaned it
            if (ph.getRemoteSpace() == null)
                return null;

            // InactiveSpaceException means the member is not the active primary, and the primary
            // name it reports drives handleInactiveSpaceException.
            if (input_exp instanceof InactiveSpaceException) {     //other member is the primary
                InactiveSpaceException inactiveSpaceException = (InactiveSpaceException) input_exp;
                return handleInactiveSpaceException(request, failedMemberName, inactiveSpaceException.getPrimarySpaceName());
            }

            // A member that passes the liveness check keeps its remote space, so the next attempt
            // repeats the call on it. Otherwise the member is reported disconnected, and null
            // forces a new selection.
            if (_spacesConnectionManager.checkLiveness(ph))
                return ph.getRemoteSpace();

            _spacesConnectionManager.reportDisconnected(failedMemberName);
        }
        return null;
    }

    /**
     * This method waits while election is in action, and returns null on every call, as long as the
     * active election is in progress.
     *
     * @param request
     * @param failedMemberName
     * @param primarySpaceName
     * @return the remote space of the active primary if available, otherwise null
     */
    private IRemoteJSpace handleInactiveSpaceException(LoadBalanceRequest request, String failedMemberName, String primarySpaceName)
            throws RemoteException {

        // set disconnected state
        _spacesConnectionManager.reportInactive(failedMemberName);


        //handle possibility to re-route operation to the active primary, which is currently available
        if (primarySpaceName != null) {
            // A reported primary that is connected takes the operation directly, without counting
            // a retry or sleeping.
            LBProxyHolder primaryProxy = _spacesConnectionManager.getProxy(primarySpaceName);
            if (primaryProxy.getRemoteSpace() != null) {
                if (_logger.isLoggable(Level.FINE)) {
                    _logger.log(Level.FINE, "ClusterProxy " + this.getProxySettings().getMemberName()
                            + " -> made an attempt to access to "
                            + "inactive backup space, this operation re-routes to the active primary: ["
                            + primarySpaceName + "] space.");
                }
                return primaryProxy.getRemoteSpace();
            }
        }

        if (_logger.isLoggable(Level.FINE))
            _logger.log(Level.FINE, "ClusterProxy " + this.getProxySettings().getMemberName() + " -> made an attempt to access "
                    + "inactive [" + failedMemberName + "] space, this space is under election process. "
                    + "Waiting for elected primary space... retry time: " + request.getRetryInActiveException());

        // Each wait for an election raises the request's counter, which prepareForMethodCall
        // compares with INACTIVE_RETRY_LIMIT.
        request.setRetryInActiveException(request.getRetryInActiveException() + 1);

        if (_logger.isLoggable(Level.FINE))
            _logger.fine(" Active election is in progress, waiting " + STANDBY_WAIT_TIME + " ms...");

        try {
            // An interruption ends the sleep early and restores the thread's interrupted flag.
            // Null is returned either way.
            Thread.sleep(STANDBY_WAIT_TIME);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }

        return null;

    }

    /**
     * @return selected LBProxyHolder DO NOT RETURN INACTIVE SPACE remoteJSpace=null means all
     * broadcast done or no available member left if broadcast created more than one thread, master
     * thread returns null
     **/
    private LBProxyHolder getLBRemoteJSpace(Object entryObject, String underXtnMemberName, LoadBalanceRequest request, boolean firstTime) throws RemoteException {
        // Selects and connects one member. It returns null when the request was switched to
        // broadcast, or when no member could be reached after the configured retries and no
        // connect failure was kept.
        String membername = null;
        RemoteException rx = null;
        BroadcastTarget broadcastTarget = null;
        String nullHashIndexIndicator = null;

        // A request that is neither broadcasting nor bound to a broadcast target may use the
        // null-routing indicator. This needs broadcast to be under consideration, the policy to
        // broadcast on a null routing index, and the operation to use a fixed-ownership policy. A
        // broadcast request takes its members from its BroadcastTarget instead.
        if (!request.getBroadcastData().isActiveBroadcast() &&
                !request.getBroadcastData().isBroadCastTargetUsedInLb()) {
            if (request.getBroadcastData().isBroadcastConsidered()) {  //if no data flow protection enabled, or object has null indexed field
                if (request.getBroadcastData().getBroadCastInfo().getDependsOn().isBroadcastIfRoutingIndexIsNull() &&
                        m_LBhandler.isFixedOwnershipLBPolicy(request.getOperation())) {  //fixed ownership policy
                    nullHashIndexIndicator = m_NullHashIndexIndicator;
                }
            }
        } else
            broadcastTarget = request.getBroadcastData().getBroadcastTarget();

        //find available lb member
        while (true) {
            // A preset scatter target supplies the member on the first pass only. Later passes,
            // and requests without one, call request.beforeOperation and then selectMember.
            ScatterTarget scatterTarget = request._scatterTarget;
            if (firstTime && scatterTarget != null) {
                firstTime = false;
                membername = scatterTarget.getTargetName();
            } else {
                request.beforeOperation();
                membername = selectMember(request.getOperation(), entryObject, underXtnMemberName, scatterTarget, broadcastTarget, nullHashIndexIndicator);
            }
            //hash null and broadcast
            if (nullHashIndexIndicator != null) {
                // The indicator is offered only once, because consider-broadcast is turned off
                // here. When the balancer returns the indicator itself, compared by reference, the
                // request switches to broadcast and null is returned so the caller follows its
                // broadcast path.
                request.getBroadcastData().disableConsiderBroadcast();
                if (membername == nullHashIndexIndicator) {   //null is broadcasted to all available members
                    request.getBroadcastData().activateBroadcast();
                    return null;   //this may cause next call return a space to user
                }
            }
            // When no member is available, the request's retry counter is raised and compared with
            // getProxyConnectionRetries. Each extra round marks every unavailable proxy as
            // connected again under the state lock, so selection considers them once more. After
            // the last round, the kept connect failure is thrown, or null is returned if none
            // occurred.
            if (membername == null) {
                //retry up to the configured number of connection retries
                if (request.getRetries() < this.getProxySettings().getSpaceAttributes().getProxyConnectionRetries()) {
                    request.setRetries(request.getRetries() + 1);

                    if (_logger.isLoggable(Level.INFO)) {
                        _logger.info(Thread.currentThread() + " No available members found - retrying " + request.getRetries());
                    }
                    synchronized (this.getSpacesConnectionManager().getStateLock()) {
                        for (LBProxyHolder lbProxyHolder : _spacesConnectionManager.getProxies()) {
                            if (!lbProxyHolder.isAvailable()) {
                                _spacesConnectionManager.reportConnected(lbProxyHolder);
                            }
                        }
                    }
                    continue;
                }
                if (rx != null)
                    throw rx;
                break;
            }

            try {
                // A connect failure on a request without a transaction moves on to another member.
                return _spacesConnectionManager.connect(membername);
            } catch (RemoteException re) {
                rx = re;
                XtnProxyHolder activeXh = request.getTransactionHolder();
                if (activeXh == null)
                    continue;

                //check if double retry on the same member is needed in case xtn exists
                boolean retryUnderXtn = true;
                // Under a transaction, a member the transaction already uses (its own member or
                // one in m_DistTransRefs) is not abandoned: the connect failure is thrown. For any
                // other member, selection continues as in the no-transaction case.
                synchronized (activeXh) {
                    if (activeXh.m_MemberName.equals(membername))
                        retryUnderXtn = false;

                    if (activeXh.m_DistTransRefs != null && activeXh.m_DistTransRefs.containsKey(membername))
                        retryUnderXtn = false;
                }
                if (retryUnderXtn)
                    continue;

                if (rx != null)
                    throw rx;
                break;
            }
        }//while(true)
        return null;
    }

    private void monitor(LBProxyHolder ph, LoadBalanceOperation operation) {
        // The recently-checked mark is refreshed on every selection, but in-use marking happens
        // once per holder. On that first use, the fail-over members of the member's group for this
        // operation are marked in use as well.
        ph.updateRecentlyChecked();
        if (ph.isInUse())
            return;
        ph.setInUse(true);
        GroupMember member = m_LBhandler.getMember(ph.getMemberName());
        FailoverStrategy failoverStrategy = member.getGroup().getFailoverStrategy(operation);
        if (failoverStrategy == null)
            return;
        List<GroupMember> failoverMembers = failoverStrategy.getFailoverMembers(member);
        if (failoverMembers == null)
            return;
        for (GroupMember failoverMember : failoverMembers)
            failoverMember.getMemberProxy().setInUse(true);
    }

    private String selectMember(LoadBalanceOperation operation, Object entryObject, String underXtnMemberName,
                                ScatterTarget scatterTarget, BroadcastTarget broadcastTarget, String nullHashIndexIndicator) {
        GroupMember member = null;
        // Broadcast requests draw members from their target's available list. Others ask the
        // balancer, which also receives the transaction's member and the null-routing indicator.
        if (broadcastTarget == null)
            member = m_LBhandler.selectMemberForOperation(operation, entryObject, underXtnMemberName, scatterTarget, nullHashIndexIndicator);
        else
            member = broadcastTarget.getAvailableMemberForBroadcast();
        return member == null ? null : member.getName();
    }


    /**
     * Handles a failed operation under a local transaction: on an inactive space the transaction
     * holder is dropped, otherwise the transaction is aborted.
     *
     * @param rx thrown exception
     */
    private void handleFailedOpUnderXtn(LoadBalanceRequest request, Throwable rx) throws TransactionException {
        XtnProxyHolder transactionHolder = request.getTransactionHolder();
        if (transactionHolder == null) //if no local xtn
            return;

        // An inactive member does not end the transaction. The holder is removed from the table
        // and the target cleared, so the next prepareForMethodCall selects again and registers a
        // new holder for the transaction.
        if (rx instanceof InactiveSpaceException) {
            _localXtnsTable.remove(transactionHolder.m_Transaction, transactionHolder);

            request.setTransactionHolder( null);
            request.getLoadBalanceTarget().setMemberName(null);
            request.getLoadBalanceTarget().setRemoteSpace(null);

            return;
        }

        // Any other cause, including null, ends the operation with a TransactionException that
        // names the transaction id and its member.
        synchronized (transactionHolder) {
            TransactionException tx = new TransactionException("Local transaction [" + ((ServerTransaction) transactionHolder.m_Transaction).id + "] can not continue. "
                    + "Target space " + transactionHolder.m_MemberName + " is not available. Operation aborted.");
            tx.initCause(rx);
            throw tx;
        }
    }

    /**
     * Registers a holder for a new local transaction.
     *
     * @return new transaction holder
     */
    private XtnProxyHolder setNewTransaction(Transaction transaction, IRemoteJSpace rj, String memberName, boolean localXtn) {
        // Only local transactions get holders; for any other transaction null is returned and the
        // request keeps no holder.
        if (!localXtn)
            return null;

        //check if exists
        XtnProxyHolder holder = _localXtnsTable.get(transaction);
        if (holder != null)
            return holder;

        final XtnProxyHolder newHolder = new XtnProxyHolder(transaction, memberName, rj, localXtn);

        // putIfAbsent settles a race between threads registering the same transaction: the first
        // holder stored wins, and every caller receives that holder.
        XtnProxyHolder xh = _localXtnsTable.putIfAbsent(transaction, newHolder);

        return xh == null ? newHolder : xh;
    }

    /**
     * Checks if broadcasting is possible for given operation PRE CONDITION: this.m_LBhandler is not
     * null
     *
     * @return true if broadcasting is possible
     */
    public boolean isBroadcastingPossible(
            LoadBalanceRequest request, Object template, Transaction transaction, long timeout) {
        // Broadcast is ruled out for blocking calls (non-zero timeout), local transactions,
        // operations without broadcast info or with a never condition, and a single target unless
        // the policy has fixed ownership.
        if (timeout != 0)
            return false;

        if (transaction != null && ((ServerTransaction) transaction).mgr instanceof LocalTransactionManager)
            return false; //no broadcast when local xtn

        LoadBalanceBroadcastInfo lbbi =
                m_LBhandler.getLoadBalanceBroadcastInfo(request.getOperation());

        if (lbbi == null || lbbi.getDependsOn().isBroadcastNever()) {
            return false;
        }

        if (lbbi.getNumOfTargets() == 1 && !m_LBhandler.isFixedOwnershipLBPolicy(request.getOperation()))
            return false;

        // this 'considerBroadcast', if enabled, will inform LB to check for inactive states.
        request.getBroadcastData().setConsiderBroadcast(true);

        // From here the request is marked as considering broadcast. The checks below either
        // activate broadcast now or leave the decision to the null-field checks made later during
        // routing.
        boolean activate = false;
        LoadBalancingPolicy.BroadcastCondition condition = lbbi.getDependsOn();

        //activated always
        if (condition.isBroadcastAlways())
            activate = true;
        else if (condition.isBroadcastNever())
            activate = false;
        else if (template == null)
            activate = true;
        else {
            // The template is inspected here only under a non-fixed-ownership policy and only when
            // it is an ExternalEntry. Consider-broadcast is then switched off because the decision
            // is final.
            if (!m_LBhandler.isFixedOwnershipLBPolicy(request.getOperation()) && template instanceof ExternalEntry) {
                request.getBroadcastData().disableConsiderBroadcast();

                ExternalEntry ee = (ExternalEntry) template;

                // Without a UID, or when ownership is not applied, the entry broadcasts if it
                // lacks a class name or field values, has an empty field array, has extended match
                // codes, or has only null fields. For example, fields {null, null} broadcast while
                // {null, 5} are routed. An entry with a UID under applied ownership is routed.
                if ((ee.m_UID == null && ee.m_MultipleUIDs == null) ||
                        !this.getClusterPolicy().m_LoadBalancingPolicy.m_ApplyOwnership) {
                    if (ee.m_ClassName == null || ee.m_FieldsValues == null || ee.m_FieldsValues.length == 0 ||
                            ee.getExtendedMatchCodes() != null)
                        activate = true;
                    else {
                        boolean all_nulls = true;
                        for (int i = 0; i < ee.m_FieldsValues.length; i++) {
                            if (ee.m_FieldsValues[i] != null) {
                                all_nulls = false;
                                break;
                            }
                        }//for
                        activate = all_nulls;
                    }
                }
            }
        }

        // Activating broadcast ends any pending consideration.
        if (activate) {
            request.getBroadcastData().activateBroadcast();
            request.getBroadcastData().disableConsiderBroadcast();
        }

        // The broadcast info is stored on the request whenever broadcast is active or still under
        // consideration, because later null-field checks read its condition from there.
        if (request.getBroadcastData().isBroadcastConsidered() || request.getBroadcastData().isActiveBroadcast())
            request.getBroadcastData().setBroadCastInfo(lbbi);

        return request.getBroadcastData().isActiveBroadcast();
    }


    /**
     * Sets broadcast control packet
     **/
    public BroadcastControl setBroadcastingControl(BroadcastExcecutionPacket bpacket, LoadBalanceRequest request) {
        // Builds a fresh BroadcastControl from the request's broadcast info and attaches it to the
        // request now and to the packet at the end.
        LoadBalanceOperation operation = bpacket.getOperation();
        int maxEntries = bpacket.getMaxEntries();

        BroadcastControl bcc = new BroadcastControl(
                request.getBroadcastData().getBroadCastInfo());
        request.getBroadcastData().setBroadcastControl(bcc);

        boolean parallel = true;

        // m_ParallelProxyWG exists only when clustered with parallel scattering enabled. Without
        // it, as with a full pool, a single target or a take with a bounded count, the broadcast
        // runs sequentially. For a take, maxEntries 1 is sequential, while 0 or Integer.MAX_VALUE
        // may run in parallel.
        if (m_ParallelProxyWG == null || m_ParallelProxyWG.hasReachedFullCapacity() //no parallelism allowed
                || request.getBroadcastData().getBroadCastInfo().getNumOfTargets() == 1 //single member
                || (operation.getOperationType() == LoadBalanceOperation.TAKE //single entry only
                && maxEntries != Integer.MAX_VALUE && maxEntries != 0)
                )
            parallel = false;

        // Inside a transaction with a bounded maxEntries, parallel execution is kept only for a
        // READ using read-committed or dirty-read without an exclusive lock, or for the COUNT
        // operation. For example, a READ with maxEntries 1 and dirty read stays parallel, while a
        // plain READ does not.
        if (parallel && bpacket.getTransaction() != null && maxEntries != Integer.MAX_VALUE) {  //in-xtn
            parallel = false;
            if (operation.getOperationType() == LoadBalanceOperation.READ) {
                int modifiers = bpacket.getModifiers();
                if (((ReadModifiers.isReadCommitted(modifiers) || ReadModifiers.isDirtyRead(modifiers)) && !ReadModifiers.isExclusiveReadLock(modifiers))
                        || operation == LoadBalanceOperation.COUNT)
                    parallel = true;
            }
        }

        // A parallel broadcast gets a coordinator. It waits for all targets when maxEntries is 0
        // or Integer.MAX_VALUE, and otherwise hands results back as they arrive; for example,
        // maxEntries 10 uses the arrival queue.
        if (parallel) {
            //wait for all threads if readmultiple, if count, if take mulitple Integer.MAX_VALUE
            boolean waitForAllThreads = maxEntries == 0 || maxEntries == Integer.MAX_VALUE;
            bcc.setParallel(waitForAllThreads);
        }

        bpacket.setBroadcastControl(bcc);
        return bcc;
    }


    /**
     * Check if fields are all null (which calls for broadcast)
     */
    public boolean isNullFieldsEntryPacketForBroadcast(LoadBalanceRequest request, ITemplatePacket entryPacket) {
        // Consider-broadcast is switched off first, so this null-field test is made only once per
        // request.
        request.getBroadcastData().disableConsiderBroadcast();

        boolean all_nulls = true;
        for (Object fieldValue : entryPacket.getFieldValues()) {
            if (fieldValue != null) {
                all_nulls = false;
                break;
            }
        }//for

        // If every field is null, including the case of a packet with no fields, the request
        // switches to broadcast. The packet is saved as the broadcast template to be reused on
        // each member, and the target is cleared so no single member is called.
        if (all_nulls) {
            request.getBroadcastData().activateBroadcast();
            request.getBroadcastData().setBroadcastTemplate(entryPacket);
            request.getLoadBalanceTarget().setRemoteSpace(null);
        }

        return all_nulls;
    }

    /**
     * get single listener (lazy object)
     *
     * @return listener to be used for comparison with execute packet if set
     */
    public IJSpaceProxyListener createListener(IRemoteJSpace rj) {
        // A collocated proxy whose space is an embedded JSpaceImpl gets no listener.
        if (getProxySettings().isCollocated() && rj instanceof JSpaceImpl)
            return null;

        // Checked again inside the lock so concurrent callers export a single listener. An export
        // failure is rethrown as RuntimeException.
        if (m_ListenerExportedObject == null) {

            synchronized (this) {
                if (m_ListenerExportedObject == null) { //double-check
                    try {
                        m_Listener = new Listener();
                        m_ListenerExportedObject = (IJSpaceProxyListener) getProxySettings().getStubHandler().exportObject(m_Listener);
                    } catch (Exception ex) {
                        throw new RuntimeException(ex.toString(), ex);
                    }
                }
            }
        }
        return m_ListenerExportedObject;
    }


    /**
     * Executes a broadcast operation, sending the requests in parallel when allowed.
     *
     * @return the gathered results
     * @throws RemoteException
     * @throws java.lang.InterruptedException
     */

    public Object broadcastMain(BroadcastExcecutionPacket bpacket, LoadBalanceRequest request)
            throws UnusableEntryException, TransactionException, InterruptedException, RemoteException {
        // Parallel requests are started first when the control allows it. getResults then gathers
        // the outcome for both parallel and sequential broadcasts.
        BroadcastControl bcc = setBroadcastingControl(bpacket, request);

        if (bcc.isParallel) //parallel broadcast
            bpacket.broadcastParallelRequests(this, request);

        return bpacket.getResults(this, request);
    }

    public GSEventRegistration notifyBasic(final Object template,
                                           final Transaction transaction,
                                           LoadBalanceRequest request,
                                           NotifyInfo info,
                                           long lease)
            throws UnusableEntryException,
            TransactionException, InterruptedException, RemoteException {
        // The template UID is assigned once, before the retry loop, so every attempt registers the
        // same UID.
        if (info.getTemplateUID() == null) {
            info.setTemplateUID(UuidFactory.generate().toString());
        }
        boolean original_gathering = request.getBroadcastData().isActiveBroadcast();

        while (true) {
            prepareForMethodCall(transaction, template, request);
            // Null means prepareForMethodCall switched the request to broadcast and the caller's
            // broadcast path takes over. This check is skipped when the request was already
            // broadcasting on entry.
            if (!original_gathering && request.getBroadcastData().isActiveBroadcast())
                return null;
            try {
                return internalNotify(request.getLoadBalanceTarget().getRemoteSpace(), template, transaction, info, lease, request.getLocalXtnLeaseTime());
            } catch (RemoteException rx1) {
                handleFailedMethod(request, transaction, rx1);
            } catch (ClosedResourceException rx2) {
                // ClosedResourceException is wrapped in a RemoteException so it goes through the
                // same fail-over as transport errors; the other loops below do the same.
                handleFailedMethod(request, transaction, new RemoteException("", rx2));
            }

        } // while
    }

    public Object readBasic(Object entry,
                            Transaction transaction,
                            long timeout,
                            LoadBalanceRequest request, boolean ifExist,
                            boolean take,
                            int modifiers,
                            boolean sendasync)
            throws UnusableEntryException,
            TransactionException, InterruptedException, RemoteException {
        // A negative timeout is rejected before any routing.
        validateTimeoutValue(timeout);
        boolean original_gathering = request.getBroadcastData().isActiveBroadcast();

        while (true) {
            try {
                prepareForMethodCall(transaction, entry, request);
            } catch (LoadBalanceException ex) {
                // The timeout is attached to a LoadBalanceException before it propagates.
                ex.setTimeout(timeout);
                throw ex;
            }
            // An async read cannot follow the broadcast path, so a switch to broadcast raises
            // IllegalArgumentException instead of returning null.
            if (!original_gathering && request.getBroadcastData().isActiveBroadcast()) {
                if (sendasync)
                    throw new IllegalArgumentException("async read/take doesn't support broadcast.");
                return null;
            }
            try {
                return internalRead(request.getLoadBalanceTarget().getRemoteSpace(), entry, transaction, timeout,
                        ifExist, take, request.getLocalXtnLeaseTime(), request, modifiers, sendasync);
            } catch (RemoteException rx1) {
                handleFailedMethod(request, transaction, rx1);
            } catch (ClosedResourceException rx2) {
                handleFailedMethod(request, transaction, new RemoteException("", rx2));
            }
        }
    }


    private GSEventRegistration internalNotify(IRemoteJSpace rj,
                                               Object object,
                                               Transaction transaction,
                                               NotifyInfo info,
                                               long lease,
                                               long localXtnLeaseTime)
            throws TransactionException, RemoteException {
        RemoteEventListener userListener = info.getListener();

        // A listener that is not a ManagedRemoteEventListener is wrapped and exported through the
        // listener exporter, and the wrapper replaces it in info, so later retries reuse the
        // wrapper.
        if (!(userListener instanceof ManagedRemoteEventListener)) {  //to cluster proxy
            userListener = this.getListenerExporter().wrapAndExport(info, this);
            info.setListener(userListener);
        }

        //tokenized template
        int tokenizedFieldPosition = -1;
        // A TokenQuery is replaced by its extracted entry, and the type manager gives the
        // tokenized field position to send to the server. The position stays -1 for other
        // templates.
        if (object instanceof TokenQuery) {
            TokenQuery tokenTemplate = (TokenQuery) object;
            object = tokenTemplate.extractEntry();
            tokenizedFieldPosition = getTypeManager().handleTokenizedTemplate(tokenTemplate, (Entry) object);
        }

        // Registering a notify needs the 'R' permission.
        SpaceContext sc = getSecurityManager().checkPermission('R');

        ITemplatePacket templatePacket = null;
        try {
            templatePacket = getTypeManager().getTemplatePacketFromObject(rj, object);
            final GSEventRegistration eventReg = (GSEventRegistration) rj.notify(templatePacket, transaction, lease, sc, localXtnLeaseTime, tokenizedFieldPosition, info);
            // The lease of the returned registration is initialized against the member that issued
            // it.
            LeaseInitializer.initLease((LeaseProxy) eventReg.getLease(), rj);
            return eventReg;
        } catch (UnusableEntryException ex) {
            throw new RemoteException(ex.toString(), ex);
        } catch (UnknownTypeException ex) {
            // UnknownTypeException gets one retry after the packet is filled with type
            // information. A second failure is reported as ProxyInternalSpaceException, with the
            // first exception set as the cause of the second when the second has no cause yet.
            try {
                getTypeManager().fillEntryPacket(templatePacket);
                final GSEventRegistration eventReg = (GSEventRegistration) rj.notify(templatePacket, transaction, lease, sc, localXtnLeaseTime, tokenizedFieldPosition, info);
                LeaseInitializer.initLease((LeaseProxy) eventReg.getLease(), rj);
                return eventReg;
            } catch (UnusableEntryException e) {
                throw createInternalSpaceException(ex, e);
            } catch (UnknownTypeException e) {
                throw createInternalSpaceException(ex, e);
            }
        }
    }

    private class AsyncTakeExceptionHandler implements IExceptionHandler {
        /**
         * Allows one type-fill-and-resend: it is cleared after the first UnknownTypeException, so
         * a second one is returned as the outcome.
         */
        private boolean firstTime = true;
        private final ITemplatePacket entryPacket;
        private final boolean take;
        private final IRemoteJSpace rj;
        private final Transaction transaction;
        private final long timeout;
        private final IJSpaceProxyListener listener;
        private final SpaceContext sc;
        private final boolean returnOnlyUid;
        private final LoadBalanceRequest request;
        private final long localXtnLeaseTime;
        private final Object template;

        public AsyncTakeExceptionHandler(
                Object template, IRemoteJSpace rj, ITemplatePacket entryPacket, Transaction transaction, SpaceContext sc, IJSpaceProxyListener listener, LoadBalanceRequest request, boolean take, long timeout, boolean returnOnlyUid, long localXtnLeaseTime) {
            this.rj = rj;
            this.entryPacket = entryPacket;
            this.take = take;
            this.transaction = transaction;
            this.timeout = timeout;
            this.listener = listener;
            this.sc = sc;
            this.returnOnlyUid = returnOnlyUid;
            this.request = request;
            this.localXtnLeaseTime = localXtnLeaseTime;
            this.template = template;
        }

        /**
         * If the re-send after a type fill fails with ConnectException, the handler calls itself
         * with firstTime now false. That call lands in the I/O branch and so in fail-over.
         */
        public Throwable handleException(Throwable ex, IFuture future) {
            if (ex instanceof UnknownTypeException && firstTime) {
                firstTime = false;
                try {
                    getTypeManager().fillEntryPacket(entryPacket);
                    FutureContext.setFutureResult(future);
                    sendAsyncRead(rj, transaction, timeout, false, take, localXtnLeaseTime, 0, sc, entryPacket, returnOnlyUid, listener);
                } catch (ConnectException e) {
                    return handleException(e, future);
                } catch (Exception e) {
                    return e;
                }
                return null;
            } else if (ex instanceof IOException) {
                RemoteException re = ex instanceof InactiveSpaceException ? (InactiveSpaceException) ex : new ConnectException(ex.getMessage(), (IOException) ex);
                firstTime = true;//reset it for case we get unknown type exception after failover
                // Fail-over loop: it reports the failed member, selects again and re-sends on the
                // same future. ConnectException repeats the loop, LoadBalanceException is thrown
                // with the timeout attached, and any other failure becomes the outcome.
                while (true) {
                    try {
                        handleFailedMethod(request, transaction, re);
                        prepareForMethodCall(transaction, template, request);
                        IRemoteJSpace newRemote = request.getLoadBalanceTarget().getRemoteSpace();
                        FutureContext.setFutureResult(future);
                        sendAsyncRead(newRemote, transaction, timeout, false, take, localXtnLeaseTime, 0, sc, entryPacket, returnOnlyUid, listener);
                        return null;
                    } catch (LoadBalanceException e) {
                        e.setTimeout(timeout);
                        throw e;
                    } catch (ConnectException e) {
                        re = e;
                    } catch (Exception e) {
                        return e;
                    }
                }
            }
            return ex;
        }
    }

    /**
     * Main read/take implementation, also used by broadcast.
     */
    private Object internalRead(IRemoteJSpace rj,
                                Object object,
                                Transaction transaction,
                                long timeout,
                                boolean ifExists,
                                boolean take,
                                long localXtnLeaseTime,
                                LoadBalanceRequest request, int modifiers, boolean sendasync)
            throws UnusableEntryException,
            TransactionException, RemoteException, InterruptedException {
        // Takes need the 'W' permission and reads need 'R'.
        final SpaceContext sc = getSpaceContext(take);

        // During broadcast the saved template packet is reused, so it is not rebuilt for each
        // member.
        final ITemplatePacket existingPacket = request.getBroadcastData().isActiveBroadcast() ? request.getBroadcastData().getBroadcastTemplate() : null;
        final ITemplatePacket entryPacket = (existingPacket != null) ? existingPacket : getTypeManager().getTemplatePacketFromObject(rj, object);
        // True when the caller passed a template packet that was used as is; results are then
        // returned as raw entry packets.
        final boolean shouldReturnEntryPacket = entryPacket == object;

        final boolean returnOnlyUid = entryPacket.isReturnOnlyUids();

        // A null return here means the template had only null fields and the request was switched
        // to broadcast.
        if (request.getBroadcastData().isBroadcastConsidered()//fixed prop
                && request.getBroadcastData().getBroadCastInfo().getDependsOn().isBroadcastIfRoutingIndexIsNull()
                && isNullFieldsEntryPacketForBroadcast(request, entryPacket))
            return null;

        AnswerPacket answerPacket = null;
        IJSpaceProxyListener listener = null;
        IFuture asyncResult = null;

        try {
            // The listener is created only for a blocking take outside a transaction, and only
            // when m_VerifyProxyAliveBeforeTake is set.
            if (m_VerifyProxyAliveBeforeTake && take && transaction == null && timeout != 0L)
                listener = createListener(rj);
            if (sendasync) {
                //converts the answer packet to the user object when the future result is retrieved
                FutureContext.setResultTransformator(new IResultTransformer() {
                    public Object transform(Object source) throws ExecutionException {
                        final AnswerPacket answer = (AnswerPacket) source;
                        try {
                            return getTypeManager().getObject(answer.m_EntryPacket, returnOnlyUid, rj);
                        } catch (UnusableEntryException e) {
                            return e;
                        }

                    }
                });
                // we want to let the applications to handle this exceptions, so we handle the unknown tpye issues
                // for this we use our special handler
                FutureContext.setExceptionHandler(new AsyncTakeExceptionHandler(object, rj, entryPacket, transaction, sc, listener, request, take, timeout, returnOnlyUid, localXtnLeaseTime));
                // The handler set just above covers unknown-type and I/O failures of the async
                // call.
                asyncResult = sendAsyncRead(rj, transaction, timeout, ifExists, take, localXtnLeaseTime, modifiers, sc, entryPacket, returnOnlyUid, listener);
            } else
                answerPacket = rj.read(entryPacket, transaction, timeout, ifExists, take, listener, 0, sc, returnOnlyUid, localXtnLeaseTime, modifiers);

        } catch (UnknownTypeException ex) {
            // The synchronous path retries once after filling type information into the packet.
            try {
                getTypeManager().fillEntryPacket(entryPacket);
                answerPacket = rj.read(entryPacket, transaction, timeout, ifExists, take, listener, 0, sc, returnOnlyUid, localXtnLeaseTime, modifiers);
            } catch (UnknownTypeException e) {
                throw createInternalSpaceException(ex, e);
            }
        }
        if (sendasync)
            return asyncResult;
        if (answerPacket == null)
            return null;

        // A raw packet has its type descriptor refreshed from the client before it is returned.
        // Otherwise the packet is converted to the user object against the member's remote space.
        if (shouldReturnEntryPacket) {
            if (answerPacket.m_EntryPacket != null)
                getTypeManager().updateTypeDescriptorFromClient(answerPacket.m_EntryPacket);
            return answerPacket.m_EntryPacket;
        }
        return getTypeManager().getObject(answerPacket.m_EntryPacket, returnOnlyUid, rj);
    }

    private IFuture sendAsyncRead(IRemoteJSpace rj, Transaction transaction, long timeout, boolean ifExists, boolean take, long localXtnLeaseTime, int modifiers, SpaceContext sc, ITemplatePacket entryPacket, boolean returnOnlyUid, IJSpaceProxyListener listener) throws UnusableEntryException, TransactionException, UnknownTypeException, RemoteException, InterruptedException {
        IFuture asyncResult;

        // An embedded space is given a new LRMIFuture to complete. A remote call leaves its future
        // in FutureContext, where it is read after the call. The context is cleared in both cases.
        if (rj.isEmbedded()) {
            asyncResult = new LRMIFuture(true);
            rj.asyncRead(entryPacket, transaction, timeout, ifExists, take, listener, 0, sc, returnOnlyUid, localXtnLeaseTime, modifiers, asyncResult);
        } else {
            rj.asyncRead(entryPacket, transaction, timeout, ifExists, take, listener, 0, sc, returnOnlyUid, localXtnLeaseTime, modifiers, null);
            asyncResult = FutureContext.getFutureResult();
        }
        FutureContext.clear();
        return asyncResult;
    }

    public int countBasic(Object template, Transaction transaction, LoadBalanceRequest request, int modifiers)
            throws RemoteException, TransactionException, UnusableEntryException {
        final SpaceContext sc = getSecurityManager().checkPermission('R');
        boolean original_gathering = request.getBroadcastData().isActiveBroadcast();

        while (true) {
            prepareForMethodCall(transaction, template, request);
            // -1 means the request switched to broadcast, so the caller's broadcast path does the
            // counting.
            if (!original_gathering && request.getBroadcastData().isActiveBroadcast())
                return -1;

            try {
                return internalCount(request.getLoadBalanceTarget().getRemoteSpace(), template, transaction, sc, request.getLocalXtnLeaseTime(), request, modifiers);
            } catch (RemoteException rx1) {
                handleFailedMethod(request, transaction, rx1);
            } catch (ClosedResourceException rx2) {
                handleFailedMethod(request, transaction, new RemoteException("", rx2));
            }

        } // while
    }

    private int internalCount(IRemoteJSpace rj, Object template, Transaction transaction, SpaceContext sc, long localXtnLeaseTime, LoadBalanceRequest request, int modifiers)
            throws RemoteException, TransactionException, UnusableEntryException {
        ITemplatePacket entryPacket = null;
        int count = 0;

        entryPacket = getTypeManager().getTemplatePacketFromObject(rj, template);

        // The null-field check returns the same -1 when it switches the request to broadcast.
        if (request.getBroadcastData().isBroadcastConsidered()//fixed prop
                && request.getBroadcastData().getBroadCastInfo().getDependsOn().isBroadcastIfRoutingIndexIsNull()
                && isNullFieldsEntryPacketForBroadcast(request, entryPacket))
            return -1;

        try {
            // One retry after filling type information, as in the other internal calls.
            count = rj.count(entryPacket, transaction, sc, localXtnLeaseTime, modifiers);
        } catch (UnknownTypeException ex) {
            try {
                getTypeManager().fillEntryPacket(entryPacket);
                count = rj.count(entryPacket, transaction, sc, localXtnLeaseTime, modifiers);
            } catch (UnknownTypeException e) {
                throw createInternalSpaceException(ex, e);
            }
        }
        return count;
    }


    /**
     * Removes all the entries from the system which match the given type.
     */
    public void clearBasic(Object template,
                           Transaction transaction, LoadBalanceRequest request)
            throws RemoteException, TransactionException, UnusableEntryException {
        boolean original_gathering = request.getBroadcastData().isActiveBroadcast();


        // keep trying to remove entries
        while (true) {
            prepareForMethodCall(transaction, template, request);
            if (!original_gathering && request.getBroadcastData().isActiveBroadcast())
                return;
            try {
                internalClear(template, transaction, request);
                return;
            } catch (RemoteException rx1) {
                handleFailedMethod(request, transaction, rx1);
            } catch (ClosedResourceException rx2) {
                handleFailedMethod(request, transaction, new RemoteException("", rx2));
            }

        } // while
    }

    private void internalClear(Object template,
                               Transaction transaction, LoadBalanceRequest request)
            throws RemoteException, TransactionException, UnusableEntryException {
        // Clearing needs the 'W' permission.
        final SpaceContext sc = getSecurityManager().checkPermission('W');

        ITemplatePacket entryPacket = null;

        // A broadcast reuses its saved template; otherwise the template is converted against the
        // target's remote space.
        if (request.getBroadcastData().isActiveBroadcast() && request.getBroadcastData().getBroadcastTemplate() != null)
            entryPacket = request.getBroadcastData().getBroadcastTemplate();

        if (entryPacket == null)
            entryPacket = getTypeManager().getTemplatePacketFromObject(
                    request.getLoadBalanceTarget().getRemoteSpace(), template);

        if (request.getBroadcastData().isBroadcastConsidered()//fixed prop
                && request.getBroadcastData().getBroadCastInfo().getDependsOn().isBroadcastIfRoutingIndexIsNull()
                && isNullFieldsEntryPacketForBroadcast(request, entryPacket))
            return;

        try {
            request.getLoadBalanceTarget().getRemoteSpace().clear(
                    entryPacket, transaction, sc, request.getLocalXtnLeaseTime());
        } catch (UnknownTypeException ex) {
            try {
                getTypeManager().fillEntryPacket(entryPacket);
                request.getLoadBalanceTarget().getRemoteSpace().clear(
                        entryPacket, transaction, sc, request.getLocalXtnLeaseTime());
            } catch (UnknownTypeException e) {
                throw createInternalSpaceException(ex, e);
            }
        }

    }

    public Object[] readMultipleBasic(Object template, Transaction transaction,
                                      int maxEntries, boolean take, LoadBalanceRequest request,
                                      int modifiers)
            throws TransactionException, UnusableEntryException, RemoteException {
        // A maxEntries of zero or less returns an empty array without contacting any member.
        if (maxEntries <= 0)
            return new Object[0];

        LoadBalanceOperation operation = take ?
                LoadBalanceOperation.TAKE_MULTIPLE : LoadBalanceOperation.READ_MULTIPLE;
        boolean original_gathering = request.getBroadcastData().isActiveBroadcast();

        while (true) {
            try {
                prepareForMethodCall(transaction, template, request);
            } catch (RemoteException ex) {
                // With the partial-failure modifier, a routing failure is reported as a
                // QueryMultiplePartialFailureException holding no results and that one error.
                if (ReadModifiers.isThrowPartialFailure(modifiers))
                    throw new QueryMultiplePartialFailureException(new Object[0], new Exception[]{ex});

                throw ex;
            }
            if (!original_gathering && request.getBroadcastData().isActiveBroadcast())
                return null;

            try {
                return internalReadMultiple(template, transaction, take,
                        maxEntries, request, modifiers);
            } catch (RemoteException rx1) {
                handleFailedMethod(request, transaction, rx1);
            } catch (ClosedResourceException rx2) {
                handleFailedMethod(request, transaction, new RemoteException("", rx2));
            }

        } // while
    }

    private Object[] internalReadMultiple(Object template,
                                          Transaction transaction,
                                          boolean take,
                                          int maxEntries,
                                          LoadBalanceRequest request, int modifiers)
            throws UnusableEntryException,
            TransactionException, RemoteException {
        final SpaceContext sc = getSpaceContext(take);

        ITemplatePacket entryPacket = null;

        if (request.getBroadcastData().isActiveBroadcast() && request.getBroadcastData().getBroadcastTemplate() != null)
            entryPacket = request.getBroadcastData().getBroadcastTemplate();

        if (entryPacket == null)
            entryPacket = getTypeManager().getTemplatePacketFromObject(
                    request.getLoadBalanceTarget().getRemoteSpace(), template);

        // Identity test: when the caller passed the template packet itself, entry packets are
        // returned without conversion.
        final boolean shouldReturnEntryPacket = entryPacket == template;
        final boolean returnOnlyUids = entryPacket.isReturnOnlyUids();

        if (request.getBroadcastData().isBroadcastConsidered()//fixed prop
                && request.getBroadcastData().getBroadCastInfo().getDependsOn().isBroadcastIfRoutingIndexIsNull()
                && isNullFieldsEntryPacketForBroadcast(request, entryPacket))
            return null;

        IEntryPacket[] entriesPackets = null;
        try {
            entriesPackets = request.getLoadBalanceTarget().getRemoteSpace().readMultiple(entryPacket, transaction, take, maxEntries,
                    sc, returnOnlyUids, request.getLocalXtnLeaseTime(), modifiers);
        } catch (UnknownTypeException ex) {
            try {
                getTypeManager().fillEntryPacket(entryPacket);
                entriesPackets = request.getLoadBalanceTarget().getRemoteSpace().readMultiple(entryPacket, transaction, take, maxEntries,
                        sc, returnOnlyUids, request.getLocalXtnLeaseTime(), modifiers);
            } catch (UnknownTypeException e) {
                throw createInternalSpaceException(ex, e);
            }
        }

        if (shouldReturnEntryPacket) {
            if (entriesPackets == null)
                return entriesPackets;
            updateTypeDescriptorFromClient(entriesPackets);
            return entriesPackets;
        }
        Class<?> type;
        // The result array is typed after the template's class; for example, a Person template
        // yields Person[]. An unknown or unloadable class falls back to Object[].
        try {
            type = entryPacket.getObjectClass();
            if (type == null)
                type = Object.class;
        } catch (ClassNotFoundException e) {
            type = Object.class;
        }

        final Object[] results = (Object[]) Array.newInstance(type, entriesPackets.length);
        for (int i = 0; i < results.length; i++)
            results[i] = getTypeManager().getObject(entriesPackets[i], returnOnlyUids, request.getLoadBalanceTarget().getRemoteSpace());
        return results;
    }


    private void updateTypeDescriptorFromClient(Object[] entriesPackets) {
        for (Object packet : entriesPackets) {
            IEntryPacket ep = (IEntryPacket) packet;
            // Each packet is refreshed with the descriptor that the type manager holds for its
            // class name.
            ITypeDescriptor type = getTypeManager().getTypeDescriptor(ep.getClassName(), null, ep);
            ep.updateTypeDescriptor(type, false, false);
        }
    }

    private SpaceContext getSpaceContext(boolean take) throws RemoteException {
        if (take)
            return getSecurityManager().checkPermission('W');
        else
            return getSecurityManager().checkPermission('R');
    }

    public Object[] updateMultipleBasic(Object[] entries,
                                        Transaction transaction, long[] leases,
                                        MultipleLoadBalanceRequest request,
                                        ScatterTarget scatterTarget,
                                        ParallelOperationsCoordinator poc,
                                        int updateModifiers)
            throws UnusableEntryException, TransactionException,
            RemoteException {
        // A null request gets a fresh UPDATE_MULTIPLE request, and the given scatter target and
        // coordinator replace any already on it.
        if (request == null)
            request = new MultipleLoadBalanceRequest(LoadBalanceOperation.UPDATE_MULTIPLE);
        request._scatterTarget = scatterTarget;
        request.m_ParallelOperationsCoordinator = poc;
        boolean consider_distribution = request._scatterTarget != null;
        // The calling thread runs the last scatter target. Its entries and leases come from the
        // coordinator inputs, where updateMultiple_prepareForScattering stored them.
        if (request.m_ParallelOperationsCoordinator != null &&
                scatterTarget.getTargetNumber() == scatterTarget.getMultiTargetsScatterInfo().getNumOfTargets() - 1) {
            Object[] inputs = (Object[]) request.m_ParallelOperationsCoordinator.m_Inputs[scatterTarget.getTargetNumber()];
            entries = (Object[]) inputs[0];
            leases = (long[]) inputs[1];
        }
        Object[] inter_entries = entries;

        // With a scatter target, per-entry sent markers are allocated before the first pass.
        if (consider_distribution)
            multipleOpBeforeLBCall(request, entries);


        while (true) {
            prepareForMethodCall(transaction, entries, request);
            // Narrows the entries to those still to be sent to the member just selected, and the
            // leases to request.inter_leases.
            if (consider_distribution)
                inter_entries = multipleOpAfterLBCall(request, entries, false, leases);

            try {
                long[] send_leases = request.inter_leases != null ? request.inter_leases : leases;

                Object[] inter_result =
                        internalUpdateMultiple(request, inter_entries, transaction,
                                send_leases, updateModifiers);
                if (!consider_distribution)
                    return inter_result;
                Object[] final_result =
                        multipleOpAfterSuccessfulSpaceCall(request, entries, inter_result);
                // Null means some entries are still unsent, so the loop selects a member for the
                // rest.
                if (final_result == null)
                    continue;

                return final_result;
            } catch (RemoteException ex) {
                handleFailedMethod(request, transaction, ex);
            } catch (ClosedResourceException ex) {
                handleFailedMethod(request, transaction, new RemoteException("", ex));
            }
        } // while
    }

    private Object[] internalUpdateMultiple(MultipleLoadBalanceRequest request, Object[] pojos,
                                            Transaction transaction,
                                            long[] leases, int updateModifiers)
            throws UnusableEntryException,
            TransactionException, RemoteException {

        final SpaceContext sc = getSecurityManager().checkPermission('W');
        final IEntryPacket[] entryPackets = new IEntryPacket[pojos.length];
        final boolean returnOnlyUids = false;
        IEntryPacket entryPacket = null;
        for (int k = 0; k < pojos.length; k++) {
            Object entry = pojos[k];
            // A null entry fails the whole call before any remote call.
            if (entry == null) {
                throw new IllegalArgumentException("object cant be null.");
            }

            entryPacket = getTypeManager().getEntryPacketFromObject(request.getLoadBalanceTarget().getRemoteSpace(), entry, true /* considerExternalizableOps */);
            entryPackets[k] = entryPacket;
        } //for

        // Whether results come back as packets is judged from the first element only.
        final boolean shouldReturnEntryPacket = entryPackets[0] == pojos[0];
        Object[] returnedPackets = null;

        try {
            returnedPackets = request.getLoadBalanceTarget().getRemoteSpace().updateMultiple(entryPackets, transaction, leases, sc,
                    returnOnlyUids, request.getLocalXtnLeaseTime(), updateModifiers);
        } catch (UnknownTypeException ex) {
            try {
                for (IEntryPacket entryPacket1 : entryPackets)
                    getTypeManager().fillEntryPacket(entryPacket1);
                returnedPackets = request.getLoadBalanceTarget().getRemoteSpace().updateMultiple(entryPackets, transaction, leases, sc,
                        returnOnlyUids, request.getLocalXtnLeaseTime(), updateModifiers);
            } catch (UnknownTypeException e) {
                throw createInternalSpaceException(ex, e);
            }
        }

        // Results keep the positions of the inputs. An Exception is kept as is, an entry packet
        // becomes an update result, any other non-null value becomes a write result through its
        // lease, and null stays null.
        final Object[] results = new Object[entryPackets.length];
        if (returnedPackets != null) {
            for (int i = 0; i < returnedPackets.length; i++) {
                if (returnedPackets[i] != null) {
                    if (returnedPackets[i] instanceof Exception)
                        results[i] = returnedPackets[i];
                    else if (returnedPackets[i] instanceof IEntryPacket) {
                        results[i] = getTypeManager().getUpdateResult((IEntryPacket) returnedPackets[i],
                                entryPackets[i],
                                pojos[i],
                                returnOnlyUids,
                                false /* alwaysTnx */,
                                getProxySettings().getSerializationType(),
                                shouldReturnEntryPacket);
                    } else
                        results[i] = getTypeManager().getWriteResult(pojos[i], entryPackets[i],
                                LeaseInitializer.toLease(returnedPackets[i]),
                                request.getLoadBalanceTarget().getRemoteSpace());

                }
            }
        }
        return results;
    }

    /**
     * Checks policy and passes command to worker threads if necessary
     *
     * @return 0 if no scatter info is available, else the number of scatter targets
     */

    public int updateMultiple_prepareForScattering(MultipleLoadBalanceRequest request, Object[] entries,
                                                   Transaction transaction, long[] leases, int updateModifiers) throws TransactionException, RemoteException {
        // Null scatter info returns 0 and leaves the request unscattered.
        MultiTargetsScatterInfo mtsi = prepareForScattering(request, transaction, entries);
        if (mtsi == null) {
            return 0;
        }

        int scatter_size = mtsi.getNumOfTargets();
        // For several targets, entries and leases are split per target in input order; one cursor
        // per target indexes both arrays and then advances. For example, entries a, b, c, d mapped
        // to targets 0, 1, 0, 1 give target 0 [a, c] and target 1 [b, d].
        if (scatter_size > 1) {
            Object[][] allocated_entries = new Object[scatter_size][];
            long[][] allocated_leases = new long[scatter_size][];
            int[] indexes = new int[scatter_size];

            for (int i = 0; i < scatter_size; i++) {
                allocated_entries[i] = new Object[mtsi.getNumObjectsPerTarget(i)];
                allocated_leases[i] = new long[mtsi.getNumObjectsPerTarget(i)];
            }

            for (int i = 0; i < entries.length; i++) {
                if (entries[i] == null) {
                    throw new IllegalArgumentException("object can't be null.");
                }
                int target = mtsi.get_mTargetsForObjects()[i];
                allocated_entries[target][indexes[target]] = entries[i];
                allocated_leases[target][indexes[target]++] = leases[i];
            }

            for (int i = 0; i < scatter_size; i++) {
                ScatterTarget st = new ScatterTarget(mtsi, i);
                // Every target but the last is queued to the worker pool. The last target's slices
                // go into the coordinator inputs and its ScatterTarget onto the request, so the
                // calling thread runs it through updateMultipleBasic.
                if (i < scatter_size - 1) {    //last one is target number
                    UpdateMParallelExcecutionPacket upp = new UpdateMParallelExcecutionPacket(transaction,
                            request.m_ParallelOperationsCoordinator,
                            allocated_entries[i], allocated_leases[i], st,
                            updateModifiers, getThreadSecurityContext());
                    m_ParallelProxyWG.enqueueBlocked(upp);
                } else {
                    Object[] inputs = new Object[2];
                    inputs[0] = allocated_entries[i];
                    inputs[1] = allocated_leases[i];
                    request.m_ParallelOperationsCoordinator.m_Inputs[i] = inputs;
                    request._scatterTarget = st;  //last one is your;)
                }
            }//for
            return scatter_size;
        }
        // A single target still gets a ScatterTarget covering the whole scatter info.
        request._scatterTarget = new ScatterTarget(mtsi);
        return scatter_size;
    }


    public Object[] updateMultiple_gather(Object[] entries, MultipleLoadBalanceRequest request) throws TransactionException, RemoteException, InterruptedException {
        // Blocks on the coordinator's latch until the pool threads have reported.
        request.m_ParallelOperationsCoordinator.waitForResults();

        MultiTargetsScatterInfo mtsi = request._scatterTarget.getMultiTargetsScatterInfo();
        Object[] result = new Object[entries.length];
        int scatter_size = mtsi.getNumOfTargets();

        Object[][] allocated_result = new Object[scatter_size][];
        int[] indexes = new int[scatter_size];

        for (int i = 0; i < scatter_size; i++) {
            //some (or all) threads have failed fatally
            if (request.m_ParallelOperationsCoordinator.m_Results[i] instanceof Exception) {
                Exception ex = (Exception) request.m_ParallelOperationsCoordinator.m_Results[i];
                int size = request._scatterTarget.getMultiTargetsScatterInfo().getNumObjectsPerTarget(i);
                Object[] res = new Object[size];
                Arrays.fill(res, ex);
                allocated_result[i] = res;
            } else
                allocated_result[i] = (Object[]) request.m_ParallelOperationsCoordinator.m_Results[i];
        }//for

        // Results return to input order by replaying the same entry-to-target mapping with one
        // cursor per target. In the example above, position 2 (c) takes target 0's second result.
        for (int i = 0; i < entries.length; i++) {
            int target = mtsi.get_mTargetsForObjects()[i];
            result[i] = allocated_result[target][indexes[target]++];
        }
        return result;
    }

    /**
     * main WRITE_MULTIPLE entry
     *
     * @param entries the entries
     * @param lease   lease
     */
    public LeaseContext[] writeMultiple_main(Object[] entries,
                                             Transaction transaction, long lease,
                                             MultipleLoadBalanceRequest request,
                                             ScatterTarget scatterTarget,
                                             ParallelOperationsCoordinator poc) throws TransactionException,
            RemoteException {
        // Same setup as updateMultipleBasic, except that the coordinator inputs hold the entry
        // array directly.
        if (request == null)
            request = new MultipleLoadBalanceRequest(LoadBalanceOperation.WRITE_MULTIPLE);
        request._scatterTarget = scatterTarget;
        request.m_ParallelOperationsCoordinator = poc;
        if (request.m_ParallelOperationsCoordinator != null && request._scatterTarget.getTargetNumber() ==
                request._scatterTarget.getMultiTargetsScatterInfo().getNumOfTargets() - 1)
            entries = (Object[]) request.m_ParallelOperationsCoordinator.m_Inputs[scatterTarget.getTargetNumber()];

        boolean consider_distribution = request._scatterTarget != null;
        Object[] inter_entries = entries;
        LeaseContext[] inter_result, final_result;
        boolean null_result = false;
        while (true) {
            // Called on every pass, but it acts only while the request is on its first iteration,
            // which prepareForMethodCall then ends.
            if (consider_distribution)
                multipleOpBeforeLBCall(request, entries);

            prepareForMethodCall(transaction, entries, request);

            if (consider_distribution)
                inter_entries = multipleOpAfterLBCall(request, entries, false, null);

            try {
                inter_result = internalWriteMultiple(request, inter_entries, transaction,
                        lease, request.getLoadBalanceTarget().getMemberName());
                if (!consider_distribution)
                    return inter_result;
                // In no-lease mode internalWriteMultiple returns null. An empty array of the same
                // length lets the merge track sent entries, and null is returned once all entries
                // are sent.
                if (inter_result == null) {
                    inter_result = new LeaseContext[inter_entries.length];
                    null_result = true;
                }
                final_result = (LeaseContext[]) multipleOpAfterSuccessfulSpaceCall(
                        request, entries, inter_result);
                if (final_result == null)
                    continue;

                return null_result ? null : final_result;
            } catch (RemoteException ex) {
                handleFailedMethod(request, transaction, ex);
            } catch (ClosedResourceException ex) {
                handleFailedMethod(request, transaction, new RemoteException("", ex));
            }
        }
    }

    /**
     * On the first iteration, allocates the per-entry "already sent" markers of the scatter
     * target.
     */
    private void multipleOpBeforeLBCall(LoadBalanceRequest request, Object[] entries) {
        // Allocates one sent marker per entry, only while the request is on its first iteration.
        if (request.isFirstIteration()) {
            request._scatterTarget.setAlreadySent(new boolean[entries.length]);
        }

    }

    /**
     * Filter only the entries (and leases) that still need to be sent.
     */
    private Object[] multipleOpAfterLBCall(MultipleLoadBalanceRequest request, Object[] entries,
                                           boolean entryPackets_used, long[] leases) {
        // A first pass with no need_send list sends the entries unchanged.
        if (request.sent_entries == 0 && request._scatterTarget.getNeedSend() == null) {
            request.inter_entries = entries;
        } else {
            boolean[] already_sent = request._scatterTarget.getAlreadySent();
            boolean[] need_send = request._scatterTarget.getNeedSend();

            // Batch size is the unsent count when need_send is null, and the number of true flags
            // otherwise. For example, 5 entries with entries 0 and 1 already sent and no need_send
            // give 3, and the loop below copies entries 2, 3 and 4 in order.
            int need_send_size = need_send == null ? entries.length - request.sent_entries : 0;

            if (need_send != null)
                for (boolean aNeed_send : need_send)
                    if (aNeed_send)
                        need_send_size++;

            // A batch of entry packets gets an IEntryPacket array. Leases, when given, are copied
            // at the same positions into request.inter_leases.
            if (!entryPackets_used)
                request.inter_entries = new Object[need_send_size];
            else
                request.inter_entries = new IEntryPacket[need_send_size];
            if (leases != null)
                request.inter_leases = new long[need_send_size];

            int k = 0;
            for (int j = 0; j < entries.length; j++) {
                if (!already_sent[j]) {
                    if (need_send != null) {
                        if (need_send[j]) {
                            request.inter_entries[k++] = entries[j];
                            if (leases != null)
                                request.inter_leases[k - 1] = leases[j];
                        }
                    } else {
                        request.inter_entries[k++] = entries[j];
                        if (leases != null)
                            request.inter_leases[k - 1] = leases[j];
                    }
                }
            }
        }
        return request.inter_entries;
    }


    /**
     * called from writeMultiple
     *
     * @param entries object array
     * @param lease   lease that would be assigned to the JavaSpace
     * @return Context array, containing: the assigned lease, and the returned JavsSpace token
     * (in-case of EntryPacket rollback when in-AllOnOne write operation fails in the space)
     */

    private LeaseContext[] internalWriteMultiple(MultipleLoadBalanceRequest request,
                                                 Object[] entries,
                                                 Transaction transaction,
                                                 long lease, String memberName)
            throws TransactionException, RemoteException {

        // Writing needs the 'W' permission.
        final SpaceContext sc = getSecurityManager().checkPermission('W');
        Lease[] writeResults = null;

        //now fill packets - translate objects into entry package for each of packets
        final IEntryPacket[] entryPackets = new IEntryPacket[entries.length];
        // Every entry is converted before the remote call. A null entry, or one with no class
        // name, fails with IllegalArgumentException naming its index; a conversion failure becomes
        // WriteMultiplePartialFailureException for the whole batch size.
        for (int i = 0; i < entries.length; i++) {
            if (entries[i] == null) {
                throw new IllegalArgumentException("entry number " + i
                        + " is null");
            }
            try {
                entryPackets[i] = getTypeManager().getEntryPacketFromObject(
                        request.getLoadBalanceTarget().getRemoteSpace(),
                        entries[i], false /* considerExternalizableOps */);
            } catch (UnusableEntryException e) {
                throw new WriteMultiplePartialFailureException(entries.length, e);
            }

            if (entryPackets[i].getClassName() == null)
                throw new IllegalArgumentException(
                        "Cannot write null-class Entry- entry number " + i);
        }// for

        try {
            writeResults = performWriteMultipleOnServer(request, transaction,
                    lease, sc, entryPackets, memberName, entries);}
        catch (UnknownTypesException ex) {
            // UnknownTypesException lists the positions whose types the member does not know, and
            // only those packets are filled before the single re-send.
            writeResults = fillAndResendWriteMultipleRequest(request,
                    transaction, lease, sc, writeResults, entryPackets, ex,
                    memberName, entries);
        }
        if (writeResults == null)
            return null;

        // In no-write-lease mode each result is passed to getWriteResult together with its entry,
        // and null is returned.
        if (isNOWriteLeaseMode()) {
            //fill UIDs
            for (int i = 0; i < writeResults.length; i++)
                getTypeManager().getWriteResult(entries[i],
                        entryPackets[i],
                        writeResults[i],
                        request.getLoadBalanceTarget().getRemoteSpace());
            return null;
        }

        // Otherwise each result becomes a LeaseContext, and all are then wrapped as cluster leases
        // bound to this member's write target.
        LeaseContext[] leases = new LeaseContext[entries.length];
        for (int i = 0; i < writeResults.length; i++)
            leases[i] = getTypeManager().getWriteResult(entries[i],
                    entryPackets[i],
                    writeResults[i],
                    request.getLoadBalanceTarget().getRemoteSpace());

        return translateToNewLease(leases, memberName);
    }


    private Lease[] performWriteMultipleOnServer(
            MultipleLoadBalanceRequest request, Transaction transaction,
            long lease, SpaceContext sc, IEntryPacket[] entryPackets,
            String memberName, Object[] entries) throws TransactionException,
            UnknownTypesException, RemoteException {
        try {
            return request.getLoadBalanceTarget().getRemoteSpace().write(entryPackets, transaction, lease, sc, request.getLocalXtnLeaseTime());
        } catch (WriteMultiplePartialFailureException writeMultipleOperationPartialFailException) {
            // A partial failure is rewritten before being rethrown, so its successful results have
            // the same form as a full success.
            throw handleWriteMultipleOperationPartialFailure(request, entries,
                    memberName, entryPackets,
                    writeMultipleOperationPartialFailException);
        }
    }


    private Lease[] fillAndResendWriteMultipleRequest(
            MultipleLoadBalanceRequest request, Transaction transaction,
            long lease, SpaceContext sc, Lease[] writeResults,
            IEntryPacket[] entryPackets, UnknownTypesException ex,
            String memberName, Object[] entries) throws TransactionException,
            RemoteException {
        // fill the unknown packets with class information and resend
        try {
            for (Integer pos : ex.getPositions())
                getTypeManager().fillEntryPacket(
                        entryPackets[pos]);
            writeResults = performWriteMultipleOnServer(request,
                    transaction, lease, sc, entryPackets, memberName,
                    entries);
        } catch (UnknownTypesException e) {
            // should not happen
        } catch (UnknownTypeException e) {
            // should not happen
        }
        return writeResults;
    }


    /**
     * The first failure becomes the cause of the retry failure unless that one already has a
     * cause, and the result is wrapped in ProxyInternalSpaceException.
     */
    private InternalSpaceException createInternalSpaceException(
            Exception originalCause, Exception cause) {
        // original cause is more important.
        if (cause.getCause() == null)
            cause.initCause(originalCause);
        return new ProxyInternalSpaceException(cause.toString(), cause);
    }


    private WriteMultiplePartialFailureException handleWriteMultipleOperationPartialFailure(
            MultipleLoadBalanceRequest request,
            Object[] entries,
            String memberName,
            IEntryPacket[] entryPackets,
            WriteMultiplePartialFailureException writeMultipleOperationPartialFailException) {
        //update entries without leases
        if (isNOWriteLeaseMode()) {
            // No-lease mode: each LEASE result's UID is written into its entry, and the lease in
            // that result is replaced by null.
            for (int i = 0; i < entries.length; i++) {
                if (writeMultipleOperationPartialFailException.getResults()[i].getResultType() == IWriteResult.ResultType.LEASE) {
                    getTypeManager()
                            .setUID(entries[i],
                                    entryPackets[i],
                                    ((LeaseInitializer.UIDLease) writeMultipleOperationPartialFailException.getResults()[i].getLease()).getUID());
                    writeMultipleOperationPartialFailException.getResults()[i] = ResultImpl.createLeaseResult(null);
                }
            }
            return writeMultipleOperationPartialFailException;
        }


        // Otherwise each LEASE result is wrapped as a ClusterProxyWriteLease for the member's
        // WRITE target; error results are left unchanged.
        LoadBalanceBroadcastInfo.Target target = getLoadBalancer().getLoadBalanceBroadcastInfo(
                LoadBalanceOperation.WRITE).getSingleTarget(memberName);
        //return ClusterProxyWriteLease
        for (int i = 0; i < entries.length; i++) {
            if (writeMultipleOperationPartialFailException.getResults()[i].
                    getResultType() == IWriteResult.ResultType.LEASE) {
                LeaseContext lc = getTypeManager()
                        .getWriteResult(entries[i],
                                entryPackets[i],
                                writeMultipleOperationPartialFailException.getResults()[i].getLease(),
                                request.getLoadBalanceTarget().getRemoteSpace());
                ClusterProxyWriteLease cpwl = new ClusterProxyWriteLease(
                        (LeaseProxy) lc, this, target);
                writeMultipleOperationPartialFailException.getResults()[i] = ResultImpl.createLeaseResult(cpwl);
            }
        }
        return writeMultipleOperationPartialFailException;
    }

    /**
     * Used in order to convert broadcast lease to clustered lease
     */
    private LeaseContext[] translateToNewLease(LeaseContext[] leases,
                                               String broadcastGroupName) {
        // Null slots stay null; every other lease is wrapped for the named member's WRITE target.
        if (leases == null)
            return null;

        LoadBalanceBroadcastInfo.Target target =
                getLoadBalancer().getLoadBalanceBroadcastInfo(
                        LoadBalanceOperation.WRITE).getSingleTarget(
                        broadcastGroupName);

        for (int i = 0; i < leases.length; i++) {
            if (leases[i] != null)
                leases[i] = new ClusterProxyWriteLease((LeaseProxy) leases[i],
                        this,
                        target);
        }
        return leases;
    }


    /**
     * @return final_result for non null return
     */
    private Object[] multipleOpAfterSuccessfulSpaceCall(MultipleLoadBalanceRequest request, Object[] entries,
                                                         Object[] inter_result) {
        // The target is cleared after each successful call unless the request holds a local
        // transaction, so the next pass selects a member for the remaining entries while a local
        // transaction stays on its member.
        if (request.getTransactionHolder() == null || !request.getTransactionHolder().m_LocalXtn)
            request.getLoadBalanceTarget().setRemoteSpace(null);

        request.inter_result = inter_result;
        // A first pass without a need_send list returns the member's result as is.
        if (request.sent_entries == 0 && request._scatterTarget.getNeedSend() == null)
            return inter_result;

        // Merge: the k-th result goes to the k-th entry sent in this pass, in input order. For
        // example, 5 entries with need_send {T, F, T, F, F} fill positions 0 and 2 and return
        // null; a next pass with no need_send fills 1, 3 and 4 and, with all 5 sent, returns the
        // merged array.
        if (request.final_result == null) {
            if (request.getOperation() == LoadBalanceOperation.WRITE_MULTIPLE)
                request.final_result = new LeaseContext[entries.length];
            else
                request.final_result = new Object[entries.length];
        }

        boolean[] already_sent = request._scatterTarget.getAlreadySent();
        boolean[] need_send = request._scatterTarget.getNeedSend();

        int new_res_index = 0;
        for (int j = 0; j < entries.length; j++) {
            //did not send it
            if (!already_sent[j]) {
                if (need_send != null) {
                    if (need_send[j]) {
                        request.final_result[j] = request.inter_result[new_res_index++];
                        already_sent[j] = true;
                    }
                } else {  //deal all
                    request.final_result[j] = request.inter_result[new_res_index++];
                    already_sent[j] = true;
                }
            }
        }//for

        // need_send is cleared after each merge, so a later pass without a new list sends all
        // remaining entries.
        request._scatterTarget.setNeedSend(null);
        request.sent_entries += request.inter_result.length;
        if (request.sent_entries == entries.length)
            return request.final_result;

        return null;
    }


    public LeaseContext[] writeMultiple_gather(Object[] entries, MultipleLoadBalanceRequest request) throws TransactionException, InterruptedException {
        // Waits for the pool threads. A TransactionException from any target is then rethrown at
        // once, and other failures are collected per target.
        request.m_ParallelOperationsCoordinator.waitForResults();

        MultiTargetsScatterInfo mtsi = request._scatterTarget.getMultiTargetsScatterInfo();
        LeaseContext[] result = new LeaseContext[entries.length];
        int scatter_size = mtsi.getNumOfTargets();

        LeaseContext[][] allocated_leases = new LeaseContext[scatter_size][];
        int[] indexes = new int[scatter_size];
        Throwable[] errors = null;

        for (int i = 0; i < scatter_size; i++) {
            Object res = request.m_ParallelOperationsCoordinator.m_Results[i];
            if (res instanceof Throwable) {
                if (res instanceof TransactionException) //no partial abort support
                    throw (TransactionException) res;
                if (errors == null)
                    errors = new Throwable[scatter_size];
                errors[i] = (Throwable) res;

            } else
                allocated_leases[i] = (LeaseContext[]) res;
        }//for

        // Any other failure turns the whole result into a partial failure exception with one
        // result per entry.
        if (errors != null)
            throw writeMultipleGatherWithErrors(errors, entries.length, mtsi, indexes, allocated_leases);


        // Targets that returned null leases (no-lease mode) leave their positions null.
        for (int i = 0; i < entries.length; i++) {
            int target = mtsi.get_mTargetsForObjects()[i];
            if (allocated_leases[target] != null)
                result[i] = allocated_leases[target][indexes[target]++];
        }

        return result;
    }


    private WriteMultiplePartialFailureException writeMultipleGatherWithErrors(Throwable[] errors,
                                                                               int length,
                                                                               MultiTargetsScatterInfo mtsi,
                                                                               int[] indexes, LeaseContext[][] allocated_leases) {
        // For each entry, a target that failed with a partial failure exception contributes its
        // own per-entry result at the target's cursor. Any other failure becomes an error result
        // for each of that target's entries, and a successful target contributes lease results.
        // Positions of a successful target without leases stay null.
        IWriteResult[] values = new IWriteResult[length];
        for (int i = 0; i < length; i++) {
            int target = mtsi.get_mTargetsForObjects()[i];
            Throwable error = errors[target];
            if (error != null) {
                if (error instanceof WriteMultiplePartialFailureException)
                    //transfer info from partial failure exception
                    values[i] = ((WriteMultiplePartialFailureException) error).getResults()[indexes[target]++];
                else
                    //transfer complete exception to each one of them
                    values[i] = ResultImpl.createErrorResult(error);
            } else if (allocated_leases[target] != null) {
                values[i] = ResultImpl.createLeaseResult(allocated_leases[target][indexes[target]++]);
            }
        }
        return new WriteMultiplePartialFailureException(values);
    }

    /**
     * Checks policy and passes command to worker threads if necessary
     *
     * @return 0 if no scatter info is available, else the number of scatter targets
     */
    public int writeMultiple_prepareForScattering(MultipleLoadBalanceRequest request, Object[] entries, Transaction transaction, long lease) throws TransactionException, RemoteException {
        // Unlike the update variant, every target's slice is stored in the coordinator inputs, not
        // only the last one.
        MultiTargetsScatterInfo mtsi = prepareForScattering(request, transaction, entries);
        if (mtsi == null) {
            return 0;
        }

        int scatter_size = mtsi.getNumOfTargets();
        if (scatter_size > 1) {
            Object[][] allocated_entries = new Object[scatter_size][];
            int[] indexes = new int[scatter_size];

            for (int i = 0; i < scatter_size; i++) {
                allocated_entries[i] = new Object[mtsi.getNumObjectsPerTarget(i)];
            }

            for (int i = 0; i < entries.length; i++) {
                if (entries[i] == null) {
                    throw new IllegalArgumentException("object can't be null");
                }
                int target = mtsi.get_mTargetsForObjects()[i];
                allocated_entries[target][indexes[target]++] = entries[i];
            }

            for (int i = 0; i < scatter_size; i++) {
                ScatterTarget st = new ScatterTarget(mtsi, i);
                request.m_ParallelOperationsCoordinator.m_Inputs[i] = allocated_entries[i];
                if (i < scatter_size - 1) {    //last one is target number
                    WriteMParallelExcecutionPacket wpp = new WriteMParallelExcecutionPacket(transaction,
                            request.m_ParallelOperationsCoordinator, allocated_entries[i],
                            lease, st, getThreadSecurityContext());
                    m_ParallelProxyWG.enqueueBlocked(wpp);
                } else {
                    request._scatterTarget = st;  //last one is your;)
                }
            }//for
            return scatter_size;
        }
        request._scatterTarget = new ScatterTarget(mtsi);
        return scatter_size;
    }


    private MultiTargetsScatterInfo prepareForScattering(MultipleLoadBalanceRequest request, Transaction transaction, Object subjects)
            throws RemoteException, TransactionException {
        // Scattering is also disabled when the pool is at full capacity, and the balancer is told
        // so when computing the scatter info.
        boolean disableScattering = m_DisableParallelScattering;
        if (!disableScattering) {
            disableScattering = m_ParallelProxyWG.hasReachedFullCapacity();
        }

        MultiTargetsScatterInfo mtsi = m_LBhandler.getMultiObjectsScatterInfo(request.getOperation(), subjects, disableScattering, getProxySettings().getSerializationType());
        if (mtsi == null) {
            return null;
        }

        // Scatter info that reports no available spaces fails at once.
        if (mtsi.AreNoSpacesAvailable()) {
            throw new RemoteException("Multiple-operation: Can not locate an available space...");
        }

        // A local transaction may not span members, so a scatter over several spaces is refused
        // with the target list.
        if (transaction != null && mtsi.isMultiSpacesScatter() &&
                ((ServerTransaction) transaction).mgr instanceof LocalTransactionManager) {
            throw new TransactionException(MessageFormat.format(
                    MSG_LOCAL_TX_WITH_HASHBASED_LB,
                    mtsi.getTargets()));
        }

        // Only a multi-space scatter gets a coordinator, with one slot per target.
        if (mtsi.isMultiSpacesScatter())
            request.m_ParallelOperationsCoordinator = new ParallelOperationsCoordinator(mtsi.getNumOfTargets());
        return mtsi;
    }

    public void validateTimeoutValue(long timeout)
            throws IllegalArgumentException {
        // Zero is allowed; only negative values are rejected.
        if (timeout < 0)
            throw new IllegalArgumentException(
                    "timeout parameter must be greater than or equal to zero.");
    }

    @Override
    public boolean equals(Object obj) {
        // needed to override so that the equals(super) does not equal obj
        if (obj instanceof JSpaceClusteredProxy)
            return super.equals(obj);
        return false;
    }

    ///////////////////////////////////////////////////////////////////////

    /**
     * Hold info about xtn running in space
     */
    public static final class XtnProxyHolder {
        /**
         * Per-transaction routing record stored in the transaction table. prepareForMethodCall
         * changes its fields while holding the holder's own lock, except the volatile timestamp,
         * which it refreshes on each routing call.
         */
        public Transaction m_Transaction;            //the local xtn entry (ref)
        public String m_MemberName;        //referenced space
        public IRemoteJSpace m_rj;                //referenced space-proxy
        public volatile long m_TimeStamp;        //last accessed ms
        //if this is false the op called under it should abort
        public boolean m_IsAlive;
        public boolean m_LocalXtn;
        /**
         * Created on the first operation that reaches a second member. It maps member names to the
         * references this transaction uses there, and getLBRemoteJSpace does not move away from
         * any member listed in it.
         */
        public HashMap<String, IRemoteJSpace> m_DistTransRefs;//memberName/ref

        public XtnProxyHolder(Transaction xtn, String memberName, IRemoteJSpace rj, boolean local) {
            m_Transaction = xtn;
            m_MemberName = memberName;
            m_rj = rj;
            m_TimeStamp = SystemTime.timeMillis();
            m_IsAlive = true;
            m_LocalXtn = local;
        }
    }//XtnProxyHolder

    /**
     * Implements listener
     */
    public static final class Listener
            implements IJSpaceProxyListener {
        Listener() {
        }

        /**
         * Returns true whenever it can be called; createListener exports this object.
         */
        public boolean isProxyAlive() {
            return true;
        }
    }

    /**
     * Coordination object for update/write multiple parallel operations.
     */
    public static final class ParallelOperationsCoordinator {
        /**
         * The coordinator works in one of two modes. With waitForAllThreads, a latch counts
         * reports from the pool, leaving out the main thread when that thread is considered (3
         * targets give a count of 2). Otherwise finished target numbers are queued for
         * getNextResult.
         */
        CountDownLatch m_WaitForAllThreadsSync;        //when counter=0 actions done
        ConcurrentLinkedQueue<Integer> m_ReturnedMembersQueue;
        /**
         * Set under the coordinator lock when a result is queued, so a consumer that polled an
         * empty queue just before the add does not wait for a notify that was already sent.
         */
        boolean m_AddedResult;    //flag to avoid multiple notifyAll for MT

        /**
         * In queue mode the main thread's result is marked with this flag instead of being queued,
         * and getNextResult reads it from the last results slot.
         */
        boolean m_IsMainThreadResult;
        //main thread called for member data even if finished
        volatile Object[] m_Results;    //populated by threads or throwable
        /**
         * Optional per-target inputs; the scatter code stores the calling thread's slice here.
         */
        Object[] m_Inputs;
        boolean m_ConsiderMainThread;
        /**
         * Counts results handed out by getNextResult; in latch mode it is also the next index into
         * m_Results.
         */
        int cReturnedToUserResults;
        boolean _canceled;

        /**
         * Create a new parallel coordinator, wait for all scatter threads, allocate inputs array,
         * and include main thread.
         */
        public ParallelOperationsCoordinator(int cTargets) {
            this(cTargets, true, true, true);
        }

        public ParallelOperationsCoordinator(int cTargets,
                                             boolean waitForAllThreads,
                                             boolean allocate_inputs_array,
                                             boolean considerMainThread) {
            m_ConsiderMainThread = considerMainThread;
            // A considered main thread does not count down, so the latch covers only the other
            // targets.
            if (waitForAllThreads)
                m_WaitForAllThreadsSync = m_ConsiderMainThread ? new CountDownLatch(cTargets - 1) : new CountDownLatch(cTargets);
            else
                m_ReturnedMembersQueue = new ConcurrentLinkedQueue<Integer>();

            m_Results = new Object[cTargets];

            if (allocate_inputs_array)
                m_Inputs = new Object[cTargets];
        }

        /**
         * Invoked by read/take to wait until all threads are finished.
         */
        void waitForResults() throws InterruptedException {
            if (m_WaitForAllThreadsSync != null)
                m_WaitForAllThreadsSync.await();
        }

        /**
         * Report some scatter member has finished operation.
         */
        void reportTermination(Object result, int targetNumber) {
            reportTermination(result, targetNumber, false /*main_thread*/);
        }

        /**
         * Report some scatter member has finished operation.
         */
        public void reportTermination(Object result, int targetNumber, boolean main_thread) {
            // After cancel, reports are ignored.
            if (_canceled)
                return;
            m_Results[targetNumber] = result;

            //wait for all threads
            if (m_WaitForAllThreadsSync != null) {
                // In latch mode the main thread's own report does not count down when the main
                // thread is considered.
                if (!main_thread || !m_ConsiderMainThread) {
                    m_WaitForAllThreadsSync.countDown();//when this equals 0  - release waiter
                }
            } else {
                if (main_thread) {
                    m_IsMainThreadResult = true;
                    return;
                }
                m_ReturnedMembersQueue.add(targetNumber);

                synchronized (this) {
                    m_AddedResult = true;
                    this.notify();
                }
            }
        }

        /**
         * readMultiple/take with cWaitForNumOfResultsToReturnToUser > 1.
         */
        Object getNextResult() throws InterruptedException {
            //wait for all threads case
            if (m_WaitForAllThreadsSync != null) {
                // Waits once, before the first result, and then returns slots in target order.
                if (cReturnedToUserResults == 0)
                    waitForResults();

                return m_Results[cReturnedToUserResults++];
            }

            //wait for any threads case
            while (true) {
                // Queue mode: the main thread's result is taken first when it is set, then the
                // queued pool results in arrival order.
                if (m_IsMainThreadResult) {
                    cReturnedToUserResults++;
                    m_IsMainThreadResult = false;    //just in case...
                    return m_Results[m_Results.length - 1];
                }
                Integer res = m_ReturnedMembersQueue.poll();
                if (res != null) {
                    cReturnedToUserResults++;
                    return m_Results[res];
                }

                //no result arrived check if really no result or just missed the notify
                synchronized (this) {
                    // Any exception while waiting, including an interruption, ends the wait with a
                    // null result.
                    if (!m_AddedResult) {
                        try {
                            this.wait();
                        } catch (Exception ex) {//if error do nothing
                            return null;
                        }
                    } else
                        m_AddedResult = false;//reset flag
                }
            }  //while(true)
        }

        void cancel() {
            _canceled = true;
        }
    }//ParallelOperationsCoordinator

    // control the distribution of the readMultiple/ taskMultiple opeartion
    public static final class BroadcastControl {
        /**
         * The broadcast info supplied when the control was built.
         */
        private LoadBalanceBroadcastInfo broadCastInfo;//copy from actualTarget
        boolean isParallel;
        private int numOfTargets = 0;
        ParallelOperationsCoordinator parallelCoordinator;

        BroadcastControl(LoadBalanceBroadcastInfo broadCastInfo) {
            setBroadCastInfo(broadCastInfo);
            //in case of all targets unavailable, the getNumOfTargets still returns the full distribution size. this
            //is done for the ALL_PARTITIONED broadcast policy.
            this.setNumOfTargets(getBroadCastInfo().getNumOfTargets());
        }

        void setParallel(boolean waitForAllThreads) {
            // A parallel control gets a coordinator with one result slot per target and no inputs
            // array, and it considers the main thread.
            isParallel = true;
            parallelCoordinator = new ParallelOperationsCoordinator(getNumOfTargets(),
                    waitForAllThreads,
                    false,
                    true);
        }

        public void setBroadCastInfo(LoadBalanceBroadcastInfo broadCastInfo) {
            this.broadCastInfo = broadCastInfo;
        }

        public LoadBalanceBroadcastInfo getBroadCastInfo() {
            return broadCastInfo;
        }

        public void setNumOfTargets(int numOfTargets) {
            this.numOfTargets = numOfTargets;
        }

        public int getNumOfTargets() {
            return numOfTargets;
        }
    }//BroadcastControl


    /**
     * Flags of the serialized fields.
     */
    private interface BitMap {
        /**
         * The bits that readExternal tests must match those that buildFlags sets.
         */
        byte _ISCLUSTER = 1 << 1;
        byte M_LBHANDLER = 1 << 2;
        byte M_DISABLEPARALLELSCATTERING = 1 << 3;
        byte M_VERIFYPROXYALIVEBEFORETAKE = 1 << 4;
        byte _REMOTESPACEPROXY = 1 << 5;
    }

    @Override
    public IRemoteJSpace getRemoteJSpace() {
        // Reads the own-space holder set by the constructor or by readExternal.
        return _spacesConnectionManager.getRemoteSpaceProxy().getRemoteSpace();
    }

    @Override
    public boolean isClustered() {
        return _isCluster;
    }

    public SpacesConnectionManager getSpacesConnectionManager() {
        return _spacesConnectionManager;
    }

    @Override
    protected void finalize() throws Throwable {
        // When the proxy is collected, it shuts down its pool and closes the connection manager if
        // they exist.
        super.finalize();
        if (m_ParallelProxyWG != null)
            m_ParallelProxyWG.shutdown();
        if (_spacesConnectionManager != null)
            _spacesConnectionManager.close();
    }

    public void close() {
    }

    private byte buildFlags() {
        byte flags = 0;

        if (_isCluster)
            flags |= BitMap._ISCLUSTER;
        if (m_LBhandler != null)
            flags |= BitMap.M_LBHANDLER;
        if (m_DisableParallelScattering)
            flags |= BitMap.M_DISABLEPARALLELSCATTERING;
        if (m_VerifyProxyAliveBeforeTake)
            flags |= BitMap.M_VERIFYPROXYALIVEBEFORETAKE;
        if (_spacesConnectionManager.getRemoteSpaceProxy() != null)
            flags |= BitMap._REMOTESPACEPROXY;
        return flags;
    }

    @Override
    public void readExternal(ObjectInput in)
            throws IOException, ClassNotFoundException {
        super.readExternal(in);
        // The read order mirrors writeExternal: superclass state, version int, flag byte, then the
        // load-balance handler and the own-space holder when flagged.
        int version = in.readInt();
        if (version != SERIAL_VERSION) {
            throw new UnmarshalException(
                    "Class ["
                            + getClass().getName()
                            + "] received version ["
                            + version
                            + "] does not match local version ["
                            + SERIAL_VERSION
                            + "]. Please make sure you are using the same version on both ends.");
        }

        byte flags = in.readByte();

        // A zero flag byte means writeExternal wrote nothing more, so reading stops here.
        if (flags == 0)
            return;

        if ((flags & BitMap._ISCLUSTER) != 0)
            this._isCluster = true;
        else
            this._isCluster = false;

        if ((flags & BitMap.M_LBHANDLER) != 0)
            this.m_LBhandler = (ILoadBalance) in.readObject();

        if ((flags & BitMap.M_DISABLEPARALLELSCATTERING) != 0)
            this.m_DisableParallelScattering = true;
        else
            this.m_DisableParallelScattering = false;

        if ((flags & BitMap.M_VERIFYPROXYALIVEBEFORETAKE) != 0)
            this.m_VerifyProxyAliveBeforeTake = true;
        else
            this.m_VerifyProxyAliveBeforeTake = false;

        // The connection manager is rebuilt from the deserialized settings before the own-space
        // holder is set on it and before initialize registers the handler with it.
        this._spacesConnectionManager = new SpacesConnectionManager(getClusterPolicy(), getProxySettings().getSpaceAttributes());
        if ((flags & BitMap._REMOTESPACEPROXY) != 0)
            _spacesConnectionManager.setRemoteSpaceProxy((LBProxyHolder) in.readObject());

        initialize();
        // Collocation is derived from the stub of the deserialized own remote space.
        getProxySettings().setCollocated(RemoteStub.isCollocatedStub(getRemoteJSpace()));
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        out.writeInt(SERIAL_VERSION);
        byte flags = buildFlags();
        // Fields follow only when some flag is set. The handler and the own-space holder are
        // written only when present, in the order readExternal reads them.
        out.writeByte(flags);

        if (flags == 0)
            return;

        //LoadBalanceHandler
        if (this.m_LBhandler != null)
            out.writeObject(this.m_LBhandler);

        if (_spacesConnectionManager.getRemoteSpaceProxy() != null)
            out.writeObject(_spacesConnectionManager.getRemoteSpaceProxy());

    }

    /**
     * @return if cluster is active-active and notify on a template will result other replications
     * of that template
     */
    public boolean isReplicable(NotifyInfo notifyInfo) {
        boolean templateWasReplicated = false; //default value
        // Without a cluster policy or replication policy the answer is false. Otherwise a value
        // set on the NotifyInfo overrides the policy's m_ReplicateNotifyTemplates default.
        if (getClusterPolicy() != null && getClusterPolicy().getReplicationPolicy() != null) {
            if (notifyInfo.getReplicateTemplate() == null)
                templateWasReplicated = getClusterPolicy().getReplicationPolicy().m_ReplicateNotifyTemplates;
            else
                templateWasReplicated = notifyInfo.getReplicateTemplate();
        }
        return templateWasReplicated;
    }


}
