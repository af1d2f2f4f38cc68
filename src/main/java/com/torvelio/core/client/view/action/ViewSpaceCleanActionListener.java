/*
 * Clean step for a LocalSpaceView proxy: remote first, then local, so an exception from the remote
 * clean leaves the view's local space untouched.
 */
package com.torvelio.core.client.view.action;

import com.torvelio.core.client.action.ProxyAction;
import com.torvelio.core.client.action.ProxyActionListener;
import com.torvelio.core.client.view.LocalSpaceView;

/**
 * Cleans the remote space, then the view's local space.
 */
public class ViewSpaceCleanActionListener implements ProxyActionListener<ProxyAction> {
    public void onAction(ProxyAction action) throws Exception {
        LocalSpaceView view = (LocalSpaceView) action.getSpaceProxy();
        view.getRemoteSpace().clean();
        view.getLocalSpace().clean();
    }
}
