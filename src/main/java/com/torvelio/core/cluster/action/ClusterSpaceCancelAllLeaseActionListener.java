/*
 * Cancels each lease of the action independently and sets an array of the same length as the
 * result.
 */
package com.torvelio.core.cluster.action;

import com.torvelio.core.client.action.LeaseProxyAction;
import com.torvelio.core.client.action.ProxyActionListener;

/**
 * Cancels several leases; the result holds each lease's exception, or null.
 */
public class ClusterSpaceCancelAllLeaseActionListener implements ProxyActionListener<LeaseProxyAction> {

    @Override
    public void onAction(LeaseProxyAction action) throws Exception {
        // A slot stays null when that lease was cancelled without error.
        Exception[] results = new Exception[action.getLeases().length];
        for (int i = 0; i < results.length; i++) {
            try {
                // A failure is recorded and the loop goes on, so one bad lease does not block the
                // rest.
                ClusterLeases.cancel(action, action.getLeases()[i]);
            } catch (Exception e) {
                results[i] = e;
            }
        }
        action.setResult(results);
    }
}
