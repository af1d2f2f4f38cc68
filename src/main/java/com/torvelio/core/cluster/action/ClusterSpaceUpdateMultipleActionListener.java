/*
 * Updates an array of entries on a clustered space proxy and stores the resulting array on the
 * action. When distribution applies, updateMultiple_prepareForScattering divides the work and
 * returns a scatter count. updateMultipleBasic then runs for this request. With more than one
 * part, its result, or an array holding the thrown error, is reported to the parallel operations
 * coordinator, and updateMultiple_gather builds the array that is returned.
 */
package com.torvelio.core.cluster.action;

import com.mileren.cluster.loadbalance.LoadBalanceOperation;
import com.mileren.cluster.loadbalance.MultipleLoadBalanceRequest;
import com.torvelio.core.client.action.ProxyActionListener;
import com.torvelio.core.client.action.UpdateMultipleProxyAction;
import com.torvelio.core.cluster.JSpaceClusteredProxy;

import java.rmi.RemoteException;

import net.jini.core.entry.UnusableEntryException;
import net.jini.core.transaction.Transaction;
import net.jini.core.transaction.TransactionException;

public class ClusterSpaceUpdateMultipleActionListener implements ProxyActionListener<UpdateMultipleProxyAction> {

    public void onAction(UpdateMultipleProxyAction updateAction) throws Exception {
        JSpaceClusteredProxy spaceProxy = (JSpaceClusteredProxy) updateAction.getSpaceProxy();
        Object[] entries = (Object[]) updateAction.getParam();
        Object[] oldEntries = updateMultiple(spaceProxy, entries, updateAction.getTransaction(), updateAction.getLeases(), updateAction.getModifiers());
        updateAction.setResult(oldEntries);
    }

    @SuppressWarnings("deprecation")
    public Object[] updateMultiple(JSpaceClusteredProxy spaceProxy, Object[] entries, Transaction transaction, long[] leases, int updateModifiers)
            throws UnusableEntryException, TransactionException, RemoteException, InterruptedException {
        // A null or empty array is rejected before the transaction is touched.
        if (entries == null || entries.length == 0) {
            throw new IllegalArgumentException("Operation failed: Can not update null or empty array.");
        }
        transaction = spaceProxy.getTransactionManager().beforeSpaceAction(transaction);

        // Distribution is considered when the load balancer uses a fixed-ownership policy for
        // WRITE, or when the proxy is clustered and the cluster policy's ownership flag is set.
        boolean consider_distribution = spaceProxy.getLoadBalancer().isFixedOwnershipLBPolicy(LoadBalanceOperation.WRITE)
                || (spaceProxy.isClustered() && spaceProxy.getClusterPolicy().m_LoadBalancingPolicy.m_ApplyOwnership);

        MultipleLoadBalanceRequest request = new MultipleLoadBalanceRequest(LoadBalanceOperation.UPDATE_MULTIPLE);
        // The count stays 0 when distribution is not considered, which leads to the direct-return
        // branches below.
        int scatter_size = 0;
        if (consider_distribution)
            scatter_size = spaceProxy.updateMultiple_prepareForScattering(request, entries, transaction, leases, updateModifiers);

        try {
            Object[] callResult = spaceProxy.updateMultipleBasic(entries, transaction, leases, request, request._scatterTarget, request.m_ParallelOperationsCoordinator, updateModifiers);
            // With a count of 0 or 1, this call's result is the final answer and no gather
            // happens.
            if (scatter_size <= 1)
                return callResult;
            // The count passed is one less than scatter_size; for example, a scatter_size of 4
            // reports 3.
            request.m_ParallelOperationsCoordinator.reportTermination(callResult, scatter_size - 1, true);
        } catch (Throwable t) {
            Object[] callResult = new Object[entries.length];
            for (int i = 0; i < callResult.length; i++)
                callResult[i] = t;
            if (scatter_size <= 1)
                return callResult;
            request.m_ParallelOperationsCoordinator.reportTermination(callResult, scatter_size - 1, true);
        }
        // This line is reached only when scatter_size is greater than 1, after this call's part
        // has been reported to the coordinator.
        return spaceProxy.updateMultiple_gather(entries, request);
    }
}
