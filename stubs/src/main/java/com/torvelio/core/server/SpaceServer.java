/*
 * Stand-in (space server): starts the named spaces in a container, exports them, binds each in an
 * RMI registry as "container/space" (rmi://host:port/container/space) and registers each space's
 * proxy, and the container, in the Jini lookup service at the given locator, with the attributes
 * that the finders look up (Name, ContainerName, HostName, State, and ClusterName when clustered).
 *
 *     SpaceServer <container> <space>[,<space>...] <rmi-port> [<lookup-host>:<port>]
 */
package com.torvelio.core.server;

import com.torvelio.core.IJSpaceContainer;
import com.torvelio.core.ISpaceState;
import com.torvelio.core.JSpaceAttributes;
import com.torvelio.core.JSpaceContainerImpl;
import com.torvelio.core.JSpaceImpl;
import com.torvelio.core.admin.SpaceConfig;
import com.torvelio.core.client.SpaceURL;
import com.torvelio.lookup.entry.ClusterName;
import com.torvelio.lookup.entry.ContainerName;
import com.torvelio.lookup.entry.HostName;
import com.torvelio.lookup.entry.State;

import java.io.IOException;
import java.net.InetAddress;
import java.rmi.Remote;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.jini.core.discovery.LookupLocator;
import net.jini.core.entry.Entry;
import net.jini.discovery.LookupDiscovery;
import net.jini.discovery.LookupDiscoveryManager;
import net.jini.lookup.JoinManager;
import net.jini.lookup.entry.Name;

public class SpaceServer {
    private static final Logger _logger = Logger.getLogger("com.mileren.core.server");

    private final JSpaceContainerImpl container;
    private final Registry registry;
    private final List<JoinManager> joinManagers = new ArrayList<JoinManager>();
    private LookupDiscoveryManager discovery;
    private Remote containerStub;

    /**
     * Starts the spaces and binds them in a new RMI registry on the port.
     *
     * @param lookupLocator "host:port" of the lookup service to register in; null: none
     */
    public SpaceServer(String containerName, String[] spaceNames, int rmiPort, String lookupLocator)
            throws IOException {
        String host = System.getProperty("java.rmi.server.hostname");
        if (host == null) {
            host = "127.0.0.1";
            System.setProperty("java.rmi.server.hostname", host);
        }
        container = new JSpaceContainerImpl(containerName);
        registry = LocateRegistry.createRegistry(rmiPort, null, new ServerStubHandler.BoundServerSocketFactory(host));
        containerStub = new ServerStubHandler(host).exportObject(container);
        for (String spaceName : spaceNames) {
            // -Dcom.gs.security.enabled=true: the spaces let in only the default container schema's admin
            JSpaceAttributes attributes = new JSpaceAttributes();
            attributes.setProperty(SpaceConfig.SECURITY_ENABLED, System.getProperty("com.gs.security.enabled", "false"));
            JSpaceImpl space = container.createSpace(spaceName, attributes);
            space.setContainer((IJSpaceContainer) containerStub);
            String url = "rmi://" + host + ":" + rmiPort + "/" + containerName + "/" + spaceName;
            space.setSpaceURL(new SpaceURL(url, SpaceURL.RMI_PROTOCOL, host + ":" + rmiPort, containerName, spaceName));
            registry.rebind(containerName + "/" + spaceName, space.getRemoteStub());
            _logger.info("Space " + space.getServiceName() + " is at " + url);
        }
        if (lookupLocator != null)
            register(new LookupLocator("jini://" + lookupLocator));
    }

    public JSpaceContainerImpl getContainer() {
        return container;
    }

    private void register(LookupLocator locator) throws IOException {
        discovery = new LookupDiscoveryManager(LookupDiscovery.NO_GROUPS, new LookupLocator[] { locator }, null);
        String hostName = InetAddress.getLocalHost().getHostName();
        for (String spaceName : container.getSpaceNames()) {
            JSpaceImpl space = container.getSpaceImpl(spaceName);
            List<Entry> attributes = new ArrayList<Entry>();
            attributes.add(new Name(spaceName));
            attributes.add(new ContainerName(container.getName()));
            attributes.add(new HostName(hostName));
            attributes.add(new State(ISpaceState.STARTED));
            if (space.getClusterPolicy() != null)
                attributes.add(new ClusterName(space.getClusterPolicy().m_ClusterName));
            JoinManager jm = new JoinManager(space.getSpaceProxy(), attributes.toArray(new Entry[0]),
                    (net.jini.lookup.ServiceIDListener) null, discovery, null);
            space.setJoinManager(jm);
            joinManagers.add(jm);
        }
        joinManagers.add(new JoinManager(containerStub,
                new Entry[] { new Name(container.getName()), new HostName(hostName) },
                (net.jini.lookup.ServiceIDListener) null, discovery, null));
        _logger.info("Container " + container.getName() + " registers in the lookup service at " + locator);
    }

    /** Leaves the lookup service and stops the spaces. */
    public void shutdown() {
        for (JoinManager jm : joinManagers)
            jm.terminate();
        if (discovery != null)
            discovery.terminate();
        container.shutdown();
        try {
            new ServerStubHandler(null).unexportObject(container, true);
            new ServerStubHandler(null).unexportObject(registry, true);
        } catch (IOException e) {
            _logger.log(Level.FINE, "Unexporting failed", e);
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 3 || args.length > 4) {
            System.err.println("usage: space-server <container> <space>[,<space>...] <rmi-port> [<lookup-host>:<port>]");
            System.exit(2);
        }
        final SpaceServer server = new SpaceServer(args[0], args[1].split(","), Integer.parseInt(args[2]),
                args.length == 4 ? args[3] : null);
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            public void run() {
                server.shutdown();
            }
        }));
        System.out.println("Space server " + args[0] + " started: spaces " + args[1] + " at rmi://"
                + System.getProperty("java.rmi.server.hostname") + ":" + args[2] + "/" + args[0] + "/<space>"
                + (args.length == 4 ? ", registered in the lookup service at " + args[3] : ""));
    }
}
