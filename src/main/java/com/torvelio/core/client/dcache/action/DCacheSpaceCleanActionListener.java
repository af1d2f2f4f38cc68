/*
 * Clean step for a DCacheSpaceImpl proxy: it cleans the remote space first and then the local
 * cache, so a remote failure throws before the local cache is touched.
 */
package com.torvelio.core.client.dcache.action;

import com.torvelio.core.client.DCacheSpaceImpl;
import com.torvelio.core.client.action.ProxyAction;
import com.torvelio.core.client.action.ProxyActionListener;

/**
 * Cleans the remote space, then the local cache.
 */
public class DCacheSpaceCleanActionListener implements ProxyActionListener<ProxyAction> {
    public void onAction(ProxyAction action) throws Exception {
        DCacheSpaceImpl spaceProxy = (DCacheSpaceImpl) action.getSpaceProxy();
        spaceProxy.getRemoteSpace().clean();
        spaceProxy.getLocalSpace().clean();
    }
}
