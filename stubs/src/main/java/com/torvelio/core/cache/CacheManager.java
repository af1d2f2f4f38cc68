/*
 * Stand-in (space server engine): the cache of a space's entries. It keeps each entry's PEntry by
 * UID and by class, and in an LRU chain; it hands writes, updates, takes, lease renewals and
 * transactions to the space's storage adapter (see the store* hooks), which logs them for
 * replication when the space replicates, and answers the replicators' redo-log questions through
 * it. With the LRU cache policy (the space's attribute CACHE_POLICY = 0) the cache holds at most
 * CACHE_SIZE entries: a write past that evicts the _evictionQuota least recently used entries.
 * The engine calls it under its lock; the cache is also the lock object of every entry, which
 * space pumps take.
 */
package com.torvelio.core.cache;

import com.torvelio.core.EntryHolder;
import com.torvelio.core.JSpaceEngine;
import com.torvelio.core.TemplateHolder;
import com.torvelio.core.cluster.IReplicationPacket;
import com.torvelio.core.cluster.RedoConfirmation;
import com.torvelio.core.cluster.ReplicationPolicy;
import com.torvelio.core.sadapter.ISAdapterIterator;
import com.torvelio.core.sadapter.IStorageAdapter;
import com.torvelio.core.sadapter.MemorySA;
import com.torvelio.core.sadapter.SAException;
import com.torvelio.core.sadapter.StorageAdapterContext;
import com.torvelio.kernel.locks.ILockObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.jini.core.transaction.server.ServerTransaction;
import net.jini.space.InternalSpaceException;

public class CacheManager implements ILockObject {
    private static final Logger _logger = Logger.getLogger("com.mileren.core.cache");

    /** The space attribute of the cache policy: 0 LRU, 1 (the default) every entry in the cache. */
    public static final String CACHE_POLICY = "cache-policy";
    /** The space attribute of the most entries an LRU cache holds (default 100000). */
    public static final String CACHE_SIZE = "cache-size";
    /** The space attribute of how many entries one eviction removes (default 1). */
    public static final String EVICTION_BATCH = "eviction-batch";
    public static final int CACHE_POLICY_LRU = 0;
    public static final int CACHE_POLICY_ALL_IN_CACHE = 1;

    /** The cache's root: the stored templates by UID. */
    public static class Root {
        public final ConcurrentHashMap<String, PTemplate> m_Templates = new ConcurrentHashMap<String, PTemplate>();
    }

    /** Hands out the entries' lock objects: the whole cache is one lock. */
    public class LockManager {
        public ILockObject getLockObject(EntryHolder entry) {
            return CacheManager.this;
        }

        public void freeLockObject(ILockObject lockObject) {
        }
    }

    /** How many entries evictBatch removes from the least recently used end. */
    int _evictionQuota;
    final LRUChain<PEntry> m_LRUChain = new LRUChain<PEntry>();
    /** True while the space's storage adapter keeps no entries of its own. */
    public boolean m_IsMemorySA;

    protected final JSpaceEngine m_Engine;
    protected final String m_SpaceName;
    protected final IStorageAdapter m_SA;
    private final int cachePolicy;
    private final int cacheSize;
    private final Map<String, PEntry> entries = new HashMap<String, PEntry>();
    private final Map<String, Map<String, PEntry>> entriesByClass = new HashMap<String, Map<String, PEntry>>();
    private final Root root = new Root();
    private final LockManager lockManager = new LockManager();

    public CacheManager(IStorageAdapter sa, JSpaceEngine engine, String spaceName) {
        m_SA = sa;
        m_Engine = engine;
        m_SpaceName = spaceName;
        m_IsMemorySA = sa instanceof MemorySA;
        Properties attributes = engine.m_JSpaceImpl.getAttributes();
        cachePolicy = Integer.parseInt(attributes.getProperty(CACHE_POLICY, String.valueOf(CACHE_POLICY_ALL_IN_CACHE)));
        cacheSize = Integer.parseInt(attributes.getProperty(CACHE_SIZE, "100000"));
        _evictionQuota = Integer.parseInt(attributes.getProperty(EVICTION_BATCH, "1"));
    }

    public Root getM_Root() {
        return root;
    }

    public LockManager getLockManager() {
        return lockManager;
    }

    public int getCachePolicy() {
        return cachePolicy;
    }

    public PEntry getPEntry(String uid) {
        return entries.get(uid);
    }

    /** The entries of one class, in write order. */
    public Collection<PEntry> getEntries(String className) {
        Map<String, PEntry> ofClass = entriesByClass.get(className);
        return ofClass == null ? Collections.<PEntry>emptyList() : ofClass.values();
    }

    public Collection<String> getClassNames() {
        return entriesByClass.keySet();
    }

    public int size() {
        return entries.size();
    }

    public void insertEntry(EntryHolder eh) {
        insertEntry(eh, null);
    }

