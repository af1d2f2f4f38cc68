/*
 * Resolves a space URL to a client-side object. The string is parsed first, and the protocol then
 * picks a Jini lookup, an RMI registry lookup or the embedded spaces. The Jini path builds one
 * ServiceTemplate and tries each locator in turn. The RMI path wraps the remote space with
 * createProxy, which builds the proxy settings from the configuration the space reports. Every
 * failure leaves as a FinderException.
 */
package com.torvelio.core.client;

import com.torvelio.core.IJSpace;
import com.torvelio.core.IRemoteJSpace;
import com.torvelio.core.StubHandler;
import com.torvelio.core.admin.IRemoteJSpaceAdmin;
import com.torvelio.core.admin.SpaceConfig;
import com.torvelio.core.cluster.JSpaceClusteredProxy;
import com.torvelio.lookup.entry.ContainerName;

import java.net.MalformedURLException;
import java.rmi.registry.LocateRegistry;
import java.util.ArrayList;
import java.util.List;

import net.jini.core.discovery.LookupLocator;
import net.jini.core.entry.Entry;
import net.jini.core.lookup.ServiceRegistrar;
import net.jini.core.lookup.ServiceTemplate;
import net.jini.lookup.entry.Name;

/**
 * Finds a space by its URL (see SpaceURL) and returns its client proxy:
 * <ul>
 * <li>jini://host[:port]/container/space: asks the Jini lookup service at host:port (default port
 * 4160), or, when the host is "*", at the locators of the URL's "locators" property or of the
 * system property com.gs.jini_lus.locators;</li>
 * <li>rmi://host[:port]/container/space: looks up "container/space" in the RMI registry at
 * host:port (default 1099);</li>
 * <li>/./space: the space embedded in this JVM, started when not yet running.</li>
 * </ul>
 */
public class SpaceFinder {
    private static final int DEFAULT_LOOKUP_PORT = 4160;
    private static final int DEFAULT_REGISTRY_PORT = 1099;

    public static Object find(String url) throws FinderException {
        try {
            return find(SpaceURLParser.parseURL(url));
        } catch (MalformedURLException e) {
            // FinderException is the only checked exception find declares, so a malformed URL is
            // reported as one too, keeping the parser's message and cause.
            throw new FinderException(e.getMessage(), e);
        }
    }

    public static Object find(SpaceURL url) throws FinderException {
        try {
            if (SpaceURL.JINI_PROTOCOL.equals(url.getProtocol()))
                return findByJini(url);
            if (SpaceURL.RMI_PROTOCOL.equals(url.getProtocol()))
                return findByRmi(url);
            // The parser produces only jini:, rmi: and java:, so a parsed URL reaches this line
            // only in the embedded "/./" form.
            return EmbeddedSpaces.getSpace(url);
        } catch (FinderException e) {
            // Rethrown as is, so that a FinderException from the lookups is not wrapped a second
            // time by the catch-all below.
            throw e;
        } catch (Exception e) {
            throw new FinderException("Failed to find space " + url + ": " + e, e);
        }
    }

    private static Object findByJini(SpaceURL url) throws Exception {
        List<Entry> attributes = new ArrayList<Entry>();
        if (url.getSpaceName() != null && !SpaceURL.ANY.equals(url.getSpaceName()))
            attributes.add(new Name(url.getSpaceName()));
        // a space names its container by ContainerName, a container itself by Name
        if (!SpaceURL.ANY.equals(url.getContainerName()))
            attributes.add(url.getSpaceName() == null ? new Name(url.getContainerName())
                    : new ContainerName(url.getContainerName()));
        ServiceTemplate template = new ServiceTemplate(null,
                new Class[]{url.getSpaceName() == null ? com.torvelio.core.IJSpaceContainer.class : IJSpace.class},
                attributes.toArray(new Entry[attributes.size()]));
        // The first registrar that returns a service wins. A registrar that cannot be reached
        // throws out of the loop instead of moving on to the next locator, and find reports that
        // as a FinderException.
        for (String locator : locators(url)) {
            // The timeout is in milliseconds, as LookupLocator.getRegistrar(int) takes it.
            ServiceRegistrar registrar = new LookupLocator("jini://" + locator).getRegistrar(timeout(url));
            Object service = registrar.lookup(template);
            if (service != null)
                return service;
        }
        // Also reached when there are no locators at all, as with host "*" and neither the
        // locators property nor the system property set.
        throw new FinderException("No space found by " + url);
    }

    private static List<String> locators(SpaceURL url) {
        List<String> locators = new ArrayList<String>();
        if (!SpaceURL.ANY.equals(url.getHost())) {
            // A named host without a port gets the Jini default: "lus1" becomes "lus1:4160", while
            // "lus1:5000" stays as it is. Any named host means the property locators are ignored.
            locators.add(url.getHost().contains(":") ? url.getHost() : url.getHost() + ":" + DEFAULT_LOOKUP_PORT);
            return locators;
        }
        // The URL's own "locators" property wins over the system property. The list is
        // comma-separated and trimmed, and blank items are dropped: " a:4160, ,b " gives [a:4160,
        // b].
        String property = url.getProperty("locators", System.getProperty("com.gs.jini_lus.locators", ""));
        for (String locator : property.split(","))
            if (locator.trim().length() > 0)
                locators.add(locator.trim());
        return locators;
    }

    private static int timeout(SpaceURL url) {
        // The timeout property is read on every lookup; a non-numeric value throws
        // NumberFormatException, which find reports as a FinderException.
        return Integer.parseInt(url.getProperty("timeout", "5000"));
    }

    private static Object findByRmi(SpaceURL url) throws Exception {
        String host = url.getHost();
        int port = DEFAULT_REGISTRY_PORT;
        // Splits "host:port": "reg1:2000" uses port 2000 on reg1, and a bare "reg1" uses 1099. A
        // non-numeric port throws NumberFormatException, which ends up as a FinderException.
        int colon = host.indexOf(':');
        if (colon >= 0) {
            port = Integer.parseInt(host.substring(colon + 1));
            host = host.substring(0, colon);
        }
        // The binding name is "container/space". SpaceURLParser rejects rmi URLs without a space
        // name, so parsed URLs always have one here. A bound object that is not an IRemoteJSpace
        // fails the cast.
        IRemoteJSpace space = (IRemoteJSpace) LocateRegistry.getRegistry(host, port)
                .lookup(url.getContainerName() + "/" + url.getSpaceName());
        return createProxy(url, space);
    }

    /** The client proxy of a remote space, built from the configuration the space answers. */
    static IJSpace createProxy(SpaceURL url, IRemoteJSpace space) throws Exception {
        // The remote object must also implement IRemoteJSpaceAdmin. The names put into the proxy
        // settings come from this configuration, not from the URL.
        SpaceConfig config = ((IRemoteJSpaceAdmin) space).getConfig();
        // The member name joins container and space with ':', for example "c1:s1". Security is on
        // only when the config property parses as true, and it defaults to off when the property
        // is absent.
        ProxySettings settings = new ProxySettings(config.getContainerName(), null, config.getSpaceName(),
                config.getContainerName() + ":" + config.getSpaceName(), url, config, new StubHandler(),
                Boolean.parseBoolean(config.getProperty(SpaceConfig.SECURITY_ENABLED, "false")), false, 0, 0, null);
        // clustered when the space balances load over members: a member that only replicates is not
        return new JSpaceClusteredProxy(settings, space, config.isVerifyProxyAliveBeforeTake(),
                config.getClusterPolicy() != null && config.getClusterPolicy().m_LoadBalancingPolicy != null);
    }
}
