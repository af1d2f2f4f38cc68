/*
 * Implements the "list" admin command. It strips the command word, picks a target type (gsm, gsc,
 * lus, or all by default), then turns the remaining tokens into display-flag bits and an optional
 * discovery timeout. For gsm, gsc and all it queries GS.finder with attribute entries built from
 * the flags and prints the result through Formatter. For lus it instead creates a ListLUSs, whose
 * listener prints every discovered registrar and its services while the calling thread sleeps for
 * the timeout, and then terminates discovery. A parsed timeout is also written into the shared
 * GS.settings map.
 */
package com.mileren.admin.cli;

import com.mileren.management.entry.JMXConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InvalidClassException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.jini.config.ConfigurationException;
import net.jini.core.discovery.LookupLocator;
import net.jini.core.entry.Entry;
import net.jini.core.lookup.ServiceID;
import net.jini.core.lookup.ServiceItem;
import net.jini.core.lookup.ServiceMatches;
import net.jini.core.lookup.ServiceRegistrar;
import net.jini.core.lookup.ServiceTemplate;
import net.jini.discovery.DiscoveryEvent;
import net.jini.discovery.DiscoveryGroupManagement;
import net.jini.discovery.DiscoveryListener;
import net.jini.discovery.LookupDiscoveryManager;

import org.jini.rio.boot.BootUtil;
import org.jini.rio.entry.ComputeResourceUtilization;

/**
 * Option handler behind the "list" command; process always answers with a string: empty after
 * printing results, otherwise usage or an error message.
 */
public class ListHandler implements GS.OptionHandler {

    final private static Logger _logger = Logger.getLogger("com.mileren.admin.cli");

    final private static String OPERATION_NAME = "list";
    final private static String PARAM_NAME_GSM = "gsm";
    final private static String PARAM_NAME_GSC = "gsc";
    final private static String PARAM_NAME_LUS = "lus";
    final private static String PARAM_NAME_ALL = "all";
    final private static String OPTION_NAME_JMX = "jmx";
    final private static String OPTION_NAME_CPU = "cpu";
    final private static String OPTION_NAME_CODESERVER = "codeserver";
    final private static String OPTION_NAME_TIMEOUT = "timeout";
    /**
     * Discovery window used by listLookupServices whenever no positive timeout was given.
     */
    private final long DEFAULT_TIMEOUT = 30000L;

    public String process(String command, BufferedReader rd) {
        StringTokenizer tok = new StringTokenizer(command);
        String cmd = tok.nextToken();
        int options = 0;

        // Drops the command word and one separator character; for "list gsc cpu" this leaves "gsc
        // cpu", and for a bare "list" it leaves an empty string.
        command = command.substring(command.length() == cmd.length() ? cmd.length() : cmd.length() + 1);

        // Null means the first remaining token is neither a type nor a known option.
        String lookfor = getWhatToLookFor(command);

        if (lookfor == null)
            return getUsage();

        // For "all" nothing is stripped, because the first token is already an option or there is
        // none; for "gsm jmx" the remainder becomes "jmx".
        if (!lookfor.equals(PARAM_NAME_ALL))
            command =
                    command.substring(command.length() == lookfor.length() ? lookfor.length()
                            : lookfor.length() + 1);

        tok = new StringTokenizer(command);

        // Stays -1 when no timeout option appears; listLookupServices treats any value not above
        // zero as "use the default".
        long timeout = -1;
        // display option bits: 1 = jmx, 2 = cpu, 4 = codeserver
        while (tok.hasMoreTokens()) {
            String option = tok.nextToken();
            if (option.equals(OPTION_NAME_JMX))
                options |= 1;
            else if (option.equals(OPTION_NAME_CPU))
                options |= 2;
            else if (option.equals(OPTION_NAME_CODESERVER))
                options |= 4;
            else if (option.startsWith(OPTION_NAME_TIMEOUT)) {
                // Splits on '=' and space, so "timeout=20000" yields "timeout" and "20000", while
                // a bare "timeout" gives one token and is rejected. The first token is skipped
                // without checking its text.
                StringTokenizer tok1 = new StringTokenizer(option, "= ");
                if (tok1.countTokens() < 2)
                    return "Bad discovery timeout option : " + option;
                tok1.nextToken();
                String value = tok1.nextToken();
                try {
                    timeout = Long.parseLong(value);
                    // Stored for other readers of GS.settings whatever the type; locally only the
                    // lus branch uses the timeout, and zero or negative values are stored as
                    // given.
                    GS.settings.put("disco-timeout", new Long(timeout));
                } catch (NumberFormatException ex) {
                    return "Bad discovery timeout value : " + value;
                }
            } else {
                // Any unknown token aborts the whole command, even after earlier options were
                // accepted.
                System.out.println("Unknown option : " + option);
                return getUsage();
            }
        }

        // Only jmx and cpu add entries, which go to the finder calls; the codeserver bit adds no
        // entry and reaches only the Formatter calls through the options value.
        ArrayList attrList = new ArrayList();
        if ((options & 1) != 0)
            attrList.add(new JMXConnection());
        if ((options & 2) != 0)
            attrList.add(new ComputeResourceUtilization());

        Entry[] attrs = (Entry[]) attrList.toArray(new Entry[attrList.size()]);
        ServiceItem[] items = null;

        // The gsc, gsm and lus branches print for themselves and clear this flag; only "all"
        // reaches the generic Formatter.asList output below.
        boolean genericLister = true;
        if (lookfor.equals(PARAM_NAME_ALL)) {
            items = GS.finder.find(null, attrs);
        } else if (lookfor.equals(PARAM_NAME_GSC)) {
            items = GS.finder.findGSCs(null, attrs);
            genericLister = false;
            Formatter.gscLister(items, options);
        } else if (lookfor.equals(PARAM_NAME_GSM)) {
            items = GS.finder.findGSMs(null, attrs);
            genericLister = false;
            Formatter.gsmLister(items, options);
        } else if (lookfor.equals(PARAM_NAME_LUS)) {
            genericLister = false;
            // The lus branch ignores the attribute entries and blocks this thread for the whole
            // discovery window.
            listLookupServices(timeout);
        }

        // An "all" query that finds nothing prints nothing at all, not even an empty list.
        if (items == null || items.length == 0 || !genericLister)
            return "";

        System.out.println(Formatter.asList(items, options) + "\n");

        return "";
    }

