/*
 * Stand-in (space server engine): a notify registration as a space holds it, in the cache's root
 * (CacheManager.getM_Root()). Its events are numbered from 1; its sequence number (m_SCN) is the
 * registration's event ID.
 */
package com.torvelio.core;

import com.mileren.events.NotifyInfo;

public class NotifyTemplateHolder extends TemplateHolder {
    private static final long serialVersionUID = 1L;

    /** The UID that the registration's lease and events name. */
    public String m_UidToOperateBy;
    public final NotifyInfo m_NotifyInfo;
    /** The sequence number of the last event sent. */
    public long m_EventSequenceNumber;

    public NotifyTemplateHolder(ITemplatePacket template, String uid, int classNumeration, long expirationTime,
            XtnEntry xidOriginated, long scn, NotifyInfo notifyInfo) {
        super(template, uid, classNumeration, expirationTime, template.isFifo(), xidOriginated, scn,
                SpaceOperations.NOTIFY, template.getClassName() == null, 0L, null, 0);
        m_UidToOperateBy = uid;
        m_NotifyInfo = notifyInfo;
    }

    public boolean isBroadcast() {
        return m_NotifyInfo != null && m_NotifyInfo.isBroadcast();
    }

    public boolean isReplicateNotify() {
        return m_NotifyInfo != null && Boolean.TRUE.equals(m_NotifyInfo.getReplicateTemplate());
    }
}
