/*
 * init builds the members, the name lookup, the group and the per-operation broadcast info from
 * the cluster policy. selectMemberForOperation and getMultiObjectsScatterInfo then route single
 * and multiple operations through getPartition, getAvailableMember and nextMember. One member list
 * is shared by reference with the group and its fail-over strategy. Every field is transient, so a
 * deserialized instance needs init again before use. After init, only roundRobin and the broadcast
 * conditions change; roundRobin is atomic, so concurrent callers each take a distinct turn.
 */
package com.mileren.cluster.loadbalance;

import com.torvelio.core.IEntryPacket;
import com.torvelio.core.cluster.ClusterPolicy;
import com.torvelio.core.cluster.ILoadBalance;
import com.torvelio.core.cluster.JSpaceClusteredProxy;
import com.torvelio.core.cluster.LBProxyHolder;
import com.torvelio.core.cluster.MultiTargetsScatterInfo;
import com.torvelio.core.cluster.ScatterTarget;
import com.torvelio.core.cluster.connectivity.IProxyStateListener;
import com.torvelio.core.exception.internal.ProxyInternalSpaceException;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.jini.core.entry.UnusableEntryException;

/**
 * The load balancing of a clustered proxy, by the cluster policy. Under a hash-based policy each
 * entry belongs to one member of the group, the partition abs(hashCode) % members of its routing
 * field's value (a null value hashes to 0); a template whose routing value is null is broadcast
 * when the operation's broadcast condition says so. Other policies take the members in turn. A
 * member that is not available hands its operations to its fail-over members when the cluster
 * has a fail-over policy: the members after it in the group, in order.
 */
public class LoadBalanceImpl implements ILoadBalance, IProxyStateListener {
    private static final long serialVersionUID = 1L;
    private static final Logger _logger = Logger.getLogger("com.mileren.client");

    /**
     * The four basic operations: every getOperationType result is one of these, so broadcastInfos
     * always has an entry for any operation's type.
     */
    private static final LoadBalanceOperation[] OPERATION_TYPES = {LoadBalanceOperation.READ,
            LoadBalanceOperation.WRITE, LoadBalanceOperation.TAKE, LoadBalanceOperation.NOTIFY};

    /**
     * Deserialization leaves these transient fields null; init fills them all.
     */
    private transient JSpaceClusteredProxy proxy;
    private transient LoadBalancingPolicy policy;
    private transient List<GroupMember> members;
    private transient Map<String, GroupMember> membersByName;
    private transient Map<LoadBalanceOperation, LoadBalanceBroadcastInfo> broadcastInfos;
    /**
     * Grows without bound and can wrap to negative values; nextMember takes abs of the remainder,
     * so the index stays in range.
     */
    private transient AtomicInteger roundRobin;

    /** The fail-over members of a member: the members after it in the group, wrapping around. */
    private static class NextMembersFailoverStrategy implements FailoverStrategy {
        private static final long serialVersionUID = 1L;
        private final List<GroupMember> members;

        NextMembersFailoverStrategy(List<GroupMember> members) {
            this.members = members;
        }

        public List<GroupMember> getFailoverMembers(GroupMember member) {
            // Example: with members [m0, m1, m2, m3] and m2, the index is 2, and i = 1 to 3 gives
            // m3, m0, m1. A one-member group yields an empty list.
            int index = members.indexOf(member);
            List<GroupMember> failoverMembers = new ArrayList<GroupMember>();
            for (int i = 1; i < members.size(); i++)
                failoverMembers.add(members.get((index + i) % members.size()));
            return failoverMembers;
        }
    }

