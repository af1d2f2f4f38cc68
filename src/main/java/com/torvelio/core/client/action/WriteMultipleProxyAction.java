/*
 * Batch write request: one lease applies to every entry in the array, and the listener stores the
 * returned LeaseContext array for the caller.
 */
package com.torvelio.core.client.action;

import com.torvelio.core.LeaseContext;
import com.torvelio.core.client.ISpaceProxy;

import net.jini.core.transaction.Transaction;

/**
 * writeMultiple: stores each entry for the lease; the result holds each entry's lease.
 */
public class WriteMultipleProxyAction extends AbstractParamProxyAction {
    private final long lease;
    /**
     * Null until set; the getter and setter use a singular name but carry the whole array.
     */
    private LeaseContext[] leaseContexts;

    public WriteMultipleProxyAction(ISpaceProxy spaceProxy, Object[] entries, Transaction transaction, long lease,
            int modifiers) {
        super(spaceProxy, entries, transaction, modifiers);
        this.lease = lease;
    }

    public long getLease() {
        return lease;
    }

    public LeaseContext[] getLeaseContext() {
        return leaseContexts;
    }

    public void setLeaseContext(LeaseContext[] leaseContexts) {
        this.leaseContexts = leaseContexts;
    }
}
