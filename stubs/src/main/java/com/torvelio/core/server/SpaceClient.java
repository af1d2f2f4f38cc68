/*
 * Stand-in (a space's client application): writes, reads, takes and counts entries of a class
 * with string fields, as ExternalEntries through the proxy that SpaceFinder finds at the URL.
 *
 *     SpaceClient <space-url> write <class> <field>=<value>[,...] [<n>]
 *     SpaceClient <space-url> read|take|count <class> [<field>=<value>[,...]]
 *
 * write writes n entries (default 1), the values of the later ones numbered ("ann", "ann-2"...);
 * the template's fields without a value match any value.
 */
package com.torvelio.core.server;

import com.torvelio.core.IJSpace;
import com.torvelio.core.client.ExternalEntry;
import com.torvelio.core.client.SpaceFinder;

import java.util.Arrays;

import net.jini.core.lease.Lease;

public class SpaceClient {
    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.err.println("usage: space-client <space-url> write <class> <field>=<value>[,...] [<n>]"
                    + " | read|take|count <class> [<field>=<value>[,...]]");
            System.exit(2);
        }
        IJSpace space = (IJSpace) SpaceFinder.find(args[0]);
        String[] fields = args.length > 3 ? args[3].split(",") : new String[0];
        String[] names = new String[fields.length];
        String[] types = new String[fields.length];
        Object[] values = new Object[fields.length];
        for (int i = 0; i < fields.length; i++) {
            String[] field = fields[i].split("=", 2);
            names[i] = field[0];
            types[i] = String.class.getName();
            values[i] = field.length < 2 || field[1].isEmpty() ? null : field[1];
        }
        ExternalEntry entry = new ExternalEntry(args[2], values, names, types);
        switch (args[1]) {
        case "write":
            int n = args.length > 4 ? Integer.parseInt(args[4]) : 1;
            for (int i = 1; i <= n; i++) {
                Object[] numbered = values.clone();
                for (int j = 0; i > 1 && j < numbered.length; j++)
                    numbered[j] = numbered[j] + "-" + i;
                space.write(new ExternalEntry(args[2], numbered, names, types), null, Lease.FOREVER);
            }
            System.out.println("wrote " + n);
            break;
        case "read":
        case "take":
            ExternalEntry found = (ExternalEntry) (args[1].equals("read") ? space.read(entry, null, 0)
                    : space.take(entry, null, 0));
            System.out.println(found == null ? "none" : args[1] + " " + Arrays.toString(found.getFieldsValues()));
            break;
        case "count":
            System.out.println(space.count(entry, null));
            break;
        default:
            System.err.println("unknown operation " + args[1]);
            System.exit(2);
        }
        System.exit(0);
    }
}