    public void init(ClusterPolicy clusterPolicy, JSpaceClusteredProxy proxy) throws Exception {
        this.proxy = proxy;
        policy = clusterPolicy.m_LoadBalancingPolicy;
        // Created empty and handed to the group and the fail-over strategy before it is filled, so
        // both see the members added below.
        members = new ArrayList<GroupMember>();
        membersByName = new HashMap<String, GroupMember>();
        LoadBalanceGroup group = new LoadBalanceGroup(policy.m_GroupName, members);
        // Any fail-over policy selects the same next-members strategy; without one, unavailable
        // members get no substitute.
        if (clusterPolicy.m_FailOverPolicy != null)
            group.setFailoverStrategy(new NextMembersFailoverStrategy(members));
        List<LoadBalanceBroadcastInfo.Target> targets = new ArrayList<LoadBalanceBroadcastInfo.Target>();
        for (String name : policy.loadBalanceGroupMembersNames) {
            GroupMember member = new GroupMember(name, group);
            // The connection is fetched once per name here, but its availability is checked again
            // at each routing decision.
            member.setMemberProxy(proxy.getSpacesConnectionManager().getProxy(name));
            members.add(member);
            membersByName.put(name, member);
            targets.add(new LoadBalanceBroadcastInfo.Target(member));
        }
        // All four infos share one targets list, and each takes its own condition from its
        // operation's policy description.
        broadcastInfos = new EnumMap<LoadBalanceOperation, LoadBalanceBroadcastInfo>(LoadBalanceOperation.class);
        for (LoadBalanceOperation operation : OPERATION_TYPES)
            broadcastInfos.put(operation, new LoadBalanceBroadcastInfo(
                    policy.getLoadBalancingPolicyDescription(operation).m_BroadcastCondition, targets));
        roundRobin = new AtomicInteger();
    }

    /** Nothing is cached per class: routing values are read from each entry. */
    public void clean(String className) {
    }

    public GroupMember getMember(String memberName) {
        return membersByName.get(memberName);
    }

    public LoadBalanceBroadcastInfo getLoadBalanceBroadcastInfo(LoadBalanceOperation operation) {
        // Each operation maps to its basic type, so UPDATE_MULTIPLE, for example, uses WRITE's
        // info.
        return broadcastInfos.get(operation.getOperationType());
    }

    public LoadBalanceBroadcastInfo setLoadBalanceBroadcastCondition(LoadBalancingPolicy.BroadcastCondition condition,
            LoadBalanceOperation operation) {
        // The object changed here is shared by every operation of the same basic type, so setting
        // it for READ_MULTIPLE also changes READ and COUNT.
        LoadBalanceBroadcastInfo broadcastInfo = getLoadBalanceBroadcastInfo(operation);
        broadcastInfo.setDependsOn(condition);
        return broadcastInfo;
    }

    public boolean isFixedOwnershipLBPolicy(LoadBalanceOperation operation) {
        // Decided per operation from the policy description, so reads and writes may follow
        // different policies.
        return LoadBalancingPolicy.HASH_BASED.equals(policy.getLoadBalancingPolicyDescription(operation).m_PolicyType);
    }

    /**
     * For the entries of a multiple operation, the member of the first entry not yet sent; the
     * scatter target is told which of the unsent entries go to that member.
     */
    public GroupMember selectMemberForOperation(LoadBalanceOperation operation, Object subject, String underXtnMember,
            ScatterTarget scatterTarget, String nullHashIndicator) {
        if (!isFixedOwnershipLBPolicy(operation))
            return underXtnMember != null ? getAvailableMember(membersByName.get(underXtnMember)) : nextMember();
        if (!(subject instanceof Object[])) {
            Object routingValue = getRoutingValue(subject);
            // A null routing value with an indicator yields a placeholder member named by the
            // indicator, with no group or proxy. Without an indicator, a null routing value falls
            // through to partition 0.
            if (routingValue == null && nullHashIndicator != null)
                return new GroupMember(nullHashIndicator, null);
            return getAvailableMember(getPartition(routingValue));
        }
        Object[] entries = (Object[]) subject;
        // Without a scatter target, every entry is considered on each call.
        boolean[] alreadySent = scatterTarget == null ? null : scatterTarget.getAlreadySent();
        boolean[] needSend = new boolean[entries.length];
        GroupMember selected = null;
        for (int i = 0; i < entries.length; i++) {
            if (alreadySent != null && alreadySent[i])
                continue;
            GroupMember member = getAvailableMember(getPartition(getRoutingValue(entries[i])));
            if (selected == null)
                selected = member;
            // Example: partitions A, B, A with none sent gives A and needSend [true, false, true];
            // a later call with those sent gives B and [false, true, false]. If the first unsent
            // entry's member and its fail-overs are all down, selected is null and no entry is
            // marked.
            needSend[i] = member != null && member == selected;
        }
        // needSend is passed on only when a member was chosen, so a null result leaves the scatter
        // target's earlier flags as they were.
        if (scatterTarget != null && selected != null)
            scatterTarget.setNeedSend(needSend);
        return selected;
    }

