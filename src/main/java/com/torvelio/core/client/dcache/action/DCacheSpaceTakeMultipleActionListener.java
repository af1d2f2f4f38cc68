/*
 * Takes several entries straight from the remote space, then writes one take Command listing every
 * taken uid and removes their local copies. This happens on partial failure too, before the error
 * reaches the caller.
 */
package com.torvelio.core.client.dcache.action;

import com.torvelio.core.client.DCacheSpaceImpl;
import com.torvelio.core.client.action.ProxyActionListener;
import com.torvelio.core.client.action.ReadMultipleProxyAction;
import com.torvelio.core.multiple.query.QueryMultiplePartialFailureException;
import com.torvelio.map.Command;

import java.rmi.RemoteException;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.jini.core.entry.UnusableEntryException;
import net.jini.core.transaction.Transaction;
import net.jini.core.transaction.TransactionException;

public class DCacheSpaceTakeMultipleActionListener implements ProxyActionListener<ReadMultipleProxyAction> {
    private final static Logger _logger = Logger.getLogger("com.mileren.client");

    public void onAction(ReadMultipleProxyAction readAction) throws Exception {
        DCacheSpaceImpl spaceProxy = (DCacheSpaceImpl) readAction.getSpaceProxy();
        Object template = readAction.getParam();
        Object[] result = takeMultiple(spaceProxy, template,
                                    readAction.getTransaction(),
                                    readAction.getMaxEntries(),
                                    readAction.getModifiers());
        readAction.setResult(result);
    }

    private Object[] takeMultiple(DCacheSpaceImpl spaceProxy, Object template, Transaction transaction, int maxEntries, int modifiers)
            throws TransactionException, UnusableEntryException, RemoteException {
        Object[] entries;
        try {
            // The local cache is not consulted; the remote space alone decides which entries match
            // and are removed.
            entries = spaceProxy.getRemoteSpace().takeMultiple(template, transaction, maxEntries, modifiers);
        } catch (QueryMultiplePartialFailureException e) {
            // notify dcache takes
            try {
                // Entries already taken in a partial failure must still be announced; a failure to
                // announce is only logged, so the original partial-failure exception is the one
                // rethrown.
                notifyDcacheTakeEvent(spaceProxy, transaction, e.getResults());
            } catch (Exception ex) {
                _logger.log(Level.SEVERE, "Failed to notify local cache take event", ex);
            }
            throw e;
        }
        // notify dcache takes
        notifyDcacheTakeEvent(spaceProxy, transaction, entries);
        return entries;
    }

    private void notifyDcacheTakeEvent(DCacheSpaceImpl spaceProxy, Transaction transaction, Object[] entries) throws TransactionException, RemoteException {
        // An empty batch writes no command and leaves local copies alone.
        if (entries.length != 0) {
            String[] uids = spaceProxy.stripUIDsFromEntries(entries);
            // One command carries every uid in the batch and is written in the caller's
            // transaction with the command lease time before the local copies are removed.
            spaceProxy.getRemoteSpace().write(Command.createTakeCommand(uids, spaceProxy.getCacheId()),
                    transaction, spaceProxy.getCommandLeaseTime());
            spaceProxy.takeLocals(uids);
        }
    }


}
