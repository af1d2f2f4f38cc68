/*
 * Extends a Jini EventRegistration with the template's UID and a map of the last sequence number
 * per space. A registration built for one space starts with that space's number, and
 * addSequenceNumber merges in the numbers of other registrations of the same template.
 */
package com.mileren.events;

import java.util.HashMap;
import java.util.Map;

import net.jini.core.event.EventRegistration;
import net.jini.core.lease.Lease;
import net.jini.id.Uuid;

/**
 * The registration of a notify template in one or more spaces: the template's UID, and the last
 * event sequence number of each space it is registered in.
 */
public class GSEventRegistration extends EventRegistration {
    private static final long serialVersionUID = 1L;

    private final String templateID;
    private final Uuid spaceUID;
    private final Map<Uuid, Long> sequenceNumbers = new HashMap<Uuid, Long>();

    public GSEventRegistration(long eventID, Object source, Lease lease, long seqNum, String templateID) {
        this(eventID, source, lease, seqNum, templateID, null);
    }

    public GSEventRegistration(long eventID, Object source, Lease lease, long seqNum, String templateID, Uuid spaceUID) {
        super(eventID, source, lease, seqNum);
        this.templateID = templateID;
        this.spaceUID = spaceUID;
        // Without a space UID the map starts empty, though the number still goes to the base
        // registration.
        if (spaceUID != null)
            sequenceNumbers.put(spaceUID, seqNum);
    }

    public String getTemplateID() {
        return templateID;
    }

    /** The space the template is registered in, or null for a registration in several. */
    public Uuid getSpaceUID() {
        return spaceUID;
    }

    /** Identifies the registration: its template's UID. */
    public String getKey() {
        return templateID;
    }

    public Map<Uuid, Long> getSequenceNumbers() {
        // The live map is returned, not a copy, so changes made through it are seen here.
        return sequenceNumbers;
    }

    /** Adds the sequence numbers of a registration of the same template in other spaces. */
    public void addSequenceNumber(GSEventRegistration registration) {
        // For a space present in both maps, the added registration's number replaces this one's.
        sequenceNumbers.putAll(registration.getSequenceNumbers());
    }
}
