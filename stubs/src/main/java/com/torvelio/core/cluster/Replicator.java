/*
 * Stand-in (space server engine): the replication of a space in a replication group. For each
 * member that its policy names it joins the member into the redo log and starts two threads: a
 * ReplicationChannel, which sends the redo log as operations come (sync) or once an interval
 * (async), and a ReplicationCompleter, which sends what the member missed. As a member that
 * others replicate to, the space applies what they send through its TargetReplicator, which
 * getReplicator() hands out.
 */
package com.torvelio.core.cluster;

import com.torvelio.core.IRemoteJSpace;
import com.torvelio.core.JSpaceEngine;
import com.torvelio.core.sadapter.SAException;

import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Replicator {
    /** A member that the space replicates to: its name ("container:space") and URL. */
    public static class ReplMemberInfo {
        public final String m_MemberName;
        public final String m_MemberURL;

        public ReplMemberInfo(String memberName, String memberURL) {
            m_MemberName = memberName;
            m_MemberURL = memberURL;
        }

        /** The member's replicator, looked up anew at its URL (rmi://host:port/container/space). */
        public IReplicator getReplicator() throws Exception {
            IReplicator replicator = ((IRemoteJSpace) Naming.lookup(m_MemberURL)).getReplicator();
            if (replicator == null)
                throw new RemoteException(m_MemberURL + " is in no replication group");
            return replicator;
        }
    }

    /** The filters of replicated packets: none here. */
    public static class ReplicationFilterManager {
        public void invokeReplicationOutputFilter(List<IReplicationPacket> packets, String targetMember,
                boolean filterReplicationInput) {
        }
    }

    public final JSpaceEngine m_Engine;
    private final ReplicationPolicy policy;
    private final Map<String, ReplicationChannel> channels = new LinkedHashMap<String, ReplicationChannel>();
    private final ReplicationFilterManager filterManager = new ReplicationFilterManager();
    private final TargetReplicator target;
    private IReplicator targetStub;
    private volatile boolean active = true;

    public Replicator(JSpaceEngine engine, ReplicationPolicy policy) {
        m_Engine = engine;
        this.policy = policy;
        target = new TargetReplicator(engine, policy);
    }

    /** Joins the policy's members into the redo log and starts sending to them. */
    public void start() {
        String source = m_Engine.m_JSpaceImpl.getServiceName();
        ReplicationTransmissionPolicy transmission =
                new ReplicationTransmissionPolicy(policy.m_SyncReplPolicy.m_IsSyncReplication, false);
        try {
            for (int i = 0; i < policy.m_ReplicationGroupMembersNames.size(); i++) {
                ReplMemberInfo member = new ReplMemberInfo(policy.m_ReplicationGroupMembersNames.get(i),
                        policy.m_ReplicationGroupMembersURLs.get(i));
                m_Engine.getCacheManager().joinReplicationGroup(member.m_MemberName, policy);
                ReplicationCompleter completer = new ReplicationCompleter(this, source, member.m_MemberName, false,
                        transmission, member, policy);
                ReplicationChannel channel = new ReplicationChannel(this, source, transmission, member, policy, completer);
                channels.put(member.m_MemberName, channel);
                completer.start();
                channel.start();
            }
        } catch (SAException | RemoteException e) {
            throw new IllegalStateException("The replication of " + source + " cannot start", e);
        }
    }

    /** The redo log keeps every packet until its members confirmed it. */
    public boolean isReliable() {
        return true;
    }

    public boolean hasMembers() {
        return !channels.isEmpty();
    }

    public IReplicationChannel getReplicationChannel(String memberName) {
        return channels.get(memberName);
    }

    public ReplicationFilterManager getReplicationFilterManager() {
        return filterManager;
    }

    /** In sync mode the channels send an operation as soon as it is logged. */
    public void operationLogged() {
        if (policy.m_SyncReplPolicy.m_IsSyncReplication) {
            for (ReplicationChannel channel : channels.values())
                channel.wakeup();
        }
    }

    /** Whether the channels send to the members; while not, the packets stay in the redo log. */
    public boolean isActive() {
        return active;
    }

    /** Stops the sending to the members, or starts it again with what was logged meanwhile. */
    public void setActive(boolean activate) {
        active = activate;
        for (ReplicationChannel channel : channels.values())
            channel.wakeup();
    }

    /** The space's TargetReplicator, exported for the members that replicate to it. */
    public synchronized IReplicator getTargetStub() throws RemoteException {
        if (targetStub == null)
            targetStub = (IReplicator) m_Engine.m_StubHandler.exportObject(target);
        return targetStub;
    }

    /** "member: CONNECTED|DISCONNECTED" for each member the space replicates to. */
    public Object[] getStatus() {
        List<String> status = new ArrayList<String>();
        for (Map.Entry<String, ReplicationChannel> channel : channels.entrySet())
            status.add(channel.getKey() + ": " + channel.getValue().getCompleter().getReplicationState());
        return status.toArray();
    }

    public void shutdown() {
        for (ReplicationChannel channel : channels.values()) {
            channel.shutdown();
            channel.getCompleter().shutdown();
        }
        target.shutdown();
        try {
            if (targetStub != null)
                m_Engine.m_StubHandler.unexportObject(target, true);
        } catch (RemoteException e) {
            // not exported
        }
    }
}
