/*
 * Renews each lease of the action with its own duration. The result is an array holding each
 * lease's granted duration or the exception that renewal threw.
 */
package com.torvelio.core.cluster.action;

import com.torvelio.core.client.action.LeaseProxyAction;
import com.torvelio.core.client.action.ProxyActionListener;

/**
 * Renews several leases; the result holds each lease's granted duration or its exception.
 */
public class ClusterSpaceRenewAllLeaseActionListener implements ProxyActionListener<LeaseProxyAction> {

    @Override
    public void onAction(LeaseProxyAction action) throws Exception {
        Object[] results = new Object[action.getLeases().length];
        for (int i = 0; i < results.length; i++) {
            try {
                // Durations are read at the same index as leases. A success stores the boxed grant
                // from ClusterLeases.renew.
                results[i] = ClusterLeases.renew(action, action.getLeases()[i], action.getDurations()[i]);
            } catch (Exception e) {
                // A failure fills only its own slot, and later leases are still renewed.
                results[i] = e;
            }
        }
        action.setResult(results);
    }
}
