/*
 * A RemoteException with only a message, for a space that is stopped or cannot serve calls.
 */
package com.torvelio.core.exception;

import java.rmi.RemoteException;

/**
 * Thrown when a space is stopped or otherwise cannot serve its callers.
 */
public class SpaceUnavailableException extends RemoteException {
    private static final long serialVersionUID = 1L;

    public SpaceUnavailableException(String message) {
        super(message);
    }
}
