/*
 * Checks that for a class with no id or version property, the UID and version from a write and an
 * update are kept for the exact object in SpaceVersionTable. An equal copy gets neither.
 */
package com.torvelio.core.client.version.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.torvelio.core.IEntryPacket;
import com.torvelio.core.LeaseProxy;
import com.torvelio.core.client.transport.TypeFixtures;
import com.torvelio.core.client.transport.TypeFixtures.Base;
import com.torvelio.core.client.transport.TypeManager;

import net.jini.core.lease.Lease;

import org.junit.Test;

public class SpaceVersionTableTest {

    /**
     * Two calls return distinct objects that are equal under Base.equals.
     */
    private static Base base() {
        Base base = new Base();
        base.setRegion("eu");
        return base;
    }

    @Test
    public void versionIsFoundForTheSameObjectOnly() throws Exception {
        TypeManager typeManager = TypeFixtures.typeManager(true);
        Base base = base();
        IEntryPacket packet = typeManager.getEntryPacketFromObject(null, base, false);
        typeManager.getWriteResult(base, packet, new LeaseProxy("b-1", null, 0, Lease.FOREVER, null), null);
        IEntryPacket written = typeManager.getEntryPacketFromObject(null, base, false);
        assertEquals("b-1", written.getUID());
        assertEquals(1, written.getVersion());

        // The update raises the table's version for this object from 1 to 2, and the next packet
        // built from it carries 2.
        typeManager.getUpdateResult(written, written, base, false, false, 0, false);
        assertEquals(2, SpaceVersionTable.getInstance().getEntryVersion(base).m_VersionID);
        assertEquals(2, typeManager.getEntryPacketFromObject(null, base, false).getVersion());

        Base copy = base();
        assertEquals(base, copy);
        // The copy is equal to base, yet it has no entry, so the lookup does not go by equals.
        assertNull(SpaceVersionTable.getInstance().getEntryVersion(copy));
        IEntryPacket copyPacket = typeManager.getEntryPacketFromObject(null, copy, false);
        assertNull(copyPacket.getUID());
        // With nothing recorded, the copy's packet has no UID and version 0.
        assertEquals(0, copyPacket.getVersion());
    }
}
