/*
 * Keeps an embedded local space as a cache in front of a remote space. At construction it
 * registers for every Command written in the remote space, and notify drops the local copies named
 * in Commands tagged with another cache's id. cache() keeps copies of entries the remote space
 * returned, and updateLocals refreshes or drops a copy after a remote change, first writing a take
 * Command tagged with this cache's id. _blockEntries maps UIDs to the transaction that wrote them;
 * isBlocked keeps such entries out of the local space while that transaction is active and forgets
 * them once it has ended. doClose removes the Command registration and then stops the local space.
 */
package com.torvelio.core.client;

import com.mileren.async.AsyncFuture;
import com.mileren.async.AsyncFutureListener;
import com.mileren.client.cache.AbstractSpaceCache;
import com.mileren.executor.DistributedSpaceTask;
import com.mileren.executor.SpaceTask;
import com.torvelio.core.IEntryPacket;
import com.torvelio.core.IJSpace;
import com.torvelio.core.client.dcache.action.DCacheSpaceCleanActionListener;
import com.torvelio.core.client.dcache.action.DCacheSpaceClearActionListener;
import com.torvelio.core.client.dcache.action.DCacheSpaceCountActionListener;
import com.torvelio.core.client.dcache.action.DCacheSpaceNotifyActionListener;
import com.torvelio.core.client.dcache.action.DCacheSpacePingActionListener;
import com.torvelio.core.client.dcache.action.DCacheSpaceReadActionListener;
import com.torvelio.core.client.dcache.action.DCacheSpaceReadIfExistsActionListener;
import com.torvelio.core.client.dcache.action.DCacheSpaceReadMultipleActionListener;
import com.torvelio.core.client.dcache.action.DCacheSpaceReplaceActionListener;
import com.torvelio.core.client.dcache.action.DCacheSpaceSnapshotActionListener;
import com.torvelio.core.client.dcache.action.DCacheSpaceTakeActionListener;
import com.torvelio.core.client.dcache.action.DCacheSpaceTakeIfExistsActionListener;
import com.torvelio.core.client.dcache.action.DCacheSpaceTakeMultipleActionListener;
import com.torvelio.core.client.dcache.action.DCacheSpaceUpdateActionListener;
import com.torvelio.core.client.dcache.action.DCacheSpaceUpdateMultipleActionListener;
import com.torvelio.core.client.dcache.action.DCacheSpaceWriteActionListener;
import com.torvelio.core.client.dcache.action.DCacheSpaceWriteMultipleActionListener;
import com.torvelio.map.Command;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.jini.core.entry.UnusableEntryException;
import net.jini.core.event.RemoteEvent;
import net.jini.core.event.RemoteEventListener;
import net.jini.core.lease.Lease;
import net.jini.core.transaction.Transaction;
import net.jini.core.transaction.TransactionException;
import net.jini.core.transaction.server.ServerTransaction;
import net.jini.core.transaction.server.TransactionConstants;

/**
 * The local cache of a remote space: reads are served from an embedded local space, which is
 * filled by the reads that had to go to the remote space; everything that changes data goes to
 * the remote space. A cache that takes or changes an entry writes a take Command in the remote
 * space, and the other caches on that space drop their copies of the entry when it arrives.
 */
public class DCacheSpaceImpl extends AbstractSpaceCache implements RemoteEventListener {
    private final static Logger _logger = Logger.getLogger("com.mileren.client");

    /** How long the Commands stay in the remote space. */
    public static final long DEFAULT_COMMAND_LEASE = 60 * 1000;

    /**
     * An entry written or updated under a transaction: its local copy is not kept while the
     * transaction is active.
     */
    public static class GCEntry {
        private final Transaction _txn;

        public GCEntry(Transaction txn) {
            _txn = txn;
        }

