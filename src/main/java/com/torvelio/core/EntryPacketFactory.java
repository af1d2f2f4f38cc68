/*
 * Builds entry packets for three uses: empty packets of a request type, packets that name entries
 * by UID, and full packets built from a type descriptor and field values. The two createFullPacket
 * overloads meet in the descriptor-based one; it takes the class name from the descriptor and then
 * sets the serialization type.
 */
package com.torvelio.core;

/**
 * Creates the entry packets that carry entries to a space and back.
 */
public class EntryPacketFactory {

    /** A packet without class, UID or values, of the given request type. */
    public static IEntryPacket createEmptyPacket(ITypeDescriptor.Type requestType) {
        // Carries only the request type, which later decides the kind of object that results are
        // built as.
        return new EntryPacket(requestType);
    }

    /** A packet that names one entry by its UID. */
    public static IEntryPacket createUIDPacket(String uid, int version, boolean returnOnlyUids) {
        // Carries no values (null), so it matches by UID and version alone.
        EntryPacket packet = new EntryPacket(uid, version, null);
        packet.setReturnOnlyUIDs(returnOnlyUids);
        return packet;
    }

    /** A packet that names entries by their UIDs. */
    public static IEntryPacket createUIDsPacket(ITypeDescriptor.Type requestType, String[] uids, boolean returnOnlyUids) {
        // A dedicated packet type holds the UID array, so a single request can name many entries.
        return new UIDsEntryPacket(requestType, uids, returnOnlyUids);
    }

    /**
     * The packet of an entry of a class that a space knows.
     *
     * @param entry the object the values come from, or null
     */
    public static IEntryPacket createFullPacket(Object entry, String uid, com.torvelio.core.server.TypeTableEntry tte,
            ITypeDescriptor.Type type, Object[] values, int version, long ttl, boolean fifo, boolean isTransient,
            boolean noWriteLease, int serializationType, boolean fullPacket) {
        // Unwraps the type descriptor from the type table entry and delegates, so both overloads
        // build the same packet.
        return createFullPacket(entry, uid, tte.getTypeDescriptor(), type, values, version, ttl, fifo, isTransient,
                noWriteLease, serializationType, fullPacket);
    }

    /**
     * The packet of an entry of the described type.
     *
     * @param entry      the object the values come from, or null
     * @param fullPacket true: the descriptor travels with the packet
     */
    public static IEntryPacket createFullPacket(Object entry, String uid, ITypeDescriptor typeDesc,
            ITypeDescriptor.Type type, Object[] values, int version, long ttl, boolean fifo, boolean isTransient,
            boolean noWriteLease, int serializationType, boolean fullPacket) {
        // The class name always comes from the descriptor, so the two cannot disagree.
        EntryPacket packet = new EntryPacket(typeDesc.getClassName(), uid, values, version, ttl, isTransient,
                noWriteLease, fifo, typeDesc, type, fullPacket);
        // Set after construction because the constructor takes no serialization type; the field is
        // reached directly within the package.
        packet._serializationType = serializationType;
        return packet;
    }
}
