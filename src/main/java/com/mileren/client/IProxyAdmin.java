/*
 * Read-and-set access to a proxy's modes and identity. AbstractSpaceCache forwards every one of
 * these calls to its remote proxy.
 */
package com.mileren.client;

import com.torvelio.core.IJSpaceContainer;
import com.torvelio.core.SecurityContext;
import com.torvelio.core.client.SpaceURL;

import java.rmi.RemoteException;

/**
 * The settings of a space proxy: its modes, its user and what it is connected to.
 */
public interface IProxyAdmin {
    String getName();

    SpaceURL getURL();

    IJSpaceContainer getContainer();

    boolean isEmbedded();

    boolean isSecured();

    /**
     * Declares RemoteException, unlike the mode setters, so setting the user may fail remotely.
     */
    void setSecurityContext(SecurityContext securityContext) throws RemoteException;

    boolean isNOWriteLeaseMode();

    void setNOWriteLeaseMode(boolean noWriteLeaseMode);

    boolean isOptimisticLockingEnabled();

    void setOptimisticLocking(boolean enabled);

    boolean isFifo();

    void setFifo(boolean fifo);

    void close();
}
