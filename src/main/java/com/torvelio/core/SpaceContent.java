/*
 * Serves a member's space content to a remote caller in chunks, as replication sync packets. init
 * turns the template into a template holder, opens a storage-adapter entries iterator and may also
 * start an enumeration of the engine's templates. initNotifyTemplates instead starts only the
 * template enumeration. Each get call first drains entries and then notify templates. Each
 * candidate is filtered and, where needed, checked under its entry lock before it becomes a
 * SyncPacket. The constructor registers the instance with the engine. close releases the iterator
 * and cache context, removes that registration and later unexports the remote object. All public
 * methods are synchronized on the instance.
 */
package com.torvelio.core;

import com.torvelio.core.cache.CacheManager;
import com.torvelio.core.cache.Context;
import com.torvelio.core.cache.PTemplate;
import com.torvelio.core.cluster.IReplicationChannel;
import com.torvelio.core.cluster.IReplicationPacket;
import com.torvelio.core.cluster.ReplicationOperationType;
import com.torvelio.core.cluster.ReplicationPolicy;
import com.torvelio.core.cluster.SyncPacket;
import com.torvelio.core.cluster.SyncPacketInitializer;
import com.torvelio.core.sadapter.ISAdapterIterator;
import com.torvelio.core.sadapter.SAException;
import com.torvelio.kernel.JSpaceUtilities;
import com.torvelio.kernel.locks.ILockObject;
import com.torvelio.kernel.time.SystemTime;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.jini.space.InternalSpaceException;

/**
 * Holds the SA iterator in final form. Iterator closed when EOF is reached.
 **/
public class SpaceContent implements ISpaceContent {

    /**
     * handle logging
     */
    private static final Logger _logger = Logger.getLogger("com.mileren.core.common");

    //	 iterator for SA based space
    private Enumeration _allTemplatesSA;
    /**
     * Non-null only while entries remain; it is set to null when next() returns null or fails, and
     * getEntriesSA then moves on to notify templates.
     */
    private ISAdapterIterator<EntryHolder> _entriesIterSA;

    /**
     * context object used for page loading.
     */
    Context _context;
    /**
     * Decides which notify templates qualify, whether the replicatable-type check applies, whether
     * output filters run and whether packets get a redo-log key.
     */
    private boolean _useReplicationPolicy;

    /**
     * The chunk last returned by get; reset to null on every call, so it is null after EOF or an
     * empty chunk.
     */
    private List<IReplicationPacket> _syncPackets;

    /**
     * Set when the template enumeration ends or on close; from then on get returns null without
     * touching the iterators.
     */
    private boolean _EOF;

    /**
     * Set by init or initNotifyTemplates after their work succeeds; a second call is rejected, and
     * get before it throws.
     */
    private boolean _initialized;

    /**
     * Refreshed by the constructor, both init methods and every get, and read through
     * getLastUsageTime.
     */
    private long _lastTimeUsed;

    protected final JSpaceEngine _engine;

    private final ReplicationPolicy _replPolicy;

    private final String _spaceMemberName;
    /**
     * Key under which this instance sits in the engine's m_SpacePumpObjects map; close removes it.
     */
    private final String _id;

    /**
     * Cached remote stub; getStub exports the object on first use only.
     */
    private ISpaceContent _spacePumpStub;
    private boolean _includeNotifyTemplates;
    private TemplateHolder _templateHolder;

    /**
     * Used to pick the replication channel whose redo log init cleans, and as the target passed to
     * the output filter in get.
     */
    private String _targetMember;

    /**
     * HashSet holds the UID's of recovered Entries.
     */
    private HashSet<String> _alreadyRecoveredUID = new HashSet<String>();

    /**
     * The instance is put into the engine registry at once, so it is reachable there before init
     * is called.
     */
    public SpaceContent(JSpaceEngine engine, ReplicationPolicy replPolicy)
            throws RemoteException {
        this._engine = engine;
        this._replPolicy = replPolicy;
        this._spaceMemberName = engine.m_JSpaceImpl.getServiceName();
        this._lastTimeUsed = SystemTime.timeMillis();
        this._id = _engine.m_UIDStringFactory.newId(null);

        // register this instance with the engine
        _engine.m_SpacePumpObjects.put(_id, this);
    }

