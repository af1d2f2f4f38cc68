/*
 * Forwards an update action's parameters to the inherited update method, passing false as its last
 * flag (the write listener passes true), and stores whatever update returns as the action's
 * result.
 */
package com.torvelio.core.cluster.action;

import com.torvelio.core.client.action.UpdateProxyAction;
import com.torvelio.core.cluster.JSpaceClusteredProxy;

public class ClusterSpaceUpdateActionListener extends AbstractClusterSpaceUpdateActionListener<UpdateProxyAction> {

    public void onAction(UpdateProxyAction updateAction) throws Exception {
        JSpaceClusteredProxy spaceProxy = (JSpaceClusteredProxy) updateAction.getSpaceProxy();
        Object result = update(spaceProxy, updateAction.getParam(), updateAction.getTransaction(),
                updateAction.getLease(), updateAction.getTimeout(), updateAction.getModifiers(),
                false);
        updateAction.setResult(result);
    }
    
}
