/*
 * Notify step for a LocalSpaceView proxy: it registers the template on the local space with the
 * action's transaction, lease and NotifyInfo, and stores the registration in the action.
 */
package com.torvelio.core.client.view.action;

import com.torvelio.core.client.action.NotifyProxyAction;
import com.torvelio.core.client.action.ProxyActionListener;
import com.torvelio.core.client.view.LocalSpaceView;

/**
 * Registers on the view's local space, so the events are those of the view's content as the view
 * applies the remote space's changes.
 */
public class ViewSpaceNotifyActionListener implements ProxyActionListener<NotifyProxyAction> {
    public void onAction(NotifyProxyAction notifyAction) throws Exception {
        LocalSpaceView view = (LocalSpaceView) notifyAction.getSpaceProxy();
        // The returned registration comes from the local space, so its lease is one the local
        // space granted.
        notifyAction.setEventRegistration(view.getLocalSpace().notify(notifyAction.getParam(),
                notifyAction.getTransaction(), notifyAction.getLease(), notifyAction.getInfo()));
    }
}
