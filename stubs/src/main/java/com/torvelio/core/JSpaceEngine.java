/*
 * Stand-in (space server engine): the in-memory engine of one space. Entries are held as
 * EntryHolders built from the written packets, by UID and by class, in the CacheManager; a
 * template matches an entry of its class or a subclass (by the descriptors' super-class lists in
 * the Directory) whose field values equal the template's non-null ones, and the entry's UID when
 * the template names one or several, and the WHERE clause of an SQL template (SQLWhereClause).
 * Leases end lazily and through a reaper thread. Every operation runs under one lock, on which
 * blocking reads and takes wait for writes and updates. Under a transaction, a written entry shows
 * to that transaction only, and a taken or updated one is locked by it (others read its committed
 * values and cannot take or update it) until the transaction commits or aborts; a transaction
 * whose lease ends is aborted; its changes go to the cache manager as one at its prepare (or its
 * one-phase commit), for the redo log. Notify registrations get the writes, updates, takes and
 * lease ends that match them (a transaction's at its commit) as events, sent in order by one
 * thread of the space.
 */
package com.torvelio.core;

import com.mileren.events.GSEventRegistration;
import com.mileren.events.NotifyInfo;
import com.torvelio.core.admin.SpaceRuntimeInfo;
import com.torvelio.core.admin.StatisticsAdmin;
import com.torvelio.core.cache.CacheManager;
import com.torvelio.core.cache.Context;
import com.torvelio.core.cache.PEntry;
import com.torvelio.core.cache.PTemplate;
import com.torvelio.core.client.EntryArrivedRemoteEvent;
import com.torvelio.core.client.EntryVersionConflictException;
import com.torvelio.core.client.IJSpaceProxyListener;
import com.torvelio.core.client.NotifyModifiers;
import com.torvelio.core.client.UpdateModifiers;
import com.torvelio.core.cluster.ClusterPolicy;
import com.torvelio.core.cluster.IReplicationPacket;
import com.torvelio.core.cluster.RedoConfirmation;
import com.torvelio.core.cluster.ReplicationOperationType;
import com.torvelio.core.cluster.ReplicationPolicy;
import com.torvelio.core.cluster.Replicator;
import com.torvelio.core.cluster.SyncPacket;
import com.torvelio.core.sadapter.IStorageAdapter;
import com.torvelio.core.sadapter.MemorySA;
import com.torvelio.core.sadapter.SAException;
import com.torvelio.core.server.Directory;
import com.torvelio.core.server.TypeTableEntry;
import com.torvelio.kernel.time.SystemTime;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicLongArray;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.jini.core.event.RemoteEventListener;
import net.jini.core.lease.Lease;
import net.jini.core.lease.UnknownLeaseException;
import net.jini.core.transaction.Transaction;
import net.jini.core.transaction.TransactionException;
import net.jini.core.transaction.server.ServerTransaction;
import net.jini.core.transaction.server.TransactionConstants;
import net.jini.id.UuidFactory;
import net.jini.space.InternalSpaceException;

public class JSpaceEngine {
    private static final Logger _logger = Logger.getLogger("com.mileren.core.engine");

    /** The LeaseProxy event of an entry's lease. */
    public static final int LEASE_ENTRY = 1;
    /** The LeaseProxy event of a notify registration's lease. */
    public static final int LEASE_NOTIFY = 2;

    /** The space attribute of the cache manager's class (a CacheManager with its constructor). */
    public static final String CACHE_MANAGER = "cache-manager";

    /** How often a waiting take asks its proxy whether it still lives, and the reaper runs. */
    static final long CHECK_INTERVAL = 1000;

    /** Makes the UIDs of a space's entries and templates. */
    public static class UIDFactory {
        private final String prefix;
        private final AtomicLong sequence = new AtomicLong();

        UIDFactory(String prefix) {
            this.prefix = prefix;
        }

        public String newId(String referentId) {
            return prefix + "^" + sequence.incrementAndGet();
        }
    }

    /** Hands out cache contexts. */
    public static class CacheContextFactory {
        public Context getCacheContext() {
            return new Context();
        }

        public void freeCacheContext(Context context) {
        }
    }

    /** The space's filters: none here. */
    public static class FilterManager {
        /** Whether filters of an operation code are set. */
        public final boolean[] _isFilter = new boolean[8];

        public void invokeFilters(int operationCode, boolean filterReplicationInput, boolean filterClusterOriginated,
                SpaceContext sc, IEntryPacket packet) {
        }
    }

    /** The space's transactions: the hook of local and distributed transactions. */
    public static class TransactionHandler {
        public final Map<ServerTransaction, XtnEntry> m_XtnTable = new ConcurrentHashMap<ServerTransaction, XtnEntry>();
        public final Map<String, XtnEntry> m_XtnIdTable = new ConcurrentHashMap<String, XtnEntry>();
        private final ReadWriteLock txLock = new ReentrantReadWriteLock();

        public java.util.concurrent.locks.Lock getTxReadLock() {
            return txLock.readLock();
        }
    }

    public final AbstractRemoteJSpace m_JSpaceImpl;
    public final UIDFactory m_UIDStringFactory;
    public final Directory m_Directory = new Directory();
    /** The space pumps (SpaceContent) open on this space, by id. */
    public final Map<String, ISpaceContent> m_SpacePumpObjects = new ConcurrentHashMap<String, ISpaceContent>();
    public final IStubHandler m_StubHandler;
    public final ClusterPolicy m_ClusterPolicy;
    /** The space's replication, when it is in a replication group; else null. */
    public final Replicator m_Replicator;
    public final FilterManager m_FilterManager = new FilterManager();
    public final CacheContextFactory m_CacheContextFactory = new CacheContextFactory();

