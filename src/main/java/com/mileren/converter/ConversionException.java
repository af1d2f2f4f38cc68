/*
 * An unchecked exception for failed conversions between objects and entries, built from a message,
 * a cause or both, so callers need not declare it.
 */
package com.mileren.converter;

/**
 * Thrown when an object cannot be converted to an entry or back.
 */
public class ConversionException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ConversionException(String message) {
        super(message);
    }

    public ConversionException(String message, Throwable cause) {
        super(message, cause);
    }

    public ConversionException(Throwable cause) {
        super(cause);
    }
}
