package com.torvelio.core.client;

/**
 * Marks an entry class whose entries are replicated to the other members of a cluster.
 */
public interface IReplicatable {
}
