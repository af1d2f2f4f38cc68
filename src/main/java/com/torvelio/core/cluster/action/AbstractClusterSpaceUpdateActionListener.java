/*
 * Performs an update of one object on a clustered space, shared by update action listeners through
 * the protected update method. The method validates the timeout, passes the transaction through
 * the transaction manager, and then loops: it asks the proxy to pick a target for the request,
 * calls internalUpdate against that target's remote space, and on a remote or closed-resource
 * failure hands the error to the proxy and tries again. internalUpdate converts the object to an
 * entry packet, sends it, retries once with full type information if the space does not know the
 * type, and turns the answer into either a write lease or an update result.
 */
package com.torvelio.core.cluster.action;

import com.mileren.cluster.loadbalance.LoadBalanceOperation;
import com.mileren.cluster.loadbalance.LoadBalanceRequest;
import com.torvelio.core.AnswerPacket;
import com.torvelio.core.IEntryPacket;
import com.torvelio.core.IRemoteJSpace;
import com.torvelio.core.LeaseContext;
import com.torvelio.core.SpaceContext;
import com.torvelio.core.UnknownTypeException;
import com.torvelio.core.client.IJSpaceProxyListener;
import com.torvelio.core.client.OperationTimeoutException;
import com.torvelio.core.client.UpdateModifiers;
import com.torvelio.core.client.action.ProxyAction;
import com.torvelio.core.client.action.ProxyActionListener;
import com.torvelio.core.cluster.JSpaceClusteredProxy;
import com.torvelio.core.exception.ClosedResourceException;
import com.torvelio.core.exception.internal.ProxyInternalSpaceException;

import java.rmi.RemoteException;

import net.jini.core.entry.UnusableEntryException;
import net.jini.core.transaction.Transaction;
import net.jini.core.transaction.TransactionException;

public abstract class AbstractClusterSpaceUpdateActionListener<P extends ProxyAction>
        implements ProxyActionListener<P> {
    /**
     * Returns only from a successful internalUpdate; a failure leaves the loop only if
     * handleFailedMethod or another call throws.
     */
    protected Object update(JSpaceClusteredProxy spaceProxy, Object updatedEntry, Transaction transaction, long lease, long timeout, int updateModifiers, boolean returnLease) throws TransactionException, UnusableEntryException, RemoteException, InterruptedException {
        spaceProxy.validateTimeoutValue(timeout);

        // The transaction returned here, not the caller's, is used for target selection and for
        // the remote call.
        transaction = spaceProxy.getTransactionManager().beforeSpaceAction(transaction);

        LoadBalanceRequest request = new LoadBalanceRequest(LoadBalanceOperation.UPDATE);

        // Get suitable partition and address, if operation should be done on
        // particular partition then target space will be set.
        while (true) {
            // Runs on every pass, so each retry chooses its target again after handleFailedMethod
            // has reacted to the last failure.
            spaceProxy.prepareForMethodCall(transaction, updatedEntry, request);

            try {
                return internalUpdate(spaceProxy, request.getLoadBalanceTarget().getRemoteSpace(), updatedEntry,
                        transaction, lease, timeout, request.getLocalXtnLeaseTime(), updateModifiers, returnLease);
            }
            catch (RemoteException ex) {
                spaceProxy.handleFailedMethod(request, transaction, ex);
            }
            catch (ClosedResourceException ex) {
                // Wrapping lets a closed resource go through the same failure handling as a remote
                // error.
                spaceProxy.handleFailedMethod(request, transaction, new RemoteException("", ex));
            }
        }
    }

    private Object internalUpdate(JSpaceClusteredProxy spaceProxy,
            IRemoteJSpace rj, Object updatedObject, Transaction transaction,
            long lease, long timeout, long localXtnLeaseTime, int updateModifiers, boolean returnLease)
            throws UnusableEntryException, TransactionException, RemoteException,
            InterruptedException
    {

        // check the object not null
        if (updatedObject == null)
            throw new IllegalArgumentException("updated object is null.");

        // The context returned by the write permission check is sent with the update call.
        SpaceContext sc = spaceProxy.getSecurityManager().checkPermission('W');

        IEntryPacket updatedPacket = null;
        // Convert the object update to a EntryPacket template
        boolean mightWrite = UpdateModifiers.isUpdateOrWrite(updateModifiers) || UpdateModifiers.isWriteOnly(updateModifiers);
        // Partial update may not be combined with either write-capable mode; this check runs
        // before any conversion or remote call.
        if (UpdateModifiers.isPartialUpdate(updateModifiers) && mightWrite)
            throw new RuntimeException("update modifiers conflict: UPDATE_OR_WRITE cannot be set with PARTIAL_UPDATE");
        updatedPacket = spaceProxy.getTypeManager().getEntryPacketFromObject(rj, updatedObject, true);
        // Reference equality holds only when the object passed in is itself an IEntryPacket.
        final boolean shouldReturnEntryPacket = updatedPacket == updatedObject;
        boolean returnOnlyUid = updatedPacket.isReturnOnlyUids();

        AnswerPacket answerPacket = null;
        IJSpaceProxyListener listener = null;
        try {
            // A listener is created only when the proxy flag is set, there is no transaction and
            // the timeout is non-zero; otherwise null is sent.
            if (spaceProxy.m_VerifyProxyAliveBeforeTake) {
                //if CR create listener , else listener will be null
                if (transaction == null && timeout != 0)
                    listener = spaceProxy.createListener(rj);
            }
            answerPacket = rj.update(updatedPacket, transaction, lease,
                    timeout, listener, 0, sc, returnOnlyUid, localXtnLeaseTime, updateModifiers);
        } catch (UnknownTypeException ex) {
            // One retry only, with the same packet after type information is added to it.
            try {
                //add serialized class info to the template
                spaceProxy.getTypeManager().fillEntryPacket(updatedPacket);
                answerPacket = rj.update(updatedPacket, transaction, lease,
                        timeout, listener, 0, sc, returnOnlyUid, localXtnLeaseTime, updateModifiers);
            }
            catch (UnknownTypeException e) {
                // Chains the first failure as the cause when the second has none, so both appear
                // in the wrapped exception.
                if (e.getCause() == null) {
                    e.initCause(ex);
                }
                throw new ProxyInternalSpaceException(e.toString(), e);
            }
        }

        // Only write-capable modes can produce a lease; a plain or partial update always goes to
        // the update result below.
        if (mightWrite){
            // An answer with neither a previous entry nor a lease is reported as a timeout, for
            // example when a write-capable update found nothing within the timeout.
            if (answerPacket !=null && answerPacket.m_EntryPacket==null && answerPacket.m_leaseProxy==null)
                throw new OperationTimeoutException();
            // A lease in the answer means the object was written, so the lease is returned only
            // when the caller asked for it, otherwise null.
            if (answerPacket !=null && answerPacket.m_leaseProxy !=null){
                final LeaseContext writeLease = spaceProxy.getTypeManager().getWriteResult(updatedObject, 
                        updatedPacket, answerPacket.m_leaseProxy, rj);
                return returnLease ? writeLease : null;
            }
                
        }
        // A null answer yields a null old packet, which getUpdateResult receives as is.
        final IEntryPacket oldPacket = answerPacket == null ? null : answerPacket.m_EntryPacket;

        return spaceProxy.getTypeManager().getUpdateResult(oldPacket, updatedPacket, updatedObject, returnOnlyUid, mightWrite, spaceProxy.getProxySettings().getSerializationType(), shouldReturnEntryPacket);

    }
}
