/*
 * Stand-in (space server engine): the remote side of a space, as AbstractRemoteJSpace_Stub
 * calls it. It checks the space's state, counts nothing itself and hands each operation to the
 * space's JSpaceEngine; it is also the space's admin (state, configuration, statistics). The
 * concrete JSpaceImpl names no Remote interface again, so that exporting it picks
 * AbstractRemoteJSpace_Stub. Asynchronous reads and space tasks run on threads of the space: a
 * call made in this JVM completes the caller's future here; a call that came over RMI answers at
 * once with a RemoteFuture, which completes the caller's future when the call ends.
 */
package com.torvelio.core;

import com.mileren.async.AsyncResultsReducer;
import com.mileren.cluster.activeelection.ISpaceModeListener;
import com.mileren.cluster.activeelection.SpaceMode;
import com.mileren.events.NotifyInfo;
import com.mileren.executor.SpaceTask;
import com.mileren.lrmi.nio.async.FutureContext;
import com.mileren.lrmi.nio.async.IFuture;
import com.mileren.lrmi.nio.async.IRemoteFuture;
import com.mileren.lrmi.nio.async.LRMIFuture;
import com.mileren.lrmi.nio.async.RemoteFuture;
import com.torvelio.core.admin.IInternalRemoteJSpaceAdmin;
import com.torvelio.core.admin.JSpaceAdminImpl;
import com.torvelio.core.admin.SpaceConfig;
import com.torvelio.core.admin.SpaceRuntimeInfo;
import com.torvelio.core.admin.StatisticsAdmin;
import com.torvelio.core.admin.TemplateInfo;
import com.torvelio.core.cache.PTemplate;
import com.torvelio.core.client.BasicTypeInfo;
import com.torvelio.core.client.FinderException;
import com.torvelio.core.client.IDirectSpaceProxy;
import com.torvelio.core.client.IJSpaceProxyListener;
import com.torvelio.core.client.ISpaceProxy;
import com.torvelio.core.client.SpaceFinder;
import com.torvelio.core.client.TransactionInfo;
import com.torvelio.core.client.UnderTxnLockedObject;
import com.torvelio.core.cluster.ClusterPolicy;
import com.torvelio.core.cluster.IReplicator;
import com.torvelio.core.exception.SpaceAlreadyStartedException;
import com.torvelio.core.exception.SpaceAlreadyStoppedException;
import com.torvelio.core.exception.StatisticsNotAvailable;
import com.torvelio.core.filters.FiltersInfo;
import com.torvelio.core.filters.StatisticsContext;
import com.torvelio.core.service.Service;
import com.torvelio.jdbc.IQueryProcessor;
import com.torvelio.kernel.DesEncrypter;
import com.torvelio.kernel.JSpaceUtilities;
import com.torvelio.lookup.entry.State;

import java.net.InetSocketAddress;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.server.RemoteServer;
import java.rmi.server.ServerNotActiveException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.jini.core.entry.Entry;
import net.jini.core.entry.UnusableEntryException;
import net.jini.core.event.EventRegistration;
import net.jini.core.lease.Lease;
import net.jini.core.lease.LeaseDeniedException;
import net.jini.core.lease.UnknownLeaseException;
import net.jini.core.transaction.Transaction;
import net.jini.core.transaction.TransactionException;
import net.jini.core.transaction.UnknownTransactionException;
import net.jini.core.transaction.server.ServerTransaction;
import net.jini.core.transaction.server.TransactionConstants;
import net.jini.core.transaction.server.TransactionManager;
import net.jini.lookup.JoinManager;

