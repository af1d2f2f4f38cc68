/*
 * Drives each client job against a SpaceServer in this JVM, reached through its RMI proxy:
 * notifications with their types and leases, local transactions that commit or abort, and SQL
 * queries in every operation. It also covers async reads and takes, a take left waiting by a
 * killed client process, and space tasks returning through futures and listeners. start builds the
 * one shared server with the proxy-alive attribute set, and stop shuts it down; clean empties the
 * space before each test. Listeners push into blocking queues that the tests poll with timeouts,
 * so a missing callback fails as null instead of hanging.
 */
package com.torvelio.core.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mileren.async.AsyncFuture;
import com.mileren.async.AsyncFutureListener;
import com.mileren.async.AsyncResult;
import com.mileren.events.NotifyInfo;
import com.mileren.executor.DistributedSpaceTask;
import com.mileren.executor.SpaceTask;
import com.torvelio.core.IJSpace;
import com.torvelio.core.JSpaceAttributes;
import com.torvelio.core.server.SpaceServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.jini.core.entry.Entry;
import net.jini.core.event.EventRegistration;
import net.jini.core.event.RemoteEventListener;
import net.jini.core.lease.Lease;
import net.jini.core.transaction.Transaction;
import net.jini.core.transaction.TransactionFactory;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Each job of a client through the proxy of a space server's space, over RMI. */
public class ProxyJobsTest {
    /**
     * Shared by every test in the class.
     */
    private static SpaceServer server;
    private static IJSpace proxy;

    @BeforeClass
    public static void start() throws Exception {
        Properties attributes = new Properties();
        // Set for the whole server; the test of a killed client's waiting take runs under it.
        attributes.setProperty(JSpaceAttributes.VERIFY_PROXY_ALIVE_BEFORE_TAKE, "true");
        // Space jobs in container box on port 4601, with no lookup locators and the attributes
        // above.
        server = new SpaceServer("box", new String[] { "jobs" }, 4601, null, attributes);
        proxy = (IJSpace) SpaceFinder.find("rmi://127.0.0.1:4601/box/jobs");
    }

    @AfterClass
    public static void stop() {
        server.shutdown();
    }

    @Before
    public void clean() throws Exception {
        proxy.clean();
    }

    /**
     * Also the entry type of ProxyRulesTest, which imports it.
     */
    public static class Pet implements Entry {
        public String name;
        public Integer age;

        public Pet() {
        }

        public Pet(String name, Integer age) {
            this.name = name;
            this.age = age;
        }
    }

    /** A listener that keeps "type:name" of each event. */
    static RemoteEventListener listener(BlockingQueue<String> events) {
        return event -> {
            // Casting or reading the event can throw; the failure is queued as its text, so the
            // assertion shows the error instead of a null after the wait.
            EntryArrivedRemoteEvent e = (EntryArrivedRemoteEvent) event;
            try {
                events.add(e.getNotifyType() + ":" + ((Pet) e.getObject()).name);
            } catch (Exception x) {
                events.add(x.toString());
            }
        };
    }

