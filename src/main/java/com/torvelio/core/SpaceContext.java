/*
 * Wraps the security context that goes with each client operation; the field is mutable and stays
 * null until setSecurityContext is called.
 */
package com.torvelio.core;

import java.io.Serializable;

/**
 * What a client sends with each operation: its security context.
 */
public class SpaceContext implements Serializable {
    private static final long serialVersionUID = 1L;

    private SecurityContext securityContext;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }
}
