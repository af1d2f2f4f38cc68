/*
 * An implementation is set up through init with the cluster policy and the proxy. It is then
 * asked, per operation, for a single member or for broadcast information. Operations on many
 * entries are divided across members through the scatter info.
 */
package com.torvelio.core.cluster;

import com.mileren.cluster.loadbalance.GroupMember;
import com.mileren.cluster.loadbalance.LoadBalanceBroadcastInfo;
import com.mileren.cluster.loadbalance.LoadBalanceOperation;
import com.mileren.cluster.loadbalance.LoadBalancingPolicy;

import java.io.Serializable;

/**
 * Chooses the member of a cluster that each operation of a clustered proxy goes to.
 */
public interface ILoadBalance extends Serializable {
    void init(ClusterPolicy clusterPolicy, JSpaceClusteredProxy proxy) throws Exception;

    /** Forgets what was cached about a class (null: all classes). */
    void clean(String className);

    GroupMember getMember(String memberName);

    /**
     * BroadcastExcecutionPacket and BroadcastTarget read the targets from this info by index, from
     * 0 to the target count minus one.
     */
    LoadBalanceBroadcastInfo getLoadBalanceBroadcastInfo(LoadBalanceOperation operation);

    LoadBalanceBroadcastInfo setLoadBalanceBroadcastCondition(LoadBalancingPolicy.BroadcastCondition condition,
            LoadBalanceOperation operation);

    /** True when each entry belongs to one member (hash-based routing). */
    boolean isFixedOwnershipLBPolicy(LoadBalanceOperation operation);

    /**
     * @param subject             the entry or template, or the entries of a multiple operation
     * @param underXtnMember      the member the operation's transaction runs on, or null
     * @param nullHashIndicator   returned as the member name when the routing value is null and the
     *                            operation should be broadcast
     */
    GroupMember selectMemberForOperation(LoadBalanceOperation operation, Object subject, String underXtnMember,
            ScatterTarget scatterTarget, String nullHashIndicator);

    /** How the entries of a multiple operation divide among the members. */
    MultiTargetsScatterInfo getMultiObjectsScatterInfo(LoadBalanceOperation operation, Object subjects,
            boolean disableScattering, int serializationType);
}
