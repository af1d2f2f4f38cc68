/*
 * Sends one member's share of a scattered writeMultiple and reports how it ended. execute writes
 * the stored entries through the given proxy. It then passes the returned value, or the Exception
 * that was thrown, to the shared coordinator under the target's number, so a failed member still
 * reports once.
 */
package com.torvelio.core.cluster;

import com.torvelio.core.SecurityContext;

import net.jini.core.transaction.Transaction;

/**
 * The part of a scattered writeMultiple that goes to one member, run on the proxy's pool.
 */
public class WriteMParallelExcecutionPacket implements IExecutionPacket {
    private final Transaction transaction;
    private final JSpaceClusteredProxy.ParallelOperationsCoordinator coordinator;
    private final Object[] entries;
    /**
     * A single lease duration for every entry of this share.
     */
    private final long lease;
    private final ScatterTarget scatterTarget;
    private final SecurityContext securityContext;

    public WriteMParallelExcecutionPacket(Transaction transaction,
            JSpaceClusteredProxy.ParallelOperationsCoordinator coordinator, Object[] entries, long lease,
            ScatterTarget scatterTarget, SecurityContext securityContext) {
        this.transaction = transaction;
        this.coordinator = coordinator;
        this.entries = entries;
        this.lease = lease;
        this.scatterTarget = scatterTarget;
        this.securityContext = securityContext;
    }

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    /** Writes the member's entries and reports their leases, or the failure, to the coordinator. */
    public void execute(JSpaceClusteredProxy proxy) throws Exception {
        Object result;
        try {
            // The argument between lease and scatterTarget is always null here. The coordinator is
            // also passed into the write.
            result = proxy.writeMultiple_main(entries, transaction, lease, null, scatterTarget, coordinator);
        } catch (Exception e) {
            // Keeping the exception as the result means the coordinator is never left waiting for
            // this target.
            result = e;
        }
        // One report per packet, tagged with the member's target number.
        coordinator.reportTermination(result, scatterTarget.getTargetNumber());
    }
}
