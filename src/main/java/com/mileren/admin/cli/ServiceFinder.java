/*
 * Queries lookup services found by unicast discovery and merges their answers. The constructor
 * sets up discovery of the configured locators. Each find first waits in registrars until every
 * locator is discovered or the timeout passes, then looks up the template in each registrar and
 * keeps one item per service ID. The typed finders only supply a default template, and
 * findRemoteAnts also filters by machine. discoveryConfig stands apart and gives multicast
 * discovery its interface setting.
 */
package com.mileren.admin.cli;

import com.mileren.ant.RemoteAnt;
import com.mileren.grid.GSC;
import com.mileren.grid.GSM;
import com.torvelio.core.IJSpace;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.jini.config.AbstractConfiguration;
import net.jini.config.Configuration;
import net.jini.config.EmptyConfiguration;
import net.jini.config.NoSuchEntryException;
import net.jini.core.discovery.LookupLocator;
import net.jini.core.entry.Entry;
import net.jini.core.lookup.ServiceID;
import net.jini.core.lookup.ServiceItem;
import net.jini.core.lookup.ServiceRegistrar;
import net.jini.core.lookup.ServiceTemplate;
import net.jini.discovery.LookupLocatorDiscovery;

import org.jini.rio.boot.BootUtil;
import org.jini.rio.entry.ComputeResourceUtilization;

/**
 * Finds services in the lookup services that the system property com.gs.jini_lus.locators names
 * (comma-separated host:port), discovered by unicast. A find waits for their discovery up to the
 * "disco-timeout" of GS.settings (milliseconds).
 */
public class ServiceFinder {
    private static final Logger _logger = Logger.getLogger("com.mileren.admin.cli");
    private static final long DEFAULT_TIMEOUT = 5000L;

    private LookupLocator[] locators;
    private LookupLocatorDiscovery discovery;

    public ServiceFinder() {
        try {
            locators = BootUtil.toLookupLocators(System.getProperty("com.gs.jini_lus.locators", ""));
            discovery = new LookupLocatorDiscovery(locators);
        } catch (IOException e) {
            _logger.log(Level.SEVERE, e.toString(), e);
        }
    }

    /**
     * Finds the services, other than lookup services, that match the template's ID and types (any
     * when the template is null) and the attribute templates.
     */
    public ServiceItem[] find(ServiceTemplate template, Entry[] attrs) {
        // A given template's own attribute templates are replaced by attrs; only its ID and types
        // are kept.
        ServiceTemplate tmpl = template == null ? new ServiceTemplate(null, null, attrs)
                : new ServiceTemplate(template.serviceID, template.serviceTypes, attrs);
        // Keyed by service ID because one service can be registered in several lookup services; a
        // later registrar's item replaces the earlier value but keeps its first position.
        Map<ServiceID, ServiceItem> found = new LinkedHashMap<ServiceID, ServiceItem>();
        for (ServiceRegistrar registrar : registrars()) {
            try {
                for (ServiceItem item : registrar.lookup(tmpl, Integer.MAX_VALUE).items) {
                    // Items whose service could not be unmarshalled arrive with a null service and
                    // are dropped, as are the lookup services themselves.
                    if (item.service != null && !(item.service instanceof ServiceRegistrar))
                        found.put(item.serviceID, item);
                }
            } catch (RemoteException e) {
                _logger.log(Level.WARNING, e.toString(), e);
                // An unreachable registrar is discarded from discovery and skipped, while the
                // others still answer.
                discovery.discard(registrar);
            }
        }
        return found.values().toArray(new ServiceItem[found.size()]);
    }

    /**
     * Finds the grid service containers; the template defaults to the GSC type.
     */
    public ServiceItem[] findGSCs(ServiceTemplate template, Entry[] attrs) {
        return find(template != null ? template : new ServiceTemplate(null, new Class[]{GSC.class}, null), attrs);
    }

    /**
     * Finds the grid service managers; the template defaults to the GSM type.
     */
    public ServiceItem[] findGSMs(ServiceTemplate template, Entry[] attrs) {
        return find(template != null ? template : new ServiceTemplate(null, new Class[]{GSM.class}, null), attrs);
    }

    /**
     * Finds the spaces; the template defaults to the space type.
     */
    public ServiceItem[] findSpaces(ServiceTemplate template, Entry[] attrs) {
        return find(template != null ? template : new ServiceTemplate(null, new Class[]{IJSpace.class}, null), attrs);
    }

    /**
     * Finds the remote Ant services, only those on the given machines (host names or addresses,
     * as their ComputeResourceUtilization tells) unless machines is null.
     */
    public ServiceItem[] findRemoteAnts(String[] machines, Entry[] attrs) {
        ServiceItem[] items = find(new ServiceTemplate(null, new Class[]{RemoteAnt.class}, null), attrs);
        if (machines == null)
            return items;
        List<String> hosts = Arrays.asList(machines);
        List<ServiceItem> onHosts = new ArrayList<ServiceItem>();
        for (ServiceItem item : items) {
            ComputeResourceUtilization cru = (ComputeResourceUtilization)
                    CLIUtilities.getEntryClass(item.attributeSets, ComputeResourceUtilization.class);
            // Items without ComputeResourceUtilization cannot be placed on a machine, so they are
            // left out whenever machines is given; a host matches by name or by address.
            if (cru != null && (hosts.contains(cru.hostName) || hosts.contains(cru.address)))
                onHosts.add(item);
        }
        return onHosts.toArray(new ServiceItem[onHosts.size()]);
    }

    /**
     * The discovered lookup services, after waiting up to the discovery timeout for all of them.
     */
    private ServiceRegistrar[] registrars() {
        if (discovery == null)
            return new ServiceRegistrar[0];
        // The setting must hold a Long, since it is cast; without it, the wait is 5000 ms.
        Long timeout = (Long) GS.settings.get("disco-timeout");
        long end = System.currentTimeMillis() + (timeout != null ? timeout : DEFAULT_TIMEOUT);
        ServiceRegistrar[] registrars = discovery.getRegistrars();
        // Polls every 100 ms; for example, with two locators of which only one answers, it returns
        // that one registrar after the full timeout.
        while (registrars.length < locators.length && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and returns the registrars found so far.
                Thread.currentThread().interrupt();
                break;
            }
            registrars = discovery.getRegistrars();
        }
        return registrars;
    }

    /**
     * The configuration of Jini multicast discovery: it multicasts only through the network
     * interface of the address that the system property net.jini.discovery.interface names, when
     * set (bin/admin sets 127.0.0.1), else through every interface.
     */
    static Configuration discoveryConfig() throws IOException {
        String address = System.getProperty("net.jini.discovery.interface");
        if (address == null)
            return EmptyConfiguration.INSTANCE;
        // A one-element array holding the network interface that owns the address.
        final NetworkInterface[] nics = {NetworkInterface.getByInetAddress(InetAddress.getByName(address))};
        return new AbstractConfiguration() {
            protected Object getEntryInternal(String component, String name, Class type, Object data)
                    throws NoSuchEntryException {
                if (component.equals("net.jini.discovery.LookupDiscovery") && name.equals("multicastInterfaces"))
                    return nics;
                // Every other entry is reported missing, so callers that ask for an entry with a
                // default get that default.
                throw new NoSuchEntryException(component + "." + name);
            }
        };
    }
}
