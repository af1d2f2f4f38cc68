package com.torvelio.core.cluster;

import com.torvelio.core.cluster.sync_replication.IHeartBeatHandler;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The replication engine of a space, as the other members reach it: the target side, which
 * applies what a source sends (it is also an ISyncReplication).
 */
public interface IReplicator extends Remote {
    /** The source's handler, which the target calls with its heartbeats. */
    void setHeartBeatHandler(String sourceMemberName, IHeartBeatHandler handler) throws RemoteException;
}
