/*
 * Stand-in (space server engine): the in-memory engine of one space. Entries are held as
 * EntryHolders built from the written packets, by UID and by class, in the CacheManager; a
 * template matches an entry of its class or a subclass (by the descriptors' super-class lists in
 * the Directory) whose field values equal the template's non-null ones, and the entry's UID when
 * the template names one or several. Leases end lazily and through a reaper thread. Every
 * operation runs under one lock, on which blocking reads and takes wait for writes and updates.
 */
package com.torvelio.core;

import com.torvelio.core.admin.SpaceRuntimeInfo;
import com.torvelio.core.admin.StatisticsAdmin;
import com.torvelio.core.cache.CacheManager;
import com.torvelio.core.cache.PEntry;
import com.torvelio.core.cache.PTemplate;
import com.torvelio.core.client.EntryVersionConflictException;
import com.torvelio.core.client.IJSpaceProxyListener;
import com.torvelio.core.client.UpdateModifiers;
import com.torvelio.core.cluster.ClusterPolicy;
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
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicLongArray;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.jini.core.lease.Lease;
import net.jini.core.lease.UnknownLeaseException;
import net.jini.core.transaction.Transaction;
import net.jini.core.transaction.server.ServerTransaction;
import net.jini.space.InternalSpaceException;

public class JSpaceEngine {
    private static final Logger _logger = Logger.getLogger("com.mileren.core.engine");

    /** The LeaseProxy event of an entry's lease. */
    public static final int LEASE_ENTRY = 1;
    /** The LeaseProxy event of a notify registration's lease. */
    public static final int LEASE_NOTIFY = 2;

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

    private final CacheManager cacheManager;
    private final TransactionHandler transactionHandler = new TransactionHandler();
    private final Object lock = new Object();
    private final AtomicLongArray statistics = new AtomicLongArray(StatisticsAdmin.UPDATE + 1);
    private final Thread reaper;
    private long scn;
    private volatile boolean closed;

    public JSpaceEngine(AbstractRemoteJSpace space, IStubHandler stubHandler, ClusterPolicy clusterPolicy) {
        m_JSpaceImpl = space;
        m_StubHandler = stubHandler;
        m_ClusterPolicy = clusterPolicy;
        m_UIDStringFactory = new UIDFactory(space.getUniqueID());
        cacheManager = new CacheManager(this, space.getName());
        reaper = new Thread(new Runnable() {
            public void run() {
                reapExpired();
            }
        }, "lease reaper of " + space.getServiceName());
        reaper.setDaemon(true);
        reaper.start();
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
    }

    /* ------------------------------ writes ------------------------------ */

    public Lease write(IEntryPacket packet, Transaction txn, long lease) throws UnknownTypeException {
        TypeTableEntry type = m_Directory.handleEntryType(packet, true);
        synchronized (lock) {
            EntryHolder eh = insert(packet, type, lease, ++scn, 0);
            lock.notifyAll();
            return writeLease(eh, packet);
        }
    }

