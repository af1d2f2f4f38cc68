/*
 * Adds notifyBatch to a remote event listener; DataEventSession delivers every event for a batch
 * listener through notifyBatch, never singly through notify.
 */
package com.mileren.events.batching;

import java.rmi.RemoteException;

import net.jini.core.event.RemoteEventListener;
import net.jini.core.event.UnknownEventException;

/**
 * A remote event listener that also takes its events in batches.
 */
public interface BatchRemoteEventListener extends RemoteEventListener {
    void notifyBatch(BatchRemoteEvent batchRemoteEvent) throws UnknownEventException, RemoteException;
}
