/*
 * Starts a lookup service, a mirror space and a two-partition cluster named grid in this JVM, then
 * drives a clustered IJSpace proxy found through member p2's URL. Tests cover hash routing of
 * writes, broadcast when routing is null, gathered counts and multiple results, updateMultiple
 * partial failure, leases, member discovery via CLIFinder, load-balancer choices, stopped members
 * with and without fail-over, and notify spread over partitions. The servers and proxy are static
 * and shared by all tests; clean empties p1 and p2 before each test so counts start at zero.
 */
package com.torvelio.core.cluster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mileren.admin.cli.CLIFinder;
import com.mileren.cluster.loadbalance.LoadBalanceOperation;
import com.mileren.grid.LookupService;
import com.torvelio.core.IJSpace;
import com.torvelio.core.JSpaceImpl;
import com.torvelio.core.admin.SpaceRuntimeInfo;
import com.torvelio.core.client.EntryArrivedRemoteEvent;
import com.torvelio.core.client.ExternalEntry;
import com.torvelio.core.client.SpaceFinder;
import com.torvelio.core.client.UpdateModifiers;
import com.torvelio.core.multiple.write.WriteMultiplePartialFailureException;
import com.torvelio.core.server.SpaceServer;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.jini.core.entry.Entry;
import net.jini.core.event.EventRegistration;
import net.jini.core.event.RemoteEventListener;
import net.jini.core.lease.Lease;
import net.jini.core.lookup.ServiceItem;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The clustered proxy as a client uses it: found by a member's URL, over a two-partition cluster
 * whose members run in this JVM.
 */
