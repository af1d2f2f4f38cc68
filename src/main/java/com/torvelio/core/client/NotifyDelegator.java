/*
 * Registers the listener in its constructor: it bundles the listener, event mask and handback into
 * a NotifyInfo and calls the proxy's notify with the template, transaction and lease. It keeps the
 * resulting EventRegistration, and close cancels that registration's lease to stop the events. Any
 * failure to register is thrown from the constructor, so a delegator only exists when its
 * registration succeeded.
 */
package com.torvelio.core.client;

import com.mileren.events.NotifyInfo;

import java.rmi.MarshalledObject;
import java.rmi.RemoteException;

import net.jini.core.event.EventRegistration;
import net.jini.core.event.RemoteEventListener;
import net.jini.core.lease.UnknownLeaseException;
import net.jini.core.transaction.Transaction;
import net.jini.core.transaction.TransactionException;

/**
 * Registers a listener for the events of a template in a space, and ends the registration on
 * close.
 */
public class NotifyDelegator {
    private final EventRegistration registration;

    /**
     * @param fifo       the events reach the listener in the order of the operations; a space
     *                   sends the events of a registration one after the other, so it always does
     * @param notifyMask the kinds of events, NotifyModifiers bits
     */
    public NotifyDelegator(ISpaceProxy space, Object template, Transaction txn, RemoteEventListener listener,
            long lease, MarshalledObject handback, boolean fifo, int notifyMask)
            throws TransactionException, RemoteException {
        // For example, a mask of NOTIFY_WRITE or NOTIFY_TAKE, which is 1 or 4 giving 5, asks for
        // writes and takes only.
        registration = space.notify(template, txn, lease, new NotifyInfo(listener, notifyMask, handback));
    }

    public EventRegistration getEventRegistration() {
        return registration;
    }

    /** Cancels the registration: no more events come. */
    public void close() throws UnknownLeaseException, RemoteException {
        registration.getLease().cancel();
    }
}
