/*
 * A lease for one entry written through a clustered proxy, paired with the member that holds the
 * entry. Read-only calls go to the inner LeaseProxy, while renew and cancel pass this object to
 * the proxy so it can reach that member. All fields are final, so the lease always refers to the
 * same member.
 */
package com.torvelio.core.lease;

import com.mileren.cluster.loadbalance.LoadBalanceBroadcastInfo;
import com.torvelio.core.LeaseContext;
import com.torvelio.core.LeaseProxy;
import com.torvelio.core.cluster.JSpaceClusteredProxy;

import java.io.Serializable;
import java.rmi.RemoteException;

import net.jini.core.lease.Lease;
import net.jini.core.lease.LeaseDeniedException;
import net.jini.core.lease.LeaseMap;
import net.jini.core.lease.UnknownLeaseException;

/**
 * The lease of an entry that a clustered proxy wrote: renewed and cancelled through the proxy, on
 * the member that holds the entry.
 */
public class ClusterProxyWriteLease implements LeaseContext, Serializable {
    private static final long serialVersionUID = 1L;

    private final LeaseProxy lease;
    private final JSpaceClusteredProxy proxy;
    /**
     * This may be null, in which case toString prints null as the member name.
     */
    private final LoadBalanceBroadcastInfo.Target target;

    public ClusterProxyWriteLease(LeaseProxy lease, JSpaceClusteredProxy proxy, LoadBalanceBroadcastInfo.Target target) {
        this.lease = lease;
        this.proxy = proxy;
        this.target = target;
    }

    public LeaseProxy getLeaseProxy() {
        return lease;
    }

    /** The member that holds the entry. */
    public LoadBalanceBroadcastInfo.Target getTarget() {
        return target;
    }

    public String getUID() {
        return lease.getUID();
    }

    public long getExpiration() {
        return lease.getExpiration();
    }

    public void renew(long duration) throws LeaseDeniedException, UnknownLeaseException, RemoteException {
        // The proxy gets this whole object, including the target, not just the inner lease.
        proxy.renew(this, duration);
    }

    public void cancel() throws UnknownLeaseException, RemoteException {
        proxy.cancel(this);
    }

    public void setSerialFormat(int format) {
        lease.setSerialFormat(format);
    }

    public int getSerialFormat() {
        return lease.getSerialFormat();
    }

    public LeaseMap createLeaseMap(long duration) {
        return lease.createLeaseMap(duration);
    }

    public boolean canBatch(Lease other) {
        // This never batches, so each lease is renewed on its own.
        return false;
    }

    @Override
    public String toString() {
        return "ClusterProxyWriteLease[" + lease + " on " + (target == null ? null : target.getMemberName()) + "]";
    }
}
