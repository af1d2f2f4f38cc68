/*
 * Counts the entries matching a template, on one member or summed over all of them. The template
 * is routed as a COUNT request. When the request calls for no broadcast, countBasic asks one
 * member. If the request is broadcast, or the one-member count returns -1, CountBroadcastPacket
 * runs countBasic on every member. It adds the counts as they arrive and rethrows the first
 * failure.
 */
package com.torvelio.core.cluster.action;

import com.mileren.cluster.loadbalance.LoadBalanceOperation;
import com.mileren.cluster.loadbalance.LoadBalanceRequest;
import com.torvelio.core.SecurityContext;
import com.torvelio.core.client.SQLQuery;
import com.torvelio.core.client.action.CountProxyAction;
import com.torvelio.core.client.action.ParamProxyAction;
import com.torvelio.core.client.action.ProxyActionListener;
import com.torvelio.core.cluster.BroadcastExcecutionPacket;
import com.torvelio.core.cluster.BroadcastTarget;
import com.torvelio.core.cluster.JSpaceClusteredProxy;

import java.rmi.RemoteException;
import java.util.List;

import net.jini.core.entry.UnusableEntryException;
import net.jini.core.transaction.Transaction;
import net.jini.core.transaction.TransactionException;

/**
 * count(): counts on the member the template routes to, or on every member and adds the counts.
 */
public class ClusterSpaceCountActionListener implements ProxyActionListener<CountProxyAction> {

    @Override
    public void onAction(CountProxyAction action) throws Exception {
        JSpaceClusteredProxy spaceProxy = (JSpaceClusteredProxy) action.getSpaceProxy();
        // The transaction from beforeSpaceAction is used both for turning SQL into a template and
        // for counting.
        Transaction transaction = spaceProxy.getTransactionManager().beforeSpaceAction(action.getTransaction());
        Object template = action.getParam();
        if (action.getParamQueryType() == ParamProxyAction.ParamQueryType.SQL_QUERY)
            template = spaceProxy.getQueryManager().getSQLTemplate((SQLQuery) template, transaction);

        LoadBalanceRequest request = new LoadBalanceRequest(LoadBalanceOperation.COUNT);
        spaceProxy.isBroadcastingPossible(request, template, transaction, 0);
        // -1 marks that no count was taken yet.
        int count = -1;
        if (!request.getBroadcastData().isActiveBroadcast())
            count = spaceProxy.countBasic(template, transaction, request, action.getModifiers());
        // Also reached when countBasic itself returns -1. For example, a broadcast request skips
        // countBasic, the value stays -1, and the broadcast's sum becomes the result.
        if (count == -1)
            count = (Integer) spaceProxy.broadcastMain(new CountBroadcastPacket(transaction, template,
                    action.getModifiers(), spaceProxy.getThreadSecurityContext()), request);
        action.setResult(count);
    }

    /** A count on every member: the sum of their counts, or the first failure. */
    private static class CountBroadcastPacket extends BroadcastExcecutionPacket {
        private final Object template;

        CountBroadcastPacket(Transaction transaction, Object template, int modifiers, SecurityContext securityContext) {
            // COUNT, a null third argument, and the action's modifiers carried to every member.
            super(LoadBalanceOperation.COUNT, transaction, null, modifiers, securityContext);
            this.template = template;
        }

        /** Every member's count is needed. */
        @Override
        public int getMaxEntries() {
            // Every member's count is needed for the sum.
            return Integer.MAX_VALUE;
        }

        @Override
        public BroadcastExcecutionPacket duplicateForNewTarget(BroadcastTarget target) {
            // A copy per target with the same transaction, template, modifiers and security
            // context, sharing the broadcast control.
            CountBroadcastPacket packet = new CountBroadcastPacket(_transaction, template, _modifiers, getSecurityContext());
            packet.setBroadcastControl(m_BroadcastControl);
            packet.setBroadcastTarget(target);
            return packet;
        }

        @Override
        protected Object executeAction(JSpaceClusteredProxy proxy, LoadBalanceRequest request) {
            try {
                // A failing member's exception becomes its result rather than being thrown.
                return proxy.countBasic(template, _transaction, request, _modifiers);
            } catch (Exception e) {
                return e;
            }
        }

        @Override
        protected Object addSequentialResult(JSpaceClusteredProxy proxy, LoadBalanceRequest request,
                Object currentResult, int targetNumber) {
            // In sequential mode this member is counted and then added to the running total with
            // the same rule as parallel mode.
            return processParallelResult(proxy, request, currentResult, executeAction(proxy, request), targetNumber);
        }

        @Override
        protected Object processParallelResult(JSpaceClusteredProxy proxy, LoadBalanceRequest request,
                Object totalResult, Object currentResult, int targetNumber) {
            // The first count starts the total, and an exception replaces it. For example, null
            // then 3 gives 3, then 4 gives 7.
            if (currentResult instanceof Throwable || totalResult == null)
                return currentResult;
            return (Integer) totalResult + (Integer) currentResult;
        }

        @Override
        protected boolean isEnoughResults(Object result) {
            // Never enough early: all members are counted.
            return false;
        }

        @Override
        protected Object postProcessResults(Object result, boolean gotEnoughResults, List<Throwable> exceptions,
                LoadBalanceOperation operation) throws UnusableEntryException, TransactionException,
                InterruptedException, RemoteException {
            // Any collected exception wins over a partial sum. Only the first is rethrown.
            if (exceptions != null)
                rethrowException(exceptions.get(0), result);
            // With no result at all, the count is 0 rather than null.
            return result == null ? 0 : result;
        }
    }
}
