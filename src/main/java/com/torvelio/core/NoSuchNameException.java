/*
 * Checked exception with a message only, thrown by IJSpaceContainer.getSpace for an unknown space
 * name.
 */
package com.torvelio.core;

/**
 * Thrown when a container has no space of the name asked for.
 */
public class NoSuchNameException extends Exception {
    private static final long serialVersionUID = 1L;

    public NoSuchNameException(String message) {
        super(message);
    }
}
