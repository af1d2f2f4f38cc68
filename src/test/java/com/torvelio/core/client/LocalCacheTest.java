/*
 * Tests DCacheSpaceImpl, which pairs an embedded local space with a proxy to a space server's
 * space and keeps copies of entries read through it. The server and a first cache are shared by
 * all tests and closed at the end, and the cache is cleared before each test. cached counts only
 * the local copies. This lets each test tell which operations reach the server and which fill or
 * refresh the copies. It also shows how updates and takes through one cache drop the copies held
 * in another.
 */
package com.torvelio.core.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torvelio.core.IJSpace;
import com.torvelio.core.server.SpaceServer;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import net.jini.core.entry.Entry;
import net.jini.core.event.RemoteEvent;
import net.jini.core.lease.Lease;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The local cache of a space server's space, as a client uses it. */
public class LocalCacheTest {
    private static final String URL = "rmi://127.0.0.1:4810/box/people";
    private static SpaceServer server;
    private static ISpaceProxy space;
    private static DCacheSpaceImpl cache;

    public static class Person implements Entry {
        public String name;
        public Integer age;

        public Person() {
        }

        public Person(String name, Integer age) {
            this.name = name;
            this.age = age;
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        server = new SpaceServer("box", new String[]{"people"}, 4810, null);
        space = (ISpaceProxy) SpaceFinder.find(URL);
        cache = newCache("cache1");
    }

    /**
     * Each cache gets its own embedded space, named after it, plus its own proxy to the shared
     * server space.
     */
    private static DCacheSpaceImpl newCache(String name) throws Exception {
        return new DCacheSpaceImpl((IJSpace) SpaceFinder.find("/./" + name), (ISpaceProxy) SpaceFinder.find(URL), URL);
    }

    @AfterClass
    public static void stop() {
        cache.close();
        server.shutdown();
    }

    @Before
    public void clean() throws Exception {
        cache.clear(null, null);
    }

    /**
     * Counts in the embedded space only, never in the server's.
     */
    private static int cached(Object template) throws Exception {
        return cache.getLocalSpace().count(template, null);
    }

    @Test
    public void firstReadGoesToTheSpaceAndTheNextToTheCache() throws Exception {
        space.write(new Person("ann", 30), null, Lease.FOREVER);
        // A write straight to the server leaves the cache empty until something is read through
        // it.
        assertEquals(0, cached(new Person()));
        assertEquals(30, ((Person) cache.read(new Person("ann", null), null, 0)).age.intValue());
        // The first read copies the whole entry, age included, into the cache.
        assertEquals(1, cached(new Person("ann", 30)));
        // gone from the space behind the cache's back: the cache still serves its copy
        space.take(new Person(), null, 0);
        assertEquals(30, ((Person) cache.readIfExists(new Person("ann", null), null, 0)).age.intValue());
        // bob was never written, so a zero-timeout read answers null and caches nothing.
        assertNull(cache.read(new Person("bob", null), null, 0));
        assertEquals(1, cached(new Person()));
    }

    @Test
    public void changesGoToTheSpaceAndRefreshTheCopies() throws Exception {
        cache.writeMultiple(new Object[]{new Person("ann", 30), new Person("bob", 40)}, null, Lease.FOREVER);
        // Writes through the cache go to the server without keeping copies.
        assertEquals(0, cached(new Person()));
        assertEquals(2, cache.readMultiple(new Person(), null, 10).length);
        assertEquals(2, cached(new Person()));
        Person ann = (Person) cache.read(new Person("ann", null), null, 0);
        ann.age = 31;
        // Updating through the cache writes to the server and refreshes the copy with the new age.
        cache.update(ann, null, Lease.FOREVER, 0);
        Person bob = (Person) cache.read(new Person("bob", null), null, 0);
        bob.age = 41;
        cache.updateMultiple(new Object[]{bob}, null, new long[]{Lease.FOREVER});
        assertEquals(1, cached(new Person("ann", 31)));
        assertEquals(1, cached(new Person("bob", 41)));
        assertEquals(1, space.count(new Person("bob", 41), null));
        // With no matching entry, UPDATE_OR_WRITE writes cid, and this path does keep a copy.
        cache.write(new Person("cid", 50), null, Lease.FOREVER, 0, UpdateModifiers.UPDATE_OR_WRITE);
        assertEquals(1, cached(new Person("cid", 50)));
        assertEquals(3, cache.count(new Person(), null));
    }

    @Test
    public void takesAndReplaceRemoveTheSpaceEntryAndItsCopy() throws Exception {
        space.writeMultiple(new Entry[]{new Person("ann", 30), new Person("bob", 40), new Person("cid", 50)},
                null, Lease.FOREVER);
        // Caches all three people so that the takes and the replace act on existing copies.
        cache.readMultiple(new Person(), null, 10);
        assertEquals(30, ((Person) cache.take(new Person("ann", null), null, 0)).age.intValue());
        // replace answers the previous entry first in its result array.
        Object[] replaced = cache.replace(new Person("bob", null), new Person("bob", 41), null, Lease.FOREVER);
        assertEquals(40, ((Person) replaced[0]).age.intValue());
        // After the take and the replace, only one copy remains cached.
        assertEquals(1, cached(new Person()));
        // takeMultiple removes the remaining two people from the server and the last copy from the
        // cache.
        assertEquals(2, cache.takeMultiple(new Person(), null, 10).length);
        assertEquals(0, cached(new Person()));
        assertEquals(0, space.count(new Person(), null));
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Polls every 100 ms and fails once ten seconds pass without the condition holding.
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(100))
            assertTrue("timed out", System.currentTimeMillis() < end);
    }

    @Test
    public void updateOrTakeThroughOneCacheDropsTheCopyInAnother() throws Exception {
        DCacheSpaceImpl other = newCache("cache2");
        try {
            space.writeMultiple(new Entry[]{new Person("ann", 30), new Person("bob", 40)}, null, Lease.FOREVER);
            Person ann = (Person) cache.read(new Person("ann", null), null, 0);
            other.readMultiple(new Person(), null, 10);
            ann.age = 31;
            cache.update(ann, null, Lease.FOREVER, 0);
            // The update made through cache must reach other, which then drops its stale ann copy.
            await(() -> other.getLocalSpace().count(new Person("ann", null), null) == 0);
            // With its copy gone, other reads the updated entry from the server.
            assertEquals(31, ((Person) other.read(new Person("ann", null), null, 0)).age.intValue());
            cache.take(new Person("bob", null), null, 0);
            await(() -> other.getLocalSpace().count(new Person("bob", null), null) == 0);
            // a cache's own Commands leave its fresh copy
            Thread.sleep(300);
            assertEquals(1, cached(new Person("ann", 31)));
        } finally {
            other.close();
        }
    }

    @Test
    public void notifyRegistersOnTheSpace() throws Exception {
        List<RemoteEvent> events = new CopyOnWriteArrayList<RemoteEvent>();
        // Events are collected in a list that tolerates being added to from another thread while
        // the test polls it.
        cache.notify(new Person(), null, events::add, Lease.FOREVER, null, NotifyModifiers.NOTIFY_WRITE);
        // The write goes directly to the server, yet the listener registered through the cache
        // hears it, so the registration reached the space.
        space.write(new Person("ann", 30), null, Lease.FOREVER);
        await(() -> events.size() == 1);
        assertEquals("ann", ((Person) ((EntryArrivedRemoteEvent) events.get(0)).getObject()).name);
    }
}
