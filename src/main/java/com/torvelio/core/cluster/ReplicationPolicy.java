package com.torvelio.core.cluster;

import java.io.Serializable;

/**
 * How the members of a cluster replicate their operations to each other.
 */
public class ReplicationPolicy implements Serializable {
    private static final long serialVersionUID = 1L;

    /** True: notify templates are replicated with the entries. */
    public boolean m_ReplicateNotifyTemplates;
    private MirrorServiceConfig mirrorServiceConfig;

    /** Null when the cluster has no mirror. */
    public MirrorServiceConfig getMirrorServiceConfig() {
        return mirrorServiceConfig;
    }

    public void setMirrorServiceConfig(MirrorServiceConfig mirrorServiceConfig) {
        this.mirrorServiceConfig = mirrorServiceConfig;
    }
}
