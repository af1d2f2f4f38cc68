/*
 * Pairs a local IJSpace with a remote ISpaceProxy and a ProxyActionManager that the subclass fills
 * in during construction. Identity, mode and admin calls pass straight to the remote proxy, so
 * they read and change that proxy's settings, not the local space's. Closing is guarded so that
 * doClose runs only once, and asynchronous read and take are refused.
 */
package com.mileren.client.cache;

import com.mileren.async.AsyncFuture;
import com.mileren.async.AsyncFutureListener;
import com.torvelio.core.IJSpace;
import com.torvelio.core.IJSpaceContainer;
import com.torvelio.core.SecurityContext;
import com.torvelio.core.client.AbstractSpaceProxy;
import com.torvelio.core.client.IDirectSpaceProxy;
import com.torvelio.core.client.ISpaceProxy;
import com.torvelio.core.client.ProxyActionManager;
import com.torvelio.core.client.SpaceURL;

import java.rmi.RemoteException;

import net.jini.core.transaction.Transaction;
import net.jini.core.transaction.TransactionException;

/**
 * Base of the client caches of a remote space (the local cache and the local view): an embedded
 * local space that holds part of the remote space. Each operation becomes a proxy action that runs
 * through the chain of listeners that the subclass installs; the listeners decide which of the two
 * spaces serves it. The proxy's modes and its admin are the remote space's.
 */
public abstract class AbstractSpaceCache extends AbstractSpaceProxy {
    /**
     * Protected and not final, so subclasses may replace the local space, the remote proxy or the
     * URL after construction.
     */
    protected IJSpace _localSpace;
    protected ISpaceProxy _remoteSpace;
    protected String _remoteSpaceURL;

    private final ProxyActionManager _actionManager;
    /**
     * Volatile so that isClosed sees the flag without taking the lock; close sets it under the
     * lock.
     */
    private volatile boolean _closed;

    protected AbstractSpaceCache(IJSpace localSpace, ISpaceProxy remoteSpace, String remoteSpaceURL) {
        _localSpace = localSpace;
        _remoteSpace = remoteSpace;
        _remoteSpaceURL = remoteSpaceURL;
        _actionManager = new ProxyActionManager();
        // Called from the constructor, so a subclass override runs before the subclass's own field
        // initializers and constructor body; it may use only the fields set just above.
        initializeActionManager(_actionManager);
    }

    protected abstract void initializeActionManager(ProxyActionManager actionManager);

    public ProxyActionManager getProxyActionManager() {
        return _actionManager;
    }

    /** Releases what the cache holds; called once, by the first close. */
    protected void doClose() {
    }

    public IJSpace getLocalSpace() {
        return _localSpace;
    }

    public IJSpace getRemoteSpace() {
        return _remoteSpace;
    }

    /** The direct proxy of the remote space. */
    public IDirectSpaceProxy getDirectProxy() {
        return _remoteSpace.getDirectProxy();
    }

    public boolean isClosed() {
        return _closed;
    }

    public void close() {
        // The check and the set happen under one lock, so of two concurrent close calls only the
        // first goes on to doClose, which runs outside the lock.
        synchronized (this) {
            if (_closed)
                return;
            _closed = true;
        }
        doClose();
    }

    public boolean isClustered() {
        return _remoteSpace.isClustered();
    }

    public Object getPrivilegedAdmin() throws RemoteException {
        return _remoteSpace.getPrivilegedAdmin();
    }

    public Object getAdmin() throws RemoteException {
        return _remoteSpace.getAdmin();
    }

    public void dropClass(String className) throws RemoteException {
        _remoteSpace.dropClass(className);
    }

    public String getName() {
        return _remoteSpace.getName();
    }

    public SpaceURL getURL() {
        return _remoteSpace.getURL();
    }

    public IJSpaceContainer getContainer() {
        return _remoteSpace.getContainer();
    }

    public boolean isEmbedded() {
        return _remoteSpace.isEmbedded();
    }

    public boolean isSecured() {
        return _remoteSpace.isSecured();
    }

    /**
     * Like the mode setters below, this changes the remote proxy itself, not the local space.
     */
    public void setSecurityContext(SecurityContext securityContext) throws RemoteException {
        _remoteSpace.setSecurityContext(securityContext);
    }

    public boolean isNOWriteLeaseMode() {
        return _remoteSpace.isNOWriteLeaseMode();
    }

    public void setNOWriteLeaseMode(boolean noWriteLeaseMode) {
        _remoteSpace.setNOWriteLeaseMode(noWriteLeaseMode);
    }

    public boolean isOptimisticLockingEnabled() {
        return _remoteSpace.isOptimisticLockingEnabled();
    }

    public void setOptimisticLocking(boolean enabled) {
        _remoteSpace.setOptimisticLocking(enabled);
    }

    public boolean isFifo() {
        return _remoteSpace.isFifo();
    }

    public void setFifo(boolean fifo) {
        _remoteSpace.setFifo(fifo);
    }

    // ------------------------------------------------------------------ async

    public AsyncFuture asyncRead(Object template, Transaction txn, long timeout, AsyncFutureListener listener)
            throws TransactionException, RemoteException {
        // Always throws, naming the concrete subclass in the message; the listener is never
        // called.
        throw new UnsupportedOperationException(getClass().getSimpleName() + " doesn't support asyncRead.");
    }

    public AsyncFuture asyncTake(Object template, Transaction txn, long timeout, AsyncFutureListener listener)
            throws TransactionException, RemoteException {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " doesn't support asyncTake.");
    }

    @Override
    public String toString() {
        // Prints the remote URL string as given, so a null URL shows as null.
        return getClass().getSimpleName() + "[" + _remoteSpaceURL + "]";
    }
}
