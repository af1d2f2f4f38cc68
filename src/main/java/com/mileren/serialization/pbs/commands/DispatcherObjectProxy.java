/*
 * An immutable value holding the three coordinates Dispatcher needs to route a command to a .NET
 * object: the command category, the object's handle and its AppDomain id.
 */
package com.mileren.serialization.pbs.commands;

/**
 * A Java stand-in of a .NET object: its handle, the category of the commands it takes, and the
 * .NET AppDomain it lives in, to which Dispatcher sends its commands.
 */
public class DispatcherObjectProxy {
    private final byte _type;
    private final long _handleId;
    private final int _appDomainId;

    public DispatcherObjectProxy(byte type, long handleId, int appDomainId) {
        _type = type;
        _handleId = handleId;
        _appDomainId = appDomainId;
    }

    public byte getType() {
        return _type;
    }

    public long getHandleId() {
        return _handleId;
    }

    public int getAppDomainId() {
        return _appDomainId;
    }
}
