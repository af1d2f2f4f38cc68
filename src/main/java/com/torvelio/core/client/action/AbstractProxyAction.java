/*
 * Root of the action classes, holding the proxy an action runs against; it is fixed at
 * construction, and listeners cast it to the concrete proxy class they serve.
 */
package com.torvelio.core.client.action;

import com.torvelio.core.client.ISpaceProxy;

/**
 * Base of the proxy actions: the proxy that runs the operation.
 */
public class AbstractProxyAction implements ProxyAction {
    private final ISpaceProxy spaceProxy;

    public AbstractProxyAction(ISpaceProxy spaceProxy) {
        this.spaceProxy = spaceProxy;
    }

    public ISpaceProxy getSpaceProxy() {
        return spaceProxy;
    }
}
