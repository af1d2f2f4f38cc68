/*
 * Shared read and take logic for the local-cache proxy; each subclass supplies the actual space
 * call through execute. Reads try the local space first, fall back to the remote space and cache
 * what it returns. Takes go only to the remote space, then write a take Command there and drop
 * local copies so other caches learn of the removal. Both paths put their outcome on the action
 * with setResult.
 */
package com.torvelio.core.client.dcache.action;

import com.torvelio.core.IEntryPacket;
import com.torvelio.core.IJSpace;
import com.torvelio.core.client.DCacheSpaceImpl;
import com.torvelio.core.client.EntryVersionConflictException;
import com.torvelio.core.client.IDirectSpaceProxy;
import com.torvelio.core.client.ISpaceProxy;
import com.torvelio.core.client.SQLQuery;
import com.torvelio.core.client.action.ProxyActionListener;
import com.torvelio.core.client.action.ReadProxyAction;
import com.torvelio.map.Command;

import java.rmi.RemoteException;

import net.jini.core.entry.UnusableEntryException;
import net.jini.core.transaction.Transaction;
import net.jini.core.transaction.TransactionException;

public abstract class AbstractDCacheSpaceReadTakeActionListener implements ProxyActionListener<ReadProxyAction> {
    protected void take(ReadProxyAction readAction)
            throws UnusableEntryException,
            TransactionException,
            InterruptedException,
            RemoteException {

        DCacheSpaceImpl spaceProxy = (DCacheSpaceImpl) readAction.getSpaceProxy();
        Object template = readAction.getParam();
        Object result = null;
        try {
            //do while since we might read Commands and pick them up from the cache: skip them
            do
            {
                // The loop repeats only when no template was given, since a null template can
                // match Command entries; those are skipped and the call is retried with the same
                // transaction and timeout.
                result = execute(spaceProxy.getRemoteSpace(), template, readAction.getTransaction(), readAction.getTimeout());
            } while (template == null && result instanceof Command);
        } catch (EntryVersionConflictException ex) {
            //server was updated since last take or read
            String uid = spaceProxy.getDirectProxy().getTypeManager().getObjectUID(template);
            // A version conflict means the remote copy changed, so local copies under the
            // template's uid are discarded before the exception goes back to the caller.
            spaceProxy.takeLocals(uid);
            throw ex;
        }
        if (result != null) {
            // notify dcache take
            String uid = spaceProxy.getDirectProxy().getTypeManager().getObjectUID(result);
            // The command carries the uid and this cache's id and is written in the caller's
            // transaction with the command lease time; only after that are the local copies
            // removed.
            Command cmdEntry = Command.createTakeCommand(uid, spaceProxy.getCacheId());
            spaceProxy.getRemoteSpace().write(cmdEntry, readAction.getTransaction(), spaceProxy.getCommandLeaseTime());
            spaceProxy.takeLocals(uid);
        }
        readAction.setResult(result);
    }

    protected void read(ReadProxyAction readAction)
            throws UnusableEntryException,
            TransactionException,
            InterruptedException,
            RemoteException {
        DCacheSpaceImpl spaceProxy = (DCacheSpaceImpl) readAction.getSpaceProxy();
        Object template = readAction.getParam();

        Object result = null;
        try {
            // The local lookup uses no transaction and a zero timeout, and any exception counts as
            // a miss, so the remote space is asked next.
            result = execute(spaceProxy.getLocalSpace(), template, null, 0);
        } catch (Exception e) {
            //no match exists, continue
        }
        if (result == null) {
            //try from cluster
            IDirectSpaceProxy remoteSpace = ((ISpaceProxy) spaceProxy.getRemoteSpace()).getDirectProxy();
            boolean isSQLQuery = template instanceof SQLQuery;
            if (!isSQLQuery) {
                // A non-SQL template becomes a template packet, so the remote call returns an
                // entry packet that can be cached directly.
                template = remoteSpace.getTypeManager().getTemplatePacketFromObject(remoteSpace.getRemoteJSpace(), template);
            }
            result = execute(spaceProxy.getRemoteSpace(), template, readAction.getTransaction(), readAction.getTimeout());
            if (isSQLQuery) {
                // An SQL query returns a plain object, so it is wrapped into a packet only for
                // caching; the caller still gets the object exactly as returned.
                IEntryPacket resultPacket = remoteSpace.getTypeManager().getEntryPacketFromObject(remoteSpace.getRemoteJSpace(), result, true);
                spaceProxy.cache(resultPacket);
            } else {
                IEntryPacket resultPacket = (IEntryPacket) result;
                spaceProxy.cache(resultPacket);
                if (!(readAction.getParam() instanceof IEntryPacket)) {
                    // the caller passed a plain object, convert the packet back
                    result = remoteSpace.getTypeManager().getEntryObject(resultPacket);
                }
            }
        }
        readAction.setResult(result);
    }

    protected abstract Object execute(IJSpace space, Object template, Transaction transaction, long timeout)
            throws RemoteException,
            UnusableEntryException,
            TransactionException,
            InterruptedException;
}