public abstract class AbstractRemoteJSpace
        implements IRemoteJSpace, IInternalRemoteJSpaceAdmin, StatisticsAdmin, Service {
    private static final Logger _logger = Logger.getLogger("com.mileren.core.engine");

    /** The attribute naming the container schema whose admin may use a secured space. */
    public static final String SCHEMA = "schema";

    private static final String[] STATISTICS_NAMES = { "Write", "Read", "Take", "Notify", "Update" };

    protected final String m_ContainerName;
    protected final String m_SpaceName;
    protected final JSpaceEngine m_Engine;
    private final String uniqueID = UUID.randomUUID().toString();
    private volatile JSpaceAttributes attributes;
    private volatile int state = ISpaceState.STARTED;
    private volatile long statisticsSamplingRate;
    private volatile byte[] clusterConfigFile;
    private volatile JoinManager joinManager;
    private JSpaceAdminImpl admin;
    private Object adminStub;
    private IJSpace taskSpace;
    private final ExecutorService asyncCalls = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "async call");
        t.setDaemon(true);
        return t;
    });

    protected AbstractRemoteJSpace(String containerName, String spaceName, JSpaceAttributes attributes,
            IStubHandler stubHandler) {
        m_ContainerName = containerName;
        m_SpaceName = spaceName;
        this.attributes = attributes == null ? new JSpaceAttributes() : attributes;
        m_Engine = new JSpaceEngine(this, stubHandler, this.attributes.getClusterPolicy());
    }

    /** "container:space". */
    public String getServiceName() {
        return JSpaceUtilities.createFullSpaceName(m_ContainerName, m_SpaceName);
    }

    public String getContainerName() {
        return m_ContainerName;
    }

    public JSpaceEngine getEngine() {
        return m_Engine;
    }

    public JSpaceAttributes getAttributes() {
        return attributes;
    }

    /** The lookup registration of the space, which its admin's JoinAdmin methods act on. */
    public JoinManager getJoinManager() {
        return joinManager;
    }

    public void setJoinManager(JoinManager joinManager) {
        this.joinManager = joinManager;
    }

    private void checkStarted() throws RemoteException {
        if (state != ISpaceState.STARTED)
            throw new RemoteException("Space " + getServiceName() + " is stopped");
    }

    /** Also checks, in a secured space, that the client logged in as the container's admin. */
    private void checkStarted(SpaceContext sc) throws RemoteException {
        checkStarted();
        if (isSecured() && !isAdmin(sc == null ? null : sc.getSecurityContext()))
            throw new SecurityException("Space " + getServiceName() + " refused the operation: no valid login");
    }

    /** A secured space (attribute "security-enabled") lets in only its container schema's admin. */
    public boolean isSecured() {
        return Boolean.parseBoolean(attributes.getProperty(SpaceConfig.SECURITY_ENABLED, "false"));
    }

    private boolean isAdmin(SecurityContext securityContext) {
        if (securityContext == null || securityContext.getUserName() == null || securityContext.getPassword() == null)
            return false;
        try {
            String[] admin = ContainerXML.getAdmin(attributes.getProperty(SCHEMA, "default"));
            return admin != null && admin[0].equals(securityContext.getUserName())
                    && admin[1].equals(DesEncrypter.getInstance().encrypt(securityContext.getPassword()));
        } catch (Exception e) {
            _logger.log(Level.WARNING, "Cannot read the admin of space " + getServiceName(), e);
            return false;
        }
    }

    /* ------------------------------ IRemoteJSpace ------------------------------ */

    public Lease write(IEntryPacket entry, Transaction txn, long lease, SpaceContext sc, long localXtnLeaseTime)
            throws TransactionException, UnusableEntryException, UnknownTypeException, RemoteException {
        checkStarted(sc);
        m_Engine.joinTransaction(txn, localXtnLeaseTime);
        return m_Engine.write(entry, txn, lease);
    }

    public Lease[] write(IEntryPacket[] entries, Transaction txn, long lease, SpaceContext sc, long localXtnLeaseTime)
            throws TransactionException, UnknownTypesException, RemoteException {
        checkStarted(sc);
        m_Engine.joinTransaction(txn, localXtnLeaseTime);
        return m_Engine.write(entries, txn, lease);
    }

    /** The callers pass (template, txn, timeout, ifExists, take, listener, 0, sc, returnOnlyUid, localXtnLeaseTime, modifiers). */
    public AnswerPacket read(ITemplatePacket tmpl, Transaction txn, long timeout, boolean ifExists, boolean take,
            IJSpaceProxyListener listener, int unused, SpaceContext sc, boolean returnOnlyUid, long localXtnLeaseTime,
            int modifiers) throws UnusableEntryException, TransactionException, UnknownTypeException, RemoteException,
            InterruptedException {
        checkStarted(sc);
        m_Engine.joinTransaction(txn, localXtnLeaseTime);
        return m_Engine.read(tmpl, txn, timeout, ifExists, take, listener, modifiers);
    }

    /**
     * As read, run asynchronously: the future passed in (a caller in this JVM), or the caller's
     * future, completes with an AnswerPacket, whose entry is null when none came in time.
     */
    public Object asyncRead(final ITemplatePacket tmpl, final Transaction txn, final long timeout, final boolean ifExists,
            final boolean take, final IJSpaceProxyListener listener, final int unused, final SpaceContext sc,
            final boolean returnOnlyUid, final long localXtnLeaseTime, final int modifiers, IFuture future)
            throws UnusableEntryException, TransactionException, UnknownTypeException, RemoteException,
            InterruptedException {
        return runAsync(new Callable<Object>() {
            public Object call() throws Exception {
                AnswerPacket answer = read(tmpl, txn, timeout, ifExists, take, listener, unused, sc, returnOnlyUid,
                        localXtnLeaseTime, modifiers);
                return answer != null ? answer : new AnswerPacket(null, null);
            }
        }, future, false);
    }

    /** Registers the template: matching writes, updates and takes call back the info's listener. */
    public EventRegistration notify(ITemplatePacket tmpl, Transaction txn, long lease, SpaceContext sc,
            long localXtnLeaseTime, int tokenizedFieldPosition, NotifyInfo info)
            throws TransactionException, UnusableEntryException, UnknownTypeException, RemoteException {
        checkStarted(sc);
        return m_Engine.notify(tmpl, lease, info);
    }

    public void snapshot(IEntryPacket entryPacket) throws UnusableEntryException, RemoteException {
        checkStarted();
        try {
            m_Engine.snapshot(entryPacket);
        } catch (UnknownTypeException e) {
            throw JSpaceUtilities.buildUnusableEntryException(e);
        }
    }

    public void cancel(String uid, String className, int event) throws UnknownLeaseException, RemoteException {
        m_Engine.cancel(uid, className, event);
    }

    public long renew(String uid, String className, int event, long duration)
            throws LeaseDeniedException, UnknownLeaseException, RemoteException {
        return m_Engine.renew(uid, className, event, duration);
    }

    public Exception[] cancelAll(String[] uids, String[] classNames, int[] events) throws RemoteException {
        Exception[] failures = null;
        for (int i = 0; i < uids.length; i++) {
            try {
                m_Engine.cancel(uids[i], classNames[i], events[i]);
            } catch (Exception e) {
                if (failures == null)
                    failures = new Exception[uids.length];
                failures[i] = e;
            }
        }
        return failures;
    }

    /** Each slot: the duration granted (a Long), or the exception of that lease. */
    public Object[] renewAll(String[] uids, String[] classNames, int[] events, long[] durations) throws RemoteException {
        Object[] results = new Object[uids.length];
        for (int i = 0; i < uids.length; i++) {
            try {
                results[i] = m_Engine.renew(uids[i], classNames[i], events[i], durations[i]);
            } catch (Exception e) {
                results[i] = e;
            }
        }
        return results;
    }

    /*
     * Transactions: a transaction's changes are pending in the engine until its manager commits
     * or aborts it. The long ids are a manager's transaction ids (TransactionParticipant); the
     * Object ids are the transactions themselves (ServerTransaction), as a local transaction
     * manager sends them.
     */

    public void renewLocalXtn(TransactionManager mgr, long id, long duration) throws RemoteException {
        m_Engine.renewTransaction(new ServerTransaction(mgr, id), duration);
    }

    public void cancelLocalXtn(TransactionManager mgr, long id) throws RemoteException {
        m_Engine.abort(new ServerTransaction(mgr, id));
    }

    public Exception[] cancelAllLocalXtn(TransactionManager mgr, long[] ids) throws RemoteException {
        for (long id : ids)
            cancelLocalXtn(mgr, id);
        return null;
    }

    public Object[] renewAllLocalXtn(TransactionManager mgr, long[] ids, long[] durations) throws RemoteException {
        for (int i = 0; i < ids.length; i++)
            renewLocalXtn(mgr, ids[i], durations[i]);
        return new Object[ids.length];
    }

    public void renewLocalXtn(TransactionManager mgr, Object id, long duration) throws RemoteException {
        m_Engine.renewTransaction((ServerTransaction) id, duration);
    }

    public void cancelLocalXtn(TransactionManager mgr, Object id) throws RemoteException {
        m_Engine.abort((ServerTransaction) id);
    }

    public Exception[] cancelAllLocalXtn(TransactionManager mgr, Object[] ids) throws RemoteException {
        for (Object id : ids)
            cancelLocalXtn(mgr, id);
        return null;
    }

    public Object[] renewAllLocalXtn(TransactionManager mgr, Object[] ids, long[] durations) throws RemoteException {
        for (int i = 0; i < ids.length; i++)
            renewLocalXtn(mgr, ids[i], durations[i]);
        return new Object[ids.length];
    }

    public int prepare(TransactionManager mgr, long id) throws UnknownTransactionException, RemoteException {
        return m_Engine.prepare(new ServerTransaction(mgr, id));
    }

    public void commit(TransactionManager mgr, long id) throws UnknownTransactionException, RemoteException {
        m_Engine.commit(new ServerTransaction(mgr, id));
    }

    public void abort(TransactionManager mgr, long id) throws UnknownTransactionException, RemoteException {
        m_Engine.abort(new ServerTransaction(mgr, id));
    }

    public int prepareAndCommit(TransactionManager mgr, long id) throws UnknownTransactionException, RemoteException {
        return m_Engine.commit(new ServerTransaction(mgr, id));
    }

    public int prepare(TransactionManager mgr, Object id) throws UnknownTransactionException, RemoteException {
        return m_Engine.prepare((ServerTransaction) id);
    }

    public void commit(TransactionManager mgr, Object id) throws UnknownTransactionException, RemoteException {
        m_Engine.commit((ServerTransaction) id);
    }

    public void abort(TransactionManager mgr, Object id) throws UnknownTransactionException, RemoteException {
        m_Engine.abort((ServerTransaction) id);
    }

    public int prepareAndCommit(TransactionManager mgr, Object id) throws UnknownTransactionException, RemoteException {
        return m_Engine.commit((ServerTransaction) id);
    }

    public void clean(SpaceContext sc) throws RemoteException {
        checkStarted(sc);
        m_Engine.clean();
    }

    public int count(ITemplatePacket template, Transaction txn, SpaceContext sc, long localXtnLeaseTime, int modifiers)
            throws UnusableEntryException, UnknownTypeException, TransactionException, RemoteException {
        checkStarted(sc);
        m_Engine.joinTransaction(txn, localXtnLeaseTime);
        return m_Engine.count(template, txn, modifiers);
    }

    public void clear(ITemplatePacket template, Transaction txn, SpaceContext sc, long localXtnLeaseTime)
            throws UnusableEntryException, UnknownTypeException, TransactionException, RemoteException {
        checkStarted(sc);
        m_Engine.joinTransaction(txn, localXtnLeaseTime);
        m_Engine.clear(template, txn);
    }

    public void ping() throws RemoteException {
    }

    /** The callers pass (template, txn, take, maxEntries, sc, returnOnlyUids, localXtnLeaseTime, modifiers). */
    public IEntryPacket[] readMultiple(ITemplatePacket tmpl, Transaction txn, boolean take, int maxEntries,
            SpaceContext sc, boolean returnOnlyUids, long localXtnLeaseTime, int modifiers)
            throws TransactionException, UnusableEntryException, UnknownTypeException, RemoteException {
        checkStarted(sc);
        m_Engine.joinTransaction(txn, localXtnLeaseTime);
        return m_Engine.readMultiple(tmpl, txn, take, maxEntries, modifiers);
    }

    public Object[] replace(ITemplatePacket tmpl, IEntryPacket updateEntry, Transaction txn, long lease,
            SpaceContext sc, boolean returnOnlyUid, long localXtnLeaseTime)
            throws TransactionException, UnusableEntryException, UnknownTypeException, RemoteException {
        checkStarted(sc);
        m_Engine.joinTransaction(txn, localXtnLeaseTime);
        return m_Engine.replace(tmpl, updateEntry, txn, lease);
    }

    /** The callers pass (entry, txn, lease, timeout, listener, 0, sc, returnOnlyUid, localXtnLeaseTime, modifiers). */
    public AnswerPacket update(IEntryPacket entry, Transaction txn, long lease, long timeout,
            IJSpaceProxyListener listener, int unused, SpaceContext sc, boolean returnOnlyUid, long localXtnLeaseTime,
            int modifiers) throws TransactionException, UnusableEntryException, UnknownTypeException, RemoteException,
            InterruptedException {
        checkStarted(sc);
        m_Engine.joinTransaction(txn, localXtnLeaseTime);
        return m_Engine.update(entry, txn, lease, timeout, modifiers);
    }

    /** The callers pass (entries, txn, leases, sc, returnOnlyUids, localXtnLeaseTime, modifiers). */
    public Object[] updateMultiple(IEntryPacket[] entries, Transaction txn, long[] leases, SpaceContext sc,
            boolean returnOnlyUids, long localXtnLeaseTime, int modifiers)
            throws UnusableEntryException, UnknownTypeException, TransactionException, RemoteException {
        checkStarted(sc);
        m_Engine.joinTransaction(txn, localXtnLeaseTime);
        return m_Engine.updateMultiple(entries, txn, leases, modifiers);
    }

    public String getName() {
        return m_SpaceName;
    }

    /** Refuses, in a secured space, a client that did not log in as the container's admin. */
    public void getAdmin(SpaceContext sc) throws RemoteException {
        checkStarted(sc);
    }

    /** @return the client's security context when the space lets it in, else null */
    public SecurityContext setSecurityContext(SpaceContext sc) throws RemoteException {
        SecurityContext securityContext = sc == null ? null : sc.getSecurityContext();
        return !isSecured() || isAdmin(securityContext) ? securityContext : null;
    }

    public IStubHandler getStubHandler() {
        return m_Engine.m_StubHandler;
    }

    public void updateSecurityRuntime(FiltersInfo filtersInfo) throws RemoteException {
    }

    /** The target side of the space's replication; null when the space is in no replication group. */
    public IReplicator getReplicator() throws RemoteException {
        return m_Engine.m_Replicator == null ? null : m_Engine.m_Replicator.getTargetStub();
    }

    /** A new pump over the space's content, exported. */
    public ISpaceContent getSpacePump() throws RemoteException {
        try {
            return new SpaceContent(m_Engine, m_Engine.m_ClusterPolicy == null ? null
                    : m_Engine.m_ClusterPolicy.getReplicationPolicy()).getStub();
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new RemoteException("The space pump of " + getServiceName() + " cannot start", e);
        }
    }

    public String getUniqueID() {
        return uniqueID;
    }

    /** True when called in the space's JVM, false when called over RMI. */
    public boolean isEmbedded() {
        try {
            RemoteServer.getClientHost();
            return false;
        } catch (ServerNotActiveException e) {
            return true;
        }
    }

    public InetSocketAddress getLightSocketAddress(String uid) throws RemoteException {
        return null;
    }

    public IQueryProcessor getQueryProcessor() throws RemoteException {
        return null;
    }

    /**
     * Runs the task asynchronously with an embedded proxy of this space; the caller's future
     * completes with the task's result.
     */
    public Object execute(final SpaceTask task, final Transaction txn, SpaceContext sc)
            throws RemoteException, ExecutionException {
        checkStarted(sc);
        return runAsync(new Callable<Object>() {
            public Object call() throws Exception {
                return task.execute(getTaskSpace(), txn);
            }
        }, null, task instanceof AsyncResultsReducer);
    }

    private synchronized IJSpace getTaskSpace() throws Exception {
        if (taskSpace == null)
            taskSpace = (IJSpace) SpaceFinder.find("/./" + m_SpaceName);
        return taskSpace;
    }

    /**
     * Runs the call on a thread of the space. The future completes with the call's result or the
     * exception it threw: the future given, else, for a caller in this JVM, the one in its
     * FutureContext (or a new one, left there). A caller over RMI gets a RemoteFuture instead.
     * part: the result is one part of a result that the caller's reducer makes.
     */
    private Object runAsync(final Callable<Object> call, IFuture future, boolean part) throws RemoteException {
        if (future == null && !isEmbedded()) {
            final PendingResult pending = new PendingResult();
            asyncCalls.execute(new Runnable() {
                public void run() {
                    pending.setResult(resultOf(call));
                }
            });
            return new RemoteFuture((IRemoteFuture) m_Engine.m_StubHandler.exportObject(pending), part);
        }
        if (future == null) {
            future = FutureContext.getFutureResult();
            if (future == null) {
                future = new LRMIFuture(true, part);
                FutureContext.setFutureResult(future);
            }
        }
        final IFuture result = future;
        asyncCalls.execute(new Runnable() {
            public void run() {
                result.setResult(resultOf(call));
            }
        });
        return result;
    }

    private static Object resultOf(Callable<Object> call) {
        try {
            return call.call();
        } catch (Exception e) {
            return e;
        }
    }

    /** The far end of an asynchronous call that came over RMI: it answers once the call ended. */
    private static class PendingResult implements IRemoteFuture {
        private final CountDownLatch done = new CountDownLatch(1);
        private volatile Object result;

        void setResult(Object result) {
            this.result = result;
            done.countDown();
        }

        public Object getResult() {
            try {
                done.await();
            } catch (InterruptedException e) {
                return e;
            }
            return result;
        }
    }

    /* ------------------------------ Administrable ------------------------------ */

    /** The stub of the space's exported JSpaceAdminImpl. */
    public synchronized Object getAdmin() throws RemoteException {
        if (adminStub == null) {
            admin = new JSpaceAdminImpl(this);
            adminStub = m_Engine.m_StubHandler.exportObject(admin);
        }
        return adminStub;
    }

    /* ------------------------------ IRemoteJSpaceAdmin ------------------------------ */

    public int getState() {
        return state;
    }

    public void start() throws SpaceAlreadyStartedException, RemoteException {
        if (state == ISpaceState.STARTED)
            throw new SpaceAlreadyStartedException("Space " + getServiceName() + " runs already");
        setState(ISpaceState.STARTED);
    }

    public void stop() throws SpaceAlreadyStoppedException, RemoteException {
        if (state == ISpaceState.STOPPED)
            throw new SpaceAlreadyStoppedException("Space " + getServiceName() + " is stopped already");
        setState(ISpaceState.STOPPED);
    }

    /** Starts the space anew, empty. */
    public void restart() throws RemoteException {
        m_Engine.clean();
        setState(ISpaceState.STARTED);
    }

    private void setState(int newState) {
        state = newState;
        _logger.info("Space " + getServiceName() + (newState == ISpaceState.STARTED ? " started" : " stopped"));
        JoinManager jm = joinManager;
        if (jm != null)
            jm.modifyAttributes(new Entry[] { new State() }, new Entry[] { new State(newState) });
    }

    public SpaceConfig getConfig() {
        return new SpaceConfig(m_SpaceName, m_ContainerName, attributes);
    }

    public void setConfig(JSpaceAttributes attributes) {
        this.attributes = new JSpaceAttributes(attributes);
    }

    public SpaceRuntimeInfo getRuntimeInfo() {
        return m_Engine.getRuntimeInfo(null);
    }

    public SpaceRuntimeInfo getRuntimeInfo(String className) {
        return m_Engine.getRuntimeInfo(className);
    }

    public ClusterPolicy getClusterPolicy() {
        return attributes.getClusterPolicy();
    }

    public BasicTypeInfo getClassTypeInfo(String className) {
        ITypeDescriptor descriptor = m_Engine.getClassDescriptor(className);
        if (descriptor == null)
            return null;
        ITypeDescriptor.Property[] properties = descriptor.getProperties();
        int n = properties == null ? 0 : properties.length;
        String[] names = new String[n];
        String[] types = new String[n];
        boolean[] indexed = new boolean[n];
        for (int i = 0; i < n; i++) {
            names[i] = properties[i].getName();
            types[i] = properties[i].getType();
            indexed[i] = properties[i].isIndexed();
        }
        return new BasicTypeInfo(className, descriptor.getSuperClassesNames(), names, types, indexed);
    }

    public void dropClass(String className) throws DropClassException {
        m_Engine.dropClass(className);
    }

    /** Stops (false) or starts again (true) the sending to the members of the space's replication group. */
    public void changeReplicationState(String groupName, boolean activate) throws RemoteException {
        ClusterPolicy policy = attributes.getClusterPolicy();
        if (m_Engine.m_Replicator == null || groupName == null || !groupName.equals(policy.m_ClusterName))
            throw new RemoteException("Space " + getServiceName() + " is in no replication group " + groupName);
        m_Engine.m_Replicator.setActive(activate);
    }

    public Object[] getReplicationStatus() throws RemoteException {
        return m_Engine.m_Replicator == null ? new Object[0] : m_Engine.m_Replicator.getStatus();
    }

    /** Copies the entries of the source space that match the template (an object as the proxy takes it; null: all). */
    public SpaceCopyStatus spaceCopy(IJSpace sourceSpace, Object templates, boolean isReplace, int chunkSize)
            throws RemoteException {
        IDirectSpaceProxy source = ((ISpaceProxy) sourceSpace).getDirectProxy();
        try {
            IEntryPacket template = templates == null ? null
                    : source.getTypeManager().getTemplatePacketFromObject(source.getRemoteJSpace(), templates);
            return spaceCopy(source.getRemoteJSpace(), String.valueOf(source.getURL()), null, template, isReplace,
                    chunkSize, null);
        } catch (UnusableEntryException e) {
            throw new RemoteException("Cannot copy from " + source.getURL() + " by the template " + templates, e);
        }
    }

    /** As spaceCopy(IJSpace, ...), from the space at the URL (rmi:// or jini://). */
    public SpaceCopyStatus spaceCopy(String sourceUrl, Object templates, boolean isReplace, int chunkSize)
            throws RemoteException {
        try {
            return spaceCopy((IJSpace) SpaceFinder.find(sourceUrl), templates, isReplace, chunkSize);
        } catch (FinderException e) {
            throw new RemoteException("No space at " + sourceUrl, e);
        }
    }

    /* ------------------------------ IInternalRemoteJSpaceAdmin ------------------------------ */

    public void disableStub() throws RemoteException {
    }

    public byte[] getClusterConfigFile() {
        return clusterConfigFile;
    }

    public void setClusterConfigFile(byte[] config) {
        clusterConfigFile = config;
    }

    /** Copies the content of the space at the URL (rmi://host:port/container/space) that matches the template. */
    public SpaceCopyStatus spaceCopy(String sourceUrl, IEntryPacket template, boolean isReplace, int chunkSize)
            throws RemoteException {
        try {
            return spaceCopy((IRemoteJSpace) Naming.lookup(sourceUrl), sourceUrl, null, template, isReplace, chunkSize, null);
        } catch (java.rmi.NotBoundException | java.net.MalformedURLException e) {
            throw new RemoteException("No space at " + sourceUrl, e);
        }
    }

    public SpaceCopyStatus spaceCopy(String sourceUrl, IEntryPacket template, boolean isReplace, int chunkSize,
            SpaceContext sc) throws RemoteException {
        return spaceCopy(sourceUrl, template, isReplace, chunkSize);
    }

    /** Copies from the given space, found at sourceUrl, into this one. */
    public SpaceCopyStatus spaceCopy(IRemoteJSpace space, String sourceUrl, String targetUrl, IEntryPacket template,
            boolean isReplace, int chunkSize, SpaceContext sc) throws RemoteException {
        checkStarted();
        return m_Engine.spaceCopy(space, sourceUrl, template, isReplace, chunkSize);
    }

    /** The live transactions from the from-th on, at most length: each with its status and number of locked entries. */
    public TransactionInfo[] getTransactionsInfo(int from, int length) {
        List<XtnEntry> xtns = new ArrayList<XtnEntry>(m_Engine.getTransactionHandler().m_XtnTable.values());
        List<TransactionInfo> infos = new ArrayList<TransactionInfo>();
        for (int i = from; i < xtns.size() && infos.size() < length; i++) {
            XtnEntry xtn = xtns.get(i);
            infos.add(new TransactionInfo(xtn.m_Transaction, xtn.getStatus() == XtnStatus.PREPARED
                    ? TransactionConstants.PREPARED : TransactionConstants.ACTIVE,
                    m_Engine.getLockedEntries(xtn.m_Transaction).size()));
        }
        return infos.toArray(new TransactionInfo[0]);
    }

    public List<TemplateInfo> getTemplatesInfo(String className) {
        List<TemplateInfo> infos = new ArrayList<TemplateInfo>();
        for (PTemplate template : m_Engine.getCacheManager().getM_Root().m_Templates.values()) {
            TemplateHolder th = template.m_TemplateHolder;
            if (className == null || className.equals(th.getClassName()))
                infos.add(new TemplateInfo(th.getUID(), th.getClassName(), th.m_ExpirationTime));
        }
        return infos;
    }

    /** The entries that the transaction wrote, took or updated and still holds. */
    public List<UnderTxnLockedObject> getLockedObjects(Transaction txn) {
        List<UnderTxnLockedObject> locked = new ArrayList<UnderTxnLockedObject>();
        for (EntryHolder eh : m_Engine.getLockedEntries(txn))
            locked.add(new UnderTxnLockedObject(eh.getUID(), eh.getClassName()));
        return locked;
    }

    public SpaceMode getSpaceMode() {
        return attributes.getClusterPolicy() == null ? SpaceMode.NONE : SpaceMode.PRIMARY;
    }

    /** A space's mode never changes here, so the listener is never called. */
    public SpaceMode addSpaceModeListener(ISpaceModeListener listener) {
        return getSpaceMode();
    }

    public void removeSpaceModeListener(ISpaceModeListener listener) {
    }

    public ITypeDescriptor getClassDescriptor(String className) {
        return m_Engine.getClassDescriptor(className);
    }

    /* ------------------------------ StatisticsAdmin ------------------------------ */

    public boolean isStatisticsAvailable() {
        return true;
    }

    /** The StatisticsContext of each operation code. */
    public Map getStatistics() throws StatisticsNotAvailable {
        Map<Integer, StatisticsContext> all = new HashMap<Integer, StatisticsContext>();
        for (int code = 0; code < STATISTICS_NAMES.length; code++)
            all.put(code, getStatistics(code));
        return all;
    }

    public StatisticsContext getStatistics(int statisticsCode) throws StatisticsNotAvailable {
        if (statisticsCode < 0 || statisticsCode >= STATISTICS_NAMES.length)
            throw new StatisticsNotAvailable("No statistics of code " + statisticsCode);
        return new StatisticsContext(m_Engine.getStatistics(statisticsCode));
    }

    public Map getStatistics(Integer[] statisticsCodes) throws StatisticsNotAvailable {
        Map<Integer, StatisticsContext> some = new HashMap<Integer, StatisticsContext>();
        for (Integer code : statisticsCodes)
            some.put(code, getStatistics(code));
        return some;
    }

    public long getStatisticsSamplingRate() {
        return statisticsSamplingRate;
    }

    public void setStatisticsSamplingRate(long rate) {
        statisticsSamplingRate = rate;
    }

    /** "Write: n" and so on, one line per operation code. */
    public String[] getStatisticsStringArray() {
        String[] lines = new String[STATISTICS_NAMES.length];
        for (int code = 0; code < lines.length; code++)
            lines[code] = STATISTICS_NAMES[code] + ": " + m_Engine.getStatistics(code);
        return lines;
    }

    /** Stops the space for good: its engine, its admin and its lookup registration. */
    public void shutdown() {
        state = ISpaceState.STOPPED;
        m_Engine.close();
        asyncCalls.shutdownNow();
        JoinManager jm = joinManager;
        if (jm != null)
            jm.terminate();
        try {
            if (admin != null)
                m_Engine.m_StubHandler.unexportObject(admin, true);
        } catch (RemoteException e) {
            if (_logger.isLoggable(Level.FINE))
                _logger.log(Level.FINE, "Unexporting the admin of " + getServiceName() + " failed", e);
        }
    }
}
