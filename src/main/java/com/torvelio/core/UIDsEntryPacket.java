/*
 * Entry packet built from a request type and an array of UIDs; the constructor stores the UIDs and
 * the return-only-UIDs flag through the inherited setters.
 */
package com.torvelio.core;

/**
 * A packet that names entries by their UIDs only: the answer of an operation that returns UIDs.
 */
public class UIDsEntryPacket extends EntryPacket {
    private static final long serialVersionUID = 1L;

    public UIDsEntryPacket() {
    }

    public UIDsEntryPacket(ITypeDescriptor.Type requestType, String[] uids, boolean returnOnlyUids) {
        super(requestType);
        setMultipleUIDs(uids);
        setReturnOnlyUIDs(returnOnlyUids);
    }
}
