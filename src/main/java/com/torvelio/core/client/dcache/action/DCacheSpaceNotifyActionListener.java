/*
 * Registers a notification on the remote space rather than the local cache. The action's template,
 * transaction, lease and info are passed through unchanged, and the resulting event registration
 * is handed back on the action.
 */
package com.torvelio.core.client.dcache.action;

import com.torvelio.core.IJSpace;
import com.torvelio.core.client.DCacheSpaceImpl;
import com.torvelio.core.client.action.NotifyProxyAction;
import com.torvelio.core.client.action.ProxyActionListener;

import net.jini.core.event.EventRegistration;

public class DCacheSpaceNotifyActionListener implements ProxyActionListener<NotifyProxyAction> {
    public void onAction(NotifyProxyAction notifyAction) throws Exception {
        DCacheSpaceImpl spaceProxy = (DCacheSpaceImpl)notifyAction.getSpaceProxy();
        IJSpace remoteSpace = spaceProxy.getRemoteSpace();
        EventRegistration reg = remoteSpace.notify(notifyAction.getParam(), notifyAction.getTransaction(), notifyAction.getLease(),
                                                    notifyAction.getInfo());
        notifyAction.setEventRegistration(reg);
    }
}
