/*
 * Subclasses supply the transport (replicate), the bookkeeping after success (afterReplication)
 * and the failure handling; this base class owns the loop, the connection state and the pacing.
 * The state, wake and close flags are volatile because setState, wakeup and shutdown are public
 * and may be called from threads other than this one. Waiting uses a private monitor object, so no
 * outside code can hold or notify it. Every connect takes a new session ID from one static counter
 * before init runs.
 */
package com.torvelio.core.cluster;

import com.torvelio.core.cache.CacheManager;
import com.torvelio.core.cache.Context;
import com.torvelio.core.server.TypeTableEntry;
import com.torvelio.kernel.time.SystemTime;

import java.rmi.RemoteException;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The thread that sends a space's redo log to one member of its replication group. It reaches
 * the member (a new session each time, then init), and then, each time it is woken or an interval
 * has passed, takes the packets that getSyncPackets gives from the redo log, replicates them and
 * reports the last key sent to afterReplication. A failure goes to retransmitFailureEvent; a
 * failure to reach the member, or a subclass's setState(DISCONNECTED), makes it reach the member
 * anew. While its Replicator is not active it sends nothing.
 */
public abstract class AbstractReplicator extends Thread {
    private static final Logger _logger = Logger.getLogger("com.mileren.core.cluster.replication");
    /**
     * Shared by all instances of the class. Each connect takes the next value, starting just above
     * the clock reading taken when the class was initialized.
     */
    private static final AtomicLong sessions = new AtomicLong(SystemTime.timeMillis());

    public enum Mode {
        SYNC, ASYNC
    }

    public enum State {
        CONNECTED, DISCONNECTED
    }

    public final Replicator m_Replicator;
    protected final String _sourceSpaceMemberName;
    protected final String _targetSpaceMemberName;
    protected final String _targetSpaceMemberURL;
    /** The member's replicator; it is also its ISyncReplication. */
    protected IReplicator _targetSpaceReplicatorProxy;
    /** How long the thread waits when it is not woken. */
    protected long _replicationIntervalMillis;
    protected int _replicationChunkSize;
    protected long _replicatonSessionID;
    /** False while the thread must go on without waiting; wakeup clears it. */
    protected volatile boolean _waitForActivation = true;

    private final Replicator.ReplMemberInfo memberInfo;
    private final Context context;
    private final Object activation = new Object();
    /**
     * Starting DISCONNECTED makes the first pass of run try to connect.
     */
    private volatile State state = State.DISCONNECTED;
    private volatile boolean closed;

    /**
     * @param warmInit  unused: the replicator always begins by initializing the member
     * @param chunkSize the most packets one call sends; -1: the policy's
     */
    protected AbstractReplicator(Replicator replicator, String sourceMemberName, String targetMemberName,
            boolean warmInit, int chunkSize, ReplicationTransmissionPolicy transmissionPolicy,
            Replicator.ReplMemberInfo replMemberInfo, ReplicationPolicy replPolicy) throws RemoteException {
        m_Replicator = replicator;
        _sourceSpaceMemberName = sourceMemberName;
        _targetSpaceMemberName = targetMemberName;
        _targetSpaceMemberURL = replMemberInfo.m_MemberURL;
        memberInfo = replMemberInfo;
        // Any non-positive value, not only -1, falls back to the policy; for example 0 or -5 both
        // give m_ReplicationChunkSize.
        _replicationChunkSize = chunkSize > 0 ? chunkSize : replPolicy.m_ReplicationChunkSize;
        // Used both for the idle wait and for the pause after a failure or a failed connect.
        _replicationIntervalMillis = replPolicy.m_SyncReplPolicy.getAsyncIntervalToCheck();
        context = replicator.m_Engine.m_CacheContextFactory.getCacheContext();
        // A daemon thread does not keep the JVM running on its own.
        setDaemon(true);
    }

    /** Called once the member is reached, with the last key it confirmed. */
    public void init(long lastTargetKeyProcessed) throws Exception {
    }

    public abstract Mode getMode();

    /** Sends the packets; false when the member did not take them all. */
    public abstract boolean replicate(List<IReplicationPacket> syncPackets) throws Exception;

    public abstract void afterReplication(Context context, long lastSentEventKey);

    public abstract void retransmitFailureEvent(Exception causeEx, long lastFailureSyncEventKey);

    /** Whether the packets are worth a call now. */
    public boolean isEnough(List<IReplicationPacket> syncPackets) {
        // The default sends any non-empty batch. An override that returns false makes run pause,
        // then read the same range again.
        return true;
    }

    /** The packets after the last one the member confirmed. */
    protected List<IReplicationPacket> getSyncPackets(Context context, int chunkSize) throws Exception {
        // Reading starts one past the confirmed key, so packets that were sent but not confirmed
        // are read again. For example, a confirmed key of 41 with chunk size 100 asks for packets
        // from key 42 on, with chunkSize 100.
        return getCacheManager().getSyncPacketsFromRedoLog(context, getLastConfirmedRedoKey(false) + 1, chunkSize);
    }

