/*
 * Starts an embedded space whose LRU cache holds four entries and evicts two at a time.
 * CacheManagerTestAdapter is installed as the cache manager, and the space is shut down after each
 * test. The adapter's validateEntries checks which entries the cache holds and in what order, and
 * EvictBatch forces one eviction.
 */
package com.torvelio.core.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvelio.core.IJSpace;
import com.torvelio.core.JSpaceAttributes;
import com.torvelio.core.JSpaceEngine;
import com.torvelio.core.JSpaceImpl;
import com.torvelio.core.client.SpaceFinder;

import java.util.Arrays;

import net.jini.core.entry.Entry;
import net.jini.core.lease.Lease;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** An embedded space with an LRU cache of four entries, seen through CacheManagerTestAdapter. */
public class LruEvictionTest {
    /**
     * A public field and a no-argument constructor let the space match on name, and a null name
     * matches any pet.
     */
    public static class Pet implements Entry {
        public String name;

        public Pet() {
        }

        public Pet(String name) {
            this.name = name;
        }
    }

    private JSpaceImpl space;
    private IJSpace proxy;

    @Before
    public void start() throws Exception {
        JSpaceAttributes attributes = new JSpaceAttributes();
        attributes.setProperty(CacheManager.CACHE_POLICY, "0");
        attributes.setProperty(CacheManager.CACHE_SIZE, "4");
        // With size 4 and batch 2, the write that overflows the cache removes the two least
        // recently used entries.
        attributes.setProperty(CacheManager.EVICTION_BATCH, "2");
        // The adapter replaces the engine's cache manager so that tests can inspect and drive
        // eviction.
        attributes.setProperty(JSpaceEngine.CACHE_MANAGER, CacheManagerTestAdapter.class.getName());
        space = JSpaceImpl.getEmbeddedSpace("lru", attributes);
        proxy = (IJSpace) SpaceFinder.find("/./lru");
    }

    @After
    public void stop() {
        space.shutdown();
    }

    private Pet write(String name) throws Exception {
        Pet pet = new Pet(name);
        proxy.write(pet, null, Lease.FOREVER);
        return pet;
    }

    @Test
    public void aFullCacheEvictsItsLeastRecentlyUsedEntriesInBatches() throws Exception {
        Pet a = write("a"), b = write("b"), c = write("c"), d = write("d");
        // The list runs from least to most recently used.
        assertTrue(CacheManagerTestAdapter.validateEntries(Arrays.asList(a, b, c, d), true));
        Pet e = write("e");
        // Writing e into a full cache evicts a and b, leaving c, d and e.
        assertTrue(CacheManagerTestAdapter.validateEntries(Arrays.asList(c, d, e), true));
        // Evicted entries leave the space too, so only three pets are counted.
        assertEquals(3, proxy.count(new Pet(), null));
    }

    @Test
    public void aReadEntryIsEvictedLast() throws Exception {
        Pet a = write("a"), b = write("b"), c = write("c");
        // Reading a makes it the most recently used entry.
        proxy.read(new Pet("a"), null, 0);
        assertTrue(CacheManagerTestAdapter.validateEntries(Arrays.asList(b, c, a), true));
        assertTrue(CacheManagerTestAdapter.validateEntries(Arrays.asList(a, b, c), false));
        // One batch of two evicts b and c, the least recent, and keeps a.
        CacheManagerTestAdapter.EvictBatch();
        assertTrue(CacheManagerTestAdapter.validateEntries(Arrays.asList(a), true));
    }
}
