/*
 * Signals that a space could not be found or reached from its URL; the two-argument form keeps the
 * underlying failure as the cause.
 */
package com.torvelio.core.client;

/**
 * Thrown when SpaceFinder cannot find or reach a space by its URL.
 */
public class FinderException extends Exception {
    private static final long serialVersionUID = 1L;

    public FinderException(String message) {
        super(message);
    }

    public FinderException(String message, Throwable cause) {
        super(message, cause);
    }
}
