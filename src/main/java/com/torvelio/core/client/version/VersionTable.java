/*
 * Identity map from live objects to a value, backed by a ConcurrentHashMap; each set and get first
 * drops the values whose keys' objects were collected.
 */
package com.torvelio.core.client.version;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps a value for objects by identity, as long as the objects live.
 */
public class VersionTable<T> {
    /** The keys whose objects were collected; their values are dropped at the next use. */
    protected final ReferenceQueue<Object> _freeEntryQueue = new ReferenceQueue<Object>();
    /**
     * dropFreeEntries removes only keys built with _freeEntryQueue; keys built without a queue
     * stay until they are overwritten.
     */
    private final Map<EntryInfoKey<T>, T> _table = new ConcurrentHashMap<EntryInfoKey<T>, T>();

    public void setEntryVersion(EntryInfoKey<T> key, T value) {
        dropFreeEntries();
        _table.put(key, value);
    }

    public T getEntryVersion(EntryInfoKey<T> key) {
        dropFreeEntries();
        return _table.get(key);
    }

    private void dropFreeEntries() {
        // Each polled key is removed by that same reference, which EntryInfoKey.equals matches
        // through its identity check even though get() now returns null.
        for (Reference<?> key; (key = _freeEntryQueue.poll()) != null;)
            _table.remove(key);
    }
}
