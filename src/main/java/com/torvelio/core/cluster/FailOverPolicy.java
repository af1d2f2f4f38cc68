/*
 * Holds fail-over settings; only the member-finder timeout, with a five-second default, lives
 * here.
 */
package com.torvelio.core.cluster;

import java.io.Serializable;

/**
 * How a clustered proxy fails over when a member is unavailable.
 */
public class FailOverPolicy implements Serializable {
    private static final long serialVersionUID = 1L;

    /** How long a proxy looks for a member before it fails over, in milliseconds. */
    public long spaceFinderTimeout = 5000;
}
