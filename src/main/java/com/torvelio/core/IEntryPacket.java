/*
 * Defines what the client and the space read from an entry packet: identity, entry information,
 * request type, field values and type descriptor. It is Externalizable, so each implementation
 * writes and reads its own fields.
 */
package com.torvelio.core;

import java.io.Externalizable;

import net.jini.core.entry.UnusableEntryException;

/**
 * The wire form of an entry: its UID, class name, field values and entry information.
 */
public interface IEntryPacket extends Externalizable {
    String getClassName();

    String getCodebase();

    String getUID();

    void setUID(String uid);

    int getVersion();

    void setVersion(int version);

    long getTTL();

    boolean isTransient();

    void setTransient(boolean isTransient);

    boolean isFifo();

    void setFifo(boolean fifo);

    boolean isNoWriteLease();

    void setNoWriteLease(boolean noWriteLease);

    ITypeDescriptor.Type getRequestType();

    void setRequestType(ITypeDescriptor.Type type);

    ITypeDescriptor.Property[] getProperties();

    Object[] getFieldValues();

    void setFieldsValues(Object[] fieldsValues);

    /**
     * The index follows the order of getProperties.
     */
    Object getFieldValue(int index);

    void setFieldValue(int index, Object value);

    /**
     * Set on packets that name many entries by UID instead of one.
     */
    String[] getMultipleUIDs();

    void setMultipleUIDs(String[] multipleUIDs);

    boolean isReturnOnlyUids();

    /**
     * True when the packet carries the object's own serialized form instead of field values.
     */
    boolean isExternalizablePacket();

    ITypeDescriptor getTypeDescriptor();

    /**
     * override and full decide whether an existing descriptor is replaced and whether the full
     * descriptor travels with the packet.
     */
    void updateTypeDescriptor(ITypeDescriptor typeDescriptor, boolean override, boolean full);

    Object getRoutingFieldValue();

    Object getObject() throws UnusableEntryException;

    Class<?> getObjectClass() throws ClassNotFoundException;

    IEntryPacket clone();
}
