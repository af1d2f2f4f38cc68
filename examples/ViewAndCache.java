/*
 * Cleans the space at the URL in the second argument, writes ann 30 and bob 40, then runs either
 * the view steps or the cache steps, as the first argument says. The view steps change the space
 * and the view and print the view's local content after each change, then keep polling through a
 * server restart. The cache steps work mostly through one of two caches and print both caches'
 * local content against the remote space.
 */
import com.mileren.client.cache.AbstractSpaceCache;
import com.torvelio.core.IJSpace;
import com.torvelio.core.client.DCacheSpaceImpl;
import com.torvelio.core.client.EntryArrivedRemoteEvent;
import com.torvelio.core.client.ISpaceProxy;
import com.torvelio.core.client.NotifyModifiers;
import com.torvelio.core.client.SpaceFinder;
import com.torvelio.core.client.view.LocalSpaceView;
import com.torvelio.core.client.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.jini.core.entry.Entry;
import net.jini.core.event.RemoteEvent;
import net.jini.core.lease.Lease;

/**
 * A local view or a local cache of a space:
 * java ... ViewAndCache view|cache rmi://127.0.0.1:4410/box/people
 * The view then waits for the space server to restart, and shows the view reloaded.
 */
public class ViewAndCache {
    /**
     * A null name or age in a template matches any value, which is why age is an Integer: new
     * Person(null, 30) selects everyone aged 30.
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

        public String toString() {
            return name + " " + age;
        }
    }

    public static void main(String[] args) throws Exception {
        String url = args[1];
        IJSpace space = (IJSpace) SpaceFinder.find(url);
        space.clean();
        space.write(new Person("ann", 30), null, Lease.FOREVER);
        space.write(new Person("bob", 40), null, Lease.FOREVER);
        if (args[0].equals("view"))
            view(space, url);
        else
            cache(space, url);
        System.exit(0);
    }

    private static void view(IJSpace space, String url) throws Exception {
        // the local space is an embedded space of this JVM; the view holds the people aged 30
        LocalSpaceView view = new LocalSpaceView((IJSpace) SpaceFinder.find("/./people_view"),
                (ISpaceProxy) SpaceFinder.find(url), url, null, null, new View[]{new View(new Person(null, 30), null)});
        System.out.println("view loaded: " + content(view));
        space.write(new Person("cid", 30), null, Lease.FOREVER);
        space.write(new Person("dan", 50), null, Lease.FOREVER);
        Person ann = (Person) space.read(new Person("ann", null), null, 0);
        ann.name = "ann2";
        space.update(ann, null, Lease.FOREVER, 0);
        // Of these changes, only cid (written, then taken) and ann (renamed ann2 but still 30)
        // concern people aged 30; the pause lets the view catch up before printing.
        space.take(new Person("cid", null), null, 0);
        Thread.sleep(500);
        System.out.println("after the space's write of cid 30 and dan 50, update of ann, take of cid: " + content(view));
        // bob lies outside the view's template, while ann2 lies inside it; the count is taken over
        // the view.
        System.out.println("read bob: " + view.read(new Person("bob", null), null, 0) + ", readIfExists ann2: "
                + view.readIfExists(new Person("ann2", null), null, 0) + ", count: " + view.count(new Person(), null));
        final List<String> events = new ArrayList<String>();
        view.notify(new Person(), null, (RemoteEvent event) -> {
            try {
                events.add(String.valueOf(((EntryArrivedRemoteEvent) event).getObject()));
            } catch (Exception e) {
                events.add(e.toString());
            }
        }, Lease.FOREVER, null, NotifyModifiers.NOTIFY_WRITE);
        // A write through the view; the space's count of eve and the collected events show where
        // the write went and whether the view's NOTIFY_WRITE listener saw it.
        view.write(new Person("eve", 30), null, Lease.FOREVER);
        Thread.sleep(500);
        System.out.println("view.write of eve 30: the space has " + space.count(new Person("eve", null), null)
                + ", the view's notify got " + events);
        System.out.println("view.take eve: " + view.take(new Person("eve", null), null, 0) + ", the space has "
                + space.count(new Person("eve", null), null) + ", the view: " + content(view));
        System.out.println("restart the space server now");
        String last = content(view);
        // Polls once a second for at most 180 s and stops as soon as fay appears in the view.
        for (int i = 0; i < 180 && !last.contains("fay"); i++) {
            Thread.sleep(1000);
            try {
                space = (IJSpace) SpaceFinder.find(url);
                // An empty space is taken to be the restarted one; fay, aged 30, is written into
                // it so that a reloaded view shows her and ends the loop.
                if (space.count(new Person(), null) == 0)
                    space.write(new Person("fay", 30), null, Lease.FOREVER);
            } catch (Exception e) {
                // not back yet
            }
            // Prints only when the local content changes, and keeps that content in last for the
            // next comparison.
            if (!content(view).equals(last))
                System.out.println("view: " + (last = content(view)));
        }
        view.close();
    }

    private static void cache(IJSpace space, String url) throws Exception {
        DCacheSpaceImpl cache = new DCacheSpaceImpl((IJSpace) SpaceFinder.find("/./cache1"),
                (ISpaceProxy) SpaceFinder.find(url), url);
        DCacheSpaceImpl other = new DCacheSpaceImpl((IJSpace) SpaceFinder.find("/./cache2"),
                (ISpaceProxy) SpaceFinder.find(url), url);
        // The first read of ann goes through cache1, and the listing shows what cache1's local
        // space holds after it.
        System.out.println("cache read ann: " + cache.read(new Person("ann", null), null, 0) + ", cached: "
                + content(cache));
        // Taken directly from the space rather than through a cache, so the next read shows
        // whether cache1 still answers for ann.
        space.take(new Person("ann", null), null, 0);
        System.out.println("after the space's take of ann, cache read ann: "
                + cache.read(new Person("ann", null), null, 0));
        Person bob = (Person) cache.read(new Person("bob", null), null, 0);
        other.read(new Person("bob", null), null, 0);
        System.out.println("both caches read bob: " + content(cache) + " / " + content(other));
        bob.age = 41;
        cache.update(bob, null, Lease.FOREVER, 0);
        Thread.sleep(500);
        System.out.println("after cache1's update of bob: " + content(cache) + " / " + content(other)
                + ", cache2 reads " + other.read(new Person("bob", null), null, 0));
        cache.take(new Person("bob", null), null, 0);
        Thread.sleep(500);
        System.out.println("after cache1's take of bob: " + content(cache) + " / " + content(other) + ", the space has "
                + space.count(new Person(), null));
        // From here only cache1 is used: writeMultiple, replace and takeMultiple, each followed by
        // its local content and, at the end, the space's count.
        cache.writeMultiple(new Object[]{new Person("cid", 30), new Person("dan", 50)}, null, Lease.FOREVER);
        System.out.println("writeMultiple, then readMultiple: " + Arrays.toString(
                cache.readMultiple(new Person(), null, 10)) + ", cached: " + content(cache) + ", count: "
                + cache.count(new Person(), null));
        // Replaces cid with cid 31; only the first element of the returned array is used.
        Object[] replaced = cache.replace(new Person("cid", null), new Person("cid", 31), null, Lease.FOREVER);
        System.out.println("replace cid: " + replaced[0] + ", cached: " + content(cache));
        System.out.println("takeMultiple: " + Arrays.toString(cache.takeMultiple(new Person(), null, 10))
                + ", cached: " + content(cache) + ", the space has " + space.count(new Person(), null));
        cache.close();
        other.close();
    }

    /** What the cache's local space holds. */
    private static String content(IJSpace cache) throws Exception {
        // Both LocalSpaceView and DCacheSpaceImpl instances are passed here, so each must be an
        // AbstractSpaceCache for the cast to work; at most 100 people are listed.
        IJSpace local = ((AbstractSpaceCache) cache).getLocalSpace();
        return Arrays.toString(local.readMultiple(new Person(), null, 100));
    }
}
