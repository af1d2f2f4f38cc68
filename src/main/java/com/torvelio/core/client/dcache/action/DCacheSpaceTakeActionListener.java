/*
 * Take for the local-cache proxy: onAction uses the shared take path, which works only against the
 * remote space, and execute supplies a take that may wait up to the given timeout for a match.
 */
package com.torvelio.core.client.dcache.action;

import com.torvelio.core.IJSpace;
import com.torvelio.core.client.action.ReadProxyAction;

import java.rmi.RemoteException;

import net.jini.core.entry.UnusableEntryException;
import net.jini.core.transaction.Transaction;
import net.jini.core.transaction.TransactionException;

public class DCacheSpaceTakeActionListener extends AbstractDCacheSpaceReadTakeActionListener {
    public void onAction(ReadProxyAction readAction) throws Exception {
        take(readAction);
    }

    @Override
    protected Object execute(IJSpace space, Object template, Transaction transaction, long timeout)
            throws RemoteException,
            UnusableEntryException,
            TransactionException,
            InterruptedException {
        return space.take(template, transaction, timeout);
    }
}
