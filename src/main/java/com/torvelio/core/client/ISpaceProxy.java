/*
 * Extends the IJSpace operations with what every client-side space view needs: reaching the
 * underlying direct proxy, telling whether the space is clustered, and obtaining the space's admin
 * object.
 */
package com.torvelio.core.client;

import com.torvelio.core.IJSpace;

import java.rmi.RemoteException;

/**
 * A client's space: a direct proxy, a local cache or a local view.
 */
public interface ISpaceProxy extends IJSpace {
    /** The proxy that talks to the space itself. */
    IDirectSpaceProxy getDirectProxy();

    boolean isClustered();

    /** The admin object of the space, for operations that change its state. */
    Object getPrivilegedAdmin() throws RemoteException;
}
