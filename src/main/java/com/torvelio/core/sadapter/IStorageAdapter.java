/*
 * The contract of the store behind a space's cache. It covers a lifecycle of init, per-operation
 * contexts and shutDown; writes of entries, templates, types and transactions; iterators for
 * recovery and queries; and a replication redo log addressed by long keys. Entry, template and
 * lease changes take updateRedoLog together with a RedoConfirmation. Most calls take a
 * StorageAdapterContext, obtained from initContext and handed back to closeContext. Checked
 * failures surface as SAException.
 */
package com.torvelio.core.sadapter;

import com.mileren.datasource.BulkItem;
import com.mileren.io.MarshObject;
import com.torvelio.core.EntryHolder;
import com.torvelio.core.JSpaceEngine;
import com.torvelio.core.NotifyTemplateHolder;
import com.torvelio.core.TemplateHolder;
import com.torvelio.core.XtnEntry;
import com.torvelio.core.cache.PEntry;
import com.torvelio.core.cluster.IReplicationPacket;
import com.torvelio.core.cluster.RedoConfirmation;
import com.torvelio.core.cluster.RedoLogEvictionPolicy;
import com.torvelio.core.cluster.ReplicationPolicy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import net.jini.core.transaction.server.ServerTransaction;

/**
 * Where a space keeps its entries, templates and transactions beyond its cache, and its
 * replication redo log. The cache manager hands each operation here; updateRedoLog says whether
 * the operation is logged for the other members, and a RedoConfirmation names the member and
 * redo key of an operation that replication brought.
 */
public interface IStorageAdapter {
    /**
     * This form supplies no saved confirmation table or redo key, unlike the overload that follows
     * it.
     */
    void init(Properties props, JSpaceEngine engine, String containerID, String spaceName,
            Map<ServerTransaction, XtnEntry> xtnTable, Map<String, XtnEntry> xtnIdTable, int numOfEntriesToPrefetch,
            ReplicationPolicy replPolicy) throws SAException;

    /** As init, resuming the redo log from a confirmation table and a last redo key. */
    void init(Properties props, JSpaceEngine engine, String containerID, String spaceName,
            Map<ServerTransaction, XtnEntry> xtnTable, Map<String, XtnEntry> xtnIdTable, int numOfEntriesToPrefetch,
            ReplicationPolicy replPolicy, Map<String, RedoConfirmation> lastConfirmedRedoKeyTable, long MemRedoId,
            RedoLogEvictionPolicy redoLogEvicionPolicy) throws SAException;

    void initRedoLog(StorageAdapterContext ctx, long lastMemRedoIdKeyReceived);

    /**
     * The returned context is the one to pass to later calls and finally to closeContext.
     */
    StorageAdapterContext initContext(StorageAdapterContext ctx) throws SAException;

    void closeContext(StorageAdapterContext ctx) throws SAException;

    /**
     * operation is an int code chosen by the caller; the same style of code is used by
     * handleXtnTable.
     */
    void handleTypeTable(StorageAdapterContext ctx, String key, MarshObject classTypeSerialized, int operation)
            throws SAException;

    void handleXtnTable(StorageAdapterContext ctx, ServerTransaction key, MarshObject xtnEntrySerialized,
            int operation) throws SAException;

    void insertEntry(StorageAdapterContext ctx, EntryHolder entryHolder, boolean updateRedoLog,
            RedoConfirmation remoteKeyToProcess, long mirrorCandidateFinalOpPosition) throws SAException;

    void updateEntry(StorageAdapterContext ctx, EntryHolder updatedEntry, boolean updateRedoLog,
            RedoConfirmation remoteKeyToProcess) throws SAException;

    /**
     * This is the bulk form, with one updateRedoLog flag per entry, so both arrays must be
     * index-aligned and of the same length.
     */
    void insertEntries(StorageAdapterContext ctx, EntryHolder[] entryHolders, boolean[] updateRedoLog)
            throws SAException;

    void insertTemplate(StorageAdapterContext ctx, NotifyTemplateHolder templateInfo, boolean updateRedoLog,
            RedoConfirmation remoteKeyToProcess) throws SAException;

    EntryHolder getEntry(StorageAdapterContext ctx, Object uid, String className, EntryHolder templ)
            throws SAException;

    void removeEntry(StorageAdapterContext ctx, EntryHolder entryHolder, boolean updateRedoLog,
            RedoConfirmation remoteKeyToProcess, boolean fromLeaseExpiration) throws SAException;

    void removeTemplate(StorageAdapterContext ctx, NotifyTemplateHolder templateHolder, boolean updateRedoLog,
            RedoConfirmation remoteKeyToProcess) throws SAException;

    /**
     * Unlike the other redo-log calls, this takes no context and declares no SAException.
     */
    void insertSyncPacketToRedoLog(IReplicationPacket packet, String sourceSpaceMemberName, boolean isTransient);

    /**
     * Only the class-table iterator is typed; the other iterators are raw, so callers must cast
     * what next returns.
     */
    ISAdapterIterator<MarshObject> makeClassTableIter(StorageAdapterContext ctx) throws SAException;

