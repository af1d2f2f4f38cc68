/*
 * Checked exception that wraps the cause of a failure to write or read an entry packet.
 */
package com.torvelio.core;

import java.io.IOException;

/**
 * Thrown when an entry packet cannot be written or read.
 */
public class EntrySerializationException extends IOException {
    private static final long serialVersionUID = 1L;

    /**
     * Being an IOException, it can be thrown from writeExternal and readExternal without being
     * wrapped.
     */
    public EntrySerializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
