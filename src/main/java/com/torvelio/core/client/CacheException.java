/*
 * An unchecked exception that carries only a message and no cause.
 */
package com.torvelio.core.client;

/**
 * Thrown when a client cache of a space cannot be created or used.
 */
public class CacheException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public CacheException(String message) {
        super(message);
    }
}
