/*
 * Registers client listeners for space events: addListener exports the listener over RMI and
 * passes its stub to the space's notify, wrapped in a BatchingListener when it is a batch
 * listener. The wrapper collects events under its own lock. It hands them on either when batchSize
 * is reached, on the thread that delivered the event, or from the session's timer thread once
 * batchTime has passed since the first pending event.
 */
package com.mileren.events;

import com.mileren.events.batching.BatchRemoteEvent;
import com.mileren.events.batching.BatchRemoteEventListener;
import com.torvelio.core.IJSpace;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.jini.core.event.EventRegistration;
import net.jini.core.event.RemoteEvent;
import net.jini.core.event.RemoteEventListener;
import net.jini.core.event.UnknownEventException;
import net.jini.core.transaction.TransactionException;

/**
 * A client's session of event listeners on a space. Each listener is exported, so that it is
 * called as a remote object, and registered with the space's notify. A BatchRemoteEventListener
 * gets its events in batches: a batch goes out when it holds batchSize events, or batchTime
 * milliseconds after its first event.
 */
public class DataEventSession {
    private static final Logger _logger = Logger.getLogger("com.mileren.events");

    private final IJSpace _space;
    private final int _batchSize;
    private final long _batchTime;
    /**
     * One daemon thread runs every scheduled flush of every listener in the session, one after
     * another, and does not keep the JVM alive.
     */
    private final ScheduledExecutorService _timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "DataEventSession batches");
        thread.setDaemon(true);
        return thread;
    });

    public DataEventSession(IJSpace space, int batchSize, long batchTime) {
        _space = space;
        _batchSize = batchSize;
        _batchTime = batchTime;
    }

    @SuppressWarnings("deprecation")
    public EventRegistration addListener(Object template, RemoteEventListener listener, long lease,
            NotifyActionType actionTypes) throws RemoteException, TransactionException {
        // Port 0 lets RMI choose the port; the batch check below is made on the returned stub, not
        // on the listener itself.
        RemoteEventListener remoteListener = (RemoteEventListener) UnicastRemoteObject.exportObject(listener, 0);
        if (remoteListener instanceof BatchRemoteEventListener)
            remoteListener = new BatchingListener((BatchRemoteEventListener) remoteListener);
        return _space.notify(template, null, lease, new NotifyInfo(remoteListener, actionTypes.getModifier(), null));
    }

    /** Gathers the events of a batch listener and hands them to it in batches. */
    private class BatchingListener implements RemoteEventListener {
        private final BatchRemoteEventListener _listener;
        private final List<RemoteEvent> _pending = new ArrayList<RemoteEvent>();

        BatchingListener(BatchRemoteEventListener listener) {
            _listener = listener;
        }

        public void notify(RemoteEvent event) throws UnknownEventException, RemoteException {
            RemoteEvent[] batch = null;
            // Example with batchSize 3 and batchTime 100: events come at 0, 10 and 20 ms. The
            // first schedules a flush at 100, the third sends all three at once, and the flush at
            // 100 finds the list empty; an event at 30 would start a new 100 ms wait.
            synchronized (this) {
                _pending.add(event);
                if (_pending.size() >= _batchSize)
                    batch = takeBatch();
                else if (_pending.size() == 1)
                    _timer.schedule(this::flush, _batchTime, TimeUnit.MILLISECONDS);
            }
            // Delivery happens outside the lock, so other events can be queued while the listener
            // runs; its exceptions go back to the caller of notify.
            if (batch != null)
                _listener.notifyBatch(new BatchRemoteEvent(batch));
        }

        private void flush() {
            RemoteEvent[] batch;
            synchronized (this) {
                batch = takeBatch();
            }
            // An empty batch means a full batch already went out before the timer fired.
            if (batch.length == 0)
                return;
            try {
                _listener.notifyBatch(new BatchRemoteEvent(batch));
            } catch (Exception e) {
                if (_logger.isLoggable(Level.FINE))
                    _logger.log(Level.FINE, "A batch of " + batch.length + " events was not delivered", e);
            }
        }

        private RemoteEvent[] takeBatch() {
            // The pending events are copied into a new array before the list is cleared, so a
            // batch never shares storage with the list.
            RemoteEvent[] batch = _pending.toArray(new RemoteEvent[0]);
            _pending.clear();
            return batch;
        }
    }
}
