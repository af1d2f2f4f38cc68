/*
 * An InternalSpaceException raised inside a space proxy. It offers a message-only constructor and
 * one that also keeps the underlying cause.
 */
package com.torvelio.core.exception.internal;

import net.jini.space.InternalSpaceException;

/**
 * A failure inside a space proxy.
 */
public class ProxyInternalSpaceException extends InternalSpaceException {
    private static final long serialVersionUID = 1L;

    public ProxyInternalSpaceException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause for callers that unwrap it.
     */
    public ProxyInternalSpaceException(String message, Throwable cause) {
        super(message, cause);
    }
}
