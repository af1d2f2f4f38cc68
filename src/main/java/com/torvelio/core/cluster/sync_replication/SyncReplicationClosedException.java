/*
 * Checked exception with only a message, thrown by a replication target whose replication is
 * shutting down.
 */
package com.torvelio.core.cluster.sync_replication;

/**
 * Thrown by a target whose replication is shutting down.
 */
public class SyncReplicationClosedException extends Exception {
    private static final long serialVersionUID = 1L;

    public SyncReplicationClosedException(String message) {
        super(message);
    }
}
