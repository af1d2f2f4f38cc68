/*
 * Pings a clustered space's remote space, reporting an unavailable space as a RemoteException with
 * the proxy's name.
 */
package com.torvelio.core.cluster.action;

import com.torvelio.core.IRemoteJSpace;
import com.torvelio.core.client.action.ProxyAction;
import com.torvelio.core.client.action.ProxyActionListener;
import com.torvelio.core.cluster.JSpaceClusteredProxy;

import java.rmi.RemoteException;

public class ClusterSpacePingActionListener implements ProxyActionListener<ProxyAction> {

    @Override
    public void onAction(ProxyAction action) throws Exception {
        JSpaceClusteredProxy spaceProxy = (JSpaceClusteredProxy) action.getSpaceProxy();

        IRemoteJSpace rj = spaceProxy.getRemoteJSpace();

        // A missing remote space fails here with a RemoteException rather than a
        // NullPointerException.
        if (rj == null)
            throw new RemoteException("Ping space failed. [" + spaceProxy.getName() + "] is unavailable.");

        rj.ping();
    }
}
