/*
 * Reads multiple entries from a clustered space. onAction unpacks the action and stores the array
 * that readMultiple returns. readMultiple routes SQL queries to the query manager and other
 * templates through a load balancer request, broadcasting a multiple-read packet or reading from a
 * single member, with a broadcast fallback when the single read switches the request.
 */
package com.torvelio.core.cluster.action;

import com.mileren.cluster.loadbalance.LoadBalanceOperation;
import com.mileren.cluster.loadbalance.LoadBalanceRequest;
import com.torvelio.core.client.SQLQuery;
import com.torvelio.core.client.action.ParamProxyAction;
import com.torvelio.core.client.action.ProxyActionListener;
import com.torvelio.core.client.action.ReadMultipleProxyAction;
import com.torvelio.core.client.action.ResultProxyAction;
import com.torvelio.core.cluster.JSpaceClusteredProxy;
import com.torvelio.core.cluster.RTMultipleBroadcastPacket;

import java.rmi.RemoteException;

import net.jini.core.entry.UnusableEntryException;
import net.jini.core.transaction.Transaction;
import net.jini.core.transaction.TransactionException;

public class ClusterSpaceReadMultipleActionListener implements ProxyActionListener<ReadMultipleProxyAction> {

    @Override
    public void onAction(ReadMultipleProxyAction readAction) throws Exception {
        JSpaceClusteredProxy spaceProxy = (JSpaceClusteredProxy) readAction.getSpaceProxy();

        // The raw transaction is passed; readMultiple runs it through the transaction manager
        // itself.
        Object[] result = readMultiple(spaceProxy, readAction.getParam(), readAction.getParamQueryType(), readAction.getTransaction(), readAction.getMaxEntries(),
                readAction.getModifiers(), readAction.getResultType());
        
        readAction.setResult(result);
    }

    /**
     * Protected so subclasses can reuse it; the result type reaches only the broadcast packet, not
     * the single-member read.
     */
    protected Object[] readMultiple(JSpaceClusteredProxy spaceProxy, Object inputTemplate, ParamProxyAction.ParamQueryType paramQueryType, Transaction transaction, int maxEntries,
            int modifiers, ResultProxyAction.ResultType resType) throws TransactionException, UnusableEntryException, RemoteException {

        Object[] res;
        transaction = spaceProxy.getTransactionManager().beforeSpaceAction(transaction);

        if (paramQueryType == ParamProxyAction.ParamQueryType.SQL_QUERY) {
            // With SQL, a limit below one returns an empty array without any remote call, so 0 or
            // -5 both give zero entries.
            if (maxEntries < 1)
                return new Object[0];

            return spaceProxy.getQueryManager().readMultiple((SQLQuery) inputTemplate, transaction, maxEntries, modifiers);
        }

        LoadBalanceRequest request = new LoadBalanceRequest(LoadBalanceOperation.READ_MULTIPLE);

        // Timeout zero is passed for the broadcast decision.
        spaceProxy.isBroadcastingPossible(request, inputTemplate, transaction, 0);

        res = null;

        RTMultipleBroadcastPacket bpacket = null;
        if (request.getBroadcastData().isActiveBroadcast()) {
            try {
                bpacket = new RTMultipleBroadcastPacket(request.getOperation(), transaction, inputTemplate, maxEntries,
                        request.getBroadcastData().getBroadcastControl(), modifiers, resType, spaceProxy.getThreadSecurityContext());
                res = (Object[]) spaceProxy.broadcastMain(bpacket, request);
            }
            catch (InterruptedException ex) {
                throw new RuntimeException(ex.getMessage());
            }
        }
        else {
            // Only this path uses the single-member read; maxEntries is passed unchanged, with no
            // guard for values below one.
            res = spaceProxy.readMultipleBasic(inputTemplate, transaction, maxEntries, false, request, modifiers);

            // A switch to broadcast during the basic read discards its result for the broadcast
            // one.
            if (request.getBroadcastData().isActiveBroadcast()) {
                try {
                    bpacket = new RTMultipleBroadcastPacket(request.getOperation(), transaction, inputTemplate, maxEntries,
                            request.getBroadcastData().getBroadcastControl(), modifiers, resType, spaceProxy.getThreadSecurityContext());
                    res = (Object[]) spaceProxy.broadcastMain(bpacket, request);
                }
                catch (InterruptedException ex) {
                    throw new RuntimeException(ex.getMessage());
                }
            }
        }
        // Null only if the broadcast or basic call itself returned null.
        return res;
    }
}
