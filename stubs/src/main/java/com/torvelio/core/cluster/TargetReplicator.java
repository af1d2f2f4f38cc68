/*
 * Stand-in (space server engine): the target side of replication. For each source member it
 * keeps a session (initKeys) and applies the source's packets to the space in key order. The
 * packets received wait in the session's todo queue until they are applied: a packet of a class
 * the space does not know is refused with UnknownTypeException, and the packets after it wait
 * until the source sends it again with its class; a gap before the next expected key is reported
 * with MissedSequencePacketException, and the source sends the missing ones. While the space
 * runs, it sends each source its status through the source's heartbeat handler, twice an
 * interval of its policy. A stopped space refuses packets and sends no heartbeats.
 */
package com.torvelio.core.cluster;

import com.torvelio.core.ISpaceState;
import com.torvelio.core.JSpaceEngine;
import com.torvelio.core.UnknownTypeException;
import com.torvelio.core.cluster.sync_replication.IHeartBeatHandler;
import com.torvelio.core.cluster.sync_replication.ISyncReplication;
import com.torvelio.core.cluster.sync_replication.MissedSequencePacketException;
import com.torvelio.core.cluster.sync_replication.TodoQueueInitException;
import com.torvelio.core.exception.SpaceUnavailableException;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TargetReplicator implements IReplicator, ISyncReplication {
    private static final Logger _logger = Logger.getLogger("com.mileren.core.cluster.replication");

    /** A source's session: the last key processed, the last received, the last missed (0: none). */
    private static class Session {
        final long sessionID;
        long lastProcessed;
        long lastReceived;
        long lastMissed;
        /** The packets received and not yet applied, by key. */
        final TreeMap<Long, IReplicationPacket> todo = new TreeMap<Long, IReplicationPacket>();
        volatile IHeartBeatHandler handler;

        Session(long sessionID, long lastProcessed) {
            this.sessionID = sessionID;
            this.lastProcessed = lastProcessed;
            this.lastReceived = lastProcessed;
        }
    }

    private final JSpaceEngine m_Engine;
    private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
    private final Thread heartbeats;
    private volatile boolean closed;

    public TargetReplicator(JSpaceEngine engine, ReplicationPolicy policy) {
        m_Engine = engine;
        final long interval = policy.m_SyncReplPolicy.getAsyncIntervalToCheck() / 2;
        heartbeats = new Thread(new Runnable() {
            public void run() {
                while (!closed) {
                    try {
                        Thread.sleep(interval);
                    } catch (InterruptedException e) {
                        return;
                    }
                    if (isStarted())
                        sendHeartBeats();
                }
            }
        }, "heartbeats of " + engine.m_JSpaceImpl.getServiceName());
        heartbeats.setDaemon(true);
        heartbeats.start();
    }

    public void initKeys(String sourceMemberName, long nextExpectedKey, long sourceRedoLastKey, long sessionID)
            throws RemoteException {
        checkStarted();
        sessions.put(sourceMemberName, new Session(sessionID, nextExpectedKey - 1));
        _logger.info(spaceName() + ": replication from " + sourceMemberName + " (session " + sessionID
                + "): next key " + nextExpectedKey + ", the source is at " + sourceRedoLastKey);
    }

    public void setHeartBeatHandler(String sourceMemberName, IHeartBeatHandler handler) throws RemoteException {
        Session session = sessions.get(sourceMemberName);
        if (session != null)
            session.handler = handler;
    }

    public long replicate(String sourceMemberName, List<IReplicationPacket> packets, boolean isCompletion,
            long sessionID) throws Exception {
        checkStarted();
        Session session = sessions.get(sourceMemberName);
        if (session == null)
            throw new TodoQueueInitException(spaceName() + " has no replication session with " + sourceMemberName);
        synchronized (session) {
            long lastKey = packets.get(packets.size() - 1).getKey();
            session.lastReceived = Math.max(session.lastReceived, lastKey);
            for (IReplicationPacket packet : packets) {
                if (packet.getKey() > session.lastProcessed)
                    session.todo.put(packet.getKey(), packet);
            }
            while (!session.todo.isEmpty()) {
                IReplicationPacket packet = session.todo.firstEntry().getValue();
                if (packet.getKey() > session.lastProcessed + 1) {
                    long lastQueued = session.todo.lastKey();
                    session.lastMissed = Math.max(session.lastMissed, lastQueued);
                    throw new MissedSequencePacketException(session.lastProcessed, lastQueued, lastQueued);
                }
                try {
                    m_Engine.applyReplicated((SyncPacket) packet, new RedoConfirmation(sourceMemberName, packet.getKey()));
                } catch (UnknownTypeException e) {
                    e.setCauseEvent(packet);
                    throw e;
                }
                session.todo.remove(packet.getKey());
                session.lastProcessed = packet.getKey();
            }
            if (session.lastMissed <= session.lastProcessed)
                session.lastMissed = 0;
            if (isCompletion)
                _logger.info(spaceName() + ": completed the packets of " + sourceMemberName + " up to "
                        + session.lastProcessed);
            return session.lastProcessed;
        }
    }

    private void sendHeartBeats() {
        for (Map.Entry<String, Session> entry : sessions.entrySet()) {
            Session session = entry.getValue();
            IHeartBeatHandler handler = session.handler;
            if (handler == null)
                continue;
            long processed, received, missed;
            synchronized (session) {
                processed = session.lastProcessed;
                received = session.lastReceived;
                missed = session.lastMissed;
            }
            try {
                handler.fireHeartBeatStatus(session.sessionID, processed, received, missed);
            } catch (RemoteException e) {
                if (_logger.isLoggable(Level.FINE))
                    _logger.log(Level.FINE, spaceName() + ": heartbeat to " + entry.getKey() + " failed", e);
            }
        }
    }

    public void shutdown() {
        closed = true;
        heartbeats.interrupt();
    }

    private boolean isStarted() {
        return m_Engine.m_JSpaceImpl.getState() == ISpaceState.STARTED;
    }

    private void checkStarted() throws SpaceUnavailableException {
        if (!isStarted())
            throw new SpaceUnavailableException("Space " + spaceName() + " is stopped");
    }

    private String spaceName() {
        return m_Engine.m_JSpaceImpl.getServiceName();
    }
}
