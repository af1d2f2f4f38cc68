/*
 * Supplies the parts that the entry packets share: a clone that copies a packet field by field,
 * and a default that marks packets as carrying field values. Subclasses provide the
 * type-descriptor and multiple-UID setters.
 */
package com.torvelio.core;

/**
 * Base of the entry packets.
 */
public abstract class AbstractEntryPacket implements IEntryPacket, Cloneable {
    private static final long serialVersionUID = 1L;

    public abstract void updateTypeDescriptor(ITypeDescriptor typeDescriptor, boolean override, boolean full);

    public abstract void setMultipleUIDs(String[] multipleUIDs);

    /** False: the packet carries field values, not the object's own serialized form. */
    public boolean isExternalizablePacket() {
        return false;
    }

    @Override
    public IEntryPacket clone() {
        try {
            // Object.clone makes a shallow copy, so the clone shares the field-value arrays with
            // this packet.
            return (IEntryPacket) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen here because the class implements Cloneable.
            throw new IllegalStateException(e);
        }
    }
}
