/*
 * Each returned entry is removed from the view by the UID the type manager derives from it, on the
 * success path and on the partial-failure path alike. On success the removal comes before
 * setResult; on partial failure the same exception is rethrown afterwards.
 */
package com.torvelio.core.client.view.action;

import com.torvelio.core.client.ExternalEntry;
import com.torvelio.core.client.action.ProxyActionListener;
import com.torvelio.core.client.action.ReadMultipleProxyAction;
import com.torvelio.core.client.view.LocalSpaceView;
import com.torvelio.core.multiple.query.QueryMultiplePartialFailureException;

/**
 * Takes from the remote space, then drops the view's copies of the entries taken, also of those
 * taken before a partial failure.
 */
public class ViewSpaceTakeMultipleActionListener implements ProxyActionListener<ReadMultipleProxyAction> {
    public void onAction(ReadMultipleProxyAction readAction) throws Exception {
        LocalSpaceView view = (LocalSpaceView) readAction.getSpaceProxy();
        Object[] entries;
        try {
            entries = view.getRemoteSpace().takeMultiple(readAction.getParam(), readAction.getTransaction(),
                    readAction.getMaxEntries(), readAction.getModifiers());
        } catch (QueryMultiplePartialFailureException e) {
            takeLocals(view, e.getResults());
            throw e;
        }
        // The view's copies are dropped before the result is set, so by then the view no longer
        // holds the entries taken.
        takeLocals(view, entries);
        readAction.setResult(entries);
    }

    private void takeLocals(LocalSpaceView view, Object[] entries) {
        for (Object entry : entries) {
            // Null slots carry no entry and so no UID, so they are skipped rather than passed to
            // the type manager.
            if (entry != null)
                view.takeLocal(new ExternalEntry(view.getDirectProxy().getTypeManager().getObjectUID(entry)));
        }
    }
}
