/*
 * Holds two fixed flags for how one member transmits to another.
 */
package com.torvelio.core.cluster;

import java.io.Serializable;

/**
 * How one member sends its operations to one other member.
 */
public class ReplicationTransmissionPolicy implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Both flags are final, so a policy cannot change after construction; another way of
     * transmitting needs a new instance.
     */
    private final boolean syncReplication;
    private final boolean oneWayReplication;

    /**
     * @param syncReplication   true: each operation is sent at once, false: in batches at intervals
     * @param oneWayReplication true: the target confirms only through its heartbeats
     */
    public ReplicationTransmissionPolicy(boolean syncReplication, boolean oneWayReplication) {
        this.syncReplication = syncReplication;
        this.oneWayReplication = oneWayReplication;
    }

    public boolean isSyncReplication() {
        return syncReplication;
    }

    public boolean isOneWayReplication() {
        return oneWayReplication;
    }
}
