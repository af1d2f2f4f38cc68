/*
 * Holds the events of one batch in the order given; the array is kept and returned as it is, not
 * copied, so DataEventSession builds a fresh array for each batch.
 */
package com.mileren.events.batching;

import java.io.Serializable;

import net.jini.core.event.RemoteEvent;

/**
 * Events delivered together in one call of a BatchRemoteEventListener.
 */
public class BatchRemoteEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    private final RemoteEvent[] _events;

    public BatchRemoteEvent(RemoteEvent[] events) {
        _events = events;
    }

    public RemoteEvent[] getEvents() {
        return _events;
    }
}
