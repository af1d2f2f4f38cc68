/*
 * Copies a notify template's registration into a NOTIFY packet and sets its object type.
 */
package com.torvelio.core.cluster;

import com.torvelio.core.NotifyTemplateHolder;

/**
 * Fills replication packets from what the space holds.
 */
public class SyncPacketInitializer {
    /** A NOTIFY packet carries the registration of its template. */
    public static void fillNotifySyncPacketWithValues(SyncPacket packet, NotifyTemplateHolder template) {
        packet.m_NotifyInfo = template.m_NotifyInfo;
        // A template without a class name gets 5, any other 3, replacing the type that newPacket
        // set.
        packet.m_ObjectType = template.getClassName() == null ? 5 : 3;
    }
}
