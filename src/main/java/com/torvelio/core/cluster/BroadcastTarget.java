/*
 * Turns a broadcast target index into a member on every call, so the answer follows availability
 * changes between calls.
 */
package com.torvelio.core.cluster;

import com.mileren.cluster.loadbalance.GroupMember;
import com.mileren.cluster.loadbalance.LoadBalanceBroadcastInfo;

import java.util.List;

/**
 * One member that a broadcast operation reaches: the target's member, or the first of its
 * fail-over members that is available when it is not, or none.
 */
public class BroadcastTarget {
    private final LoadBalanceBroadcastInfo broadcastInfo;
    private final int index;

    public BroadcastTarget(LoadBalanceBroadcastInfo broadcastInfo, int index) {
        this.broadcastInfo = broadcastInfo;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public GroupMember getAvailableMemberForBroadcast() {
        GroupMember member = broadcastInfo.getTarget(index).getMember();
        // A member that has no proxy yet counts as usable; only a proxy that reports itself
        // unavailable starts the fail-over search.
        if (member.getMemberProxy() == null || member.getMemberProxy().isAvailable())
            return member;
        // Fail-over members are tried in the strategy's order, and only those with an available
        // proxy count. Null means no member can serve the target.
        if (member.getGroup() != null && member.getGroup().getFailoverStrategy(null) != null) {
            List<GroupMember> failoverMembers = member.getGroup().getFailoverStrategy(null).getFailoverMembers(member);
            for (GroupMember failover : failoverMembers)
                if (failover.getMemberProxy() != null && failover.getMemberProxy().isAvailable())
                    return failover;
        }
        return null;
    }
}
