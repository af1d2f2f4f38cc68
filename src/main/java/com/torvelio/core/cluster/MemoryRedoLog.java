/*
 * Keeps a space's replication redo log in memory. The write methods build SyncPackets, and append
 * numbers them from the shared m_RedoKey counter and stores them in a key-ordered map;
 * insertSyncPacketIntoRedoLog does the same for packets that come from other members. Readers page
 * through that map by key range. Members confirm keys through handleConfirmedSyncPackets, and
 * cleanRedoLog drops every packet up to the lowest key that all members confirmed. A member's
 * confirmations count only after joinReplicationGroup; any others are logged and ignored. Every
 * method that reads or changes the counter, the map or the tables holds the log's lock, so a key
 * and its packet are stored together.
 */
package com.torvelio.core.cluster;

import com.torvelio.core.EntryHolder;
import com.torvelio.core.JSpaceEngine;
import com.torvelio.core.NotifyTemplateHolder;
import com.torvelio.core.SpaceOperations;
import com.torvelio.core.cache.PEntry;
import com.torvelio.core.sadapter.StorageAdapterContext;
import com.torvelio.kernel.time.SystemTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.jini.core.transaction.server.ServerTransaction;

/**
 * A space's replication redo log, in memory. Every logged operation becomes a packet under the
 * next redo key (1, 2, 3...); the packets stay until every member of the replication group
 * confirmed their keys. For each member it keeps the last key the member confirmed, and for
 * each member that replicates to this space the last of its keys that this space processed.
 * Transient packets share the keys and confirmations of the others.
 */
public class MemoryRedoLog {
    private static final Logger _logger = Logger.getLogger("com.mileren.core.cluster.redolog");

    /**
     * Used to look up entries in the cache by UID and to get the space name for log messages.
     */
    private final JSpaceEngine m_Engine;
    /**
     * Packets by redo key. A TreeMap, so subMap and headMap give key ranges in ascending order.
     * Packets leave it only through cleanRedoLog and close.
     */
    private final TreeMap<Long, IReplicationPacket> m_Packets = new TreeMap<Long, IReplicationPacket>();
    /** The members this log is kept for, with the last key each confirmed. */
    private final Map<String, RedoConfirmation> m_Confirmations = new HashMap<String, RedoConfirmation>();
    /** The members that replicate to this space, with the last of their keys processed here. */
    private final Map<String, RedoConfirmation> m_Processed = new HashMap<String, RedoConfirmation>();
    /**
     * The last redo key given out. It is incremented before use, so after a start at 0 the first
     * packet gets key 1.
     */
    private long m_RedoKey;
    /**
     * The highest key ever passed to updateLastSentKey; it is never lowered.
     */
    private long m_LastSentKey;

    /** @param replPolicy the group's policy: every member gets every packet, whatever its class */
    public MemoryRedoLog(JSpaceEngine engine, ReplicationPolicy replPolicy) {
        m_Engine = engine;
    }

    /**
     * A log that goes on from a former one: its members' confirmations and its last key. The
     * eviction policy has nothing to do here: a log in memory keeps what is not confirmed.
     */
    public MemoryRedoLog(JSpaceEngine engine, ReplicationPolicy replPolicy,
            Map<String, RedoConfirmation> lastConfirmedRedoKeyTable, long lastRedoKey,
            RedoLogEvictionPolicy evictionPolicy) {
        this(engine, replPolicy);
        // The map is copied, but the RedoConfirmation objects in it are the same objects, so
        // confirmations recorded here also change the caller's table.
        m_Confirmations.putAll(lastConfirmedRedoKeyTable);
        // The next packet goes on from the former log: with lastRedoKey 41, the next key is 42.
        m_RedoKey = lastRedoKey;
    }

    /**
     * The next key given out is lastKey + 1. Stored packets keep their keys, and a later key equal
     * to one of them replaces that packet in the map.
     */
    public synchronized void initKey(long lastKey) {
        m_RedoKey = lastKey;
    }

    /**
     * Reserves a key without storing a packet, which leaves a gap in the map; range reads return
     * only stored keys, so they pass over it.
     */
    public synchronized long incrementAndGetRedoKey() {
        return ++m_RedoKey;
    }

    public synchronized long getRedoKey() {
        return m_RedoKey;
    }

    /* ------------------------------ writing ------------------------------ */

