/*
 * Converts between the PBS byte layout and PbsEntryPacket, and readPbsTemplate builds an
 * ExternalEntry template on top of the packet reader. Reading and writing walk the layout in
 * exactly the same order, field by field, so a change to one side must be mirrored in the other
 * and in the .NET client. On read, type information is rebuilt into a TypeTableEntry with
 * ExternalEntry properties. On write, it is flattened back, dropping the class itself and
 * java.lang.Object from the super-class list. Values are tagged with a one-byte code, and
 * writeValue rejects any type outside the code table.
 */
package com.mileren.serialization.pbs;

import com.torvelio.core.ITypeDescriptor;
import com.torvelio.core.ITypeDescriptor.Property;
import com.torvelio.core.SpaceProperty;
import com.torvelio.core.client.ExternalEntry;
import com.torvelio.core.client.PbsEntryPacket;
import com.torvelio.core.client.TypeTableEntry;
import com.torvelio.core.introspect.ExternalEntryIntrospector;

import java.util.Arrays;

/**
 * Reads and writes entries in the PBS form:
 * <pre>
 * entry      := string className, boolean hasTypeInfo, [typeInfo], string uid, int version,
 *               boolean transient, int valueCount (-1: no values), valueCount x value
 * typeInfo   := int superCount, superCount x string superClassName (nearest first, without the
 *               class itself and java.lang.Object), int fieldCount,
 *               fieldCount x (string name, string type, boolean indexed),
 *               string routingFieldName (null: the first indexed field), boolean fifo,
 *               boolean replicatable
 * value      := byte typeCode, then the value (nothing for NULL)
 * </pre>
 * A .NET client sends the type information with each entry and template; the answers carry it
 * when the packet has its descriptor. A template is an entry whose null values match any value.
 */
public class PbsEntryFormatter {
    /** The type codes of field values. */
    public static final byte NULL = 0, STRING = 1, INTEGER = 2, LONG = 3, BOOLEAN = 4, SHORT = 5, BYTE = 6,
            DOUBLE = 7, FLOAT = 8, CHARACTER = 9, BYTE_ARRAY = 10;

    public static PbsEntryPacket readPbsEntryPacket(PbsInputStream in) {
        String className = in.readString();
        // The boolean flag decides whether typeInfo follows; without it, the packet carries a null
        // descriptor.
        ITypeDescriptor typeDesc = in.readBoolean() ? readTypeInfo(in, className) : null;
        String uid = in.readString();
        int version = in.readInt();
        boolean isTransient = in.readBoolean();
        Object[] values = null;
        // A negative count, as -1 is written, leaves values null, which differs from a count of 0,
        // which gives an empty array.
        int count = in.readInt();
        if (count >= 0) {
            values = new Object[count];
            // Each value carries its own type code, so values of different types may follow one
            // another.
            for (int i = 0; i < count; i++)
                values[i] = readValue(in);
        }
        return new PbsEntryPacket(className, typeDesc, uid, version, isTransient, values);
    }

    /** A template in the entry form, as the ExternalEntry that the space proxy matches with. */
    public static ExternalEntry readPbsTemplate(PbsInputStream in) {
        PbsEntryPacket packet = readPbsEntryPacket(in);
        // The template takes its values from the packet, so null values act as wildcards when
        // matching.
        ExternalEntry template = new ExternalEntry(packet.getClassName(), packet.getFieldValues());
        // The type descriptor is applied only when the client sent type information.
        if (packet.getTypeDescriptor() != null)
            template.updateTypeDescription(packet.getTypeDescriptor());
        // UID and version are copied straight into the public fields after construction.
        template.m_UID = packet.getUID();
        template.m_VersionID = packet.getVersion();
        return template;
    }

    public static void writePbsEntryPacket(PbsOutputStream out, PbsEntryPacket packet) {
        out.writeString(packet.getClassName());
        ITypeDescriptor typeDesc = packet.getTypeDescriptor();
        out.writeBoolean(typeDesc != null);
        if (typeDesc != null)
            writeTypeInfo(out, typeDesc);
        out.writeString(packet.getUID());
        out.writeInt(packet.getVersion());
        out.writeBoolean(packet.isTransient());
        Object[] values = packet.getFieldValues();
        // Writes -1 for null values, which readPbsEntryPacket turns back into null.
        out.writeInt(values == null ? -1 : values.length);
        // The null check in the loop condition makes the loop skip a null array.
        for (int i = 0; values != null && i < values.length; i++)
            writeValue(out, values[i]);
    }

