/*
 * Extends RemoteException, so it travels through remote calls and is caught with other remote
 * failures; it carries the primary's name so the caller can resend there.
 */
package com.mileren.cluster.activeelection;

import java.rmi.RemoteException;

/**
 * Thrown by a backup space that got an operation: names the primary that takes it.
 */
public class InactiveSpaceException extends RemoteException {
    private static final long serialVersionUID = 1L;

    private final String primarySpaceName;

    public InactiveSpaceException(String message, String primarySpaceName) {
        super(message);
        this.primarySpaceName = primarySpaceName;
    }

    public String getPrimarySpaceName() {
        return primarySpaceName;
    }
}
