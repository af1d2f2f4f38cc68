/*
 * Decodes a byte array front to back with a single cursor, and each read advances _position by
 * what it consumed. Fixed-size numbers go through readBytes, which assembles little-endian bytes
 * and sign-extends them. Strings and byte arrays are length-prefixed, and a negative length means
 * null. Every read first checks the bytes that remain, so a truncated message fails with
 * IllegalStateException rather than an array index error.
 */
package com.mileren.serialization.pbs;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Reads the values of a PBS message in the layout that PbsOutputStream writes. Reading past the
 * end of the message throws IllegalStateException.
 */
public class PbsInputStream {
    private final byte[] _buffer;
    /**
     * Starts at 0 and only moves forward; there is no reset or seek.
     */
    private int _position;

    public PbsInputStream(byte[] buffer) {
        _buffer = buffer;
    }

    public byte readByte() {
        require(1);
        return _buffer[_position++];
    }

    public boolean readBoolean() {
        // Any non-zero byte reads as true.
        return readByte() != 0;
    }

    public short readShort() {
        return (short) readBytes(2);
    }

    public int readInt() {
        return (int) readBytes(4);
    }

    public long readLong() {
        return readBytes(8);
    }

    public Long readNullableLong() {
        return readBoolean() ? Long.valueOf(readLong()) : null;
    }

    public String readString() {
        byte[] bytes = readByteArray();
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    public byte[] readByteArray() {
        // Any negative length, not only -1, yields null.
        int length = readInt();
        if (length < 0)
            return null;
        // The bounds check comes before the copy, so a length larger than what remains throws
        // IllegalStateException.
        require(length);
        byte[] value = Arrays.copyOfRange(_buffer, _position, _position + length);
        _position += length;
        return value;
    }

    /**
     * Reads the bytes least significant first. For example, FE FF read as a short gives a value of
     * 0xFFFE and a shift of 48, and shifting left and then arithmetically right gives -2.
     */
    private long readBytes(int length) {
        require(length);
        long value = 0;
        for (int i = 0; i < length; i++)
            value |= (_buffer[_position++] & 0xFFL) << (8 * i);
        // sign-extend the shorter numbers
        int shift = 64 - 8 * length;
        // For a long the shift is 0, and the value stands as read.
        return (value << shift) >> shift;
    }

    private void require(int length) {
        // Compares against the bytes left instead of adding to _position, so a huge length read
        // from the message cannot overflow int. With 10 bytes, position 8 and length 4, 4 > 2 and
        // the read throws.
        if (length > _buffer.length - _position)
            throw new IllegalStateException("The PBS message ends at byte " + _buffer.length + "; "
                    + length + " more bytes were expected at byte " + _position);
    }
}
