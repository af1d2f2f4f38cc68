/*
 * Forwards a finished command buffer over a process-wide Transport and wraps the reply for
 * reading. The transport must be installed through setTransport before the first execute, or
 * execute throws IllegalStateException. The target supplies the AppDomain to send to. execute does
 * not write the target's handle or category into the message, so they must already be in the
 * stream's header, and here they appear only in the log.
 */
package com.mileren.serialization.pbs.commands;

import com.mileren.serialization.pbs.PbsInputStream;
import com.mileren.serialization.pbs.PbsOutputStream;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Sends commands to the .NET side and returns its replies, through the transport that the .NET
 * host installs.
 */
public class Dispatcher {
    private static final Logger _logger = Logger.getLogger("com.mileren.bridge.dispatcher");

    /** The way back to the .NET side. */
    public interface Transport {
        /** Hands a command to the AppDomain and returns the reply of the .NET object. */
        byte[] dispatch(int appDomainId, byte[] command);
    }

    /**
     * Volatile, so a transport installed by one thread is seen by threads calling execute.
     */
    private static volatile Transport _transport;

    public static void setTransport(Transport transport) {
        _transport = transport;
    }

    public static PbsInputStream execute(PbsOutputStream outStream, DispatcherObjectProxy target) {
        // Read once into a local, so a concurrent setTransport cannot change it between the null
        // check and the call.
        Transport transport = _transport;
        if (transport == null)
            throw new IllegalStateException("No transport to the .NET side is installed");
        // The level check avoids building the message string when FINEST is off.
        if (_logger.isLoggable(Level.FINEST))
            _logger.finest("Dispatching a command of category " + target.getType() + " to handle "
                    + target.getHandleId() + " in AppDomain " + target.getAppDomainId());
        // The whole stream is copied out and sent, and the reply bytes are read from their start.
        return new PbsInputStream(transport.dispatch(target.getAppDomainId(), outStream.toByteArray()));
    }
}
