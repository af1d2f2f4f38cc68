/*
 * Routes every operation of a proxy to one member built from the proxy's own member name and
 * remote space proxy. init must run first: before it, member and broadcastInfo are null, getMember
 * returns null and selectMemberForOperation returns null. After init the broadcast info never
 * changes and names that single member under condition NEVER.
 */
package com.mileren.cluster.loadbalance;

import com.torvelio.core.cluster.ClusterPolicy;
import com.torvelio.core.cluster.ILoadBalance;
import com.torvelio.core.cluster.JSpaceClusteredProxy;
import com.torvelio.core.cluster.MultiTargetsScatterInfo;
import com.torvelio.core.cluster.ScatterTarget;

import java.util.Collections;

/**
 * The load balancing of a proxy of a single space: every operation goes to the proxy's own
 * member, never by broadcast.
 */
public class DummyLoadBalanceImpl implements ILoadBalance {
    private static final long serialVersionUID = 1L;

    /**
     * Has no group, so no fail-over strategy can be reached through it.
     */
    private GroupMember member;
    private LoadBalanceBroadcastInfo broadcastInfo;

    public void init(ClusterPolicy clusterPolicy, JSpaceClusteredProxy proxy) {
        member = new GroupMember(proxy.getProxySettings().getMemberName(), null);
        member.setMemberProxy(proxy.getSpacesConnectionManager().getRemoteSpaceProxy());
        broadcastInfo = new LoadBalanceBroadcastInfo(LoadBalancingPolicy.BroadcastCondition.NEVER,
                Collections.singletonList(new LoadBalanceBroadcastInfo.Target(member)));
    }

    public void clean(String className) {
    }

    public GroupMember getMember(String memberName) {
        // Null-safe before init; any name other than the member's own gives null.
        return member != null && member.getName().equals(memberName) ? member : null;
    }

    public LoadBalanceBroadcastInfo getLoadBalanceBroadcastInfo(LoadBalanceOperation operation) {
        return broadcastInfo;
    }

    public LoadBalanceBroadcastInfo setLoadBalanceBroadcastCondition(LoadBalancingPolicy.BroadcastCondition condition,
            LoadBalanceOperation operation) {
        // Ignores the requested condition and returns the info unchanged, so the condition stays
        // NEVER.
        return broadcastInfo;
    }

    public boolean isFixedOwnershipLBPolicy(LoadBalanceOperation operation) {
        // Never hash-based, so no entry is pinned to a partition.
        return false;
    }

    public GroupMember selectMemberForOperation(LoadBalanceOperation operation, Object subject, String underXtnMember,
            ScatterTarget scatterTarget, String nullHashIndicator) {
        // Ignores every argument, including the transaction member and the scatter target.
        return member;
    }

    /** Null: a single space takes a multiple operation whole. */
    public MultiTargetsScatterInfo getMultiObjectsScatterInfo(LoadBalanceOperation operation, Object subjects,
            boolean disableScattering, int serializationType) {
        return null;
    }
}
