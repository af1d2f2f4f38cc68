/*
 * Adds the leased entry's UID to a Lease, so a write's result names the entry as well.
 */
package com.torvelio.core;

import net.jini.core.lease.Lease;

/**
 * The lease of a written entry, which also names the entry.
 */
public interface LeaseContext extends Lease {
    String getUID();
}
