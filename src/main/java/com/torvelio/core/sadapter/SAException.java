/*
 * Checked exception for storage adapter failures; both constructors keep the underlying failure as
 * the cause.
 */
package com.torvelio.core.sadapter;

/**
 * Thrown by a storage adapter.
 */
public class SAException extends Exception {
    private static final long serialVersionUID = 1L;

    public SAException(String message, Throwable cause) {
        super(message, cause);
    }

    public SAException(Throwable cause) {
        super(cause);
    }
}
