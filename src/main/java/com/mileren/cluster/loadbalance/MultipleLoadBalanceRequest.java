/*
 * Carries, on top of the base routing request, the coordinator of a parallel scatter and the
 * per-member and overall arrays of entries, leases and results that a multiple operation fills.
 */
package com.mileren.cluster.loadbalance;

import com.torvelio.core.cluster.JSpaceClusteredProxy;

/**
 * The routing state of a multiple operation that is scattered to several members.
 */
public class MultipleLoadBalanceRequest extends LoadBalanceRequest {
    public JSpaceClusteredProxy.ParallelOperationsCoordinator m_ParallelOperationsCoordinator;
    /** The entries, leases and results of the member this request serves. */
    public Object[] inter_entries;
    public long[] inter_leases;
    public Object[] inter_result;
    /** The results of all the entries, in their order. */
    public Object[] final_result;
    public int sent_entries;

    public MultipleLoadBalanceRequest(LoadBalanceOperation operation) {
        super(operation);
    }
}