    private final CacheManager cacheManager;
    private final TransactionHandler transactionHandler = new TransactionHandler();
    private final Object lock = new Object();
    private final AtomicLongArray statistics = new AtomicLongArray(StatisticsAdmin.UPDATE + 1);
    private final Thread reaper;
    private final ExecutorService notifier;
    private long scn;
    private volatile boolean closed;

    public JSpaceEngine(AbstractRemoteJSpace space, IStubHandler stubHandler, ClusterPolicy clusterPolicy) {
        m_JSpaceImpl = space;
        m_StubHandler = stubHandler;
        m_ClusterPolicy = clusterPolicy;
        m_UIDStringFactory = new UIDFactory(space.getUniqueID());
        ReplicationPolicy replPolicy = clusterPolicy == null ? null : clusterPolicy.getReplicationPolicy();
        IStorageAdapter sa = new MemorySA();
        try {
            sa.init(space.getAttributes(), this, space.getContainerName(), space.getName(),
                    transactionHandler.m_XtnTable, transactionHandler.m_XtnIdTable, 0, replPolicy);
            cacheManager = (CacheManager) Class.forName(space.getAttributes().getProperty(CACHE_MANAGER, CacheManager.class.getName()))
                    .getConstructor(IStorageAdapter.class, JSpaceEngine.class, String.class)
                    .newInstance(sa, this, space.getName());
        } catch (SAException | ReflectiveOperationException e) {
            throw new IllegalStateException("The cache of space " + space.getServiceName() + " cannot start", e);
        }
        m_Replicator = replPolicy == null ? null : new Replicator(this, replPolicy);
        reaper = new Thread(new Runnable() {
            public void run() {
                reapExpired();
            }
        }, "lease reaper of " + space.getServiceName());
        reaper.setDaemon(true);
        reaper.start();
        notifier = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "notifier of " + space.getServiceName());
            t.setDaemon(true);
            return t;
        });
        if (m_Replicator != null)
            m_Replicator.start();
    }

    public CacheManager getCacheManager() {
        return cacheManager;
    }

    public TransactionHandler getTransactionHandler() {
        return transactionHandler;
    }

    public boolean isMirrorService() {
        return false;
    }

    /** The count of a StatisticsAdmin operation code. */
    public long getStatistics(int code) {
        return statistics.get(code);
    }

    public void close() {
        closed = true;
        reaper.interrupt();
        notifier.shutdownNow();
        if (m_Replicator != null)
            m_Replicator.shutdown();
    }

    /* ------------------------------ writes ------------------------------ */

    public Lease write(IEntryPacket packet, Transaction txn, long lease) throws UnknownTypeException, TransactionException {
        TypeTableEntry type = m_Directory.handleEntryType(packet, true);
        synchronized (lock) {
            EntryHolder eh = insert(packet, type, lease, ++scn, 0, xtn(txn), null);
            lock.notifyAll();
            return writeLease(eh, packet);
        }
    }

    /** Writes all or nothing: the packets of unknown classes are named before any is written. */
    public Lease[] write(IEntryPacket[] packets, Transaction txn, long lease)
            throws UnknownTypesException, TransactionException {
        TypeTableEntry[] types = new TypeTableEntry[packets.length];
        List<Integer> unknown = new ArrayList<Integer>();
        for (int i = 0; i < packets.length; i++) {
            try {
                types[i] = m_Directory.handleEntryType(packets[i], true);
            } catch (UnknownTypeException e) {
                unknown.add(i);
            }
        }
        if (!unknown.isEmpty())
            throw new UnknownTypesException(unknown);
        synchronized (lock) {
            XtnEntry xtn = xtn(txn);
            long writeScn = ++scn;
            Lease[] leases = new Lease[packets.length];
            for (int i = 0; i < packets.length; i++)
                leases[i] = writeLease(insert(packets[i], types[i], lease, writeScn, i, xtn, null), packets[i]);
            lock.notifyAll();
            return leases;
        }
    }

    /**
     * Updates the entry that has the packet's UID; the answer holds the entry as it was before.
     * Without the entry: UPDATE_OR_WRITE and WRITE_ONLY write it (the answer holds the lease),
     * UPDATE_ONLY fails, a plain update answers null. An entry that another transaction holds is
     * waited for up to timeout; then the answer holds neither entry nor lease.
     */
    public AnswerPacket update(IEntryPacket packet, Transaction txn, long lease, long timeout, int modifiers)
            throws UnknownTypeException, TransactionException, InterruptedException {
        TypeTableEntry type = m_Directory.handleEntryType(packet, true);
        long deadline = deadline(timeout);
        synchronized (lock) {
            XtnEntry xtn = xtn(txn);
            String uid = packet.getUID();
            PEntry pEntry = uid == null ? null : liveEntry(uid);
            while (pEntry != null && isLockedByOther(pEntry.m_EntryHolder, xtn)) {
                long left = deadline - SystemTime.timeMillis();
                if (left <= 0)
                    return new AnswerPacket(null, null);
                lock.wait(left);
                pEntry = liveEntry(uid);
            }
            if (pEntry != null && !isAvailable(pEntry.m_EntryHolder, xtn, true))
                pEntry = null;
            if (pEntry == null) {
                if (UpdateModifiers.isUpdateOrWrite(modifiers) || UpdateModifiers.isWriteOnly(modifiers)) {
                    int copyVersion = packet.getVersion();
                    EntryHolder eh = insert(packet, type, lease, ++scn, 0, xtn, null);
                    // an update-or-write keeps the version its packet carries: a local view's copy
                    // of an entry of another space follows that space's versions
                    if (UpdateModifiers.isUpdateOrWrite(modifiers) && copyVersion > 1)
                        eh.m_VersionID = copyVersion;
                    lock.notifyAll();
                    return new AnswerPacket(null, writeLease(eh, packet));
                }
                if (UpdateModifiers.isUpdateOnly(modifiers))
                    throw new InternalSpaceException("Entry " + uid + " is not in space " + spaceName());
                return null;
            }
            if (UpdateModifiers.isWriteOnly(modifiers))
                throw new InternalSpaceException("Entry " + uid + " is already in space " + spaceName());
            int version = view(pEntry.m_EntryHolder, xtn).m_VersionID;
            // an update-or-write of a later version than the entry's is such a copy's: it takes that version
            boolean copy = UpdateModifiers.isUpdateOrWrite(modifiers) && packet.getVersion() > version;
            if (!copy && packet.getVersion() > 0 && packet.getVersion() != version)
                throw new EntryVersionConflictException(uid, version, packet.getVersion());
            // a transaction's new values of an entry that others see stay its own until it commits
            EntryHolder eh = xtn == null || pEntry.m_EntryHolder.m_XidOriginated == xtn ? pEntry.m_EntryHolder
                    : shadow(pEntry.m_EntryHolder, xtn);
            IEntryPacket previous = eh.toPacket();
            Object[] values = packet.getFieldValues() == null ? new Object[0] : packet.getFieldValues().clone();
            if (UpdateModifiers.isPartialUpdate(modifiers)) {
                for (int i = 0; i < values.length && i < eh.m_FieldsValues.length; i++) {
                    if (values[i] == null)
                        values[i] = eh.m_FieldsValues[i];
                }
            }
            eh.m_Packet = packet.clone();
            eh.m_FieldsValues = values;
            eh.m_VersionID = copy ? packet.getVersion() : eh.m_VersionID + 1;
            if (lease != 0)
                eh.m_ExpirationTime = expiration(lease);
            if (eh == pEntry.m_EntryHolder) {
                cacheManager.updateEntry(pEntry);
                if (xtn == null)
                    fireEvents(eh, NotifyModifiers.NOTIFY_UPDATE);
            }
            statistics.incrementAndGet(StatisticsAdmin.UPDATE);
            lock.notifyAll();
            return new AnswerPacket(previous, null);
        }
    }

    /**
     * Each slot holds the entry before its update, the lease of an entry written instead, null
     * when the entry was not there, or the exception of its update.
     */
    public Object[] updateMultiple(IEntryPacket[] packets, Transaction txn, long[] leases, int modifiers)
            throws UnknownTypeException, TransactionException {
        for (IEntryPacket packet : packets)
            m_Directory.handleEntryType(packet, true);
        Object[] results = new Object[packets.length];
        for (int i = 0; i < packets.length; i++) {
            try {
                AnswerPacket answer = update(packets[i], txn, leases == null ? Lease.FOREVER : leases[i], 0, modifiers);
                if (answer != null)
                    results[i] = answer.m_EntryPacket != null ? answer.m_EntryPacket : answer.m_leaseProxy;
            } catch (RuntimeException | InterruptedException e) {
                results[i] = e;
            }
        }
        return results;
    }

    /** Takes the first entry that matches and writes the new one: {the entry taken, the new lease}. */
    public Object[] replace(ITemplatePacket template, IEntryPacket packet, Transaction txn, long lease)
            throws UnknownTypeException, TransactionException {
        TypeTableEntry templateType = templateType(template);
        TypeTableEntry type = m_Directory.handleEntryType(packet, true);
        synchronized (lock) {
            XtnEntry xtn = xtn(txn);
            List<PEntry> found = findMatches(template, templateType, 1, xtn, true);
            if (found.isEmpty())
                return null;
            IEntryPacket old = view(found.get(0).m_EntryHolder, xtn).toPacket();
            take(found.get(0), xtn);
            statistics.incrementAndGet(StatisticsAdmin.TAKE);
            EntryHolder eh = insert(packet, type, lease, ++scn, 0, xtn, null);
            lock.notifyAll();
            return new Object[] { old, writeLease(eh, packet) };
        }
    }

    /** Registers the class of a snapshot's packet. */
    public void snapshot(IEntryPacket packet) throws UnknownTypeException {
        if (packet.getClassName() != null)
            m_Directory.handleEntryType(packet, true);
    }

    /* ------------------------------ reads ------------------------------ */

    /**
     * The first entry that matches, taken when take; waits up to timeout for one to be written
     * (Lease.FOREVER: for ever), and returns null when none came. ifExists returns at once when
     * no entry matches.
     */
    public AnswerPacket read(ITemplatePacket template, Transaction txn, long timeout, boolean ifExists, boolean take,
            IJSpaceProxyListener listener, int modifiers)
            throws UnknownTypeException, InterruptedException, TransactionException {
        TypeTableEntry type = templateType(template);
        long deadline = deadline(timeout);
        while (true) {
            synchronized (lock) {
                XtnEntry xtn = xtn(txn);
                List<PEntry> found = findMatches(template, type, 1, xtn, take);
                if (!found.isEmpty()) {
                    PEntry pEntry = found.get(0);
                    IEntryPacket packet = view(pEntry.m_EntryHolder, xtn).toPacket(template.getRequestType());
                    if (take)
                        take(pEntry, xtn);
                    else
                        cacheManager.touchEntry(pEntry);
                    statistics.incrementAndGet(take ? StatisticsAdmin.TAKE : StatisticsAdmin.READ);
                    return new AnswerPacket(packet, null);
                }
                // ifExists does not wait for the entries that other transactions hold either
                long left = deadline - SystemTime.timeMillis();
                // When no entry matches, an ifExists read here returns null at once, even when a
                // timeout is given and the only matches are entries that other transactions hold.
                // The JavaSpaces readIfExists instead waits up to its timeout for such entries to
                // be released.
                if (ifExists || left <= 0 || closed)
                    return null;
                lock.wait(Math.min(left, CHECK_INTERVAL));
            }
            if (listener != null && !isProxyAlive(listener))
                return null;
        }
    }

    public IEntryPacket[] readMultiple(ITemplatePacket template, Transaction txn, boolean take, int maxEntries,
            int modifiers) throws UnknownTypeException, TransactionException {
        TypeTableEntry type = templateType(template);
        synchronized (lock) {
            XtnEntry xtn = xtn(txn);
            List<PEntry> found = findMatches(template, type, maxEntries, xtn, take);
            IEntryPacket[] packets = new IEntryPacket[found.size()];
            for (int i = 0; i < packets.length; i++) {
                packets[i] = view(found.get(i).m_EntryHolder, xtn).toPacket(template.getRequestType());
                if (take)
                    take(found.get(i), xtn);
                else
                    cacheManager.touchEntry(found.get(i));
            }
            statistics.addAndGet(take ? StatisticsAdmin.TAKE : StatisticsAdmin.READ, packets.length);
            return packets;
        }
    }

    public int count(ITemplatePacket template, Transaction txn, int modifiers)
            throws UnknownTypeException, TransactionException {
        TypeTableEntry type = templateType(template);
        synchronized (lock) {
            return findMatches(template, type, Integer.MAX_VALUE, xtn(txn), false).size();
        }
    }

    /** Takes every entry that matches. */
    public void clear(ITemplatePacket template, Transaction txn) throws UnknownTypeException, TransactionException {
        TypeTableEntry type = templateType(template);
        synchronized (lock) {
            XtnEntry xtn = xtn(txn);
            for (PEntry pEntry : findMatches(template, type, Integer.MAX_VALUE, xtn, true))
                take(pEntry, xtn);
        }
    }

    /** Removes every entry and template, and forgets every class. */
    public void clean() {
        synchronized (lock) {
            cacheManager.clear();
            m_Directory.clear();
        }
    }

    /* ------------------------------ leases ------------------------------ */

    /** Renews the lease of an entry or a notify registration; returns the duration granted. */
    public long renew(String uid, String className, int event, long duration) throws UnknownLeaseException {
        synchronized (lock) {
            EntryHolder holder = leased(uid, event);
            holder.m_ExpirationTime = expiration(duration);
            if (event != LEASE_NOTIFY)
                cacheManager.extendLease(holder, duration);
            return duration == Lease.ANY ? Lease.FOREVER : duration;
        }
    }

    /** Cancels the lease of an entry, which leaves the space, or of a notify registration. */
    public void cancel(String uid, String className, int event) throws UnknownLeaseException {
        synchronized (lock) {
            leased(uid, event);
            if (event == LEASE_NOTIFY)
                cacheManager.getM_Root().m_Templates.remove(uid);
            else
                cacheManager.removeEntry(cacheManager.getPEntry(uid));
        }
    }

    private EntryHolder leased(String uid, int event) throws UnknownLeaseException {
        EntryHolder holder = null;
        if (event == LEASE_NOTIFY) {
            PTemplate template = cacheManager.getM_Root().m_Templates.get(uid);
            if (template != null && !template.m_TemplateHolder.isExpired(SystemTime.timeMillis()))
                holder = template.m_TemplateHolder;
        } else {
            PEntry pEntry = liveEntry(uid);
            holder = pEntry == null ? null : pEntry.m_EntryHolder;
        }
        if (holder == null)
            throw new UnknownLeaseException("Space " + spaceName() + " has no lease of " + uid);
        return holder;
    }

    private void reapExpired() {
        while (!closed) {
            try {
                Thread.sleep(CHECK_INTERVAL);
            } catch (InterruptedException e) {
                return;
            }
            synchronized (lock) {
                long now = SystemTime.timeMillis();
                for (String className : cacheManager.getClassNames()) {
                    for (PEntry pEntry : cacheManager.getEntries(className)) {
                        if (pEntry.m_EntryHolder.isExpired(now))
                            fireEvents(pEntry.m_EntryHolder, NotifyModifiers.NOTIFY_LEASE_EXPIRATION);
                    }
                }
                int reaped = cacheManager.removeExpired(now);
                cacheManager.getM_Root().m_Templates.values().removeIf(t -> t.m_TemplateHolder.isExpired(now));
                for (XtnEntry xtn : new ArrayList<XtnEntry>(transactionHandler.m_XtnTable.values())) {
                    if (xtn.m_ExpirationTime <= now)
                        abort(xtn.m_Transaction);
                }
                if (reaped > 0 && _logger.isLoggable(Level.FINE))
                    _logger.fine(spaceName() + ": " + reaped + " entries expired");
            }
        }
    }

    /* ------------------------------ notify ------------------------------ */

    /** Registers a notify template under the UID that the info names; its lease is of that UID. */
    public GSEventRegistration notify(ITemplatePacket template, long lease, NotifyInfo info) throws UnknownTypeException {
        TypeTableEntry type = templateType(template);
        synchronized (lock) {
            String uid = info.getTemplateUID();
            NotifyTemplateHolder th = new NotifyTemplateHolder(template, uid,
                    type == null ? 0 : type.getClassNumeration(), expiration(lease), null, ++scn, info);
            th.m_Type = type;
            cacheManager.getM_Root().m_Templates.put(uid, new PTemplate(th));
            statistics.incrementAndGet(StatisticsAdmin.NOTIFY);
            LeaseProxy leaseProxy = new LeaseProxy(uid, template.getClassName(), LEASE_NOTIFY, th.m_ExpirationTime, m_JSpaceImpl);
            return new GSEventRegistration(th.m_SCN, spaceName(), leaseProxy, 0, uid,
                    UuidFactory.create(m_JSpaceImpl.getUniqueID()));
        }
    }

    /** Sends an event of the entry to each registration that asked for the kind and matches it. */
    private void fireEvents(EntryHolder eh, int notifyType) {
        long now = SystemTime.timeMillis();
        // an entry whose lease ended matches as it was before it ended
        long matchTime = notifyType == NotifyModifiers.NOTIFY_LEASE_EXPIRATION ? eh.m_ExpirationTime - 1 : now;
        for (PTemplate pt : cacheManager.getM_Root().m_Templates.values()) {
            if (!(pt.m_TemplateHolder instanceof NotifyTemplateHolder))
                continue;
            final NotifyTemplateHolder th = (NotifyTemplateHolder) pt.m_TemplateHolder;
            if ((th.m_NotifyInfo.getNotifyType() & notifyType) == 0 || th.isExpired(now)
                    || !matches((ITemplatePacket) th.m_Packet, th.m_Type, eh, matchTime))
                continue;
            final EntryArrivedRemoteEvent event = new EntryArrivedRemoteEvent(spaceName(), th.m_SCN,
                    ++th.m_EventSequenceNumber, th.m_NotifyInfo.getHandback(), eh.toPacket(), notifyType);
            notifier.execute(() -> deliver(th, event));
        }
    }

    /** Calls the registration's listener, unless it ended; a listener that fails ends it. */
    private void deliver(NotifyTemplateHolder th, EntryArrivedRemoteEvent event) {
        PTemplate registered = cacheManager.getM_Root().m_Templates.get(th.getUID());
        if (registered == null || registered.m_TemplateHolder != th)
            return;
        RemoteEventListener listener = th.m_NotifyInfo.getListener();
        try {
            listener.notify(event);
        } catch (Exception e) {
            cacheManager.getM_Root().m_Templates.remove(th.getUID(), registered);
            if (_logger.isLoggable(Level.FINE))
                _logger.log(Level.FINE, spaceName() + ": the listener of registration " + th.getUID() + " failed, it ends", e);
        }
    }

    /* ------------------------------ transactions ------------------------------ */

    /**
     * The first operation of a transaction in the space starts it here, with the lease time that
     * the operation names (0: the transaction never ends by itself); one whose lease ended is
     * aborted and refused.
     */
    public void joinTransaction(Transaction txn, long leaseTime) throws TransactionException {
        if (txn == null)
            return;
        synchronized (lock) {
            XtnEntry xtn = transactionHandler.m_XtnTable.get(txn);
            if (xtn == null) {
                xtn = new XtnEntry((ServerTransaction) txn);
                xtn.m_ExpirationTime = leaseTime == 0 ? Long.MAX_VALUE : expiration(leaseTime);
                transactionHandler.m_XtnTable.put(xtn.m_Transaction, xtn);
            } else if (xtn.m_ExpirationTime <= SystemTime.timeMillis()) {
                abort(xtn.m_Transaction);
                throw new TransactionException("The lease of transaction " + txn + " ended");
            }
        }
    }

    public void renewTransaction(ServerTransaction txn, long duration) {
        synchronized (lock) {
            XtnEntry xtn = transactionHandler.m_XtnTable.get(txn);
            if (xtn != null)
                xtn.m_ExpirationTime = expiration(duration);
        }
    }

    /** The transaction votes PREPARED when it changed something here, else NOTCHANGED. */
    public int prepare(ServerTransaction txn) {
        synchronized (lock) {
            XtnEntry xtn = transactionHandler.m_XtnTable.get(txn);
            if (xtn == null)
                return TransactionConstants.NOTCHANGED;
            prepareChanges(xtn);
            xtn.setStatus(XtnStatus.PREPARED);
            return TransactionConstants.PREPARED;
        }
    }

    /** Hands the transaction's changes, as its commit will leave the entries, to the cache manager. */
    private void prepareChanges(XtnEntry xtn) {
        ArrayList<PEntry> changed = new ArrayList<PEntry>();
        for (EntryHolder eh : xtn.m_Entries) {
            PEntry pEntry = cacheManager.getPEntry(eh.getUID());
            if (pEntry == null || pEntry.m_EntryHolder != eh)
                continue;
            boolean updated = eh.m_XidOriginated != xtn && eh.m_WriteLockOperation == SpaceOperations.UPDATE;
            changed.add(updated ? new PEntry(xtn.m_Shadows.get(eh.getUID())) : pEntry);
        }
        cacheManager.prepare(xtn.m_Transaction, changed);
    }

    /** Applies the transaction's changes, in the order it made them, and sends their events. */
    public int commit(ServerTransaction txn) {
        synchronized (lock) {
            XtnEntry xtn = transactionHandler.m_XtnTable.remove(txn);
            if (xtn == null)
                return TransactionConstants.NOTCHANGED;
            if (xtn.getStatus() != XtnStatus.PREPARED)
                prepareChanges(xtn);
            xtn.setStatus(XtnStatus.COMMITING);
            for (EntryHolder eh : xtn.m_Entries) {
                PEntry pEntry = cacheManager.getPEntry(eh.getUID());
                if (pEntry == null || pEntry.m_EntryHolder != eh)
                    continue;
                if (eh.m_XidOriginated == xtn) {
                    eh.m_XidOriginated = null;
                    fireEvents(eh, NotifyModifiers.NOTIFY_WRITE);
                } else if (eh.m_WriteLockOperation == SpaceOperations.TAKE) {
                    fireEvents(eh, NotifyModifiers.NOTIFY_TAKE);
                    cacheManager.removeEntry(pEntry);
                } else {
                    EntryHolder shadow = xtn.m_Shadows.get(eh.getUID());
                    eh.m_Packet = shadow.m_Packet;
                    eh.m_FieldsValues = shadow.m_FieldsValues;
                    eh.m_VersionID = shadow.m_VersionID;
                    eh.m_ExpirationTime = shadow.m_ExpirationTime;
                    cacheManager.updateEntry(pEntry);
                    fireEvents(eh, NotifyModifiers.NOTIFY_UPDATE);
                }
                eh.m_WriteLockOwner = null;
                eh.m_MaybeUnderXtn = false;
            }
            xtn.setStatus(XtnStatus.COMMITED);
            lock.notifyAll();
            return TransactionConstants.COMMITTED;
        }
    }

    /** Drops the transaction's changes: its writes leave the space, its locks end. */
    public void abort(ServerTransaction txn) {
        synchronized (lock) {
            XtnEntry xtn = transactionHandler.m_XtnTable.remove(txn);
            if (xtn == null)
                return;
            xtn.setStatus(XtnStatus.ROLLING);
            for (EntryHolder eh : xtn.m_Entries) {
                PEntry pEntry = cacheManager.getPEntry(eh.getUID());
                if (eh.m_XidOriginated == xtn && pEntry != null)
                    cacheManager.removeEntry(pEntry);
                if (eh.m_WriteLockOwner == xtn) {
                    eh.m_WriteLockOwner = null;
                    eh.m_MaybeUnderXtn = false;
                }
            }
            xtn.setStatus(XtnStatus.ROLLED);
            lock.notifyAll();
        }
    }

    /** The entries that the live transaction wrote or holds and that are in the space; none for another. */
    public List<EntryHolder> getLockedEntries(Transaction txn) {
        List<EntryHolder> locked = new ArrayList<EntryHolder>();
        synchronized (lock) {
            XtnEntry xtn = transactionHandler.m_XtnTable.get(txn);
            for (EntryHolder eh : xtn == null ? Collections.<EntryHolder>emptySet() : xtn.m_Entries) {
                PEntry pEntry = cacheManager.getPEntry(eh.getUID());
                if (pEntry != null && pEntry.m_EntryHolder == eh && (eh.m_XidOriginated == xtn || eh.m_WriteLockOwner == xtn))
                    locked.add(eh);
            }
        }
        return locked;
    }

    /** The transaction as the space holds it; null without one. */
    private XtnEntry xtn(Transaction txn) throws TransactionException {
        if (txn == null)
            return null;
        XtnEntry xtn = transactionHandler.m_XtnTable.get(txn);
        if (xtn == null)
            throw new TransactionException("Transaction " + txn + " is not active in space " + spaceName());
        return xtn;
    }

    /**
     * Whether an operation under the transaction (null: none) finds the entry: not when another
     * transaction wrote it, nor when this one took it; not for a take or update when another
     * transaction holds it.
     */
    private static boolean isAvailable(EntryHolder eh, XtnEntry xtn, boolean forTake) {
        if (eh.m_XidOriginated != null && eh.m_XidOriginated != xtn)
            return false;
        if (eh.m_WriteLockOwner == null)
            return true;
        if (eh.m_WriteLockOwner != xtn)
            return !forTake;
        return eh.m_WriteLockOperation != SpaceOperations.TAKE;
    }

    private static boolean isLockedByOther(EntryHolder eh, XtnEntry xtn) {
        return eh.m_WriteLockOwner != null && eh.m_WriteLockOwner != xtn;
    }

    /** The entry as the transaction sees it: with the values it gave the entry, if it updated it. */
    private static EntryHolder view(EntryHolder eh, XtnEntry xtn) {
        EntryHolder shadow = xtn == null || eh.m_WriteLockOwner != xtn ? null : xtn.m_Shadows.get(eh.getUID());
        return shadow != null ? shadow : eh;
    }

    /** The transaction's copy of an entry it updates, made at its first update, which locks the entry. */
    private EntryHolder shadow(EntryHolder eh, XtnEntry xtn) {
        EntryHolder shadow = xtn.m_Shadows.get(eh.getUID());
        if (shadow == null) {
            shadow = new EntryHolder(eh.m_Packet, eh.getUID(), eh.m_Type, eh.m_ExpirationTime, eh.m_SCN);
            shadow.m_FieldsValues = eh.m_FieldsValues.clone();
            shadow.m_VersionID = eh.m_VersionID;
            shadow.m_Shadow = true;
            shadow.m_WriteLockOperation = SpaceOperations.UPDATE;
            xtn.m_Shadows.put(eh.getUID(), shadow);
            lock(eh, xtn, SpaceOperations.UPDATE);
        }
        return shadow;
    }

    private static void lock(EntryHolder eh, XtnEntry xtn, int operation) {
        eh.m_WriteLockOwner = xtn;
        eh.m_WriteLockOperation = operation;
        eh.m_MaybeUnderXtn = true;
        xtn.m_Entries.add(eh);
    }

    /** Takes the entry, or under a transaction locks it for the take at commit. */
    private void take(PEntry pEntry, XtnEntry xtn) {
        EntryHolder eh = pEntry.m_EntryHolder;
        if (xtn != null && eh.m_XidOriginated != xtn) {
            lock(eh, xtn, SpaceOperations.TAKE);
            return;
        }
        if (xtn == null)
            fireEvents(eh, NotifyModifiers.NOTIFY_TAKE);
        cacheManager.removeEntry(pEntry);
    }

    /* ------------------------------ classes ------------------------------ */

    public ITypeDescriptor getClassDescriptor(String className) {
        TypeTableEntry type = m_Directory.getType(className);
        return type == null ? null : type.getTypeDescriptor();
    }

    /** The classes with their numbers of entries and notify templates; one class, or all when null. */
    public SpaceRuntimeInfo getRuntimeInfo(String className) {
        List<String> names = new ArrayList<String>();
        List<Integer> entries = new ArrayList<Integer>();
        List<Integer> templates = new ArrayList<Integer>();
        synchronized (lock) {
            for (TypeTableEntry type : m_Directory.getSafeTypeTable().values()) {
                String name = type.getClassName();
                if (type.getTypeDescriptor() == null || (className != null && !className.equals(name)))
                    continue;
                int numOfTemplates = 0;
                for (PTemplate template : cacheManager.getM_Root().m_Templates.values()) {
                    if (name.equals(template.m_TemplateHolder.getClassName()))
                        numOfTemplates++;
                }
                names.add(name);
                entries.add(cacheManager.getEntries(name).size());
                templates.add(numOfTemplates);
            }
        }
        return new SpaceRuntimeInfo(names, entries, templates);
    }

    /** Removes a class and its entries. */
    public void dropClass(String className) throws DropClassException {
        synchronized (lock) {
            if (m_Directory.getType(className) == null)
                throw new DropClassException("Space " + spaceName() + " does not know class " + className);
            for (PEntry pEntry : new ArrayList<PEntry>(cacheManager.getEntries(className)))
                cacheManager.removeEntry(pEntry);
            m_Directory.dropClass(className);
        }
    }

    /* ------------------------------ matching ------------------------------ */

    /** The template's class, or null when it matches every class. */
    private TypeTableEntry templateType(ITemplatePacket template) throws UnknownTypeException {
        String className = template.getClassName();
        if (template instanceof SQLTemplatePacket)
            SQLWhereClause.check((SQLTemplatePacket) template);
        if (className == null || className.equals(Directory.ROOT_CLASS))
            return null;
        return m_Directory.handleEntryType(template, false);
    }

    /**
     * Up to max entries that match, as the transaction sees them, and that it may take when
     * forTake; in write order when the template or its class is FIFO.
     */
    private List<PEntry> findMatches(ITemplatePacket template, TypeTableEntry type, int max, XtnEntry xtn,
            boolean forTake) {
        List<PEntry> found = new ArrayList<PEntry>();
        if (max <= 0)
            return found;
        long now = SystemTime.timeMillis();
        boolean fifo = template.isFifo() || (type != null && type.isFifo());
        String[] uids = template.getUID() != null ? new String[] { template.getUID() } : template.getMultipleUIDs();
        if (uids != null) {
            for (String uid : uids) {
                PEntry pEntry = cacheManager.getPEntry(uid);
                if (pEntry != null && isAvailable(pEntry.m_EntryHolder, xtn, forTake)
                        && matches(template, type, view(pEntry.m_EntryHolder, xtn), now))
                    found.add(pEntry);
            }
        } else {
            Collection<String> classes = type == null ? cacheManager.getClassNames() : Arrays.asList(type.m_SubClassesNames);
            for (String className : classes) {
                for (PEntry pEntry : cacheManager.getEntries(className)) {
                    if (isAvailable(pEntry.m_EntryHolder, xtn, forTake)
                            && matches(template, type, view(pEntry.m_EntryHolder, xtn), now)) {
                        found.add(pEntry);
                        if (!fifo && found.size() == max)
                            return found;
                    }
                }
            }
        }
        if (fifo)
            Collections.sort(found, (a, b) -> new FifoEntriesComparator().compare(a.m_EntryHolder, b.m_EntryHolder));
        return found.size() > max ? found.subList(0, max) : found;
    }

    private static boolean matches(ITemplatePacket template, TypeTableEntry type, EntryHolder eh, long now) {
        if (eh.m_Deleted || eh.isExpired(now))
            return false;
        if (type != null && !eh.m_Type.isOfClass(type.getClassName()))
            return false;
        Object[] values = template.getFieldValues();
        for (int i = 0; values != null && i < values.length; i++) {
            if (values[i] != null
                    && (i >= eh.m_FieldsValues.length || !Objects.deepEquals(values[i], eh.m_FieldsValues[i])))
                return false;
        }
        if (template instanceof SQLTemplatePacket) {
            ITypeDescriptor.Property[] properties = eh.m_Type.getTypeDescriptor().getProperties();
            String[] names = new String[properties.length];
            for (int i = 0; i < names.length; i++)
                names[i] = properties[i].getName();
            return SQLWhereClause.matches((SQLTemplatePacket) template, names, eh.m_FieldsValues);
        }
        return true;
    }

    /* ------------------------------ replication and copy ------------------------------ */

    /**
     * Applies an operation that a member of the space's replication group sent (fromReplication
     * names it and the packet's redo key), or that a copy brought (null). A write or update of an
     * entry the space holds replaces it, and the removal of one it does not hold changes nothing,
     * so a packet applied twice leaves the space as once. A lease extension gives the entry the
     * lease it carries; notify templates join with notify: those packets change nothing here.
     */
    public void applyReplicated(SyncPacket packet, RedoConfirmation fromReplication) throws UnknownTypeException {
        if (packet.getOperationType() == ReplicationOperationType.TRANSACTION) {
            for (SyncPacket operation : packet.m_TransactionPackets)
                applyReplicated(operation, fromReplication);
            return;
        }
        IEntryPacket value = packet.getValue();
        TypeTableEntry type = value == null ? null : m_Directory.handleEntryType(value, true);
        synchronized (lock) {
            PEntry pEntry = packet.getUid() == null ? null : liveEntry(packet.getUid());
            switch (packet.getOperationType()) {
            case WRITE:
            case UPDATE:
                long lease = packet.m_Duration == Long.MAX_VALUE ? Lease.FOREVER : packet.m_Duration;
                if (pEntry == null) {
                    int version = Math.max(1, value.getVersion());
                    insert(value, type, lease, ++scn, 0, null, fromReplication).m_VersionID = version;
                } else {
                    EntryHolder eh = pEntry.m_EntryHolder;
                    eh.m_Packet = value.clone();
                    eh.m_FieldsValues = value.getFieldValues() == null ? new Object[0] : value.getFieldValues().clone();
                    eh.m_VersionID = value.getVersion();
                    eh.m_ExpirationTime = expiration(lease);
                    cacheManager.updateEntry(pEntry, fromReplication);
                }
                break;
            case EXTEND_LEASE:
                if (pEntry != null)
                    pEntry.m_EntryHolder.m_ExpirationTime = expiration(
                            packet.m_Duration == Long.MAX_VALUE ? Lease.FOREVER : packet.m_Duration);
                if (fromReplication != null)
                    cacheManager.updateLastPacketProcessed(fromReplication);
                break;
            case TAKE:
            case LEASE_EXPIRATION:
                if (pEntry != null) {
                    cacheManager.removeEntry(pEntry, fromReplication,
                            packet.getOperationType() == ReplicationOperationType.LEASE_EXPIRATION);
                    break;
                }
            default:
                if (fromReplication != null)
                    cacheManager.updateLastPacketProcessed(fromReplication);
            }
            lock.notifyAll();
        }
    }

    /**
     * Copies the entries of another space that match the template (null: all) through its space
     * pump, chunkSize entries a call. An entry that this space holds already is replaced when
     * isReplace, else skipped.
     */
    public SpaceCopyStatus spaceCopy(IRemoteJSpace source, String sourceMemberName, IEntryPacket template,
            boolean isReplace, int chunkSize) {
        SpaceCopyStatus status = new SpaceCopyStatus(sourceMemberName);
        try {
            ISpaceContent pump = source.getSpacePump();
            pump.init(spaceName(), template, false, false, false, null);
            try {
                List<IReplicationPacket> packets;
                while ((packets = pump.get(chunkSize)) != null) {
                    for (IReplicationPacket packet : packets) {
                        SyncPacket syncPacket = (SyncPacket) packet;
                        if (!isReplace && cacheManager.getPEntry(syncPacket.getUid()) != null) {
                            status.incrementSkippedCount();
                        } else {
                            applyReplicated(syncPacket, null);
                            status.incrementWriteCount();
                        }
                    }
                }
            } finally {
                pump.close();
            }
        } catch (Exception e) {
            status.setCauseException(e);
        }
        _logger.info(spaceName() + ": " + status);
        return status;
    }

    /* ------------------------------ helpers ------------------------------ */

    /** Writes the entry; under a transaction it shows to that transaction only, until it commits. */
    private EntryHolder insert(IEntryPacket packet, TypeTableEntry type, long lease, long writeScn, int order,
            XtnEntry xtn, RedoConfirmation fromReplication) {
        String uid = packet.getUID();
        if (uid == null)
            uid = m_UIDStringFactory.newId(null);
        else if (liveEntry(uid) != null)
            throw new InternalSpaceException("Entry " + uid + " is already in space " + spaceName());
        EntryHolder eh = new EntryHolder(packet.clone(), uid, type, expiration(lease), writeScn);
        eh.m_Order = order;
        eh.m_VersionID = 1;
        // an embedded proxy reads the version that the space gave from its own packet
        packet.setVersion(1);
        if (xtn != null) {
            eh.m_XidOriginated = xtn;
            eh.m_WriteLockOperation = SpaceOperations.WRITE;
            eh.m_MaybeUnderXtn = true;
            xtn.m_Entries.add(eh);
        }
        cacheManager.insertEntry(eh, fromReplication);
        statistics.incrementAndGet(StatisticsAdmin.WRITE);
        if (xtn == null)
            fireEvents(eh, NotifyModifiers.NOTIFY_WRITE);
        return eh;
    }

    /** The entry of the UID unless its lease ended. */
    private PEntry liveEntry(String uid) {
        PEntry pEntry = cacheManager.getPEntry(uid);
        if (pEntry != null && pEntry.m_EntryHolder.isExpired(SystemTime.timeMillis())) {
            fireEvents(pEntry.m_EntryHolder, NotifyModifiers.NOTIFY_LEASE_EXPIRATION);
            cacheManager.removeEntry(pEntry, null, true);
            return null;
        }
        return pEntry;
    }

    private Lease writeLease(EntryHolder eh, IEntryPacket packet) {
        if (packet.isNoWriteLease())
            return new LeaseInitializer.UIDLease(eh.getUID());
        return new LeaseProxy(eh.getUID(), eh.getClassName(), LEASE_ENTRY, eh.m_ExpirationTime, m_JSpaceImpl);
    }

    /** When a wait of the timeout ends; Long.MAX_VALUE: never (Lease.FOREVER). */
    private static long deadline(long timeout) {
        long now = SystemTime.timeMillis();
        return timeout == Lease.FOREVER || now + timeout < 0 ? Long.MAX_VALUE : now + timeout;
    }

    /** When a lease of the duration ends; Long.MAX_VALUE: never. */
    static long expiration(long duration) {
        if (duration == Lease.FOREVER || duration == Lease.ANY)
            return Long.MAX_VALUE;
        if (duration <= 0)
            throw new IllegalArgumentException("A lease must be positive, Lease.ANY or Lease.FOREVER: " + duration);
        long now = SystemTime.timeMillis();
        return now + duration < 0 ? Long.MAX_VALUE : now + duration;
    }

    private static boolean isProxyAlive(IJSpaceProxyListener listener) {
        try {
            return listener.isProxyAlive();
        } catch (RemoteException e) {
            return false;
        }
    }

    private String spaceName() {
        return m_JSpaceImpl.getServiceName();
    }
}
