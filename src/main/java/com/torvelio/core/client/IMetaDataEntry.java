/*
 * Lets an entry object store its own UID and version in an EntryInfo, together with its FIFO and
 * transient flags.
 */
package com.torvelio.core.client;

/**
 * An entry that keeps its own UID, version, FIFO and transient settings.
 */
public interface IMetaDataEntry {
    EntryInfo __getEntryInfo();

    void __setEntryInfo(EntryInfo entryInfo);

    boolean isFifo();

    void setFifo(boolean fifo);

    boolean isTransient();

    /**
     * The interface has no way to turn transient off again.
     */
    void makeTransient();
}