    /* package */
    String getWhatToLookFor(String command) {
        // Defaults to "all", so an empty remainder or one that starts with an option lists
        // everything.
        String lookFor = PARAM_NAME_ALL;

        StringTokenizer tok = new StringTokenizer(command);
        if (tok.countTokens() > 0) {
            // Only the first token decides; when it is not a type, only that token is checked, so
            // "cpu foo" returns "all" and "foo" is rejected later by process.
            String value = tok.nextToken();
            if (value.equals(PARAM_NAME_GSM))
                lookFor = value;
            else if (value.equals(PARAM_NAME_GSC))
                lookFor = value;
            else if (value.equals(PARAM_NAME_LUS))
                lookFor = value;
            else if (!isValidOption(value))
                return null;
        }
        return lookFor;
    }

    /**
     * Checks that every token is a known display or timeout option.
     */
    /* package */
    boolean isValidOption(String command) {
        // True for an empty string, because the loop never runs.
        boolean valid = true;
        StringTokenizer tok = new StringTokenizer(command);
        while (tok.hasMoreTokens()) {
            String option = tok.nextToken();
            if (option.equals(OPTION_NAME_JMX) ||
                    option.equals(OPTION_NAME_CPU) ||
                    option.equals(OPTION_NAME_CODESERVER) ||
                    option.startsWith(OPTION_NAME_TIMEOUT))
                continue;

            valid = false;
            break;
        }
        return valid;

    }

    /**
     * Returned by process both for an unrecognised type and for an unknown option.
     */
    public String getUsage() {
        return "usage: " + OPERATION_NAME + " [type] [options]"
                + "\n\n"
                + "type:\n"
                + "  " + ListHandler.PARAM_NAME_GSM + " | " + ListHandler.PARAM_NAME_GSC + " | " + ListHandler.PARAM_NAME_LUS + "\t\tOnly one allowed, default is to list \"all\" except " + ListHandler.PARAM_NAME_LUS + " \n\n"
                + "options:\n"
                + "   " + OPTION_NAME_CPU + " | " + OPTION_NAME_JMX + " | " + OPTION_NAME_CODESERVER + "\tUse when the type is either \"" + ListHandler.PARAM_NAME_GSC + "\" or \"" + ListHandler.PARAM_NAME_GSM + "\", can be combined\n"
                + "   " + OPTION_NAME_TIMEOUT + "\t\t\tDiscovery timeout(msec), usage example: timeout=20000. Default value is 30000 msec \n\n"
                + "Example: \t" + "gs> " + OPERATION_NAME + " " + ListHandler.PARAM_NAME_GSC + " " + OPTION_NAME_CPU + "\n"
                + "\t\t" + "gs> " + OPERATION_NAME + " " + ListHandler.PARAM_NAME_LUS + " " + OPTION_NAME_TIMEOUT + "=20000";
    }


