package com.torvelio.kernel;

import com.torvelio.core.exception.internal.ReplicationInternalSpaceException;
import com.torvelio.core.sadapter.SAException;

import java.io.PrintWriter;
import java.io.StringWriter;

import net.jini.core.entry.UnusableEntryException;

/**
 * Helpers shared by the space and its clients.
 */
public class JSpaceUtilities {

    /** The name of a space in its container: "container:space". */
    public static String createFullSpaceName(String containerName, String spaceName) {
        return containerName + ":" + spaceName;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** @param trim true: a string of blanks counts as empty */
    public static boolean isEmpty(String s, boolean trim) {
        return s == null || (trim ? s.trim() : s).length() == 0;
    }

    public static String getStackTrace(Throwable t) {
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /** Wraps a failure to turn a packet into an object, keeping the failure as the cause. */
    public static UnusableEntryException buildUnusableEntryException(Throwable cause) {
        UnusableEntryException e = new UnusableEntryException(cause);
        e.initCause(cause);
        return e;
    }

    public static void throwReplicationInternalSpaceException(String message, SAException cause) {
        throw new ReplicationInternalSpaceException(message, cause);
    }
}
