package com.torvelio.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.rmi.registry.LocateRegistry;

import net.jini.core.lease.Lease;
import org.junit.Test;

/** A space copies another space's content through that space's pump, over RMI. */
public class SpaceCopyTest {
    private static final ITypeDescriptor CAR = TestPacket.type(false, "Car", "java.lang.Object");

    @Test
    public void aNewSpaceCopiesAnotherSpacesContentInChunks() throws Exception {
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        JSpaceImpl source = JSpaceImpl.createSpace("box", "cars", null);
        LocateRegistry.createRegistry(4921).rebind("box/cars", source.getRemoteStub());
        for (int i = 0; i < 5; i++)
            source.write(new TestPacket(CAR, "car" + i, i), null, Lease.FOREVER, null, 0);
        JSpaceImpl target = JSpaceImpl.createSpace("box", "copy", null);
        SpaceCopyStatus status = target.spaceCopy("rmi://127.0.0.1:4921/box/cars", null, false, 2);
        assertEquals(5, status.getWriteCount());
        assertEquals(5, target.count(new TestPacket(CAR).thin(), null, null, 0, 0));
        AnswerPacket car3 = target.read(new TestPacket(CAR, null, 3).thin(), null, 0, false, false, null, 0, null, false, 0, 0);
        assertEquals("car3", car3.m_EntryPacket.getFieldValue(0));
        assertTrue(source.getEngine().m_SpacePumpObjects.isEmpty());
        status = target.spaceCopy("rmi://127.0.0.1:4921/box/cars", null, false, 2);
        assertEquals(0, status.getWriteCount());
        assertEquals(5, status.getSkippedCount());
    }
}
