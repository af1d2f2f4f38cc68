package com.mileren.cluster.loadbalance;

import com.torvelio.core.cluster.ClusterPolicy;
import com.torvelio.core.cluster.ILoadBalance;
import com.torvelio.core.cluster.JSpaceClusteredProxy;
import com.torvelio.core.cluster.LBProxyHolder;
import com.torvelio.core.cluster.MultiTargetsScatterInfo;
import com.torvelio.core.cluster.ScatterTarget;
import com.torvelio.core.cluster.connectivity.IProxyStateListener;

/**
 * The load balancing of a clustered proxy, by the cluster policy.
 */
public class LoadBalanceImpl implements ILoadBalance, IProxyStateListener {
    private static final long serialVersionUID = 1L;

    public void init(ClusterPolicy clusterPolicy, JSpaceClusteredProxy proxy) throws Exception {
        throw new UnsupportedOperationException("Clustered load balancing");
    }

    public void clean(String className) {
    }

    public GroupMember getMember(String memberName) {
        throw new UnsupportedOperationException("Clustered load balancing");
    }

    public LoadBalanceBroadcastInfo getLoadBalanceBroadcastInfo(LoadBalanceOperation operation) {
        throw new UnsupportedOperationException("Clustered load balancing");
    }

    public LoadBalanceBroadcastInfo setLoadBalanceBroadcastCondition(LoadBalancingPolicy.BroadcastCondition condition,
            LoadBalanceOperation operation) {
        throw new UnsupportedOperationException("Clustered load balancing");
    }

    public boolean isFixedOwnershipLBPolicy(LoadBalanceOperation operation) {
        throw new UnsupportedOperationException("Clustered load balancing");
    }

    public GroupMember selectMemberForOperation(LoadBalanceOperation operation, Object subject, String underXtnMember,
            ScatterTarget scatterTarget, String nullHashIndicator) {
        throw new UnsupportedOperationException("Clustered load balancing");
    }

    public MultiTargetsScatterInfo getMultiObjectsScatterInfo(LoadBalanceOperation operation, Object subjects,
            boolean disableScattering, int serializationType) {
        throw new UnsupportedOperationException("Clustered load balancing");
    }

    public void onProxyStateChange(LBProxyHolder holder) {
    }
}
