package com.torvelio.core.cluster.sync_replication;

import com.torvelio.core.cluster.IReplicationPacket;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

/**
 * The target's side of replication: it applies the packets of each source in key order.
 */
public interface ISyncReplication extends Remote {
    /** Starts a session with the source: the target expects nextExpectedKey next. */
    void initKeys(String sourceMemberName, long nextExpectedKey, long sourceRedoLastKey, long sessionID)
            throws RemoteException;

    /**
     * Applies the packets; returns the last key processed.
     *
     * @param isCompletion true: the packets fill a gap the target reported
     * @throws MissedSequencePacketException when a packet's key is past the next expected one
     * @throws com.torvelio.core.UnknownTypeException when the target does not know a packet's class
     */
    long replicate(String sourceMemberName, List<IReplicationPacket> packets, boolean isCompletion, long sessionID)
            throws Exception;
}
