/*
 * Encodes values into a byte array that grows as needed, with _count marking the end of the
 * written data. Every write calls ensureCapacity first, then stores bytes at _count and advances
 * it. toByteArray copies out exactly the written part.
 */
package com.mileren.serialization.pbs;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Writes the values of a PBS message into a growing byte buffer. Numbers are little-endian, as the
 * .NET side writes them. A string or a byte array is its length (-1 for null) and then its bytes,
 * a string's in UTF-8; a nullable long is a presence flag and then the long.
 */
public class PbsOutputStream {
    /**
     * Starts at 256 bytes; only the first _count bytes are data.
     */
    private byte[] _buffer = new byte[256];
    private int _count;

    public void writeByte(byte value) {
        ensureCapacity(1);
        _buffer[_count++] = value;
    }

    public void writeBoolean(boolean value) {
        // True is written as 1 and false as 0; the reader accepts any non-zero byte as true.
        writeByte(value ? (byte) 1 : (byte) 0);
    }

    public void writeShort(short value) {
        writeBytes(value, 2);
    }

    public void writeInt(int value) {
        writeBytes(value, 4);
    }

    public void writeLong(long value) {
        writeBytes(value, 8);
    }

    public void writeNullableLong(Long value) {
        writeBoolean(value != null);
        if (value != null)
            writeLong(value);
    }

    public void writeString(String value) {
        writeByteArray(value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public void writeByteArray(byte[] value) {
        if (value == null) {
            // The -1 length is the null marker that readByteArray turns back into null; an empty
            // array writes length 0 and no bytes.
            writeInt(-1);
            return;
        }
        writeInt(value.length);
        // Capacity is checked again after the length prefix, since writeInt may already have grown
        // the buffer.
        ensureCapacity(value.length);
        System.arraycopy(value, 0, _buffer, _count, value.length);
        _count += value.length;
    }

    /** The bytes written so far. */
    public byte[] toByteArray() {
        // Returns a copy trimmed to _count, so later writes do not change it.
        return Arrays.copyOf(_buffer, _count);
    }

    private void writeBytes(long value, int length) {
        ensureCapacity(length);
        for (int i = 0; i < length; i++)
            _buffer[_count++] = (byte) (value >>> (8 * i));
    }

    private void ensureCapacity(int length) {
        if (_count + length > _buffer.length)
            _buffer = Arrays.copyOf(_buffer, Math.max(_buffer.length * 2, _count + length));
    }
}
