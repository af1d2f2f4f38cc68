package com.torvelio.core.client.dcache.action;

import com.torvelio.core.client.DCacheSpaceImpl;
import com.torvelio.core.client.EntryVersionConflictException;
import com.torvelio.core.client.action.ProxyActionListener;
import com.torvelio.core.client.action.UpdateMultipleProxyAction;

/**
 * Update multiple listener is responsible for getting from the space the result of the update
 * multiple invocation and ensuring that it is synchronized with the local entries of the
 * {@link DCacheSpaceImpl}.
 */
public class DCacheSpaceUpdateMultipleActionListener
    implements ProxyActionListener<UpdateMultipleProxyAction>
{
 
    /**
     * Index i of updateResults, entries and leases all refer to the same entry.
     */
    public void onAction(UpdateMultipleProxyAction updateAction) throws Exception
    {
 
        DCacheSpaceImpl spaceProxy = (DCacheSpaceImpl) updateAction.getSpaceProxy();
        Object[] entries = (Object[]) updateAction.getParam();
        long[] leases = updateAction.getLeases();
 
        Object[] updateResults =
                spaceProxy.getRemoteSpace().updateMultiple(entries, updateAction.getTransaction(),
                        leases, updateAction.getModifiers());
 
        for (int i = 0; i < updateResults.length; i++) {
            Object updateRes = updateResults[i];
            // A null result leaves that entry's local copy alone.
            if (updateRes == null)
                continue;
 
            // A successful result refreshes locals with that entry's own lease. A version conflict
            // drops the local copy. Any other exception leaves locals unchanged.
            if (!(updateRes instanceof Exception)) {
                // update entry on local DCache,
                // regardless whether we have one or not
                spaceProxy.updateLocals(entries[i], updateAction.getTransaction(),
                        leases[i], 0, updateAction.getModifiers());
            } else {
                if (updateRes instanceof EntryVersionConflictException) {
                    spaceProxy.takeLocals(((EntryVersionConflictException) updateRes).getUID());
 
                }
            }
        }
 
        // The result array is returned unchanged, with any exception objects still in it.
        updateAction.setResult(updateResults);
    }
 
 
}
