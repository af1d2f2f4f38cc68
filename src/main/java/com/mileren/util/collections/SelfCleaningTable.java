/*
 * Maps keys to values through a WeakHashMap, so an entry disappears once its key is no longer
 * strongly reachable anywhere else. Every method is synchronized on the table, which makes
 * check-then-put and check-then-remove atomic.
 */
package com.mileren.util.collections;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * A table whose entries go away when their keys are no longer used elsewhere.
 */
public class SelfCleaningTable<K, V> {
    private final Map<K, V> map = new WeakHashMap<K, V>();

    public synchronized V get(K key) {
        return map.get(key);
    }

    /** @return the value already held for the key, or null when this one was put */
    public synchronized V putIfAbsent(K key, V value) {
        // A null value stored earlier counts as absent, so a later call replaces it.
        V existing = map.get(key);
        if (existing == null)
            map.put(key, value);
        return existing;
    }

    public synchronized boolean remove(K key, V value) {
        // Removes only while the key still maps to this value; a null value never matches, and the
        // method then returns false.
        if (value != null && value.equals(map.get(key))) {
            map.remove(key);
            return true;
        }
        return false;
    }
}
