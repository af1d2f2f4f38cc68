/*
 * Lookup attribute with a public field and a public no-argument constructor, as Jini entries
 * require; a null field matches any value in a template.
 */
package com.torvelio.lookup.entry;

import net.jini.entry.AbstractEntry;

/**
 * Lookup attribute: the cluster name of a service.
 */
public class ClusterName extends AbstractEntry {
    private static final long serialVersionUID = 1L;

    public String clusterName;

    public ClusterName() {
    }

    public ClusterName(String clusterName) {
        this.clusterName = clusterName;
    }
}
