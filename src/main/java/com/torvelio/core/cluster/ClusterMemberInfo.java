/*
 * Identity is by name alone: two infos with the same name but different URLs are equal and hash
 * alike.
 */
package com.torvelio.core.cluster;

import com.torvelio.core.client.SpaceURL;

import java.io.Serializable;

/**
 * A member of a cluster: its name and URL.
 */
public class ClusterMemberInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public final String memberName;
    public final SpaceURL memberURL;

    public ClusterMemberInfo(String memberName, SpaceURL memberURL) {
        this.memberName = memberName;
        this.memberURL = memberURL;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ClusterMemberInfo && memberName.equals(((ClusterMemberInfo) obj).memberName);
    }

    @Override
    public int hashCode() {
        // Matches equals, so sets and maps key members by name only.
        return memberName.hashCode();
    }
}