    /**
     * @see com.torvelio.core.ISpaceContent#init(String, IEntryPacket, boolean,
     * boolean, boolean, com.torvelio.core.SpaceContext)
     */
    public synchronized void init(String targetMember, IEntryPacket template,
                                  boolean useReplicationPolicy, boolean includeNotifyTemplates,
                                  boolean transientOnly, SpaceContext sc)
            throws RemoteException, SAException, Exception {
        // invoke filter
        if (_engine.m_FilterManager._isFilter[2]) {
            // Filters run only when the replication policy is not used, and before the initialized
            // check, so a rejected repeat call still invokes them.
            if (!useReplicationPolicy)
                _engine.m_FilterManager.invokeFilters(2,
                        true /*filterReplicationInput*/, true /*filterClusterOriginated*/, sc, template);
        }
        // Assigned before the initialized check, so a repeated call that throws still replaces the
        // stored target.
        this._targetMember = targetMember;
        if (_initialized)
            throw new Exception("SpaceContent already initialized !");

        if (useReplicationPolicy && _replPolicy == null)
            throw new Exception("use_replication_policy is true but no replication defined");

        this._useReplicationPolicy = useReplicationPolicy;
        this._includeNotifyTemplates = includeNotifyTemplates;

        // The target redo log is cleaned only when a replicator exists; a null channel for the
        // member skips the cleaning.
        if (useReplicationPolicy && _engine.m_Replicator != null) {
            //clear the target redo log
            IReplicationChannel targetReplicator = _engine.m_Replicator.getReplicationChannel(targetMember);
            if (targetReplicator != null)
                targetReplicator.cleanTargetRedoLog(transientOnly);
        }


        // Stays 0 for a null template and for a template without a class name.
        int classNumeration = 0;
        if (template != null) {
            // Resolving the type also processes its metadata definitions, and the resulting
            // type-table entry supplies the class numeration.
            if (template.getClassName() != null) {
                com.torvelio.core.server.TypeTableEntry tte = _engine.m_Directory
                        .handleEntryType(template, true /*processMetaDataDefinitions*/);
                classNumeration = tte.getClassNumeration();
            }
        } else {
            // template is NULL - create NULL template holder !!!
            template = new EntryPacket();
            // An empty field array stands in for a missing template; constructTemplateHolder marks
            // the holder as a null template when getClassName() is null.
            template.setFieldsValues(new Object[0]);
        }
        _templateHolder = constructTemplateHolder(template, classNumeration);

        // create iterator according to space implementation
        getSpaceImageSA(transientOnly);

        // Both fields are set only after the iterator is built, so if getSpaceImageSA throws, the
        // object stays uninitialized.
        this._lastTimeUsed = SystemTime.timeMillis();
        this._initialized = true;
    }

    /**
     * @see com.torvelio.core.ISpaceContent#initNotifyTemplates()
     */
    public synchronized void initNotifyTemplates()
            throws RemoteException, SAException, Exception {
        // No entries iterator is opened and _useReplicationPolicy stays false, so get returns only
        // notify templates that report isBroadcast().
        if (_initialized)
            throw new Exception("SpaceContent already initialized !");

        this._includeNotifyTemplates = true;
        buildTemplateUIDs();
        this._lastTimeUsed = SystemTime.timeMillis();
        this._initialized = true;
    }

    /**
     * Enumerates the keys of the live concurrent map, whose key enumeration is weakly consistent
     * with later changes.
     */
    private void buildTemplateUIDs() {
        ConcurrentHashMap<String, PTemplate> engineTemplates = _engine.getCacheManager().getM_Root().m_Templates;
        // nothing to enumerate if there are no templates
        if (engineTemplates == null || engineTemplates.isEmpty()) {
            // Leaving _allTemplatesSA null makes getNextNotifyTemplateSA report EOF on its first
            // call.
            return;
        }
        _allTemplatesSA = engineTemplates.keys();
    }


