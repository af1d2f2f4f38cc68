/*
 * Stand-in (space server engine): sends a space's redo log to one member as it grows, each
 * packet once. In sync mode it is woken by each logged operation and confirms what the member
 * processed; in async mode it sends once an interval and the member confirms through its
 * heartbeats to the ReplicationCompleter. What the member does not take (it is unreachable,
 * stopped, or misses earlier packets) it sends again, and the completer sends what the member
 * reports missing.
 */
package com.torvelio.core.cluster;

import com.torvelio.core.UnknownTypeException;
import com.torvelio.core.cache.Context;
import com.torvelio.core.cluster.sync_replication.ISyncReplication;
import com.torvelio.core.sadapter.SAException;

import java.rmi.RemoteException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ReplicationChannel extends AbstractReplicator implements IReplicationChannel {
    private static final Logger _logger = Logger.getLogger("com.mileren.core.cluster.replication");

    private final ReplicationCompleter completer;
    private final Mode mode;
    private volatile long lastSentKey;

    public ReplicationChannel(Replicator replicator, String sourceMemberName,
            ReplicationTransmissionPolicy transmissionPolicy, Replicator.ReplMemberInfo member,
            ReplicationPolicy replPolicy, ReplicationCompleter completer) throws RemoteException {
        super(replicator, sourceMemberName, member.m_MemberName, false, -1, transmissionPolicy, member, replPolicy);
        setName("ReplicationChannel-" + sourceMemberName + "-" + member.m_MemberName);
        this.completer = completer;
        mode = transmissionPolicy.isSyncReplication() ? Mode.SYNC : Mode.ASYNC;
    }

    public ReplicationCompleter getCompleter() {
        return completer;
    }

    public Mode getMode() {
        return mode;
    }

    /** The packets after the last one sent or confirmed. */
    @Override
    protected List<IReplicationPacket> getSyncPackets(Context context, int chunkSize) throws Exception {
        long fromKey = Math.max(lastSentKey, getLastConfirmedRedoKey(false)) + 1;
        return m_Replicator.m_Engine.getCacheManager().getSyncPacketsFromRedoLog(context, fromKey, chunkSize);
    }

    public boolean replicate(List<IReplicationPacket> syncPackets) throws Exception {
        long lastKeyProcessed = ((ISyncReplication) _targetSpaceReplicatorProxy).replicate(_sourceSpaceMemberName,
                syncPackets, false, _replicatonSessionID);
        if (mode == Mode.SYNC)
            m_Replicator.m_Engine.getCacheManager().handleConfirmedSyncPackets(getCacheContext(),
                    _targetSpaceMemberName, lastKeyProcessed, false);
        return true;
    }

    public void afterReplication(Context context, long lastSentEventKey) {
        lastSentKey = lastSentEventKey;
    }

    /** The packets stay to send again; the completer is told what the member did not take. */
    public void retransmitFailureEvent(Exception causeEx, long lastFailureSyncEventKey) {
        if (_logger.isLoggable(Level.FINE))
            _logger.log(Level.FINE, getName() + ": the member did not take the packets up to " + lastFailureSyncEventKey, causeEx);
        completer.retransmitFailureEvent(causeEx, lastFailureSyncEventKey);
        // the completer sent the packet of the class the member did not know: the rest can follow
        if (causeEx instanceof UnknownTypeException)
            wakeup();
    }

    /** The member gets the space's content by a copy: everything logged so far counts as confirmed. */
    public void cleanTargetRedoLog(boolean transientOnly) {
        try {
            long lastKey = m_Replicator.m_Engine.getCacheManager().getLastPacketNumberFromRedoLog();
            m_Replicator.m_Engine.getCacheManager().handleConfirmedSyncPackets(getCacheContext(),
                    _targetSpaceMemberName, lastKey, transientOnly);
            lastSentKey = Math.max(lastSentKey, lastKey);
        } catch (SAException e) {
            throw new IllegalStateException(getName() + " cannot clean the redo log", e);
        }
    }
}
