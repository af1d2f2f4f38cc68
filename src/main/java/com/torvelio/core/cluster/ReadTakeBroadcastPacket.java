/*
 * Broadcasts a single read or take, where one match is enough. Each target's answer is an entry,
 * null, or the exception caught in executeAction. Sequential targets are simply asked in turn, a
 * parallel result keeps the first non-null answer, and isEnoughResults ends the broadcast at the
 * first non-null result. postProcessResults throws the first failure only when nothing matched.
 */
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
 * A read or take broadcast to the members of a cluster: the first match wins.
 */
public class ReadTakeBroadcastPacket extends BroadcastExcecutionPacket {
    private final Object template;
    private final long timeout;

    public ReadTakeBroadcastPacket(LoadBalanceOperation operation, Transaction transaction, Object template, long timeout,
            JSpaceClusteredProxy.BroadcastControl broadcastControl, int modifiers, SecurityContext securityContext) {
        super(operation, transaction, broadcastControl, modifiers, securityContext);
        this.template = template;
        this.timeout = timeout;
    }

    @Override
    public BroadcastExcecutionPacket duplicateForNewTarget(BroadcastTarget target) {
        ReadTakeBroadcastPacket packet = new ReadTakeBroadcastPacket(getOperation(), _transaction, template, timeout,
                m_BroadcastControl, _modifiers, getSecurityContext());
        packet.setBroadcastTarget(target);
        return packet;
    }

    /** Reads or takes on the request's target; a failure is returned. */
    @Override
    protected Object executeAction(JSpaceClusteredProxy proxy, LoadBalanceRequest request) {
        LoadBalanceOperation operation = getOperation();
        try {
            // READIE and TAKEIE set the flag passed after the request; the take flag comes from
            // the operation type.
            return proxy.readBasic(template, _transaction, timeout, request,
                    operation == LoadBalanceOperation.READIE || operation == LoadBalanceOperation.TAKEIE,
                    operation.getOperationType() == LoadBalanceOperation.TAKE, _modifiers, false);
        } catch (Exception e) {
            return e;
        }
    }

    @Override
    protected Object addSequentialResult(JSpaceClusteredProxy proxy, LoadBalanceRequest request, Object currentResult,
            int targetNumber) {
        // Each sequential target is asked anew; the result so far is not passed on.
        return executeAction(proxy, request);
    }

    /** The first match stays; a failure is handed back to be counted. */
    @Override
    protected Object processParallelResult(JSpaceClusteredProxy proxy, LoadBalanceRequest request, Object totalResult,
            Object currentResult, int targetNumber) {
        return totalResult != null ? totalResult : currentResult;
    }

    @Override
    protected boolean isEnoughResults(Object result) {
        // Any non-null result ends the broadcast.
        return result != null;
    }

    /** No match: the first target's failure is thrown, when one failed. */
    @Override
    protected Object postProcessResults(Object result, boolean gotEnoughResults, List<Throwable> exceptions,
            LoadBalanceOperation operation) throws UnusableEntryException, TransactionException, InterruptedException,
            RemoteException {
        // A match hides failures from other targets; only without a match is the first failure
        // rethrown.
        if (result == null && exceptions != null)
            rethrowException(exceptions.get(0), result);
        return result;
    }
}
