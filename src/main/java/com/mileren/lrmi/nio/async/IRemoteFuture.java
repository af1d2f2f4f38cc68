package com.mileren.lrmi.nio.async;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The far end of an asynchronous call that runs in another JVM.
 */
public interface IRemoteFuture extends Remote {
    /** Waits for the call to end; answers its result, or the Throwable it ended with. */
    Object getResult() throws RemoteException;
}