    static String next(BlockingQueue<String> events) throws InterruptedException {
        // Returns null if nothing arrives within 5 s.
        return events.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void notifyCallsBackUntilCancelled() throws Exception {
        BlockingQueue<String> writes = new LinkedBlockingQueue<String>();
        BlockingQueue<String> all = new LinkedBlockingQueue<String>();
        BlockingQueue<String> info = new LinkedBlockingQueue<String>();
        // Three registrations: the plain notify, which this test expects to report writes only;
        // one with NOTIFY_ALL; and one through NotifyInfo for rex, asking for updates and takes.
        proxy.notify(new Pet(), null, listener(writes), Lease.FOREVER, null);
        EventRegistration reg = proxy.notify(new Pet(), null, listener(all), Lease.FOREVER, null, NotifyModifiers.NOTIFY_ALL);
        proxy.notify(new Pet("rex", null), null, Lease.FOREVER,
                new NotifyInfo(listener(info), NotifyModifiers.NOTIFY_UPDATE | NotifyModifiers.NOTIFY_TAKE, null));
        proxy.write(new Pet("rex", 3), null, Lease.FOREVER);
        Pet rex = (Pet) proxy.read(new Pet("rex", null), null, 0);
        rex.age = 4;
        proxy.update(rex, null, Lease.FOREVER, 0);
        proxy.take(new Pet("rex", null), null, 0);
        // tim's 500 ms lease ends on its own, giving the NOTIFY_ALL listener a lease-end event.
        proxy.write(new Pet("tim", 1), null, 500);
        // Each listener hears events in the order of the operations above. As asserted, rex's
        // write, update and take bring types 1, 2 and 4, and tim's write and lease end bring 1 and
        // 8.
        assertEquals("1:rex", next(writes));
        assertEquals("1:tim", next(writes));
        assertEquals("1:rex", next(all));
        assertEquals("2:rex", next(all));
        assertEquals("4:rex", next(all));
        assertEquals("1:tim", next(all));
        assertEquals("8:tim", next(all));
        // The rex-only listener hears just the update and the take.
        assertEquals("2:rex", next(info));
        assertEquals("4:rex", next(info));
        // The registration's lease can be renewed and then cancelled; after the cancel the
        // NOTIFY_ALL listener stays silent while the plain one still hears ida.
        reg.getLease().renew(60000);
        reg.getLease().cancel();
        proxy.write(new Pet("ida", 3), null, Lease.FOREVER);
        assertEquals("1:ida", next(writes));
        assertNull(all.poll(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void localTransactionShowsItsChangesToOthersAtCommit() throws Exception {
        proxy.write(new Pet("old", 1), null, Lease.FOREVER);
        // A local transaction bound to this proxy, with a 60 s lease.
        Transaction txn = TransactionFactory.create(LocalTransactionManager.getInstance(proxy), 60000).transaction;
        proxy.write(new Pet("new", 2), txn, Lease.FOREVER);
        Pet old = (Pet) proxy.read(new Pet("old", null), txn, 0);
        old.age = 5;
        proxy.update(old, txn, Lease.FOREVER, 0);
        // Inside the transaction the update shows as age 5; outside, old still reads 1 and new is
        // not visible at all.
        assertEquals(5, ((Pet) proxy.read(new Pet("old", null), txn, 0)).age.intValue());
        assertEquals(1, ((Pet) proxy.read(new Pet("old", null), null, 0)).age.intValue());
        assertNull(proxy.read(new Pet("new", null), null, 0));
        // new is taken under the same transaction that wrote it, so it never shows outside.
        assertEquals("new", ((Pet) proxy.take(new Pet(null, 2), txn, 0)).name);
        proxy.write(new Pet("kept", 7), txn, Lease.FOREVER);
        txn.commit();
        assertEquals(5, ((Pet) proxy.read(new Pet("old", null), null, 0)).age.intValue());
        assertNull(proxy.read(new Pet("new", null), null, 0));
        // old and kept remain; new was written and taken within one transaction.
        assertEquals(2, proxy.count(new Pet(), null));

        txn = TransactionFactory.create(LocalTransactionManager.getInstance(proxy), 60000).transaction;
        proxy.take(new Pet("old", null), txn, 0);
        proxy.write(new Pet("gone", 8), txn, Lease.FOREVER);
        // The abort undoes both steps: old comes back and gone never appears, so the count stays
        // at 2.
        txn.abort();
        assertEquals(2, proxy.count(new Pet(), null));
        assertNull(proxy.read(new Pet("gone", null), null, 0));
    }

    @Test
    public void sqlQueriesInEveryOperation() throws Exception {
        BlockingQueue<String> events = new LinkedBlockingQueue<String>();
        // Notifies on writes of pets aged over 5, with the type named by class name rather than by
        // a template object.
        proxy.notify(new SQLQuery(Pet.class.getName(), "age > ?", 5), null, Lease.FOREVER,
                new NotifyInfo(listener(events), NotifyModifiers.NOTIFY_WRITE, null));
        for (int i = 1; i <= 9; i++)
            proxy.write(new Pet("p" + i, i), null, Lease.FOREVER);
        // p1, p2 and p9 match: age under 3, or named p9.
        SQLQuery young = new SQLQuery(new Pet(), "age < ? OR name = ?", 3, "p9");
        assertEquals(3, proxy.count(young, null));
        assertEquals(3, proxy.readMultiple(young, null, 10).length);
        // The closed range 4..4 picks only p4.
        assertEquals("p4", ((Pet) proxy.read(new SQLQuery(new Pet(), "age >= ? AND age <= ?", 4, 4), null, 0)).name);
        assertEquals("p5", ((Pet) proxy.take(new SQLQuery(Pet.class.getName(), "name = ?", "p5"), null, 0)).name);
        // Ages 6 and 7.
        assertEquals(2, proxy.takeMultiple(new SQLQuery(new Pet(), "age > ? AND age < ?", 5, 8), null, 10).length);
        proxy.clear(young, null);
        // p3, p4 and p8 remain after clear removes p1, p2 and p9.
        assertEquals(3, proxy.count(new Pet(), null));
        // Events come in write order; the events for p8 and p9 are not checked.
        assertEquals("1:p6", next(events));
        assertEquals("1:p7", next(events));
    }

    @Test
    public void asyncReadAndTakeComplete() throws Exception {
        BlockingQueue<String> heard = new LinkedBlockingQueue<String>();
        // The take is posted before any match exists and waits up to 10 s; the listener receives
        // the same result as the future.
        AsyncFuture taken = proxy.asyncTake(new Pet("late", null), null, 10000,
                result -> heard.add(((Pet) result.getResult()).name));
        proxy.write(new Pet("late", 1), null, Lease.FOREVER);
        assertEquals("late", ((Pet) taken.get(5, TimeUnit.SECONDS)).name);
        assertEquals("late", next(heard));
        // late is already taken, so the 200 ms read times out and its future yields null.
        assertNull(proxy.asyncRead(new Pet("late", null), null, 200, null).get(5, TimeUnit.SECONDS));
        proxy.write(new Pet("sql", 2), null, Lease.FOREVER);
        AsyncFuture sql = proxy.asyncTake(new SQLQuery(new Pet(), "age = ?", 2), null, 1000,
                result -> heard.add(((Pet) result.getResult()).name));
        assertEquals("sql", ((Pet) sql.get(5, TimeUnit.SECONDS)).name);
        assertEquals("sql", next(heard));
    }

    /** A client that waits in a take of a pet. */
    public static class Taker {
        /**
         * Runs in a child JVM; it prints "taking" before the blocking take, so the parent knows
         * the call is about to go out.
         */
        public static void main(String[] args) throws Exception {
            IJSpace space = (IJSpace) SpaceFinder.find(args[0]);
            System.out.println("taking");
            space.take(new Pet(), null, Lease.FOREVER);
        }
    }

    @Test
    public void aDeadClientsWaitingTakeTakesNothing() throws Exception {
        // Same JVM flags and classpath as the test; stdout stays a pipe so the parent can read the
        // child's line.
        Process client = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "--patch-module",
                "java.rmi=target/jdk-patch", "--add-exports", "java.rmi/java.rmi.activation=ALL-UNNAMED",
                "-Djava.rmi.server.hostname=127.0.0.1", "-cp", System.getProperty("java.class.path"),
                Taker.class.getName(), "rmi://127.0.0.1:4601/box/jobs").start();
        // Blocks until the child prints its line.
        new BufferedReader(new InputStreamReader(client.getInputStream())).readLine();
        // Gives the take time to reach the server and block, then kills the child without running
        // its shutdown hooks.
        Thread.sleep(1500);
        client.destroyForcibly().waitFor();
        proxy.write(new Pet("kept", 1), null, Lease.FOREVER);
        Thread.sleep(1500);
        // The pet written after the kill is still there, so the dead client's take removed
        // nothing.
        assertEquals(1, proxy.count(new Pet(), null));
    }

    /** Counts the pets of a space. */
    public static class CountTask implements SpaceTask<Integer> {
        /**
         * Uses whatever transaction execute was given, which is null in these tests.
         */
        public Integer execute(IJSpace space, Transaction tx) throws Exception {
            return space.count(new Pet(), tx);
        }
    }

    /** Counts the pets of each space and adds the counts. */
    public static class SumTask extends CountTask implements DistributedSpaceTask<Integer, Integer> {
        /**
         * Adds up each space's count and offsets the total by 100. With one space holding two pets
         * the result is 102, which tells a reduced result apart from a plain count.
         */
        public Integer reduce(List<AsyncResult<Integer>> results) throws Exception {
            int sum = 0;
            for (AsyncResult<Integer> r : results)
                sum += r.getResult();
            return 100 + sum;
        }
    }

    @Test
    public void spaceTasksReturnThroughTheFuture() throws Exception {
        proxy.write(new Pet("a", 1), null, Lease.FOREVER);
        proxy.write(new Pet("b", 2), null, Lease.FOREVER);
        assertEquals(2, proxy.execute(new CountTask(), null, null).get(5, TimeUnit.SECONDS).intValue());
        // SumTask's result goes through reduce; CountTask's value comes back unchanged.
        assertEquals(102, proxy.execute(new SumTask(), null, null).get(5, TimeUnit.SECONDS).intValue());
    }

    /** A listener that keeps each result or exception it is called with. */
    static AsyncFutureListener<Object> results(BlockingQueue<Object> heard) {
        // The exception wins when present, so a failed task queues its Throwable and a successful
        // one its value.
        return result -> heard.add(result.getException() != null ? result.getException() : result.getResult());
    }

    /** Fails in the space. */
    public static class FailingTask extends SumTask {
        /**
         * Every execute fails, and reduce rethrows the first result's exception so the listener is
         * handed it.
         */
        public Integer execute(IJSpace space, Transaction tx) throws Exception {
            throw new IllegalStateException("no pets");
        }

        public Integer reduce(List<AsyncResult<Integer>> results) throws Exception {
            throw results.get(0).getException();
        }
    }

    @Test
    public void taskListenersHearTheFutureResultOnce() throws Exception {
        proxy.write(new Pet("a", 1), null, Lease.FOREVER);
        BlockingQueue<Object> heard = new LinkedBlockingQueue<Object>();
        proxy.execute(new SumTask(), null, results(heard));
        // With one pet, 100 + 1 = 101 after reduce; CountTask has no reduce and yields 1.
        assertEquals(101, heard.poll(5, TimeUnit.SECONDS));
        proxy.execute(new CountTask(), null, results(heard));
        assertEquals(1, heard.poll(5, TimeUnit.SECONDS));
        proxy.execute(new FailingTask(), null, results(heard));
        assertEquals("no pets", ((Exception) heard.poll(5, TimeUnit.SECONDS)).getMessage());
        // A further empty poll shows that no listener was called a second time within 500 ms.
        assertNull(heard.poll(500, TimeUnit.MILLISECONDS));
    }
}
