/*
 * Clears the entries matching a template across the cluster. The template, after an SQL query is
 * turned into one, is routed like a TAKE_MULTIPLE request. If the request does not call for a
 * broadcast, it is cleared on one member through clearBasic. If the request then calls for a
 * broadcast, ClearBroadcastPacket runs the clear on every member. The packet keeps no totals and
 * fails with the first exception collected.
 */
package com.torvelio.core.cluster.action;

import com.mileren.cluster.loadbalance.LoadBalanceOperation;
import com.mileren.cluster.loadbalance.LoadBalanceRequest;
import com.torvelio.core.SecurityContext;
import com.torvelio.core.client.SQLQuery;
import com.torvelio.core.client.action.ClearProxyAction;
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
 * clear(): clears on the member the template routes to, or on every member.
 */
public class ClusterSpaceClearActionListener implements ProxyActionListener<ClearProxyAction> {

    @Override
    public void onAction(ClearProxyAction action) throws Exception {
        JSpaceClusteredProxy spaceProxy = (JSpaceClusteredProxy) action.getSpaceProxy();
        // The transaction returned here, not the action's own, is used for the query and for every
        // clear.
        Transaction transaction = spaceProxy.getTransactionManager().beforeSpaceAction(action.getTransaction());
        Object template = action.getParam();
        // An SQL query becomes a template under the same transaction.
        if (action.getParamQueryType() == ParamProxyAction.ParamQueryType.SQL_QUERY)
            template = spaceProxy.getQueryManager().getSQLTemplate((SQLQuery) template, transaction);

        // A clear has no operation of its own here, so it is routed as a take of many entries.
        LoadBalanceRequest request = new LoadBalanceRequest(LoadBalanceOperation.TAKE_MULTIPLE);
        // Its return value is ignored. What counts is the broadcast data it leaves on the request.
        spaceProxy.isBroadcastingPossible(request, template, transaction, 0);
        if (!request.getBroadcastData().isActiveBroadcast())
            spaceProxy.clearBasic(template, transaction, request);
        // Checked again rather than with else. If the request is still in active broadcast after
        // clearBasic, the clear is broadcast as well.
        if (request.getBroadcastData().isActiveBroadcast())
            spaceProxy.broadcastMain(new ClearBroadcastPacket(transaction, template, spaceProxy.getThreadSecurityContext()), request);
    }

    /** A clear on every member; fails with the first member's failure. */
    private static class ClearBroadcastPacket extends BroadcastExcecutionPacket {
        private final Object template;

        ClearBroadcastPacket(Transaction transaction, Object template, SecurityContext securityContext) {
            // TAKE_MULTIPLE, a null third argument and modifiers of 0.
            super(LoadBalanceOperation.TAKE_MULTIPLE, transaction, null, 0, securityContext);
            this.template = template;
        }

        /** Every member is cleared. */
        @Override
        public int getMaxEntries() {
            return Integer.MAX_VALUE;
        }

        @Override
        public BroadcastExcecutionPacket duplicateForNewTarget(BroadcastTarget target) {
            // Each target gets its own packet with the same transaction, template and security
            // context, and the shared broadcast control.
            ClearBroadcastPacket packet = new ClearBroadcastPacket(_transaction, template, getSecurityContext());
            packet.setBroadcastControl(m_BroadcastControl);
            packet.setBroadcastTarget(target);
            return packet;
        }

        @Override
        protected Object executeAction(JSpaceClusteredProxy proxy, LoadBalanceRequest request) {
            try {
                // Only a normal return counts as success; any exception is handed back as the
                // result.
                proxy.clearBasic(template, _transaction, request);
                return Boolean.TRUE;
            } catch (Exception e) {
                return e;
            }
        }

        @Override
        protected Object addSequentialResult(JSpaceClusteredProxy proxy, LoadBalanceRequest request,
                Object currentResult, int targetNumber) {
            // The running result is ignored, so after each member only that member's outcome is
            // kept.
            return executeAction(proxy, request);
        }

        @Override
        protected Object processParallelResult(JSpaceClusteredProxy proxy, LoadBalanceRequest request,
                Object totalResult, Object currentResult, int targetNumber) {
            // Likewise keeps only the latest member's outcome.
            return currentResult;
        }

        @Override
        protected boolean isEnoughResults(Object result) {
            // A clear never stops early: every member is asked.
            return false;
        }

        @Override
        protected Object postProcessResults(Object result, boolean gotEnoughResults, List<Throwable> exceptions,
                LoadBalanceOperation operation) throws UnusableEntryException, TransactionException,
                InterruptedException, RemoteException {
            // Only the first collected exception is rethrown. Later ones are not reported.
            if (exceptions != null)
                rethrowException(exceptions.get(0), result);
            // A clear returns nothing, so success yields null.
            return null;
        }
    }
}
