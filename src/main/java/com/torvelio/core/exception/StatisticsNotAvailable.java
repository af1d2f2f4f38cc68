/*
 * A RemoteException with only a message, thrown when a space keeps no statistics.
 */
package com.torvelio.core.exception;

import java.rmi.RemoteException;

/**
 * Thrown when a space keeps no statistics.
 */
public class StatisticsNotAvailable extends RemoteException {
    private static final long serialVersionUID = 1L;

    public StatisticsNotAvailable(String message) {
        super(message);
    }
}
