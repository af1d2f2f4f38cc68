/*
 * Exercises the PBS bridge end to end. A DotNetClient encodes requests the way the .NET side
 * would, PbsExecuter runs them against a space served on a local port, and the client decodes the
 * replies into Result, Notification and exception objects. The space and the client are shared by
 * all tests, and the space is cleaned before each one so that entry counts and versions start
 * fresh. Two tests bypass the client: one round-trips values through PbsOutputStream and
 * PbsInputStream, and the other sends a raw request to a handle that no table knows.
 */
package com.mileren.serialization.pbs;

import static com.mileren.dotnet.DotNetClient.person;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.mileren.dotnet.DotNetClient;
import com.mileren.dotnet.DotNetClient.DotNetException;
import com.mileren.dotnet.DotNetClient.Entry;
import com.mileren.dotnet.DotNetClient.Notification;
import com.mileren.dotnet.DotNetClient.Result;
import com.mileren.serialization.pbs.commands.Bundle;
import com.mileren.serialization.pbs.executers.PbsExecuter;
import com.torvelio.core.client.EntryVersionConflictException;
import com.torvelio.core.client.ExternalEntry;
import com.torvelio.core.client.ISpaceProxy;
import com.torvelio.core.client.NotifyModifiers;
import com.torvelio.core.client.PbsEntryPacket;
import com.torvelio.core.client.SpaceFinder;
import com.torvelio.core.server.SpaceServer;

import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import net.jini.core.lease.Lease;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The PBS bridge's jobs, requested by the .NET side through the entry point, on a space server. */
public class PbsBridgeTest {
    private static SpaceServer server;
    private static ISpaceProxy space;
    private static DotNetClient client;

    @BeforeClass
    public static void start() throws Exception {
        server = new SpaceServer("box", new String[] { "pbs" }, 5031, null);
        space = (ISpaceProxy) SpaceFinder.find("rmi://127.0.0.1:5031/box/pbs");
        // Optimistic locking makes the space check entry versions, which the conflict tests rely
        // on.
        space.setOptimisticLocking(true);
        client = new DotNetClient(space, 2, 5000);
    }

    @AfterClass
    public static void stop() {
        server.shutdown();
    }

    @Before
    public void clean() throws Exception {
        // Runs before every test so that entries and versions left by earlier tests cannot leak
        // into the next one.
        space.clean();
    }

    @Test
    public void writeStoresTheEntryAndAnswersItsUidLeaseAndVersion() throws Exception {
        Result written = client.write(person("ann", 30), Lease.FOREVER);
        assertNotNull(written.uid);
        assertNotEquals(-1, written.leaseHandle);
        // A lease of Lease.FOREVER is reported with an expiration of Long.MAX_VALUE.
        assertEquals(Long.MAX_VALUE, written.leaseExpiration);
        assertEquals(1, written.version);
        // A template holding only the UID reads back the stored entry so its field values can be
        // checked.
        ExternalEntry stored = (ExternalEntry) space.read(new ExternalEntry(written.uid), null, 0);
        assertEquals("ann", stored.getFieldValue("Name"));
        assertEquals(30, stored.getFieldValue("Age"));
    }

    @Test
    public void updateAnswersThePreviousEntryAndTheNewVersionOrItsConflict() throws Exception {
        Entry ann = person("ann", 30);
        client.write(ann, Lease.FOREVER);
        // values[1] holds the age, so this changes the client copy from 30 to 31.
        ann.values[1] = 31;
        Result updated = client.update(ann, 0);
        // The reply carries the entry as it was before the update, and the version moves from 1 to
        // 2.
        assertEquals(30, updated.previous.values[1]);
        assertEquals(2, updated.version);
        // Resetting the version to 1 after the space moved to 2 makes this update stale.
        ann.version = 1;
        try {
            client.update(ann, 0);
            fail("a stale version updated the entry");
        } catch (DotNetException e) {
            // The Java exception comes back identified by its class name.
            assertEquals(EntryVersionConflictException.class.getName(), e.javaClassName);
        }
    }

    @Test
    public void updateMultipleAnswersEachEntrysVersionOrConflict() throws Exception {
        Entry ann = person("ann", 30), bob = person("bob", 40);
        client.write(ann, Lease.FOREVER);
        client.write(bob, Lease.FOREVER);
        // Updating bob moves his space version to 2, so setting his client version to 1 below
        // makes him stale while ann stays current.
        client.update(bob, 0);
        ann.values[1] = 31;
        bob.version = 1;
        // Each entry gets its own Result at its own position, and one conflict does not stop the
        // other update.
        Result[] results = client.updateMultiple(new Entry[] { ann, bob }, 0);
        assertEquals(30, results[0].previous.values[1]);
        assertEquals(2, results[0].version);
        assertEquals(EntryVersionConflictException.class.getName(), results[1].error.javaClassName);
    }

