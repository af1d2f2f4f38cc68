package com.torvelio.core.client;

import com.mileren.events.NotifyInfo;

import net.jini.core.event.RemoteEventListener;

/**
 * Exports the listeners of a proxy's notify registrations, so that spaces can call them.
 */
public class ListenerExporter {

    /** Wraps the registration's listener in a managed listener exported to the spaces. */
    public RemoteEventListener wrapAndExport(NotifyInfo info, AbstractDirectSpaceProxy proxy) {
        throw new UnsupportedOperationException("Notify");
    }
}
