/*
 * Notify request: template, transaction and modifiers come from the base, plus the registration
 * lease and NotifyInfo; the running listener stores the resulting EventRegistration back in the
 * action for the caller.
 */
package com.torvelio.core.client.action;

import com.mileren.events.NotifyInfo;
import com.torvelio.core.client.ISpaceProxy;

import net.jini.core.event.EventRegistration;
import net.jini.core.transaction.Transaction;

/**
 * notify: registers a listener for the events of the entries that match the template.
 */
public class NotifyProxyAction extends AbstractParamProxyAction {
    /**
     * Requested lease of the registration, which the view listener passes unchanged to notify.
     */
    private final long lease;
    private final NotifyInfo info;
    /**
     * Null until a listener has registered.
     */
    private EventRegistration eventRegistration;

    public NotifyProxyAction(ISpaceProxy spaceProxy, Object param, Transaction transaction, long lease, NotifyInfo info,
            int modifiers) {
        super(spaceProxy, param, transaction, modifiers);
        this.lease = lease;
        this.info = info;
    }

    public long getLease() {
        return lease;
    }

    public NotifyInfo getInfo() {
        return info;
    }

    public EventRegistration getEventRegistration() {
        return eventRegistration;
    }

    public void setEventRegistration(EventRegistration eventRegistration) {
        this.eventRegistration = eventRegistration;
    }
}
