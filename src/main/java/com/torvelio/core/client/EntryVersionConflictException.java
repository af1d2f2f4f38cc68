/*
 * Reports an optimistic-locking clash on an update. It records the entry's UID, the version the
 * space holds and the version the client sent, and builds its message from all three.
 */
package com.torvelio.core.client;

import net.jini.space.InternalSpaceException;

/**
 * Thrown when an update carries another version than the entry in the space has.
 */
public class EntryVersionConflictException extends InternalSpaceException {
    private static final long serialVersionUID = 1L;

    private final String uid;
    private final int spaceVersion;
    private final int clientVersion;

    public EntryVersionConflictException(String uid, int spaceVersion, int clientVersion) {
        // For example, uid A1 with space version 3 and client version 2 gives a message naming
        // version 3 in the space and version 2 in the update.
        super("Entry version conflict: entry " + uid + " has version " + spaceVersion
                + " in the space, the update carries version " + clientVersion);
        this.uid = uid;
        this.spaceVersion = spaceVersion;
        this.clientVersion = clientVersion;
    }

    public String getUID() {
        return uid;
    }

    public int getSpaceVersionID() {
        return spaceVersion;
    }

    public int getClientVersionID() {
        return clientVersion;
    }
}
