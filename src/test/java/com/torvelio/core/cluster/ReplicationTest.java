/*
 * Runs whole replication groups inside one JVM. A single RMI registry on port 4920 serves every
 * test. member() creates a space of container box whose replication policy names its targets, and
 * binds the space's stub in that registry. Tests act through proxies found by space name. Checks
 * on a target go through await, which polls until the condition holds or about ten seconds pass.
 * Every space a test creates is shut down after it, and each test uses its own space names.
 */
package com.torvelio.core.cluster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvelio.core.IJSpace;
import com.torvelio.core.JSpaceAttributes;
import com.torvelio.core.JSpaceImpl;
import com.torvelio.core.LeaseContext;
import com.torvelio.core.SpaceCopyStatus;
import com.torvelio.core.admin.IInternalRemoteJSpaceAdmin;
import com.torvelio.core.admin.IRemoteJSpaceAdmin;
import com.torvelio.core.client.LocalTransactionManager;
import com.torvelio.core.client.SpaceFinder;
import com.torvelio.core.client.TransactionInfo;
import com.torvelio.core.client.UnderTxnLockedObject;
import com.torvelio.core.cluster.sync_replication.MissedSequencePacketException;

import java.io.IOException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import net.jini.core.entry.Entry;
import net.jini.core.lease.Lease;
import net.jini.core.transaction.Transaction;
import net.jini.core.transaction.TransactionFactory;
import net.jini.core.transaction.server.TransactionConstants;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** Spaces of the container "box", each bound at rmi://127.0.0.1:4920/box/<space>, replicating to each other. */
public class ReplicationTest {
    /**
     * A JavaSpaces entry: public fields and a public no-argument constructor. Null fields match
     * anything in a template, so new Person() matches every person and new Person("bob", null)
     * matches bob at any age.
     */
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

    /**
     * Static because createRegistry runs once per class; a second registry on the same port in
     * this JVM would fail to export.
     */
    private static Registry registry;
    /**
     * Every space member() made in the current test, restarted ones included, so stop() shuts them
     * all down.
     */
    private final List<JSpaceImpl> spaces = new ArrayList<JSpaceImpl>();

    @BeforeClass
    public static void startRegistry() throws Exception {
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        registry = LocateRegistry.createRegistry(4920);
    }

    @After
    public void stop() {
        for (JSpaceImpl space : spaces)
            space.shutdown();
    }

    /** A member of a replication group with an interval of 300 ms, which replicates to the targets. */
    private JSpaceImpl member(String name, boolean sync, String... targets) throws Exception {
        // Names and URLs are added in the same order, so the i-th name pairs with the i-th URL.
        // With no targets the space sends to nobody.
        ReplicationPolicy policy = new ReplicationPolicy();
        policy.m_SyncReplPolicy.m_IsSyncReplication = sync;
        policy.m_SyncReplPolicy.setAsyncIntervalToCheck(300);
        policy.m_ReplicationChunkSize = 2;
        for (String target : targets) {
            policy.m_ReplicationGroupMembersNames.add("box:" + target);
            policy.m_ReplicationGroupMembersURLs.add("rmi://127.0.0.1:4920/box/" + target);
        }
        ClusterPolicy clusterPolicy = new ClusterPolicy();
        clusterPolicy.m_ClusterName = "group";
        clusterPolicy.setReplicationPolicy(policy);
        JSpaceAttributes attributes = new JSpaceAttributes();
        attributes.setClusterPolicy(clusterPolicy);
        JSpaceImpl space = JSpaceImpl.createSpace("box", name, attributes);
        spaces.add(space);
        // rebind replaces an earlier binding, so b5, restarted under the same name, is found at
        // the same URL.
        registry.rebind("box/" + name, space.getRemoteStub());
        return space;
    }

    private static IJSpace proxy(JSpaceImpl space) throws Exception {
        return (IJSpace) SpaceFinder.find("/./" + space.getName());
    }

    private static String write(JSpaceImpl space, String name, int age) throws Exception {
        return ((LeaseContext) proxy(space).write(new Person(name, age), null, Lease.FOREVER)).getUID();
    }

    private static int count(JSpaceImpl space) throws Exception {
        return proxy(space).count(new Person(), null);
    }

