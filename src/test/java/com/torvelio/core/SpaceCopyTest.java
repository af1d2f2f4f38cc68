/*
 * Fills a source space with five Person entries and one updated ExternalEntry, exposes it through
 * an RMI registry, and has a second space copy from that URL. The test then checks counts,
 * versions and content in the copy. It also checks that the source's pump holds nothing afterwards
 * and that a repeated copy skips every entry.
 */
package com.torvelio.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvelio.core.client.ExternalEntry;
import com.torvelio.core.client.SpaceFinder;
import com.torvelio.core.cluster.ReplicationTest.Person;

import java.rmi.registry.LocateRegistry;

import net.jini.core.lease.Lease;
import org.junit.Test;

/** A space copies another space's content through that space's pump, over RMI. */
public class SpaceCopyTest {
    @Test
    public void aNewSpaceCopiesAnotherSpacesContentInChunks() throws Exception {
        // Set before any export so that the source's stub advertises the loopback address.
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        JSpaceImpl source = JSpaceImpl.createSpace("box", "cars", null);
        // The binding name and registry port match the path and port of the copy URL below.
        LocateRegistry.createRegistry(4921).rebind("box/cars", source.getRemoteStub());
        IJSpace sourceProxy = (IJSpace) SpaceFinder.find("/./cars");
        for (int i = 0; i < 5; i++)
            sourceProxy.write(new Person("p" + i, i), null, Lease.FOREVER);
        ExternalEntry bob = new ExternalEntry("Thing", new Object[]{"bob"}, new String[]{"name"}, new String[]{"java.lang.String"});
        sourceProxy.write(bob, null, Lease.FOREVER);
        // Updating the read entry raises its version to 2, which the copy must keep.
        sourceProxy.update(sourceProxy.read(bob, null, 0), null, Lease.FOREVER, 0);
        JSpaceImpl target = JSpaceImpl.createSpace("box", "copy", null);
        SpaceCopyStatus status = target.spaceCopy("rmi://127.0.0.1:4921/box/cars", null, false, 2);
        // Five persons plus the ExternalEntry make six written entries.
        assertEquals(6, status.getWriteCount());
        IJSpace targetProxy = (IJSpace) SpaceFinder.find("/./copy");
        ExternalEntry copied = (ExternalEntry) targetProxy.read(bob, null, 0);
        assertEquals(2, copied.getVersion());
        targetProxy.update(copied, null, Lease.FOREVER, 0);
        assertEquals(5, targetProxy.count(new Person(), null));
        assertEquals("p3", ((Person) targetProxy.read(new Person(null, 3), null, 0)).name);
        // The source keeps no pump state once the copy ends.
        assertTrue(source.getEngine().m_SpacePumpObjects.isEmpty());
        status = target.spaceCopy("rmi://127.0.0.1:4921/box/cars", null, false, 2);
        assertEquals(0, status.getWriteCount());
        // All six entries already exist in the target, so the second copy skips them all.
        assertEquals(6, status.getSkippedCount());
    }
}
