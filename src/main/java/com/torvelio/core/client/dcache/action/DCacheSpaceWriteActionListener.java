/*
 * Sends a single write from the dcache proxy to the remote space and keeps the local cache in step
 * with it. Under a transaction, the written entry's uid is recorded as blocked. For update-style
 * modifiers, the local copy is refreshed.
 */
package com.torvelio.core.client.dcache.action;

import com.torvelio.core.LeaseContext;
import com.torvelio.core.client.DCacheSpaceImpl;
import com.torvelio.core.client.UpdateModifiers;
import com.torvelio.core.client.action.ProxyActionListener;
import com.torvelio.core.client.action.WriteProxyAction;

import java.rmi.RemoteException;

/**
 * Write listener is responsible for getting from the space the result of the write and updating
 * locals.
 */
public class DCacheSpaceWriteActionListener
    implements ProxyActionListener<WriteProxyAction>
{
 
    public void onAction(WriteProxyAction writeAction) throws Exception {
 
        // The action's proxy must be a DCacheSpaceImpl; any other proxy type fails here with
        // ClassCastException.
        DCacheSpaceImpl spaceProxy = (DCacheSpaceImpl) writeAction.getSpaceProxy();
        final Object param = writeAction.getParam();
 
        final int modifiers = writeAction.getModifiers();
        LeaseContext lease =
                spaceProxy.getRemoteSpace().write(param, writeAction.getTransaction(), writeAction.getLease(), writeAction.getTimeout(),
                        modifiers);
        if (writeAction.getTransaction() != null) {
            // Under a transaction the returned lease is the only source of the entry's uid, so a
            // missing lease is reported as a RemoteException instead of being skipped.
            if (lease == null)
                throw new RemoteException("Working with DCache 'NOWriteLease' should be 'false'");
 
            final String uid = lease.getUID();
            spaceProxy.getBlockEntries().put(uid, new DCacheSpaceImpl.GCEntry(writeAction.getTransaction()));
        }
        writeAction.setLeaseContext(lease);
 
        // A plain write leaves locals untouched; only update-only, update-or-write and
        // partial-update modifiers refresh the local copy.
        final boolean isUpdate = UpdateModifiers.isUpdateOnly(modifiers) || UpdateModifiers.isUpdateOrWrite(modifiers) || UpdateModifiers.isPartialUpdate(modifiers);
        if (isUpdate)
            spaceProxy.updateLocals(param, writeAction.getTransaction(), writeAction.getLease(), 0,
                    modifiers);
 
    }
}
