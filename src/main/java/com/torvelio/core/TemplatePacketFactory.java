/*
 * Static helpers that build TemplatePacket instances for the ways a client can say what to match:
 * nothing at all, one UID, a list of UIDs, or a full set of values for a described type. The
 * TypeTableEntry overload only takes the descriptor out and delegates to the descriptor overload,
 * which sets the serialization type on the new packet.
 */
package com.torvelio.core;

/**
 * Creates the template packets that carry templates to a space.
 */
public class TemplatePacketFactory {

    /** A template without class, UID or values: it matches every entry. */
    public static ITemplatePacket createEmptyPacket(ITypeDescriptor.Type requestType) {
        return new TemplatePacket(requestType);
    }

    /** The template of the entry with the UID. */
    public static ITemplatePacket createUIDPacket(String uid, int version, boolean returnOnlyUids) {
        // The request type is null: the packet names its entry by UID and version alone.
        TemplatePacket packet = new TemplatePacket(uid, version, null);
        packet.setReturnOnlyUIDs(returnOnlyUids);
        return packet;
    }

    /** The template of the entries with the UIDs. */
    public static UIDsTemplatePacket createUIDsPacket(ITypeDescriptor.Type requestType, String[] uids,
            boolean returnOnlyUids) {
        return new UIDsTemplatePacket(requestType, uids, returnOnlyUids);
    }

    /**
     * The template packet of a class that a space knows.
     *
     * @param entry the object the values come from, or null
     */
    public static ITemplatePacket createFullPacket(Object entry, String uid, com.torvelio.core.server.TypeTableEntry tte,
            ITypeDescriptor.Type type, Object[] values, int version, long ttl, boolean fifo, boolean isTransient,
            boolean noWriteLease, int serializationType, boolean fullPacket) {
        // tte must be non-null, because its descriptor is read before delegating.
        return createFullPacket(entry, uid, tte.getTypeDescriptor(), type, values, version, ttl, fifo, isTransient,
                noWriteLease, serializationType, fullPacket);
    }

    /**
     * The template packet of the described type.
     *
     * @param entry      the object the values come from, or null
     * @param fullPacket true: the descriptor travels with the packet
     */
    public static ITemplatePacket createFullPacket(Object entry, String uid, ITypeDescriptor typeDesc,
            ITypeDescriptor.Type type, Object[] values, int version, long ttl, boolean fifo, boolean isTransient,
            boolean noWriteLease, int serializationType, boolean fullPacket) {
        // The class name comes from the descriptor, so typeDesc must be non-null; fullPacket is
        // passed on as the serializeTypeInfo flag.
        TemplatePacket packet = new TemplatePacket(typeDesc.getClassName(), uid, values, version, ttl, isTransient,
                noWriteLease, fifo, typeDesc, type, fullPacket);
        // Set on the field directly because no constructor takes the serialization type.
        packet._serializationType = serializationType;
        return packet;
    }
}
