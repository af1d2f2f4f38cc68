/*
 * Static helpers for building space names, checking blank strings, rendering stack traces and
 * wrapping exceptions. getClusterMembersInfoSet turns a cluster policy's load-balancing name and
 * URL lists into an ordered set.
 */
package com.torvelio.kernel;

import com.torvelio.core.cluster.ClusterMemberInfo;
import com.torvelio.core.cluster.ClusterPolicy;
import com.torvelio.core.exception.internal.ReplicationInternalSpaceException;
import com.torvelio.core.sadapter.SAException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.jini.core.entry.UnusableEntryException;

/**
 * Helpers shared by the space and its clients.
 */
public class JSpaceUtilities {

    /** The name of a space in its container: "container:space". */
    public static String createFullSpaceName(String containerName, String spaceName) {
        // Example: container "c1" and space "s1" give "c1:s1"; JProperties splits such names at
        // the first colon.
        return containerName + ":" + spaceName;
    }

    public static boolean isEmpty(String s) {
        // Always trims, so null, "" and "   " all count as empty.
        return s == null || s.trim().length() == 0;
    }

    /** @param trim true: a string of blanks counts as empty */
    public static boolean isEmpty(String s, boolean trim) {
        // With trim false, "   " has length 3 and is not empty.
        return s == null || (trim ? s.trim() : s).length() == 0;
    }

    public static String getStackTrace(Throwable t) {
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /** Wraps a failure to turn a packet into an object, keeping the failure as the cause. */
    public static UnusableEntryException buildUnusableEntryException(Throwable cause) {
        UnusableEntryException e = new UnusableEntryException(cause);
        // Sets the standard cause, so getCause and printed stack traces show the failure.
        e.initCause(cause);
        return e;
    }

    /** The members of the cluster with their URLs, in the policy's order. */
    public static Set<ClusterMemberInfo> getClusterMembersInfoSet(ClusterPolicy clusterPolicy) {
        // Insertion order keeps the policy's order, and a member equal to one already added is not
        // added again.
        Set<ClusterMemberInfo> members = new LinkedHashSet<ClusterMemberInfo>();
        // Names and URLs are parallel lists in which entry i of each describes the same member, so
        // the URL list must be at least as long as the name list.
        List<String> names = clusterPolicy.m_LoadBalancingPolicy.loadBalanceGroupMembersNames;
        for (int i = 0; i < names.size(); i++)
            members.add(new ClusterMemberInfo(names.get(i), clusterPolicy.m_LoadBalancingPolicy.loadBalanceGroupMembersURLs.get(i)));
        return members;
    }

    public static void throwReplicationInternalSpaceException(String message, SAException cause) {
        // Always throws, and the exception must be unchecked since the method declares none.
        throw new ReplicationInternalSpaceException(message, cause);
    }
}
