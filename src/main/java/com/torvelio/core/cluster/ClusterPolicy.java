/*
 * A mutable bag of settings. The fields are public and set directly, except the replication
 * policy, which goes through its accessor pair.
 */
package com.torvelio.core.cluster;

import com.mileren.cluster.loadbalance.LoadBalancingPolicy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * How the members of a cluster share the work: its name, members, load balancing, fail-over and
 * replication. The space server fills it from its arguments.
 */
public class ClusterPolicy implements Serializable {
    private static final long serialVersionUID = 1L;

    public String m_ClusterName;
    /** The name of the cluster's schema, e.g. "partitioned". */
    public String m_ClusterSchemaName;
    /** The member this policy was given to. */
    public String m_ClusterMemberName;
    /**
     * Starts empty rather than null, so members can be appended and the policy printed before any
     * are added.
     */
    public List<String> m_AllClusterMemberList = new ArrayList<String>();
    public LoadBalancingPolicy m_LoadBalancingPolicy;
    /** Null when the cluster has no fail-over. */
    public FailOverPolicy m_FailOverPolicy;
    private ReplicationPolicy m_ReplicationPolicy;

    /** Null when the cluster does not replicate. */
    public ReplicationPolicy getReplicationPolicy() {
        return m_ReplicationPolicy;
    }

    public void setReplicationPolicy(ReplicationPolicy replicationPolicy) {
        m_ReplicationPolicy = replicationPolicy;
    }

    @Override
    public String toString() {
        // Only the name, schema and member list are printed; the policies are left out.
        return "ClusterPolicy[" + m_ClusterName + " " + m_ClusterSchemaName + " members=" + m_AllClusterMemberList + "]";
    }
}