    /**
     * Polls up to 100 times, 100 ms apart, then checks once more so that a failure carries the
     * message what.
     */
    private static void await(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++)
            Thread.sleep(100);
        assertTrue(what, condition.call());
    }

    @Test
    public void operationsOnTheSourceReachTheTarget() throws Exception {
        final JSpaceImpl b = member("b", false);
        JSpaceImpl a = member("a", true, "b");
        IJSpace source = proxy(a);
        Person ann = new Person("ann", 30);
        // The writes of ann and bob, the update of ann and the take of bob are four logged
        // operations with keys 1 to 4, hence the last key that b confirms is 4.
        String uid = ((LeaseContext) source.write(ann, null, Lease.FOREVER)).getUID();
        write(a, "bob", 40);
        ann.age = 31;
        source.update(ann, null, Lease.FOREVER, 0);
        source.take(new Person("bob", null), null, 0);
        // Only the update raises ann's version to 2 on b, so this waits until both the update and
        // the take have arrived.
        await("the target has ann alone", () -> count(b) == 1 && b.getEngine().getCacheManager().getPEntry(uid).m_EntryHolder.m_VersionID == 2);
        assertEquals(31, (int) ((Person) proxy(b).read(new Person("ann", null), null, 0)).age);
        assertEquals(4, a.getEngine().getCacheManager().getLastConfirmedRedoKey("box:b", false));
    }

    @Test
    public void aTargetThatMissedPacketsGetsThemCompleted() throws Exception {
        // a2 writes while b2 does not exist yet; the writes still arrive once b2 is created and
        // bound.
        JSpaceImpl a = member("a2", true, "b2");
        write(a, "ann", 1);
        write(a, "bob", 2);
        write(a, "cid", 3);
        final JSpaceImpl b = member("b2", true);
        await("the target has the three entries", () -> count(b) == 3);
    }

    @Test
    public void anAsyncTargetWithoutHeartbeatsIsDisconnected() throws Exception {
        JSpaceImpl b = member("b3", false);
        final JSpaceImpl a = member("a3", false, "b3");
        // a3 reports one status line per target, of the form "box:b3: CONNECTED"; stopping b3
        // turns it to DISCONNECTED and starting it brings CONNECTED back.
        await("connected", () -> Arrays.asList(a.getReplicationStatus()).contains("box:b3: CONNECTED"));
        b.stop();
        await("disconnected", () -> Arrays.asList(a.getReplicationStatus()).contains("box:b3: DISCONNECTED"));
        b.start();
        await("connected again", () -> Arrays.asList(a.getReplicationStatus()).contains("box:b3: CONNECTED"));
    }

    @Test
    public void aMissedKeyIsCompletedFromTheLastConfirmedKey() throws Exception {
        final JSpaceImpl b = member("b4", false);
        final JSpaceImpl a = member("a4", false, "b4");
        write(a, "ann", 1);
        await("the target has ann", () -> count(b) == 1);
        // After the channel is shut down and joined, bob and cid get keys 2 and 3 on a4 but stay
        // there, as the count after 600 ms (two 300 ms intervals) shows.
        ReplicationChannel channel = (ReplicationChannel) a.getEngine().m_Replicator.getReplicationChannel("box:b4");
        channel.shutdown();
        channel.join();
        write(a, "bob", 2);
        write(a, "cid", 3);
        Thread.sleep(600);
        assertEquals(1, count(b));
        // b4 last confirmed key 1, so the completer brings it keys 2 and 3, and its confirmed key
        // reaches 3.
        channel.getCompleter().retransmitFailureEvent(new MissedSequencePacketException(1, 3, 3), 3);
        await("the target has the three entries", () -> count(b) == 3);
        await("confirmed", () -> a.getEngine().getCacheManager().getLastConfirmedRedoKey("box:b4", false) == 3);
    }

    @Test
    public void aRestartedSyncTargetGetsTheBatchAfterAClassItDidNotKnow() throws Exception {
        JSpaceImpl b = member("b5", true);
        JSpaceImpl a = member("a5", true, "b5");
        IJSpace source = proxy(a);
        // kim makes b5 learn the Person class. The restarted b5 is a new, empty space that has not
        // seen the class. Yet it must get ned and ola, keys 2 and 3, and not kim, as the size of 2
        // checks.
        source.write(new Person("kim", 1), null, Lease.FOREVER);
        await("the target has kim", () -> count(b) == 1);
        ReplicationChannel channel = (ReplicationChannel) a.getEngine().m_Replicator.getReplicationChannel("box:b5");
        channel.shutdown();
        channel.join();
        b.shutdown();
        source.write(new Person("ned", 2), null, Lease.FOREVER);
        source.write(new Person("ola", 3), null, Lease.FOREVER);
        final JSpaceImpl restarted = member("b5", true);
        channel.getCompleter().retransmitFailureEvent(new IOException("b5 restarted"), 3);
        await("the restarted target has ned and ola", () -> restarted.getEngine().getCacheManager().size() == 2);
    }

    @Test
    public void leaseRenewalsAndTransactionsReachTheTargetAsTheyStand() throws Exception {
        final JSpaceImpl b = member("b6", false);
        JSpaceImpl a = member("a6", false, "b6");
        IJSpace source = proxy(a);
        // The lease starts at 1 s and is renewed to 60 s; ann still being on b after the 1.5 s
        // sleep shows the renewal reached it.
        source.write(new Person("ann", 1), null, 1000).renew(60000);
        Transaction aborted = TransactionFactory.create(LocalTransactionManager.getInstance(source), 60000).transaction;
        // bob is written under a transaction that is aborted, so he never appears on b.
        source.write(new Person("bob", 2), aborted, Lease.FOREVER);
        aborted.abort();
        Transaction committed = TransactionFactory.create(LocalTransactionManager.getInstance(source), 60000).transaction;
        // Before the commit, neither the write of cid nor the take of ann shows on b; after it, b
        // holds cid alone.
        source.write(new Person("cid", 3), committed, Lease.FOREVER);
        source.take(new Person("ann", null), committed, 0);
        Thread.sleep(1500);
        assertEquals("[ann]", names(b));
        committed.commit();
        await("the target has the committed transaction", () -> names(b).equals("[cid]"));
    }

    private static String names(JSpaceImpl space) throws Exception {
        List<String> names = new ArrayList<String>();
        for (Object person : proxy(space).readMultiple(new Person(), null, Integer.MAX_VALUE))
            names.add(((Person) person).name);
        return names.toString();
    }

    @Test
    public void theAdminCopiesListsTransactionsAndPausesReplication() throws Exception {
        final JSpaceImpl b = member("b7", true);
        JSpaceImpl a = member("a7", true, "b7");
        IRemoteJSpaceAdmin adminA = (IRemoteJSpaceAdmin) proxy(a).getAdmin();
        // While the group's replication is off, both writes stay on a7 and b7's confirmed key
        // stays 0; turning it on sends both.
        adminA.changeReplicationState("group", false);
        String ann = write(a, "ann", 1);
        write(a, "bob", 2);
        Thread.sleep(600);
        assertEquals(0, count(b));
        assertEquals(0, a.getEngine().getCacheManager().getLastConfirmedRedoKey("box:b7", false));
        adminA.changeReplicationState("group", true);
        await("the target has both", () -> count(b) == 2);

        // c7 is outside the group: it has no targets and a7 does not name it.
        JSpaceImpl c = member("c7", false);
        IInternalRemoteJSpaceAdmin adminC = (IInternalRemoteJSpaceAdmin) proxy(c).getAdmin();
        IJSpace source = (IJSpace) SpaceFinder.find("rmi://127.0.0.1:4920/box/a7");
        assertEquals(1, adminC.spaceCopy(source, new Person("ann", null), false, 10).getWriteCount());
        // A full copy by URL with a null template skips ann, whom the first copy already wrote,
        // and writes bob.
        SpaceCopyStatus status = adminC.spaceCopy("rmi://127.0.0.1:4920/box/a7", null, false, 10);
        assertEquals(1, status.getWriteCount());
        assertEquals(1, status.getSkippedCount());

        Transaction txn = TransactionFactory.create(LocalTransactionManager.getInstance(proxy(c)), 60000).transaction;
        // The take and the write lock two objects. The taken one has the UID that ann had on a7,
        // so the copy kept it; the written one is a Person.
        proxy(c).take(new Person("ann", null), txn, 0);
        proxy(c).write(new Person("cid", 3), txn, Lease.FOREVER);
        TransactionInfo[] infos = adminC.getTransactionsInfo(0, 10);
        assertEquals(1, infos.length);
        assertEquals(2, infos[0].getLockedObjectsCount());
        assertEquals(TransactionConstants.ACTIVE, infos[0].getStatus());
        List<UnderTxnLockedObject> locked = adminC.getLockedObjects(txn);
        assertEquals(ann, locked.get(0).getUID());
        assertEquals(Person.class.getName(), locked.get(1).getClassName());
        txn.commit();
        // Committing ends the transaction, so none is listed.
        assertEquals(0, adminC.getTransactionsInfo(0, 10).length);
    }
}
