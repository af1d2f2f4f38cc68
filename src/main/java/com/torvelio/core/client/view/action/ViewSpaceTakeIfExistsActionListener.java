/*
 * TakeIfExists step for a LocalSpaceView proxy: the remote space is asked with the template,
 * transaction and timeout, and a null answer skips the local removal.
 */
package com.torvelio.core.client.view.action;

import com.torvelio.core.client.ExternalEntry;
import com.torvelio.core.client.action.ProxyActionListener;
import com.torvelio.core.client.action.ReadProxyAction;
import com.torvelio.core.client.view.LocalSpaceView;

/**
 * Takes from the remote space if a match exists there, then drops the view's copy of the entry
 * taken.
 */
public class ViewSpaceTakeIfExistsActionListener implements ProxyActionListener<ReadProxyAction> {
    public void onAction(ReadProxyAction readAction) throws Exception {
        LocalSpaceView view = (LocalSpaceView) readAction.getSpaceProxy();
        Object result = view.getRemoteSpace().takeIfExists(readAction.getParam(), readAction.getTransaction(),
                readAction.getTimeout());
        // the view's copy goes at once, before the take notification comes
        if (result != null)
            view.takeLocal(new ExternalEntry(view.getDirectProxy().getTypeManager().getObjectUID(result)));
        // Stored last, so a failing takeLocal throws before the result is set; a null answer is
        // stored as null.
        readAction.setResult(result);
    }
}