    /**
     * Return list of packets for recovery.
     *
     * @see com.torvelio.core.ISpaceContent#get(int)
     */
    public synchronized List<IReplicationPacket> get(int chunk_size)
            throws RemoteException, SAException, Exception {
        if (!_initialized)
            throw new Exception("SpaceContent object is not initialized.");

        this._lastTimeUsed = SystemTime.timeMillis();
        // Cleared first so that the EOF return below and an empty chunk both leave it null.
        this._syncPackets = null;

        if (this._EOF)
            return null;

        this._syncPackets = getEntriesSA(chunk_size);

        if (_syncPackets != null) {
            // An empty chunk becomes null, so callers see null both at EOF and when nothing in the
            // remaining range qualified.
            if (this._syncPackets.size() == 0)
                this._syncPackets = null;
            else {
                // The output filter receives the whole chunk at once, together with the target
                // member.
                if (this._useReplicationPolicy && _engine.m_Replicator != null) {
                    // filter packets using the replication output filter
                    _engine.m_Replicator.getReplicationFilterManager()
                            .invokeReplicationOutputFilter(_syncPackets, _targetMember, false /* filterReplicationInput */);
                }
            }
        }
        return this._syncPackets;
    }

    /**
     * @see com.torvelio.core.ISpaceContent#close()
     */
    public synchronized void close()
            throws RemoteException, SAException, Exception {
        try {
            // EOF is set before anything is released, so later get calls return null even if
            // closing fails.
            this._EOF = true;
            if (_entriesIterSA != null) {
                _entriesIterSA.close();
                _entriesIterSA = null;
            }
            if (_context != null) {
                _engine.m_CacheContextFactory.freeCacheContext(_context);
                _context = null;
            }
            _allTemplatesSA = null;
        } catch (Exception ex1) {
            // On failure the context is still freed, but the exception is thrown before the
            // registry removal and the unexport.
            if (_context != null) {
                _engine.m_CacheContextFactory.freeCacheContext(_context);
                _context = null;
            }
            throw new Exception("SpaceContent close failed", ex1);
        }

        _engine.m_SpacePumpObjects.remove(_id);

        // Unexporting runs on a separate thread after a 2000 ms sleep and is forced, so close
        // returns before the stub is withdrawn; failures are only logged.
        Thread t = new Thread(
                new Runnable() {
                    public void run() {
                        try {
                            Thread.sleep(2000);
                            _engine.m_StubHandler.unexportObject(SpaceContent.this, true /* force */);
                            if (_logger.isLoggable(Level.FINE))
                                _logger.fine("SpaceContent " + _spaceMemberName + " close successfully.");
                        } catch (Exception e) {
                            if (_logger.isLoggable(Level.FINE))
                                _logger.log(Level.FINE, "Close SpaceContent " + _spaceMemberName + " failed! Unexpected behavior on" +
                                        " unexport SpaceContent stub.", e);
                        }
                    }
                });
        t.start();
    }

    public synchronized ISpaceContent getStub()
            throws Exception {
        if (_spacePumpStub == null)
            _spacePumpStub = (ISpaceContent) _engine.m_StubHandler.exportObject(this);

        return _spacePumpStub;
    }

    public synchronized long getLastUsageTime() {
        return _lastTimeUsed;
    }

    /* --------------------------- PRIVATE METHODS -----------------------------*/

