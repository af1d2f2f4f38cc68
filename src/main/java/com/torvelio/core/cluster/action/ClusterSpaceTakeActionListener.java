/*
 * Runs a single take on a clustered space proxy. SQL queries go straight to the query manager.
 * Other templates get a TAKE load-balance request, and isBroadcastingPossible marks on that
 * request whether the take is broadcast to members through broadcastMain or sent through
 * readBasic. After readBasic the broadcast flag is checked again; if it is now set, the take is
 * repeated as a broadcast and that result replaces readBasic's.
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

public class ClusterSpaceTakeActionListener implements ProxyActionListener<ReadProxyAction> {

    public void onAction(ReadProxyAction readAction) throws Exception {

        JSpaceClusteredProxy spaceProxy = (JSpaceClusteredProxy) readAction.getSpaceProxy();
        Object entry = readAction.getParam();
        Object result = null;
        Transaction transaction = spaceProxy.getTransactionManager().beforeSpaceAction(readAction.getTransaction());

        // On the SQL path only the query and the transaction are passed on; the action's timeout,
        // modifiers and async flag are not used.
        if (readAction.getParamQueryType() == ParamProxyAction.ParamQueryType.SQL_QUERY) {
            result = spaceProxy.getQueryManager().take((SQLQuery) entry, transaction);
        } else {
            LoadBalanceRequest request = new LoadBalanceRequest(LoadBalanceOperation.TAKE);
            // The return value is ignored. The decision is read back from
            // request.getBroadcastData() on the next line.
            spaceProxy.isBroadcastingPossible(request, entry, transaction, readAction.getTimeout());

            if (request.getBroadcastData().isActiveBroadcast()) {
                // Async takes are rejected only when broadcasting was chosen up front. readBasic
                // receives the async flag instead.
                if (readAction.isAsync()) {
                    throw new IllegalArgumentException("async take doesn't support broadcast.");
                }
                ReadTakeBroadcastPacket bpacket = new ReadTakeBroadcastPacket(request.getOperation(),
                        transaction, entry, readAction.getTimeout(),
                        request.getBroadcastData().getBroadcastControl(),
                        readAction.getModifiers(), spaceProxy.getThreadSecurityContext());
                result = spaceProxy.broadcastMain(bpacket, request);
            } else {
                // The two literal flags are false and true here, while the take-if-exists listener
                // passes true and true. That first flag is the only difference between their
                // readBasic calls.
                result = spaceProxy.readBasic(entry, transaction, readAction.getTimeout(),
                        request, false, true, readAction.getModifiers(),
                        readAction.isAsync());

                // readBasic is handed the request and can leave it marked for broadcast. In that
                // case the take runs again across members through broadcastMain.
                if (request.getBroadcastData().isActiveBroadcast()) {
                    ReadTakeBroadcastPacket bpacket = new ReadTakeBroadcastPacket(request.getOperation(),
                            transaction, entry, readAction.getTimeout(),
                            request.getBroadcastData().getBroadcastControl(),
                            readAction.getModifiers(), spaceProxy.getThreadSecurityContext());
                    result = spaceProxy.broadcastMain(bpacket, request);
                }
            }
        }
        // Every branch above assigns result, so the action always receives the outcome of the last
        // call that was made.
        readAction.setResult(result);
    }

}
