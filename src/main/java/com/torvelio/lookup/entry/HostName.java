/*
 * Lookup attribute with a public field and a public no-argument constructor, as Jini entries
 * require; a null hostName matches any value.
 */
package com.torvelio.lookup.entry;

import net.jini.entry.AbstractEntry;

/**
 * Lookup attribute: the host name of a service.
 */
public class HostName extends AbstractEntry {
    private static final long serialVersionUID = 1L;

    public String hostName;

    public HostName() {
    }

    public HostName(String hostName) {
        this.hostName = hostName;
    }
}
