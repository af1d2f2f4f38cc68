package com.torvelio.core.client.dcache.action;

import com.torvelio.core.client.DCacheSpaceImpl;
import com.torvelio.core.client.EntryVersionConflictException;
import com.torvelio.core.client.UpdateModifiers;
import com.torvelio.core.client.action.ProxyActionListener;
import com.torvelio.core.client.action.UpdateProxyAction;

/**
 * Update listener is responsible for getting from the space the result of the update invocation
 * and ensuring that it is synchronized with the local entries of the {@link DCacheSpaceImpl}.
 */
public class DCacheSpaceUpdateActionListener
    implements ProxyActionListener<UpdateProxyAction>
{
 
    /**
     * Keeps locals in step with the space after a single update, and records entries written under
     * a transaction as blocked.
     */
    public void onAction(UpdateProxyAction updateAction) throws Exception {
 
        DCacheSpaceImpl spaceProxy = (DCacheSpaceImpl) updateAction.getSpaceProxy();
        final Object param = updateAction.getParam();
        final Object result;
        try {
            result = spaceProxy.getRemoteSpace().update(param, updateAction.getTransaction(), updateAction.getLease(), updateAction.getTimeout(), updateAction.getModifiers());
            // Under a transaction, a null result from an update-or-write still registers the
            // entry's uid as blocked by that transaction.
            if (result == null && UpdateModifiers.isUpdateOrWrite(updateAction.getModifiers()) && updateAction.getTransaction() !=null)  {
                // register the entry uid as blocked under the transaction
                final String uid =
                        spaceProxy.getDirectProxy().getTypeManager().getObjectUID(param);
                spaceProxy.getBlockEntries().put(uid, new DCacheSpaceImpl.GCEntry(updateAction.getTransaction()));
            }
            // A null result is returned as is, and locals are not touched.
            if (result == null) {
                updateAction.setResult(null);
                return;
            }
            // update entry on local DCache,
            // regardless whether we have one or not
            spaceProxy.updateLocals(param, updateAction.getTransaction(), updateAction.getLease(), 0,
                    updateAction.getModifiers());
 
        } catch (EntryVersionConflictException e) {
            // On a version conflict, the local copy with that uid is removed before the exception
            // reaches the caller.
            spaceProxy.takeLocals(e.getUID());
            throw e;
        }
        updateAction.setResult(result);
    }
 
}
