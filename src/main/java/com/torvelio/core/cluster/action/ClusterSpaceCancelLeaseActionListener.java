/*
 * Cancels the single lease of the action and lets any exception reach the caller.
 */
package com.torvelio.core.cluster.action;

import com.torvelio.core.client.action.LeaseProxyAction;
import com.torvelio.core.client.action.ProxyActionListener;

/**
 * Cancels a lease on the member or members that granted it.
 */
public class ClusterSpaceCancelLeaseActionListener implements ProxyActionListener<LeaseProxyAction> {

    @Override
    public void onAction(LeaseProxyAction action) throws Exception {
        // Only the first lease is used. An action with no leases throws
        // ArrayIndexOutOfBoundsException.
        ClusterLeases.cancel(action, action.getLeases()[0]);
    }
}
