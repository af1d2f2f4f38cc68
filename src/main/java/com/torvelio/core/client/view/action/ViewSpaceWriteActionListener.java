/*
 * The write goes straight to the remote space and the lease context it returns becomes the
 * action's result. No local state of the view is touched.
 */
package com.torvelio.core.client.view.action;

import com.torvelio.core.client.action.ProxyActionListener;
import com.torvelio.core.client.action.WriteProxyAction;
import com.torvelio.core.client.view.LocalSpaceView;

/**
 * Writes to the remote space; the write notification brings the entry into the view when it
 * matches a view template.
 */
public class ViewSpaceWriteActionListener implements ProxyActionListener<WriteProxyAction> {
    public void onAction(WriteProxyAction writeAction) throws Exception {
        LocalSpaceView view = (LocalSpaceView) writeAction.getSpaceProxy();
        // The view's own proxy type is assumed: a proxy that is not a LocalSpaceView fails the
        // cast above with a ClassCastException.
        writeAction.setLeaseContext(view.getRemoteSpace().write(writeAction.getParam(), writeAction.getTransaction(),
                writeAction.getLease(), writeAction.getTimeout(), writeAction.getModifiers()));
    }
}
