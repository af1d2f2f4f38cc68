/*
 * Adapts leases and write results for client use. initLease attaches the granting space to a
 * LeaseProxy, which its renew and cancel need. toLease and getUpdateContextLease wrap results that
 * are not leases in UID-only leases, which can be neither renewed nor cancelled.
 */
package com.torvelio.core;

import java.io.Serializable;

import net.jini.core.lease.Lease;
import net.jini.core.lease.LeaseMap;
import net.jini.core.lease.UnknownLeaseException;

/**
 * Prepares the leases that a space returns for use on the client.
 */
public class LeaseInitializer {

    /** Binds a lease to the space that granted it, so that it can be renewed and cancelled. */
    public static void initLease(LeaseProxy lease, IRemoteJSpace space) {
        // A null lease or a null space leaves everything unchanged.
        if (lease != null && space != null)
            lease.setSpace(space);
    }

    /** The lease of a multiple operation's result: a lease as is, a UID as a UIDLease. */
    public static Lease toLease(Object result) {
        if (result instanceof Lease)
            return (Lease) result;
        // Any result that is not a Lease is cast to String, so another type throws
        // ClassCastException, and a null result gives a UIDLease with a null UID.
        return new UIDLease((String) result);
    }

    /** The result of a write that updated an existing entry. */
    public static LeaseContext getUpdateContextLease(String uid, Object previous) {
        return new UpdateContextLease(uid, previous);
    }

    /**
     * A lease that only names the written entry: the space returns it when the proxy asked for no
     * write leases. It can be neither renewed nor cancelled.
     */
    public static class UIDLease implements LeaseContext, Serializable {
        private static final long serialVersionUID = 1L;
        private final String uid;

        public UIDLease(String uid) {
            this.uid = uid;
        }

        public String getUID() {
            return uid;
        }

        public long getExpiration() {
            // Reports FOREVER because no expiring lease stands behind it.
            return Lease.FOREVER;
        }

        public void cancel() throws UnknownLeaseException {
            // Always throws, since no lease was granted to cancel.
            throw new UnknownLeaseException("No lease was granted for entry " + uid);
        }

        public void renew(long duration) throws UnknownLeaseException {
            throw new UnknownLeaseException("No lease was granted for entry " + uid);
        }

        public void setSerialFormat(int format) {
        }

        public int getSerialFormat() {
            // Always DURATION; setSerialFormat is ignored.
            return Lease.DURATION;
        }

        public LeaseMap createLeaseMap(long duration) {
            throw new UnsupportedOperationException();
        }

        public boolean canBatch(Lease lease) {
            return false;
        }
    }

    /**
     * The result of a write that updated an entry: the entry's UID and the previous value.
     */
    public static class UpdateContextLease extends UIDLease {
        private static final long serialVersionUID = 1L;
        /**
         * The value that the updated entry held before the write.
         */
        private final Object previous;

        public UpdateContextLease(String uid, Object previous) {
            super(uid);
            this.previous = previous;
        }

        public Object getObject() {
            return previous;
        }
    }
}
