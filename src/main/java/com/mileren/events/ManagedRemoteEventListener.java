package com.mileren.events;

import java.rmi.RemoteException;

import net.jini.core.event.RemoteEventListener;

/**
 * A remote event listener that a proxy exported for a user's listener, and that it can unexport
 * when the registration ends.
 */
public interface ManagedRemoteEventListener extends RemoteEventListener {
    /** Stops receiving events; called when the registration's lease ends. */
    void unexport() throws RemoteException;
}