    /**
     * Rebuilds a descriptor from the typeInfo section, adding back the class itself and
     * java.lang.Object, which the wire form leaves out.
     */
    private static ITypeDescriptor readTypeInfo(PbsInputStream in, String className) {
        // The two extra slots hold the class itself and java.lang.Object. For class Derived with
        // one super class Base, the array becomes Derived, Base, java.lang.Object.
        String[] superClasses = new String[in.readInt() + 2];
        superClasses[0] = className;
        for (int i = 1; i < superClasses.length - 1; i++)
            superClasses[i] = in.readString();
        superClasses[superClasses.length - 1] = Object.class.getName();
        Property[] properties = new Property[in.readInt()];
        for (int i = 0; i < properties.length; i++)
            properties[i] = new SpaceProperty(in.readString(), in.readString(), in.readBoolean(), false, true);
        String routingFieldName = in.readString();
        boolean fifo = in.readBoolean();
        boolean replicatable = in.readBoolean();
        int routingFieldIndex = -1;
        // The loop does not stop at a match, so with duplicate names the last index wins. A
        // routing name that matches no property, or a null name, leaves -1.
        for (int i = 0; i < properties.length; i++) {
            if (properties[i].getName().equals(routingFieldName))
                routingFieldIndex = i;
        }
        return new TypeTableEntry(className, null, superClasses, properties, fifo, replicatable,
                ITypeDescriptor.Type.EXTERNAL_ENTRY, routingFieldName, routingFieldIndex, null, 0,
                new ExternalEntryIntrospector<ExternalEntry>(ExternalEntry.class, properties));
    }

    /**
     * Flattens a descriptor back into typeInfo, in the order readTypeInfo expects.
     */
    private static void writeTypeInfo(PbsOutputStream out, ITypeDescriptor typeDesc) {
        String[] superClasses = typeDesc.getSuperClassesNames();
        // the descriptor lists the class itself first and java.lang.Object last
        String[] supers = Arrays.copyOfRange(superClasses, 1, Math.max(1, superClasses.length - 1));
        out.writeInt(supers.length);
        for (String superClass : supers)
            out.writeString(superClass);
        Property[] properties = typeDesc.getProperties();
        out.writeInt(properties.length);
        for (Property property : properties) {
            out.writeString(property.getName());
            out.writeString(property.getType());
            out.writeBoolean(property.isIndexed());
        }
        // Written as the descriptor holds it; a null name goes out as length -1.
        out.writeString(typeDesc.getRoutingFieldName());
        out.writeBoolean(typeDesc.isFifo());
        out.writeBoolean(typeDesc.isReplicatable());
    }

    /**
     * An unknown code throws IllegalStateException, since the reader cannot tell how many bytes
     * the value takes.
     */
    private static Object readValue(PbsInputStream in) {
        byte typeCode = in.readByte();
        switch (typeCode) {
        case NULL:
            return null;
        case STRING:
            return in.readString();
        case INTEGER:
            return in.readInt();
        case LONG:
            return in.readLong();
        case BOOLEAN:
            return in.readBoolean();
        case SHORT:
            return in.readShort();
        case BYTE:
            return in.readByte();
        case DOUBLE:
            // Doubles travel as their IEEE 754 bits in a long, so infinities and signed zeros come
            // back exactly.
            return Double.longBitsToDouble(in.readLong());
        case FLOAT:
            return Float.intBitsToFloat(in.readInt());
        case CHARACTER:
            // A char travels as its 16-bit code unit in a short, and the cast restores it; for
            // example, a short of -1 becomes the char 0xFFFF.
            return (char) in.readShort();
        case BYTE_ARRAY:
            return in.readByteArray();
        default:
            throw new IllegalStateException("Unknown PBS value type code " + typeCode);
        }
    }

    /**
     * The instanceof chain picks the code from the value's class; boxed numbers match only their
     * own wrapper, so a BigDecimal, for example, falls through to the error.
     */
    private static void writeValue(PbsOutputStream out, Object value) {
        if (value == null) {
            out.writeByte(NULL);
        } else if (value instanceof String) {
            out.writeByte(STRING);
            out.writeString((String) value);
        } else if (value instanceof Integer) {
            out.writeByte(INTEGER);
            out.writeInt((Integer) value);
        } else if (value instanceof Long) {
            out.writeByte(LONG);
            out.writeLong((Long) value);
        } else if (value instanceof Boolean) {
            out.writeByte(BOOLEAN);
            out.writeBoolean((Boolean) value);
        } else if (value instanceof Short) {
            out.writeByte(SHORT);
            out.writeShort((Short) value);
        } else if (value instanceof Byte) {
            out.writeByte(BYTE);
            out.writeByte((Byte) value);
        } else if (value instanceof Double) {
            out.writeByte(DOUBLE);
            out.writeLong(Double.doubleToLongBits((Double) value));
        } else if (value instanceof Float) {
            out.writeByte(FLOAT);
            out.writeInt(Float.floatToIntBits((Float) value));
        } else if (value instanceof Character) {
            out.writeByte(CHARACTER);
            // Writes the char's code unit as a short; the char 0xFFFF goes out as -1, the bytes FF
            // FF.
            out.writeShort((short) ((Character) value).charValue());
        } else if (value instanceof byte[]) {
            out.writeByte(BYTE_ARRAY);
            out.writeByteArray((byte[]) value);
        } else {
            // Any other type, such as java.util.Date, has no code and fails the write.
            throw new IllegalArgumentException("A " + value.getClass().getName() + " value has no PBS form");
        }
    }
}
