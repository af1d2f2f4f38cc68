/*
 * Tracks transactions in a map from id to an Active record, which holds the LocalTransaction and
 * its expiration time. create assigns the next id and registers it. getTransaction,
 * checkActiveAndGetTimeLimt, commit, abort and renew all look the id up first and fail with an
 * unknown-transaction or unknown-lease exception once it is gone. Commit and abort remove the
 * record before asking the space, and any check that finds the expiration passed aborts the
 * transaction before throwing. The TransactionLease handed out with each transaction routes renew
 * and cancel back to this manager.
 */
package com.mileren.client.transaction.local;

import com.torvelio.core.IJSpace;
import com.torvelio.core.client.LocalTransactionManager;
import com.torvelio.core.cluster.JSpaceClusteredProxy;
import com.torvelio.kernel.time.SystemTime;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.jini.core.lease.Lease;
import net.jini.core.lease.LeaseDeniedException;
import net.jini.core.lease.LeaseMap;
import net.jini.core.lease.UnknownLeaseException;
import net.jini.core.transaction.CannotAbortException;
import net.jini.core.transaction.CannotCommitException;
import net.jini.core.transaction.CannotJoinException;
import net.jini.core.transaction.TimeoutExpiredException;
import net.jini.core.transaction.TransactionException;
import net.jini.core.transaction.UnknownTransactionException;
import net.jini.core.transaction.server.CrashCountException;
import net.jini.core.transaction.server.TransactionConstants;
import net.jini.core.transaction.server.TransactionParticipant;

/**
 * The local transaction manager of one space proxy. It keeps its transactions and their leases in
 * the client and commits or aborts each on the proxy's space, which holds the transaction's
 * changes until then. A transaction made with TransactionFactory.create is a plain
 * ServerTransaction of this manager; the proxy runs each operation under the manager's
 * LocalTransaction of that id (getTransaction), which tells the space the transaction's lease
 * time. A transaction whose lease ended is aborted and refused. The manager travels to the space
 * with its transactions; its copies there are equal to it (by its UID) and have no proxy.
 */