    public long getLastConfirmedRedoKey(boolean isTransient) {
        return getCacheManager().getLastConfirmedRedoKey(_targetSpaceMemberName, isTransient);
    }

    public Context getCacheContext() {
        return context;
    }

    /** The packet with its class's descriptor, for a member that does not know the class. */
    public IReplicationPacket retrieveFullSyncEvent(IReplicationPacket packet) throws RemoteException {
        SyncPacket syncPacket = (SyncPacket) packet;
        TypeTableEntry type = m_Replicator.m_Engine.m_Directory.getType(syncPacket.m_Classname);
        // Packets whose class is unknown, or that have no value, are returned unchanged. Otherwise
        // the packet's own value is changed, so the caller's object itself carries the descriptor.
        if (type != null && syncPacket.getValue() != null)
            syncPacket.getValue().updateTypeDescriptor(type.getTypeDescriptor(), true, true);
        return syncPacket;
    }

    public State getReplicationState() {
        return state;
    }

    public void setState(State newState) {
        // Only a real change is logged; the field is written either way.
        if (state != newState)
            _logger.info(getName() + ": " + newState);
        state = newState;
    }

    /** Makes the thread go on at once. */
    public void wakeup() {
        // The flag is cleared under the monitor. A pause that has not yet begun waiting then sees
        // false and skips the wait, so a wakeup that comes between the checks is not lost.
        synchronized (activation) {
            _waitForActivation = false;
            activation.notifyAll();
        }
    }

    public void shutdown() {
        // closed is set before the wakeup, so the woken loop sees it at its next check and ends.
        closed = true;
        wakeup();
    }

    @Override
    public void run() {
        while (!closed) {
            // Because of the short-circuit, connect is tried only while the replicator is active
            // and disconnected; a failed connect pauses for one interval and tries again.
            if (!m_Replicator.isActive() || state != State.CONNECTED && !connect()) {
                pause();
                continue;
            }
            List<IReplicationPacket> packets = null;
            try {
                packets = getSyncPackets(context, _replicationChunkSize);
                // Nothing to send, or a batch that isEnough rejects: wait for a wakeup or the
                // interval, then read again.
                if (packets == null || packets.isEmpty() || !isEnough(packets)) {
                    pause();
                    continue;
                }
                // The key of the last packet stands for the whole batch; it is the key reported
                // after success and on failure.
                long lastKey = packets.get(packets.size() - 1).getKey();
                // When replicate returns false, afterReplication is skipped and the confirmed key
                // stays where it was. The loop goes round without a pause and reads the same
                // packets again.
                if (replicate(packets))
                    afterReplication(context, lastKey);
            } catch (Exception e) {
                // packets is still null when getSyncPackets itself threw; failed then has no key
                // to report and only logs.
                failed(e, packets);
                pause();
            }
        }
    }

    private boolean connect() {
        try {
            _targetSpaceReplicatorProxy = memberInfo.getReplicator();
            // The new session ID is in place before init runs, so init works under the new
            // session.
            _replicatonSessionID = sessions.incrementAndGet();
            // If this throws, setState is never reached, so the state stays as it was and run
            // pauses before the next attempt.
            init(getLastConfirmedRedoKey(false));
            setState(State.CONNECTED);
            return true;
        } catch (Exception e) {
            if (_logger.isLoggable(Level.FINE))
                _logger.log(Level.FINE, getName() + " cannot reach " + _targetSpaceMemberURL, e);
            return false;
        }
    }

    private void failed(Exception e, List<IReplicationPacket> packets) {
        // Only a RemoteException drops the connection. Other failures keep it, and the next pass
        // runs under the same session.
        if (e instanceof RemoteException)
            setState(State.DISCONNECTED);
        // Without packets there is no key for retransmitFailureEvent, so the failure is only
        // logged.
        if (packets == null || packets.isEmpty()) {
            _logger.log(Level.WARNING, getName() + " failed", e);
            return;
        }
        try {
            retransmitFailureEvent(e, packets.get(packets.size() - 1).getKey());
        } catch (RuntimeException unexpected) {
            _logger.log(Level.SEVERE, getName() + " failed", unexpected);
        }
    }

    /** Waits an interval unless woken; the next pause waits again. */
    private void pause() {
        synchronized (activation) {
            try {
                // The wait is skipped after a wakeup or once closed. A timeout and a notify are
                // treated alike, and a spurious return just ends the pause early.
                if (_waitForActivation && !closed)
                    activation.wait(_replicationIntervalMillis);
            } catch (InterruptedException e) {
                // An interrupt ends the thread: the loop stops at its next check.
                closed = true;
            }
            // Reset after every pause, whether it waited or not, so one wakeup releases only one
            // pause.
            _waitForActivation = true;
        }
    }

    private CacheManager getCacheManager() {
        return m_Replicator.m_Engine.getCacheManager();
    }
}
