/*
 * Carries one notify event from a space to a client listener. The base RemoteEvent keeps the
 * source, registration ID, sequence number and handback, and this class adds the entry packet and
 * the kind of change. The packet and the type are serialized with the event, but the proxy is not,
 * so on the receiving side setSpaceProxy must run before getObject can convert the packet;
 * ListenerExporter's wrapper does this for every event it passes on.
 */
package com.torvelio.core.client;

import com.torvelio.core.IEntryPacket;

import java.rmi.MarshalledObject;

import net.jini.core.entry.UnusableEntryException;
import net.jini.core.event.RemoteEvent;

/**
 * The event of a notify registration: the entry that was written, updated or taken, as the space
 * sent it, and which of these happened (a NotifyModifiers bit). The proxy that registered sets
 * itself on the event when it arrives, so that getObject can convert the entry.
 */
public class EntryArrivedRemoteEvent extends RemoteEvent {
    private static final long serialVersionUID = 1L;

    private final IEntryPacket _entryPacket;
    private final int _notifyType;
    /**
     * Transient, so it is never sent with the event and is null after deserialization until
     * setSpaceProxy runs.
     */
    private transient IDirectSpaceProxy _proxy;

    public EntryArrivedRemoteEvent(Object source, long eventID, long seqNum, MarshalledObject handback,
            IEntryPacket entryPacket, int notifyType) {
        super(source, eventID, seqNum, handback);
        _entryPacket = entryPacket;
        _notifyType = notifyType;
    }

    public IEntryPacket getEntryPacket() {
        return _entryPacket;
    }

    /** NotifyModifiers.NOTIFY_WRITE, NOTIFY_UPDATE, NOTIFY_TAKE or NOTIFY_LEASE_EXPIRATION. */
    public int getNotifyType() {
        return _notifyType;
    }

    /** The proxy that received the event, whose type manager converts its entry. */
    public void setSpaceProxy(IDirectSpaceProxy proxy) {
        _proxy = proxy;
    }

    /** The entry as an object of its class (an Entry, a POJO or an ExternalEntry). */
    public Object getObject() throws UnusableEntryException {
        // With no proxy set this throws NullPointerException.
        return _proxy.getTypeManager().getObject(_entryPacket, false, _proxy.getRemoteJSpace());
    }
}