    /** Writes all or nothing: the packets of unknown classes are named before any is written. */
    public Lease[] write(IEntryPacket[] packets, Transaction txn, long lease) throws UnknownTypesException {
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
            long writeScn = ++scn;
            Lease[] leases = new Lease[packets.length];
            for (int i = 0; i < packets.length; i++)
                leases[i] = writeLease(insert(packets[i], types[i], lease, writeScn, i), packets[i]);
            lock.notifyAll();
            return leases;
        }
    }

    /**
     * Updates the entry that has the packet's UID; the answer holds the entry as it was before.
     * Without the entry: UPDATE_OR_WRITE and WRITE_ONLY write it (the answer holds the lease),
     * UPDATE_ONLY fails, a plain update answers null.
     */
    public AnswerPacket update(IEntryPacket packet, Transaction txn, long lease, long timeout, int modifiers)
            throws UnknownTypeException {
        TypeTableEntry type = m_Directory.handleEntryType(packet, true);
        synchronized (lock) {
            String uid = packet.getUID();
            PEntry pEntry = uid == null ? null : liveEntry(uid);
            if (pEntry == null) {
                if (UpdateModifiers.isUpdateOrWrite(modifiers) || UpdateModifiers.isWriteOnly(modifiers)) {
                    EntryHolder eh = insert(packet, type, lease, ++scn, 0);
                    lock.notifyAll();
                    return new AnswerPacket(null, writeLease(eh, packet));
                }
                if (UpdateModifiers.isUpdateOnly(modifiers))
                    throw new InternalSpaceException("Entry " + uid + " is not in space " + spaceName());
                return null;
            }
            if (UpdateModifiers.isWriteOnly(modifiers))
                throw new InternalSpaceException("Entry " + uid + " is already in space " + spaceName());
            EntryHolder eh = pEntry.m_EntryHolder;
            if (packet.getVersion() > 0 && packet.getVersion() != eh.m_VersionID)
                throw new EntryVersionConflictException(uid, eh.m_VersionID, packet.getVersion());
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
            eh.m_VersionID++;
            if (lease != 0)
                eh.m_ExpirationTime = expiration(lease);
            cacheManager.updateEntry(pEntry);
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
            throws UnknownTypeException {
        for (IEntryPacket packet : packets)
            m_Directory.handleEntryType(packet, true);
        Object[] results = new Object[packets.length];
        for (int i = 0; i < packets.length; i++) {
            try {
                AnswerPacket answer = update(packets[i], txn, leases == null ? Lease.FOREVER : leases[i], 0, modifiers);
                if (answer != null)
                    results[i] = answer.m_EntryPacket != null ? answer.m_EntryPacket : answer.m_leaseProxy;
            } catch (RuntimeException e) {
                results[i] = e;
            }
        }
        return results;
    }

    /** Takes the first entry that matches and writes the new one: {the entry taken, the new lease}. */
    public Object[] replace(ITemplatePacket template, IEntryPacket packet, Transaction txn, long lease)
            throws UnknownTypeException {
        TypeTableEntry templateType = templateType(template);
        TypeTableEntry type = m_Directory.handleEntryType(packet, true);
        synchronized (lock) {
            List<PEntry> found = findMatches(template, templateType, 1);
            if (found.isEmpty())
                return null;
            EntryHolder old = found.get(0).m_EntryHolder;
            cacheManager.removeEntry(found.get(0));
            statistics.incrementAndGet(StatisticsAdmin.TAKE);
            EntryHolder eh = insert(packet, type, lease, ++scn, 0);
            lock.notifyAll();
            return new Object[] { old.toPacket(), writeLease(eh, packet) };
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
            IJSpaceProxyListener listener, int modifiers) throws UnknownTypeException, InterruptedException {
        TypeTableEntry type = templateType(template);
        long now = SystemTime.timeMillis();
        long deadline = timeout == Lease.FOREVER || now + timeout < 0 ? Long.MAX_VALUE : now + timeout;
        while (true) {
            synchronized (lock) {
                List<PEntry> found = findMatches(template, type, 1);
                if (!found.isEmpty()) {
                    PEntry pEntry = found.get(0);
                    if (take)
                        cacheManager.removeEntry(pEntry);
                    else
                        cacheManager.touchEntry(pEntry);
                    statistics.incrementAndGet(take ? StatisticsAdmin.TAKE : StatisticsAdmin.READ);
                    return new AnswerPacket(pEntry.m_EntryHolder.toPacket(template.getRequestType()), null);
                }
                // ifExists waits only for entries that transactions hold, which this engine has none of
                long left = deadline - SystemTime.timeMillis();
                if (ifExists || left <= 0 || closed)
                    return null;
                lock.wait(Math.min(left, CHECK_INTERVAL));
            }
            if (listener != null && !isProxyAlive(listener))
                return null;
        }
    }

    public IEntryPacket[] readMultiple(ITemplatePacket template, Transaction txn, boolean take, int maxEntries,
            int modifiers) throws UnknownTypeException {
        TypeTableEntry type = templateType(template);
        synchronized (lock) {
            List<PEntry> found = findMatches(template, type, maxEntries);
            IEntryPacket[] packets = new IEntryPacket[found.size()];
            for (int i = 0; i < packets.length; i++) {
                packets[i] = found.get(i).m_EntryHolder.toPacket(template.getRequestType());
                if (take)
                    cacheManager.removeEntry(found.get(i));
                else
                    cacheManager.touchEntry(found.get(i));
            }
            statistics.addAndGet(take ? StatisticsAdmin.TAKE : StatisticsAdmin.READ, packets.length);
            return packets;
        }
    }

    public int count(ITemplatePacket template, Transaction txn, int modifiers) throws UnknownTypeException {
        TypeTableEntry type = templateType(template);
        synchronized (lock) {
            return findMatches(template, type, Integer.MAX_VALUE).size();
        }
    }

    public void clear(ITemplatePacket template, Transaction txn) throws UnknownTypeException {
        TypeTableEntry type = templateType(template);
        synchronized (lock) {
            for (PEntry pEntry : findMatches(template, type, Integer.MAX_VALUE))
                cacheManager.removeEntry(pEntry);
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
                int reaped = cacheManager.removeExpired(now);
                cacheManager.getM_Root().m_Templates.values().removeIf(t -> t.m_TemplateHolder.isExpired(now));
                if (reaped > 0 && _logger.isLoggable(Level.FINE))
                    _logger.fine(spaceName() + ": " + reaped + " entries expired");
            }
        }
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
        if (className == null || className.equals(Directory.ROOT_CLASS))
            return null;
        return m_Directory.handleEntryType(template, false);
    }

    /** Up to max entries that match, in write order when the template or its class is FIFO. */
    private List<PEntry> findMatches(ITemplatePacket template, TypeTableEntry type, int max) {
        List<PEntry> found = new ArrayList<PEntry>();
        if (max <= 0)
            return found;
        long now = SystemTime.timeMillis();
        boolean fifo = template.isFifo() || (type != null && type.isFifo());
        String[] uids = template.getUID() != null ? new String[] { template.getUID() } : template.getMultipleUIDs();
        if (uids != null) {
            for (String uid : uids) {
                PEntry pEntry = cacheManager.getPEntry(uid);
                if (pEntry != null && matches(template, type, pEntry.m_EntryHolder, now))
                    found.add(pEntry);
            }
        } else {
            Collection<String> classes = type == null ? cacheManager.getClassNames() : Arrays.asList(type.m_SubClassesNames);
            for (String className : classes) {
                for (PEntry pEntry : cacheManager.getEntries(className)) {
                    if (matches(template, type, pEntry.m_EntryHolder, now)) {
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
        return true;
    }

    /* ------------------------------ helpers ------------------------------ */

    private EntryHolder insert(IEntryPacket packet, TypeTableEntry type, long lease, long writeScn, int order) {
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
        cacheManager.insertEntry(eh);
        statistics.incrementAndGet(StatisticsAdmin.WRITE);
        return eh;
    }

    /** The entry of the UID unless its lease ended. */
    private PEntry liveEntry(String uid) {
        PEntry pEntry = cacheManager.getPEntry(uid);
        if (pEntry != null && pEntry.m_EntryHolder.isExpired(SystemTime.timeMillis())) {
            cacheManager.removeEntry(pEntry);
            return null;
        }
        return pEntry;
    }

    private Lease writeLease(EntryHolder eh, IEntryPacket packet) {
        if (packet.isNoWriteLease())
            return new LeaseInitializer.UIDLease(eh.getUID());
        return new LeaseProxy(eh.getUID(), eh.getClassName(), LEASE_ENTRY, eh.m_ExpirationTime, m_JSpaceImpl);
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
