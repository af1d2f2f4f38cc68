/*
 * The view is never written here. On success the result is set and the local copy waits for the
 * notification; on a conflict the copy is dropped, and no result is set because the exception
 * leaves first.
 */
package com.torvelio.core.client.view.action;

import com.torvelio.core.client.EntryVersionConflictException;
import com.torvelio.core.client.ExternalEntry;
import com.torvelio.core.client.action.ProxyActionListener;
import com.torvelio.core.client.action.UpdateProxyAction;
import com.torvelio.core.client.view.LocalSpaceView;

/**
 * Updates in the remote space; the update notification refreshes the view's copy. On a version
 * conflict the view's copy is stale and is dropped before the exception reaches the caller.
 */
public class ViewSpaceUpdateActionListener implements ProxyActionListener<UpdateProxyAction> {
    public void onAction(UpdateProxyAction updateAction) throws Exception {
        LocalSpaceView view = (LocalSpaceView) updateAction.getSpaceProxy();
        try {
            updateAction.setResult(view.getRemoteSpace().update(updateAction.getParam(), updateAction.getTransaction(),
                    updateAction.getLease(), updateAction.getTimeout(), updateAction.getModifiers()));
        } catch (EntryVersionConflictException e) {
            // The conflict carries the UID of the entry, which is enough to find the stale copy.
            // The same exception object is rethrown unchanged after the removal.
            view.takeLocal(new ExternalEntry(e.getUID()));
            throw e;
        }
    }
}
