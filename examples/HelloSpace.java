/*
 * Connects to the space at the URL in the first argument and writes a Greeting that never expires.
 * It reads the Greeting back through a template that fixes only to, then takes any Greeting and
 * prints how many are left.
 */
import com.torvelio.core.IJSpace;
import com.torvelio.core.client.SpaceFinder;

import net.jini.core.entry.Entry;
import net.jini.core.lease.Lease;

/**
 * Finds a space by its URL, then writes, reads and takes an entry:
 * java ... HelloSpace rmi://127.0.0.1:4410/box/people
 */
public class HelloSpace {
    /**
     * Follows the Jini entry form of public object fields and a public no-argument constructor; a
     * null field in a template matches any value.
     */
    public static class Greeting implements Entry {
        public String to;
        public String text;

        public Greeting() {
        }

        public Greeting(String to, String text) {
            this.to = to;
            this.text = text;
        }
    }

    public static void main(String[] args) throws Exception {
        IJSpace space = (IJSpace) SpaceFinder.find(args[0]);
        space.write(new Greeting("world", "hello"), null, Lease.FOREVER);
        Greeting read = (Greeting) space.read(new Greeting("world", null), null, 0);
        System.out.println("read: " + read.text + " " + read.to);
        Greeting taken = (Greeting) space.take(new Greeting(), null, 0);
        System.out.println("took: " + taken.text + ", left: " + space.count(new Greeting(), null));
        System.exit(0);
    }
}
