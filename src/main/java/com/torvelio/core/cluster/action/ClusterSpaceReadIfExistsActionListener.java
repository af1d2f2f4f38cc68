/*
 * Reads one entry if it exists on a clustered space and stores it as the action result. SQL
 * queries go to the query manager read, as in the plain read. Other templates use a request with
 * the read-if-exists operation, broadcast up front or read from a single member with a broadcast
 * fallback when that read switches the request.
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

public class ClusterSpaceReadIfExistsActionListener implements ProxyActionListener<ReadProxyAction> {

    @Override
    public void onAction(ReadProxyAction readAction) throws Exception {
        JSpaceClusteredProxy spaceProxy = (JSpaceClusteredProxy) readAction.getSpaceProxy();
        Object entry = readAction.getParam();
        Transaction transaction = spaceProxy.getTransactionManager().beforeSpaceAction(readAction.getTransaction());

        Object result;

        if (readAction.getParamQueryType() == ParamProxyAction.ParamQueryType.SQL_QUERY) {
            result = spaceProxy.getQueryManager().read((SQLQuery) entry, transaction, readAction.getModifiers());
        }
        else {
            // The operation is carried into any broadcast packet via request.getOperation().
            LoadBalanceRequest request = new LoadBalanceRequest(LoadBalanceOperation.READIE);

            spaceProxy.isBroadcastingPossible(request, entry, transaction, readAction.getTimeout());

            // Unlike the plain read, an async action is not rejected here when broadcasting.
            if (request.getBroadcastData().isActiveBroadcast()) {
                ReadTakeBroadcastPacket bpacket = new ReadTakeBroadcastPacket(request.getOperation(), transaction, entry, readAction.getTimeout(), request.getBroadcastData().getBroadcastControl(), readAction.getModifiers(),
                        spaceProxy.getThreadSecurityContext());
                result = spaceProxy.broadcastMain(bpacket, request);
            }
            else {
                // Differs from the plain read's call only in the first boolean argument, true
                // here.
                result = spaceProxy.readBasic(entry, transaction, readAction.getTimeout(), request, true, false, readAction.getModifiers(), readAction.isAsync());
                // If the basic read switched the request to broadcast, the broadcast result
                // replaces its result.
                if (request.getBroadcastData().isActiveBroadcast()) {
                    ReadTakeBroadcastPacket bpacket = new ReadTakeBroadcastPacket(request.getOperation(), transaction, entry, readAction.getTimeout(), request.getBroadcastData().getBroadcastControl(), readAction.getModifiers(),
                            spaceProxy.getThreadSecurityContext());
                    result = spaceProxy.broadcastMain(bpacket, request);
                }
            }
        }

        readAction.setResult(result);
    }
}
