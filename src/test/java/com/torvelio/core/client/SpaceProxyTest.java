/*
 * Starts a lookup service, a space server registered with it and a second server built with
 * security on, then runs a client's single-space operations. These cover finding spaces by jini,
 * rmi and embedded URLs; matching by class, subclass and non-null fields; versioned updates,
 * ExternalEntry templates and match codes; and a POJO described by a mapping file. Leases,
 * blocking takes, FIFO order, the admin stub, and CLIFinder lookup and login are checked too. All
 * tests share one proxy to box/people, which clean empties before each test; stop shuts both
 * servers down.
 */
package com.torvelio.core.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mileren.admin.cli.CLIFinder;
import com.mileren.annotation.pojo.SpaceClass;
import com.mileren.annotation.pojo.SpaceId;
import com.mileren.annotation.pojo.SpaceVersion;
import com.mileren.grid.LookupService;
import com.torvelio.core.ContainerXML;
import com.torvelio.core.IEntryPacket;
import com.torvelio.core.IJSpace;
import com.torvelio.core.IJSpaceContainer;
import com.torvelio.core.ISpaceState;
import com.torvelio.core.ITypeDescriptor;
import com.torvelio.core.LeaseContext;
import com.torvelio.core.admin.IRemoteJSpaceAdmin;
import com.torvelio.core.admin.StatisticsAdmin;
import com.torvelio.core.server.SpaceServer;
import com.torvelio.kernel.DesEncrypter;

import net.jini.core.entry.Entry;
import net.jini.core.entry.UnusableEntryException;
import net.jini.core.lease.Lease;
import net.jini.core.lease.UnknownLeaseException;
import net.jini.core.lookup.ServiceItem;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A client's single-space operations, through SpaceFinder and the proxy, on a space server. */
public class SpaceProxyTest {
    /**
     * A temporary directory for the class, given to the servers as the schemas directory in start.
     */
    @ClassRule
    public static TemporaryFolder schemas = new TemporaryFolder();
    private static SpaceServer server, securedServer;
    private static IJSpace space;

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

    public static class Employee extends Person {
        public String company;

        public Employee() {
        }

        public Employee(String name, Integer age, String company) {
            super(name, age);
            this.company = company;
        }
    }

    /**
     * A FIFO class, so takes return cars in write order; id and version come from the annotated
     * getters.
     */
    @SpaceClass(fifo = true)
    public static class Car {
        private String id, model;
        private int version;

        public Car() {
        }

        public Car(String id, String model) {
            this.id = id;
            this.model = model;
        }

