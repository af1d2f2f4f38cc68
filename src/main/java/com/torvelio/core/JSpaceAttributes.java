/*
 * Holds a space's settings as string properties and, for a cluster member, a ClusterPolicy object.
 * The typed getters parse the properties and fall back to defaults when a key is missing.
 */
package com.torvelio.core;

import com.torvelio.core.cluster.ClusterPolicy;

import java.util.Properties;

/**
 * The configuration of a space: its properties and, for a member of a cluster, the cluster
 * policy.
 */
public class JSpaceAttributes extends Properties {
    private static final long serialVersionUID = 1L;

    public static final String PROXY_CONNECTION_RETRIES = "proxy-connection-retries";
    /** "true": during a blocking take the space asks the proxy whether it still lives. */
    public static final String VERIFY_PROXY_ALIVE_BEFORE_TAKE = "verify-proxy-alive-before-take";

    private ClusterPolicy clusterPolicy;

    public JSpaceAttributes() {
    }

    /**
     * Copies the property entries but shares the same ClusterPolicy object; a null source gives an
     * empty set of attributes.
     */
    public JSpaceAttributes(JSpaceAttributes attributes) {
        if (attributes != null) {
            putAll(attributes);
            clusterPolicy = attributes.clusterPolicy;
        }
    }

    public ClusterPolicy getClusterPolicy() {
        return clusterPolicy;
    }

    public void setClusterPolicy(ClusterPolicy clusterPolicy) {
        this.clusterPolicy = clusterPolicy;
    }

    /** How many times a proxy looks for a member that it lost. */
    public int getProxyConnectionRetries() {
        // Defaults to 3 when the key is missing; a value that is not a number throws
        // NumberFormatException.
        return Integer.parseInt(getProperty(PROXY_CONNECTION_RETRIES, "3"));
    }

    /** Whether the proxies of the space export a listener that the space calls during a blocking take. */
    public boolean isVerifyProxyAliveBeforeTake() {
        // Only "true", in any case, enables it; any other value counts as false.
        return Boolean.parseBoolean(getProperty(VERIFY_PROXY_ALIVE_BEFORE_TAKE, "false"));
    }
}
