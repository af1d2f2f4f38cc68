/*
 * Pairs an entry's UID with its version number in public, mutable fields; IMetaDataEntry objects
 * get and set their metadata through this holder.
 */
package com.torvelio.core.client;

import java.io.Serializable;

/**
 * The UID and version of an entry, as its object keeps them.
 */
public class EntryInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String m_UID;
    public int m_VersionID;

    public EntryInfo(String uid, int versionID) {
        m_UID = uid;
        m_VersionID = versionID;
    }
}
