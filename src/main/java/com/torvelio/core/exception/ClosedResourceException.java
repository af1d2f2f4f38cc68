/*
 * Unchecked exception with only a message, so callers of a closed connection or proxy need not
 * declare it.
 */
package com.torvelio.core.exception;

/**
 * Thrown when a connection or proxy is used after it was closed.
 */
public class ClosedResourceException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ClosedResourceException(String message) {
        super(message);
    }
}
