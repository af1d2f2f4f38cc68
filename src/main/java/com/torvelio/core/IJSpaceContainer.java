/*
 * Remote view of a container: its name, the names of its spaces, proxy lookup by space name, and a
 * ping for liveness.
 */
package com.torvelio.core;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A container of spaces.
 */
public interface IJSpaceContainer extends Remote {
    String getName() throws RemoteException;

    String[] getSpaceNames() throws RemoteException;

    /** A proxy of one of the container's spaces. */
    IJSpace getSpace(String spaceName) throws NoSuchNameException, RemoteException;

    void ping() throws RemoteException;
}
