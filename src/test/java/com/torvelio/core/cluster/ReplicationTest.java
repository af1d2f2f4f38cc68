package com.torvelio.core.cluster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvelio.core.AnswerPacket;
import com.torvelio.core.ITypeDescriptor;
import com.torvelio.core.JSpaceAttributes;
import com.torvelio.core.JSpaceImpl;
import com.torvelio.core.LeaseContext;
import com.torvelio.core.TestPacket;
import com.torvelio.core.cluster.sync_replication.MissedSequencePacketException;

import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import net.jini.core.lease.Lease;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** Spaces of the container "box", each bound at rmi://127.0.0.1:4920/box/<space>, replicating to each other. */
public class ReplicationTest {
    private static final ITypeDescriptor PERSON = TestPacket.type(false, "Person", "java.lang.Object");
    private static Registry registry;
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
        ReplicationPolicy policy = new ReplicationPolicy();
        policy.m_SyncReplPolicy.m_IsSyncReplication = sync;
        policy.m_SyncReplPolicy.setAsyncIntervalToCheck(300);
        policy.m_ReplicationChunkSize = 2;
        for (String target : targets) {
            policy.m_ReplicationGroupMembersNames.add("box:" + target);
            policy.m_ReplicationGroupMembersURLs.add("rmi://127.0.0.1:4920/box/" + target);
        }
        ClusterPolicy clusterPolicy = new ClusterPolicy();
        clusterPolicy.setReplicationPolicy(policy);
        JSpaceAttributes attributes = new JSpaceAttributes();
        attributes.setClusterPolicy(clusterPolicy);
        JSpaceImpl space = JSpaceImpl.createSpace("box", name, attributes);
        spaces.add(space);
        registry.rebind("box/" + name, space.getRemoteStub());
        return space;
    }

    private static String write(JSpaceImpl space, Object... values) throws Exception {
        return ((LeaseContext) space.write(new TestPacket(PERSON, values), null, Lease.FOREVER, null, 0)).getUID();
    }

    private static int count(JSpaceImpl space) throws Exception {
        return space.count(new TestPacket(null), null, null, 0, 0);
    }

    private static void await(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++)
            Thread.sleep(100);
        assertTrue(what, condition.call());
    }

    @Test
    public void operationsOnTheSourceReachTheTarget() throws Exception {
        final JSpaceImpl b = member("b", false);
        JSpaceImpl a = member("a", true, "b");
        String ann = write(a, "ann", 30);
        String bob = write(a, "bob", 40);
        a.update(new TestPacket(PERSON, "ann", 31).uid(ann).thin(), null, Lease.FOREVER, 0, null, 0, null, false, 0, 0);
        a.read(new TestPacket(PERSON).uid(bob).thin(), null, 0, false, true, null, 0, null, false, 0, 0);
        await("the target has ann alone", () -> count(b) == 1 && b.getEngine().getCacheManager().getPEntry(ann).m_EntryHolder.m_VersionID == 2);
        AnswerPacket answer = b.read(new TestPacket(PERSON).uid(ann).thin(), null, 0, false, false, null, 0, null, false, 0, 0);
        assertArrayEquals(new Object[] { "ann", 31 }, answer.m_EntryPacket.getFieldValues());
        assertEquals(4, a.getEngine().getCacheManager().getLastConfirmedRedoKey("box:b", false));
    }

    @Test
    public void aTargetThatMissedPacketsGetsThemCompleted() throws Exception {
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
        ReplicationChannel channel = (ReplicationChannel) a.getEngine().m_Replicator.getReplicationChannel("box:b4");
        channel.shutdown();
        channel.join();
        write(a, "bob", 2);
        write(a, "cid", 3);
        Thread.sleep(600);
        assertEquals(1, count(b));
        channel.getCompleter().retransmitFailureEvent(new MissedSequencePacketException(1, 3, 3), 3);
        await("the target has the three entries", () -> count(b) == 3);
        await("confirmed", () -> a.getEngine().getCacheManager().getLastConfirmedRedoKey("box:b4", false) == 3);
    }
}