    /**
     * Logs an operation on an entry; returns its redo key.
     *
     * @param fromReplication always false here: what replication brings is not logged again
     * @param objectType      the storage adapter's kind of object (1: an entry)
     */
    public long writeToRedoLog(ReplicationOperationType type, String uid, boolean fromReplication, int objectType,
            String className, EntryHolder entry, StorageAdapterContext ctx) {
        // newPacket copies the entry's value, transient flag and remaining lease; append then
        // numbers the packet.
        SyncPacket packet = newPacket(type, uid, objectType, className, entry);
        // A null entry gives a packet that is not transient.
        return append(packet, entry != null && entry.m_Transient);
    }

    /** Logs the registration or the end of a notify template; returns its redo key. */
    public long writeToRedoLog(ReplicationOperationType type, String uid, boolean fromReplication, int objectType,
            String className, EntryHolder entry, StorageAdapterContext ctx, NotifyTemplateHolder template) {
        // The template goes through newPacket as an entry holder, for its value, transient flag
        // and lease; the initializer then adds its registration and replaces m_ObjectType.
        SyncPacket packet = newPacket(type, uid, objectType, className, template);
        SyncPacketInitializer.fillNotifySyncPacketWithValues(packet, template);
        // Passing false still keeps a transient flag that newPacket took from the template,
        // because append ORs the two.
        return append(packet, false);
    }

    /**
     * Logs an operation known by UID alone (a lease extension), with the entry as it is now, and
     * so with its new lease; returns its redo key.
     */
    public long writeToRedoLog(ReplicationOperationType type, String uid, boolean fromReplication, int objectType,
            String className, StorageAdapterContext ctx, boolean isTransient) {
        // When the UID is not in the cache, the packet carries only UID, class and type, and
        // m_Duration stays Long.MAX_VALUE.
        PEntry pEntry = m_Engine.getCacheManager().getPEntry(uid);
        // The caller's isTransient is ORed with the entry's own flag in append.
        return append(newPacket(type, uid, objectType, className, pEntry == null ? null : pEntry.m_EntryHolder), isTransient);
    }

    /** Logs a transaction's operations, those that replication did not bring, as one packet. */
    public long writeTransactionToRedoLog(StorageAdapterContext ctx, ArrayList<PEntry> lockedEntries,
            boolean[] fromReplication, ServerTransaction xtn) {
        // Key 0 is a placeholder; append gives the packet its real key.
        SyncPacket packet = new SyncPacket(0, ReplicationOperationType.TRANSACTION);
        // The packet's UID is the transaction's string form.
        packet.setUid(String.valueOf(xtn));
        packet.m_TransactionPackets = new ArrayList<SyncPacket>();
        for (int i = 0; i < lockedEntries.size(); i++) {
            // fromReplication may be shorter than lockedEntries; entries past its end count as
            // local and are logged.
            if (i < fromReplication.length && fromReplication[i])
                continue;
            EntryHolder eh = lockedEntries.get(i).m_EntryHolder;
            // Any lock operation other than UPDATE or WRITE is logged as a TAKE.
            int operation = eh.m_WriteLockOperation;
            ReplicationOperationType type = operation == SpaceOperations.UPDATE ? ReplicationOperationType.UPDATE
                    : operation == SpaceOperations.WRITE ? ReplicationOperationType.WRITE : ReplicationOperationType.TAKE;
            // The inner packets keep key 0: only the TRANSACTION packet itself is numbered. Type 1
            // marks each one as an entry.
            packet.m_TransactionPackets.add(newPacket(type, eh.getUID(), 1, eh.getClassName(), eh));
        }
        // The TRANSACTION packet itself is not marked transient; each inner packet keeps the flag
        // newPacket gave it.
        long key = append(packet, false);
        if (ctx != null)
            ctx.setMemoryRedoKey(key);
        return key;
    }

    /**
     * Logs a packet that another member sent, for this space's own members.
     *
     * @param isNewKey true: the packet is numbered anew in this log
     * @param ctx      where its key is left, or null
     */
    public void insertSyncPacketIntoRedoLog(IReplicationPacket packet, boolean isTransient, String sourceMember,
            boolean isNewKey, StorageAdapterContext ctx) {
        long key;
        synchronized (this) {
            // With a new key the counter advances, so with m_RedoKey at 7 the packet gets 8.
            // Otherwise the packet keeps the sender's key and the counter does not move, and that
            // key replaces any packet stored under it here.
            key = isNewKey ? ++m_RedoKey : packet.getKey();
            ((SyncPacket) packet).setKey(key);
            ((SyncPacket) packet).m_Transient = isTransient;
            m_Packets.put(key, packet);
        }
        if (ctx != null)
            ctx.setMemoryRedoKey(key);
        if (_logger.isLoggable(Level.FINEST))
            _logger.finest(spaceName() + ": logged " + packet + " of " + sourceMember);
    }

