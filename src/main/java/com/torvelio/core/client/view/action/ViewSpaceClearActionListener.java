/*
 * Clear step for a LocalSpaceView proxy; a remote failure throws before the local space changes.
 */
package com.torvelio.core.client.view.action;

import com.torvelio.core.client.action.ClearProxyAction;
import com.torvelio.core.client.action.ProxyActionListener;
import com.torvelio.core.client.view.LocalSpaceView;

/**
 * Clears the matching entries in the remote space under the action's transaction, then the view's
 * copies of them.
 */
public class ViewSpaceClearActionListener implements ProxyActionListener<ClearProxyAction> {
    public void onAction(ClearProxyAction clearAction) throws Exception {
        LocalSpaceView view = (LocalSpaceView) clearAction.getSpaceProxy();
        view.getRemoteSpace().clear(clearAction.getParam(), clearAction.getTransaction());
        // The local clear uses a null transaction, so the view's copies go at once and not under
        // the caller's transaction.
        view.getLocalSpace().clear(clearAction.getParam(), null);
    }
}
