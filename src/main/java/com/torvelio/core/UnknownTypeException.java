/*
 * Checked exception that carries the name of the class the space did not know, and optionally the
 * replication packet that brought it, which is set after construction.
 */
package com.torvelio.core;

import com.torvelio.core.cluster.IReplicationPacket;

/**
 * Thrown when the space does not know the class of an entry: the sender must resend it with its
 * type information.
 */
public class UnknownTypeException extends Exception {
    private static final long serialVersionUID = 1L;

    private final String className;
    /**
     * Not final: it stays null until setCauseEvent is called after construction.
     */
    private IReplicationPacket causeEvent;

    public UnknownTypeException(String message, String className) {
        super(message);
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    /** The replication packet that carried the unknown class, when replication met it. */
    public IReplicationPacket getCauseEvent() {
        return causeEvent;
    }

    public void setCauseEvent(IReplicationPacket causeEvent) {
        this.causeEvent = causeEvent;
    }
}
