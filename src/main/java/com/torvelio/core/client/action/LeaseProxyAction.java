/*
 * Holds the leases and their requested durations, paired by index, with one result slot whose
 * shape depends on which lease operation ran.
 */
package com.torvelio.core.client.action;

import com.torvelio.core.client.ISpaceProxy;

import net.jini.core.lease.Lease;

/**
 * Renews or cancels leases that the proxy's space granted: one lease, or several with a duration
 * each. The result of renew is the granted duration; of the "all" forms, one result or exception
 * per lease.
 */
public class LeaseProxyAction extends AbstractProxyAction {
    private final Lease[] leases;
    /**
     * durations[i] belongs to leases[i]; both arrays are stored as given, not copied.
     */
    private final long[] durations;
    /**
     * Object-typed so it can hold a single granted duration or the per-lease results of the "all"
     * forms.
     */
    private Object result;

    public LeaseProxyAction(ISpaceProxy spaceProxy, Lease[] leases, long[] durations) {
        super(spaceProxy);
        this.leases = leases;
        this.durations = durations;
    }

    public Lease[] getLeases() {
        return leases;
    }

    public long[] getDurations() {
        return durations;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
