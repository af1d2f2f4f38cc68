/*
 * A replicator reads these packets from the redo log by key range. The key of the last packet in a
 * batch is the one it then confirms or reports on failure.
 */
package com.torvelio.core.cluster;

import java.io.Serializable;

/**
 * One replicated operation, numbered by the source's redo log.
 */
public interface IReplicationPacket extends Serializable {
    /** The packet's redo key: packets are applied in the order of their keys. */
    long getKey();

    ReplicationOperationType getOperationType();
}
