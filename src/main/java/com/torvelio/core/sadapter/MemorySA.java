/*
 * Keeps no entry data of its own and serves as a storage adapter whose real work is feeding a
 * MemoryRedoLog used for replication and mirroring. Write, update, take, lease and
 * transaction-prepare calls are each turned into a redo-log record of the matching
 * ReplicationOperationType, and the returned memory redo key is stored on the
 * StorageAdapterContext when one is supplied. Calls that carry a RedoConfirmation also record, in
 * the redo log, the last packet processed from that remote member. Read, iteration, count and
 * table-handling methods return null, zero or nothing. Redo-log queries, confirmations and cleanup
 * are passed straight through to the MemoryRedoLog.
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
import com.torvelio.core.cluster.MemoryRedoLog;
import com.torvelio.core.cluster.RedoConfirmation;
import com.torvelio.core.cluster.RedoLogEvictionPolicy;
import com.torvelio.core.cluster.ReplicationOperationType;
import com.torvelio.core.cluster.ReplicationPolicy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import net.jini.core.transaction.server.ServerTransaction;

/**
 * The MemorySA class is a skeleton of an IStorageAdapter interface that does
 * nothing (except updating MemoryRedoLog)
 *
 */


public class MemorySA
    implements IStorageAdapter
{
    /**
     * Engine reference; internalInit reads its mirror flag and cluster policy, and
     * joinReplicationGroup uses it to build a redo log lazily.
     */
    private JSpaceEngine        m_Engine;
    /**
     * Created in internalInit only for a mirror service or when a replication policy is given;
     * otherwise it stays null until joinReplicationGroup creates it. Every redo-log operation in
     * this class delegates to it.
     */
    private MemoryRedoLog     	m_RedoLog;
	
	//lock for replication group configuration change
	//only created if cluster replication is used
	private Object  m_ClusterConfigLock;

    /***
     * empty constructor
     */
    public MemorySA()
    {

    }

    /**
     * Non-streaming init: passes a null confirmation table, so internalInit builds a redo log
     * whose keys start fresh. The properties, container id, space name, transaction tables and
     * prefetch count are not used.
     */
    public void init(Properties          props,
                     JSpaceEngine        engine,
                     String 	         containerID,
                     String              spaceName,
                     Map<ServerTransaction,XtnEntry> xtnTable,
                     Map<String,XtnEntry>           xtnIdTable,
                     int                 numOfEntriesToPrefetch,
                     ReplicationPolicy   replPolicy)
            throws SAException
    {
        internalInit(engine, replPolicy, null, 0, null);
    }
    //@@start streaming
    public void init( Properties            props,
                      JSpaceEngine          engine,
                      String 	            containerID,
                      String                spaceName,
                      Map<ServerTransaction,XtnEntry>   xtnTable,
                      Map<String,XtnEntry>   xtnIdTable ,
                      int                   numOfEntriesToPrefetch,
                      ReplicationPolicy     replPolicy,
                      Map<String,RedoConfirmation> lastConfirmedRedoKeyTable,
                      long                  MemRedoId,
                      RedoLogEvictionPolicy redoLogEvicionPolicy) throws SAException
    {
        // Streaming init hands over the previously confirmed keys, the starting memory redo id and
        // an eviction policy, so the redo log can continue numbering instead of restarting.
        internalInit(engine, replPolicy, lastConfirmedRedoKeyTable, MemRedoId, redoLogEvicionPolicy);
	}
       //@@end streaming

    //initInternal
    private void internalInit( JSpaceEngine          engine,
                        ReplicationPolicy     replPolicy,
                      Map<String,RedoConfirmation> lastConfirmedRedoKeyTable,
                      long                  MemRedoId,
                      RedoLogEvictionPolicy redoLogEvicionPolicy)
    {
        // Besides picking the redo log, this also creates the cluster configuration lock, but only
        // when the engine has a cluster policy; leave and join synchronize on that lock.
        m_Engine   = engine;
        boolean isMirrorService = m_Engine.isMirrorService();
        //create redo-log
        //when used by mirror service
        //or when participating in replication
        if (isMirrorService || replPolicy != null)
        {
           // A non-null confirmation table selects the five-argument constructor, which carries on
           // from MemRedoId. Without a table, the two-argument constructor is used and the table,
           // id and eviction policy are dropped.
           if ( lastConfirmedRedoKeyTable != null )
           { //we have lastConfirmedRedoKeyTable, so we should not reset redo key from zero
              m_RedoLog = new MemoryRedoLog(engine, replPolicy, lastConfirmedRedoKeyTable, MemRedoId, redoLogEvicionPolicy);
           }
           else
              m_RedoLog = new MemoryRedoLog(engine, replPolicy);
        }

        //replication group configuration lock
        if (m_Engine.m_ClusterPolicy != null)
            m_ClusterConfigLock = new Object();
	}

    /////////////////////
    //   Redo log updating
    /////////////////////

    public void initRedoLog(StorageAdapterContext ctx, long lastMemRedoIdKeyReceived) {
        // The context is ignored; only the redo key is reset to the last key received from the
        // remote side.
        m_RedoLog.initKey(lastMemRedoIdKeyReceived);
    }

    public StorageAdapterContext initContext(StorageAdapterContext ctx) throws SAException {
        // Always returns null, so callers get no context. The write methods below then skip
        // storing the memory redo key, because each one checks ctx for null first.
        return null;
    }

    public void closeContext(StorageAdapterContext ctx) throws SAException {

    }

    /**
     * No-op: class type records are not stored by this adapter.
     */
    public void handleTypeTable(StorageAdapterContext ctx, String key, MarshObject classTypeSerialized, int operation) throws SAException {
    }

    /**
     * No-op: serialized transaction records are not stored either.
     */
    public void handleXtnTable(StorageAdapterContext ctx, ServerTransaction key, MarshObject xtnEntrySerialized, int operation) throws SAException {
    }

    /**
     * Write path; the entry itself is not stored, only logged.
     */
    public void insertEntry(StorageAdapterContext ctx, EntryHolder entryHolder, boolean updateRedoLog, RedoConfirmation remoteKeyToProcess,long mirrorCandidateFinalOpPosition)
            throws SAException
    {
        if (updateRedoLog)
        {
            // Notify templates passed as entries are logged as NOTIFY rather than WRITE, so a
            // template and a plain entry replay as different operations.
            boolean isTemplate = entryHolder instanceof NotifyTemplateHolder;
            ReplicationOperationType operType = isTemplate ? ReplicationOperationType.NOTIFY : ReplicationOperationType.WRITE;
            long memKey = m_RedoLog.writeToRedoLog(operType, entryHolder.getUID() , false,1,entryHolder.getClassName(),entryHolder, ctx);
            // The key is kept on the context so the caller can read back where this operation sits
            // in the redo log.
            if (ctx != null)
                ctx.setMemoryRedoKey(memKey);
        }

        //record the last packet processed from the remote member
        if (remoteKeyToProcess != null)
            m_RedoLog.updateLastPacketProcessed(remoteKeyToProcess.m_SpaceMemberName,remoteKeyToProcess.m_LastKeyProcessed);
    }

    public void updateEntry(StorageAdapterContext ctx, EntryHolder updatedEntry, boolean updateRedoLog, RedoConfirmation remoteKeyToProcess) throws SAException {

        if (updateRedoLog)
        {
            // Same pattern as insertEntry, with UPDATE as the operation type.
            long memKey = m_RedoLog.writeToRedoLog(ReplicationOperationType.UPDATE, updatedEntry.getUID() , false ,1,updatedEntry.getClassName(),updatedEntry , ctx);
            if (ctx != null)
                ctx.setMemoryRedoKey(memKey);
        }
        //record the last packet processed from the remote member
        if (remoteKeyToProcess != null)
        m_RedoLog.updateLastPacketProcessed(remoteKeyToProcess.m_SpaceMemberName, remoteKeyToProcess.m_LastKeyProcessed);
    }

    /**
     * Batch write: no RedoConfirmation is taken, so no remote processed position is recorded here.
     */
    public void insertEntries(StorageAdapterContext ctx, EntryHolder[] entryHolders, boolean[] updateRedoLog) throws SAException {

        //update the redo log by this order
        if (updateRedoLog != null)
        {
            // The key array is sized to the flags array, so slot i always matches entryHolders[i].
            if (ctx != null)
                ctx.createMemoryRedoKeyArray(updateRedoLog.length);

            for ( int i =0; i <updateRedoLog.length;  i++)
            {
                // Only flagged entries are logged, in array order. For flags {true, false, true},
                // keys are written to slots 0 and 2 while slot 1 stays unset. entryHolders must be
                // at least as long as the flags array.
                if (updateRedoLog[i])
                {
                    long memKey = m_RedoLog.writeToRedoLog(ReplicationOperationType.WRITE, entryHolders[i].getUID(), false, 1, entryHolders[i].getClassName(), entryHolders[i], ctx);
                    if (ctx != null)
                        ctx.setMemoryRedoKeyAt(i,memKey);
                }
            }
        }
    }

    public void insertTemplate(StorageAdapterContext ctx, NotifyTemplateHolder templateInfo, boolean updateRedoLog, RedoConfirmation remoteKeyToProcess) throws SAException {
        if (updateRedoLog)
        {
            // The template is passed as a separate trailing argument with a null entry holder. The
            // fourth argument is 5 when the template has no class name and 3 otherwise. No memory
            // key is stored on the context for templates.
            m_RedoLog.writeToRedoLog(ReplicationOperationType.NOTIFY, templateInfo.m_UidToOperateBy , false ,
                    templateInfo.getClassName()==null?5:3,templateInfo.getClassName(), null, ctx, templateInfo);
        }
        if (remoteKeyToProcess != null)
            m_RedoLog.updateLastPacketProcessed(remoteKeyToProcess.m_SpaceMemberName,remoteKeyToProcess.m_LastKeyProcessed);
    }

    /////////////////////
    //  Entry data
    /////////////////////

    public EntryHolder getEntry(StorageAdapterContext ctx, Object uid, String className, EntryHolder templ) throws SAException {
        // Always null: this adapter holds no entries to look up.
        return null;
    }

    public void removeEntry(StorageAdapterContext ctx, EntryHolder entryHolder, boolean updateRedoLog,RedoConfirmation remoteKeyToProcess, boolean fromLeaseExpiration) throws SAException {

        //update the redo log by this order
        if (updateRedoLog)
        {
            // The flag decides how the removal is replayed: LEASE_EXPIRATION when the lease ran
            // out, TAKE for an explicit removal.
            ReplicationOperationType operType = fromLeaseExpiration ? ReplicationOperationType.LEASE_EXPIRATION : ReplicationOperationType.TAKE;

            long memKey = m_RedoLog.writeToRedoLog(operType, entryHolder.getUID(), false, 1,entryHolder.getClassName(), entryHolder, ctx);

            if (ctx != null)
                ctx.setMemoryRedoKey(memKey);
        }
        if (remoteKeyToProcess != null)
            m_RedoLog.updateLastPacketProcessed(remoteKeyToProcess.m_SpaceMemberName,remoteKeyToProcess.m_LastKeyProcessed);

    }

    public void removeTemplate(StorageAdapterContext ctx, NotifyTemplateHolder templateHolder, boolean updateRedoLog, RedoConfirmation remoteKeyToProcess) throws SAException {
        if (updateRedoLog)
        {
            // Template removal is always logged as LEASE_EXPIRATION, whatever caused it, using the
            // same 5-or-3 argument rule as insertTemplate.
            m_RedoLog.writeToRedoLog(ReplicationOperationType.LEASE_EXPIRATION, templateHolder.getUID() , false,
                    templateHolder.getClassName()  == null ?5 :3, templateHolder.getClassName(),	null, ctx, templateHolder);
        }
        if (remoteKeyToProcess != null)
            m_RedoLog.updateLastPacketProcessed(remoteKeyToProcess.m_SpaceMemberName,remoteKeyToProcess.m_LastKeyProcessed);
    }

    public void insertSyncPacketToRedoLog(IReplicationPacket packet, String sourceSpaceMemberName,boolean isTransient) {
        // Appends a packet received from another member straight into the redo log, tagged with
        // that member's name and its transient flag.
        m_RedoLog.insertSyncPacketIntoRedoLog(packet,isTransient,sourceSpaceMemberName,true,null);
    }

    public ISAdapterIterator<MarshObject> makeClassTableIter(StorageAdapterContext ctx) throws SAException {
        // None of the iterator factories return data; each returns null.
        return null;
    }

    public ISAdapterIterator makeXtnTableIter(StorageAdapterContext ctx) throws SAException {
        return null;
    }

    public ISAdapterIterator makeEntriesIter(StorageAdapterContext ctx, TemplateHolder template, long SCN, long leaseExpiration, String[] subClasses,boolean isMultipleOperations) throws SAException {
        return null;
    }

    public ISAdapterIterator makeExprEntriesIter(StorageAdapterContext ctx, List exprIterList) throws SAException {
        return null;
    }

    public ISAdapterIterator makeUnderXtnEntriesIter(StorageAdapterContext ctx, ServerTransaction xtn, int selectType) throws SAException {
        return null;
    }

    public void removeXtnRelatedInfo(StorageAdapterContext ctx, ServerTransaction txn) throws SAException {
    }

    /////////////////////
    // Transaction support
    /////////////////////

    //prepare
    public long prepare(StorageAdapterContext context, ServerTransaction xtn, ArrayList<PEntry> locked_entries, boolean isSingleParticipant, boolean[] fromReplication, MarshObject xtnSerialized, int xtnOperationCode,boolean replicaOperations) throws SAException
    {
        //we return ReplKey but no need in that from memory SA
        long keyToReturn = -1;

        // A null fromReplication array marks a "dummy" transaction. Like an empty lock list, it
        // yields -1 and nothing is logged.
        if (fromReplication == null)//"dummy" transaction
            return keyToReturn;

        if (locked_entries.size() == 0)
            return keyToReturn;

        // The whole transaction is written to the redo log here, with per-entry replication flags,
        // and its key is returned. For that reason commit and rollback below record nothing.
        return m_RedoLog.writeTransactionToRedoLog(context, locked_entries, fromReplication, xtn  );

    }

    /**
     * No-op: the transaction was already logged in prepare.
     */
    public void commit(StorageAdapterContext context, ServerTransaction xtn,boolean fromReplication) throws SAException {
    }

    public void rollback(StorageAdapterContext context, ServerTransaction xtn,boolean fromReplication) throws SAException {

    }


    /////////////////////
    // Cluster
    /////////////////////
    public void extendLeasePeriod(StorageAdapterContext context, long lease, String uid, String classname, int SAObjectType, boolean updateRedoLog, RedoConfirmation remoteEntriesToProcess,boolean isTransient) throws SAException
    {
        if (updateRedoLog)
        {
            // Unlike the entry methods, this has no holder to take details from, so the caller
            // supplies the uid, class name, object type and transient flag directly.
            long memKey = m_RedoLog.writeToRedoLog(ReplicationOperationType.EXTEND_LEASE, uid, false, SAObjectType, classname, context,isTransient);
            if (context != null)
                context.setMemoryRedoKey(memKey);
        }
        if (remoteEntriesToProcess != null)
            m_RedoLog.updateLastPacketProcessed(remoteEntriesToProcess.m_SpaceMemberName,remoteEntriesToProcess.m_LastKeyProcessed);
    }

    public int count(StorageAdapterContext ctx, TemplateHolder template, String[] subClasses) throws SAException {
        // Always zero, since no entries are held.
        return 0;
    }

    public RedoConfirmation getRedoConfirmation(StorageAdapterContext context, String name)
    {
        // Returns the redo log's confirmation record for the named member.
        return m_RedoLog.getRedoConfirmation(name);
    }

    public List<IReplicationPacket> getSyncPacketsFromRedoLog(StorageAdapterContext ctx, long fromKey, int bulkSize, long toKey,boolean isTransient) throws SAException {
        return m_RedoLog.getSyncPacketsFromRedoLog(fromKey,bulkSize,toKey,isTransient);
    }

    public void handleConfirmedSyncPackets(StorageAdapterContext context,
                                           String spaceMemberName, long lastConfirmedKey,boolean isTransient)
            throws SAException
    {
        // Passes the member's confirmed key on to the redo log, separately for transient and
        // persistent packets.
        m_RedoLog.handleConfirmedSyncPackets(spaceMemberName,lastConfirmedKey,isTransient);
    }


    public void updateLastPacketProcessed(StorageAdapterContext ctx, String spaceMemberUid, long lastKeyProcessed , boolean reInitialized, boolean isTransient) throws SAException {
        // A reinitialized member is recorded as having processed key 0. For example, (uid, 57,
        // true) stores 0, while (uid, 57, false) stores 57.
        m_RedoLog.updateLastPacketProcessed(spaceMemberUid, reInitialized? 0: lastKeyProcessed);
    }

    /////////////////////
    // Replication
    //    leaving a replication group
    /////////////////////
    public void leaveReplicationGroup(StorageAdapterContext context,
                                      String replicationGroupMemberName,
                                      String replicationGroupName, boolean recursive)
            throws SAException
    {
        // Holding the cluster lock keeps a leave from interleaving with a join that may be
        // creating the redo log.
        synchronized(m_ClusterConfigLock)
        {
            m_RedoLog.leaveReplicationGroup(replicationGroupMemberName,replicationGroupName, recursive);
        }
    }

    /////////////////////
    // Replication
    //    joining a replication group
    /////////////////////
    public void joinReplicationGroup(StorageAdapterContext ctx,
                                     String spaceMemberFullName,
                                     ReplicationPolicy clusterPolicy, boolean recursive)
            throws SAException
    {
        synchronized(m_ClusterConfigLock)
        {
	        // Lazy creation under the lock, so concurrent joins build only one redo log. It uses
	        // the two-argument constructor, which means keys start fresh.
	        if (m_RedoLog == null)
	        	m_RedoLog = new MemoryRedoLog(m_Engine, clusterPolicy);
            m_RedoLog.joinReplicationGroup(spaceMemberFullName,clusterPolicy,recursive);
        }
    }

    public void handleEnabledFifoClass(StorageAdapterContext ctx, String className, boolean enable) throws SAException {
    }

    public long getReplicationFifoPosition(StorageAdapterContext ctx, long currentReplicationFifoPosition) throws SAException {
        // Only the sentinel -1 asks for a new position, taken by incrementing the redo key. Any
        // other input returns -1, meaning no new position is assigned.
        if ( currentReplicationFifoPosition == -1 )
            return m_RedoLog.incrementAndGetRedoKey();
        else
            return -1;
    }
    public void shutDown() throws SAException {
        // Guarded because the redo log may never have been created.
        if(m_RedoLog!=null)
              m_RedoLog.close();
    }

    public void dropClass(StorageAdapterContext ctx, String className)throws SAException {
    }

    @Override
    public long getLastPacketNumberFromRedoLog() throws SAException
    {
        return m_RedoLog.getLastPacketNumberFromRedoLog();
    }

    @Override
    public long getMinimumConfirmedKeyFromRedoLog(boolean isGetMaxKey)
            throws SAException
    {

        return m_RedoLog.getMinimumConfirmedKeyFromRedoLog(isGetMaxKey);

    }

    public void cleanRedoLog(StorageAdapterContext ctx, String spaceName, long upToKey,boolean isTransient) throws SAException
    {
        // For persistent packets, confirms up to upToKey and then removes confirmed packets from
        // the log. For transient packets, it only records the confirmation, with no cleanup pass.
        if(!isTransient)
        {
            m_RedoLog.handleConfirmedSyncPackets(spaceName, upToKey, false);
            clearConfirmedSyncPacketsFromRedoLog(ctx);
        }
        else
            m_RedoLog.handleConfirmedTransientSyncPackets(spaceName, upToKey);
    }

    @Override
    public void clearConfirmedSyncPacketsFromRedoLog(
            StorageAdapterContext context) throws SAException
    {
        // Removes confirmed packets across the whole redo log; the context is not used.
        m_RedoLog.cleanRedoLog();
    }

    @Override
    public void bulkOperations(StorageAdapterContext ctx, List<BulkItem> bulkItems, RedoConfirmation remoteKeyToProcess)
            throws SAException
    {
        // The bulk items are neither stored nor logged; only the sender's processed position is
        // recorded. Unlike the single-entry methods, remoteKeyToProcess is used without a null
        // check.
        m_RedoLog.updateLastPacketProcessed(remoteKeyToProcess.m_SpaceMemberName,remoteKeyToProcess.m_LastKeyProcessed);

    }

    @Override
    public long getLastConfirmedRedoKey(String spaceMemberName,boolean isTransient)
    {
        return m_RedoLog.getLastConfirmedRedoKey(spaceMemberName,isTransient);

    }

    @Override
    public boolean isNoRedoConfirmations()
    {
        // True when the redo log holds no confirmation records at all.
        return m_RedoLog.getRedoConfirmationSize() == 0;
    }

    @Override
    public long getRedoKey()
    {
        return m_RedoLog.getRedoKey();
    }

    @Override
    public long updateLastSentKey(long lastSentKey)
    {
        // Passes the last sent key to the redo log and returns whatever value it produces.
        return m_RedoLog.updateLastSentKey(lastSentKey);
    }

    @Override
    public List<IReplicationPacket> getSyncPacketsFromRedoLog(
            StorageAdapterContext ctx, long fromKey, int bulkSize)
    {
        // Overload without an upper key or transient flag, delegating to the matching two-argument
        // redo-log query.
        return m_RedoLog.getSyncPacketsFromRedoLog(fromKey, bulkSize);
    }

}
