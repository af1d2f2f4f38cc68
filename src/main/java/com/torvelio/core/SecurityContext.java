/*
 * Holds a user name and password for a secured space, plus a one-way flag that turns off every
 * operation; it is serializable so it can travel inside a SpaceContext.
 */
package com.torvelio.core;

import java.io.Serializable;

/**
 * The user of a secured space and the operations the space allows it.
 */
public class SecurityContext implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String userName;
    private final String password;
    /**
     * Starts false; disableAllOperations sets it, and nothing here ever clears it again.
     */
    private boolean allOperationsDisabled;

    public SecurityContext(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public void disableAllOperations() {
        allOperationsDisabled = true;
    }

    public boolean isAllOperationsDisabled() {
        return allOperationsDisabled;
    }
}
