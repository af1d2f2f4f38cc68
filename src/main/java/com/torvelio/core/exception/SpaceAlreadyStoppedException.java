/*
 * A RemoteException with only a message, thrown when a space that is already stopped is asked to
 * stop.
 */
package com.torvelio.core.exception;

import java.rmi.RemoteException;

/**
 * Thrown when a space that is stopped is stopped.
 */
public class SpaceAlreadyStoppedException extends RemoteException {
    private static final long serialVersionUID = 1L;

    public SpaceAlreadyStoppedException(String message) {
        super(message);
    }
}
