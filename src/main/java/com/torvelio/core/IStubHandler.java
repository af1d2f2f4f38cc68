/*
 * Makes remote objects callable from other JVMs and withdraws them again; it is Serializable, so
 * it can travel with the objects that use it.
 */
package com.torvelio.core;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Exports the remote objects of a space (pumps, replication completers, proxy listeners) so that
 * other JVMs can call them.
 */
public interface IStubHandler extends Serializable {
    Remote exportObject(Remote object) throws RemoteException;

    /**
     * force decides whether the object is withdrawn even while calls to it are in progress.
     */
    void unexportObject(Remote object, boolean force) throws RemoteException;
}
