/*
 * Checks that EntryPacket and TemplatePacket keep their content through writeExternal and
 * readExternal. Packets are built from an ExternalEntry by a TypeManager from TypeFixtures and
 * written to an object stream. They are then read into a fresh instance, and its getters are
 * compared with the original's.
 */
package com.torvelio.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.torvelio.core.client.ExternalEntry;
import com.torvelio.core.client.transport.TypeFixtures;
import com.torvelio.core.client.transport.TypeManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class EntryPacketTest {
    private final TypeManager typeManager = TypeFixtures.typeManager(true);

    private static <T extends EntryPacket> T writeAndRead(IEntryPacket packet, T read) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream before the bytes are taken flushes everything writeExternal wrote;
        // reading earlier could miss buffered data.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            packet.writeExternal(out);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            // The caller supplies an empty instance of the concrete type to fill, and that same
            // instance is returned.
            read.readExternal(in);
        }
        return read;
    }

    private static ExternalEntry car(Object[] values) {
        String[] names = { "a", "b", "c", "d", "e", "f" };
        String[] types = { "java.lang.String", "java.lang.String", "java.lang.Long", "java.lang.Integer",
                "java.lang.String", "java.lang.String" };
        // Names and types are cut to the number of values, so a three-value car has the fields a,
        // b and c.
        return new ExternalEntry("com.example.Car", values, java.util.Arrays.copyOf(names, values.length),
                java.util.Arrays.copyOf(types, values.length));
    }

    @Test
    public void packetIsEqualAfterWriteAndRead() throws Exception {
        ExternalEntry car = car(new Object[] { null, "red", null, 4, null, null });
        car.m_UID = "car-1";
        car.m_VersionID = 3;
        car.m_TimeToLive = 5000;
        car.m_isTransient = true;
        // The entry's public fields give the packet its UID, version, time to live and transient
        // flag; fifo, no-write-lease and the extra UIDs are set on the packet itself.
        EntryPacket packet = (EntryPacket) typeManager.getEntryPacketFromObject(null, car, false, true);
        packet.setMultipleUIDs(new String[] { "car-1", "car-2" });
        packet.setFifo(true);
        packet.setNoWriteLease(true);

        EntryPacket read = writeAndRead(packet, new EntryPacket());
        assertEquals(packet.getClassName(), read.getClassName());
        assertEquals("car-1", read.getUID());
        assertEquals(3, read.getVersion());
        assertEquals(5000, read.getTTL());
        assertEquals(true, read.isTransient());
        assertEquals(true, read.isFifo());
        assertEquals(true, read.isNoWriteLease());
        // The request type records that the packet was made from an ExternalEntry.
        assertEquals(ITypeDescriptor.Type.EXTERNAL_ENTRY, read.getRequestType());
        assertArrayEquals(packet.getFieldValues(), read.getFieldValues());
        assertArrayEquals(packet.getMultipleUIDs(), read.getMultipleUIDs());
        // The checksums and the type descriptor must survive as well, not just the values.
        assertEquals(packet.getSuperClassesChecksum(), read.getSuperClassesChecksum());
        assertEquals(packet.getPropertiesChecksum(), read.getPropertiesChecksum());
        assertEquals(packet.getTypeDescriptor().getClassName(), read.getTypeDescriptor().getClassName());
        assertEquals(packet.getTypeDescriptor().getPropertiesChecksum(), read.getTypeDescriptor().getPropertiesChecksum());
    }

    @Test
    public void templateKeepsMatchCodesAndRangeValues() throws Exception {
        ExternalEntry car = car(new Object[] { "x", null, 7L });
        // Match codes, range values and inclusion flags line up with the three fields; only the
        // third field has a range bound, 9, and it is inclusive.
        car.m_ExtendedMatchCodes = new short[] { 0, 1, 2 };
        car.m_RangeValues = new Object[] { null, null, 9L };
        car.m_RangeValuesInclusion = new boolean[] { false, false, true };
        ITemplatePacket template = typeManager.getTemplatePacketFromObject(null, car);

        TemplatePacket read = writeAndRead(template, new TemplatePacket());
        assertArrayEquals(new Object[] { "x", null, 7L }, read.getFieldValues());
        assertArrayEquals(car.m_ExtendedMatchCodes, read.getExtendedMatchCodes());
        assertArrayEquals(car.m_RangeValues, read.getRangeValues());
        assertArrayEquals(car.m_RangeValuesInclusion, read.getRangeValuesInclusion());
    }
}
