/*
 * Builds space entries that tell the other local caches which entry UIDs to discard.
 */
package com.torvelio.map;

import net.jini.core.entry.Entry;

/**
 * An order from one local cache to the others on the same space, written in the space: drop the
 * local copies of these entries, which the sending cache took or changed. The sender's cache id
 * lets it skip its own commands.
 */
public class Command implements Entry {
    private static final long serialVersionUID = 1L;

    /** The UIDs of the entries to drop. */
    public String[] m_UIDs;
    /** The id of the cache that wrote the command. */
    public String m_CacheId;

    /** For Entry; as a template it matches every command. */
    public Command() {
    }

    public static Command createTakeCommand(String uid, String cacheId) {
        // Wraps the single UID into a one-element array.
        return createTakeCommand(new String[] { uid }, cacheId);
    }

    public static Command createTakeCommand(String[] uids, String cacheId) {
        Command command = new Command();
        // The array is stored as given, not copied, so later changes to it show in the command.
        command.m_UIDs = uids;
        command.m_CacheId = cacheId;
        return command;
    }
}