    ISAdapterIterator makeXtnTableIter(StorageAdapterContext ctx) throws SAException;

    ISAdapterIterator makeEntriesIter(StorageAdapterContext ctx, TemplateHolder template, long SCN,
            long leaseExpiration, String[] subClasses, boolean isMultipleOperations) throws SAException;

    ISAdapterIterator makeExprEntriesIter(StorageAdapterContext ctx, List exprIterList) throws SAException;

    ISAdapterIterator makeUnderXtnEntriesIter(StorageAdapterContext ctx, ServerTransaction xtn, int selectType)
            throws SAException;

    void removeXtnRelatedInfo(StorageAdapterContext ctx, ServerTransaction txn) throws SAException;

    /** Logs a transaction's locked entries; returns the redo key it got, or -1. */
    long prepare(StorageAdapterContext context, ServerTransaction xtn, ArrayList<PEntry> locked_entries,
            boolean isSingleParticipant, boolean[] fromReplication, MarshObject xtnSerialized, int xtnOperationCode,
            boolean replicaOperations) throws SAException;

    void commit(StorageAdapterContext context, ServerTransaction xtn, boolean fromReplication) throws SAException;

    void rollback(StorageAdapterContext context, ServerTransaction xtn, boolean fromReplication) throws SAException;

    void extendLeasePeriod(StorageAdapterContext context, long lease, String uid, String classname,
            int SAObjectType, boolean updateRedoLog, RedoConfirmation remoteEntriesToProcess, boolean isTransient)
            throws SAException;

    int count(StorageAdapterContext ctx, TemplateHolder template, String[] subClasses) throws SAException;

    /** What the member last processed of this space's redo log, or null. */
    RedoConfirmation getRedoConfirmation(StorageAdapterContext context, String name);

    /**
     * Reads up to bulkSize packets starting at fromKey; the shorter overload below has no toKey or
     * transient flag and declares no SAException.
     */
    List<IReplicationPacket> getSyncPacketsFromRedoLog(StorageAdapterContext ctx, long fromKey, int bulkSize,
            long toKey, boolean isTransient) throws SAException;

    List<IReplicationPacket> getSyncPacketsFromRedoLog(StorageAdapterContext ctx, long fromKey, int bulkSize);

    /**
     * The member's lastConfirmedKey is what getMinimumConfirmedKeyFromRedoLog and cleanRedoLog
     * later weigh across members.
     */
    void handleConfirmedSyncPackets(StorageAdapterContext context, String spaceMemberName, long lastConfirmedKey,
            boolean isTransient) throws SAException;

    /**
     * reInitialized and isTransient let the same member keep separate progress records.
     */
    void updateLastPacketProcessed(StorageAdapterContext ctx, String spaceMemberUid, long lastKeyProcessed,
            boolean reInitialized, boolean isTransient) throws SAException;

    void leaveReplicationGroup(StorageAdapterContext context, String replicationGroupMemberName,
            String replicationGroupName, boolean recursive) throws SAException;

    /**
     * Join takes the cluster's ReplicationPolicy, while leave takes only names; both accept a
     * recursive flag.
     */
    void joinReplicationGroup(StorageAdapterContext ctx, String spaceMemberFullName, ReplicationPolicy clusterPolicy,
            boolean recursive) throws SAException;

    void handleEnabledFifoClass(StorageAdapterContext ctx, String className, boolean enable) throws SAException;

    long getReplicationFifoPosition(StorageAdapterContext ctx, long currentReplicationFifoPosition)
            throws SAException;

    void shutDown() throws SAException;

    void dropClass(StorageAdapterContext ctx, String className) throws SAException;

    /** The last redo key given out. */
    long getLastPacketNumberFromRedoLog() throws SAException;

    /** The lowest redo key that every member confirmed, or the highest when isGetMaxKey. */
    long getMinimumConfirmedKeyFromRedoLog(boolean isGetMaxKey) throws SAException;

    /** Drops the packets that every member confirmed, and confirms the member's keys first. */
    void cleanRedoLog(StorageAdapterContext ctx, String spaceName, long upToKey, boolean isTransient)
            throws SAException;

    /**
     * Takes only a context, with no member, key or range given.
     */
    void clearConfirmedSyncPacketsFromRedoLog(StorageAdapterContext context) throws SAException;

    void bulkOperations(StorageAdapterContext ctx, List<BulkItem> bulkItems, RedoConfirmation remoteKeyToProcess)
            throws SAException;

    /**
     * This works per member and transient flag, unlike getMinimumConfirmedKeyFromRedoLog, which
     * spans every member.
     */
    long getLastConfirmedRedoKey(String spaceMemberName, boolean isTransient);

    boolean isNoRedoConfirmations();

    /**
     * Unlike getLastPacketNumberFromRedoLog, this declares no SAException.
     */
    long getRedoKey();

    long updateLastSentKey(long lastSentKey);
}
