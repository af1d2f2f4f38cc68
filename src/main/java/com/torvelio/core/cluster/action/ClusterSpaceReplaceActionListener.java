/*
 * Runs a replace action on a clustered space proxy and stores the result array on the action.
 * onAction prepares the transaction, has the proxy choose a cluster member from the new entry, and
 * sends the template and new entry to that member. When the call fails with a remote or
 * closed-resource error, it hands the failure to the proxy and tries again. internalReplace turns
 * both objects into packets, calls the member's replace, and turns the first element of the reply
 * back into a user object. When the member reports an unknown type, it fills both packets with
 * type data and repeats the remote call once.
 */
package com.torvelio.core.cluster.action;

import com.mileren.cluster.loadbalance.LoadBalanceOperation;
import com.mileren.cluster.loadbalance.LoadBalanceRequest;
import com.torvelio.core.IEntryPacket;
import com.torvelio.core.IRemoteJSpace;
import com.torvelio.core.ITemplatePacket;
import com.torvelio.core.SpaceContext;
import com.torvelio.core.UnknownTypeException;
import com.torvelio.core.client.action.ProxyActionListener;
import com.torvelio.core.client.action.ReplaceProxyAction;
import com.torvelio.core.cluster.JSpaceClusteredProxy;
import com.torvelio.core.exception.ClosedResourceException;

import java.rmi.RemoteException;

import net.jini.core.entry.Entry;
import net.jini.core.entry.UnusableEntryException;
import net.jini.core.transaction.Transaction;
import net.jini.core.transaction.TransactionException;
import net.jini.space.InternalSpaceException;

public class ClusterSpaceReplaceActionListener implements ProxyActionListener<ReplaceProxyAction> {

	
    @SuppressWarnings("deprecation")
    public void onAction(ReplaceProxyAction replaceAction) throws Exception {
        JSpaceClusteredProxy spaceProxy = (JSpaceClusteredProxy) replaceAction.getSpaceProxy();
        // The transaction goes through beforeSpaceAction once, before the loop, and every retry
        // uses that same returned transaction.
        Transaction transaction = spaceProxy.getTransactionManager().beforeSpaceAction(replaceAction.getTransaction());
    	Entry newEntry = replaceAction.getNewEntry();
    	Entry template = replaceAction.getTemplate();
        
        // The same request object goes to prepareForMethodCall, to the remote call's target and
        // lease-time lookups, and to handleFailedMethod on every pass of the loop.
        LoadBalanceRequest request = new LoadBalanceRequest(LoadBalanceOperation.UPDATE);
        // The loop ends only by returning a result or by an exception escaping. RemoteException
        // and ClosedResourceException are handed to handleFailedMethod and the call is repeated,
        // so a failing call stops only if handleFailedMethod throws.
        while (true) {
            // The member is chosen from newEntry, not from the template.
            spaceProxy.prepareForMethodCall(transaction, newEntry, request);
            try {
                Object[] result = internalReplace(spaceProxy, request.getLoadBalanceTarget().getRemoteSpace(), template, newEntry, transaction, replaceAction.getLease(), request.getLocalXtnLeaseTime());
                replaceAction.setResult(result);
                return;
            } catch (RemoteException ex) {
                spaceProxy.handleFailedMethod(request, transaction, ex);
            } catch (ClosedResourceException ex) {
                // The closed-resource error is wrapped in a RemoteException with an empty message,
                // so handleFailedMethod receives the same exception type on both failure paths.
                spaceProxy.handleFailedMethod(request, transaction, new RemoteException("", ex));
            }
        }
    }

    /**
     * Internal implementation for the replace operation.
     */
    private Object[] internalReplace(JSpaceClusteredProxy spaceProxy, IRemoteJSpace rj, Object template, Object newEntry,
            Transaction transaction, long lease, long localXtnLeaseTime)
            throws TransactionException, UnusableEntryException, RemoteException {
        ITemplatePacket templatePacket = null;
        IEntryPacket entryPacket = null;

        // Template can be null

        if (newEntry == null)
            throw new IllegalArgumentException("Cannot update null Entry");

        // The write permission check runs before any packet conversion, and the SpaceContext it
        // returns is sent with both remote replace attempts.
        SpaceContext sc = spaceProxy.getSecurityManager().checkPermission('W');
        templatePacket = spaceProxy.getTypeManager().getTemplatePacketFromObject(rj, template);
        entryPacket = spaceProxy.getTypeManager().getEntryPacketFromObject(rj, newEntry, false);

        // This flag comes from the template packet. It is passed to the member and is also used
        // when result[0] is converted back.
        boolean returnOnlyUid = templatePacket.isReturnOnlyUids();
        try {
            Object[] result = rj.replace(templatePacket, entryPacket, transaction, lease, sc, returnOnlyUid, localXtnLeaseTime);
            // A null reply from the member is returned as it is, with no conversion.
            if (result == null)
                return null;

            // Only element 0 is converted from a packet to an object. The other elements of the
            // member's array are returned unchanged.
            result[0] = spaceProxy.getTypeManager().getObject((IEntryPacket)result[0], returnOnlyUid, rj);
            return result;
        } catch (UnusableEntryException ex) {
            // UnusableEntryException is rethrown as InternalSpaceException, which is unchecked,
            // keeping the original as its cause.
            throw new InternalSpaceException(ex.toString(), ex);
        } catch (UnknownTypeException e) {
            try {
                // Both packets are filled with type data, and then the same replace is sent once
                // more to the same member with the same arguments.
                spaceProxy.getTypeManager().fillEntryPacket(entryPacket);
                spaceProxy.getTypeManager().fillEntryPacket(templatePacket);

                Object[] result = rj.replace(templatePacket, entryPacket, transaction, lease, sc, returnOnlyUid, localXtnLeaseTime);
                if (result == null)
                    return null;

                result[0] = spaceProxy.getTypeManager().getObject((IEntryPacket)result[0], returnOnlyUid, rj);
                return result;
            } catch (UnusableEntryException ex) {
                throw new InternalSpaceException(ex.toString(), ex);
            } catch (UnknownTypeException ex) {
                // If the retry also reports an unknown type, the second failure becomes the cause
                // of the first unless the first already has one. The exception thrown wraps the
                // second failure.
                if (e.getCause() == null)
                    e.initCause(ex);
                throw new InternalSpaceException(ex.toString(), ex);
            }
        }
    }
}
