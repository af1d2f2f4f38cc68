/*
 * Exports and unexports remote objects through UnicastRemoteObject; port 0 lets the RMI runtime
 * pick the port.
 */
package com.torvelio.core;

import java.rmi.NoSuchObjectException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * Exports remote objects over java.rmi, on an anonymous port.
 */
public class StubHandler implements IStubHandler {
    private static final long serialVersionUID = 1L;

    public Remote exportObject(Remote object) throws RemoteException {
        return UnicastRemoteObject.exportObject(object, 0);
    }

    public void unexportObject(Remote object, boolean force) throws RemoteException {
        try {
            // NoSuchObjectException is thrown for an object that is not exported and is swallowed,
            // so unexporting such an object returns normally.
            UnicastRemoteObject.unexportObject(object, force);
        } catch (NoSuchObjectException e) {
            // not exported
        }
    }
}
