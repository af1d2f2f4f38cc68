/*
 * Stand-in (space server): starts the named spaces in a container, exports them, binds each in an
 * RMI registry as "container/space" (rmi://host:port/container/space) and registers each space's
 * proxy, and the container, in the Jini lookup service at the given locator, with the attributes
 * that the finders look up (Name, ContainerName, HostName, State, and ClusterName when clustered).
 * With cluster=<name> the spaces are members of a partitioned cluster: each knows the cluster
 * policy (hash-based load balancing; broadcast of templates whose routing value is null), whose
 * members are the URLs of members=, or else this server's spaces, in order: their jini URLs in
 * the lookup service (any host, and the lookup service in the URL's locators property), or their
 * rmi:// URLs when there is none.
 * failover=true gives the cluster a fail-over policy, mirror=<url> a mirror service.
 *
 *     SpaceServer <container> <space>[,<space>...] <rmi-port> [<lookup-host>:<port>]
 *             [cluster=<name> [members=<url>,<url>...] [failover=true] [mirror=<url>]]
 *             [-replicate sync|async [<container-url>,...]] [-copy <container-url>]
 *
 * With -replicate each space is a member of a replication group and replicates to the space of
 * the same name in each container named (rmi://host:port/container); with -copy each space
 * copies the content of the space of the same name in that container when it starts.
 */
package com.torvelio.core.server;

