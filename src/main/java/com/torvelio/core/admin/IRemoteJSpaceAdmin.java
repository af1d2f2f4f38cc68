/*
 * Remote admin contract of a space, where every method declares RemoteException because calls
 * cross the network. It covers the lifecycle (start and stop throw checked exceptions when the
 * space is already in that state), configuration, runtime counts, cluster and replication control,
 * class inspection and removal, and copying content from another space.
 */
package com.torvelio.core.admin;

import com.torvelio.core.DropClassException;
import com.torvelio.core.IJSpace;
import com.torvelio.core.JSpaceAttributes;
import com.torvelio.core.SpaceCopyStatus;
import com.torvelio.core.client.BasicTypeInfo;
import com.torvelio.core.cluster.ClusterPolicy;
import com.torvelio.core.exception.SpaceAlreadyStartedException;
import com.torvelio.core.exception.SpaceAlreadyStoppedException;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The administration of a space: its state, configuration, runtime information and content.
 */
public interface IRemoteJSpaceAdmin extends Remote {
    String getName() throws RemoteException;

    void ping() throws RemoteException;

    /** One of the ISpaceState constants. */
    int getState() throws RemoteException;

    void start() throws SpaceAlreadyStartedException, RemoteException;

    void stop() throws SpaceAlreadyStoppedException, RemoteException;

    void restart() throws RemoteException;

    SpaceConfig getConfig() throws RemoteException;

    void setConfig(JSpaceAttributes attributes) throws RemoteException;

    SpaceRuntimeInfo getRuntimeInfo() throws RemoteException;

    SpaceRuntimeInfo getRuntimeInfo(String className) throws RemoteException;

    ClusterPolicy getClusterPolicy() throws RemoteException;

    BasicTypeInfo getClassTypeInfo(String className) throws RemoteException;

    void dropClass(String className) throws DropClassException, RemoteException;

    void changeReplicationState(String groupName, boolean activate) throws RemoteException;

    Object[] getReplicationStatus() throws RemoteException;

    /**
     * The two overloads differ only in how the source is named, as a proxy or as a URL; both take
     * templates that select what to copy, a replace flag and a chunk size, and report the counts
     * in a SpaceCopyStatus.
     */
    SpaceCopyStatus spaceCopy(IJSpace sourceSpace, Object templates, boolean isReplace, int chunkSize) throws RemoteException;

    SpaceCopyStatus spaceCopy(String sourceUrl, Object templates, boolean isReplace, int chunkSize) throws RemoteException;
}
