/*
 * Remote callback that receives a space's new role; each call can fail with RemoteException.
 */
package com.mileren.cluster.activeelection;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Told when a space changes its role.
 */
public interface ISpaceModeListener extends Remote {
    void onSpaceModeChange(SpaceMode mode) throws RemoteException;
}
