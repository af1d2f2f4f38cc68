package com.mileren.ant;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A service that runs Ant scripts sent to it.
 */
public interface RemoteAnt extends Remote {

    /**
     * Runs the script and target that the descriptor names.
     */
    void submit(TaskDescriptor td) throws RemoteException;
}