    /** @param fromReplication the source member and redo key of a replicated write; null: the space's own */
    public synchronized void insertEntry(EntryHolder eh, RedoConfirmation fromReplication) {
        PEntry pEntry = new PEntry(eh);
        pEntry.m_LRUCell = m_LRUChain.add(pEntry);
        entries.put(eh.getUID(), pEntry);
        Map<String, PEntry> ofClass = entriesByClass.get(eh.getClassName());
        if (ofClass == null) {
            ofClass = new LinkedHashMap<String, PEntry>();
            entriesByClass.put(eh.getClassName(), ofClass);
        }
        ofClass.put(eh.getUID(), pEntry);
        storeInsert(eh, fromReplication);
        if (cachePolicy == CACHE_POLICY_LRU && entries.size() > cacheSize)
            evictBatch();
    }

    /** The entry was read: it moves to the most recently used end. */
    public synchronized void touchEntry(PEntry pEntry) {
        m_LRUChain.touch(pEntry.m_LRUCell);
    }

    public void updateEntry(PEntry pEntry) {
        updateEntry(pEntry, null);
    }

    public synchronized void updateEntry(PEntry pEntry, RedoConfirmation fromReplication) {
        m_LRUChain.touch(pEntry.m_LRUCell);
        storeUpdate(pEntry.m_EntryHolder, fromReplication);
    }

    public void removeEntry(PEntry pEntry) {
        removeEntry(pEntry, null, false);
    }

    public synchronized void removeEntry(PEntry pEntry, RedoConfirmation fromReplication, boolean fromLeaseExpiration) {
        if (unlink(pEntry))
            storeRemove(pEntry.m_EntryHolder, fromReplication, fromLeaseExpiration);
    }

    private boolean unlink(PEntry pEntry) {
        EntryHolder eh = pEntry.m_EntryHolder;
        if (entries.remove(eh.getUID()) == null)
            return false;
        eh.m_Deleted = true;
        m_LRUChain.remove(pEntry.m_LRUCell);
        Map<String, PEntry> ofClass = entriesByClass.get(eh.getClassName());
        ofClass.remove(eh.getUID());
        if (ofClass.isEmpty())
            entriesByClass.remove(eh.getClassName());
        return true;
    }

    /** Removes the entries whose leases ended; returns how many. */
    public synchronized int removeExpired(long now) {
        List<PEntry> expired = new ArrayList<PEntry>();
        for (PEntry pEntry : entries.values()) {
            if (pEntry.m_EntryHolder.isExpired(now))
                expired.add(pEntry);
        }
        for (PEntry pEntry : expired)
            removeEntry(pEntry, null, true);
        return expired.size();
    }

    /**
     * Removes _evictionQuota entries from the least recently used end; returns how many. Eviction
     * only makes room in the cache: it is no operation of the space, so nothing is logged.
     */
    public synchronized int evictBatch() {
        int evicted = 0;
        while (evicted < _evictionQuota && m_LRUChain.getLRU() != null) {
            unlink(m_LRUChain.getLRU().m_Element);
            evicted++;
        }
        if (_logger.isLoggable(Level.FINE))
            _logger.fine(m_SpaceName + ": evicted " + evicted + " entries");
        return evicted;
    }

    public synchronized void clear() {
        for (PEntry pEntry : new ArrayList<PEntry>(entries.values()))
            removeEntry(pEntry);
        root.m_Templates.clear();
    }

    /** The cache's holder of the entry, or null when it left the space. */
    public synchronized EntryHolder getEntry(Context context, EntryHolder entry) throws SAException {
        PEntry pEntry = entries.get(entry.getUID());
        return pEntry == null ? null : pEntry.m_EntryHolder;
    }

    /**
     * The entries of the classes, as they are now, that match the template's non-null field values
     * and whose leases last past now.
     *
     * @param transientOnly true: only the transient entries
     */
    public synchronized ISAdapterIterator<EntryHolder> makeEntriesIter(Context context, TemplateHolder template,
            long scn, long now, int[] classNumerations, String[] classNames, boolean memoryOnly,
            boolean transientOnly, boolean transientOnlyInCache) throws SAException {
        final List<EntryHolder> found = new ArrayList<EntryHolder>();
        for (String className : classNames) {
            for (PEntry pEntry : getEntries(className)) {
                EntryHolder eh = pEntry.m_EntryHolder;
                if (!eh.isExpired(now) && (!transientOnly || eh.m_Transient) && matches(template.m_FieldsValues, eh))
                    found.add(eh);
            }
        }
        return new ISAdapterIterator<EntryHolder>() {
            private final Iterator<EntryHolder> iter = found.iterator();

            public EntryHolder next() {
                return iter.hasNext() ? iter.next() : null;
            }

            public void close() {
            }
        };
    }

    private static boolean matches(Object[] values, EntryHolder eh) {
        for (int i = 0; values != null && i < values.length; i++) {
            if (values[i] != null
                    && (i >= eh.m_FieldsValues.length || !Objects.deepEquals(values[i], eh.m_FieldsValues[i])))
                return false;
        }
        return true;
    }

