/*
 * Admin calls on the server behind a proxy. Each declares RemoteException, so every call may fail
 * over the network.
 */
package com.mileren.client;

import java.rmi.RemoteException;

/**
 * The administration of the space behind a proxy.
 */
public interface IServerAdmin {
    /** The space's admin object. */
    Object getAdmin() throws RemoteException;

    void ping() throws RemoteException;

    /** Removes every entry and template and every class the space knows. */
    void clean() throws RemoteException;

    void dropClass(String className) throws RemoteException;
}
