/*
 * Uses the same local-then-remote read path as the plain read listener, except that execute calls
 * readIfExists, so the timeout only covers waiting on a matching entry that a transaction has
 * locked.
 */
package com.torvelio.core.client.dcache.action;

import com.torvelio.core.IJSpace;
import com.torvelio.core.client.action.ReadProxyAction;

import java.rmi.RemoteException;

import net.jini.core.entry.UnusableEntryException;
import net.jini.core.transaction.Transaction;
import net.jini.core.transaction.TransactionException;

public class DCacheSpaceReadIfExistsActionListener extends AbstractDCacheSpaceReadTakeActionListener {
    public void onAction(ReadProxyAction readAction) throws Exception {
        read(readAction);
    }

    @Override
    protected Object execute(IJSpace space, Object template, Transaction transaction, long timeout)
            throws RemoteException,
            UnusableEntryException,
            TransactionException,
            InterruptedException {
        return space.readIfExists(template, transaction, timeout);
    }
}
