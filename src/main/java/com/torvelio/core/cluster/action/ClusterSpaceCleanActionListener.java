/*
 * Cleans a clustered space: after a write permission check it cleans the remote space with the
 * returned security context, then cleans the proxy's local type manager.
 */
package com.torvelio.core.cluster.action;

import com.torvelio.core.SpaceContext;
import com.torvelio.core.client.action.ProxyAction;
import com.torvelio.core.client.action.ProxyActionListener;
import com.torvelio.core.cluster.JSpaceClusteredProxy;

public class ClusterSpaceCleanActionListener implements ProxyActionListener<ProxyAction> {

    @Override
    public void onAction(ProxyAction action) throws Exception {
        JSpaceClusteredProxy spaceProxy = (JSpaceClusteredProxy) action.getSpaceProxy();

        SpaceContext sc = spaceProxy.getSecurityManager().checkPermission('W');
        spaceProxy.getRemoteJSpace().clean(sc);
        spaceProxy.getTypeManager().clean();
    }
}