public class ClusterProxyTest {
    /**
     * Started once in start and shut down in stop, after all tests.
     */
    private static SpaceServer server, mirror;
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
        // Set before any server or finder is created, so the locator address is in place for
        // everything below.
        System.setProperty("com.gs.jini_lus.locators", "localhost:4700");
        LookupService.start(4700, "mileren");
        // The mirror starts before the cluster whose mirror option names it.
        mirror = new SpaceServer("mbox", new String[]{"mirror"}, 4702, "localhost:4700");
        server = new SpaceServer("box", new String[]{"p1", "p2"}, 4701, "localhost:4700",
                cluster("grid", "mirror=jini://localhost:4700/mbox/mirror"));
        // Polls up to 100 times, 100 ms apart (about 10 s), for the three members p1, p2 and
        // mirror; it does not fail on timeout, so a slow start shows up as later test failures.
        for (int i = 0; i < 100 && CLIFinder.findClusterMembers("grid", -1, null, null).length < 3; i++)
            Thread.sleep(100);
        space = (IJSpace) SpaceFinder.find("jini://localhost:4700/box/p2");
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
        mirror.shutdown();
    }

    @Before
    public void clean() throws Exception {
        // Only the two partitions are cleaned; the mirror is not.
        JSpaceImpl.findSpace("p1").clean(null);
        JSpaceImpl.findSpace("p2").clean(null);
    }

    /** The entries of Item that the member holds. */
    static int held(String member) {
        SpaceRuntimeInfo info = JSpaceImpl.findSpace(member).getRuntimeInfo(Item.class.getName());
        // An empty list means the member holds no count for the class yet, which reads as 0.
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
        // A null key gives no routing value, so the read searches both partitions; only b has num
        // 8.
        assertEquals("b", ((Item) space.read(new Item(null, 8), null, 0)).key);
        assertEquals("a", ((Item) space.take(new Item(null, 7), null, 0)).key);
        // An empty template matches any Item.
        assertNotNull(space.read(new Item(), null, 0));
        // a, the only Item with 7, was taken above.
        assertNull(space.readIfExists(new Item(null, 7), null, 0));
    }

    @Test
    public void gatherFromEveryPartition() throws Exception {
        for (String key : new String[]{"a", "b", "c", "d", "e"})
            space.write(new Item(key, 2), null, Lease.FOREVER);
        // With Integer.MAX_VALUE as the limit, all five come back from both partitions.
        assertEquals(5, space.readMultiple(new Item(null, 2), null, Integer.MAX_VALUE).length);
        // The limit caps the total gathered across partitions at 3.
        assertEquals(3, space.readMultiple(new Item(), null, 3).length);
        assertEquals(5, space.count(new Item(), null));
        assertEquals(1, space.count(new Item("a", null), null));
        // Two of the five are taken, leaving 3 to count.
        assertEquals(2, space.takeMultiple(new Item(), null, 2).length);
        assertEquals(3, space.count(new Item(), null));
        // a proxy whose policy turns parallel scattering off gathers one member at a time
        JSpaceClusteredProxy sequential = (JSpaceClusteredProxy) SpaceFinder.find("jini://localhost:4700/box/p2");
        sequential.getClusterPolicy().m_LoadBalancingPolicy.m_DisableParallelScattering = true;
        assertEquals(3, sequential.count(new Item(), null));
        // clear reaches both partitions, leaving none.
        space.clear(new Item(), null);
        assertEquals(0, held("p1") + held("p2"));
    }

    @Test
    public void scatterWithPartialFailurePerEntry() throws Exception {
        String[] names = {"key", "num"}, types = {"java.lang.String", "java.lang.Integer"};
        ExternalEntry[] things = new ExternalEntry[4];
        for (int i = 0; i < things.length; i++)
            things[i] = new ExternalEntry("Thing", new Object[]{"k" + i, i}, names, types);
        assertEquals(4, space.writeMultiple(things, null, Lease.FOREVER).length);
        // An all-null template matches all four.
        Object[] read = space.readMultiple(new ExternalEntry("Thing", new Object[2], names, types), null, 10);
        assertEquals(4, read.length);
        ExternalEntry[] updates = new ExternalEntry[3];
        for (int i = 0; i < 2; i++) {
            updates[i] = (ExternalEntry) read[i];
            // The first two read entries get num 10 and 11.
            updates[i].m_FieldsValues[1] = 10 + i;
        }
        // No entry "new" exists, so with UPDATE_ONLY this one cannot be updated.
        updates[2] = new ExternalEntry("Thing", new Object[]{"new", 0}, names, types);
        Object[] results = space.updateMultiple(updates, null, new long[]{Lease.FOREVER, Lease.FOREVER, Lease.FOREVER},
                UpdateModifiers.UPDATE_ONLY);
        // updateMultiple does not throw for the failed entry; its slot holds the Exception, while
        // the others hold the updated entries.
        assertTrue(results[0] instanceof ExternalEntry && results[1] instanceof ExternalEntry);
        assertTrue(String.valueOf(results[2]), results[2] instanceof Exception);
        // All four minus the one with num 10 and the one with num 11 leaves the 2 untouched
        // entries.
        assertEquals(2, space.count(new ExternalEntry("Thing", new Object[]{null, null}, names, types), null)
                - space.count(new ExternalEntry("Thing", new Object[]{null, 10}, names, types), null)
                - space.count(new ExternalEntry("Thing", new Object[]{null, 11}, names, types), null));
    }

    @Test
    public void writeLeasesRenewAndCancelOnTheirMember() throws Exception {
        // By key hash, a goes to p2 and b to p1.
        Lease a = space.write(new Item("a", 1), null, 60000), b = space.write(new Item("b", 1), null, 60000);
        a.renew(600000);
        b.renew(600000);
        // The expiration lies beyond the original 60 s lease, so the renewal took effect.
        assertTrue(b.getExpiration() > System.currentTimeMillis() + 300000);
        // Each cancel removes the entry from the member holding it: a from p2, then b from p1.
        a.cancel();
        assertEquals(0, held("p2"));
        b.cancel();
        assertEquals(0, held("p1"));
    }

    @Test
    public void cliFinderListsMembersAndMirror() throws Exception {
        Set<String> names = new TreeSet<String>();
        for (ServiceItem item : CLIFinder.findClusterMembers("grid", -1, null, null))
            names.add(((IJSpace) item.service).getName());
        // The TreeSet sorts the names, and the mirror is listed as a member.
        assertEquals("[mirror, p1, p2]", names.toString());
        ClusterPolicy policy = JSpaceImpl.findSpace("p1").getClusterPolicy();
        assertEquals(3, CLIFinder.findClusterMembers(policy, -1).length);
        // The proxy map is keyed container:member, and the mirror is not in it.
        assertEquals("[box:p1, box:p2]", new TreeSet<String>(
                CLIFinder.getClusterMembersSpaceProxies(policy, -1, null, null).keySet()).toString());
    }

    @Test
    public void routingRules() throws Exception {
        ILoadBalance lb = ((JSpaceClusteredProxy) space).getLoadBalancer();
        // new String makes an object distinct from the literal, so the == check below proves the
        // READ choice returns this exact object, not just an equal string.
        String indicator = new String(" ");
        // "a" hashes to 97, odd, so it routes to p2.
        assertEquals("box:p2", lb.selectMemberForOperation(LoadBalanceOperation.WRITE, new Item("a", 1), null, null, null).getName());
        // A null routing value sends the write to box:p1.
        assertEquals("box:p1", lb.selectMemberForOperation(LoadBalanceOperation.WRITE, new Item(null, 1), null, null, null).getName());
        assertTrue(indicator == lb.selectMemberForOperation(LoadBalanceOperation.READ, new Item(null, 1), null, null, indicator).getName());
        Item[] items = {new Item("a", 1), new Item("b", 1), new Item("c", 1)};
        MultiTargetsScatterInfo info = lb.getMultiObjectsScatterInfo(LoadBalanceOperation.WRITE_MULTIPLE, items, false, 0);
        // Targets appear in order of first use: a picks box:p2, then b picks box:p1.
        assertEquals("[box:p2, box:p1]", Arrays.toString(info.getTargets()));
        // Each item's index into the targets: a 0, b 1, c 0.
        assertEquals("[0, 1, 0]", Arrays.toString(info.get_mTargetsForObjects()));
        ScatterTarget retry = new ScatterTarget(info, 0);
        // With item 0 marked as already sent, the retry selects box:p1 and needs to send only b,
        // which routes there.
        retry.setAlreadySent(new boolean[]{true, false, false});
        assertEquals("box:p1", lb.selectMemberForOperation(LoadBalanceOperation.WRITE_MULTIPLE, items, null, retry, null).getName());
        assertEquals("[false, true, false]", Arrays.toString(retry.getNeedSend()));
    }

    @Test
    public void stoppedMemberFailsOverToTheNext() throws Exception {
        // A separate cluster with fail-over on, on its own port, registered with the same lookup
        // service.
        SpaceServer safe = new SpaceServer("safe", new String[]{"f1", "f2"}, 4703, "localhost:4700", cluster("safe", "failover=true"));
        try {
            // Waits the same way as start, this time for the two members f1 and f2.
            for (int i = 0; i < 100 && CLIFinder.findClusterMembers("safe", -1, null, null).length < 2; i++)
                Thread.sleep(100);
            IJSpace proxy = (IJSpace) SpaceFinder.find("jini://localhost:4700/safe/f1");
            proxy.write(new Item("a", 1), null, Lease.FOREVER);
            proxy.write(new Item("b", 1), null, Lease.FOREVER);
            assertEquals(1, held("f1"));
            assertEquals(1, held("f2"));
            JSpaceImpl.findSpace("f2").shutdown();
            // c routes to f2 like a, but f2 is stopped, so the write lands on f1, which then holds
            // b and c.
            proxy.write(new Item("c", 1), null, Lease.FOREVER);
            assertEquals(2, held("f1"));
            assertEquals("c", ((Item) proxy.read(new Item("c", null), null, 0)).key);
            // Only f1's two entries are counted; a, on the stopped f2, is not.
            assertEquals(2, proxy.count(new Item(), null));
        } finally {
            safe.shutdown();
        }
    }

    @Test
    public void stoppedMemberWithoutFailOverFails() throws Exception {
        // No lookup locator and no fail-over; the proxy is found by an rmi URL on the server's own
        // port.
        SpaceServer plain = new SpaceServer("plain", new String[]{"n1", "n2"}, 4704, null, cluster("plain"));
        try {
            IJSpace proxy = (IJSpace) SpaceFinder.find("rmi://127.0.0.1:4704/plain/n1");
            proxy.write(new Item("a", 1), null, Lease.FOREVER);
            JSpaceImpl.findSpace("n2").shutdown();
            try {
                // c routes to the stopped n2, so the write throws.
                proxy.write(new Item("c", 1), null, Lease.FOREVER);
                fail("wrote to a stopped member");
            } catch (RemoteException expected) {
            }
            try {
                // a lives on n2, so reading it fails with a message suggesting a fail-over policy.
                proxy.read(new Item("a", null), null, 0);
                fail("read from a stopped member");
            } catch (RemoteException expected) {
                assertTrue(expected.getMessage(), expected.getMessage().contains("Add fail-over policy"));
            }
            // b routes to n1, which still works.
            proxy.write(new Item("b", 1), null, Lease.FOREVER);
            try {
                // c for n2 fails and d for n1 succeeds; the exception carries one result per entry
                // in input order.
                proxy.writeMultiple(new Item[]{new Item("c", 2), new Item("d", 2)}, null, Lease.FOREVER);
                fail("wrote to a stopped member");
            } catch (WriteMultiplePartialFailureException partial) {
                assertTrue(partial.getResults()[0].isError());
                assertFalse(partial.getResults()[1].isError());
            }
            // n1 holds b and d.
            assertEquals(2, held("n1"));
        } finally {
            plain.shutdown();
        }
    }

    /** The templates that the member holds. */
    static int templates(String member) {
        SpaceRuntimeInfo info = JSpaceImpl.findSpace(member).getRuntimeInfo(Item.class.getName());
        return info.m_NumOFTemplates.isEmpty() ? 0 : info.m_NumOFTemplates.get(0);
    }

    @Test
    public void notifyRegistersOnEveryPartition() throws Exception {
        final BlockingQueue<String> keys = new LinkedBlockingQueue<String>();
        RemoteEventListener listener = event -> {
            try {
                keys.add(((Item) ((EntryArrivedRemoteEvent) event).getObject()).key);
            } catch (Exception e) {
                keys.add(e.toString());
            }
        };
        // a partition knows the class, and shows its templates, once it holds an entry of it
        space.writeMultiple(new Item[]{new Item("a", 0), new Item("b", 0)}, null, Lease.FOREVER);
        // The empty template has no routing value, so it registers on both partitions.
        EventRegistration all = space.notify(new Item(), null, listener, 60000, null);
        // The key a routes only to p2, giving p1 one template and p2 two.
        EventRegistration one = space.notify(new Item("a", null), null, listener, 60000, null);
        assertEquals(1, templates("p1"));
        assertEquals(2, templates("p2"));
        // a matches both templates and b only the first, so three events arrive.
        space.write(new Item("a", 1), null, Lease.FOREVER);
        space.write(new Item("b", 1), null, Lease.FOREVER);
        String[] arrived = new String[3];
        for (int i = 0; i < arrived.length; i++)
            arrived[i] = String.valueOf(keys.poll(5, TimeUnit.SECONDS));
        // Sorted because events from two partitions may arrive in any order.
        Arrays.sort(arrived);
        assertEquals("[a, a, b]", Arrays.toString(arrived));
        all.getLease().renew(600000);
        // Cancelling both registrations removes every template from both partitions.
        all.getLease().cancel();
        one.getLease().cancel();
        assertEquals(0, templates("p1") + templates("p2"));
        space.write(new Item("c", 1), null, Lease.FOREVER);
        // With no registration left, no event arrives within 500 ms.
        assertNull(keys.poll(500, TimeUnit.MILLISECONDS));
    }
}
