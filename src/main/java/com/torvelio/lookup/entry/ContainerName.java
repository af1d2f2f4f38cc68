/*
 * Lookup attribute with a public field and a public no-argument constructor, as Jini entries
 * require; a null containerName matches any value in a template.
 */
package com.torvelio.lookup.entry;

import net.jini.entry.AbstractEntry;

/**
 * Lookup attribute: the container name of a service.
 */
public class ContainerName extends AbstractEntry {
    private static final long serialVersionUID = 1L;

    public String containerName;

    public ContainerName() {
    }

    public ContainerName(String containerName) {
        this.containerName = containerName;
    }
}
