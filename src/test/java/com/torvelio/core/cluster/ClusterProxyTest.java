package com.torvelio.core.cluster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mileren.grid.LookupService;
import com.torvelio.core.IJSpace;
import com.torvelio.core.JSpaceImpl;
import com.torvelio.core.admin.SpaceRuntimeInfo;
import com.torvelio.core.client.SpaceFinder;
import com.torvelio.core.server.SpaceServer;

import java.util.Properties;

import net.jini.core.entry.Entry;
import net.jini.core.lease.Lease;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The clustered proxy as a client uses it: found by a member's URL, over a two-partition cluster
 * whose members run in this JVM.
 */
public class ClusterProxyTest {
    private static SpaceServer server;
    private static IJSpace space;

    /** An entry whose routing field is its key. */
    public static class Item implements Entry {
        public String key;
        public Integer num;

        public Item() {
        }

        public Item(String key, Integer num) {
            this.key = key;
            this.num = num;
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("com.gs.jini_lus.locators", "localhost:4700");
        LookupService.start(4700, "mileren");
        server = new SpaceServer("box", new String[]{"p1", "p2"}, 4701, "localhost:4700", cluster("grid"));
        space = (IJSpace) SpaceFinder.find("rmi://127.0.0.1:4701/box/p2");
    }

    static Properties cluster(String name, String... options) {
        Properties properties = new Properties();
        properties.setProperty("cluster", name);
        for (String option : options)
            properties.setProperty(option.substring(0, option.indexOf('=')), option.substring(option.indexOf('=') + 1));
        return properties;
    }

    @AfterClass
    public static void stop() {
        server.shutdown();
    }

    @Before
    public void clean() throws Exception {
        JSpaceImpl.findSpace("p1").clean(null);
        JSpaceImpl.findSpace("p2").clean(null);
    }

    /** The entries of Item that the member holds. */
    static int held(String member) {
        SpaceRuntimeInfo info = JSpaceImpl.findSpace(member).getRuntimeInfo(Item.class.getName());
        return info.m_NumOFEntries.isEmpty() ? 0 : info.m_NumOFEntries.get(0);
    }

    @Test
    public void writeReadTakeByRouting() throws Exception {
        for (String key : new String[]{"a", "b", "c", "d"})
            space.write(new Item(key, 1), null, Lease.FOREVER);
        int inP1 = 0;
        for (String key : new String[]{"a", "b", "c", "d"})
            inP1 += Math.abs(key.hashCode() % 2) == 0 ? 1 : 0;
        assertEquals(inP1, held("p1"));
        assertEquals(4 - inP1, held("p2"));
        assertEquals("c", ((Item) space.read(new Item("c", null), null, 0)).key);
        assertNotNull(space.take(new Item("d", 1), null, 0));
        assertNull(space.readIfExists(new Item("d", null), null, 0));
    }

    @Test
    public void nullRoutingBroadcastFirstMatchWins() throws Exception {
        space.write(new Item("a", 7), null, Lease.FOREVER);
        space.write(new Item("b", 8), null, Lease.FOREVER);
        assertEquals("b", ((Item) space.read(new Item(null, 8), null, 0)).key);
        assertEquals("a", ((Item) space.take(new Item(null, 7), null, 0)).key);
        assertNotNull(space.read(new Item(), null, 0));
        assertNull(space.readIfExists(new Item(null, 7), null, 0));
    }

    @Test
    public void gatherFromEveryPartition() throws Exception {
        for (String key : new String[]{"a", "b", "c", "d", "e"})
            space.write(new Item(key, 2), null, Lease.FOREVER);
        assertEquals(5, space.readMultiple(new Item(null, 2), null, Integer.MAX_VALUE).length);
        assertEquals(3, space.readMultiple(new Item(), null, 3).length);
        assertEquals(5, space.count(new Item(), null));
        assertEquals(1, space.count(new Item("a", null), null));
        assertEquals(2, space.takeMultiple(new Item(), null, 2).length);
        assertEquals(3, space.count(new Item(), null));
        space.clear(new Item(), null);
        assertEquals(0, held("p1") + held("p2"));
    }
}
