/*
 * Snapshot of class names with their entry and notify-template counts, held in three public final
 * lists; toString prints all three side by side.
 */
package com.torvelio.core.admin;

import java.io.Serializable;
import java.util.List;

/**
 * The classes a space holds and the number of entries and notify templates of each.
 */
public class SpaceRuntimeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public final List<String> m_ClassNames;
    public final List<Integer> m_NumOFEntries;
    public final List<Integer> m_NumOFTemplates;

    /**
     * The lists are stored as passed, not copied, so a later change by the caller shows through
     * these fields.
     */
    public SpaceRuntimeInfo(List<String> classNames, List<Integer> numOfEntries, List<Integer> numOfTemplates) {
        m_ClassNames = classNames;
        m_NumOFEntries = numOfEntries;
        m_NumOFTemplates = numOfTemplates;
    }

    @Override
    public String toString() {
        return "classes=" + m_ClassNames + " entries=" + m_NumOFEntries + " templates=" + m_NumOFTemplates;
    }
}
