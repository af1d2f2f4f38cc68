/*
 * Read step for a LocalSpaceView proxy: it passes the template, transaction, timeout and modifiers
 * to the local space's read and stores what it returns in the action.
 */
package com.torvelio.core.client.view.action;

import com.torvelio.core.client.action.ProxyActionListener;
import com.torvelio.core.client.action.ReadProxyAction;
import com.torvelio.core.client.view.LocalSpaceView;

/**
 * Reads from the view's local space only: it holds every entry of the views, and a blocking read waits
 * for a notification to bring a match.
 */
public class ViewSpaceReadActionListener implements ProxyActionListener<ReadProxyAction> {
    public void onAction(ReadProxyAction readAction) throws Exception {
        LocalSpaceView view = (LocalSpaceView) readAction.getSpaceProxy();
        // The timeout applies to the local read, so it bounds how long the view waits for a match
        // to arrive.
        readAction.setResult(view.getLocalSpace().read(readAction.getParam(), readAction.getTransaction(),
                readAction.getTimeout(), readAction.getModifiers()));
    }
}
