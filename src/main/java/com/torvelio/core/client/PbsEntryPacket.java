/*
 * Builds an EntryPacket of type EXTERNAL_ENTRY straight from the values of a PBS message, setting
 * the class name, UID, version, transient flag and field values on the inherited fields. When the
 * message also carries the type descriptor, the type information and the FIFO flag come from it;
 * otherwise they stay at the EntryPacket defaults. getStreamBytes writes the packet back to bytes
 * using a new PbsOutputStream on every call.
 */
package com.torvelio.core.client;

import com.mileren.serialization.pbs.PbsEntryFormatter;
import com.mileren.serialization.pbs.PbsOutputStream;
import com.torvelio.core.EntryPacket;
import com.torvelio.core.ITypeDescriptor;

/**
 * The packet of an entry that a .NET client wrote through the PBS bridge. It travels to the space
 * and back as an EntryPacket, so the space answers it, and the events of it, with packets of this
 * class; getStreamBytes gives it back in the PBS form.
 */
public class PbsEntryPacket extends EntryPacket {
    private static final long serialVersionUID = 1L;

    /** For Externalizable. */
    public PbsEntryPacket() {
    }

    /**
     * @param typeDesc the descriptor of the .NET type, or null when the message did not carry it
     */
    public PbsEntryPacket(String className, ITypeDescriptor typeDesc, String uid, int version, boolean isTransient,
            Object[] fieldsValues) {
        super(ITypeDescriptor.Type.EXTERNAL_ENTRY);
        m_ClassName = className;
        m_EntryUID = uid;
        m_VersionID = version;
        m_Transient = isTransient;
        m_FieldsValues = fieldsValues;
        if (typeDesc != null) {
            updateTypeInformation(typeDesc, true);
            _fifo = typeDesc.isFifo();
        }
    }

    /** The packet in the PBS form, as PbsEntryFormatter writes it. */
    public byte[] getStreamBytes() {
        PbsOutputStream out = new PbsOutputStream();
        PbsEntryFormatter.writePbsEntryPacket(out, this);
        return out.toByteArray();
    }
}
