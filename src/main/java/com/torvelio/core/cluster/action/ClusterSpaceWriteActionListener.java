/*
 * Runs a write action on a clustered space proxy and stores a lease context on the action.
 * onAction rejects null. When the modifiers ask for update-or-write, partial update or update-only
 * and the entry has a UID, it runs the inherited update and turns the result into a lease context.
 * Otherwise it calls write, which lets the proxy choose a member, calls internalWrite, and retries
 * after remote or closed-resource failures. Leases that come back are wrapped in a
 * ClusterProxyWriteLease bound to the member that served the write. internalWrite converts the
 * object to a packet, writes it, fills type data and retries once on an unknown type, and converts
 * the reply.
 */
package com.torvelio.core.cluster.action;

import com.mileren.cluster.loadbalance.LoadBalanceBroadcastInfo;
import com.mileren.cluster.loadbalance.LoadBalanceOperation;
import com.mileren.cluster.loadbalance.LoadBalanceRequest;
import com.torvelio.core.IEntryPacket;
import com.torvelio.core.IRemoteJSpace;
import com.torvelio.core.LeaseContext;
import com.torvelio.core.LeaseInitializer;
import com.torvelio.core.LeaseProxy;
import com.torvelio.core.SpaceContext;
import com.torvelio.core.UnknownTypeException;
import com.torvelio.core.client.UpdateModifiers;
import com.torvelio.core.client.action.WriteProxyAction;
import com.torvelio.core.cluster.JSpaceClusteredProxy;
import com.torvelio.core.exception.ClosedResourceException;
import com.torvelio.core.exception.internal.ProxyInternalSpaceException;
import com.torvelio.core.lease.ClusterProxyWriteLease;

import java.rmi.RemoteException;

import net.jini.core.entry.UnusableEntryException;
import net.jini.core.lease.Lease;
import net.jini.core.transaction.Transaction;
import net.jini.core.transaction.TransactionException;

public class ClusterSpaceWriteActionListener extends AbstractClusterSpaceUpdateActionListener<WriteProxyAction>{

    public void onAction(WriteProxyAction writeAction) throws Exception {
        JSpaceClusteredProxy spaceProxy = (JSpaceClusteredProxy)writeAction.getSpaceProxy();
        Object entry = writeAction.getParam();
        if (entry == null) {
            throw new IllegalArgumentException("object can't be null.");
        }
        int modifiers = writeAction.getModifiers();

        // If neither an UPDATE, PARTIAL_UPDATE nor UPDATE_ONLY was
        // defined the write() development is preferred.

        if (UpdateModifiers.isUpdateOrWrite(modifiers) || UpdateModifiers.isPartialUpdate(modifiers) || UpdateModifiers.isUpdateOnly(modifiers)) {
            // An entry with no UID falls through to a plain write even when update modifiers are
            // set.
            String uid = spaceProxy.getTypeManager().getObjectUID(entry);
            if (uid != null) {
                Object obj;
                try {
                    // The last flag is true here, where the plain update listener passes false.
                    obj = update(spaceProxy, entry, writeAction.getTransaction(),
                            writeAction.getLease(), writeAction.getTimeout(), modifiers, true);
                } catch (UnusableEntryException e) {
                    // The update path's UnusableEntryException is rethrown as a checked
                    // RemoteException.
                    throw new RemoteException("Failed during update operation ", e);
                }
                // There are three outcomes. A null result clears the lease context, a LeaseContext
                // is stored as it is, and any other object is wrapped with the entry's UID by
                // getUpdateContextLease.
                if (obj == null) {
                    writeAction.setLeaseContext(null);
                } else if (obj instanceof LeaseContext) {
                    writeAction.setLeaseContext((LeaseContext) obj);
                } else {
                    writeAction.setLeaseContext(LeaseInitializer.getUpdateContextLease(uid, obj));
                }
                return;
            }
        }

        // The Lease from write is cast to LeaseContext before it is stored.
        LeaseContext leaseContext = (LeaseContext) write(spaceProxy, entry,
                writeAction.getTransaction(), writeAction.getLease());

        writeAction.setLeaseContext(leaseContext);
    }
    
