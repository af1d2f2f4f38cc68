/*
 * Describes a stored class to both sides: its names, its properties in packet order, its indexes,
 * routing and FIFO settings, and two checksums. It also converts objects to entry packets and
 * back. Type says which kind of object a packet or request stands for, and its byte code travels
 * in packets. isFirstTime and setFirstTime track, per space, whether the full descriptor has been
 * sent yet.
 */
package com.torvelio.core;

import java.io.Serializable;

import net.jini.core.entry.UnusableEntryException;

/**
 * Describes a class that the space stores: its name, super classes, properties, indexes and
 * routing field, and how its instances turn into entry packets and back.
 */
public interface ITypeDescriptor extends Serializable {

    /**
     * The kind of object a type or a request stands for; its code travels in entry packets.
     */
    enum Type {
        POJO, ENTRY, EXTERNAL_ENTRY, METADATA_ENTRY, EXTERNALIZABLE_ENTRY, EXTERNALIZABLE_METADATA_ENTRY, EXTERNALIZABLE_POJO;

        public byte getTypeCode() {
            // The code is the constant's ordinal, so reordering or inserting constants changes the
            // codes on the wire: ENTRY is 1 and EXTERNALIZABLE_POJO is 6.
            return (byte) ordinal();
        }

        public static Type fromByte(byte code) {
            // A code outside 0 to 6, negative ones included, throws
            // ArrayIndexOutOfBoundsException.
            return values()[code];
        }
    }

    /**
     * A property of a type, in the order of the entry packets' field values.
     */
    interface Property extends Serializable {
        String getName();

        String getType();

        boolean isIndexed();

        boolean isPrimitive();

        /**
         * Whether values of the property can be compared, as range matching needs.
         */
        boolean isComparable();
    }

    /**
     * The property that identifies an object: its value makes the entry's UID.
     */
    interface Identifier extends Property {
        /**
         * When true, a value is generated for an object that carries none.
         */
        boolean isAutoGenerate();
    }

    String getClassName();

    String getCodeBase();

    /** The class itself, then its super classes up to java.lang.Object. */
    String[] getSuperClassesNames();

    /** The super classes that a template of this type matches, without java.lang.Object. */
    String[] getRestrictSuperClassesNames();

    Property[] getProperties();

    Type getObjectType();

    boolean isFifo();

    boolean isReplicatable();

    /**
     * The property whose value picks the partition that an entry goes to.
     */
    String getRoutingFieldName();

    /** The index of the routing property: the first indexed property when none is named. */
    int getRoutingFieldIndex();

    String getFirstIndexName();

    void setFirstDefinedIndex(int index);

    int getTokenizedFieldIndex();

    void setTokenizedFieldIndex(int index);

    /**
     * A checksum of the super class names; two descriptors of one class can be compared by their
     * checksums.
     */
    int getSuperClassesChecksum();

    int getPropertiesChecksum();

    /** True when this descriptor can convert the given object (null: the class itself). */
    boolean hasEnoughInfo(Object entry);

    void setEnoughInfo();

    /** True until setFirstTime is called for the space: the first packet sent there is full. */
    boolean isFirstTime(IRemoteJSpace space);

    /**
     * After this call the space gets packets without the full descriptor.
     */
    void setFirstTime(IRemoteJSpace space);

    /**
     * The class that objects of the given kind are built as.
     */
    Class<?> getType(Type type) throws ClassNotFoundException;

    Object newInstance(Type type);

    void setValues(Object object, Object[] values, Type type);

    /**
     * Writes the entry information of a built object: UID, version and time to live.
     */
    void setEntryInfo(Object object, String uid, int version, long timeToLive, Type type);

    void setVersion(Object object, int version, Type type);

    void setFifo(Object object, boolean fifo, Type type);

    void setTransient(Object object, boolean isTransient, Type type);

    /**
     * @return the UID that the object carries, or null
     */
    String getUID(Object object, Type type, boolean isTemplate);

    /**
     * Builds the packet of an object of this type; a template packet when isTemplate.
     */
    IEntryPacket fromObject(Object object, boolean ignoreGenerateAutoPK, boolean fullPacket, boolean isTemplate)
            throws UnusableEntryException;

    /** Builds an object of the packet's request type, or of this type when it has none. */
    Object toObject(IEntryPacket packet) throws UnusableEntryException;

    Object toObject(IEntryPacket packet, Type type) throws UnusableEntryException;
}
