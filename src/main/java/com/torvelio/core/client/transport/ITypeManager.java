/*
 * Conversion contract between user objects and the space's packets: outgoing objects become entry
 * or template packets, returned packets become objects, Entry or ExternalEntry forms, and type
 * descriptors are looked up by class name. The view listeners use getObjectUID to pull a UID from
 * a result so they can drop the matching local copy.
 */
package com.torvelio.core.client.transport;

import com.torvelio.core.IEntryPacket;
import com.torvelio.core.IGSEntry;
import com.torvelio.core.IRemoteJSpace;
import com.torvelio.core.ITemplatePacket;
import com.torvelio.core.ITypeDescriptor;
import com.torvelio.core.LeaseContext;
import com.torvelio.core.UnknownTypeException;
import com.torvelio.core.client.ExternalEntry;
import com.torvelio.core.client.TokenQuery;

import net.jini.core.entry.Entry;
import net.jini.core.entry.UnusableEntryException;
import net.jini.core.lease.Lease;

/**
 * A proxy's table of types, which turns objects into entry packets and packets into objects.
 */
public interface ITypeManager {
    ITypeDescriptor getTypeDescriptor(String className);

    ITypeDescriptor getTypeDescriptor(String className, String codebase, Object entry);

    void clean();

    void fillEntryPacket(IEntryPacket packet) throws UnknownTypeException;

    void updateTypeDescriptorFromClient(IEntryPacket packet);

    IEntryPacket getEntryPacketFromObject(IRemoteJSpace space, Object obj, boolean ignoreGenerateAutoPK)
            throws UnusableEntryException;

    ITemplatePacket getTemplatePacketFromObject(IRemoteJSpace space, Object obj) throws UnusableEntryException;

    Object getObject(IEntryPacket packet, boolean returnOnlyUID, IRemoteJSpace space) throws UnusableEntryException;

    Object getEntryObject(IEntryPacket packet) throws UnusableEntryException;

    Entry getEntry(IGSEntry entry) throws UnusableEntryException;

    ExternalEntry getExternalEntry(IGSEntry entry) throws UnusableEntryException;

    Object getObjectFromIGSEntry(IGSEntry entry) throws UnusableEntryException;

    /**
     * Returns the UID that the view listeners wrap in an ExternalEntry to find the local copy to
     * take.
     */
    String getObjectUID(Object entry);

    void setUID(Object entry, IEntryPacket packet, String uid);

    /**
     * Builds the caller-facing LeaseContext from the raw Lease a write returned, given the
     * original entry and its packet.
     */
    LeaseContext getWriteResult(Object entry, IEntryPacket packet, Lease writeResult, IRemoteJSpace space);

    Object getUpdateResult(IEntryPacket oldPacket, IEntryPacket updatePacket, Object newEntry, boolean returnOnlyUIDs,
            boolean writeIfAbsent, int mode, boolean returnEntryPacket) throws UnusableEntryException;

    int handleTokenizedTemplate(TokenQuery tokenQuery, Entry template);
}