    @Test
    public void addListenerBringsEachMatchingWriteToTheDotNetSideAlsoInBatches() throws Exception {
        // The first listener matches every person on write or update and gets one callback per
        // event; the second matches only bob's writes and asks for batches.
        long single = client.addListener(person(null, null), NotifyModifiers.NOTIFY_WRITE | NotifyModifiers.NOTIFY_UPDATE, false);
        long batched = client.addListener(person("bob", null), NotifyModifiers.NOTIFY_WRITE, true);
        Entry ann = person("ann", 30);
        client.write(ann, Lease.FOREVER);
        client.write(person("bob", 40), Lease.FOREVER);
        client.write(person("bob", 41), Lease.FOREVER);
        client.update(ann, 0);
        Set<String> received = new TreeSet<String>();
        // Four events reach the single listener and bob's two writes reach the batched one, which
        // makes six callbacks in all.
        for (int i = 0; i < 6; i++) {
            Notification n = client.notifications.poll(10, TimeUnit.SECONDS);
            assertNotNull("a callback did not come", n);
            // Each callback is described by its listener, batch size, notify type and entry
            // values; the sorted set makes the check independent of arrival order.
            received.add((n.callbackHandle == single ? "single " : n.callbackHandle == batched ? "batch of " + n.batchSize + " " : "?")
                    + n.notifyType + " " + n.entry.values[0] + " " + n.entry.values[1]);
        }
        // Bob's two writes arrive as one batch of two, and ann's update arrives with her unchanged
        // values.
        assertEquals("[batch of 2 1 bob 40, batch of 2 1 bob 41, single 1 ann 30, single 1 bob 40, single 1 bob 41, single 2 ann 30]",
                received.toString());
    }

    @Test
    public void nullableValuesKeepTheirNullsAndNumbersTheirSigns() {
        // Values are read back in the order they were written, so the checks below mirror the
        // write calls one for one.
        PbsOutputStream out = new PbsOutputStream();
        out.writeNullableLong(null);
        out.writeNullableLong(-7L);
        out.writeString(null);
        out.writeByteArray(null);
        out.writeShort((short) -2);
        // The packet has no UID and no type descriptor, and its values cover a null, non-ASCII
        // text, a negative long, a double, a char and a byte array.
        PbsEntryFormatter.writePbsEntryPacket(out, new PbsEntryPacket("Demo.Blob", null, null, 0, false,
                new Object[] { null, "é", -1L, 2.5d, 'x', new byte[] { 1 } }));
        PbsInputStream in = new PbsInputStream(out.toByteArray());
        assertNull(in.readNullableLong());
        assertEquals(Long.valueOf(-7), in.readNullableLong());
        assertNull(in.readString());
        assertNull(in.readByteArray());
        assertEquals(-2, in.readShort());
        PbsEntryPacket packet = PbsEntryFormatter.readPbsEntryPacket(in);
        assertNull(packet.getUID());
        assertNull(packet.getTypeDescriptor());
        assertArrayEquals(new Object[] { null, "é", -1L, 2.5d, 'x', new byte[] { 1 } }, packet.getFieldValues());
    }

    @Test
    public void handleTablesGiveEachObjectItsHandleAndUnknownHandlesAnswerAnException() throws Exception {
        // Adding the same proxy again yields a new handle, different from the one the client
        // already uses.
        long other = PbsExecuter.ISpaceProxyBundle.addInstance(space);
        assertNotEquals(client.spaceHandle, other);
        assertSame(space, PbsExecuter.ISpaceProxyBundle.getInstance(other).getProxy());
        // A null handle finds nothing rather than failing.
        assertNull(PbsExecuter.TransactionBundle.getInstance(null));
        // Builds a write request addressed to handle -3, which no proxy was given.
        PbsOutputStream request = Bundle.createOutPutStream(PbsExecuter.ISPACEPROXY, PbsExecuter.WRITE, -3);
        PbsInputStream reply = new PbsInputStream(PbsExecuter.execute(request.toByteArray()));
        // An unknown handle yields an exception reply: the exception marker, then a 1, the
        // exception's class name and its message.
        assertEquals(PbsExecuter.EXCEPTION, reply.readByte());
        assertEquals(1, reply.readInt());
        assertEquals(IllegalArgumentException.class.getName(), reply.readString());
        assertEquals("No space proxy has handle -3", reply.readString());
    }
}
