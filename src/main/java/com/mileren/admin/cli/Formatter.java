/*
 * Turns arrays of discovered services into numbered text, and turns the user's numbered choice
 * back into services. gscLister and gsmLister print a header and asList's lines. describe builds
 * each line from the service's class and its ComputeResourceUtilization and JMXConnection
 * attributes. selectItems prints the same numbering without option lines, so the numbers the user
 * types match.
 */
package com.mileren.admin.cli;

import com.mileren.management.entry.JMXConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.jini.core.lookup.ServiceItem;

import org.jini.rio.entry.ComputeResourceUtilization;

/**
 * Formats the admin shell's input and output.
 */
public class Formatter {
    private static final Logger _logger = Logger.getLogger("com.mileren.admin.cli");

    /**
     * Joins the array into one comma-separated string, e.g. {"h", "help"} gives "h,help".
     */
    public static String fromArray(String[] array) {
        return String.join(",", array);
    }

    /**
     * Prints the grid service containers found.
     */
    public static void gscLister(ServiceItem[] items, int options) {
        System.out.println(list("GSC", items, options));
    }

    /**
     * Prints the grid service managers found.
     */
    public static void gsmLister(ServiceItem[] items, int options) {
        System.out.println(list("GSM", items, options));
    }

    private static String list(String kind, ServiceItem[] items, int options) {
        // An empty array gives a single line such as "No GSC found" instead of an empty list.
        if (items.length == 0)
            return "No " + kind + " found";
        return "Found " + items.length + " " + kind + "(s):\n" + asList(items, options);
    }

    /**
     * One numbered line for each service: its type, machine and ID, then the lines that the
     * options ask for (bits: 1 = jmx, 2 = cpu, 4 = codeserver).
     */
    public static String asList(ServiceItem[] items, int options) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (i > 0)
                sb.append('\n');
            // Numbers start at 1; selectItems subtracts 1 to turn a typed number back into an
            // index.
            sb.append('[').append(i + 1).append("] ").append(describe(items[i], options));
        }
        return sb.toString();
    }

    /**
     * Prints the numbered items and the prompt, and reads the choice: comma-separated numbers, or
     * "c" to cancel. Returns the chosen items, or null when cancelled or the choice is not valid.
     */
    public static ServiceItem[] selectItems(ServiceItem[] items, String prompt, BufferedReader br) {
        System.out.println(asList(items, 0));
        System.out.print(prompt);
        String choice = null;
        try {
            choice = br.readLine();
            // End of input and "c", in any case and with spaces around it, both cancel.
            if (choice == null || choice.trim().equalsIgnoreCase("c"))
                return null;
            String[] numbers = choice.split(",");
            ServiceItem[] selected = new ServiceItem[numbers.length];
            for (int i = 0; i < numbers.length; i++)
                selected[i] = items[Integer.parseInt(numbers[i].trim()) - 1];
            return selected;
        } catch (IOException e) {
            // A read failure is only logged, and null is returned as for a cancel.
            _logger.log(Level.WARNING, e.toString(), e);
        } catch (RuntimeException e) {
            System.out.println("Invalid choice: " + choice);
        }
        return null;
    }

    private static String describe(ServiceItem item, int options) {
        ComputeResourceUtilization cpu = (ComputeResourceUtilization)
                CLIUtilities.getEntryClass(item.attributeSets, ComputeResourceUtilization.class);
        JMXConnection jmx = (JMXConnection) CLIUtilities.getEntryClass(item.attributeSets, JMXConnection.class);
        Class type = item.service.getClass();
        // A dynamic proxy's class name says nothing useful, so the service is named by the proxy's
        // first interface instead.
        StringBuilder sb = new StringBuilder(Proxy.isProxyClass(type) ? type.getInterfaces()[0].getName() : type.getName());
        // Without the ComputeResourceUtilization attribute, the machine part is left out.
        if (cpu != null)
            sb.append(" on ").append(cpu.hostName).append(" (").append(cpu.address).append(')');
        sb.append(" | ").append(item.serviceID);
        // The option bits combine; for example, 3 adds both the cpu and the jmx lines. A missing
        // attribute prints n/a.
        if ((options & 2) != 0)
            sb.append("\n      cpu: ").append(cpu == null ? "n/a" : String.format("load %.2f per processor", cpu.utilization));
        if ((options & 1) != 0)
            sb.append("\n      jmx: ").append(jmx == null ? "n/a" : jmx.jmxServiceURL);
        if ((options & 4) != 0)
            sb.append("\n      codeserver: ").append(jmx == null ? "n/a" : jmx.codebase);
        return sb.toString();
    }
}
