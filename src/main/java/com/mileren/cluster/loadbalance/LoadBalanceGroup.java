/*
 * Names a group and holds its member list as given, plus at most one fail-over strategy. The
 * strategy stays null until it is set, and null means no fail-over.
 */
package com.mileren.cluster.loadbalance;

import java.io.Serializable;
import java.util.List;

/**
 * The members that share the work of a cluster, and how each kind of operation fails over.
 */
public class LoadBalanceGroup implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String name;
    private final List<GroupMember> members;
    private FailoverStrategy failoverStrategy;

    public LoadBalanceGroup(String name, List<GroupMember> members) {
        this.name = name;
        // Held by reference, so members added to the list later still belong to the group;
        // LoadBalanceImpl fills the list after building the group.
        this.members = members;
    }

    public String getName() {
        return name;
    }

    public List<GroupMember> getMembers() {
        return members;
    }

    public void setFailoverStrategy(FailoverStrategy failoverStrategy) {
        this.failoverStrategy = failoverStrategy;
    }

    /** The fail-over of the operation, or null when the cluster has none. */
    public FailoverStrategy getFailoverStrategy(LoadBalanceOperation operation) {
        // One strategy serves every kind of operation.
        return failoverStrategy;
    }
}
