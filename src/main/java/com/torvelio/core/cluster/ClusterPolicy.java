package com.torvelio.core.cluster;

import java.io.Serializable;

/**
 * How the members of a cluster share the work: its name, members, load balancing, fail-over and
 * replication.
 */
public class ClusterPolicy implements Serializable {
    private static final long serialVersionUID = 1L;

    public String m_ClusterName;
}
