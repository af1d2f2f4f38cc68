/*
 * Looks up or starts a space by the URL's name in this JVM and wraps it in a clustered proxy
 * marked collocated.
 */
package com.torvelio.core.client;

import com.torvelio.core.IJSpace;
import com.torvelio.core.JSpaceImpl;
import com.torvelio.core.cluster.JSpaceClusteredProxy;

import java.rmi.RemoteException;

/**
 * The spaces embedded in this JVM, found by /./space URLs: the space of that name in this JVM,
 * started when there is none, with a proxy that calls it directly.
 */
class EmbeddedSpaces {

    static IJSpace getSpace(SpaceURL url) throws RemoteException {
        JSpaceImpl space = JSpaceImpl.getEmbeddedSpace(url.getSpaceName(), null);
        JSpaceClusteredProxy proxy = new JSpaceClusteredProxy(space.getProxySettings(), space,
                space.getAttributes().isVerifyProxyAliveBeforeTake(), false);
        // The collocated flag is set on the proxy's settings after construction, before the proxy
        // is returned.
        proxy.getProxySettings().setCollocated(true);
        return proxy;
    }
}
