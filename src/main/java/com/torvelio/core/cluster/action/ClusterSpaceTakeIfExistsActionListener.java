/*
 * Runs a take-if-exists on a clustered space proxy. It follows the same routing as the plain take
 * listener but uses the TAKEIE operation and passes true as readBasic's first flag. SQL queries go
 * to the query manager's take. Other templates are either broadcast through broadcastMain or sent
 * through readBasic, and a broadcast flag set during readBasic triggers a broadcast whose result
 * replaces readBasic's.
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

public class ClusterSpaceTakeIfExistsActionListener implements ProxyActionListener<ReadProxyAction> {

    public void onAction(ReadProxyAction readAction) throws Exception {
        JSpaceClusteredProxy spaceProxy = (JSpaceClusteredProxy) readAction.getSpaceProxy();
        Object entry = readAction.getParam();
        Object result = null;
        Transaction transaction = spaceProxy.getTransactionManager().beforeSpaceAction(readAction.getTransaction());
        if (readAction.getParamQueryType() == ParamProxyAction.ParamQueryType.SQL_QUERY) {
            // The SQL path calls the same query-manager take as the plain take listener, with only
            // the query and the transaction.
            result = spaceProxy.getQueryManager().take((SQLQuery) entry, transaction);
        } else {
            // On this path the transaction returned by the first beforeSpaceAction call is passed
            // through beforeSpaceAction a second time.
            transaction = spaceProxy.getTransactionManager().beforeSpaceAction(transaction);
            LoadBalanceRequest request = new LoadBalanceRequest(LoadBalanceOperation.TAKEIE);
            spaceProxy.isBroadcastingPossible(request, entry, transaction, readAction.getTimeout());
            // Unlike the plain take listener, this broadcast path does not check the action's
            // async flag before broadcasting.
            if (request.getBroadcastData().isActiveBroadcast()) {
                ReadTakeBroadcastPacket bpacket = new ReadTakeBroadcastPacket(request.getOperation(),
                        transaction, entry, readAction.getTimeout(),
                        request.getBroadcastData().getBroadcastControl(),
                        readAction.getModifiers(), spaceProxy.getThreadSecurityContext());
                result = spaceProxy.broadcastMain(bpacket, request);
            } else {
                // The first flag is true here, where the plain take listener passes false. The
                // other arguments match.
                result = spaceProxy.readBasic(entry, transaction, readAction.getTimeout(),
                        request, true, true, readAction.getModifiers(),
                        readAction.isAsync());

                // If readBasic marked the request for broadcast, the operation is repeated across
                // members and the broadcast result replaces readBasic's result.
                if (request.getBroadcastData().isActiveBroadcast()) {
                    ReadTakeBroadcastPacket bpacket = new ReadTakeBroadcastPacket(request.getOperation(),
                            transaction, entry, readAction.getTimeout(),
                            request.getBroadcastData().getBroadcastControl(),
                            readAction.getModifiers(), spaceProxy.getThreadSecurityContext());
                    result = spaceProxy.broadcastMain(bpacket, request);
                }
            }
        }

        readAction.setResult(result);
    }
}
