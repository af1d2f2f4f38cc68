/*
 * Names the kind of operation a SyncPacket carries; a transaction's packets are logged as WRITE,
 * UPDATE or TAKE.
 */
package com.torvelio.core.cluster;

/**
 * The operation that a replication packet carries.
 */
public enum ReplicationOperationType {
    WRITE, UPDATE, TAKE, LEASE_EXPIRATION, EXTEND_LEASE, NOTIFY,
    /** The operations of one transaction, logged at its prepare. */
    TRANSACTION;

    /** True when the packet carries a template rather than an entry. */
    public boolean isTemplate() {
        // Only NOTIFY counts as a template.
        return this == NOTIFY;
    }
}
