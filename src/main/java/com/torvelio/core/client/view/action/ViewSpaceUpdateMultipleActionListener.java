/*
 * A conflict is not thrown here but appears as an exception object in the remote result array.
 * Each one is handled in place, and the array is then returned as it came.
 */
package com.torvelio.core.client.view.action;

import com.torvelio.core.client.EntryVersionConflictException;
import com.torvelio.core.client.ExternalEntry;
import com.torvelio.core.client.action.ProxyActionListener;
import com.torvelio.core.client.action.UpdateMultipleProxyAction;
import com.torvelio.core.client.view.LocalSpaceView;

/**
 * Updates in the remote space; the update notifications refresh the view's copies. The copy of
 * each entry whose update met a version conflict is dropped.
 */
public class ViewSpaceUpdateMultipleActionListener implements ProxyActionListener<UpdateMultipleProxyAction> {
    public void onAction(UpdateMultipleProxyAction updateAction) throws Exception {
        LocalSpaceView view = (LocalSpaceView) updateAction.getSpaceProxy();
        Object[] updateResults = view.getRemoteSpace().updateMultiple((Object[]) updateAction.getParam(),
                updateAction.getTransaction(), updateAction.getLeases(), updateAction.getModifiers());
        for (Object updateRes : updateResults) {
            // Results are per entry. Only EntryVersionConflictException slots cause a local
            // removal; plain results and other exception types are left alone.
            if (updateRes instanceof EntryVersionConflictException)
                view.takeLocal(new ExternalEntry(((EntryVersionConflictException) updateRes).getUID()));
        }
        // The array is returned unchanged, conflicts included, so the caller still sees which
        // updates failed.
        updateAction.setResult(updateResults);
    }
}
