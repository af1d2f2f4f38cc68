/*
 * Clear step for a DCacheSpaceImpl proxy; a remote failure throws before the local cache changes.
 */
package com.torvelio.core.client.dcache.action;

import com.torvelio.core.client.DCacheSpaceImpl;
import com.torvelio.core.client.action.ClearProxyAction;
import com.torvelio.core.client.action.ProxyActionListener;

/**
 * Clears the matching entries in the remote space under the action's transaction, then their
 * local copies.
 */
public class DCacheSpaceClearActionListener implements ProxyActionListener<ClearProxyAction> {
    public void onAction(ClearProxyAction clearAction) throws Exception {
        DCacheSpaceImpl spaceProxy = (DCacheSpaceImpl) clearAction.getSpaceProxy();
        spaceProxy.getRemoteSpace().clear(clearAction.getParam(), clearAction.getTransaction());
        // The local clear runs with a null transaction whatever the action carried, so local
        // copies go at once and not under the caller's transaction.
        spaceProxy.getLocalSpace().clear(clearAction.getParam(), null);
    }
}
