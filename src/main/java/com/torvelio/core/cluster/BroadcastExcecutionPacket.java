package com.torvelio.core.cluster;

import com.mileren.cluster.loadbalance.LoadBalanceOperation;
import com.mileren.cluster.loadbalance.LoadBalanceRequest;
import com.torvelio.core.SecurityContext;

import java.rmi.RemoteException;
import java.util.List;

import net.jini.core.entry.UnusableEntryException;
import net.jini.core.transaction.Transaction;
import net.jini.core.transaction.TransactionException;

/**
 * An operation that a clustered proxy broadcasts to the members of its cluster: it runs on each
 * target, in turn or in parallel, and its results are merged.
 */
public abstract class BroadcastExcecutionPacket implements IExecutionPacket {
    private final LoadBalanceOperation operation;
    protected final Transaction _transaction;
    protected final int _modifiers;
    protected JSpaceClusteredProxy.BroadcastControl m_BroadcastControl;
    private final SecurityContext securityContext;
    private BroadcastTarget broadcastTarget;

    public BroadcastExcecutionPacket(LoadBalanceOperation operation, Transaction transaction,
            JSpaceClusteredProxy.BroadcastControl broadcastControl, int modifiers, SecurityContext securityContext) {
        this.operation = operation;
        this._transaction = transaction;
        this.m_BroadcastControl = broadcastControl;
        this._modifiers = modifiers;
        this.securityContext = securityContext;
    }

    public LoadBalanceOperation getOperation() {
        return operation;
    }

    public Transaction getTransaction() {
        return _transaction;
    }

    public int getModifiers() {
        return _modifiers;
    }

    /** How many results the operation needs in all: 1 for read and take. */
    public int getMaxEntries() {
        return 1;
    }

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public BroadcastTarget getBroadcastTarget() {
        return broadcastTarget;
    }

    public void setBroadcastTarget(BroadcastTarget broadcastTarget) {
        this.broadcastTarget = broadcastTarget;
    }

    public void setBroadcastControl(JSpaceClusteredProxy.BroadcastControl broadcastControl) {
        m_BroadcastControl = broadcastControl;
    }

    /** A copy of this packet for another target. */
    public abstract BroadcastExcecutionPacket duplicateForNewTarget(BroadcastTarget target);

    /** Runs the operation on one target; a failure is returned, not thrown. */
    protected abstract Object executeAction(JSpaceClusteredProxy proxy, LoadBalanceRequest request);

    /** Runs the operation on one target of a sequential broadcast and merges its result. */
    protected abstract Object addSequentialResult(JSpaceClusteredProxy proxy, LoadBalanceRequest request,
            Object currentResult, int targetNumber);

    /** Merges the result of one target of a parallel broadcast. */
    protected abstract Object processParallelResult(JSpaceClusteredProxy proxy, LoadBalanceRequest request,
            Object totalResult, Object currentResult, int targetNumber);

    protected abstract boolean isEnoughResults(Object result);

    protected abstract Object postProcessResults(Object result, boolean gotEnoughResults, List<Throwable> exceptions,
            LoadBalanceOperation operation) throws UnusableEntryException, TransactionException, InterruptedException,
            RemoteException;

    /** Sends the operation to every target but the last, which getResults runs itself. */
    public void broadcastParallelRequests(JSpaceClusteredProxy proxy, LoadBalanceRequest request) {
        throw new UnsupportedOperationException("Parallel broadcast of " + operation);
    }

    public void execute(JSpaceClusteredProxy proxy) throws Exception {
        throw new UnsupportedOperationException("Parallel broadcast of " + operation);
    }

    /** Runs the broadcast to the end and returns its merged result. */
    public Object getResults(JSpaceClusteredProxy proxy, LoadBalanceRequest request)
            throws UnusableEntryException, TransactionException, InterruptedException, RemoteException {
        throw new UnsupportedOperationException("Broadcast of " + operation);
    }

    /** Throws the exception as the checked type it is, or wrapped in a RemoteException. */
    protected void rethrowException(Throwable exception, Object result)
            throws UnusableEntryException, TransactionException, InterruptedException, RemoteException {
        if (exception instanceof UnusableEntryException)
            throw (UnusableEntryException) exception;
        if (exception instanceof TransactionException)
            throw (TransactionException) exception;
        if (exception instanceof InterruptedException)
            throw (InterruptedException) exception;
        if (exception instanceof RemoteException)
            throw (RemoteException) exception;
        if (exception instanceof RuntimeException)
            throw (RuntimeException) exception;
        throw new RemoteException(exception.toString(), exception);
    }
}
