/*
 * Exercises the redo log of a MemorySA directly, with no other member running. Before each test a
 * space is created with a replication policy, and a separate MemorySA is initialised on that
 * space's engine with the same policy. The tests drive the adapter's insert, update and remove
 * calls with one shared entry holder, then read back redo keys, logged packets and confirmations.
 * They also move members in and out of the group to see when packets leave the log.
 */
package com.torvelio.core.cluster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.torvelio.core.EntryHolder;
import com.torvelio.core.EntryPacket;
import com.torvelio.core.JSpaceAttributes;
import com.torvelio.core.JSpaceImpl;
import com.torvelio.core.sadapter.MemorySA;
import com.torvelio.core.sadapter.StorageAdapterContext;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The redo log that MemorySA keeps for a space of a replication group. */
public class RedoLogTest {
    /**
     * One policy object goes both into the space's cluster policy and into sa.init, so the space
     * and the adapter under test read the same replication settings.
     */
    private final ReplicationPolicy policy = new ReplicationPolicy();
    private JSpaceImpl space;
    private MemorySA sa;
    private EntryHolder ann;

    @Before
    public void start() throws Exception {
        ClusterPolicy clusterPolicy = new ClusterPolicy();
        clusterPolicy.setReplicationPolicy(policy);
        JSpaceAttributes attributes = new JSpaceAttributes();
        attributes.setClusterPolicy(clusterPolicy);
        space = JSpaceImpl.createSpace("box", "log", attributes);
        EntryPacket packet = new EntryPacket();
        packet.setFieldsValues(new Object[] { "ann" });
        // Every logged operation in both tests uses this same holder; only the operation and its
        // arguments differ.
        ann = new EntryHolder(packet, "ann^1", null, Long.MAX_VALUE, 1);
        sa = new MemorySA();
        sa.init(null, space.getEngine(), "box", "log", null, null, 0, policy);
    }

    @After
    public void stop() {
        space.shutdown();
    }

    /**
     * Each update gets a fresh context, so on an empty log log(3) fills keys 1, 2 and 3.
     */
    private void log(int n) throws Exception {
        for (int i = 0; i < n; i++)
            sa.updateEntry(new StorageAdapterContext(), ann, true, null);
    }

    @Test
    public void eachLoggedOperationGetsTheNextRedoKey() throws Exception {
        // Keys count up from 1 per logged operation, whatever its kind, and the adapter reports
        // the key it gave through the context passed in.
        StorageAdapterContext ctx = new StorageAdapterContext();
        sa.insertEntry(ctx, ann, true, null, 0);
        assertEquals(1, ctx.getMemoryRedoKey());
        sa.updateEntry(ctx, ann, true, null);
        assertEquals(2, ctx.getMemoryRedoKey());
        sa.removeEntry(ctx, ann, true, null, true);
        assertEquals(3, ctx.getMemoryRedoKey());
        StorageAdapterContext replicated = new StorageAdapterContext();
        // With false and a confirmation from box:other at key 7, nothing is logged: the context
        // keeps 0 and the last packet number stays 3, but the confirmation is recorded.
        sa.insertEntry(replicated, ann, false, new RedoConfirmation("box:other", 7), 0);
        assertEquals(0, replicated.getMemoryRedoKey());
        assertEquals(7, sa.getRedoConfirmation(null, "box:other").m_LastKeyProcessed);
        assertEquals(3, sa.getLastPacketNumberFromRedoLog());
        // Reading from key 2, with room for 10, returns keys 2 and 3; the remove logged at 3 comes
        // back as LEASE_EXPIRATION.
        List<IReplicationPacket> packets = sa.getSyncPacketsFromRedoLog(null, 2, 10);
        assertEquals(2, packets.size());
        assertEquals(ReplicationOperationType.UPDATE, packets.get(0).getOperationType());
        assertEquals(ReplicationOperationType.LEASE_EXPIRATION, packets.get(1).getOperationType());
        assertEquals(3, packets.get(1).getKey());
        assertEquals("ann", ((SyncPacket) packets.get(0)).getValue().getFieldValue(0));
    }

    @Test
    public void packetsLeaveTheLogOnceEveryMemberConfirmedThem() throws Exception {
        // With two members, a packet is dropped only once both have confirmed it.
        sa.joinReplicationGroup(null, "box:b", policy, false);
        sa.joinReplicationGroup(null, "box:c", policy, false);
        log(3);
        // b confirmed up to 3 but c nothing yet, so keys 1 to 3 all stay.
        sa.cleanRedoLog(null, "box:b", 3, false);
        assertEquals(3, sa.getSyncPacketsFromRedoLog(null, 1, 10).size());
        // b is at 3 and c at 2, so keys 1 and 2 are confirmed by both and removed.
        sa.cleanRedoLog(null, "box:c", 2, false);
        assertEquals(3, sa.getSyncPacketsFromRedoLog(null, 1, 10).get(0).getKey());
        // With false the minimum of b's 3 and c's 2 is 2; true gives 3.
        assertEquals(2, sa.getMinimumConfirmedKeyFromRedoLog(false));
        assertEquals(3, sa.getMinimumConfirmedKeyFromRedoLog(true));
        // A lower confirmation does not move b back from 3.
        sa.cleanRedoLog(null, "box:b", 1, false);
        assertEquals(3, sa.getLastConfirmedRedoKey("box:b", false));
        // With c gone, b alone at 3 has confirmed everything, so the log empties.
        sa.leaveReplicationGroup(null, "box:c", null, false);
        assertEquals(0, sa.getSyncPacketsFromRedoLog(null, 1, 10).size());
        // Confirming through cleanRedoLog leaves getRedoConfirmation null for b.
        assertNull(sa.getRedoConfirmation(null, "box:b"));
        // A member joining now starts at the last logged key, 3, not at 0.
        sa.joinReplicationGroup(null, "box:d", policy, false);
        assertEquals(3, sa.getLastConfirmedRedoKey("box:d", false));
    }
}
