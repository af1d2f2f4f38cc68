/*
 * Wraps a template packet that is already built as an Entry, so it can go wherever an entry
 * template is expected; getEntryPacket returns that same packet, typed as IEntryPacket.
 */
package com.torvelio.core.client;

import com.torvelio.core.IEntryPacket;
import com.torvelio.core.ITemplatePacket;

import net.jini.core.entry.Entry;

/**
 * A template that a proxy has already turned into a packet, so that using it again costs no
 * conversion.
 */
public class EntrySnapshot implements Entry {
    private static final long serialVersionUID = 1L;

    private final ITemplatePacket packet;

    public EntrySnapshot(ITemplatePacket packet) {
        this.packet = packet;
    }

    public IEntryPacket getEntryPacket() {
        return packet;
    }
}
