package com.torvelio.core.cluster;

import com.mileren.cluster.loadbalance.LoadBalanceOperation;
import com.mileren.cluster.loadbalance.LoadBalanceRequest;
import com.torvelio.core.SecurityContext;
import com.torvelio.core.client.action.ResultProxyAction;

import java.rmi.RemoteException;
import java.util.List;

import net.jini.core.entry.UnusableEntryException;
import net.jini.core.transaction.Transaction;
import net.jini.core.transaction.TransactionException;

/**
 * A readMultiple or takeMultiple broadcast to the members of a cluster: their matches are
 * gathered up to maxEntries.
 */
public class RTMultipleBroadcastPacket extends BroadcastExcecutionPacket {
    private final Object template;
    private final int maxEntries;
    private final ResultProxyAction.ResultType resultType;

    public RTMultipleBroadcastPacket(LoadBalanceOperation operation, Transaction transaction, Object template,
            int maxEntries, JSpaceClusteredProxy.BroadcastControl broadcastControl, int modifiers,
            ResultProxyAction.ResultType resultType, SecurityContext securityContext) {
        super(operation, transaction, broadcastControl, modifiers, securityContext);
        this.template = template;
        this.maxEntries = maxEntries;
        this.resultType = resultType;
    }

    @Override
    public int getMaxEntries() {
        return maxEntries;
    }

    @Override
    public BroadcastExcecutionPacket duplicateForNewTarget(BroadcastTarget target) {
        RTMultipleBroadcastPacket packet = new RTMultipleBroadcastPacket(getOperation(), _transaction, template,
                maxEntries, m_BroadcastControl, _modifiers, resultType, getSecurityContext());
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
        return false;
    }

    @Override
    protected Object postProcessResults(Object result, boolean gotEnoughResults, List<Throwable> exceptions,
            LoadBalanceOperation operation) throws UnusableEntryException, TransactionException, InterruptedException,
            RemoteException {
        return result;
    }
}
