/*
 * Template packet that matches by a list of UIDs; TemplatePacketFactory.createUIDsPacket builds
 * it, and the constructor sets the UIDs and the flag through inherited setters.
 */
package com.torvelio.core;

/**
 * The template of the entries with the given UIDs, whatever their classes.
 */
public class UIDsTemplatePacket extends TemplatePacket {
    private static final long serialVersionUID = 1L;

    public UIDsTemplatePacket() {
    }

    public UIDsTemplatePacket(ITypeDescriptor.Type requestType, String[] uids, boolean returnOnlyUids) {
        super(requestType);
        setMultipleUIDs(uids);
        setReturnOnlyUIDs(returnOnlyUids);
    }
}
