/*
 * The fields are volatile so that a state change or a swapped remote space made on one thread is
 * seen by the threads routing operations. Availability comes from the state string alone. The
 * check time and the in-use flag are transient, so after deserialization they start again at zero
 * and false.
 */
package com.torvelio.core.cluster;

import com.torvelio.core.IRemoteJSpace;
import com.torvelio.core.client.SpaceURL;

import java.io.Serializable;

/**
 * A clustered proxy's connection to one member: its name, URL, remote space and state. The remote
 * space is null until the member is connected, and again once it is reported disconnected.
 */
public class LBProxyHolder implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final String CONNECTED = "connected";
    public static final String DISCONNECTED = "disconnected";
    public static final String INACTIVE = "inactive";

    private final String memberName;
    private final SpaceURL memberUrl;
    private volatile IRemoteJSpace remoteSpace;
    /**
     * Starts CONNECTED, so a new holder counts as available before any liveness check.
     */
    private volatile String state = CONNECTED;
    private transient volatile long recentlyChecked;
    private transient volatile boolean inUse;

    public LBProxyHolder(String memberName, SpaceURL memberUrl, IRemoteJSpace remoteSpace) {
        this.memberName = memberName;
        this.memberUrl = memberUrl;
        this.remoteSpace = remoteSpace;
    }

    public String getMemberName() {
        return memberName;
    }

    public SpaceURL getMemberUrl() {
        return memberUrl;
    }

    public IRemoteJSpace getRemoteSpace() {
        return remoteSpace;
    }

    public void setRemoteSpace(IRemoteJSpace remoteSpace) {
        this.remoteSpace = remoteSpace;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public boolean isAvailable() {
        // Only the CONNECTED value passes, so INACTIVE and DISCONNECTED are both unavailable. A
        // null state also gives false, because the constant is the receiver.
        return CONNECTED.equals(state);
    }

    /** The time the member's liveness was last checked. */
    public long getRecentlyChecked() {
        return recentlyChecked;
    }

    public void updateRecentlyChecked() {
        // Wall-clock milliseconds; zero means no check since creation or deserialization.
        recentlyChecked = System.currentTimeMillis();
    }

    public boolean isInUse() {
        return inUse;
    }

    public void setInUse(boolean inUse) {
        this.inUse = inUse;
    }

    @Override
    public String toString() {
        return memberName + " [" + state + "]";
    }
}
