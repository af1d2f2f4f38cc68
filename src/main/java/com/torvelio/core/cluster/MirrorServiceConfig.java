/*
 * Holds the URL of a cluster's mirror space, serializable so it goes with the ReplicationPolicy
 * that refers to it.
 */
package com.torvelio.core.cluster;

import com.torvelio.core.client.SpaceURL;

import java.io.Serializable;

/**
 * The mirror service of a cluster: the space that receives the cluster's changes.
 */
public class MirrorServiceConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    public SpaceURL serviceURL;

    public MirrorServiceConfig(SpaceURL serviceURL) {
        this.serviceURL = serviceURL;
    }
}
