/*
 * Runs a write-multiple action on a clustered space proxy: it checks the entries and lease, passes
 * the transaction through the proxy's transaction manager, and, when the load balancer uses a
 * fixed-ownership policy for this operation, prepares the request for scattering. It then calls
 * the main write, and if the scatter size exceeds one it reports that call's outcome to the
 * request's coordinator and gathers the results of all members. The request object carries the
 * scatter target and coordinator from the prepare step through the main and gather calls.
 */
package com.torvelio.core.cluster.action;

import com.mileren.cluster.loadbalance.LoadBalanceOperation;
import com.mileren.cluster.loadbalance.MultipleLoadBalanceRequest;
import com.torvelio.core.LeaseContext;
import com.torvelio.core.client.action.ProxyActionListener;
import com.torvelio.core.client.action.WriteMultipleProxyAction;
import com.torvelio.core.cluster.JSpaceClusteredProxy;
import com.torvelio.core.multiple.write.WriteMultiplePartialFailureException;

import java.rmi.RemoteException;

import net.jini.core.transaction.Transaction;
import net.jini.core.transaction.TransactionException;

public class ClusterSpaceWriteMultipleActionListener
        implements ProxyActionListener<WriteMultipleProxyAction> {

    /**
     * Casts the action's proxy to the clustered type and its parameter to an object array, then
     * stores the returned lease contexts on the action.
     */
    public void onAction(WriteMultipleProxyAction action) throws Exception {
        final JSpaceClusteredProxy spaceProxy = (JSpaceClusteredProxy) action.getSpaceProxy();

        LeaseContext[] res = writeMultiple(spaceProxy, (Object[]) action.getParam(), action.getTransaction(), action.getLease(), action.getModifiers());
        action.setLeaseContext(res);
    }

    protected LeaseContext[] writeMultiple(JSpaceClusteredProxy spaceProxy, Object[] entries, Transaction txn, long lease, int modifiers) throws TransactionException, RemoteException, InterruptedException {
        if (entries == null || entries.length == 0)
            throw new IllegalArgumentException("Operation failed: Can not write null or empty array.");

        // -1 is the only negative lease accepted, so -5 throws while 0 passes.
        if (lease < 0 && lease != -1L)
            throw new IllegalArgumentException("Operation failed: Illegal lease value: " + lease + ".");

        // The returned transaction replaces the given one for every later call.
        txn = spaceProxy.getTransactionManager().beforeSpaceAction(txn);

        final MultipleLoadBalanceRequest request = new MultipleLoadBalanceRequest(LoadBalanceOperation.WRITE_MULTIPLE);

        final boolean consider_distribution = spaceProxy.getLoadBalancer().isFixedOwnershipLBPolicy(LoadBalanceOperation.WRITE_MULTIPLE);
        int scatter_size = 0;
        if (consider_distribution) {
            try {
                scatter_size = spaceProxy.writeMultiple_prepareForScattering(request, entries, txn, lease);
            } catch (RemoteException e) {
                // A remote failure while preparing counts every entry as failed.
                throw new WriteMultiplePartialFailureException(entries.length, e);//failed to access even one member
            }
        }
        try {
            final LeaseContext[] callResult = spaceProxy.writeMultiple_main(entries, txn, lease, request, request._scatterTarget, request.m_ParallelOperationsCoordinator);
            // A scatter size of 0 (no distribution) or 1 means a single target, so the result is
            // returned or the failure thrown here.
            if (scatter_size <= 1)
                return callResult;
            request.m_ParallelOperationsCoordinator.reportTermination(callResult, scatter_size - 1, true);
        } catch (WriteMultiplePartialFailureException writeMultipleOperationPartialFailException) {
            if (scatter_size <= 1)
                throw writeMultipleOperationPartialFailException;
            request.m_ParallelOperationsCoordinator.reportTermination(writeMultipleOperationPartialFailException, scatter_size - 1, true);
        } catch (Throwable e) {
            // Other errors are wrapped so that all entries count as failed.
            if (scatter_size <= 1)
                throw new WriteMultiplePartialFailureException(entries.length, e);
            request.m_ParallelOperationsCoordinator.reportTermination(e, scatter_size - 1, true);
        }

        // the operation was scattered: gather the results of all members
        return spaceProxy.writeMultiple_gather(entries, request);
    }

}
