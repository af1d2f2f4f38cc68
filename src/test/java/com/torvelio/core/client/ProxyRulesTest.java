/*
 * Checks the rules the jobs rely on, against an embedded space in this JVM found as /./rules. A
 * transaction locks what it takes and updates until it ends, and an abort undoes both. A
 * transaction whose lease has ended can neither run an operation nor commit, and a notify
 * registration stops with its lease. clean empties the space before each test, and the helper
 * makes local transactions bound to the proxy.
 */
package com.torvelio.core.client;

import static com.torvelio.core.client.ProxyJobsTest.listener;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.mileren.async.AsyncFuture;
import com.torvelio.core.IJSpace;
import com.torvelio.core.client.ProxyJobsTest.Pet;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.jini.core.lease.Lease;
import net.jini.core.transaction.CannotCommitException;
import net.jini.core.transaction.Transaction;
import net.jini.core.transaction.TransactionException;
import net.jini.core.transaction.TransactionFactory;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the jobs rest on, through the proxy of a space embedded in this JVM. */
public class ProxyRulesTest {
    private static IJSpace proxy;

    @BeforeClass
    public static void start() throws Exception {
        // Set before finding the space, so RMI exports from this JVM name the loopback address.
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        proxy = (IJSpace) SpaceFinder.find("/./rules");
    }

    @Before
    public void clean() throws Exception {
        proxy.clean();
    }

    /**
     * A local transaction whose lease is the given number of milliseconds.
     */
    private static Transaction transaction(long lease) throws Exception {
        return TransactionFactory.create(LocalTransactionManager.getInstance(proxy), lease).transaction;
    }

    @Test
    public void aTransactionLocksWhatItTakesAndUpdatesUntilItEnds() throws Exception {
        proxy.write(new Pet("ann", 1), null, Lease.FOREVER);
        proxy.write(new Pet("bob", 2), null, Lease.FOREVER);
        Transaction txn = transaction(60000);
        assertEquals("ann", ((Pet) proxy.take(new Pet("ann", null), txn, 0)).name);
        Pet bob = (Pet) proxy.read(new Pet("bob", null), txn, 0);
        bob.age = 20;
        proxy.update(bob, txn, Lease.FOREVER, 0);
        // Outside the transaction, ann, taken under it, can still be read but not taken within 100
        // ms, and bob's update to 20 is not visible.
        assertEquals("ann", ((Pet) proxy.read(new Pet("ann", null), null, 0)).name);
        assertNull(proxy.take(new Pet("ann", null), null, 100));
        assertNull(proxy.read(new Pet(null, 20), null, 0));
        // Inside the transaction only bob is left, since ann was taken.
        assertEquals(1, proxy.count(new Pet(), txn));
        // This take waits on the lock on ann; the abort releases it, so the take gets ann.
        AsyncFuture waiting = proxy.asyncTake(new Pet("ann", null), null, 5000, null);
        txn.abort();
        assertEquals("ann", ((Pet) waiting.get(5, TimeUnit.SECONDS)).name);
        // The abort also undid bob's update.
        assertEquals(2, ((Pet) proxy.read(new Pet("bob", null), null, 0)).age.intValue());
    }

    @Test
    public void aTransactionWhoseLeaseEndedIsRefused() throws Exception {
        Transaction refused = transaction(1000);
        Transaction uncommitted = transaction(1000);
        proxy.write(new Pet("cid", 3), refused, Lease.FOREVER);
        proxy.write(new Pet("dan", 4), uncommitted, Lease.FOREVER);
        // Sleeps past both one-second leases.
        Thread.sleep(1200);
        try {
            proxy.read(new Pet(), refused, 0);
            fail("an operation ran under a transaction whose lease ended");
        } catch (TransactionException expected) {
        }
        try {
            uncommitted.commit();
            fail("a transaction whose lease ended was committed");
        } catch (CannotCommitException expected) {
        }
        // Neither write ever became visible.
        assertEquals(0, proxy.count(new Pet(), null));
    }

    @Test
    public void aRegistrationEndsWithItsLease() throws Exception {
        BlockingQueue<String> events = new LinkedBlockingQueue<String>();
        proxy.notify(new Pet(), null, listener(events), 1000, null);
        proxy.write(new Pet("eve", 5), null, Lease.FOREVER);
        assertEquals("1:eve", events.poll(5, TimeUnit.SECONDS));
        // Sleeps past the registration's one-second lease, so fay's write brings no event.
        Thread.sleep(1200);
        proxy.write(new Pet("fay", 6), null, Lease.FOREVER);
        assertNull(events.poll(500, TimeUnit.MILLISECONDS));
    }
}
