/*
 * Holds a cluster's replication settings as public fields with defaults, plus a mirror
 * configuration behind a getter and setter; it is serializable.
 */
package com.torvelio.core.cluster;

import com.torvelio.core.cluster.sync_replication.SyncReplPolicy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * How the members of a cluster replicate their operations to each other.
 */
public class ReplicationPolicy implements Serializable {
    private static final long serialVersionUID = 1L;

    /** True: notify templates are replicated with the entries. */
    public boolean m_ReplicateNotifyTemplates;
    /** 0: every class replicates; otherwise only the classes whose descriptors say so. */
    public int m_PolicyType;
    /** The other members that this member sends its operations to, by name, and their URLs. */
    public List<String> m_ReplicationGroupMembersNames = new ArrayList<String>();
    public List<String> m_ReplicationGroupMembersURLs = new ArrayList<String>();
    /** How many packets one call sends at most. */
    public int m_ReplicationChunkSize = 500;
    public SyncReplPolicy m_SyncReplPolicy = new SyncReplPolicy();
    /**
     * Null until setMirrorServiceConfig is called.
     */
    private MirrorServiceConfig mirrorServiceConfig;

    /** Null when the cluster has no mirror. */
    public MirrorServiceConfig getMirrorServiceConfig() {
        return mirrorServiceConfig;
    }

    public void setMirrorServiceConfig(MirrorServiceConfig mirrorServiceConfig) {
        this.mirrorServiceConfig = mirrorServiceConfig;
    }
}
