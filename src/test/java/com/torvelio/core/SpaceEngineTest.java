package com.torvelio.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torvelio.core.client.EntryVersionConflictException;
import com.torvelio.core.client.UpdateModifiers;

import net.jini.core.lease.Lease;
import net.jini.core.lease.UnknownLeaseException;
import net.jini.space.InternalSpaceException;
import org.junit.Before;
import org.junit.Test;

/** The engine's rules, on a space embedded in the test's JVM. */
public class SpaceEngineTest {
    private static final ITypeDescriptor ANIMAL = TestPacket.type(false, "Animal", "java.lang.Object");
    private static final ITypeDescriptor DOG = TestPacket.type(false, "Dog", "Animal", "java.lang.Object");
    private static final ITypeDescriptor CAT = TestPacket.type(false, "Cat", "Animal", "java.lang.Object");
    private static final ITypeDescriptor JOB = TestPacket.type(true, "Job", "java.lang.Object");
    private JSpaceImpl space;

    @Before
    public void setUp() throws Exception {
        space = JSpaceImpl.getEmbeddedSpace("rules", null);
        space.clean(null);
    }

    private Lease write(TestPacket p, long lease) throws Exception {
        return space.write(p, null, lease, null, 0);
    }

    private IEntryPacket read(TestPacket t, long timeout, boolean take) throws Exception {
        AnswerPacket a = space.read(t, null, timeout, false, take, null, 0, null, false, 0, 0);
        return a == null ? null : a.m_EntryPacket;
    }

    private int count(TestPacket t) throws Exception {
        return space.count(t, null, null, 0, 0);
    }

    private AnswerPacket update(TestPacket p, int modifiers) throws Exception {
        return space.update(p, null, Lease.FOREVER, 0, null, 0, null, false, 0, modifiers);
    }

    @Test
    public void embeddedSpace() throws Exception {
        assertSame(space, JSpaceImpl.getEmbeddedSpace("rules", null));
        assertTrue(space.isEmbedded());
        assertEquals("rules_container:rules", space.getServiceName());
        TestPacket p = new TestPacket(DOG, "rex", 3);
        write(p, Lease.FOREVER);
        assertEquals(1, p.getVersion());
        assertEquals("rex", read(new TestPacket(DOG), 0, false).getFieldValue(0));
    }

    @Test
    public void templatesMatchClassSubclassesFieldsAndUids() throws Exception {
        String rex = ((LeaseContext) write(new TestPacket(DOG, "rex", 3), Lease.FOREVER)).getUID();
        write(new TestPacket(CAT, "tom", 3), Lease.FOREVER);
        write(new TestPacket(ANIMAL, "ant", 1), Lease.FOREVER);
        assertEquals(3, count(new TestPacket(ANIMAL, null, null)));
        assertEquals(2, count(new TestPacket(ANIMAL, null, 3)));
        assertEquals(1, count(new TestPacket(DOG, null, 3)));
        assertEquals(0, count(new TestPacket(DOG, "tom", null)));
        assertEquals(3, count(new TestPacket(null)));
        assertEquals(1, count(new TestPacket(ANIMAL).uid(rex)));
        assertEquals(0, count(new TestPacket(CAT).uid(rex)));
        assertEquals(1, count(new TestPacket(null).uid(rex, "none")));
        try {
            count(new TestPacket(TestPacket.type(false, "Bird"), (Object) null).thin());
            fail("a template of an unknown class without its descriptor matched");
        } catch (UnknownTypeException expected) {
        }
    }

    @Test
    public void leasesExpireRenewAndCancel() throws Exception {
        LeaseProxy lease = (LeaseProxy) write(new TestPacket(DOG, "rex", 3), 300);
        assertEquals(1, count(new TestPacket(DOG)));
        Thread.sleep(400);
        assertEquals(0, count(new TestPacket(DOG)));
        assertNull(read(new TestPacket(DOG), 0, false));
        try {
            lease.renew(1000);
            fail("an expired lease was renewed");
        } catch (UnknownLeaseException expected) {
        }
        lease = (LeaseProxy) write(new TestPacket(DOG, "ben", 3), 300);
        lease.renew(Lease.FOREVER);
        Thread.sleep(400);
        assertEquals(1, count(new TestPacket(DOG)));
        lease.cancel();
        assertEquals(0, count(new TestPacket(DOG)));
        assertTrue(write(new TestPacket(DOG, "max", 3).noWriteLease(), Lease.FOREVER) instanceof LeaseInitializer.UIDLease);
    }

