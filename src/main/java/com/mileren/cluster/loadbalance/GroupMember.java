/*
 * Pairs a member name and its group with a connection to the member. The name and group are
 * serialized and the connection is not. No equals is defined, so list lookups and comparisons of
 * members go by identity.
 */
package com.mileren.cluster.loadbalance;

import com.torvelio.core.cluster.LBProxyHolder;

import java.io.Serializable;

/**
 * A member of a load-balancing group.
 */
public class GroupMember implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String name;
    private final LoadBalanceGroup group;
    /**
     * Transient, so it is null on a deserialized copy until setMemberProxy is called again.
     */
    private transient LBProxyHolder memberProxy;

    public GroupMember(String name, LoadBalanceGroup group) {
        this.name = name;
        this.group = group;
    }

    public String getName() {
        return name;
    }

    public LoadBalanceGroup getGroup() {
        return group;
    }

    /** The connection to the member, once the proxy has one. */
    public LBProxyHolder getMemberProxy() {
        return memberProxy;
    }

    public void setMemberProxy(LBProxyHolder memberProxy) {
        this.memberProxy = memberProxy;
    }

    @Override
    public String toString() {
        return name;
    }
}
