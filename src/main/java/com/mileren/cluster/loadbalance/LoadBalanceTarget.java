/*
 * Records the remote space and member name an attempt was routed to; both start null, and
 * LoadBalanceRequest.beforeOperation clears them before each new choice.
 */
package com.mileren.cluster.loadbalance;

import com.torvelio.core.IRemoteJSpace;

/**
 * The member that an operation was routed to.
 */
public class LoadBalanceTarget {
    private IRemoteJSpace remoteSpace;
    private String memberName;

    public IRemoteJSpace getRemoteSpace() {
        return remoteSpace;
    }

    public void setRemoteSpace(IRemoteJSpace remoteSpace) {
        this.remoteSpace = remoteSpace;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }
}
