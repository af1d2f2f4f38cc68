/*
 * Completes replication packets that a target space reports as missed. The keys tracked are the
 * highest key sent, the highest missed key to complete, and the target's last unconsumed key, all
 * guarded by _lockObject. A missed range comes from a heartbeat reaching fireHeartBeatStatus
 * through the exported stub, from a MissedSequencePacketException, or from a transient send
 * failure. Each of these calls forceCompletionMissedPackets, which raises the missed bound, sets
 * _forceAsyncReplication and calls wakeup(). getSyncPackets then yields chunks only while the
 * confirmed redo key lags that bound, and _replicate sends them and confirms the key the target
 * processed. init must run first so the target gets the session keys and the heartbeat handler.
 */
package com.torvelio.core.cluster;

import com.torvelio.core.UnknownTypeException;
import com.torvelio.core.cache.CacheManager;
import com.torvelio.core.cache.Context;
import com.torvelio.core.cluster.sync_replication.IHeartBeatHandler;
import com.torvelio.core.cluster.sync_replication.ISyncReplication;
import com.torvelio.core.cluster.sync_replication.MissedSequencePacketException;
import com.torvelio.core.cluster.sync_replication.SyncReplicationClosedException;
import com.torvelio.core.cluster.sync_replication.TodoQueueInitException;
import com.torvelio.core.exception.SpaceUnavailableException;
import com.torvelio.core.exception.internal.ReplicationInternalSpaceException;
import com.torvelio.core.sadapter.SAException;
import com.torvelio.kernel.JSpaceUtilities;
import com.torvelio.kernel.time.SystemTime;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ReplicationCompleter extends AbstractReplicator
        implements IHeartBeatHandler {
    private static final Logger _logger = Logger.getLogger("com.mileren.core.cluster.sync_replication");

    /**
     * Set while a missed range is being completed, and cleared in unForceCompletionMissedPackets
     * once the confirmed redo key reaches _lastMissedKeyReceived.
     */
    protected boolean _forceAsyncReplication = false;

    /**
     * Highest unconsumed key the target has reported; a later heartbeat with the same value shows
     * the target stopped consuming. -1 means nothing reported yet.
     */
    protected long _lastUnConsumedKeyReceived = -1;
    /**
     * Upper bound of the range being completed; raised only through Math.max, so a smaller later
     * request never shrinks a completion in progress. init treats -1 as no completion requested.
     */
    protected long _lastMissedKeyReceived = -1;
    /**
     * Highest key sent in acknowledgement mode; it only grows and is compared with the target's
     * unconsumed key to detect lost packets.
     */
    protected long _lastSentEventKey = -1;

    /**
     * Guards the key fields and the force flag, which are touched both by heartbeat callbacks and
     * by the replicator's own thread.
     */
    protected final Object _lockObject = new Object();
    /**
     * Volatile because the heartbeat callback writes it while isTargetAlive reads it on another
     * thread.
     */
    protected volatile long _lastHeartBeatEventTimeStamp;
    /**
     * Non-null only for async or one-way replication; its presence selects acknowledgement mode in
     * afterReplication and turns on the liveness check.
     */
    private final IHeartBeatHandler _heartBeatHandlerStub;

    private Mode _mode;

    public ReplicationCompleter(Replicator replicator,
                                String sourceMemberName,
                                String targetSpaceMemberName,
                                boolean warmInit,
                                ReplicationTransmissionPolicy transmissionPolicy,
                                Replicator.ReplMemberInfo replMemberInfo,
                                ReplicationPolicy replPolicy)
            throws RemoteException {
        super(replicator, sourceMemberName, targetSpaceMemberName,
                warmInit, -1, transmissionPolicy, replMemberInfo, replPolicy);

        setName("ReplicationCompleter-" + sourceMemberName + "-" + targetSpaceMemberName);

        _mode = transmissionPolicy.isSyncReplication() ? Mode.SYNC : Mode.ASYNC;
        // This interval also serves as the heartbeat timeout in isTargetAlive.
        _replicationIntervalMillis = replPolicy.m_SyncReplPolicy.getAsyncIntervalToCheck();
        // heartbeat acknowledgements are used for async or one-way replication only
        if (!transmissionPolicy.isSyncReplication() || transmissionPolicy.isOneWayReplication())
            _heartBeatHandlerStub = (IHeartBeatHandler) m_Replicator.m_Engine.m_StubHandler.exportObject(this);
        else
            _heartBeatHandlerStub = null;
    }

    @Override
    public void init(long lastTargetKeyProcessed) throws Exception {
        // Defaults to the redo log tail, but once a completion has been requested the last
        // confirmed redo key is sent to the target instead.
        long redoLastKey = m_Replicator.m_Engine.getCacheManager().getLastPacketNumberFromRedoLog();
        if (_lastMissedKeyReceived != -1)
            redoLastKey = getLastConfirmedRedoKey(false);

        ISyncReplication syncReplProxy = (ISyncReplication) _targetSpaceReplicatorProxy;
        // The target is told the next key it should expect: for example, with 40 processed it
        // expects 41.
        syncReplProxy.initKeys(_sourceSpaceMemberName, lastTargetKeyProcessed + 1, redoLastKey,
                _replicatonSessionID);

        if (_heartBeatHandlerStub != null) {
            _targetSpaceReplicatorProxy.setHeartBeatHandler(_sourceSpaceMemberName, _heartBeatHandlerStub);
            // Resetting the timestamp here keeps isTargetAlive from declaring the target dead on a
            // stale value right after registration.
            _lastHeartBeatEventTimeStamp = SystemTime.timeMillis();
        }

        // Completion at init is attempted only when the target has already processed something or
        // the replicator is reliable.
        if (lastTargetKeyProcessed != 0 || m_Replicator.isReliable()) {
            if (_logger.isLoggable(Level.FINE))
                _logger.fine("ReplicationCompleter-" + _sourceSpaceMemberName + " ON_INIT. LastKeyProcessed by target: " + lastTargetKeyProcessed
                        + " LastSourceRedoLogKey: " + redoLastKey
                        + " hmmmm... need to complete: "
                        + (redoLastKey - lastTargetKeyProcessed) + " events.");

            // Example: redo tail 120, target processed 100, so completion is forced up to 120;
            // onInit=true activates it even if the stored missed bound is already 120 or more.
            if (redoLastKey > 0 && redoLastKey > lastTargetKeyProcessed)
                forceCompletionMissedPackets(redoLastKey, true);
        }

        if (_logger.isLoggable(Level.FINE))
            _logger.fine("ReplicationCompleter-" + _sourceSpaceMemberName + " initialized replication session : " + _replicatonSessionID);
    }

    public Mode getMode() {
        return _mode;
    }

    @Override
    public final boolean isEnough(List<IReplicationPacket> syncPackets) {
        // Always true, whatever the list holds.
        return true;
    }

    final public boolean isReceiveAckReplication() {
        // Acknowledgement mode is defined solely by whether the heartbeat stub was exported.
        return _heartBeatHandlerStub != null;
    }

    protected boolean isTargetAlive() {
        // Example: interval 5000 ms and last heartbeat 6000 ms ago gives DISCONNECTED and false.
        // Without acknowledgement mode this check always passes.
        if (isReceiveAckReplication()
                && (SystemTime.timeMillis() - _lastHeartBeatEventTimeStamp) > _replicationIntervalMillis) {
            if (_logger.isLoggable(Level.INFO)) {
                _logger.info("\nReplicator: [" + _sourceSpaceMemberName + "] "
                        + "hasn't received heartbeat from " + "target space: [" + _targetSpaceMemberName + "] "
                        + "within " + _replicationIntervalMillis + " ms. \n"
                        + "Connection with target space will be reestablished."
                );
            }
            setState(State.DISCONNECTED);
            return false;
        }

        return true;
    }

    @Override
    protected List<IReplicationPacket> getSyncPackets(Context context, int chunkSize) throws Exception {
        //make sure target space is alive and return null otherwise
        if (!isTargetAlive())
            return null;

        //checks if have to fill tq hole else use super logic
        final int missedPacketsChunkSize = getMissedChunkSize();
        // A positive size means a completion is pending and not yet confirmed.
        if (missedPacketsChunkSize > 0) {
            // The chunk is capped by the configured size: 250 missed with a chunk size of 100
            // gives 100, while 30 missed gives 30.
            chunkSize =
                    missedPacketsChunkSize > _replicationChunkSize ? _replicationChunkSize : missedPacketsChunkSize;

            if (_logger.isLoggable(Level.FINE))
                _logger.fine("ReplicationCompleter-" + _sourceSpaceMemberName + " before completion missed events to " + "["
                        + _targetSpaceMemberName + "]" + " TodoQueue, chunkSize: " + chunkSize);

            return super.getSyncPackets(context, chunkSize);
        }

        // With no hole to fill, this replicator sends nothing.
        return null;
    }

    public boolean replicate(List<IReplicationPacket> syncPackets)
            throws Exception {
        // Retries until a send succeeds. An UnknownTypeException replaces the batch with the
        // single full packet and loops again; other exceptions leave the method.
        while (true) {
            try {
                _replicate(syncPackets);
                break;
            } catch (UnknownTypeException ex) {
                IReplicationPacket sp = retrieveFullSyncEvent(ex.getCauseEvent());
                syncPackets = new ArrayList<IReplicationPacket>(1);
                syncPackets.add(sp);
            } catch (MissedSequencePacketException ex) {
                final long lastProcessedKey = ex.getLastProcessedKey();

                if (_logger.isLoggable(Level.FINE))
                    _logger.fine("ReplicationCompleter-" + _sourceSpaceMemberName + " got MissedSequencePacketException. " + "An attempt to complete TQ Hole "
                                    + "with " + syncPackets.size() + "events.\n" + "["
                                    + _targetSpaceMemberName + "]" + " TodoQueue status: " + "LastTQProcessedKey: "
                                    + lastProcessedKey + " LastTQMissedKey: " + ex.getLastMissedKey()
                                    + " LastTQUnConsumedKey: " + ex.getLastUnConsumedReceivedKey()
                    );

                // The key the target did process is confirmed first, and only then is completion
                // forced up to its last missed key. Returning false tells the caller the batch did
                // not go through.
                afterSyncReplication(getCacheContext(), lastProcessedKey);
                forceCompletionMissedPackets(ex.getLastMissedKey(), false);
                return false;
            }
        }
        return true;
    }

    /**
     * Is invoked from TargetReplicator - indicates lastPacket processed and lastMissed
     * received keys.
     */
    public void fireHeartBeatStatus(long sessionID, long lastKeyProcessed, long lastUnConsumedReceivedKey,
                                    long lastMissedKeyReceivedNow) throws RemoteException {
        // Heartbeats from an earlier session are ignored entirely, including for liveness.
        if (sessionID != _replicatonSessionID)
            return; //this notification is obsolete

        // The timestamp is updated before the unconsumed-key check, so heartbeats with nothing to
        // report still keep the target alive.
        _lastHeartBeatEventTimeStamp = SystemTime.timeMillis();
        if (lastUnConsumedReceivedKey <= 0)
            return; //started from first key -- nothing to do

        long missedKey = 0;
        // Read before entering the lock; it is used both for the stall test and to decide whether
        // new keys need confirming.
        final long lastConfirmedKey = getLastConfirmedRedoKey(false);

        synchronized (_lockObject) {
            // The target explicitly asked for packets up to this key.
            if (lastMissedKeyReceivedNow > 0) { // request for completion
                missedKey = lastMissedKeyReceivedNow;
                if (_logger.isLoggable(Level.FINE))
                    _logger.fine("ReplicationCompleter" + ":HeartBeatStatus-" + _sourceSpaceMemberName + ":"
                            + _targetSpaceMemberName
                            + " FORCE REQUEST MISSED PACKETS COMPLETION -"
                            + "\nMissed packets:" + (lastMissedKeyReceivedNow - lastKeyProcessed)
                            + "\nLastKeyProcessed: " + lastKeyProcessed
                            + "\nLastMissedKeyReceived: " + lastMissedKeyReceivedNow

                    );
            } else if (lastConfirmedKey == lastKeyProcessed
                    && _lastUnConsumedKeyReceived == lastUnConsumedReceivedKey
                    && _lastSentEventKey > lastUnConsumedReceivedKey) {
                // Reached when the target reports no miss, its processed key equals our confirmed
                // key, its unconsumed key is unchanged since the last heartbeat, and we have sent
                // past it. Example: sent 90, unconsumed stuck at 75, so completion runs to 90 and
                // may be dispatched repeatedly.
                if (_logger.isLoggable(Level.FINE))
                    _logger.fine("ReplicationCompleter" + ":HeartBeatStatus -\n"
                            + " From Target: " + _targetSpaceMemberName
                            + "\n To Source: " + _sourceSpaceMemberName
                            + "\n Missed packets from previous dispatch: "
                            + (_lastSentEventKey - lastUnConsumedReceivedKey)
                    );
                //unConsumed key do not increased and target lost some tq events - auto complete till event we sent
                missedKey = _lastSentEventKey; //dispatch will happens more then once
            }

            // Keys the target processed beyond our confirmed key are released from the redo log.
            if (lastKeyProcessed > lastConfirmedKey)
                handleConfirmedSyncPackets(getCacheContext(), lastKeyProcessed);

            // Kept monotonic so the stall test compares against the highest value seen.
            if (lastUnConsumedReceivedKey > _lastUnConsumedKeyReceived)
                _lastUnConsumedKeyReceived = lastUnConsumedReceivedKey;
        }

        // Called outside the lock because forceCompletionMissedPackets takes _lockObject itself
        // before calling wakeup().
        if (missedKey > 0)
            forceCompletionMissedPackets(missedKey, false);

        if (_logger.isLoggable(Level.FINE))
            _logger.fine("ReplicationCompleter" + ":HeartBeatStatus - \n"
                    + " From Target: " + _targetSpaceMemberName
                    + "\n To Source: " + _sourceSpaceMemberName
                    + "\n SentPacketsUpNow : " + _lastSentEventKey
                    + "\n LastKeyProcessed: " + lastKeyProcessed
                    + "\n LastUnConsumedReceivedKey: " + lastUnConsumedReceivedKey
                    + "\n LastMissedKeyReceived: " + lastMissedKeyReceivedNow
            );
    }

    public void afterReplication(Context context, long lastSentEventKey) {
        // In acknowledgement mode only the sent key is recorded and confirmation waits for a
        // heartbeat; otherwise the sent key is confirmed immediately.
        if (isReceiveAckReplication())
            afterSyncRecAckReplication(lastSentEventKey);
        else
            afterSyncReplication(context, lastSentEventKey);
    }

    private void afterSyncReplication(Context context, long lastSentEventKey) {
        // unregister event packets from redohandler
        synchronized (_lockObject) {
            handleConfirmedSyncPackets(context, lastSentEventKey);
        }
    }

    private void afterSyncRecAckReplication(long lastSentEventKey) {
        // remember the highest key sent; confirmation arrives with the heartbeat
        synchronized (_lockObject) {
            // A lower key arriving late never moves the sent mark backwards.
            if (lastSentEventKey > _lastSentEventKey)
                _lastSentEventKey = lastSentEventKey;
        }
    }

    public void retransmitFailureEvent(Exception causeEx, long lastFailureSyncEventKey) {
        if (_logger.isLoggable(Level.FINE)) {
            _logger.log(Level.FINE, _sourceSpaceMemberName
                            + " failed to replicate to Target: "
                            + _targetSpaceMemberName + " space. ReplicationCompleter: "
                            + _sourceSpaceMemberName
                            + " will accomplish failure event : "
                            + lastFailureSyncEventKey, causeEx
            );
        }

        // An unknown type is retried once with the full packet. If that retry throws, the new
        // exception replaces the cause and is classified below.
        if (causeEx instanceof UnknownTypeException) {
            try {
                UnknownTypeException unknownTypeEx = (UnknownTypeException) causeEx;
                IReplicationPacket syncEvent = retrieveFullSyncEvent(unknownTypeEx.getCauseEvent());
                final List<IReplicationPacket> eventList = new ArrayList<IReplicationPacket>(1);
                eventList.add(syncEvent);
                replicate(eventList);
                return;
            } catch (Exception e) {
                causeEx = e;
                if (_logger.isLoggable(Level.FINE)) {
                    _logger.log(Level.FINE, _sourceSpaceMemberName
                                    + " failed to replicate full packet on UnknownTypeException to the Target: "
                                    + _targetSpaceMemberName + " space. ReplicationCompleter: "
                                    + _sourceSpaceMemberName
                                    + " will accomplish failure event : "
                                    + lastFailureSyncEventKey, causeEx
                    );
                }
            }
        }

        boolean isForce = false;
        // For a sequence gap, completion targets the target's last missed key rather than the
        // failed key, after the key it processed is confirmed.
        if (causeEx instanceof MissedSequencePacketException) {
            isForce = true;
            MissedSequencePacketException ex = (MissedSequencePacketException) causeEx;
            //shift to completion of the hole event !!!
            lastFailureSyncEventKey = ex.getLastMissedKey();
            afterSyncReplication(getCacheContext(), ex.getLastProcessedKey());
        }

        // Only a sequence gap, a to-do queue init failure, an IOException,
        // SpaceUnavailableException as cause, or a closed sync replication count as recoverable;
        // any other cause is rethrown wrapped.
        if (!isForce && !(causeEx instanceof TodoQueueInitException)
                && !(causeEx instanceof IOException)
                && !(causeEx.getCause() instanceof SpaceUnavailableException)
                && !(causeEx instanceof SyncReplicationClosedException))
            throw new ReplicationInternalSpaceException("ReplicationCompleter-"
                    + _sourceSpaceMemberName
                    + " got un-expected error from target space:"
                    + _targetSpaceMemberName + " url: " + _targetSpaceMemberURL,
                    causeEx);

        /*
         * some kind of space failure - need to complete
         */
        forceCompletionMissedPackets(lastFailureSyncEventKey, false);
    }

    /**
     * Must see a consistent missed bound and force flag, hence the lock. Example: missed 150,
     * confirmed 120 gives 30; once confirmed reaches 150, or if nothing is forced, it returns 0.
     */
    private int getMissedChunkSize()
            throws Exception {
        synchronized (_lockObject) {
            final long lastConfirmedKey = getLastConfirmedRedoKey(false);

            final boolean isUnForced =
                    unForceCompletionMissedPackets(lastConfirmedKey);

            if (!isUnForced)
                return (int) (_lastMissedKeyReceived - lastConfirmedKey);
        }
        return 0;
    }



    /**
     * The cache manager is updated only when the key moves past the already confirmed one, so
     * repeated or lower keys do nothing. An SAException is logged and handed to
     * JSpaceUtilities.throwReplicationInternalSpaceException.
     */
    private void handleConfirmedSyncPackets(Context context, long lastConfirmedKey) {
        try {
            final long prevConfirmedKey = getLastConfirmedRedoKey(false);

            if (lastConfirmedKey > prevConfirmedKey) {//update last sent event key
                final CacheManager cacheManager = m_Replicator.m_Engine.getCacheManager();
                cacheManager.handleConfirmedSyncPackets(context, _targetSpaceMemberName, lastConfirmedKey, false);
            }

        } catch (SAException ex) {
            String message = "ReplicationCompleter-" + _sourceSpaceMemberName +
                    " can't update redoLog's lastKeyReceived to :" + lastConfirmedKey;
            if (_logger.isLoggable(Level.SEVERE))
                _logger.log(Level.SEVERE, message, ex);

            JSpaceUtilities.throwReplicationInternalSpaceException(message, ex);
        }
    }

    private void _replicate(List<IReplicationPacket> syncPackets)
            throws Exception {
        ISyncReplication syncReplTarget =
                (ISyncReplication) _targetSpaceReplicatorProxy;
        // The target returns the last key it processed, which is what gets confirmed. Exceptions
        // such as MissedSequencePacketException propagate to replicate.
        long lastKeyProcessed =
                syncReplTarget.replicate(_sourceSpaceMemberName, syncPackets,
                        true, _replicatonSessionID);

        afterSyncReplication(getCacheContext(), lastKeyProcessed);

        if (_logger.isLoggable(Level.FINE))
            _logger.fine("ReplicationCompleter-" + _sourceSpaceMemberName + " completed missed packets. lastKeyProcessed: "
                    + lastKeyProcessed);
    }

    private void forceCompletionMissedPackets(long lastMissedKeyReceived,
                                              boolean onInit) {
        if (_logger.isLoggable(Level.FINE))
            _logger.fine("ReplicationCompleter-" + _sourceSpaceMemberName + " FORCE accomplishing last missed : "
                    + lastMissedKeyReceived + " packet.");

        boolean needActivation = false;
        synchronized (_lockObject) {
            // Only a larger key raises the bound, except at init, where Math.max still keeps any
            // larger existing bound. The decision is taken under the lock, and wakeup() is called
            // after releasing it.
            if (lastMissedKeyReceived > _lastMissedKeyReceived || onInit) {
                _lastMissedKeyReceived = Math.max(_lastMissedKeyReceived, lastMissedKeyReceived);
                _forceAsyncReplication = true;
                needActivation = true;
            }
        }

        if (needActivation)
            wakeup();
    }

    /**
     * The caller must hold _lockObject, as getMissedChunkSize does. Example: missed 150 and
     * confirmed 150 clears the force flag, sets _waitForActivation and returns true; true also
     * means no completion was pending.
     */
    private boolean unForceCompletionMissedPackets(long lastKeyReceived) {
        if (_forceAsyncReplication && _lastMissedKeyReceived <= lastKeyReceived) {
            _forceAsyncReplication = false;
            _waitForActivation = true;

            if (_logger.isLoggable(Level.FINE))
                _logger.fine("ReplicationCompleter-" + _sourceSpaceMemberName + " UN-FORCE accomplishing missed packets"
                        + " lastMissedKeyReceived: " + _lastMissedKeyReceived
                        + " lastKeyReceived: " + lastKeyReceived
                );
        }

        return !_forceAsyncReplication;
    }

    /*
     * @see com.torvelio.core.cluster.AbstractReplicator#shutdown()
     */
    @Override
    public void shutdown() {
        try {
            // The unexport runs only if the stub was exported. A failure is logged, and
            // super.shutdown() still runs.
            if (_heartBeatHandlerStub != null)
                m_Replicator.m_Engine.m_StubHandler.unexportObject(this, true);
        } catch (RemoteException e) {
            if (_logger.isLoggable(Level.FINE))
                _logger.log(Level.FINE, "Failed to disable Replication Heartbeat stub", e);
        }

        super.shutdown();
    }

}
