/*
 * Serializes an exception and its cause chain for the .NET side. It first counts how many links to
 * send, then writes each link's class name and message, then an optional stack trace.
 */
package com.mileren.serialization.pbs;

import com.torvelio.kernel.JSpaceUtilities;

/**
 * Writes an exception in the PBS form:
 * <pre>
 * exception := int count, count x (string className, string message), boolean hasStackTrace,
 *              [string stackTrace]
 * </pre>
 * The count exceptions are the thrown one and then its causes, up to the depth asked for.
 */
public class PbsExceptionFormatter {

    /**
     * @param depth          how many exceptions of the cause chain to write, the thrown one first
     * @param withStackTrace whether the thrown exception's stack trace follows
     */
    public static void writeException(PbsOutputStream out, Throwable exception, short depth, boolean withStackTrace) {
        // Counts the smaller of depth and the chain length. A chain of three exceptions with depth
        // 5 gives 3, and a depth of 0 or less gives 0, so only the count and the flag are written.
        int count = 0;
        for (Throwable t = exception; t != null && count < depth; t = t.getCause())
            count++;
        // The count comes before the links so the reader knows how many pairs follow.
        out.writeInt(count);
        Throwable t = exception;
        // Walks the same chain again; count never exceeds the chain's length, so t is never null
        // inside the loop.
        for (int i = 0; i < count; i++, t = t.getCause()) {
            out.writeString(t.getClass().getName());
            // A null message is written as length -1.
            out.writeString(t.getMessage());
        }
        out.writeBoolean(withStackTrace);
        // The stack trace comes from the thrown exception only, whatever the depth.
        if (withStackTrace)
            out.writeString(JSpaceUtilities.getStackTrace(exception));
    }
}