    /** Null when the policy is not hash-based: the entries then go to one member together. */
    public MultiTargetsScatterInfo getMultiObjectsScatterInfo(LoadBalanceOperation operation, Object subjects,
            boolean disableScattering, int serializationType) {
        if (!isFixedOwnershipLBPolicy(operation))
            return null;
        // subjects must be an Object[] here, or the cast throws ClassCastException.
        Object[] entries = (Object[]) subjects;
        List<String> targets = new ArrayList<String>();
        int[] targetsForObjects = new int[entries.length];
        for (int i = 0; i < entries.length; i++) {
            GroupMember partition = getPartition(getRoutingValue(entries[i]));
            // A member that is not available keeps its entries when no other takes them: they
            // fail with it, and the other members' entries are written.
            GroupMember member = getAvailableMember(partition);
            String name = (member == null ? partition : member).getName();
            // Names are numbered in first-seen order: entries landing on m1, m0, m1 give targets
            // [m1, m0] and targetsForObjects [0, 1, 0]. indexOf is linear in the number of
            // distinct targets.
            int target = targets.indexOf(name);
            if (target < 0) {
                target = targets.size();
                targets.add(name);
            }
            targetsForObjects[i] = target;
        }
        return new MultiTargetsScatterInfo(targets.toArray(new String[targets.size()]), targetsForObjects);
    }

    public void onProxyStateChange(LBProxyHolder holder) {
        // Only logs, and only at FINE; routing reads availability live, so no state needs updating
        // here.
        if (_logger.isLoggable(Level.FINE))
            _logger.fine("Cluster member " + holder.getMemberName() + " is " + holder.getState());
    }

    private GroupMember getPartition(Object routingValue) {
        // Needs at least one member. Taking abs of the remainder, not of the hash, keeps the index
        // below size even for Integer.MIN_VALUE: a hash of -7 with 3 members gives -7 % 3 = -1, so
        // index 1.
        int hashCode = routingValue == null ? 0 : routingValue.hashCode();
        return members.get(Math.abs(hashCode % members.size()));
    }

    /** The member when it is available, else its first available fail-over member, else null. */
    private GroupMember getAvailableMember(GroupMember member) {
        // A null member, such as an unknown transaction member, passes through as null.
        if (member == null || member.getMemberProxy().isAvailable())
            return member;
        // The group returns the same strategy for every operation, so null is passed as the
        // operation.
        FailoverStrategy failoverStrategy = member.getGroup().getFailoverStrategy(null);
        if (failoverStrategy == null)
            return null;
        // Fail-over members are tried in the order the strategy returns them, and the first
        // available one wins.
        for (GroupMember failoverMember : failoverStrategy.getFailoverMembers(member))
            if (failoverMember.getMemberProxy().isAvailable())
                return failoverMember;
        return null;
    }

    private GroupMember nextMember() {
        // Tries at most one full round of the shared counter and returns null when no member in
        // that round is available.
        for (int i = 0; i < members.size(); i++) {
            GroupMember member = members.get(Math.abs(roundRobin.getAndIncrement() % members.size()));
            if (member.getMemberProxy().isAvailable())
                return member;
        }
        return null;
    }

    private Object getRoutingValue(Object subject) {
        // Packets already carry their routing value; any other object is converted through the
        // type manager.
        if (subject instanceof IEntryPacket)
            return ((IEntryPacket) subject).getRoutingFieldValue();
        try {
            // No target space is named: a packet built against one would be marked as sent to it.
            return proxy.getTypeManager().getTemplatePacketFromObject(null, subject).getRoutingFieldValue();
        } catch (UnusableEntryException e) {
            // Wraps the checked exception in one that is unchecked, since this method and its
            // callers declare none.
            throw new ProxyInternalSpaceException("Cannot read the routing field of " + subject, e);
        }
    }
}