    private SyncPacket newPacket(ReplicationOperationType type, String uid, int objectType, String className,
            EntryHolder entry) {
        SyncPacket packet = new SyncPacket(0, type);
        packet.setUid(uid);
        packet.m_Classname = className;
        packet.m_ObjectType = objectType;
        if (entry != null) {
            packet.setValue(entry.toPacket());
            packet.m_Transient = entry.m_Transient;
            // An entry whose expiration is Long.MAX_VALUE keeps the default duration. Otherwise
            // the packet carries the time left, at least 1: an entry that expires at 1000 with the
            // clock at 1200 gets 1, so an expired entry still has a positive lease.
            if (entry.m_ExpirationTime != Long.MAX_VALUE)
                packet.m_Duration = Math.max(1, entry.m_ExpirationTime - SystemTime.timeMillis());
        }
        return packet;
    }

    private synchronized long append(SyncPacket packet, boolean isTransient) {
        packet.setKey(++m_RedoKey);
        // The OR keeps a transient flag that newPacket took from the entry, even when the caller
        // passes false.
        packet.m_Transient |= isTransient;
        m_Packets.put(m_RedoKey, packet);
        if (_logger.isLoggable(Level.FINEST))
            _logger.finest(spaceName() + ": logged " + packet);
        return m_RedoKey;
    }

    /* ------------------------------ reading ------------------------------ */

    /** Up to bulkSize packets from fromKey on, in key order. */
    public synchronized List<IReplicationPacket> getSyncPacketsFromRedoLog(long fromKey, int bulkSize) {
        // No upper bound, and transient and other packets both count.
        return getSyncPacketsFromRedoLog(fromKey, bulkSize, Long.MAX_VALUE, false, false);
    }

    /** Up to bulkSize packets with keys from fromKey to toKey, the transient ones or the others. */
    public synchronized List<IReplicationPacket> getSyncPacketsFromRedoLog(long fromKey, int bulkSize, long toKey,
            boolean isTransient) {
        return getSyncPacketsFromRedoLog(fromKey, bulkSize, toKey, true, isTransient);
    }

    private List<IReplicationPacket> getSyncPacketsFromRedoLog(long fromKey, int bulkSize, long toKey,
            boolean byTransient, boolean isTransient) {
        List<IReplicationPacket> packets = new ArrayList<IReplicationPacket>();
        // subMap throws IllegalArgumentException when the lower bound is above the upper, so an
        // inverted range returns the empty list first.
        if (fromKey > toKey)
            return packets;
        // Both bounds are inclusive, and packets come in ascending key order.
        for (IReplicationPacket packet : m_Packets.subMap(fromKey, true, toKey, true).values()) {
            // bulkSize counts only the packets taken, so skipped packets of the other kind do not
            // use it up; a bulkSize of 0 or less gives an empty list.
            if (packets.size() >= bulkSize)
                break;
            // Filtering by kind: with keys 1 and 3 transient and 2 not, asking for transient
            // packets from 1 to 3 returns 1 and 3.
            if (!byTransient || ((SyncPacket) packet).m_Transient == isTransient)
                packets.add(packet);
        }
        return packets;
    }

    /** The last redo key given out (0: none). */
    public synchronized long getLastPacketNumberFromRedoLog() {
        // The same value as getRedoKey; it is 0 only before any key was given out or set.
        return m_RedoKey;
    }

    /* ------------------------------ confirmations ------------------------------ */

    /** The member confirmed every packet up to the key; a lower key than before changes nothing. */
    public synchronized void handleConfirmedSyncPackets(String member, long lastConfirmedKey, boolean isTransient) {
        RedoConfirmation confirmation = m_Confirmations.get(member);
        if (confirmation == null) {
            _logger.warning(spaceName() + ": confirmation of " + member + ", which is not in the replication group");
            return;
        }
        // A confirmation only moves forward: with 10 confirmed, a confirmation of 8 leaves 10.
        if (lastConfirmedKey > confirmation.m_LastKeyProcessed)
            confirmation.m_LastKeyProcessed = lastConfirmedKey;
    }

