/*
 * Replace step for a LocalSpaceView proxy: the remote space does the replace, then the local copy
 * of the replaced entry is taken by its UID.
 */
package com.torvelio.core.client.view.action;

import com.torvelio.core.client.ExternalEntry;
import com.torvelio.core.client.action.ProxyActionListener;
import com.torvelio.core.client.action.ReplaceProxyAction;
import com.torvelio.core.client.view.LocalSpaceView;

/**
 * Replaces in the remote space; when an entry was replaced, drops the view's copy of it. The new
 * entry reaches the view by its write notification.
 */
public class ViewSpaceReplaceActionListener implements ProxyActionListener<ReplaceProxyAction> {
    public void onAction(ReplaceProxyAction replaceAction) throws Exception {
        LocalSpaceView view = (LocalSpaceView) replaceAction.getSpaceProxy();
        Object[] replRes = view.getRemoteSpace().replace(replaceAction.getTemplate(), replaceAction.getNewEntry(),
                replaceAction.getTransaction(), replaceAction.getLease());
        // The first element is the replaced entry; if the array or that element is null, nothing
        // is dropped and the result becomes null, even when an array came back.
        if (replRes != null && replRes[0] != null) {
            // Gets the UID through the direct proxy's type manager and takes a UID-only
            // ExternalEntry from the local space.
            view.takeLocal(new ExternalEntry(view.getDirectProxy().getTypeManager().getObjectUID(replRes[0])));
            replaceAction.setResult(replRes);
        } else {
            replaceAction.setResult(null);
        }
    }
}
