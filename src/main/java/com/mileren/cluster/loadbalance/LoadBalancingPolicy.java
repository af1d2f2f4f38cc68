/*
 * Holds a cluster's load-balancing settings as public fields: the group's name and members, one
 * routing description per kind of operation, and flags and thread-pool bounds for broadcasts. A
 * caller gets the description of an operation through getLoadBalancingPolicyDescription, which
 * picks one of the four per-kind fields by the operation's type. Each description pairs a routing
 * type, one of the three string constants, with a BroadcastCondition.
 */
package com.mileren.cluster.loadbalance;

import com.torvelio.core.client.SpaceURL;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * How a cluster routes operations among the members of its load-balancing group.
 */
public class LoadBalancingPolicy implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Routes by the hash of the entry's routing field: each member owns its share. */
    public static final String HASH_BASED = "hash-based";
    /** Routes to the members in turn. */
    public static final String ROUND_ROBIN = "round-robin";
    /** Routes to the proxy's own member. */
    public static final String LOCAL_SPACE = "local-space";

    /** When an operation goes to every member. */
    public enum BroadcastCondition {
        /**
         * Each constant answers true to exactly one of the three checks below, so a caller can
         * test a condition without comparing constants itself.
         */
        ALWAYS, NEVER, ROUTING_INDEX_IS_NULL;

        public boolean isBroadcastAlways() {
            return this == ALWAYS;
        }

        public boolean isBroadcastNever() {
            return this == NEVER;
        }

        public boolean isBroadcastIfRoutingIndexIsNull() {
            return this == ROUTING_INDEX_IS_NULL;
        }
    }

    /** The policy of one kind of operation. */
    public static class LoadBalancingPolicyDescription implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * m_PolicyType is meant to hold one of the routing constants above as text; the
         * constructor does no check, so any string or null is kept.
         */
        public String m_PolicyType;
        public BroadcastCondition m_BroadcastCondition;

        public LoadBalancingPolicyDescription(String policyType, BroadcastCondition broadcastCondition) {
            m_PolicyType = policyType;
            m_BroadcastCondition = broadcastCondition;
        }
    }

    public String m_GroupName;
    /** The members of the group and their URLs, in the same order. */
    public List<String> loadBalanceGroupMembersNames = new ArrayList<String>();
    public List<SpaceURL> loadBalanceGroupMembersURLs = new ArrayList<SpaceURL>();
    public LoadBalancingPolicyDescription m_WriteOperationsPolicy;
    public LoadBalancingPolicyDescription m_ReadOperationsPolicy;
    public LoadBalancingPolicyDescription m_TakeOperationsPolicy;
    public LoadBalancingPolicyDescription m_NotifyOperationsPolicy;
    /** True: each member accepts only the entries it owns by hash. */
    public boolean m_ApplyOwnership;
    /** True: multiple operations are sent to the members one after the other. */
    public boolean m_DisableParallelScattering;
    /**
     * These default to 4 and 64 threads; they are plain public fields, so a caller may change
     * them, and nothing here keeps the minimum at or below the maximum.
     */
    public int m_broadcastThreadpoolMinSize = 4;
    public int m_broadcastThreadpoolMaxSize = 64;

    /**
     * Returns the read, take or notify description for those operation types and the write
     * description for every other type; the result is null when the matching field was never set.
     */
    public LoadBalancingPolicyDescription getLoadBalancingPolicyDescription(LoadBalanceOperation operation) {
        switch (operation.getOperationType()) {
            case READ:
                return m_ReadOperationsPolicy;
            case TAKE:
                return m_TakeOperationsPolicy;
            case NOTIFY:
                return m_NotifyOperationsPolicy;
            default:
                return m_WriteOperationsPolicy;
        }
    }
}