    public void handleConfirmedTransientSyncPackets(String member, long lastConfirmedKey) {
        // Transient confirmations update the same record as the others.
        handleConfirmedSyncPackets(member, lastConfirmedKey, true);
    }

    /** The last key the member confirmed; 0 when it confirmed none or is not in the group. */
    public synchronized long getLastConfirmedRedoKey(String member, boolean isTransient) {
        RedoConfirmation confirmation = m_Confirmations.get(member);
        return confirmation == null ? 0 : confirmation.m_LastKeyProcessed;
    }

    /** The lowest key that every member confirmed (the highest, when isGetMaxKey); without members the last key. */
    public synchronized long getMinimumConfirmedKeyFromRedoLog(boolean isGetMaxKey) {
        // With no members the result is the last key, so cleanRedoLog then drops every packet.
        if (m_Confirmations.isEmpty())
            return m_RedoKey;
        // With members at 5 and 9, the minimum is 5 and the maximum is 9.
        long key = isGetMaxKey ? Long.MIN_VALUE : Long.MAX_VALUE;
        for (RedoConfirmation confirmation : m_Confirmations.values())
            key = isGetMaxKey ? Math.max(key, confirmation.m_LastKeyProcessed) : Math.min(key, confirmation.m_LastKeyProcessed);
        return key;
    }

    public synchronized int getRedoConfirmationSize() {
        return m_Confirmations.size();
    }

    /** Drops the packets that every member confirmed. */
    public synchronized void cleanRedoLog() {
        long upTo = getMinimumConfirmedKeyFromRedoLog(false);
        // headMap is inclusive, so with the minimum at 5, keys 1 to 5 are dropped and 6 onward
        // stay.
        m_Packets.headMap(upTo, true).clear();
        if (_logger.isLoggable(Level.FINEST))
            _logger.finest(spaceName() + ": redo log cleaned up to " + upTo + ", " + m_Packets.size() + " packets left");
    }

    /** Records that this space processed the member's packets up to the key. */
    public synchronized void updateLastPacketProcessed(String member, long key) {
        // Unlike confirmations, the processed key is overwritten as given, even when it is lower
        // than before.
        RedoConfirmation processed = m_Processed.get(member);
        if (processed == null)
            m_Processed.put(member, new RedoConfirmation(member, key));
        else
            processed.m_LastKeyProcessed = key;
    }

    /** The last of the member's keys that this space processed, or null. */
    public synchronized RedoConfirmation getRedoConfirmation(String member) {
        // The record returned is the one in the table, so changing it changes what this log holds.
        return m_Processed.get(member);
    }

    public synchronized long updateLastSentKey(long lastSentKey) {
        // With 12 recorded, a call with 10 returns 12 and a call with 15 returns 15.
        m_LastSentKey = Math.max(m_LastSentKey, lastSentKey);
        return m_LastSentKey;
    }

    /* ------------------------------ members ------------------------------ */

    /**
     * The member gets the packets logged from now on; one that was in the group keeps its place.
     *
     * @param recursive unused: a space's group has no sub-groups here
     */
    public synchronized void joinReplicationGroup(String memberName, ReplicationPolicy policy, boolean recursive) {
        // A new member starts at the current key, so packets logged before it joined count as
        // confirmed for it and do not hold back cleanRedoLog.
        if (!m_Confirmations.containsKey(memberName))
            m_Confirmations.put(memberName, new RedoConfirmation(memberName, m_RedoKey));
    }

    /** The member confirms nothing any more: what only it missed is dropped. */
    public synchronized void leaveReplicationGroup(String memberName, String groupName, boolean recursive) {
        m_Confirmations.remove(memberName);
        // The leaving member may have held the minimum, so cleaning right away frees what only it
        // held; when the last member leaves, every packet goes.
        cleanRedoLog();
    }

    public synchronized void close() {
        // The counter and the last sent key stay as they are, so keys given out later continue the
        // old sequence.
        m_Packets.clear();
        m_Confirmations.clear();
        m_Processed.clear();
    }

    private String spaceName() {
        // Used only in log messages.
        return m_Engine.m_JSpaceImpl.getServiceName();
    }
}