import com.mileren.cluster.loadbalance.LoadBalancingPolicy;
import com.torvelio.core.IJSpaceContainer;
import com.torvelio.core.ISpaceState;
import com.torvelio.core.JSpaceAttributes;
import com.torvelio.core.JSpaceContainerImpl;
import com.torvelio.core.JSpaceImpl;
import com.torvelio.core.admin.SpaceConfig;
import com.torvelio.core.client.SpaceURL;
import com.torvelio.core.client.SpaceURLParser;
import com.torvelio.core.cluster.ClusterPolicy;
import com.torvelio.core.cluster.FailOverPolicy;
import com.torvelio.core.cluster.MirrorServiceConfig;
import com.torvelio.core.cluster.ReplicationPolicy;
import com.torvelio.kernel.JSpaceUtilities;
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
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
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
        this(containerName, spaceNames, rmiPort, lookupLocator, null, null, null);
    }

    /**
     * @param replication "sync" or "async", then the URLs of the containers to replicate to; null:
     *        the spaces replicate not
     * @param copyFrom    the URL of the container whose spaces the spaces copy; null: none
     */
    public SpaceServer(String containerName, String[] spaceNames, int rmiPort, String lookupLocator,
            String[] replication, String copyFrom) throws IOException {
        this(containerName, spaceNames, rmiPort, lookupLocator, replication, copyFrom, null);
    }

    /**
     * @param clusterOptions cluster, members, failover and mirror, as in main (no cluster without
     *        "cluster"), and the spaces' other attributes, such as cache-policy; null: none
     */
    public SpaceServer(String containerName, String[] spaceNames, int rmiPort, String lookupLocator,
            Properties clusterOptions) throws IOException {
        this(containerName, spaceNames, rmiPort, lookupLocator, null, null, clusterOptions);
    }

    public SpaceServer(String containerName, String[] spaceNames, int rmiPort, String lookupLocator,
            String[] replication, String copyFrom, Properties clusterOptions) throws IOException {
        String host = System.getProperty("java.rmi.server.hostname");
        if (host == null) {
            host = "127.0.0.1";
            System.setProperty("java.rmi.server.hostname", host);
        }
        container = new JSpaceContainerImpl(containerName);
        registry = LocateRegistry.createRegistry(rmiPort, null, new ServerStubHandler.BoundServerSocketFactory(host));
        containerStub = new ServerStubHandler(host).exportObject(container);
        String[] memberUrls = spaceNames.clone();
        for (int i = 0; i < spaceNames.length; i++)
            memberUrls[i] = lookupLocator == null ? "rmi://" + host + ":" + rmiPort + "/" + containerName + "/" + spaceNames[i]
                    : "jini://*/" + containerName + "/" + spaceNames[i] + "?locators=" + lookupLocator;
        if (clusterOptions != null && clusterOptions.getProperty("members") != null)
            memberUrls = clusterOptions.getProperty("members").split(",");
        for (String spaceName : spaceNames) {
            // -Dcom.gs.security.enabled=true: the spaces let in only the default container schema's admin
            JSpaceAttributes attributes = replication == null ? new JSpaceAttributes()
                    : replicationAttributes(containerName, spaceName, replication);
            attributes.setProperty(SpaceConfig.SECURITY_ENABLED, System.getProperty("com.gs.security.enabled", "false"));
            if (clusterOptions != null)
                attributes.putAll(clusterOptions);
            if (clusterOptions != null && clusterOptions.getProperty("cluster") != null)
                attributes.setClusterPolicy(createClusterPolicy(clusterOptions, memberUrls, containerName + ":" + spaceName,
                        attributes.getClusterPolicy()));
            JSpaceImpl space = container.createSpace(spaceName, attributes);
            space.setContainer((IJSpaceContainer) containerStub);
            String url = "rmi://" + host + ":" + rmiPort + "/" + containerName + "/" + spaceName;
            space.setSpaceURL(new SpaceURL(url, SpaceURL.RMI_PROTOCOL, host + ":" + rmiPort, containerName, spaceName));
            registry.rebind(containerName + "/" + spaceName, space.getRemoteStub());
            _logger.info("Space " + space.getServiceName() + " is at " + url);
            if (copyFrom != null)
                System.out.println(space.spaceCopy(copyFrom + "/" + spaceName, null, false, 1000));
        }
        if (lookupLocator != null)
            register(new LookupLocator("jini://" + lookupLocator));
    }

    /**
     * The policy of a partitioned cluster, as the member of the name knows it.
     *
     * @param replicated the member's policy of replication, whose replication policy it keeps; or null
     */
    private static ClusterPolicy createClusterPolicy(Properties options, String[] memberUrls, String memberName,
            ClusterPolicy replicated) throws IOException {
        ClusterPolicy policy = new ClusterPolicy();
        policy.m_ClusterName = options.getProperty("cluster");
        policy.m_ClusterSchemaName = "partitioned";
        policy.m_ClusterMemberName = memberName;
        LoadBalancingPolicy loadBalancing = new LoadBalancingPolicy();
        loadBalancing.m_GroupName = policy.m_ClusterName;
        for (String memberUrl : memberUrls) {
            SpaceURL url = SpaceURLParser.parseURL(memberUrl);
            String name = url.getContainerName() + ":" + url.getSpaceName();
            policy.m_AllClusterMemberList.add(name);
            loadBalancing.loadBalanceGroupMembersNames.add(name);
            loadBalancing.loadBalanceGroupMembersURLs.add(url);
        }
        loadBalancing.m_WriteOperationsPolicy = new LoadBalancingPolicy.LoadBalancingPolicyDescription(
                LoadBalancingPolicy.HASH_BASED, LoadBalancingPolicy.BroadcastCondition.NEVER);
        loadBalancing.m_ReadOperationsPolicy = new LoadBalancingPolicy.LoadBalancingPolicyDescription(
                LoadBalancingPolicy.HASH_BASED, LoadBalancingPolicy.BroadcastCondition.ROUTING_INDEX_IS_NULL);
        loadBalancing.m_TakeOperationsPolicy = loadBalancing.m_ReadOperationsPolicy;
        loadBalancing.m_NotifyOperationsPolicy = loadBalancing.m_ReadOperationsPolicy;
        policy.m_LoadBalancingPolicy = loadBalancing;
        if (Boolean.parseBoolean(options.getProperty("failover")))
            policy.m_FailOverPolicy = new FailOverPolicy();
        if (replicated != null)
            policy.setReplicationPolicy(replicated.getReplicationPolicy());
        if (options.getProperty("mirror") != null) {
            ReplicationPolicy replication = replicated != null ? replicated.getReplicationPolicy() : new ReplicationPolicy();
            replication.setMirrorServiceConfig(new MirrorServiceConfig(SpaceURLParser.parseURL(options.getProperty("mirror"))));
            policy.setReplicationPolicy(replication);
        }
        return policy;
    }

    /** A member of a replication group that replicates to the space of the name in each container. */
    private static JSpaceAttributes replicationAttributes(String containerName, String spaceName, String[] replication) {
        ReplicationPolicy policy = new ReplicationPolicy();
        policy.m_SyncReplPolicy.m_IsSyncReplication = "sync".equals(replication[0]);
        for (int i = 1; i < replication.length; i++) {
            String url = replication[i];
            policy.m_ReplicationGroupMembersNames.add(
                    JSpaceUtilities.createFullSpaceName(url.substring(url.lastIndexOf('/') + 1), spaceName));
            policy.m_ReplicationGroupMembersURLs.add(url + "/" + spaceName);
        }
        ClusterPolicy clusterPolicy = new ClusterPolicy();
        clusterPolicy.m_ClusterName = "replicated-" + spaceName;
        clusterPolicy.m_ClusterMemberName = JSpaceUtilities.createFullSpaceName(containerName, spaceName);
        clusterPolicy.m_AllClusterMemberList.add(clusterPolicy.m_ClusterMemberName);
        clusterPolicy.m_AllClusterMemberList.addAll(policy.m_ReplicationGroupMembersNames);
        clusterPolicy.setReplicationPolicy(policy);
        JSpaceAttributes attributes = new JSpaceAttributes();
        attributes.setClusterPolicy(clusterPolicy);
        return attributes;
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
        List<String> replication = null;
        String copyFrom = null;
        List<String> positional = new ArrayList<String>();
        Properties clusterOptions = new Properties();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-replicate") && i + 1 < args.length) {
                replication = new ArrayList<String>();
                replication.add(args[++i]);
                if (i + 1 < args.length && args[i + 1].startsWith("rmi:"))
                    replication.addAll(Arrays.asList(args[++i].split(",")));
            } else if (args[i].equals("-copy") && i + 1 < args.length) {
                copyFrom = args[++i];
            } else if (args[i].contains("=")) {
                clusterOptions.setProperty(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
            } else {
                positional.add(args[i]);
            }
        }
        args = positional.toArray(new String[0]);
        if (args.length < 3 || args.length > 4) {
            System.err.println("usage: space-server <container> <space>[,<space>...] <rmi-port> [<lookup-host>:<port>]"
                    + " [-replicate sync|async [<container-url>,...]] [-copy <container-url>]"
                    + " [cluster=<name> [members=<url>,<url>...] [failover=true] [mirror=<url>]] [<attribute>=<value>...]");
            System.exit(2);
        }
        final SpaceServer server = new SpaceServer(args[0], args[1].split(","), Integer.parseInt(args[2]),
                args.length == 4 ? args[3] : null, replication == null ? null : replication.toArray(new String[0]),
                copyFrom, clusterOptions);
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            public void run() {
                server.shutdown();
            }
        }));
        System.out.println("Space server " + args[0] + " started: spaces " + args[1] + " at rmi://"
                + System.getProperty("java.rmi.server.hostname") + ":" + args[2] + "/" + args[0] + "/<space>"
                + (args.length == 4 ? ", registered in the lookup service at " + args[3] : "")
                + (clusterOptions.getProperty("cluster") == null ? "" : ", members of cluster " + clusterOptions.getProperty("cluster")));
    }
}
