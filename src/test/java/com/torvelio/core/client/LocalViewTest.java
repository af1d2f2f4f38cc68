/*
 * Runs a space server in a child JVM, then checks that a LocalSpaceView fills a local embedded
 * space with copies of only the server entries matching its two templates. The view follows
 * writes, updates, takes and lease ends on the server, and serves reads, counts and notifications
 * from those copies. Its own changes go to the server, and it reconnects after the server
 * restarts. start polls the RMI URL until the child answers, and the restart test calls it again;
 * clean resets the server's three people before each test. Copies reach the view asynchronously,
 * so checks on them go through await.
 */
package com.torvelio.core.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torvelio.core.IJSpace;
import com.torvelio.core.client.view.LocalSpaceView;
import com.torvelio.core.client.view.View;
import com.torvelio.core.server.SpaceServer;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import net.jini.core.entry.Entry;
import net.jini.core.event.RemoteEvent;
import net.jini.core.lease.Lease;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** A local view of the space of a space server in a JVM of its own, as a client uses it. */
public class LocalViewTest {
    /**
     * Both the test and each view find the server's space through this URL; the port and names
     * match the arguments given to the child JVM in start.
     */
    private static final String URL = "rmi://127.0.0.1:4811/box/people";
    /**
     * The child JVM running SpaceServer, destroyed and awaited in stop.
     */
    private static Process server;
    /**
     * Proxy to the server's space; start only looks it up while it is null, so a restart must
     * clear it first.
     */
    private static ISpaceProxy space;
    /**
     * Counts the views made, so each gets its own embedded space name: /./view1, /./view2 and so
     * on.
     */
    private static int views;
    /**
     * The view of the current test, made inside the test and closed after it.
     */
    private LocalSpaceView view;

    /**
     * Templates match by class and non-null fields, so the no-arg constructor gives a template
     * that matches any person.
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

    @BeforeClass
    public static void start() throws Exception {
        // Set before any lookup so RMI stubs exported from this JVM name the loopback address.
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        // Launches the server with this JVM's java binary and classpath, plus the same module
        // flags the client uses; its output is discarded, so a full pipe can never stall it.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "--patch-module",
                "java.rmi=target/jdk-patch", "--add-exports", "java.rmi/java.rmi.activation=ALL-UNNAMED",
                "-Djava.rmi.server.hostname=127.0.0.1", "-cp", System.getProperty("java.class.path"),
                SpaceServer.class.getName(), "box", "people", "4811")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Polls every 200 ms until the lookup succeeds, giving the child up to 20 s to bind; a
        // FinderException after the deadline is rethrown and fails the whole class.
        for (long end = System.currentTimeMillis() + 20000; space == null; Thread.sleep(200)) {
            try {
                space = (ISpaceProxy) SpaceFinder.find(URL);
            } catch (FinderException e) {
                if (System.currentTimeMillis() > end)
                    throw e;
            }
        }
    }

    @AfterClass
    public static void stop() throws Exception {
        // Waits for the child to exit, so a following start does not race a dying server for the
        // same port.
        server.destroy();
        server.waitFor();
    }

    @Before
    public void clean() throws Exception {
        space.clean();
        // Each test starts from ann 30, bob 40 and dan 50 with endless leases; under newView's
        // templates only ann and dan are copied.
        space.writeMultiple(new Entry[]{new Person("ann", 30), new Person("bob", 40), new Person("dan", 50)},
                null, Lease.FOREVER);
    }

    @After
    public void close() {
        view.close();
    }

    /** A view of the people aged 30, and of those over 45. */
    private LocalSpaceView newView() throws Exception {
        // Passes null as the versioned setting; the tests that check versions pass "true" instead.
        return newView(null);
    }

    private LocalSpaceView newView(String versioned) throws Exception {
        // Each view gets a fresh embedded local space and its own proxy to the server. The second
        // View matches through its SQL clause, so a person enters or leaves the view as their age
        // crosses 45.
        return new LocalSpaceView((IJSpace) SpaceFinder.find("/./view" + ++views), (ISpaceProxy) SpaceFinder.find(URL),
                URL, null, versioned, new View[]{new View(new Person(null, 30), null), new View(new Person(), "age > ?", 45)});
    }

    private int inView(Object template) throws Exception {
        // Counts only what the view's local space holds, without going to the server, so it shows
        // what has reached the view so far.
        return view.getLocalSpace().count(template, null);
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Rechecks every 100 ms for up to two minutes, and fails with "timed out" once the
        // deadline passes while the condition is still false.
        for (long end = System.currentTimeMillis() + 120000; !condition.call(); Thread.sleep(100))
            assertTrue("timed out", System.currentTimeMillis() < end);
    }

    @Test
    public void viewLoadsTheMatchingEntriesAndFollowsTheSpace() throws Exception {
        view = newView();
        // ann 30 and dan 50 match; bob 40 matches neither template.
        assertEquals(2, inView(new Person()));
        assertEquals(0, inView(new Person("bob", null)));
        // cid 30 joins the view; eve 41 matches neither template and stays out.
        space.writeMultiple(new Entry[]{new Person("cid", 30), new Person("eve", 41)}, null, Lease.FOREVER);
        await(() -> inView(new Person("cid", 30)) == 1);
        Person ann = (Person) space.read(new Person("ann", null), null, 0);
        ann.name = "ann2";
        // Renaming ann on the server must replace the view's copy rather than add a second one, or
        // the later count would be 3.
        space.update(ann, null, Lease.FOREVER, 0);
        await(() -> inView(new Person("ann2", 30)) == 1);
        space.take(new Person("dan", null), null, 0);
        await(() -> inView(new Person("dan", null)) == 0);
        // ann2 and cid remain, so the count is back to 2.
        assertEquals(2, inView(new Person()));
        // a copy ends with its entry's lease
        space.write(new Person("kim", 30), null, 2000);
        // kim's two-second lease makes its copy appear and then vanish with no further action.
        await(() -> inView(new Person("kim", null)) == 1);
        await(() -> inView(new Person("kim", null)) == 0);
    }

