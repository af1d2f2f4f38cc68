/*
 * Reads one entry from a clustered space and stores it as the action result. SQL queries go
 * straight to the query manager. Other templates go through a load balancer request that either
 * broadcasts a read packet to the cluster or reads from one member; if that single read switches
 * the request to broadcast, its result is replaced by a broadcast result.
 */
package com.torvelio.core.cluster.action;

import com.mileren.cluster.loadbalance.LoadBalanceOperation;
import com.mileren.cluster.loadbalance.LoadBalanceRequest;
import com.torvelio.core.client.SQLQuery;
import com.torvelio.core.client.action.ParamProxyAction;
import com.torvelio.core.client.action.ProxyActionListener;
import com.torvelio.core.client.action.ReadProxyAction;
import com.torvelio.core.cluster.JSpaceClusteredProxy;
import com.torvelio.core.cluster.ReadTakeBroadcastPacket;

import net.jini.core.transaction.Transaction;

public class ClusterSpaceReadActionListener implements ProxyActionListener<ReadProxyAction> {

    @Override
    public void onAction(ReadProxyAction readAction) throws Exception {
        JSpaceClusteredProxy spaceProxy = (JSpaceClusteredProxy) readAction.getSpaceProxy();
        Object entry = readAction.getParam();
        // The transaction from the manager is the one used on every path below.
        Transaction transaction = spaceProxy.getTransactionManager().beforeSpaceAction(readAction.getTransaction());

        Object result;
        // The SQL path never builds a load balancer request and ignores the action's timeout.
        if (readAction.getParamQueryType() == ParamProxyAction.ParamQueryType.SQL_QUERY) {
            result = spaceProxy.getQueryManager().read((SQLQuery) entry, transaction, readAction.getModifiers());
        }
        else {
            LoadBalanceRequest readRequest = new LoadBalanceRequest(LoadBalanceOperation.READ);
            // Decides broadcast using the action's timeout; the request then carries that
            // decision.
            spaceProxy.isBroadcastingPossible(readRequest, entry, transaction, readAction.getTimeout());
            if (readRequest.getBroadcastData().isActiveBroadcast()) {
                // Async reads are rejected only on the upfront broadcast path; the fallback below
                // has no such check.
                if (readAction.isAsync())
                    throw new IllegalArgumentException("async read doesn't support broadcast.");
                ReadTakeBroadcastPacket bpacket = new ReadTakeBroadcastPacket(readRequest.getOperation(), transaction, entry, readAction.getTimeout(),
                        readRequest.getBroadcastData().getBroadcastControl(), readAction.getModifiers(), spaceProxy.getThreadSecurityContext());
                result = spaceProxy.broadcastMain(bpacket, readRequest);
            }
            else {
                // Async reads are passed through here.
                result = spaceProxy.readBasic(entry, transaction, readAction.getTimeout(), readRequest, false, false, readAction.getModifiers(), readAction.isAsync());
                // Same packet as above, built with the same operation, timeout and modifiers,
                // discarding the basic read's result.
                if (readRequest.getBroadcastData().isActiveBroadcast()) {
                    ReadTakeBroadcastPacket bpacket = new ReadTakeBroadcastPacket(readRequest.getOperation(), transaction, entry, readAction.getTimeout(),
                            readRequest.getBroadcastData().getBroadcastControl(), readAction.getModifiers(),
                            spaceProxy.getThreadSecurityContext());
                    result = spaceProxy.broadcastMain(bpacket, readRequest);
                }
            }
        }

        readAction.setResult(result);
    }
}
