/*
 * Ping step for a DCacheSpaceImpl proxy: only the remote space is contacted, the local cache is
 * not checked, and any exception from ping passes to the caller.
 */
package com.torvelio.core.client.dcache.action;

import com.torvelio.core.client.DCacheSpaceImpl;
import com.torvelio.core.client.action.ProxyAction;
import com.torvelio.core.client.action.ProxyActionListener;

/**
 * Pings the remote space; a space that cannot be reached throws RemoteException.
 */
public class DCacheSpacePingActionListener implements ProxyActionListener<ProxyAction> {
    public void onAction(ProxyAction action) throws Exception {
        DCacheSpaceImpl spaceProxy = (DCacheSpaceImpl) action.getSpaceProxy();
        spaceProxy.getRemoteSpace().ping();
    }
}