    @SuppressWarnings("deprecation")
    protected Lease write(JSpaceClusteredProxy spaceProxy, Object entry, Transaction transaction, long lease)
            throws TransactionException, RemoteException {
        // The transaction is prepared once, and every retry of the loop uses it.
        transaction = spaceProxy.getTransactionManager().beforeSpaceAction(transaction);
        LoadBalanceRequest request = new LoadBalanceRequest(LoadBalanceOperation.WRITE);
        // As in the replace listener, the loop exits only on a return or an escaping exception. It
        // repeats after handleFailedMethod returns normally for a remote or closed-resource
        // failure.
        while (true) {
            spaceProxy.prepareForMethodCall(transaction, entry, request);
            try {
                Lease returnedLease = internalWrite(spaceProxy, request.getLoadBalanceTarget()
                        .getRemoteSpace(), entry, transaction, lease, request.getLocalXtnLeaseTime());
                // A null lease and an UpdateContextLease are returned without wrapping. Any other
                // lease is cast to LeaseProxy.
                if (returnedLease != null && !(returnedLease instanceof LeaseInitializer.UpdateContextLease)) {
                    // The broadcast target is looked up by the name of the member this attempt was
                    // sent to. The wrapper therefore refers to the member that holds the entry.
                    LoadBalanceBroadcastInfo.Target target = spaceProxy.getLoadBalancer().getLoadBalanceBroadcastInfo(LoadBalanceOperation.WRITE).getSingleTarget(request.getLoadBalanceTarget().getMemberName());
                    returnedLease = new ClusterProxyWriteLease((LeaseProxy) returnedLease, spaceProxy, target);
                }
                return returnedLease;
            } catch (RemoteException ex) {
                spaceProxy.handleFailedMethod(request, transaction, ex);
            } catch (ClosedResourceException ex) {
                // The closed-resource error is wrapped in a RemoteException with an empty message,
                // so handleFailedMethod sees one exception type.
                spaceProxy.handleFailedMethod(request, transaction, new RemoteException("", ex));
            }
        }
    }
    
    /**
     * Internal implementation for the write operation.
     */
    private Lease internalWrite(JSpaceClusteredProxy spaceProxy, IRemoteJSpace rj, Object writeObject, Transaction transaction, long lease, long localXtnLeaseTime) throws TransactionException,
            RemoteException {
        if (writeObject == null) {
            throw new IllegalArgumentException("Cannot write null Entry");
        }
        // The write permission is checked before conversion, and the SpaceContext it returns goes
        // with both write attempts.
        SpaceContext sc = spaceProxy.getSecurityManager().checkPermission('W');
        Lease writeResult;
        IEntryPacket entryPacket = null;
        try {
            entryPacket = spaceProxy.getTypeManager().getEntryPacketFromObject(rj, writeObject, false);

            // A packet without a class name is rejected before any remote call. The retry loop in
            // write catches only remote and closed-resource errors, so this exception propagates
            // to the caller.
            if (entryPacket.getClassName() == null) {
                throw new IllegalArgumentException("Cannot write null-class Entry");
            }

            writeResult = rj.write(entryPacket, transaction, lease, sc, localXtnLeaseTime);
        } catch (UnusableEntryException ex) {
            // UnusableEntryException is rethrown as ProxyInternalSpaceException, keeping the
            // original as its cause.
            throw new ProxyInternalSpaceException(ex.toString(), ex);
        } catch (UnknownTypeException e) {
            // if it is unknown type	- try to define the type
            // at the space and retry once more			

            try {
                // The packet is filled with type data and written once more to the same member
                // with the same arguments.
                spaceProxy.getTypeManager().fillEntryPacket(entryPacket);
                writeResult = rj.write(entryPacket, transaction, lease, sc, localXtnLeaseTime);
            } catch (UnusableEntryException ex) {
                throw new ProxyInternalSpaceException(ex.toString(), ex);
            } catch (UnknownTypeException ex) {
                // If the retry also reports an unknown type, the second failure becomes the cause
                // of the first when it has none. The exception thrown wraps the second failure.
                if (e.getCause() == null)
                    e.initCause(ex);
                throw new ProxyInternalSpaceException(ex.toString(), ex);
            }
        }

        // A null write result is returned without going through the type manager.
        if (writeResult == null) {
            return null;
        }

        // The type manager builds the returned lease from the original object, the packet and the
        // member's raw result.
        return spaceProxy.getTypeManager().getWriteResult(writeObject, entryPacket, writeResult, rj);
    }    
}
