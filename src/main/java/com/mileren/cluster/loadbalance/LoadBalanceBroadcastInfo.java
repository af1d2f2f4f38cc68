/*
 * Pairs a broadcast condition with the members an operation can reach. The condition can change
 * after construction. The targets list is kept as passed, not copied, so holders that share one
 * list see the same members.
 */
package com.mileren.cluster.loadbalance;

import java.io.Serializable;
import java.util.List;

/**
 * The members an operation may be broadcast to, and when it is.
 */
public class LoadBalanceBroadcastInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /** One member that a broadcast reaches. */
    public static class Target implements Serializable {
        private static final long serialVersionUID = 1L;
        private final GroupMember member;

        public Target(GroupMember member) {
            this.member = member;
        }

        public GroupMember getMember() {
            return member;
        }

        public String getMemberName() {
            return member.getName();
        }
    }

    /**
     * Mutable: the load balancers' setLoadBalanceBroadcastCondition changes it in place for every
     * holder of this object.
     */
    private LoadBalancingPolicy.BroadcastCondition dependsOn;
    private final List<Target> targets;

    public LoadBalanceBroadcastInfo(LoadBalancingPolicy.BroadcastCondition dependsOn, List<Target> targets) {
        this.dependsOn = dependsOn;
        this.targets = targets;
    }

    public LoadBalancingPolicy.BroadcastCondition getDependsOn() {
        return dependsOn;
    }

    public void setDependsOn(LoadBalancingPolicy.BroadcastCondition dependsOn) {
        this.dependsOn = dependsOn;
    }

    public int getNumOfTargets() {
        return targets.size();
    }

    public Target getTarget(int index) {
        // The index must lie in 0 to getNumOfTargets()-1; otherwise List.get throws.
        return targets.get(index);
    }

    /** The target of the named member, or null. */
    public Target getSingleTarget(String memberName) {
        // Linear scan; when names repeat, the first matching target wins.
        for (Target target : targets)
            if (target.getMemberName().equals(memberName))
                return target;
        return null;
    }
}
