/*
 * Plain read for the local-cache proxy: onAction runs the shared local-then-remote read path, and
 * execute supplies the space read, which may wait up to whatever timeout that path passes in.
 */
package com.torvelio.core.client.dcache.action;

import com.torvelio.core.IJSpace;
import com.torvelio.core.client.action.ReadProxyAction;

import java.rmi.RemoteException;

import net.jini.core.entry.UnusableEntryException;
import net.jini.core.transaction.Transaction;
import net.jini.core.transaction.TransactionException;

public class DCacheSpaceReadActionListener extends AbstractDCacheSpaceReadTakeActionListener {
    public void onAction(ReadProxyAction readAction) throws Exception {
        read(readAction);
    }

    @Override
    protected Object execute(IJSpace space, Object template, Transaction transaction, long timeout)
            throws RemoteException,
            UnusableEntryException,
            TransactionException,
            InterruptedException {
        return space.read(template, transaction, timeout);
    }
}
