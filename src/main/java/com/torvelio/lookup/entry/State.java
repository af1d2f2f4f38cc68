/*
 * Lookup attribute that uses Integer rather than int, since entry fields must be objects; a null
 * state matches any value.
 */
package com.torvelio.lookup.entry;

import net.jini.entry.AbstractEntry;

/**
 * Lookup attribute: the state of a space (ISpaceState).
 */
public class State extends AbstractEntry {
    private static final long serialVersionUID = 1L;

    public Integer state;

    public State() {
    }

    public State(int state) {
        this.state = state;
    }
}
