/*
 * Registers a notification on a clustered space for a template or SQL query. After the transaction
 * and template are prepared, the load balancer request decides between broadcasting the
 * registration to the cluster and registering with a single member. A single-member registration
 * may itself switch the request to broadcast, in which case the broadcast runs instead. Otherwise
 * its lease is wrapped in a cluster notify lease tied to that member, and the registration is
 * rebuilt around that lease before being set on the action.
 */
package com.torvelio.core.cluster.action;

import com.mileren.cluster.loadbalance.LoadBalanceBroadcastInfo;
import com.mileren.cluster.loadbalance.LoadBalanceOperation;
import com.mileren.cluster.loadbalance.LoadBalanceRequest;
import com.mileren.events.GSEventRegistration;
import com.mileren.events.ManagedRemoteEventListener;
import com.mileren.events.NotifyInfo;
import com.torvelio.core.LeaseProxy;
import com.torvelio.core.client.SQLQuery;
import com.torvelio.core.client.action.NotifyProxyAction;
import com.torvelio.core.client.action.ParamProxyAction;
import com.torvelio.core.client.action.ProxyActionListener;
import com.torvelio.core.cluster.JSpaceClusteredProxy;
import com.torvelio.core.cluster.NotifyBroadcastPacket;
import com.torvelio.core.lease.ClusterProxyNotifyLease;

import net.jini.core.transaction.Transaction;

public class ClusterSpaceNotifyActionListener implements ProxyActionListener<NotifyProxyAction> {

    @Override
    public void onAction(NotifyProxyAction action) throws Exception {
        JSpaceClusteredProxy spaceProxy = (JSpaceClusteredProxy) action.getSpaceProxy();
        Object template = action.getParam();

        // The prepared transaction is used both for building the SQL template and for the
        // registration itself.
        Transaction transaction = spaceProxy.getTransactionManager().beforeSpaceAction(action.getTransaction());

        if (action.getParamQueryType() == ParamProxyAction.ParamQueryType.SQL_QUERY) {
            template = spaceProxy.getQueryManager().getSQLTemplate((SQLQuery) template, transaction);
        }

        LoadBalanceRequest request = new LoadBalanceRequest(LoadBalanceOperation.NOTIFY);
        // Any return value is ignored; the decision is read back from the request's broadcast
        // data.
        spaceProxy.isBroadcastingPossible(request, template, transaction, 0);

        GSEventRegistration eventReg;

        NotifyInfo notifyInfo = action.getInfo();

        // Broadcast flag on the notify info is set before each packet is built, so every member
        // receives the same mode.
        if (request.getBroadcastData().isActiveBroadcast()) {
            notifyInfo.setBroadcast(true);
            NotifyBroadcastPacket bpacket = new NotifyBroadcastPacket(transaction, request.getBroadcastData().getBroadcastControl(), action.getModifiers(), notifyInfo, template, action.getLease(),
                    spaceProxy.getThreadSecurityContext());
            eventReg = (GSEventRegistration) spaceProxy.broadcastMain(bpacket, request);
        }
        else {
            notifyInfo.setBroadcast(false);
            eventReg = spaceProxy.notifyBasic(template, transaction, request, notifyInfo, action.getLease());

            // A basic notify that switched the request to broadcast and returned no registration
            // falls back to a full broadcast.
            if (request.getBroadcastData().isActiveBroadcast() && eventReg == null) {
                notifyInfo.setBroadcast(true);
                NotifyBroadcastPacket bpacket = new NotifyBroadcastPacket(transaction, request.getBroadcastData().getBroadcastControl(), action.getModifiers(), notifyInfo, template, action.getLease(),
                        spaceProxy.getThreadSecurityContext());
                eventReg = (GSEventRegistration) spaceProxy.broadcastMain(bpacket, request);

            }
            else {
                //if no broadcast and reg != null
                ClusterProxyNotifyLease notifyLease = new ClusterProxyNotifyLease((ManagedRemoteEventListener) notifyInfo.getListener(), (LeaseProxy) eventReg.getLease(), spaceProxy,
                        LoadBalanceOperation.NOTIFY, spaceProxy.isReplicable(notifyInfo));

                // The lease is bound to the one member that served the request, looked up by name
                // among the notify targets.
                LoadBalanceBroadcastInfo loadBalanceBroadcastInfo = spaceProxy.getLoadBalancer().getLoadBalanceBroadcastInfo(LoadBalanceOperation.NOTIFY);

                LoadBalanceBroadcastInfo.Target target = loadBalanceBroadcastInfo.getSingleTarget(request.getLoadBalanceTarget().getMemberName());
                notifyLease.addTarget(target);
                // Same registration fields as returned by the member, except that the lease is the
                // cluster notify lease.
                eventReg = new GSEventRegistration(eventReg.getID(), eventReg.getSource(), notifyLease, eventReg.getSequenceNumber(),
                        eventReg.getTemplateID(), eventReg.getSpaceUID());
                // Gives the lease a reference to the registration that now carries it.
                notifyLease.setEventRegistration(eventReg);
            }
        }

        action.setEventRegistration(eventReg);
    }
}
