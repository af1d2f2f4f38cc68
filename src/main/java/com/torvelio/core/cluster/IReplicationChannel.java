package com.torvelio.core.cluster;

/**
 * The way from a space to one member of its replication group.
 */
public interface IReplicationChannel {
    /**
     * Forgets what the redo log still holds for the member, which gets the space's content
     * another way (a copy through the space pump).
     */
    void cleanTargetRedoLog(boolean transientOnly);
}
