/*
 * Cleans the space named by the first argument, then runs the one demonstration that the second
 * argument picks: notify registrations and their leases, transactions that commit, abort or
 * expire, SQL-style queries, asynchronous take and read, or tasks run against the space. Car is
 * the entry every case writes and matches, and printer builds the listeners that notify
 * registrations report to. Cases sleep where events arrive on other threads, and main ends with
 * System.exit.
 */
import com.mileren.async.AsyncFuture;
import com.mileren.async.AsyncResult;
import com.mileren.events.NotifyInfo;
import com.mileren.executor.DistributedSpaceTask;
import com.mileren.executor.SpaceTask;
import com.torvelio.core.IJSpace;
import com.torvelio.core.client.EntryArrivedRemoteEvent;
import com.torvelio.core.client.LocalTransactionManager;
import com.torvelio.core.client.NotifyModifiers;
import com.torvelio.core.client.SQLQuery;
import com.torvelio.core.client.SpaceFinder;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.jini.core.entry.Entry;
import net.jini.core.event.EventRegistration;
import net.jini.core.event.RemoteEventListener;
import net.jini.core.lease.Lease;
import net.jini.core.transaction.Transaction;
import net.jini.core.transaction.TransactionFactory;

/**
 * Runs one job against a space (after cleaning it) and prints what it sees:
 * java ... SpaceJobs rmi://127.0.0.1:4410/box/people notify|transaction|sql|async|task
 */
public class SpaceJobs {
    /**
     * The Integer year, rather than int, can be null, so that a template such as new Car("ab-1",
     * null) matches on plate alone.
     */
    public static class Car implements Entry {
        public String plate;
        public Integer year;

        public Car() {
        }

        public Car(String plate, Integer year) {
            this.plate = plate;
            this.year = year;
        }

        public String toString() {
            return plate + "/" + year;
        }
    }

    /** Counts the cars of the space it runs in. */
    public static class CountCars implements SpaceTask<Integer> {
        public Integer execute(IJSpace space, Transaction txn) throws Exception {
            return space.count(new Car(), txn);
        }
    }

    /** Counts the cars of each space it runs in, and reduces the counts to a sentence. */
    public static class CountAndReduce extends CountCars implements DistributedSpaceTask<Integer, String> {
        /**
         * Sums each space's count; for example, results 2 and 3 from two spaces give "2 space(s),
         * 5 car(s)".
         */
        public String reduce(List<AsyncResult<Integer>> results) {
            int sum = 0;
            for (AsyncResult<Integer> result : results)
                sum += result.getResult();
            return results.size() + " space(s), " + sum + " car(s)";
        }
    }

    /**
     * Labels every printed event with name, so the output of several registrations can be told
     * apart; if getObject fails, the exception is printed in place of the entry.
     */
    static RemoteEventListener printer(String name) {
        return event -> {
            EntryArrivedRemoteEvent e = (EntryArrivedRemoteEvent) event;
            try {
                System.out.println("  " + name + ": event " + e.getSequenceNumber() + ", type " + e.getNotifyType() + ", " + e.getObject());
            } catch (Exception x) {
                System.out.println("  " + name + ": " + x);
            }
        };
    }

