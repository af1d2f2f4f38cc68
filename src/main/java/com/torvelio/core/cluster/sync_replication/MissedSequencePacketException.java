/*
 * Checked exception a replication target throws when it received packets past a gap in the key
 * sequence. It carries the last key processed, the last key missing and the last key received but
 * not yet processed, and puts the first two in its message.
 */
package com.torvelio.core.cluster.sync_replication;

/**
 * Thrown by a target that received packets past a gap: it processed up to lastProcessedKey and
 * needs every packet up to lastMissedKey.
 */
public class MissedSequencePacketException extends Exception {
    private static final long serialVersionUID = 1L;

    private final long lastProcessedKey;
    private final long lastMissedKey;
    private final long lastUnConsumedReceivedKey;

    public MissedSequencePacketException(long lastProcessedKey, long lastMissedKey, long lastUnConsumedReceivedKey) {
        // For example, (10, 15, 20) gives "Processed up to 10, missing up to 15".
        super("Processed up to " + lastProcessedKey + ", missing up to " + lastMissedKey);
        this.lastProcessedKey = lastProcessedKey;
        this.lastMissedKey = lastMissedKey;
        this.lastUnConsumedReceivedKey = lastUnConsumedReceivedKey;
    }

    public long getLastProcessedKey() {
        return lastProcessedKey;
    }

    public long getLastMissedKey() {
        return lastMissedKey;
    }

    public long getLastUnConsumedReceivedKey() {
        return lastUnConsumedReceivedKey;
    }
}
