/*
 * Starts a command message: a new PbsOutputStream with the header already written, to which the
 * caller appends the arguments.
 */
package com.mileren.serialization.pbs.commands;

import com.mileren.serialization.pbs.PbsOutputStream;

/**
 * Frames the commands that Java sends to the .NET side. A command starts with the header
 * (byte category, byte command, long handle of the .NET object that receives it), the same header
 * that the requests of the .NET side start with.
 */
public class Bundle {

    public static PbsOutputStream createOutPutStream(byte category, byte command, long handleId) {
        PbsOutputStream outStream = new PbsOutputStream();
        // The header order is category, command, then the 8-byte handle; the receiving side reads
        // the header first, so this order must not change.
        outStream.writeByte(category);
        outStream.writeByte(command);
        outStream.writeLong(handleId);
        return outStream;
    }
}