    @Test
    public void updatesCheckVersionsAndModifiers() throws Exception {
        String uid = ((LeaseContext) write(new TestPacket(DOG, "rex", 3), Lease.FOREVER)).getUID();
        assertEquals(1, update(new TestPacket(DOG, "rex", 4).uid(uid).version(1), 0).m_EntryPacket.getVersion());
        assertEquals(2, read(new TestPacket(DOG), 0, false).getVersion());
        try {
            update(new TestPacket(DOG, "rex", 5).uid(uid).version(1), 0);
            fail("a stale version updated the entry");
        } catch (EntryVersionConflictException expected) {
        }
        update(new TestPacket(DOG, null, 6).uid(uid), UpdateModifiers.PARTIAL_UPDATE);
        assertEquals("rex", read(new TestPacket(DOG, null, 6), 0, false).getFieldValue(0));
        assertNull(update(new TestPacket(DOG, "new", 1).uid("absent"), 0));
        assertNotNull(update(new TestPacket(DOG, "new", 1).uid("absent"), UpdateModifiers.UPDATE_OR_WRITE).m_leaseProxy);
        for (int modifiers : new int[] { UpdateModifiers.UPDATE_ONLY, UpdateModifiers.WRITE_ONLY }) {
            try {
                update(new TestPacket(DOG, "x", 1).uid(modifiers == UpdateModifiers.UPDATE_ONLY ? "none" : uid), modifiers);
                fail("modifiers " + modifiers + " did not fail");
            } catch (InternalSpaceException expected) {
            }
        }
        Object[] results = space.updateMultiple(new IEntryPacket[] { new TestPacket(DOG, "a", 1).uid(uid).version(1),
                new TestPacket(DOG, "b", 1).uid("none") }, null, null, null, false, 0, 0);
        assertTrue(results[0] instanceof EntryVersionConflictException);
        assertNull(results[1]);
    }

    @Test
    public void blockingTakeWaitsForAWrite() throws Exception {
        long start = System.currentTimeMillis();
        assertNull(read(new TestPacket(DOG), 200, true));
        assertTrue(System.currentTimeMillis() - start >= 200);
        new Thread(() -> {
            try {
                Thread.sleep(200);
                write(new TestPacket(DOG, "late", 1), Lease.FOREVER);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).start();
        assertEquals("late", read(new TestPacket(DOG), 5000, true).getFieldValue(0));
    }

    @Test
    public void fifoServesInWriteOrder() throws Exception {
        write(new TestPacket(DOG, "1", 0), Lease.FOREVER);
        write(new TestPacket(CAT, "2", 0), Lease.FOREVER);
        write(new TestPacket(DOG, "3", 0), Lease.FOREVER);
        IEntryPacket[] all = space.readMultiple(new TestPacket(ANIMAL).fifo(), null, false, 10, null, false, 0, 0);
        assertEquals("1 2 3", all[0].getFieldValue(0) + " " + all[1].getFieldValue(0) + " " + all[2].getFieldValue(0));
        space.write(new IEntryPacket[] { new TestPacket(JOB, "a"), new TestPacket(JOB, "b") }, null, Lease.FOREVER, null, 0);
        write(new TestPacket(JOB, "c"), Lease.FOREVER);
        String order = "";
        for (int i = 0; i < 3; i++)
            order += read(new TestPacket(JOB), 0, true).getFieldValue(0);
        assertEquals("abc", order);
    }

    @Test
    public void multipleOperationsAndClean() throws Exception {
        space.write(new IEntryPacket[] { new TestPacket(DOG, "a", 1), new TestPacket(DOG, "b", 1),
                new TestPacket(CAT, "c", 1) }, null, Lease.FOREVER, null, 0);
        assertEquals(2, space.readMultiple(new TestPacket(ANIMAL), null, false, 2, null, false, 0, 0).length);
        assertEquals(2, space.readMultiple(new TestPacket(DOG), null, true, 10, null, false, 0, 0).length);
        Object[] replaced = space.replace(new TestPacket(CAT), new TestPacket(CAT, "d", 2), null, Lease.FOREVER, null, false, 0);
        assertEquals("c", ((IEntryPacket) replaced[0]).getFieldValue(0));
        space.clear(new TestPacket(ANIMAL), null, null, 0);
        assertEquals(0, count(new TestPacket(null)));
        space.clean(null);
        try {
            write(new TestPacket(DOG, "e", 1).thin(), Lease.FOREVER);
            fail("the space kept a class through clean");
        } catch (UnknownTypeException expected) {
        }
    }
}