    /* ------------------------------ the redo log ------------------------------ */

    public void joinReplicationGroup(String memberName, ReplicationPolicy policy) throws SAException {
        m_SA.joinReplicationGroup(null, memberName, policy, false);
    }

    public long getLastPacketNumberFromRedoLog() throws SAException {
        return m_SA.getLastPacketNumberFromRedoLog();
    }

    public List<IReplicationPacket> getSyncPacketsFromRedoLog(Context context, long fromKey, int bulkSize) {
        return m_SA.getSyncPacketsFromRedoLog(context.m_SAContext, fromKey, bulkSize);
    }

    public long getLastConfirmedRedoKey(String memberName, boolean isTransient) {
        return m_SA.getLastConfirmedRedoKey(memberName, isTransient);
    }

    /** The member confirmed the packets up to the key: the ones every member confirmed leave the log. */
    public void handleConfirmedSyncPackets(Context context, String memberName, long lastConfirmedKey,
            boolean isTransient) throws SAException {
        m_SA.cleanRedoLog(context.m_SAContext, memberName, lastConfirmedKey, isTransient);
    }

    /** What this space last processed of the member's redo log, or null. */
    public RedoConfirmation getRedoConfirmation(String memberName) {
        return m_SA.getRedoConfirmation(null, memberName);
    }

    /** Records a replicated packet that changed nothing here as processed. */
    public void updateLastPacketProcessed(RedoConfirmation processed) {
        try {
            m_SA.updateLastPacketProcessed(null, processed.m_SpaceMemberName, processed.m_LastKeyProcessed, false, false);
        } catch (SAException e) {
            throw failed(e);
        }
    }

    /*
     * The storage adapter's hooks: the space's storage adapter (MemorySA, which feeds the redo
     * log when the space replicates) gets each write, update and removal here. An operation that
     * replication brought is not logged again; a logged one wakes the replicator.
     */

    protected void storeInsert(EntryHolder eh, RedoConfirmation fromReplication) {
        StorageAdapterContext ctx = new StorageAdapterContext();
        try {
            m_SA.insertEntry(ctx, eh, isLogged(fromReplication) && !isUnderXtn(eh), fromReplication, 0);
        } catch (SAException e) {
            throw failed(e);
        }
        logged(ctx);
    }

    protected void storeUpdate(EntryHolder eh, RedoConfirmation fromReplication) {
        StorageAdapterContext ctx = new StorageAdapterContext();
        try {
            m_SA.updateEntry(ctx, eh, isLogged(fromReplication) && !isUnderXtn(eh), fromReplication);
        } catch (SAException e) {
            throw failed(e);
        }
        logged(ctx);
    }

    protected void storeRemove(EntryHolder eh, RedoConfirmation fromReplication, boolean fromLeaseExpiration) {
        StorageAdapterContext ctx = new StorageAdapterContext();
        try {
            m_SA.removeEntry(ctx, eh, isLogged(fromReplication) && (fromLeaseExpiration || !isUnderXtn(eh)),
                    fromReplication, fromLeaseExpiration);
        } catch (SAException e) {
            throw failed(e);
        }
        logged(ctx);
    }

    /** The entry's lease was renewed. */
    public synchronized void extendLease(EntryHolder eh, long duration) {
        StorageAdapterContext ctx = new StorageAdapterContext();
        try {
            m_SA.extendLeasePeriod(ctx, duration, eh.getUID(), eh.getClassName(), 1, isLogged(null), null, eh.m_Transient);
        } catch (SAException e) {
            throw failed(e);
        }
        logged(ctx);
    }

    /**
     * The transaction's changes (each entry as the transaction leaves it, its operation in
     * m_WriteLockOperation) go to the storage adapter at its prepare, which logs them as one.
     */
    public synchronized void prepare(ServerTransaction xtn, ArrayList<PEntry> lockedEntries) {
        if (!isLogged(null))
            return;
        StorageAdapterContext ctx = new StorageAdapterContext();
        try {
            m_SA.prepare(ctx, xtn, lockedEntries, true, new boolean[lockedEntries.size()], null, 0, false);
        } catch (SAException e) {
            throw failed(e);
        }
        logged(ctx);
    }

    private boolean isLogged(RedoConfirmation fromReplication) {
        return fromReplication == null && m_Engine.m_Replicator != null && m_Engine.m_Replicator.hasMembers();
    }

    /** An operation under a transaction is logged with the whole transaction, at its prepare. */
    private static boolean isUnderXtn(EntryHolder eh) {
        return eh.m_XidOriginated != null || eh.m_WriteLockOwner != null;
    }

    private void logged(StorageAdapterContext ctx) {
        if (ctx.getMemoryRedoKey() > 0)
            m_Engine.m_Replicator.operationLogged();
    }

    private InternalSpaceException failed(SAException e) {
        return new InternalSpaceException("The storage adapter of " + m_SpaceName + " failed", e);
    }
}
