/*
 * ReadIfExists step for a LocalSpaceView proxy: it passes the template, transaction, timeout and
 * modifiers to the local space and stores its answer as the action's result; the remote space is
 * never contacted.
 */
package com.torvelio.core.client.view.action;

import com.torvelio.core.client.action.ProxyActionListener;
import com.torvelio.core.client.action.ReadProxyAction;
import com.torvelio.core.client.view.LocalSpaceView;

/**
 * Reads from the view's local space only, which holds every entry of the views.
 */
public class ViewSpaceReadIfExistsActionListener implements ProxyActionListener<ReadProxyAction> {
    public void onAction(ReadProxyAction readAction) throws Exception {
        LocalSpaceView view = (LocalSpaceView) readAction.getSpaceProxy();
        readAction.setResult(view.getLocalSpace().readIfExists(readAction.getParam(), readAction.getTransaction(),
                readAction.getTimeout(), readAction.getModifiers()));
    }
}
