/*
 * Encodes a single value as a one-byte type code followed by its compact binary form, and decodes
 * it in the same order. readPrimitiveObject must read exactly the stream that writePrimitiveObject
 * wrote, since the code alone says how many bytes follow.
 */
package com.mileren.io;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.StreamCorruptedException;

/**
 * Writes and reads single values with a type code byte first, so that strings and boxed
 * primitives cost a few bytes instead of a serialized object. Code 11 is null, with nothing
 * after it; other types are serialized.
 */
public class IOUtils {
    /**
     * These codes are part of the stream format: changing one makes data written earlier
     * unreadable, or read back as the wrong type.
     */
    private static final byte STRING = 1;
    private static final byte INTEGER = 2;
    private static final byte LONG = 3;
    private static final byte BOOLEAN = 4;
    private static final byte SHORT = 5;
    private static final byte BYTE = 6;
    private static final byte DOUBLE = 7;
    private static final byte FLOAT = 8;
    private static final byte CHARACTER = 9;
    private static final byte BYTE_ARRAY = 10;
    public static final byte NULL = 11;
    private static final byte OBJECT = 12;

    /** writeUTF takes at most 65535 bytes, and a char takes up to three. */
    private static final int MAX_UTF_CHARS = 65535 / 3;

    public static void writePrimitiveObject(ObjectOutput out, Object obj) throws IOException {
        if (obj == null) {
            out.writeByte(NULL);
        } else if (obj instanceof String && ((String) obj).length() <= MAX_UTF_CHARS) {
            out.writeByte(STRING);
            out.writeUTF((String) obj);
        } else if (obj instanceof Integer) {
            out.writeByte(INTEGER);
            out.writeInt((Integer) obj);
        } else if (obj instanceof Long) {
            out.writeByte(LONG);
            out.writeLong((Long) obj);
        } else if (obj instanceof Boolean) {
            out.writeByte(BOOLEAN);
            out.writeBoolean((Boolean) obj);
        } else if (obj instanceof Short) {
            out.writeByte(SHORT);
            out.writeShort((Short) obj);
        } else if (obj instanceof Byte) {
            out.writeByte(BYTE);
            out.writeByte((Byte) obj);
        } else if (obj instanceof Double) {
            out.writeByte(DOUBLE);
            out.writeDouble((Double) obj);
        } else if (obj instanceof Float) {
            out.writeByte(FLOAT);
            out.writeFloat((Float) obj);
        } else if (obj instanceof Character) {
            out.writeByte(CHARACTER);
            out.writeChar((Character) obj);
        } else if (obj instanceof byte[]) {
            out.writeByte(BYTE_ARRAY);
            out.writeInt(((byte[]) obj).length);
            out.write((byte[]) obj);
        } else {
            out.writeByte(OBJECT);
            out.writeObject(obj);
        }
    }

    public static Object readPrimitiveObject(ObjectInput in) throws IOException, ClassNotFoundException {
        // Each case reads back the same primitive form its code was written with, and returns it
        // boxed.
        byte code = in.readByte();
        switch (code) {
        case NULL:
            return null;
        case STRING:
            return in.readUTF();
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
            return in.readDouble();
        case FLOAT:
            return in.readFloat();
        case CHARACTER:
            return in.readChar();
        case BYTE_ARRAY:
            byte[] bytes = new byte[in.readInt()];
            in.readFully(bytes);
            return bytes;
        case OBJECT:
            return in.readObject();
        default:
            // An unknown code means the stream is not positioned at a value written by this class,
            // so reading stops with StreamCorruptedException.
            throw new StreamCorruptedException("Unknown type code " + code);
        }
    }
}
