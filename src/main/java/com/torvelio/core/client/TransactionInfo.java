/*
 * Immutable, serializable record of one transaction as a space reports it: its id, a status code
 * and how many objects it holds locked.
 */
package com.torvelio.core.client;

import java.io.Serializable;

/**
 * A transaction that a space takes part in.
 */
public class TransactionInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Object id;
    private final int status;
    private final int lockedObjects;

    public TransactionInfo(Object id, int status, int lockedObjects) {
        this.id = id;
        this.status = status;
        this.lockedObjects = lockedObjects;
    }

    public Object getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public int getLockedObjectsCount() {
        return lockedObjects;
    }
}
