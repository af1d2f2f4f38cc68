/*
 * Renews and cancels a lease by calling the space that granted it, passing its UID, class name and
 * event kind. The space field is transient, so a deserialized proxy has no space until
 * LeaseInitializer.initLease attaches one; renew and cancel need that done first. renew turns the
 * granted duration into an absolute expiration.
 */
package com.torvelio.core;

import java.io.Serializable;
import java.rmi.RemoteException;

import net.jini.core.lease.Lease;
import net.jini.core.lease.LeaseDeniedException;
import net.jini.core.lease.LeaseMap;
import net.jini.core.lease.UnknownLeaseException;

/**
 * A lease granted by a space: of an entry, a notify registration or a template. It is renewed and
 * cancelled through the space that granted it, which the client attaches with
 * LeaseInitializer.initLease.
 */
public class LeaseProxy implements LeaseContext, Serializable {
    private static final long serialVersionUID = 1L;

    private final String uid;
    private final String className;
    /**
     * Passed unchanged to the space's renew and cancel; equals compares it too.
     */
    private final int event;
    private long expiration;
    /**
     * Starts as DURATION; only setSerialFormat changes it.
     */
    private int serialFormat = Lease.DURATION;
    /**
     * Not serialized: a proxy that crosses the wire arrives with a null space.
     */
    private transient IRemoteJSpace space;

    /**
     * @param event the kind of leased object, as the space's renew and cancel take it
     */
    public LeaseProxy(String uid, String className, int event, long expiration, IRemoteJSpace space) {
        this.uid = uid;
        this.className = className;
        this.event = event;
        this.expiration = expiration;
        this.space = space;
    }

    public String getUID() {
        return uid;
    }

    public String getClassname() {
        return className;
    }

    public int getEvent() {
        return event;
    }

    public IRemoteJSpace getSpace() {
        return space;
    }

    /**
     * Package-private, so outside the package only LeaseInitializer.initLease sets it.
     */
    void setSpace(IRemoteJSpace space) {
        this.space = space;
    }

    public long getExpiration() {
        return expiration;
    }

    public void setExpiration(long expiration) {
        this.expiration = expiration;
    }

    public void cancel() throws UnknownLeaseException, RemoteException {
        space.cancel(uid, className, event);
    }

    public void renew(long duration) throws LeaseDeniedException, UnknownLeaseException, RemoteException {
        long granted = space.renew(uid, className, event, duration);
        // The space answers with a duration: granted 5000 at time T stores T + 5000, while FOREVER
        // is kept as is instead of being added to the clock.
        setExpiration(granted == Lease.FOREVER ? Lease.FOREVER : System.currentTimeMillis() + granted);
    }

    public void setSerialFormat(int format) {
        serialFormat = format;
    }

    public int getSerialFormat() {
        return serialFormat;
    }

    public LeaseMap createLeaseMap(long duration) {
        throw new UnsupportedOperationException("Leases of a space are renewed one by one");
    }

    public boolean canBatch(Lease lease) {
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        // Two proxies are equal when their UID and event match; the class name and expiration are
        // ignored.
        return obj instanceof LeaseProxy && uid.equals(((LeaseProxy) obj).uid) && event == ((LeaseProxy) obj).event;
    }

    @Override
    public int hashCode() {
        // Hashes the UID alone, which stays consistent with equals since equal proxies have equal
        // UIDs.
        return uid.hashCode();
    }

    @Override
    public String toString() {
        return "LeaseProxy[" + className + ":" + uid + "]";
    }
}
