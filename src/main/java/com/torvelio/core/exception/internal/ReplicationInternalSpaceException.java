/*
 * An InternalSpaceException for failures while a space replicates, carrying both a message and the
 * underlying cause it wraps.
 */
package com.torvelio.core.exception.internal;

import net.jini.space.InternalSpaceException;

/**
 * A failure inside the replication of a space.
 */
public class ReplicationInternalSpaceException extends InternalSpaceException {
    private static final long serialVersionUID = 1L;

    public ReplicationInternalSpaceException(String message, Throwable cause) {
        super(message, cause);
    }
}
