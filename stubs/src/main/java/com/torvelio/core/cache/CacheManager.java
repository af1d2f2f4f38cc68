/*
 * Stand-in (space server engine): the cache of a space's entries. It keeps each entry's PEntry by
 * UID and by class, and in an LRU chain; it hands writes, updates and takes to the space's
 * storage adapter (see the store* hooks). The engine calls it under its lock.
 */
package com.torvelio.core.cache;

import com.torvelio.core.EntryHolder;
import com.torvelio.core.JSpaceEngine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CacheManager {
    private static final Logger _logger = Logger.getLogger("com.mileren.core.cache");

    /** The cache's root: the stored templates by UID. */
    public static class Root {
        public final ConcurrentHashMap<String, PTemplate> m_Templates = new ConcurrentHashMap<String, PTemplate>();
    }

    /** How many entries evictBatch removes from the least recently used end. */
    int _evictionQuota;
    final LRUChain<PEntry> m_LRUChain = new LRUChain<PEntry>();
    /** True while the space's storage adapter keeps no entries of its own. */
    public boolean m_IsMemorySA = true;

    protected final JSpaceEngine m_Engine;
    protected final String m_SpaceName;
    private final Map<String, PEntry> entries = new HashMap<String, PEntry>();
    private final Map<String, Map<String, PEntry>> entriesByClass = new HashMap<String, Map<String, PEntry>>();
    private final Root root = new Root();

    public CacheManager(JSpaceEngine engine, String spaceName) {
        m_Engine = engine;
        m_SpaceName = spaceName;
    }

    public Root getM_Root() {
        return root;
    }

    /** All entries are in the cache. */
    public int getCachePolicy() {
        return 1;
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
        PEntry pEntry = new PEntry(eh);
        pEntry.m_LRUCell = m_LRUChain.add(pEntry);
        entries.put(eh.getUID(), pEntry);
        Map<String, PEntry> ofClass = entriesByClass.get(eh.getClassName());
        if (ofClass == null) {
            ofClass = new LinkedHashMap<String, PEntry>();
            entriesByClass.put(eh.getClassName(), ofClass);
        }
        ofClass.put(eh.getUID(), pEntry);
        storeInsert(eh);
    }

    /** The entry was read: it moves to the most recently used end. */
    public void touchEntry(PEntry pEntry) {
        m_LRUChain.touch(pEntry.m_LRUCell);
    }

    public void updateEntry(PEntry pEntry) {
        m_LRUChain.touch(pEntry.m_LRUCell);
        storeUpdate(pEntry.m_EntryHolder);
    }

    public void removeEntry(PEntry pEntry) {
        EntryHolder eh = pEntry.m_EntryHolder;
        if (entries.remove(eh.getUID()) == null)
            return;
        eh.m_Deleted = true;
        m_LRUChain.remove(pEntry.m_LRUCell);
        Map<String, PEntry> ofClass = entriesByClass.get(eh.getClassName());
        ofClass.remove(eh.getUID());
        if (ofClass.isEmpty())
            entriesByClass.remove(eh.getClassName());
        storeRemove(eh);
    }

    /** Removes the entries whose leases ended; returns how many. */
    public int removeExpired(long now) {
        List<PEntry> expired = new ArrayList<PEntry>();
        for (PEntry pEntry : entries.values()) {
            if (pEntry.m_EntryHolder.isExpired(now))
                expired.add(pEntry);
        }
        for (PEntry pEntry : expired)
            removeEntry(pEntry);
        return expired.size();
    }

    /** Removes _evictionQuota entries from the least recently used end; returns how many. */
    public int evictBatch() {
        int evicted = 0;
        while (evicted < _evictionQuota && m_LRUChain.getLRU() != null) {
            removeEntry(m_LRUChain.getLRU().m_Element);
            evicted++;
        }
        if (_logger.isLoggable(Level.FINE))
            _logger.fine(m_SpaceName + ": evicted " + evicted + " entries");
        return evicted;
    }

    public void clear() {
        for (PEntry pEntry : new ArrayList<PEntry>(entries.values()))
            removeEntry(pEntry);
        root.m_Templates.clear();
    }

    /*
     * The storage adapter's hooks: the space's storage adapter (MemorySA, which feeds the redo
     * log when the space replicates) gets each write, update and removal here.
     */

    protected void storeInsert(EntryHolder eh) {
    }

    protected void storeUpdate(EntryHolder eh) {
    }

    protected void storeRemove(EntryHolder eh) {
    }
}