    private List<IReplicationPacket> getEntriesSA(int chunk_size)
            throws SAException, Exception {
        EntryHolder eh = null;
        // Null results from constructRecoveryEvent are not added, so filtered items do not count
        // toward the chunk and one chunk may read far more holders than chunk_size.
        List<IReplicationPacket> syncPacketList = new ArrayList<IReplicationPacket>();

        while (true) {
            // Exact equality: chunk_size 0 yields an empty list at once, which get turns into
            // null; a negative size reads on until EOF.
            if (syncPacketList.size() == chunk_size)
                break;
            // get non-templates
            if (_entriesIterSA != null) {
                eh = getNextEntrySA();// this can be blocked in the SA
                // Null here means the iterator was just exhausted and set to null, so the next
                // pass takes the template branch.
                if (eh == null)
                    continue;
            }
            // no more entries
            else {
                // get templates: NotifyTemplateHolder
                eh = getNextNotifyTemplateSA();
                // No entries and no more notify templates: the loop ends with whatever was
                // collected.
                if (eh == null)
                    break;// EOF
            }
            SyncPacket sp = constructRecoveryEvent(eh);

            if (sp != null)
                syncPacketList.add(sp);
        }

        return syncPacketList;
    }

    private EntryHolder getNextEntrySA()
            throws SAException, Exception {
        if (_entriesIterSA == null)
            return null;

        try {
            EntryHolder eh = _entriesIterSA.next();

            // Exhaustion closes and drops the iterator, but the cache context stays held until
            // close.
            if (eh == null) {
                _entriesIterSA.close();
                _entriesIterSA = null;
            }

            return eh;
        } catch (SAException ex1) {
            // On failure the iterator is closed and dropped and the context is freed; SAException
            // keeps its type when rethrown.
            closeFailedEntriesIterSA();
            if (_context != null) {
                _engine.m_CacheContextFactory.freeCacheContext(_context);
                _context = null;
            }
            // Adapter failures are rethrown as SAException with the cause chained, so callers can
            // still tell them from other failures.
            throw new SAException("getNextEntrySA failed: " + ex1.toString(), ex1);
        } catch (Exception ex2) {
            closeFailedEntriesIterSA();
            if (_context != null) {
                _engine.m_CacheContextFactory.freeCacheContext(_context);
                _context = null;
            }

            throw new Exception("getNextEntrySA failed: " + ex2.toString(), ex2);
        }
    }

    /** Closes and drops the iterator whose next() failed; that failure is the one reported. */
    private void closeFailedEntriesIterSA() {
        // A failing close is ignored so that the exception from next() is the one reported.
        try {
            _entriesIterSA.close();
        } catch (SAException ignored) {
        }
        _entriesIterSA = null;
    }

    private NotifyTemplateHolder getNextNotifyTemplateSA() {
        // Null when there were no templates or the enumeration was never built, for example after
        // init without both flags.
        if (_allTemplatesSA == null) {
            this._EOF = true;
            return null;
        }

        // loop over all templates
        while (true) {
            if (!_allTemplatesSA.hasMoreElements()) {
                _EOF = true;
                _allTemplatesSA = null;
                return null;
            }

            // Each key is looked up again in the current map; a template removed since enumeration
            // gives null and is skipped.
            PTemplate pt = _engine.getCacheManager().getM_Root().m_Templates.get(_allTemplatesSA.nextElement());

            if (pt == null)
                continue;

            TemplateHolder th = pt.m_TemplateHolder;
            // Only holders whose operation is NOTIFY are returned; other templates are passed
            // over.
            if (th != null && th.m_TemplateOperation == SpaceOperations.NOTIFY)
                return (NotifyTemplateHolder) th;
        }
    }

