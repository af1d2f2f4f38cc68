/*
 * A RemoteException with only a message, thrown when a space that is already running is asked to
 * start.
 */
package com.torvelio.core.exception;

import java.rmi.RemoteException;

/**
 * Thrown when a space that runs is started.
 */
public class SpaceAlreadyStartedException extends RemoteException {
    private static final long serialVersionUID = 1L;

    public SpaceAlreadyStartedException(String message) {
        super(message);
    }
}
