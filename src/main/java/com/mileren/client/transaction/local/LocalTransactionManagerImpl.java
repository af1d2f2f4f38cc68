package com.mileren.client.transaction.local;

import com.torvelio.core.IJSpace;
import com.torvelio.core.client.LocalTransactionManager;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.WeakHashMap;

import net.jini.core.lease.LeaseDeniedException;
import net.jini.core.transaction.CannotAbortException;
import net.jini.core.transaction.CannotCommitException;
import net.jini.core.transaction.CannotJoinException;
import net.jini.core.transaction.TimeoutExpiredException;
import net.jini.core.transaction.TransactionException;
import net.jini.core.transaction.UnknownTransactionException;
import net.jini.core.transaction.server.CrashCountException;
import net.jini.core.transaction.server.TransactionParticipant;

/**
 * The local transaction manager of one space proxy.
 */
public class LocalTransactionManagerImpl extends LocalTransactionManager {
    private static final Map<IJSpace, LocalTransactionManagerImpl> managers = new WeakHashMap<IJSpace, LocalTransactionManagerImpl>();

    private final IJSpace proxy;

    private LocalTransactionManagerImpl(IJSpace proxy) {
        this.proxy = proxy;
    }

    public static synchronized LocalTransactionManagerImpl getInstance(IJSpace space) {
        LocalTransactionManagerImpl manager = managers.get(space);
        if (manager == null) {
            manager = new LocalTransactionManagerImpl(space);
            managers.put(space, manager);
        }
        return manager;
    }

    /** The proxy whose space the transactions run on. */
    public Object getProxy() {
        return proxy;
    }

    /** @return the time the transaction's lease ends */
    public long checkActiveAndGetTimeLimt(long id) throws TransactionException {
        throw new UnsupportedOperationException("Local transactions");
    }

    public Created create(long lease) throws LeaseDeniedException, RemoteException {
        throw new UnsupportedOperationException("Local transactions");
    }

    public void join(long id, TransactionParticipant part, long crashCount)
            throws UnknownTransactionException, CannotJoinException, CrashCountException, RemoteException {
        throw new UnsupportedOperationException("Local transactions");
    }

    public int getState(long id) throws UnknownTransactionException, RemoteException {
        throw new UnsupportedOperationException("Local transactions");
    }

    public void commit(long id) throws UnknownTransactionException, CannotCommitException, RemoteException {
        throw new UnsupportedOperationException("Local transactions");
    }

    public void commit(long id, long waitFor)
            throws UnknownTransactionException, CannotCommitException, TimeoutExpiredException, RemoteException {
        throw new UnsupportedOperationException("Local transactions");
    }

    public void abort(long id) throws UnknownTransactionException, CannotAbortException, RemoteException {
        throw new UnsupportedOperationException("Local transactions");
    }

    public void abort(long id, long waitFor)
            throws UnknownTransactionException, CannotAbortException, TimeoutExpiredException, RemoteException {
        throw new UnsupportedOperationException("Local transactions");
    }
}
