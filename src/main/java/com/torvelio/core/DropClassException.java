/*
 * Checked exception with a message only, reporting that a class could not be dropped from a space.
 */
package com.torvelio.core;

/**
 * Thrown when a class cannot be dropped from a space.
 */
public class DropClassException extends Exception {
    private static final long serialVersionUID = 1L;

    public DropClassException(String message) {
        super(message);
    }
}
