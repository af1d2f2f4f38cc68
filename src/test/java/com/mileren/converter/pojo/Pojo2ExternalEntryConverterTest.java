/*
 * Round-trips test types through Pojo2ExternalEntryConverter: toEntry builds an ExternalEntry from
 * an object's properties, and toPojoFromIGSEntry rebuilds the object from that entry. The tests
 * check field order, index flags, routing field, UID and version on the way out. They also cover
 * what happens when a type has no id property or has a property without a setter.
 */
package com.mileren.converter.pojo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mileren.converter.ConversionException;
import com.torvelio.core.client.ClientUIDHandler;
import com.torvelio.core.client.ExternalEntry;
import com.torvelio.core.client.transport.TypeFixtures.Base;
import com.torvelio.core.client.transport.TypeFixtures.Note;
import com.torvelio.core.client.transport.TypeFixtures.Order;

import org.junit.Test;

public class Pojo2ExternalEntryConverterTest {
    private final Pojo2ExternalEntryConverter converter = new Pojo2ExternalEntryConverter();

    @Test
    public void pojoBecomesExternalEntryAndBack() {
        Order order = new Order();
        order.setId("o-1");
        order.setCustomer("acme");
        order.setVersion(4);
        order.setRegion("eu");
        ExternalEntry entry = (ExternalEntry) converter.toEntry(order);
        assertEquals(Order.class.getName(), entry.getClassName());
        // Field names come in this order, and each value and index flag sits at the same position
        // in its own array.
        assertArrayEquals(new String[] { "rank", "region", "customer", "id", "quantity" }, entry.getFieldsNames());
        assertArrayEquals(new Object[] { null, "eu", "acme", "o-1", null }, entry.getFieldsValues());
        assertArrayEquals(new boolean[] { true, false, true, true, false }, entry.getIndexIndicators());
        assertEquals("customer", entry.getRoutingFieldName());
        // The UID is derived from the id value together with the class name.
        assertEquals(ClientUIDHandler.createUIDFromName("o-1", Order.class.getName()), entry.getUID());
        assertEquals(4, entry.getVersion());

        Order back = (Order) converter.toPojoFromIGSEntry(entry);
        assertEquals(order, back);
        // quantity was never set on the order; it travels as null and comes back as -1, while the
        // rebuilt order still equals the original.
        assertEquals(-1, back.getQuantity());
    }

    @Test
    public void classWithoutIdHasNoUid() {
        Base base = new Base();
        base.setRank(1);
        ExternalEntry entry = (ExternalEntry) converter.toEntry(base);
        // With no id property, the entry carries neither a UID nor a primary key name, yet it
        // still converts back.
        assertNull(entry.getUID());
        assertNull(entry.getPrimaryKeyName());
        assertEquals(base, converter.toPojoFromIGSEntry(entry));
    }

    @Test
    public void propertyWithoutSetterGoesToTheSpaceButCannotComeBack() {
        ExternalEntry entry = (ExternalEntry) converter.toEntry(new Note());
        // The read-only shout value is stored next to the plain one.
        assertArrayEquals(new Object[] { "HI", "hi" }, entry.getFieldsValues());
        try {
            converter.toPojoFromIGSEntry(entry);
            fail("no setter for shout");
        } catch (ConversionException e) {
            // The failure arrives wrapped, and its cause names the property that has no setter.
            assertTrue(String.valueOf(e.getCause()), e.getCause().getMessage().contains("'shout'"));
        }
    }
}
