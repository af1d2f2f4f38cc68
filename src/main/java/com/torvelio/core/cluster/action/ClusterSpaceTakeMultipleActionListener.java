/*
 * Runs a multiple take on a clustered space proxy and stores the returned array on the action.
 * onAction only unpacks the action into takeMultiple. takeMultiple sends SQL queries to the query
 * manager. Otherwise it builds a TAKE_MULTIPLE request and, depending on the broadcast decision,
 * either broadcasts an RTMultipleBroadcastPacket or calls readMultipleBasic with the take flag
 * set. A broadcast flag raised during readMultipleBasic makes it broadcast afterwards and return
 * that array instead.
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

public class ClusterSpaceTakeMultipleActionListener implements ProxyActionListener<ReadMultipleProxyAction> {

    @SuppressWarnings("deprecation")
    public void onAction(ReadMultipleProxyAction readAction) throws Exception {
        JSpaceClusteredProxy spaceProxy = (JSpaceClusteredProxy) readAction.getSpaceProxy();
        
        // The result type is used only when a broadcast packet is built; neither the SQL path nor
        // readMultipleBasic receives it.
        Object[] result = takeMultiple(spaceProxy, readAction.getParam(), readAction.getParamQueryType(), readAction.getTransaction(), readAction.getMaxEntries(), readAction.getModifiers(), readAction.getResultType());
        
        readAction.setResult(result);
    }

    @SuppressWarnings("deprecation")
    protected Object[] takeMultiple(JSpaceClusteredProxy spaceProxy, Object inputTemplate, ParamProxyAction.ParamQueryType paramQueryType, Transaction transaction, int maxEntries, int modifiers, ResultProxyAction.ResultType resType) throws TransactionException, UnusableEntryException, RemoteException {
        // The transaction is prepared before the SQL check, so both paths use the prepared
        // transaction.
        transaction = spaceProxy.getTransactionManager().beforeSpaceAction(transaction);
        Object template = inputTemplate;

        if (paramQueryType == ParamProxyAction.ParamQueryType.SQL_QUERY)
            return spaceProxy.getQueryManager().takeMultiple((SQLQuery) template, transaction, maxEntries, modifiers);

        LoadBalanceRequest request = new LoadBalanceRequest(LoadBalanceOperation.TAKE_MULTIPLE);
        // A timeout of 0 is passed here because the action carries no timeout for this operation.
        // The return value is ignored; the decision is read from the request's broadcast data.
        spaceProxy.isBroadcastingPossible(request, template, transaction, 0L);

        Object[] res = null;
        
        RTMultipleBroadcastPacket bpacket = null;
        
        if (request.getBroadcastData().isActiveBroadcast()) {
            try {
                bpacket = new RTMultipleBroadcastPacket(request.getOperation(), transaction,
                        template, maxEntries, request.getBroadcastData().getBroadcastControl(),
                        modifiers, resType, spaceProxy.getThreadSecurityContext());

                // The broadcast result is cast to Object[]. If the broadcast is interrupted, the
                // InterruptedException is rethrown unchecked, with only its message carried over.
                res = (Object[]) spaceProxy.broadcastMain(bpacket, request);
            } catch (InterruptedException ex) {
                throw new RuntimeException(ex.getMessage());
            }
        } else {
            // The literal true selects take rather than read. maxEntries and modifiers are passed,
            // but the result type is not.
            res = spaceProxy.readMultipleBasic(template, transaction, maxEntries, true/*take*/, request, modifiers);

            // readMultipleBasic may have marked the request for broadcast. In that case the whole
            // operation is broadcast and the broadcast array replaces the direct result.
            if (request.getBroadcastData().isActiveBroadcast()) {
                try {
                    bpacket = new RTMultipleBroadcastPacket(LoadBalanceOperation.TAKE_MULTIPLE,
                            transaction, template, maxEntries, request.getBroadcastData()
                                    .getBroadcastControl(), modifiers, resType, spaceProxy
                                    .getThreadSecurityContext());
                    res = (Object[]) spaceProxy.broadcastMain(bpacket, request);
                } catch (InterruptedException ex) {
                    throw new RuntimeException(ex.getMessage());
                }
            }
        }
        
        // This is the broadcast result if a broadcast ran, otherwise readMultipleBasic's array.
        return res;
    }
}