        @SpaceId
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        @SpaceVersion
        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }
    }

    /** Described by config/mapping/trucks.gs.xml: id, an index, routing and version. */
    public static class Truck {
        private String id, plate, owner;
        private int version;

        public Truck() {
        }

        public Truck(String id, String plate, String owner) {
            this.id = id;
            this.plate = plate;
            this.owner = owner;
        }

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getPlate() { return plate; }
        public void setPlate(String plate) { this.plate = plate; }
        public String getOwner() { return owner; }
        public void setOwner(String owner) { this.owner = owner; }
        public int getVersion() { return version; }
        public void setVersion(int version) { this.version = version; }
    }

    /** Its tag is not comparable. */
    public static class Tagged implements Entry {
        public String name;
        public Object tag;

        public Tagged() {
        }
    }

    /** Its mapping file names a property that it lacks. */
    public static class Bike {
    }

    @BeforeClass
    public static void start() throws Exception {
        // Points locator discovery at the lookup service started below on this port.
        System.setProperty("com.gs.jini_lus.locators", "localhost:4520");
        System.setProperty("com.gs.schemas.dir", schemas.getRoot().getPath());
        // Sets the admin user and encrypted password that the secured space's login is checked
        // against in cliFinderFindsSpacesAndLogsIn.
        ContainerXML.setAdmin(true, "default", "root", DesEncrypter.getInstance().encrypt("secret"));
        LookupService.start(4520, "test");
        // Registers with the lookup service, which the jini URLs and CLIFinder go through.
        server = new SpaceServer("box", new String[]{"people"}, 4521, "localhost:4520");
        // The security property is set only while securedServer is built and is cleared right
        // after, so the plain server and the rest of the class run without it.
        System.setProperty("com.gs.security.enabled", "true");
        securedServer = new SpaceServer("safe", new String[]{"vault"}, 4522, null);
        System.clearProperty("com.gs.security.enabled");
        space = (IJSpace) SpaceFinder.find("rmi://localhost:4521/box/people");
    }

    @AfterClass
    public static void stop() {
        server.shutdown();
        securedServer.shutdown();
    }

    @Before
    public void clean() throws Exception {
        space.clean();
    }

    @Test
    public void findsTheSpaceByJiniRmiAndEmbeddedUrls() throws Exception {
        // The jini URL goes through the lookup service, yet it reaches the same space as the rmi
        // proxy.
        IJSpace byJini = (IJSpace) SpaceFinder.find("jini://localhost:4520/box/people");
        byJini.write(new Person("ann", 30), null, Lease.FOREVER);
        assertEquals("ann", ((Person) space.read(new Person(), null, 0)).name);
        // An embedded URL makes a separate, empty space in this JVM.
        IJSpace embedded = (IJSpace) SpaceFinder.find("/./local");
        assertTrue(embedded.isEmbedded() && !space.isEmbedded());
        assertNull(embedded.read(new Person(), null, 0));
        try {
            SpaceFinder.find("rmi://localhost:4521/box/nosuch");
            fail("found a space that does not exist");
        } catch (FinderException expected) {
        }
    }

    @Test
    public void entryOperationsMatchClassSubclassesAndNonNullFields() throws Exception {
        space.writeMultiple(new Entry[]{new Person("ann", 30), new Employee("bob", 40, "acme"), new Person("cid", 30)},
                null, Lease.FOREVER);
        assertEquals(3, space.count(new Person(), null));
        // Null fields are wildcards: ann and cid are 30, bob is 40.
        assertEquals(2, space.count(new Person(null, 30), null));
        // An Employee template matches only bob, the one Employee.
        assertEquals("bob", ((Employee) space.read(new Employee(), null, 0)).name);
        assertNull(space.readIfExists(new Employee(null, null, "other"), null, 0));
        assertEquals(2, space.readMultiple(new Person(null, 30), null, 10).length);
        assertEquals("cid", ((Person) space.take(new Person("cid", null), null, 0)).name);
        assertNull(space.takeIfExists(new Person("cid", null), null, 0));
        // replace returns the entries it took, so replaced[0] is ann at her old age.
        Object[] replaced = space.replace(new Person("ann", null), new Person("ann", 31), null, Lease.FOREVER);
        assertEquals(30, ((Person) replaced[0]).age.intValue());
        // A snapshot of a template can be passed in place of the template.
        assertNotNull(space.read(space.snapshot(new Person("ann", 31)), null, 0));
        // ann 31 and bob remain.
        assertEquals(2, space.takeMultiple(new Person(), null, 10).length);
        space.write(new Person("dan", 50), null, Lease.FOREVER);
        space.clear(new Person(), null);
        assertEquals(0, space.count(new Person(), null));
        space.ping();
    }

    @Test
    public void updatesCarryVersionsAndExternalEntriesName() throws Exception {
        space.setOptimisticLocking(true);
        space.write(new Car("c1", "mini"), null, Lease.FOREVER);
        Car read = (Car) space.read(new Car("c1", null), null, 0);
        Car stale = (Car) space.read(new Car("c1", null), null, 0);
        read.setModel("mini2");
        space.update(read, null, Lease.FOREVER, 0);
        // The update moves the version to 2 and writes it back into read itself.
        assertEquals(2, read.getVersion());
        stale.setModel("old");
        try {
            // stale still carries the version read before the update, so the server refuses it.
            space.update(stale, null, Lease.FOREVER, 0);
            fail("a stale version was taken");
        } catch (EntryVersionConflictException expected) {
        }
        // UPDATE_OR_WRITE updates read and writes the new c2, giving one result each.
        Object[] results = space.updateMultiple(new Object[]{read, new Car("c2", "new")}, null,
                new long[]{Lease.FOREVER, Lease.FOREVER}, UpdateModifiers.UPDATE_OR_WRITE);
        assertEquals(2, results.length);
        assertEquals(2, space.count(new Car(), null));
        // Values are matched through the names given beside them; the null id is a wildcard, so
        // only the car with model new matches.
        ExternalEntry template = new ExternalEntry(Car.class.getName(), new Object[]{null, "new"}, new String[]{"id", "model"});
        ExternalEntry found = (ExternalEntry) space.read(template, null, 0);
        assertEquals("c2", found.getFieldValue("id"));
        space.setOptimisticLocking(false);
        // match codes follow the field names, in whatever order they come: 2 is greater-than
        ExternalEntry byTag = new ExternalEntry(Tagged.class.getName(), new Object[]{new java.util.ArrayList<String>(), "x"},
                new String[]{"tag", "name"});
        byTag.m_ExtendedMatchCodes = new short[]{2, 0};
        // A greater-than code on the ArrayList tag makes the read fail, and the cause names the
        // tag field.
        try {
            space.read(byTag, null, 0);
            fail("a range on a field that is not comparable was taken");
        } catch (UnusableEntryException expected) {
            assertTrue(expected.getCause().getMessage().startsWith("The Entry tag field"));
        }
    }

    @Test
    public void aMappingFileDescribesAPojoWithoutAnnotations() throws Exception {
        LeaseContext lease = space.write(new Truck("t1", "AB-1", "ann"), null, Lease.FOREVER);
        // The UID is built from the id value and the class name, so the mapped id becomes the
        // entry's UID.
        assertEquals(ClientUIDHandler.createUIDFromName("t1", Truck.class.getName()), lease.getUID());
        IEntryPacket packet = ((EntrySnapshot) space.snapshot(new Truck())).getEntryPacket();
        // The type descriptor read from a snapshot carries the mapping file's routing and index
        // settings.
        assertEquals("owner", packet.getTypeDescriptor().getRoutingFieldName());
        StringBuilder indexed = new StringBuilder();
        for (ITypeDescriptor.Property property : packet.getTypeDescriptor().getProperties())
            indexed.append(property.getName()).append(property.isIndexed() ? "+ " : " ");
        // Built in property order; each listed property is marked as indexed.
        assertEquals("id+ plate+ owner+ ", indexed.toString());
        Truck read = (Truck) space.read(new Truck(null, "AB-1", null), null, 0);
        assertEquals("ann", read.getOwner());
        // The version starts at 1 after the first write.
        assertEquals(1, read.getVersion());
        try {
            // Bike's mapping names a property it lacks, and the write rejects it.
            space.write(new Bike(), null, Lease.FOREVER);
            fail("a class without the property that its mapping file names was written");
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith("does not contains property wheels as described in the companion gs.xml file"));
        }
    }

    @Test
    public void leasesExpireRenewAndCancel() throws Exception {
        // Both entries get 500 ms leases; the two trailing zeros are passed as they stand.
        LeaseContext lease = space.write(new Person("ann", 1), null, 500, 0, 0);
        LeaseContext other = space.write(new Person("bob", 2), null, 500, 0, 0);
        // Only ann's lease is extended, so bob's runs out during the sleep.
        lease.renew(Lease.FOREVER);
        Thread.sleep(1200);
        assertEquals(1, space.count(new Person(), null));
        lease.cancel();
        // Cancelling drops ann at once.
        assertEquals(0, space.count(new Person(), null));
        try {
            // bob's lease has already ended, so renew fails.
            other.renew(1000);
            fail("an expired lease was renewed");
        } catch (UnknownLeaseException expected) {
        }
    }

    @Test
    public void takeWithTimeoutWaitsForAWrite() throws Exception {
        // Writes late after 300 ms from another thread.
        new Thread(() -> {
            try {
                Thread.sleep(300);
                space.write(new Person("late", 9), null, Lease.FOREVER);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).start();
        // Nothing named never is ever written, so this returns null after 100 ms.
        assertNull(space.take(new Person("never", null), null, 100));
        // Blocks until the background write lands, for at most 5 s.
        assertEquals("late", ((Person) space.take(new Person(), null, 5000)).name);
    }

    @Test
    public void fifoClassIsReadInWriteOrder() throws Exception {
        // The ids are not in sorted order, so an ordering by id would fail the check.
        for (String id : new String[]{"z", "a", "m"})
            space.write(new Car(id, "x"), null, Lease.FOREVER);
        for (String id : new String[]{"z", "a", "m"})
            assertEquals(id, ((Car) space.take(new Car(), null, 0)).getId());
    }

    @Test
    public void adminAnswersOverItsStub() throws Exception {
        space.write(new Person("ann", 30), null, Lease.FOREVER);
        IRemoteJSpaceAdmin admin = (IRemoteJSpaceAdmin) space.getAdmin();
        // The admin comes back as an RMI stub of the server's admin object.
        assertEquals("JSpaceAdminImpl_Stub", admin.getClass().getSimpleName());
        assertEquals("people", admin.getName());
        assertEquals(ISpaceState.STARTED, admin.getState());
        assertEquals("people", admin.getConfig().getSpaceName());
        // The class written above shows in the runtime info.
        assertTrue(admin.getRuntimeInfo().m_ClassNames.contains(Person.class.getName()));
        assertNull(admin.getClusterPolicy());
        // At least the write above is counted.
        assertTrue(((StatisticsAdmin) admin).getStatistics(StatisticsAdmin.WRITE).getCurrentCount() > 0);
    }

    @Test
    public void cliFinderFindsSpacesAndLogsIn() throws Exception {
        SpaceURL url = SpaceURLParser.parseURL("jini://localhost/box/people");
        // A URL that names a space yields a space, and one that stops at the container name yields
        // the container.
        assertTrue(CLIFinder.find(url, -1, true, null, null) instanceof IJSpace);
        assertTrue(CLIFinder.find(SpaceURLParser.parseURL("jini://localhost/box"), -1, true, null, null) instanceof IJSpaceContainer);
        // securedServer was built with no locators, and the first service found is people.
        ServiceItem[] spaces = CLIFinder.findAllSpaceServices(true, null, null);
        assertEquals("people", ((IJSpace) spaces[0].service).getName());
        // The unsecured space accepts a login with no credentials.
        assertTrue(CLIFinder.loginToSecuredSpace(space, null, null));
        IJSpace vault = (IJSpace) SpaceFinder.find("rmi://localhost:4522/safe/vault");
        // A wrong password fails and leaves the vault refusing writes; the user and password set
        // in start then log in and the write goes through.
        assertFalse(CLIFinder.loginToSecuredSpace(vault, "root", "wrong"));
        try {
            vault.write(new Person("eve", 1), null, Lease.FOREVER);
            fail("a secured space took a write without a login");
        } catch (SecurityException expected) {
        }
        assertTrue(CLIFinder.loginToSecuredSpace(vault, "root", "secret"));
        vault.write(new Person("eve", 1), null, Lease.FOREVER);
    }
}
