/*
 * Reads and writes an IMetaDataEntry's identity and flags through the entry's own EntryInfo and
 * methods instead of the shared version table. Property values still come from the inherited
 * public-field reflection. Every method casts the object to IMetaDataEntry, so an object that does
 * not implement it causes a ClassCastException.
 */
package com.torvelio.core.introspect;

import com.torvelio.core.client.EntryInfo;
import com.torvelio.core.client.IMetaDataEntry;

/**
 * The introspector of IMetaDataEntry classes: public fields as for entries, and the UID, version,
 * FIFO and transient settings that the entry keeps itself.
 */
public class MetadataEntryIntrospector<T> extends EntryIntrospector<T> {
    private static final long serialVersionUID = 1L;

    public MetadataEntryIntrospector(Class<?> clazz, boolean isVersioned) throws NoSuchMethodException {
        super(clazz, isVersioned);
    }

    /**
     * This returns null when the entry has not been given info yet, which every caller treats as
     * no UID or version 0.
     */
    private static EntryInfo info(Object obj) {
        return ((IMetaDataEntry) obj).__getEntryInfo();
    }

    @Override
    public String getUID(T obj, boolean isTemplate, boolean ignoreGenerateAutoPK) {
        EntryInfo info = info(obj);
        return info == null ? null : info.m_UID;
    }

    @Override
    public int getVersion(T obj) {
        EntryInfo info = info(obj);
        // Unlike the parent class, this ignores the versioned flag and reports whatever version
        // the entry holds.
        return info == null ? 0 : info.m_VersionID;
    }

    @Override
    public void setVersion(T obj, int version) {
        EntryInfo info = info(obj);
        if (info == null)
            ((IMetaDataEntry) obj).__setEntryInfo(new EntryInfo(null, version));
        else
            info.m_VersionID = version;
    }

    /**
     * timeToLive is dropped, and the entry's old EntryInfo is replaced rather than updated.
     */
    @Override
    public void setEntryInfo(T obj, String uid, int version, long timeToLive) {
        ((IMetaDataEntry) obj).__setEntryInfo(new EntryInfo(uid, version));
    }

    @Override
    public boolean isFifo(T obj) {
        return ((IMetaDataEntry) obj).isFifo();
    }

    @Override
    public void setFifo(T obj, boolean fifo) {
        ((IMetaDataEntry) obj).setFifo(fifo);
    }

    @Override
    public boolean isTransient(T obj) {
        return ((IMetaDataEntry) obj).isTransient();
    }

    @Override
    public void setTransient(T obj, boolean isTransient) {
        // This only turns transience on; passing false leaves the entry as it is, because the
        // entry offers only makeTransient.
        if (isTransient)
            ((IMetaDataEntry) obj).makeTransient();
    }
}
