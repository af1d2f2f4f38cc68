/*
 * Makes a client listener callable by a space. wrapAndExport wraps the user's listener in a
 * ManagedListener and exports the wrapper through the proxy's stub handler, so the space holds the
 * wrapper rather than the user's object. When an event arrives, the wrapper sets the proxy on each
 * EntryArrivedRemoteEvent before passing it on, which is what lets getObject convert the entry on
 * the client. Later, unexport removes the wrapper through the same stub handler.
 */
package com.torvelio.core.client;

import com.mileren.events.ManagedRemoteEventListener;
import com.mileren.events.NotifyInfo;
import com.torvelio.core.IStubHandler;

import java.rmi.RemoteException;

import net.jini.core.event.RemoteEvent;
import net.jini.core.event.RemoteEventListener;
import net.jini.core.event.UnknownEventException;

/**
 * Exports the listeners of a proxy's notify registrations, so that spaces can call them.
 */
public class ListenerExporter {

    /**
     * Wraps the registration's listener in a managed listener exported with the proxy's stub
     * handler. The wrapper itself is returned: a space in this JVM calls it directly, and RMI
     * sends its stub to a space in another JVM.
     */
    public RemoteEventListener wrapAndExport(NotifyInfo info, AbstractDirectSpaceProxy proxy) throws RemoteException {
        ManagedListener listener = new ManagedListener(info.getListener(), proxy);
        proxy.getProxySettings().getStubHandler().exportObject(listener);
        return listener;
    }

    /** Hands the space's events to the user's listener, with the proxy set on each. */
    private static class ManagedListener implements ManagedRemoteEventListener {
        private final RemoteEventListener listener;
        private final AbstractDirectSpaceProxy proxy;
        /**
         * Kept so that unexport goes through the handler that did the export.
         */
        private final IStubHandler stubHandler;

        ManagedListener(RemoteEventListener listener, AbstractDirectSpaceProxy proxy) {
            this.listener = listener;
            this.proxy = proxy;
            this.stubHandler = proxy.getProxySettings().getStubHandler();
        }

        public void notify(RemoteEvent event) throws UnknownEventException, RemoteException {
            // Events of any other type pass through unchanged. Any exception from the user's
            // listener propagates back to the caller.
            if (event instanceof EntryArrivedRemoteEvent)
                ((EntryArrivedRemoteEvent) event).setSpaceProxy(proxy);
            listener.notify(event);
        }

        public void unexport() throws RemoteException {
            stubHandler.unexportObject(this, true);
        }
    }
}
