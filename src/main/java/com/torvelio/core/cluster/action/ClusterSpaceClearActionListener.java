package com.torvelio.core.cluster.action;

import com.mileren.cluster.loadbalance.LoadBalanceOperation;
import com.mileren.cluster.loadbalance.LoadBalanceRequest;
import com.torvelio.core.client.SQLQuery;
import com.torvelio.core.client.action.ClearProxyAction;
import com.torvelio.core.client.action.ParamProxyAction;
import com.torvelio.core.client.action.ProxyActionListener;
import com.torvelio.core.cluster.JSpaceClusteredProxy;

import net.jini.core.transaction.Transaction;

/**
 * clear(): clears on the member the template routes to, or on every member.
 */
public class ClusterSpaceClearActionListener implements ProxyActionListener<ClearProxyAction> {

    @Override
    public void onAction(ClearProxyAction action) throws Exception {
        JSpaceClusteredProxy spaceProxy = (JSpaceClusteredProxy) action.getSpaceProxy();
        Transaction transaction = spaceProxy.getTransactionManager().beforeSpaceAction(action.getTransaction());
        Object template = action.getParam();
        if (action.getParamQueryType() == ParamProxyAction.ParamQueryType.SQL_QUERY)
            template = spaceProxy.getQueryManager().getSQLTemplate((SQLQuery) template, transaction);

        LoadBalanceRequest request = new LoadBalanceRequest(LoadBalanceOperation.TAKE_MULTIPLE);
        spaceProxy.isBroadcastingPossible(request, template, transaction, 0);
        if (!request.getBroadcastData().isActiveBroadcast())
            spaceProxy.clearBasic(template, transaction, request);
        if (request.getBroadcastData().isActiveBroadcast())
            throw new UnsupportedOperationException("Broadcast clear");
    }
}
