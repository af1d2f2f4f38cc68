/*
 * Stand-in (space server engine): a space of this JVM, a space server's or an embedded one
 * (/./name URLs). It names no Remote interface itself, so exporting it picks
 * AbstractRemoteJSpace_Stub. The spaces of the JVM are kept by name: the client side finds or
 * creates an embedded space with getEmbeddedSpace.
 */
package com.torvelio.core;

import com.torvelio.core.client.ISpaceSettings;
import com.torvelio.core.client.ProxySettings;
import com.torvelio.core.client.SpaceURL;
import com.torvelio.core.cluster.JSpaceClusteredProxy;
import com.torvelio.core.server.ServerStubHandler;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JSpaceImpl extends AbstractRemoteJSpace {
    private static final Map<String, JSpaceImpl> spaces = new ConcurrentHashMap<String, JSpaceImpl>();

    private volatile SpaceURL spaceURL;
    private volatile IJSpaceContainer container;
    private IRemoteJSpace stub;
    private IJSpace proxy;

    private JSpaceImpl(String containerName, String spaceName, JSpaceAttributes attributes, IStubHandler stubHandler) {
        super(containerName, spaceName, attributes, stubHandler);
        spaceURL = new SpaceURL("/./" + spaceName, SpaceURL.EMBEDDED_PROTOCOL, "localhost", containerName, spaceName);
    }

    /**
     * The space of this JVM with the name; when there is none, an embedded space of that name in
     * a container of its own, "name_container".
     *
     * @param attributes the new space's configuration; null: the defaults
     */
    public static synchronized JSpaceImpl getEmbeddedSpace(String spaceName, JSpaceAttributes attributes) {
        JSpaceImpl space = spaces.get(spaceName);
        if (space == null)
            space = createSpace(spaceName + "_container", spaceName, attributes);
        return space;
    }

    /** A new space of this JVM; its remote objects listen on java.rmi.server.hostname's address. */
    public static synchronized JSpaceImpl createSpace(String containerName, String spaceName, JSpaceAttributes attributes) {
        if (spaces.containsKey(spaceName))
            throw new IllegalArgumentException("This JVM has a space named " + spaceName + " already");
        JSpaceImpl space = new JSpaceImpl(containerName, spaceName, attributes,
                new ServerStubHandler(System.getProperty("java.rmi.server.hostname")));
        spaces.put(spaceName, space);
        return space;
    }

    /** The space of this JVM with the name, or null. */
    public static JSpaceImpl findSpace(String spaceName) {
        return spaces.get(spaceName);
    }

    public SpaceURL getSpaceURL() {
        return spaceURL;
    }

    public void setSpaceURL(SpaceURL spaceURL) {
        this.spaceURL = spaceURL;
    }

    /** The container that the proxies of this space name; null for an embedded space. */
    public void setContainer(IJSpaceContainer container) {
        this.container = container;
    }

    /** What the proxies of this space are told about it. */
    public ISpaceSettings getProxySettings() {
        return new ProxySettings(m_ContainerName, container, m_SpaceName, getServiceName(), spaceURL, getAttributes(),
                getStubHandler(), isSecured(), false, 0, 0, null);
    }

    /** The space exported for other JVMs: its AbstractRemoteJSpace_Stub. */
    public synchronized IRemoteJSpace getRemoteStub() throws RemoteException {
        if (stub == null)
            stub = (IRemoteJSpace) getStubHandler().exportObject(this);
        return stub;
    }

    /** The client proxy of the exported space, which the space server registers for clients. */
    public synchronized IJSpace getSpaceProxy() throws RemoteException {
        if (proxy == null)
            proxy = new JSpaceClusteredProxy(getProxySettings(), getRemoteStub(),
                    getAttributes().isVerifyProxyAliveBeforeTake(),
                    getClusterPolicy() != null && getClusterPolicy().m_LoadBalancingPolicy != null);
        return proxy;
    }

    @Override
    public void shutdown() {
        spaces.remove(m_SpaceName, this);
        super.shutdown();
        try {
            getStubHandler().unexportObject(this, true);
        } catch (RemoteException e) {
            // not exported
        }
    }
}
