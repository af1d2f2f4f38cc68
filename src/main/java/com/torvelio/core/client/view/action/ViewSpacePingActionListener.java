/*
 * Ping step for a LocalSpaceView proxy: only the remote space is contacted, and the view's local
 * space is not checked.
 */
package com.torvelio.core.client.view.action;

import com.torvelio.core.client.action.ProxyAction;
import com.torvelio.core.client.action.ProxyActionListener;
import com.torvelio.core.client.view.LocalSpaceView;

/**
 * Pings the remote space; a space that cannot be reached throws RemoteException.
 */
public class ViewSpacePingActionListener implements ProxyActionListener<ProxyAction> {
    public void onAction(ProxyAction action) throws Exception {
        LocalSpaceView view = (LocalSpaceView) action.getSpaceProxy();
        view.getRemoteSpace().ping();
    }
}
