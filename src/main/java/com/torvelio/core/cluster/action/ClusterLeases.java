/*
 * Renews or cancels a lease on each member it belongs to. leaseProxy unwraps the cluster lease
 * types to the LeaseProxy that holds the UID, class name and event. targets lists the members
 * behind the lease. space turns each target into a remote space, connecting on demand. A plain
 * lease maps to a single null target, which means the proxy's own remote space.
 */
package com.torvelio.core.cluster.action;

import com.mileren.cluster.loadbalance.LoadBalanceBroadcastInfo;
import com.torvelio.core.IRemoteJSpace;
import com.torvelio.core.LeaseProxy;
import com.torvelio.core.client.action.LeaseProxyAction;
import com.torvelio.core.cluster.JSpaceClusteredProxy;
import com.torvelio.core.lease.ClusterProxyNotifyLease;
import com.torvelio.core.lease.ClusterProxyWriteLease;

import java.util.Collections;
import java.util.List;

import net.jini.core.lease.Lease;

/**
 * Renews and cancels the leases of a clustered proxy on the members that granted them: a write
 * lease on its entry's member, a notify lease on each member its template is registered in.
 */
class ClusterLeases {

    /**
     * Renews on every target in order. The first failure is thrown: later targets are not renewed
     * and the expiration is left unchanged.
     */
    static long renew(LeaseProxyAction action, Lease lease, long duration) throws Exception {
        JSpaceClusteredProxy proxy = (JSpaceClusteredProxy) action.getSpaceProxy();
        LeaseProxy leaseProxy = leaseProxy(lease);
        // With several targets, only the last member's grant is kept. An empty target list leaves
        // 0, so the expiration becomes the current time.
        long granted = 0;
        for (LoadBalanceBroadcastInfo.Target target : targets(lease))
            granted = space(proxy, target).renew(leaseProxy.getUID(), leaseProxy.getClassname(), leaseProxy.getEvent(), duration);
        // FOREVER is stored as is, because adding it to the clock would overflow. Otherwise a
        // grant of 5000 at time T gives an expiration of T+5000.
        leaseProxy.setExpiration(granted == Lease.FOREVER ? Lease.FOREVER : System.currentTimeMillis() + granted);
        return granted;
    }

    /**
     * Cancels on each target in turn. A failing member stops the loop, so later members keep their
     * registration.
     */
    static void cancel(LeaseProxyAction action, Lease lease) throws Exception {
        JSpaceClusteredProxy proxy = (JSpaceClusteredProxy) action.getSpaceProxy();
        LeaseProxy leaseProxy = leaseProxy(lease);
        for (LoadBalanceBroadcastInfo.Target target : targets(lease))
            space(proxy, target).cancel(leaseProxy.getUID(), leaseProxy.getClassname(), leaseProxy.getEvent());
    }

    private static LeaseProxy leaseProxy(Lease lease) {
        if (lease instanceof ClusterProxyWriteLease)
            return ((ClusterProxyWriteLease) lease).getLeaseProxy();
        if (lease instanceof ClusterProxyNotifyLease)
            return ((ClusterProxyNotifyLease) lease).getLeaseProxy();
        // Any other lease must itself be a LeaseProxy, or the cast throws ClassCastException.
        return (LeaseProxy) lease;
    }

    private static List<LoadBalanceBroadcastInfo.Target> targets(Lease lease) {
        if (lease instanceof ClusterProxyWriteLease)
            return Collections.singletonList(((ClusterProxyWriteLease) lease).getTarget());
        if (lease instanceof ClusterProxyNotifyLease)
            return ((ClusterProxyNotifyLease) lease).getTargets();
        // The null target stands for the proxy's own member, which space resolves.
        return Collections.singletonList(null);
    }

    private static IRemoteJSpace space(JSpaceClusteredProxy proxy, LoadBalanceBroadcastInfo.Target target) throws Exception {
        if (target == null)
            return proxy.getRemoteJSpace();
        // connect may reach the member again through its URL, and throws RemoteException when it
        // cannot.
        return proxy.getSpacesConnectionManager().connect(target.getMemberName()).getRemoteSpace();
    }
}
