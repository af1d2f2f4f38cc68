package com.torvelio.core.cache;

import com.torvelio.core.EntryHolder;
import com.torvelio.kernel.ICollection;
import com.torvelio.kernel.IObjectInfo;
import com.torvelio.kernel.IStoredList;
import com.torvelio.kernel.StoredListFactory;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Class PEntry, a BlobStore Entry.
 * 
 * 
 */
public class PEntry implements Serializable {
    static final long serialVersionUID = 3521908341294522947L;

    public EntryHolder m_EntryHolder;

    /**
     * A list of templates in this entry Two-phase commit: array of template holders. during
     * two-phase commit it will contain under transaction templates.
     **/
    private transient ArrayList<IObjectInfo> m_BackRefs;

    /** list of templates waiting for this entry for take operation */
    private transient volatile IStoredList<PTemplate> m_WaitingFor;
    /**
     * pEntry should keep the LRUCell describing it Can handle the problem of delays in moving blobcells around
     */
    transient public LRUCell<PEntry> m_LRUCell;

    /**
     * Transient fields start null here and after deserialization, so callers must expect null
     * back-refs and waiting lists.
     */
    public PEntry(EntryHolder eh) {
        m_EntryHolder = eh;
    }

    /**
     * Presizes the back-reference list to numOfTemplates; the other constructor leaves it null
     * until setBackRefs is called.
     */
    public PEntry(EntryHolder eh, int numOfTemplates) {
        m_EntryHolder = eh;
        m_BackRefs = new ArrayList<IObjectInfo>(numOfTemplates);
    }

    public ArrayList<IObjectInfo> getBackRefs() {
        return m_BackRefs;
    }

    public void setBackRefs(ArrayList<IObjectInfo> backRefs) {
        m_BackRefs = backRefs;
    }

    public IStoredList<PTemplate> getWaitingFor() {
        return m_WaitingFor;
    }

    /**
     * Creates the waiting list on first use; the second null check under the lock keeps racing
     * callers from each creating one.
     */
    public ICollection<PTemplate> initWaitingFor() {
        if (m_WaitingFor == null) {
            synchronized (this) {
                if (m_WaitingFor == null)
                    m_WaitingFor = StoredListFactory.createHashList(false /* no Comparator */);
            }
        }
        return m_WaitingFor;
    }

    /******
     * all gets and updates of m_WaitingFor should be synchronized on this pEntry object empty list or array accepted
     * as null
     *********/
    public int getWaitingForSize() {
        if (m_WaitingFor == null) {
            synchronized (this) {
                if (m_WaitingFor == null)
                    return 0;
            }
        }

        // A missing or empty list both report zero.
        if (m_WaitingFor.isEmpty())
            return 0;
        else
            return m_WaitingFor.size();
    }
}
