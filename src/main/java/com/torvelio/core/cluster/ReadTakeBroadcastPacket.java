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

    @Override
    protected Object executeAction(JSpaceClusteredProxy proxy, LoadBalanceRequest request) {
        throw new UnsupportedOperationException("Broadcast of " + getOperation());
    }

    @Override
    protected Object addSequentialResult(JSpaceClusteredProxy proxy, LoadBalanceRequest request, Object currentResult,
            int targetNumber) {
        throw new UnsupportedOperationException("Broadcast of " + getOperation());
    }

    @Override
    protected Object processParallelResult(JSpaceClusteredProxy proxy, LoadBalanceRequest request, Object totalResult,
            Object currentResult, int targetNumber) {
        throw new UnsupportedOperationException("Broadcast of " + getOperation());
    }

    @Override
    protected boolean isEnoughResults(Object result) {
        return result != null;
    }

    @Override
    protected Object postProcessResults(Object result, boolean gotEnoughResults, List<Throwable> exceptions,
            LoadBalanceOperation operation) throws UnusableEntryException, TransactionException, InterruptedException,
            RemoteException {
        return result;
    }
}