    /*
     * construct WriteSync packet for recovering from EntryHandler
     */
    private SyncPacket constructRecoveryEvent(EntryHolder entry) {
        // Null for holders without a class name; constructEntryPacket then builds an empty packet.
        com.torvelio.core.server.TypeTableEntry tte = entry.getClassName() == null
                ? null
                : _engine.m_Directory.getSafeTypeTable().get(entry.getClassName());

        // Notify templates take no entry lock; they depend only on the include flag, the replicate
        // or broadcast flag and not being under a transaction.
        if (entry instanceof NotifyTemplateHolder) {
            if (!_includeNotifyTemplates)
                return null;

            NotifyTemplateHolder notifyTemplate = (NotifyTemplateHolder) entry;
            //broadcast-notify templates:
            if ((_useReplicationPolicy && !notifyTemplate.isReplicateNotify())
                    || (!_useReplicationPolicy && !notifyTemplate.isBroadcast()))
                return null;

            if (entry.getXidOriginatedTransaction() != null) //do not recover notify-templates
                //under transaction and do not lock it
                return null;

            return constructSyncPacket(entry, tte);
        }

        if (entry.m_Deleted) return null;

        if (entry.m_Shadow)
            return null; //this is a shadow entry - ignore it

        //if current class is not replicatable and we should replicate by type - then ignore it
        if (_useReplicationPolicy &&
                tte != null &&
                _replPolicy.m_PolicyType != 0 &&
                !tte.isReplicatable())
            return null;

        // Writes add their UID in constructSyncPacket, so a holder seen twice is sent once; the
        // set grows for the life of the object.
        if (_alreadyRecoveredUID.contains(entry.getUID()))
            //double recovery - ignore
            return null;

        //entries that may be under transaction are handled under the txn-table read lock;
        //others are first tried without it and retried under it on transaction conflict
        if (entry.m_MaybeUnderXtn) {
            _engine.getTransactionHandler().getTxReadLock().lock();
            try {
                return handleLockObjects(entry, true /* isLockTxnTable */, tte);
            }
            //in case if exception we should ignore this object and continue
            catch (TransactionConflictException ex) {
                return null;
            } finally {
                _engine.getTransactionHandler().getTxReadLock().unlock();
            }

        } else {
            // Optimistic pass without the transaction lock; handleLockObjects throws a conflict if
            // the reread holder turns out to be under a transaction, and the pass is then retried
            // with the lock.
            try {
                return handleLockObjects(entry, false /* isLockTxnTable */, tte);
            } catch (TransactionConflictException ex) {
                try {
                    _engine.getTransactionHandler().getTxReadLock().lock();
                    try {
                        return handleLockObjects(entry, true /* isLockTxnTable */, tte);
                    } finally {
                        _engine.getTransactionHandler().getTxReadLock().unlock();
                    }
                }
                //if we got here again TransactionConflictException then just null it.
                catch (TransactionConflictException e) {
                    return null;
                }
            }
        }
    }

    private SyncPacket handleLockObjects(EntryHolder entry, boolean isLockTxnTable,
                                         com.torvelio.core.server.TypeTableEntry tte) throws TransactionConflictException {
        ILockObject entryLock = null;
        SyncPacket packet;
        try {
            // The lock object is freed in the finally block even when an early return or exception
            // leaves the synchronized section.
            entryLock = _engine.getCacheManager().getLockManager().getLockObject(entry);
            synchronized (entryLock) {
                // For a non-memory storage adapter with a cache policy other than all-in-cache, the
                // holder is reread through the cache manager under the entry lock before any checks.
                if (!_engine.getCacheManager().m_IsMemorySA && _engine.getCacheManager().getCachePolicy() != CacheManager.CACHE_POLICY_ALL_IN_CACHE) {
                    try {
                        entry = _engine.getCacheManager().getEntry(_context, entry);// entry holder is from SA
                    } catch (SAException ex) {
                        throw new InternalSpaceException("Recovery operation failed. Reason: Failed to getEntry from the CacheManager of " + _spaceMemberName, ex);
                    }
                }

                // The reread can return null or a deleted holder when the entry went away after
                // the iterator produced it.
                if (entry == null || entry.m_Deleted) // can be deleted in last moment
                    return null;

                // Without the transaction lock a holder under a transaction is not judged here;
                // the conflict makes the caller retry with the lock held.
                if (!isLockTxnTable && entry.m_MaybeUnderXtn)
                    throw new TransactionConflictException(null /* txn */, null /* member */);

                //filter out delete xtns that are aborting
                if (isLockTxnTable) {
                    XtnEntry xtnEntry = entry.getXidOriginated();
                    // A holder written by a transaction that is rolling back or rolled back is
                    // skipped.
                    if (xtnEntry != null && (xtnEntry.getStatus() == XtnStatus.ROLLED || xtnEntry.getStatus() == XtnStatus.ROLLING
                            || xtnEntry.getStatus() == XtnStatus.POST_ROLL))
                        return null;
                }


                if (isLockTxnTable && entry.getWriteLockOwner() != null) {
                    XtnEntry xtnEntry = entry.getWriteLockOwner();
                    // A holder taken by a transaction that is committing or committed is skipped.
                    if (xtnEntry != null && (entry.m_WriteLockOperation == SpaceOperations.TAKE || entry.m_WriteLockOperation == SpaceOperations.TAKE_IE) &&
                            (xtnEntry.getStatus() == XtnStatus.COMMITED || xtnEntry.getStatus() == XtnStatus.COMMITING ||
                                    xtnEntry.getStatus() == XtnStatus.POST_COMMIT))
                        return null;

                    // When the writing transaction equals the write-lock owner and its status is
                    // BEGUN, the write is not yet committed and the holder is skipped.
                    if (entry.getXidOriginatedTransaction() != null &&
                            xtnEntry != null && entry.getXidOriginatedTransaction().equals(entry.getWriteLockTransaction())) {
                        if (xtnEntry.getStatus() == XtnStatus.BEGUN)
                            return null;
                    }
                }


                // Checked against the current time under the lock; constructSyncPacket repeats the
                // check through its time to live.
                if (entry.m_ExpirationTime <= SystemTime.timeMillis())
                    return null;
                packet = constructSyncPacket(entry, tte);
            }// sync
        } // try
        finally {
            if (entryLock != null)
                _engine.getCacheManager().getLockManager().freeLockObject(entryLock);
        }

        return packet;
    }

