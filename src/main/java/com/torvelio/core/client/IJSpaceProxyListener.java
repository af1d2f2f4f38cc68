/*
 * Remote callback that a space calls to ask whether a client proxy still lives; a RemoteException
 * means the client cannot be reached.
 */
package com.torvelio.core.client;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A client proxy's callback through which a space checks that the proxy still lives.
 */
public interface IJSpaceProxyListener extends Remote {
    boolean isProxyAlive() throws RemoteException;
}
