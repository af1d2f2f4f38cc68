package com.torvelio.core.cluster.action;

import com.mileren.cluster.loadbalance.LoadBalanceOperation;
import com.mileren.cluster.loadbalance.LoadBalanceRequest;
import com.torvelio.core.client.SQLQuery;
import com.torvelio.core.client.action.CountProxyAction;
import com.torvelio.core.client.action.ParamProxyAction;
import com.torvelio.core.client.action.ProxyActionListener;
import com.torvelio.core.cluster.JSpaceClusteredProxy;

import net.jini.core.transaction.Transaction;

/**
 * count(): counts on the member the template routes to, or on every member.
 */
public class ClusterSpaceCountActionListener implements ProxyActionListener<CountProxyAction> {

    @Override
    public void onAction(CountProxyAction action) throws Exception {
        JSpaceClusteredProxy spaceProxy = (JSpaceClusteredProxy) action.getSpaceProxy();
        Transaction transaction = spaceProxy.getTransactionManager().beforeSpaceAction(action.getTransaction());
        Object template = action.getParam();
        if (action.getParamQueryType() == ParamProxyAction.ParamQueryType.SQL_QUERY)
            template = spaceProxy.getQueryManager().getSQLTemplate((SQLQuery) template, transaction);

        LoadBalanceRequest request = new LoadBalanceRequest(LoadBalanceOperation.COUNT);
        spaceProxy.isBroadcastingPossible(request, template, transaction, 0);
        int count = -1;
        if (!request.getBroadcastData().isActiveBroadcast())
            count = spaceProxy.countBasic(template, transaction, request, action.getModifiers());
        if (count == -1)
            throw new UnsupportedOperationException("Broadcast count");
        action.setResult(count);
    }
}
