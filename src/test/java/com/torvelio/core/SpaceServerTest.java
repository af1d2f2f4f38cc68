package com.torvelio.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.torvelio.core.admin.IInternalRemoteJSpaceAdmin;
import com.torvelio.core.admin.IRemoteJSpaceAdmin;
import com.torvelio.core.admin.JSpaceAdminProxy;
import com.torvelio.core.admin.StatisticsAdmin;
import com.torvelio.core.server.ServerStubHandler;
import com.torvelio.core.server.SpaceServer;

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;

import net.jini.admin.Administrable;
import net.jini.core.lease.Lease;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The space server's spaces through the first commit's RMI stubs, from the RMI registry. */
public class SpaceServerTest {
    private static final ITypeDescriptor PERSON = TestPacket.type(false, "Person", "java.lang.Object");
    private static SpaceServer server;
    private static IRemoteJSpace space;

    @BeforeClass
    public static void start() throws Exception {
        server = new SpaceServer("box", new String[] { "people", "cars" }, 4401, null);
        space = (IRemoteJSpace) LocateRegistry.getRegistry("127.0.0.1", 4401).lookup("box/people");
    }

    @Before
    public void clean() throws Exception {
        space.clean(null);
    }

    @AfterClass
    public static void stop() {
        server.shutdown();
    }

    @Test
    public void writeReadTakeOverRmi() throws Exception {
        assertEquals("AbstractRemoteJSpace_Stub", space.getClass().getSimpleName());
        space.ping();
        assertEquals("people", space.getName());
        assertFalse(space.isEmbedded());
        assertArrayEquals(new String[] { "people", "cars" }, server.getContainer().getSpaceNames());
        LeaseProxy lease = (LeaseProxy) space.write(new TestPacket(PERSON, "ann", 30), null, Lease.FOREVER, null, 0);
        AnswerPacket answer = space.read(new TestPacket(PERSON, null, 30).thin(), null, 0, false, false, null, 0, null, false, 0, 0);
        assertEquals(lease.getUID(), answer.m_EntryPacket.getUID());
        assertEquals(1, answer.m_EntryPacket.getVersion());
        assertArrayEquals(new Object[] { "ann", 30 }, answer.m_EntryPacket.getFieldValues());
        assertNotNull(space.read(new TestPacket(PERSON).thin(), null, 0, false, true, null, 0, null, false, 0, 0));
        assertNull(space.read(new TestPacket(PERSON).thin(), null, 1000, true, false, null, 0, null, false, 0, 0));
        assertEquals(0, space.count(new TestPacket(PERSON).thin(), null, null, 0, 0));
    }

    /** An entry class of the client proxy's test. */
    public static class Pet implements net.jini.core.entry.Entry {
        public String name;
        public Integer age;

        public Pet() {
        }

        public Pet(String name, Integer age) {
            this.name = name;
            this.age = age;
        }
    }

    @Test
    public void clientProxyOfTheServer() throws Exception {
        IJSpace proxy = (IJSpace) com.torvelio.core.client.SpaceFinder.find("rmi://127.0.0.1:4401/box/people");
        proxy.write(new Pet("rex", 3), null, Lease.FOREVER);
        assertEquals("rex", ((Pet) proxy.read(new Pet(null, 3), null, 0)).name);
        assertEquals(1, proxy.count(new Pet(), null));
        assertNotNull(proxy.take(new Pet("rex", null), null, 0));
        assertNull(proxy.readIfExists(new Pet(), null, 0));
    }

    @Test
    public void adminOverRmi() throws Exception {
        space.write(new TestPacket(PERSON, "bob", 40), null, Lease.FOREVER, null, 0);
        IRemoteJSpaceAdmin admin = (IRemoteJSpaceAdmin) ((Administrable) space).getAdmin();
        assertEquals("JSpaceAdminImpl_Stub", admin.getClass().getSimpleName());
        assertEquals(ISpaceState.STARTED, admin.getState());
        assertEquals("[Person]", admin.getRuntimeInfo().m_ClassNames.toString());
        assertNotNull(((IInternalRemoteJSpaceAdmin) space).getClassDescriptor("Person"));
        assertNotNull(((StatisticsAdmin) admin).getStatistics(StatisticsAdmin.WRITE));
        admin.stop();
        try {
            space.write(new TestPacket(PERSON, "cid", 50), null, Lease.FOREVER, null, 0);
            fail("a stopped space took a write");
        } catch (RemoteException expected) {
        }
        admin.start();
        IRemoteJSpaceAdmin proxy = (IRemoteJSpaceAdmin) new ServerStubHandler("127.0.0.1")
                .exportObject(new JSpaceAdminProxy(JSpaceImpl.findSpace("cars")));
        assertEquals("JSpaceAdminProxy_Stub", proxy.getClass().getSimpleName());
        assertEquals("cars", proxy.getName());
        assertNull(((IInternalRemoteJSpaceAdmin) proxy).getClassDescriptor("Person"));
    }
}