    public static void main(String[] args) throws Exception {
        IJSpace space = (IJSpace) SpaceFinder.find(args[0]);
        // Starts each case from an empty space, so counts and listings show only what the case
        // writes.
        space.clean();
        switch (args[1]) {
        case "notify": {
            EventRegistration writes = space.notify(new Car(), null, printer("writes"), Lease.FOREVER, null);
            EventRegistration all = space.notify(new Car(), null, printer("all"), 60000, null, NotifyModifiers.NOTIFY_ALL);
            EventRegistration info = space.notify(new Car("ab-1", null), null, 60000,
                    new NotifyInfo(printer("info"), NotifyModifiers.NOTIFY_UPDATE | NotifyModifiers.NOTIFY_TAKE, null));
            System.out.println("write, update and take ab-1");
            space.write(new Car("ab-1", 2001), null, Lease.FOREVER);
            Car car = (Car) space.read(new Car("ab-1", null), null, 0);
            car.year = 2002;
            space.update(car, null, Lease.FOREVER, 0);
            space.take(new Car("ab-1", null), null, 0);
            // Events arrive on other threads; the pause lets them print before the leases are
            // cancelled.
            Thread.sleep(500);
            all.getLease().renew(120000);
            // Expiration is an absolute time in milliseconds, so the difference divided by 1000
            // gives the seconds left, about 120 after the renewal.
            System.out.println("renewed all: " + (all.getLease().getExpiration() - System.currentTimeMillis()) / 1000 + " s left");
            all.getLease().cancel();
            info.getLease().cancel();
            System.out.println("cancelled all and info; write cd-2");
            // With all and info cancelled, only the writes registration is left to report this
            // write.
            space.write(new Car("cd-2", 2010), null, Lease.FOREVER);
            Thread.sleep(1000);
            writes.getLease().cancel();
            break;
        }
        case "transaction": {
            space.write(new Car("old", 1990), null, Lease.FOREVER);
            Transaction txn = TransactionFactory.create(LocalTransactionManager.getInstance(space), 60000).transaction;
            space.write(new Car("new", 2020), txn, Lease.FOREVER);
            Car old = (Car) space.read(new Car("old", null), txn, 0);
            old.year = 1999;
            space.update(old, txn, Lease.FOREVER, 0);
            System.out.println("in the transaction: " + Arrays.toString(space.readMultiple(new Car(), txn, 10)));
            // Shows what a caller outside the transaction sees while the transaction holds the
            // written new and the updated old; the take waits at most 200 ms.
            System.out.println("others: " + Arrays.toString(space.readMultiple(new Car(), null, 10))
                    + ", take old: " + space.take(new Car("old", null), null, 200));
            txn.commit();
            System.out.println("committed: " + Arrays.toString(space.readMultiple(new Car(), null, 10)));
            txn = TransactionFactory.create(LocalTransactionManager.getInstance(space), 60000).transaction;
            // The abort below undoes this second transaction's take of new and write of tmp, so
            // the listing after it shows the committed state again.
            space.take(new Car("new", null), txn, 0);
            space.write(new Car("tmp", 2030), txn, Lease.FOREVER);
            System.out.println("take new, write tmp: " + Arrays.toString(space.readMultiple(new Car(), txn, 10)));
            txn.abort();
            System.out.println("aborted: " + Arrays.toString(space.readMultiple(new Car(), null, 10)));
            // The 800 ms sleep outlives this 500 ms lease, so the next write under the transaction
            // fails and is caught.
            txn = TransactionFactory.create(LocalTransactionManager.getInstance(space), 500).transaction;
            space.write(new Car("late", 2040), txn, Lease.FOREVER);
            Thread.sleep(800);
            try {
                space.write(new Car("later", 2041), txn, Lease.FOREVER);
            } catch (Exception e) {
                System.out.println("lease of 500 ms ended: " + e.getMessage());
            }
            System.out.println("left: " + Arrays.toString(space.readMultiple(new Car(), null, 10)));
            break;
        }
        case "sql": {
            for (int year = 2000; year <= 2008; year++)
                space.write(new Car("c" + year, year), null, Lease.FOREVER);
            // Built from the class name rather than from a template. It reports writes of year
            // 2009 or later except plate skip, so of the two writes at the end only c2011 is
            // reported.
            space.notify(new SQLQuery(Car.class.getName(), "year >= ? AND plate <> ?", 2009, "skip"), null, 60000,
                    new NotifyInfo(printer("notify year >= 2009 AND plate <> skip"), NotifyModifiers.NOTIFY_WRITE, null));
            // Matches c2000, c2001 and c2008, so count prints 3; the same query is reused by
            // readMultiple and by clear.
            SQLQuery query = new SQLQuery(new Car(), "year < ? OR plate = ?", 2002, "c2008");
            System.out.println("count(year < 2002 OR plate = c2008) = " + space.count(query, null));
            System.out.println("readMultiple = " + Arrays.toString(space.readMultiple(query, null, 10)));
            System.out.println("read(year >= 2004 AND year <= 2004) = "
                    + space.read(new SQLQuery(new Car(), "year >= ? AND year <= ?", 2004, 2004), null, 0));
            // This take removes c2005, the takeMultiple removes c2006 and c2007, and the clear
            // removes c2000, c2001 and c2008, leaving c2002, c2003 and c2004.
            System.out.println("take(plate = c2005) = " + space.take(new SQLQuery(Car.class.getName(), "plate = ?", "c2005"), null, 0));
            System.out.println("takeMultiple(year > 2005 AND year < 2008) = "
                    + Arrays.toString(space.takeMultiple(new SQLQuery(new Car(), "year > ? AND year < ?", 2005, 2008), null, 10)));
            space.clear(query, null);
            System.out.println("after clear(year < 2002 OR plate = c2008): " + Arrays.toString(space.readMultiple(new Car(), null, 20)));
            System.out.println("write skip/2010 and c2011/2011");
            space.write(new Car("skip", 2010), null, Lease.FOREVER);
            space.write(new Car("c2011", 2011), null, Lease.FOREVER);
            Thread.sleep(1000);
            break;
        }
        case "async": {
            // Waits up to 10 s for a car with plate later, which the cleaned space does not hold
            // until the write below; the listener prints the result when it comes.
            AsyncFuture taken = space.asyncTake(new Car("later", null), null, 10000,
                    result -> System.out.println("  listener: " + result.getResult()));
            System.out.println("asyncTake(later) returned, done: " + taken.isDone() + "; write later");
            space.write(new Car("later", 2050), null, Lease.FOREVER);
            System.out.println("future: " + taken.get(5, TimeUnit.SECONDS));
            long start = System.currentTimeMillis();
            // With no listener and no car named never ever written, the timings show the call
            // returning at once while get blocks until the 1000 ms timeout runs out.
            AsyncFuture none = space.asyncRead(new Car("never", null), null, 1000, null);
            System.out.println("asyncRead(never, 1000 ms) returned after " + (System.currentTimeMillis() - start) + " ms");
            System.out.println("future: " + none.get(5, TimeUnit.SECONDS) + " after " + (System.currentTimeMillis() - start) + " ms");
            break;
        }
        case "task": {
            space.write(new Car("t1", 2001), null, Lease.FOREVER);
            space.write(new Car("t2", 2002), null, Lease.FOREVER);
            // Runs CountCars against the space, which holds t1 and t2; the count arrives both
            // through the listener and through get, which waits at most 5 s.
            AsyncFuture<Integer> count = space.execute(new CountCars(), null,
                    result -> System.out.println("  listener: " + result.getResult()));
            System.out.println("execute(CountCars): " + count.get(5, TimeUnit.SECONDS));
            // CountAndReduce's counts come back as one sentence, for example "1 space(s), 2
            // car(s)" when it runs in this space alone.
            System.out.println("execute(CountAndReduce): " + space.execute(new CountAndReduce(), null, null).get(5, TimeUnit.SECONDS));
            break;
        }
        }
        System.exit(0);
    }
}
