/*
 * Single write request: entry, transaction and modifiers come from the base, plus a lease and a
 * timeout; the listener stores the returned LeaseContext for the caller to take.
 */
package com.torvelio.core.client.action;

import com.torvelio.core.LeaseContext;
import com.torvelio.core.client.ISpaceProxy;

import net.jini.core.transaction.Transaction;

/**
 * write: stores the entry for the lease; the result is the entry's lease.
 */
public class WriteProxyAction extends AbstractParamProxyAction {
    private final long lease;
    /**
     * Passed alongside the lease but kept apart from it; neither value is range-checked here.
     */
    private final long timeout;
    /**
     * Null until the write has run and a listener has set it.
     */
    private LeaseContext leaseContext;

    public WriteProxyAction(ISpaceProxy spaceProxy, Object param, Transaction transaction, long lease, long timeout,
            int modifiers) {
        super(spaceProxy, param, transaction, modifiers);
        this.lease = lease;
        this.timeout = timeout;
    }

    public long getLease() {
        return lease;
    }

    public long getTimeout() {
        return timeout;
    }

    public LeaseContext getLeaseContext() {
        return leaseContext;
    }

    public void setLeaseContext(LeaseContext leaseContext) {
        this.leaseContext = leaseContext;
    }
}
