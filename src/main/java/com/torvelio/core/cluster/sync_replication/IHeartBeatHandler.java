package com.torvelio.core.cluster.sync_replication;

import com.torvelio.core.cluster.IReplicationPacket;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The source's side of one replication session, which its target calls.
 */
public interface IHeartBeatHandler extends Remote {
    /**
     * The target's status: the last key it processed, the last key it received but did not
     * process, and the last key it misses (0: none).
     */
    void fireHeartBeatStatus(long sessionID, long lastKeyProcessed, long lastUnConsumedReceivedKey,
            long lastMissedKeyReceivedNow) throws RemoteException;

    /** The packet with everything the target needs to apply it (the class's descriptor). */
    Object retrieveFullSyncEvent(IReplicationPacket packet) throws RemoteException;
}