    @Test
    public void readsCountAndNotifyAreServedFromTheView() throws Exception {
        view = newView();
        // bob is on the server but not in the view, so a read with no wait finds nothing.
        assertNull(view.read(new Person("bob", null), null, 0));
        assertEquals(30, ((Person) view.readIfExists(new Person("ann", null), null, 0)).age.intValue());
        // ann and dan, out of at most 10 asked for.
        assertEquals(2, view.readMultiple(new Person(), null, 10).length);
        assertEquals(2, view.count(new Person(), null));
        List<RemoteEvent> events = new CopyOnWriteArrayList<RemoteEvent>();
        // Registers on the view itself; fay 41 stays outside the templates, so only gus 60 should
        // raise an event.
        view.notify(new Person(), null, events::add, Lease.FOREVER, null, NotifyModifiers.NOTIFY_ALL);
        space.write(new Person("fay", 41), null, Lease.FOREVER);
        space.write(new Person("gus", 60), null, Lease.FOREVER);
        // a blocking read waits for the view to bring a match
        assertEquals(60, ((Person) view.read(new Person("gus", null), null, 5000)).age.intValue());
        // The event is read as an EntryArrivedRemoteEvent carrying the arrived entry.
        await(() -> events.size() == 1);
        assertEquals("gus", ((Person) ((EntryArrivedRemoteEvent) events.get(0)).getObject()).name);
    }

    @Test
    public void changesGoToTheSpaceAndTheViewFollows() throws Exception {
        view = newView();
        // Writes through the view land on the server at once, giving 3 + 2 = 5 there, while the
        // view's copy of cid still has to arrive.
        view.writeMultiple(new Object[]{new Person("cid", 30), new Person("eve", 41)}, null, Lease.FOREVER);
        assertEquals(5, space.count(new Person(), null));
        await(() -> inView(new Person("cid", 30)) == 1);
        Person ann = (Person) view.read(new Person("ann", null), null, 0);
        ann.name = "ann2";
        // The server holds the new name as soon as update returns; only the view's copy lags.
        view.update(ann, null, Lease.FOREVER, 0);
        assertEquals(1, space.count(new Person("ann2", 30), null));
        await(() -> inView(new Person("ann2", 30)) == 1);
        // takes drop the view's copy at once
        assertEquals("cid", ((Person) view.take(new Person("cid", null), null, 0)).name);
        assertEquals(0, inView(new Person("cid", null)));
        // Right after replace returns, the old copy is gone, while dan 51, still over 45, arrives
        // later.
        view.replace(new Person("dan", null), new Person("dan", 51), null, Lease.FOREVER);
        assertEquals(0, inView(new Person("dan", 50)));
        await(() -> inView(new Person("dan", 51)) == 1);
        // Only ann2 is left at age 30, since cid was taken.
        assertEquals(1, view.takeMultiple(new Person(null, 30), null, 10).length);
        assertEquals(0, inView(new Person(null, 30)));
        // bob, eve and dan 51 remain on the server.
        assertEquals(3, space.count(new Person(), null));
    }

    @Test
    public void copiesFollowTheTemplatesAndTheVersionsOfTheSpace() throws Exception {
        view = newView("true");
        Person bob = (Person) space.read(new Person("bob", null), null, 0);
        // bob starts outside the view at 40; raising his age to 46 brings him in through the age >
        // 45 template.
        bob.age = 46;
        space.update(bob, null, Lease.FOREVER, 0);
        await(() -> inView(new Person("bob", 46)) == 1);
        bob.name = "bob2";
        // A second update of the same object renames him, and the view must swap its copy.
        space.update(bob, null, Lease.FOREVER, 0);
        await(() -> inView(new Person("bob2", 46)) == 1);
        // the view's copy carries the space's version, so a versioned update from it passes
        Person fromView = (Person) view.read(new Person("bob2", null), null, 0);
        fromView.name = "bob3";
        view.update(fromView, null, Lease.FOREVER, 0);
        assertEquals(1, space.count(new Person("bob3", 46), null));
    }

    @Test
    public void viewReconnectsAndReloadsWhenTheSpaceRestarts() throws Exception {
        view = newView("true");
        // The relaunched server holds none of clean's people, as the count of 1 below requires.
        stop();
        // Without this, start would skip its lookup loop and keep the proxy to the dead server.
        space = null;
        start();
        space.write(new Person("hal", 70), null, Lease.FOREVER);
        // the view's registrations fail to renew by the end of their lease, which starts the reconnect
        await(() -> inView(new Person()) == 1 && inView(new Person("hal", 70)) == 1);
        space.write(new Person("ivy", 30), null, Lease.FOREVER);
        await(() -> inView(new Person("ivy", 30)) == 1);
        // the space found again keeps the view's versioning
        assertTrue(view.isOptimisticLockingEnabled());
    }
}
