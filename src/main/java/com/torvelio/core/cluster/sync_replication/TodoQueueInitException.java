/*
 * Checked exception with only a message, thrown by a target that has no session with the source
 * yet.
 */
package com.torvelio.core.cluster.sync_replication;

/**
 * Thrown by a target that has no session with the source yet.
 */
public class TodoQueueInitException extends Exception {
    private static final long serialVersionUID = 1L;

    public TodoQueueInitException(String message) {
        super(message);
    }
}
