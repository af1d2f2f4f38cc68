/*
 * Chooses the security context for one proxy operation and wraps it in a new SpaceContext. A
 * context set on the calling thread beats the one the proxy logged in with. With neither, no space
 * context is sent.
 */
package com.torvelio.core.client;

import com.torvelio.core.SecurityContext;
import com.torvelio.core.SpaceContext;

/**
 * Builds the space context that a proxy sends with each operation: the security context of the
 * calling thread, or else the one the proxy logged in with.
 */
public class SpaceProxySecurityManager {
    private final AbstractDirectSpaceProxy proxy;

    public SpaceProxySecurityManager(AbstractDirectSpaceProxy proxy) {
        this.proxy = proxy;
    }

    /**
     * @param operation 'R' for reads, 'W' for changes
     * @return the space context, or null when the proxy has no security context
     * @throws SecurityException when the space refused the proxy's login
     */
    public SpaceContext checkPermission(char operation) {
        SecurityContext securityContext = proxy.getThreadSecurityContext();
        SpaceContext spaceContext = proxy.getSpaceContext();
        // The proxy-wide context is used only when the thread has none, so a thread's own login
        // overrides it for that thread alone.
        if (securityContext == null && spaceContext != null)
            securityContext = spaceContext.getSecurityContext();
        if (securityContext == null)
            return null;
        // A context with all operations disabled fails reads and writes alike; the operation
        // character only goes into the message.
        if (securityContext.isAllOperationsDisabled())
            throw new SecurityException("Operation '" + operation + "' is denied: the space refused the user "
                    + securityContext.getUserName());
        // A fresh SpaceContext is built on every call instead of returning the proxy's own, so it
        // carries nothing but the chosen security context.
        SpaceContext sc = new SpaceContext();
        sc.setSecurityContext(securityContext);
        return sc;
    }
}
