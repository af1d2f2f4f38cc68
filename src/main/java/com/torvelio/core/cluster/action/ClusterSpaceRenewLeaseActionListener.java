/*
 * Renews the single lease of the action and sets the granted duration as the result.
 */
package com.torvelio.core.cluster.action;

import com.torvelio.core.client.action.LeaseProxyAction;
import com.torvelio.core.client.action.ProxyActionListener;

/**
 * Renews a lease on the member or members that granted it.
 */
public class ClusterSpaceRenewLeaseActionListener implements ProxyActionListener<LeaseProxyAction> {

    @Override
    public void onAction(LeaseProxyAction action) throws Exception {
        // Only index 0 of leases and durations is read. A failure propagates to the caller instead
        // of becoming the result.
        action.setResult(ClusterLeases.renew(action, action.getLeases()[0], action.getDurations()[0]));
    }
}