    /**
     * @param eh the entry holder
     * @param tte type table entry holder
     * @return the sync packet, or null if the entry has expired
     */
    private SyncPacket constructSyncPacket(EntryHolder eh, com.torvelio.core.server.TypeTableEntry tte) {
        // Example: expiration 10,000 at time 9,000 gives 1,000 ms; Long.MAX_VALUE passes through
        // unchanged.
        long ttl = getTimeToLive(eh.m_ExpirationTime);

        if (ttl <= 0L)
            return null;
        //construct the recovered packet according to the original object type
        ReplicationOperationType type;
        String uid;
        if (eh instanceof NotifyTemplateHolder) {
            type = ReplicationOperationType.NOTIFY;
            // For notify templates the inner packet carries m_UidToOperateBy, while the sync
            // packet's own UID is always the holder's UID.
            uid = ((NotifyTemplateHolder) eh).m_UidToOperateBy;
        } else {
            type = ReplicationOperationType.WRITE;
            uid = eh.getUID();
        }

        // Source packet number 0L; a key is set below only when the replication policy is used.
        SyncPacket sp = new SyncPacket(0L /* sourcePacketNumber */, type);
        sp.m_Classname = eh.getClassName();
        sp.setUid(eh.getUID());
        sp.m_Duration = ttl;
        sp.m_ObjectType = 1;
        sp.setValue(constructEntryPacket(eh, tte, uid, type));

        if (type == ReplicationOperationType.NOTIFY)
            SyncPacketInitializer.fillNotifySyncPacketWithValues(sp, (NotifyTemplateHolder) eh);
        else//write to the sync-hashset
            _alreadyRecoveredUID.add(eh.getUID());

        try {
            // With the policy the packet is keyed with the redo log's last packet number at the
            // moment it is built.
            if (_useReplicationPolicy)
                sp.setKey(_engine.getCacheManager().getLastPacketNumberFromRedoLog());
        } catch (SAException ex) {
            // A redo-log read failure is reported through the utility as a replication internal
            // space exception, naming this member.
            JSpaceUtilities.throwReplicationInternalSpaceException(
                    "Recovery operation failed. Reason: Failed to getLastPacketNumberFromRedoLog from the CacheManager of "
                            + _spaceMemberName, ex);
        }

        return sp;
    }

