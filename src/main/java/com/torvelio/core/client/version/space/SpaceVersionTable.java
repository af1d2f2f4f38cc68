/*
 * Keeps one process-wide version table for entry objects, held through a weak reference so it can
 * be collected once no caller holds it and rebuilt on the next request. Writes key the entry with
 * the inherited _freeEntryQueue, while lookups build a key from the entry alone.
 */
package com.torvelio.core.client.version.space;

import com.torvelio.core.client.EntryInfo;
import com.torvelio.core.client.version.EntryInfoKey;
import com.torvelio.core.client.version.VersionTable;

import java.lang.ref.WeakReference;

/**
 * Version table for space entries, shared as a weakly referenced singleton.
 */
public class SpaceVersionTable extends VersionTable<EntryInfo> {

    private static WeakReference<SpaceVersionTable> weakVersionTable;

    /**
     * Synchronized so concurrent first callers share one new table instead of each building its
     * own; a table already collected yields null from get() and is replaced.
     */
    public static synchronized SpaceVersionTable getInstance() {
        SpaceVersionTable versionTable = weakVersionTable == null ? null : weakVersionTable.get();
        if (versionTable == null) {
            versionTable = new SpaceVersionTable();
            weakVersionTable = new WeakReference<SpaceVersionTable>(versionTable);
        }

        return versionTable;
    }

    public void setEntryVersion(Object entry, EntryInfo entryInfo) {
        setEntryVersion(new EntryInfoKey<EntryInfo>(entry, _freeEntryQueue), entryInfo);
    }

    public EntryInfo getEntryVersion(Object entry) {
        return getEntryVersion(new EntryInfoKey<EntryInfo>(entry));
    }
}