        /** False when the transaction ended or cannot say. */
        boolean isActive() {
            try {
                // A transaction that is not a ServerTransaction, a null one, or a failing getState
                // throws, and is counted as not active, so isBlocked will forget the entry.
                return ((ServerTransaction) _txn).getState() == TransactionConstants.ACTIVE;
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * A random UUID per instance, so two caches in the same JVM still tell their Commands apart.
     */
    private final String _cacheId = UUID.randomUUID().toString();
    /**
     * Concurrent, because notify events and caller threads can reach isBlocked at the same time.
     */
    private final Map<String, GCEntry> _blockEntries = new ConcurrentHashMap<String, GCEntry>();
    private final NotifyDelegator _commandsDelegator;

    public DCacheSpaceImpl(IJSpace localSpace, ISpaceProxy remoteSpace, String remoteSpaceURL)
            throws TransactionException, RemoteException {
        super(localSpace, remoteSpace, remoteSpaceURL);
        // remote writes return leases, whose UIDs block entries written under a transaction
        _remoteSpace.setNOWriteLeaseMode(false);
        _localSpace.setNOWriteLeaseMode(true);
        // the Commands that the caches write, this one's too, which notify skips
        _commandsDelegator = new NotifyDelegator(_remoteSpace, new Command(), null, this, Lease.FOREVER, null, true,
                NotifyModifiers.NOTIFY_WRITE);
    }

    /** A Command of another cache arrived: drops the copies of its entries. */
    public void notify(RemoteEvent remoteEvent) {
        try {
            // A ClassCastException from an unexpected event or object falls into the catch below
            // and is only logged.
            Command command = (Command) ((EntryArrivedRemoteEvent) remoteEvent).getObject();
            // Own Commands are skipped because updateLocals has already refreshed or dropped this
            // cache's copy.
            if (!_cacheId.equals(command.m_CacheId))
                takeLocals(command.m_UIDs);
        } catch (Exception e) {
            if (_logger.isLoggable(Level.FINE))
                _logger.log(Level.FINE, "Failed to apply a Command, ignoring", e);
        }
    }

    @Override
    protected void initializeActionManager(ProxyActionManager actionManager) {
        actionManager.setCleanActionListeners(new DCacheSpaceCleanActionListener());
        actionManager.setClearActionListeners(new DCacheSpaceClearActionListener());
        actionManager.setCountActionListeners(new DCacheSpaceCountActionListener());
        actionManager.setNotifyActionListeners(new DCacheSpaceNotifyActionListener());
        actionManager.setPingActionListeners(new DCacheSpacePingActionListener());
        actionManager.setReadActionListeners(new DCacheSpaceReadActionListener());
        actionManager.setReadIfExistsActionListeners(new DCacheSpaceReadIfExistsActionListener());
        actionManager.setReadMultipleActionListeners(new DCacheSpaceReadMultipleActionListener());
        actionManager.setReplaceActionListeners(new DCacheSpaceReplaceActionListener());
        actionManager.setSnapshotActionListener(new DCacheSpaceSnapshotActionListener());
        actionManager.setTakeActionListener(new DCacheSpaceTakeActionListener());
        actionManager.setTakeIfExistsActionListener(new DCacheSpaceTakeIfExistsActionListener());
        actionManager.setTakeMultipleActionListeners(new DCacheSpaceTakeMultipleActionListener());
        actionManager.setUpdateActionListeners(new DCacheSpaceUpdateActionListener());
        actionManager.setUpdateMultipleActionListeners(new DCacheSpaceUpdateMultipleActionListener());
        actionManager.setWriteActionListeners(new DCacheSpaceWriteActionListener());
        actionManager.setWriteMultipleActionListeners(new DCacheSpaceWriteMultipleActionListener());
    }

    /** Tags the Commands of this cache, so that it skips its own. */
    public String getCacheId() {
        return _cacheId;
    }

    public long getCommandLeaseTime() {
        // Always 60 000 ms, the lease that updateLocals gives every Command it writes.
        return DEFAULT_COMMAND_LEASE;
    }

    /** The entries written or updated under transactions, by UID. */
    public Map<String, GCEntry> getBlockEntries() {
        return _blockEntries;
    }

    /** Whether a transaction that is still active holds the entry; forgets ended ones. */
    private boolean isBlocked(String uid) {
        // A null UID is never blocked.
        GCEntry entry = uid == null ? null : _blockEntries.get(uid);
        if (entry == null)
            return false;
        if (entry.isActive())
            return true;
        // The two-argument remove deletes only this same GCEntry, so a newer one put for the UID
        // in the meantime is kept.
        _blockEntries.remove(uid, entry);
        return false;
    }

    /**
     * Keeps a copy of an entry that the remote space returned. A miss (no packet, or a packet of
     * no class) and entries that a transaction holds are not kept.
     */
    public void cache(IEntryPacket packet) {
        // The null checks come before isBlocked so getUID is never called on a null packet.
        if (packet == null || packet.getClassName() == null || isBlocked(packet.getUID()))
            return;
        try {
            // a copy: the local space must not change the packet that the caller gets back
            _localSpace.update(packet.clone(), null, Lease.FOREVER, 0, UpdateModifiers.UPDATE_OR_WRITE);
        } catch (Exception e) {
            if (_logger.isLoggable(Level.FINE))
                _logger.log(Level.FINE, "cache(): failed to keep entry " + packet.getUID(), e);
            // On a failed update the copy is dropped rather than left possibly stale.
            takeLocals(packet.getUID());
        }
    }

    /**
     * After the remote space took the change of the entry: tells the other caches to drop their
     * copies, and refreshes the copy here, whether there was one or not.
     */
    public void updateLocals(Object entry, Transaction txn, long lease, long timeout, int modifiers)
            throws TransactionException, RemoteException, UnusableEntryException {
        IDirectSpaceProxy remote = getDirectProxy();
        // The entry is turned into a packet only to get its UID and a copy to keep; an entry with
        // no UID neither writes a Command nor touches the local space.
        IEntryPacket packet = remote.getTypeManager().getEntryPacketFromObject(remote.getRemoteJSpace(), entry, true);
        String uid = packet.getUID();
        if (uid == null)
            return;
        // The Command is written under the caller's transaction, so under JavaSpaces rules other
        // caches see it only after that transaction commits.
        _remoteSpace.write(Command.createTakeCommand(uid, _cacheId), txn, getCommandLeaseTime());
        // a partial update holds only the changed fields; a transaction's change is not yet seen
        if (UpdateModifiers.isPartialUpdate(modifiers) || isBlocked(uid)) {
            // The copy is dropped instead of updated, so the next read that reaches the remote
            // space brings back the full entry for cache() to keep.
            takeLocals(uid);
            return;
        }
        try {
            // Unlike cache(), which keeps copies forever, this uses the caller's lease and
            // timeout.
            _localSpace.update(packet.clone(), null, lease, timeout, UpdateModifiers.UPDATE_OR_WRITE);
        } catch (Exception e) {
            if (_logger.isLoggable(Level.FINE))
                _logger.log(Level.FINE, "updateLocals(): failed to refresh entry " + uid, e);
            takeLocals(uid);
        }
    }

    /** Drops the local copy of the entry, if there is one. */
    public void takeLocals(String uid) {
        if (uid != null)
            takeLocals(new String[] { uid });
    }

    /** Drops the local copies of the entries, where there are some. */
    public void takeLocals(String[] uids) {
        try {
            // At most one match per UID is taken. A null array fails inside the try, as does a
            // failed take, and is only logged.
            _localSpace.takeMultiple(new ExternalEntry(uids), null, uids.length);
        } catch (Exception e) {
            if (_logger.isLoggable(Level.FINE))
                _logger.log(Level.FINE, "takeLocals: ", e);
        }
    }

    /** The UIDs of the entries, as the remote space knows them. */
    public String[] stripUIDsFromEntries(Object[] entries) {
        // The result keeps the length and order of entries, one UID per entry.
        String[] uids = new String[entries.length];
        for (int i = 0; i < entries.length; i++)
            uids[i] = getDirectProxy().getTypeManager().getObjectUID(entries[i]);
        return uids;
    }

    public <T extends Serializable> AsyncFuture<T> execute(SpaceTask<T> task, Transaction txn,
            AsyncFutureListener listener) throws TransactionException, RemoteException {
        // Both execute overloads refuse tasks; nothing is sent to either space.
        throw new UnsupportedOperationException("Local cache doesn't support execute.");
    }

    public <T extends Serializable, R> AsyncFuture<R> execute(DistributedSpaceTask<T, R> task, Transaction txn,
            AsyncFutureListener listener) throws TransactionException, RemoteException {
        throw new UnsupportedOperationException("Local cache doesn't support execute.");
    }

    @Override
    protected void doClose() {
        try {
            // Closed first so no Command arrives and calls takeLocals on a stopped local space;
            // each step has its own try, so the local space is stopped even if this fails.
            _commandsDelegator.close();
        } catch (Exception e) {
            if (_logger.isLoggable(Level.FINE))
                _logger.log(Level.FINE, "Failed to close the Commands registration, ignoring", e);
        }
        try {
            ((com.torvelio.core.admin.IRemoteJSpaceAdmin) ((ISpaceProxy) _localSpace).getPrivilegedAdmin()).stop();
        } catch (Exception e) {
            if (_logger.isLoggable(Level.FINE))
                _logger.log(Level.FINE, "Close of local cache failed, ignoring", e);
        }
    }
}
