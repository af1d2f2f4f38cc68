/*
 * Gives a direct proxy's users its settings, the remote space interface that operations go
 * through, and the type manager that converts between user objects and entry packets.
 */
package com.torvelio.core.client;

import com.torvelio.core.IRemoteJSpace;
import com.torvelio.core.client.transport.ITypeManager;

/**
 * A proxy that talks to a space, remote or embedded, through its IRemoteJSpace.
 */
public interface IDirectSpaceProxy extends ISpaceProxy {
    ProxySettings getProxySettings();

    IRemoteJSpace getRemoteJSpace();

    ITypeManager getTypeManager();
}
