/*
 * The write-multiple goes to the remote space, and its lease context becomes the action's result.
 * The view is never added to directly.
 */
package com.torvelio.core.client.view.action;

import com.torvelio.core.client.action.ProxyActionListener;
import com.torvelio.core.client.action.WriteMultipleProxyAction;
import com.torvelio.core.client.view.LocalSpaceView;

/**
 * Writes to the remote space; the write notifications bring the entries that match a view
 * template into the view.
 */
public class ViewSpaceWriteMultipleActionListener implements ProxyActionListener<WriteMultipleProxyAction> {
    public void onAction(WriteMultipleProxyAction writeAction) throws Exception {
        LocalSpaceView view = (LocalSpaceView) writeAction.getSpaceProxy();
        // The parameter must be an Object array; any other type fails the cast with a
        // ClassCastException before anything is written.
        writeAction.setLeaseContext(view.getRemoteSpace().writeMultiple((Object[]) writeAction.getParam(),
                writeAction.getTransaction(), writeAction.getLease(), writeAction.getModifiers()));
    }
}
