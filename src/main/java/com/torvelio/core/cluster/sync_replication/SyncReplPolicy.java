/*
 * Serializable settings of a replication group: a public flag for sync mode and the async check
 * interval in milliseconds, which defaults to 2000.
 */
package com.torvelio.core.cluster.sync_replication;

import java.io.Serializable;

/**
 * How a replication group's members talk: in sync mode each operation is sent at once; in async
 * mode in batches, once an interval, and the targets confirm through heartbeats, which the
 * source expects within that interval.
 */
public class SyncReplPolicy implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Public field, read and written directly rather than through accessors.
     */
    public boolean m_IsSyncReplication;
    /**
     * Milliseconds. The setter accepts any value without checking it.
     */
    private long asyncIntervalToCheck = 2000;

    public long getAsyncIntervalToCheck() {
        return asyncIntervalToCheck;
    }

    public void setAsyncIntervalToCheck(long millis) {
        asyncIntervalToCheck = millis;
    }
}
