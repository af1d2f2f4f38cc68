/*
 * Answers a count by asking only the remote space with the action's template and transaction,
 * never the local cache, and stores the integer on the action.
 */
package com.torvelio.core.client.dcache.action;

import com.torvelio.core.client.DCacheSpaceImpl;
import com.torvelio.core.client.action.CountProxyAction;
import com.torvelio.core.client.action.ProxyActionListener;

public class DCacheSpaceCountActionListener implements ProxyActionListener<CountProxyAction> {
    public void onAction(CountProxyAction countAction) throws Exception {
        DCacheSpaceImpl spaceProxy = (DCacheSpaceImpl)countAction.getSpaceProxy();
        int result = spaceProxy.getRemoteSpace().count(countAction.getParam(), countAction.getTransaction());
        countAction.setResult(result);
    }
}