    //get recovery packet
    private void getSpaceImageSA(boolean transientOnly) throws Exception {
        com.torvelio.core.server.TypeTableEntry templateType;
        // A null template iterates from Object's type-table entry, so the subclass lists cover
        // every class below Object.
        if (_templateHolder.isNullTemplate())
            templateType = _engine.m_Directory.getSafeTypeTable().get(Object.class.getName());
        else
            templateType = _engine.m_Directory.getSafeTypeTable().get(_templateHolder.getClassName());
        // The two parallel arrays give the subclass names and numerations that makeEntriesIter
        // walks.
        String[] bfsClassNames = templateType.m_SubClassesNames;
        int[] bfsClassNumeration = templateType.m_SubClassesEnumeration;
        try {

            _context = _engine.m_CacheContextFactory.getCacheContext();
            // transientOnly is passed for two parameters, and the current time is read once when
            // the iterator is built.
            _entriesIterSA = _engine.getCacheManager().makeEntriesIter(_context, _templateHolder, 0L, SystemTime.timeMillis(), bfsClassNumeration, bfsClassNames, true, transientOnly, transientOnly);

            // Templates are enumerated here only when both flags are set; init with notify
            // templates but without the policy returns entries only.
            if (_includeNotifyTemplates && _useReplicationPolicy)
                buildTemplateUIDs();

        } catch (SAException ex1) {
            // Failed setup frees the context so that no cache context leaks before the exception
            // is rethrown.
            if (_context != null) {
                _engine.m_CacheContextFactory.freeCacheContext(_context);
                _context = null;
            }

            throw new SAException("getSpaceImageSA() failed: " + ex1.toString(), ex1);
        } catch (Exception ex2) {
            if (_context != null) {
                _engine.m_CacheContextFactory.freeCacheContext(_context);
                _context = null;
            }

            throw new Exception("getSpaceImageSA() failed: " + ex2.toString());
        }
    }

    //	returns time to survive for a certain entry
    private long getTimeToLive(long expirationTime) {
        // Long.MAX_VALUE marks no expiry and is returned as is; otherwise the result can be zero
        // or negative once the entry has expired.
        return expirationTime == Long.MAX_VALUE ? expirationTime : expirationTime - SystemTime.timeMillis();
    }


    protected IEntryPacket constructEntryPacket(EntryHolder entryHolder, com.torvelio.core.server.TypeTableEntry tte,
                                                String uid, ReplicationOperationType type) {
        //if class is unknown create new instance with no information
        if (tte == null) {
            // Without a type-table entry an empty external-entry packet is returned, a template
            // packet for templates and an entry packet otherwise.
            if (type.isTemplate())
                return TemplatePacketFactory.createEmptyPacket(ITypeDescriptor.Type.EXTERNAL_ENTRY);
            return EntryPacketFactory.createEmptyPacket(ITypeDescriptor.Type.EXTERNAL_ENTRY);
        } else {
            if (type.isTemplate()) {
                // Template packets take the request type stored on the holder, while entry packets
                // take the object type from the type table.
                ITypeDescriptor.Type requestType = ((TemplateHolder) entryHolder).getRequestType();
                return TemplatePacketFactory.createFullPacket(null, uid, tte, requestType, entryHolder.m_FieldsValues, entryHolder.m_VersionID, 0L, tte.isFifo(), entryHolder.m_Transient, false, 0, true);
            } else {
                ITypeDescriptor.Type requestType = tte.getObjectType();
                return EntryPacketFactory.createFullPacket(null, uid, tte, requestType, entryHolder.m_FieldsValues, entryHolder.m_VersionID, 0L, tte.isFifo(), entryHolder.m_Transient, false, 0, true);
            }
        }
    }

    protected TemplateHolder constructTemplateHolder(IEntryPacket template, int classNumeration) {
        // Each holder gets a fresh UID, expiration Long.MAX_VALUE and the READ operation, and is
        // flagged as a null template when the packet has no class name.
        return new TemplateHolder(template, _engine.m_UIDStringFactory.newId(null /* referantId */), classNumeration, Long.MAX_VALUE, false, null, SystemTime.timeMillis(),
                SpaceOperations.READ, template.getClassName() == null, 0L, null,
                0);
    }

}