    /**
     * Lookup 'all' Lookup Services available in all the discovered jini groups.
     */
    private void listLookupServices(long timeout) {
        System.out.println("Searching for available Jini Lookup Services...");
        // Constructing ListLUSs starts discovery at once; results are printed from the listener
        // callbacks while this thread sleeps.
        ListLUSs listLuss = new ListLUSs();
        try {
            if (timeout > 0) {
                // The sleep is the whole discovery window; nothing waits for lookups in progress,
                // so registrars found late may be cut off by terminate.
                Thread.sleep(timeout);
            } else {
                Thread.sleep(DEFAULT_TIMEOUT); //time given for default discovery to complete
            }
        } catch (InterruptedException ex) {
            // Masking Exception
        } finally {
            // Terminating in finally ends discovery even if the sleep is interrupted, which only
            // shortens the window; ldm is null when the manager could not be created.
            if (listLuss != null && listLuss.ldm != null)
                listLuss.ldm.terminate();
        }
    }


    /**
     * Discovers Lookup Services in all groups and prints the services
     * registered with each of them.
     */
    public static class ListLUSs implements DiscoveryListener {

        /**
         * Null service ID, no types and no entries form a template that matches every registered
         * service.
         */
        ServiceTemplate template;
        LookupDiscoveryManager ldm = null;

        public ListLUSs() {
            template = new ServiceTemplate(null, new Class[0], new Entry[0]);
            try {
                String locators = System.getProperty("com.gs.jini_lus.locators", "");
                LookupLocator[] lookupLocators = BootUtil.toLookupLocators(locators);
                // Multicast discovery covers all groups, plus unicast to any locators from the
                // property. If this throws IOException or ConfigurationException, ldm stays null
                // and nothing is discovered.
                ldm = new LookupDiscoveryManager(DiscoveryGroupManagement.ALL_GROUPS, lookupLocators, this, ServiceFinder.discoveryConfig());
            } catch (IOException | ConfigurationException ex) {
                // Failure is only logged; with ldm null, no callbacks ever arrive and
                // listLookupServices just sleeps.
                _logger.log(Level.SEVERE, ex.toString(), ex);
            }
        }

        /**
         * Lookup Services were discovered; look for instances
         * of service type registered with Lookup Services.
         */
        public void discovered(DiscoveryEvent evt) {
            ServiceRegistrar[] registrars = evt.getRegistrars();
            for (int n = 0; n < registrars.length; n++) {
                ServiceRegistrar registrar = registrars[n];
                try {
                    LookupLocator lookupLocator = registrar.getLocator();
                    System.out.println("\n-----------------------------------------------------------------------\n-- Discovered Lookup Service at host [ " + lookupLocator.getHost() + ":" + lookupLocator.getPort() + " ].");
                    long t0 = System.currentTimeMillis();
                    // Integer.MAX_VALUE asks for all matching items; t0 and t1 time only this
                    // remote lookup.
                    ServiceMatches matches = registrar.lookup(template, Integer.MAX_VALUE);
                    long t1 = System.currentTimeMillis();
                    String[] groups = registrar.getGroups();
                    if (groups != null) {
                        System.out.println("-- Lookup Service registered to the following jini groups: ");
                        for (int i = 0; i < groups.length; i++)
                            System.out.println("\t\t Group [ " + groups[i] + " ]");
                    }
                    if (matches != null) {
                        System.out.println("-- Lookup Service has [" + matches.items.length + "] " +
                                "services, lookup took [" + (t1 - t0) + "] millis, " +
                                "[" + (t1 - t0) / 1000 + "] seconds: ");
                        for (int i = 0; i < matches.items.length; i++) {
                            ServiceItem serviceItem = matches.items[i];
                            if (serviceItem != null) {
                                Object serviceObj = serviceItem.service;
                                ServiceID serviceId = serviceItem.serviceID;
                                if (serviceObj != null) {
                                    System.out.println("\t\t Service Class: " + serviceObj.getClass().getName() + " | " + serviceId);
                                    Entry[] attributesSet = serviceItem.attributeSets;
                                    if (attributesSet != null) {
                                        System.out.println("\t\t Service Attributes Set: " + Arrays.toString(attributesSet) + "\n");
                                    }
                                }
                            }
                        }
                    }
                } catch (RemoteException e) {
                    // A remote failure for one registrar is logged, and the loop goes on with the
                    // next one.
                    _logger.log(Level.SEVERE, e.toString(), e);
                } catch (Exception ice) {
                    // A class that cannot be deserialised is reported as one console line; every
                    // other failure is logged with its stack trace.
                    if (ice instanceof InvalidClassException)
                        System.out.println(ice.toString());
                    else
                        _logger.log(Level.SEVERE, ice.toString(), ice);
                }
            }
        }

        /**
         * Registrars lost during the window are not reported.
         */
        public void discarded(DiscoveryEvent evt) {
        }
    }

}
