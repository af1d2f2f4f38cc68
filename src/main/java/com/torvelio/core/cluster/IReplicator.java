package com.torvelio.core.cluster;

/**
 * The replication engine of a space, which sends its operations to the other members.
 */
public interface IReplicator {
}
