/*
 * Sends one member's share of a scattered updateMultiple and reports how it ended. The constructor
 * only stores the entries, their leases, the target, the modifiers and the shared coordinator.
 * execute runs the update through the given proxy. Whether the update returns a value or throws an
 * Exception, it then calls the coordinator's reportTermination once.
 */
package com.torvelio.core.cluster;

import com.torvelio.core.SecurityContext;

import net.jini.core.transaction.Transaction;

/**
 * The part of a scattered updateMultiple that goes to one member, run on the proxy's pool.
 */
public class UpdateMParallelExcecutionPacket implements IExecutionPacket {
    private final Transaction transaction;
    /**
     * Shared by all packets of one scatter, and also passed into the update call itself.
     */
    private final JSpaceClusteredProxy.ParallelOperationsCoordinator coordinator;
    private final Object[] entries;
    /**
     * Passed together with the entries array in one call, unlike the single lease of a write.
     */
    private final long[] leases;
    private final ScatterTarget scatterTarget;
    /**
     * Update modifiers, passed to updateMultipleBasic without change.
     */
    private final int updateModifiers;
    private final SecurityContext securityContext;

    public UpdateMParallelExcecutionPacket(Transaction transaction,
            JSpaceClusteredProxy.ParallelOperationsCoordinator coordinator, Object[] entries, long[] leases,
            ScatterTarget scatterTarget, int updateModifiers, SecurityContext securityContext) {
        this.transaction = transaction;
        this.coordinator = coordinator;
        this.entries = entries;
        this.leases = leases;
        this.scatterTarget = scatterTarget;
        this.updateModifiers = updateModifiers;
        this.securityContext = securityContext;
    }

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    /** Updates the member's entries and reports their results, or the failure, to the coordinator. */
    public void execute(JSpaceClusteredProxy proxy) throws Exception {
        Object result;
        try {
            // The argument between leases and scatterTarget is always null here.
            result = proxy.updateMultipleBasic(entries, transaction, leases, null, scatterTarget, coordinator, updateModifiers);
        } catch (Exception e) {
            // Caught rather than thrown, so the coordinator still hears from this target and gets
            // the exception in place of a result.
            result = e;
        }
        // The target number tells the coordinator which member's share has finished.
        coordinator.reportTermination(result, scatterTarget.getTargetNumber());
    }
}
