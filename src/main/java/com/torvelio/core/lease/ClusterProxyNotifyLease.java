/*
 * A lease for a notify registration made through a clustered proxy. Its identity, expiration,
 * serial format and lease map come from the inner LeaseProxy, while renew and cancel hand this
 * object back to the proxy, which can read the targets from it. The target list and the event
 * registration are the only mutable state; they are filled through addTarget and
 * setEventRegistration.
 */
package com.torvelio.core.lease;

import com.mileren.cluster.loadbalance.LoadBalanceBroadcastInfo;
import com.mileren.cluster.loadbalance.LoadBalanceOperation;
import com.mileren.events.GSEventRegistration;
import com.mileren.events.ManagedRemoteEventListener;
import com.torvelio.core.LeaseContext;
import com.torvelio.core.LeaseProxy;
import com.torvelio.core.cluster.JSpaceClusteredProxy;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import net.jini.core.lease.Lease;
import net.jini.core.lease.LeaseDeniedException;
import net.jini.core.lease.LeaseMap;
import net.jini.core.lease.UnknownLeaseException;

/**
 * The lease of a notify registration of a clustered proxy: covers the template registered in each
 * of its target members, renewed and cancelled on all of them through the proxy. Cancelling it
 * also stops the exported listener.
 */
public class ClusterProxyNotifyLease implements LeaseContext, Serializable {
    private static final long serialVersionUID = 1L;

    private final ManagedRemoteEventListener listener;
    private final LeaseProxy lease;
    private final JSpaceClusteredProxy proxy;
    private final LoadBalanceOperation operation;
    private final boolean replicable;
    /**
     * getTargets returns this live list, not a copy, so callers both see and can change it.
     */
    private final List<LoadBalanceBroadcastInfo.Target> targets = new ArrayList<LoadBalanceBroadcastInfo.Target>();
    private GSEventRegistration eventRegistration;

    public ClusterProxyNotifyLease(ManagedRemoteEventListener listener, LeaseProxy lease, JSpaceClusteredProxy proxy,
            LoadBalanceOperation operation, boolean replicable) {
        this.listener = listener;
        this.lease = lease;
        this.proxy = proxy;
        this.operation = operation;
        this.replicable = replicable;
    }

    public void addTarget(LoadBalanceBroadcastInfo.Target target) {
        // Null targets are skipped, so the list holds only real members.
        if (target != null)
            targets.add(target);
    }

    public List<LoadBalanceBroadcastInfo.Target> getTargets() {
        return targets;
    }

    public LeaseProxy getLeaseProxy() {
        return lease;
    }

    public ManagedRemoteEventListener getListener() {
        return listener;
    }

    public boolean isReplicable() {
        return replicable;
    }

    public GSEventRegistration getEventRegistration() {
        return eventRegistration;
    }

    public void setEventRegistration(GSEventRegistration eventRegistration) {
        this.eventRegistration = eventRegistration;
    }

    public String getUID() {
        return lease.getUID();
    }

    public long getExpiration() {
        return lease.getExpiration();
    }

    public void renew(long duration) throws LeaseDeniedException, UnknownLeaseException, RemoteException {
        // This object is passed to the proxy instead of renewing the inner lease directly.
        proxy.renew(this, duration);
    }

    public void cancel() throws UnknownLeaseException, RemoteException {
        try {
            proxy.cancel(this);
        } finally {
            // The listener is unexported in the finally block, so it stops even when the proxy's
            // cancel throws.
            if (listener != null)
                listener.unexport();
        }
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
        // This never batches, so each lease is handled through its own proxy call.
        return false;
    }

    @Override
    public String toString() {
        return "ClusterProxyNotifyLease[" + lease + " on " + targets.size() + " member(s)]";
    }
}