public class LocalTransactionManagerImpl extends LocalTransactionManager implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final Logger _logger = Logger.getLogger("com.mileren.client");
    /**
     * Holds one manager per proxy, created lazily by getInstance; WeakHashMap is not thread-safe,
     * hence the class-level lock there.
     */
    private static final Map<IJSpace, LocalTransactionManagerImpl> managers = new WeakHashMap<IJSpace, LocalTransactionManagerImpl>();

    /**
     * Random per instance and serialized with the manager, so a copy made by serialization equals
     * its source and has the same hashCode.
     */
    private final String uid = UUID.randomUUID().toString();
    /**
     * Transient, so after deserialization this field and the two below are null: a copy can
     * neither reach the space nor look up transactions, and only the manager made by getInstance
     * does that.
     */
    private final transient IJSpace proxy;
    /**
     * Ids start at 1 and never repeat within one manager.
     */
    private final transient AtomicLong lastId = new AtomicLong();
    private final transient Map<Long, Active> transactions = new ConcurrentHashMap<Long, Active>();

    /** A transaction that has not ended yet, and when its lease ends. */
    private static class Active {
        final LocalTransaction transaction;
        /**
         * Volatile because renew updates it while other threads check it.
         */
        volatile long expiration;

        Active(LocalTransaction transaction, long expiration) {
            this.transaction = transaction;
            this.expiration = expiration;
        }
    }

    private LocalTransactionManagerImpl(IJSpace proxy) {
        this.proxy = proxy;
    }

    /**
     * Looks managers up by the proxy's equals and hashCode, as WeakHashMap does.
     */
    public static synchronized LocalTransactionManagerImpl getInstance(IJSpace space) {
        LocalTransactionManagerImpl manager = managers.get(space);
        if (manager == null) {
            manager = new LocalTransactionManagerImpl(space);
            managers.put(space, manager);
        }
        return manager;
    }

    /** The proxy whose space the transactions run on; null in a copy of the manager. */
    public Object getProxy() {
        return proxy;
    }

    /** The transaction of the id that the proxy's operations run under. */
    public LocalTransaction getTransaction(long id) throws UnknownTransactionException {
        return active(id).transaction;
    }

    /**
     * @return the time the transaction's lease ends
     * @throws TransactionException when the transaction ended, or its lease did (it is aborted)
     */
    public long checkActiveAndGetTimeLimt(long id) throws TransactionException {
        Active active = active(id);
        // An expiration equal to the current time counts as ended: a transaction created at 1000
        // with lease 5000 expires at 6000 and fails a check made at 6000.
        if (active.expiration <= SystemTime.timeMillis()) {
            // The record is removed and the transaction aborted in the space before the exception,
            // so later calls find the id unknown.
            end(id);
            throw new TransactionException("The lease of transaction " + id + " ended: it was aborted");
        }
        return active.expiration;
    }

    public Created create(long lease) throws LeaseDeniedException, RemoteException {
        long id = lastId.incrementAndGet();
        // Stores the requested lease on the LocalTransaction as given, and the absolute end time
        // computed by expiration in the record.
        transactions.put(id, new Active(new LocalTransaction(this, id, lease), expiration(lease)));
        return new Created(id, new TransactionLease(this, id));
    }

    /** A local transaction runs in its proxy's space only: no other participant joins it. */
    public void join(long id, TransactionParticipant part, long crashCount)
            throws UnknownTransactionException, CannotJoinException, CrashCountException, RemoteException {
        // Always throws, whatever the participant.
        throw new CannotJoinException("Local transaction " + id + " runs in its proxy's space only");
    }

    public int getState(long id) throws UnknownTransactionException, RemoteException {
        active(id);
        // Returns only ACTIVE or throws, so a transaction past its lease but not yet checked still
        // reports ACTIVE.
        return TransactionConstants.ACTIVE;
    }

    public void commit(long id) throws UnknownTransactionException, CannotCommitException, RemoteException {
        Active active = active(id);
        if (active.expiration <= SystemTime.timeMillis()) {
            end(id);
            throw new CannotCommitException("The lease of transaction " + id + " ended: it was aborted");
        }
        // Removed before the space is asked, so if prepareAndCommit throws, the id is already
        // unknown here. The cast below requires the proxy to be a JSpaceClusteredProxy.
        transactions.remove(id);
        ((JSpaceClusteredProxy) proxy).prepareAndCommit(this, active.transaction, active.transaction);
    }

    public void commit(long id, long waitFor)
            throws UnknownTransactionException, CannotCommitException, TimeoutExpiredException, RemoteException {
        // waitFor is ignored, and the commit runs as it would without it.
        commit(id);
    }

    public void abort(long id) throws UnknownTransactionException, CannotAbortException, RemoteException {
        Active active = active(id);
        // Removed first, as in commit; aborting an id that is no longer here throws
        // UnknownTransactionException.
        transactions.remove(id);
        ((JSpaceClusteredProxy) proxy).abort(this, active.transaction, active.transaction);
    }

    public void abort(long id, long waitFor)
            throws UnknownTransactionException, CannotAbortException, TimeoutExpiredException, RemoteException {
        abort(id);
    }

    private Active active(long id) throws UnknownTransactionException {
        Active active = transactions.get(id);
        if (active == null)
            throw new UnknownTransactionException("Transaction " + id + " is not active");
        return active;
    }

    /** Aborts a transaction whose lease ended; the space aborts it too when its lease ends there. */
    private void end(long id) {
        try {
            // Failures are only logged, so the exception the caller throws next is the one that
            // reaches its own caller.
            abort(id);
        } catch (Exception e) {
            // The level check skips building the message when FINE is off.
            if (_logger.isLoggable(Level.FINE))
                _logger.log(Level.FINE, "Failed to abort transaction " + id + " in the space", e);
        }
    }

    private void renew(long id, long duration) throws LeaseDeniedException, UnknownLeaseException, RemoteException {
        Active active = transactions.get(id);
        if (active == null)
            throw new UnknownLeaseException("Transaction " + id + " is not active");
        // Set before the space is told, so a failing renewLocalXtn still leaves the longer time
        // here.
        active.expiration = expiration(duration);
        ((JSpaceClusteredProxy) proxy).renewLocalXtn(this, active.transaction, active.transaction, duration);
    }

    private static long expiration(long duration) {
        long now = SystemTime.timeMillis();
        // FOREVER and ANY mean no end, and a sum past Long.MAX_VALUE wraps negative and is caught
        // by the < 0 test. For example, now 1000 and duration 5000 give 6000, while duration
        // Long.MAX_VALUE - 10 wraps and gives Long.MAX_VALUE.
        return duration == Lease.FOREVER || duration == Lease.ANY || now + duration < 0 ? Long.MAX_VALUE : now + duration;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares only the uid, so the proxy and the transaction map play no part.
        return obj instanceof LocalTransactionManagerImpl && uid.equals(((LocalTransactionManagerImpl) obj).uid);
    }

    @Override
    public int hashCode() {
        return uid.hashCode();
    }

    /** The lease of a transaction: renewing it renews the transaction, cancelling it aborts it. */
    private static class TransactionLease implements Lease {
        private final LocalTransactionManagerImpl manager;
        private final long id;

        TransactionLease(LocalTransactionManagerImpl manager, long id) {
            this.manager = manager;
            this.id = id;
        }

        public long getExpiration() {
            Active active = manager.transactions.get(id);
            // Returns 0, a time already past, once the transaction has ended.
            return active == null ? 0 : active.expiration;
        }

        public void renew(long duration) throws LeaseDeniedException, UnknownLeaseException, RemoteException {
            manager.renew(id, duration);
        }

        public void cancel() throws UnknownLeaseException, RemoteException {
            try {
                // Cancelling aborts the transaction. The TransactionException subtypes that abort
                // throws, such as UnknownTransactionException, become an UnknownLeaseException
                // with the same message.
                manager.abort(id);
            } catch (TransactionException e) {
                throw new UnknownLeaseException(e.getMessage());
            }
        }

        public void setSerialFormat(int format) {
        }

        public int getSerialFormat() {
            // Always DURATION, and setSerialFormat above ignores its argument.
            return Lease.DURATION;
        }

        public LeaseMap createLeaseMap(long duration) {
            throw new UnsupportedOperationException("Transaction leases are renewed one by one");
        }

        public boolean canBatch(Lease lease) {
            // Never batches, which matches createLeaseMap refusing to build a LeaseMap for this
            // lease.
            return false;
        }
    }
}
