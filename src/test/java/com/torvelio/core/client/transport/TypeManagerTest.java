/*
 * Tests round trips through TypeManager for each kind of object: an Entry, an ExternalEntry or a
 * POJO becomes an IEntryPacket through getEntryPacketFromObject and returns through
 * getEntryObject. getWriteResult applies a lease's UID and a first version between the two. The
 * assertions pin property order, which properties are indexed, the routing value, UID, version,
 * nullValue mapping, index inheritance, routing fallback and a failing conversion. The TypeManager
 * is versioned, which is why a write yields version 1.
 */
package com.torvelio.core.client.transport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torvelio.core.IEntryPacket;
import com.torvelio.core.ITemplatePacket;
import com.torvelio.core.ITypeDescriptor;
import com.torvelio.core.LeaseProxy;
import com.torvelio.core.client.ClientUIDHandler;
import com.torvelio.core.client.ExternalEntry;
import com.torvelio.core.client.transport.TypeFixtures.Book;
import com.torvelio.core.client.transport.TypeFixtures.Item;
import com.torvelio.core.client.transport.TypeFixtures.Order;
import com.torvelio.core.client.transport.TypeFixtures.SubIndexed;
import com.torvelio.core.client.transport.TypeFixtures.Ticket;

import java.util.Arrays;

import net.jini.core.entry.UnusableEntryException;
import net.jini.core.lease.Lease;

import org.junit.Test;

public class TypeManagerTest {
    /**
     * JUnit builds a new test object per method, so each test gets its own TypeManager.
     */
    private final TypeManager typeManager = TypeFixtures.typeManager(true);

    /**
     * Joins property names in packet order with commas, keeping only indexed ones when asked; for
     * Book this gives "isbn,pages,title" for all and "title" for indexed.
     */
    private static String names(IEntryPacket packet, boolean indexedOnly) {
        StringBuilder names = new StringBuilder();
        for (ITypeDescriptor.Property property : packet.getProperties()) {
            if (!indexedOnly || property.isIndexed())
                names.append(names.length() == 0 ? "" : ",").append(property.getName());
        }
        return names.toString();
    }

    private static LeaseProxy lease(String uid) {
        // The tests read only the UID back from these leases.
        return new LeaseProxy(uid, null, 0, Lease.FOREVER, null);
    }

    @Test
    public void entryBecomesPacketAndComesBack() throws Exception {
        Book book = new Book("1-2", "Dune", 412);
        IEntryPacket packet = typeManager.getEntryPacketFromObject(null, book, false);
        assertEquals(Book.class.getName(), packet.getClassName());
        assertEquals(ITypeDescriptor.Type.ENTRY, packet.getRequestType());
        // The inherited isbn comes first, and pages precedes title although Book declares title
        // first; getFieldValues follows this same order.
        assertEquals("isbn,pages,title", names(packet, false));
        assertEquals("title", names(packet, true));
        assertEquals("Dune", packet.getRoutingFieldValue());
        assertArrayEquals(new Object[] { "1-2", 412, "Dune" }, packet.getFieldValues());

        // Book has no field for a UID or version, yet a new packet from the same book object
        // carries b-1 and version 1 after this call.
        typeManager.getWriteResult(book, packet, lease("b-1"), null);
        IEntryPacket written = typeManager.getEntryPacketFromObject(null, book, false);
        assertEquals("b-1", written.getUID());
        assertEquals(1, written.getVersion());
        Object back = typeManager.getEntryObject(written);
        assertEquals(book, back);
        // The object rebuilt by getEntryObject is a different instance, yet it also reports the
        // UID b-1.
        assertEquals("b-1", typeManager.getObjectUID(back));
    }

    @Test
    public void externalEntryBecomesPacketAndComesBack() throws Exception {
        ExternalEntry car = new ExternalEntry("com.example.Car", new Object[] { 4, "red" },
                new String[] { "wheels", "color" }, new String[] { "java.lang.Integer", "java.lang.String" });
        // Index flags are set directly on the entry: only color is indexed.
        car.m_IndexIndicators = new boolean[] { false, true };
        // Routing is named explicitly, so the unindexed wheels still routes, with value 4.
        car.setRoutingFieldName("wheels");
        // A UID and version preset on the entry pass into the packet and back out unchanged.
        car.m_UID = "car-1";
        car.m_VersionID = 3;
        IEntryPacket packet = typeManager.getEntryPacketFromObject(null, car, false);
        assertEquals("com.example.Car", packet.getClassName());
        assertEquals(ITypeDescriptor.Type.EXTERNAL_ENTRY, packet.getRequestType());
        assertEquals("wheels,color", names(packet, false));
        assertEquals("color", names(packet, true));
        assertEquals(4, packet.getRoutingFieldValue());
        assertEquals("car-1", packet.getUID());
        assertEquals(3, packet.getVersion());

        ExternalEntry back = (ExternalEntry) typeManager.getEntryObject(packet);
        assertEquals(car.m_ClassName, back.m_ClassName);
        assertArrayEquals(car.m_FieldsNames, back.m_FieldsNames);
        assertArrayEquals(car.m_FieldsTypes, back.m_FieldsTypes);
        assertArrayEquals(car.m_FieldsValues, back.m_FieldsValues);
        assertArrayEquals(car.m_IndexIndicators, back.m_IndexIndicators);
        assertEquals("wheels", back.getRoutingFieldName());
        assertEquals("car-1", back.m_UID);
        assertEquals(3, back.m_VersionID);
    }

    @Test
    public void pojoBecomesPacketAndComesBack() throws Exception {
        Order order = new Order();
        order.setId("o-1");
        order.setCustomer("acme");
        order.setQuantity(7);
        order.setVersion(5);
        order.setRank(2);
        order.setRegion("eu");
        order.setNote("not stored");
        IEntryPacket packet = typeManager.getEntryPacketFromObject(null, order, false);
        assertEquals(Order.class.getName(), packet.getClassName());
        assertEquals(ITypeDescriptor.Type.POJO, packet.getRequestType());
        // Superclass names run from the class itself up to java.lang.Object.
        assertEquals(Arrays.asList(Order.class.getName(), TypeFixtures.Base.class.getName(), "java.lang.Object"),
                Arrays.asList(packet.getTypeDescriptor().getSuperClassesNames()));
        // Inherited rank and region come first, then customer, id and quantity. Note and version
        // are not properties. id and the routing field customer are indexed, although neither
        // getter asks for an index.
        assertEquals("rank,region,customer,id,quantity", names(packet, false));
        assertEquals("rank,customer,id", names(packet, true));
        assertArrayEquals(new Object[] { 2, "eu", "acme", "o-1", 7 }, packet.getFieldValues());
        assertEquals("acme", packet.getRoutingFieldValue());
        // The UID is derived from the id value and the class name, not taken from a lease.
        assertEquals(ClientUIDHandler.createUIDFromName("o-1", Order.class.getName()), packet.getUID());
        // The version comes from the @SpaceVersion getter, here 5.
        assertEquals(5, packet.getVersion());
        Order back = (Order) typeManager.getEntryObject(packet);
        assertEquals(order, back);
        // The note set above was excluded, so it is null; Order.equals ignores note, so the
        // objects still compare equal.
        assertNull(back.getNote());

        Ticket ticket = new Ticket();
        ticket.setText("help");
        IEntryPacket ticketPacket = typeManager.getEntryPacketFromObject(null, ticket, false);
        assertNull(ticketPacket.getUID());
        typeManager.getWriteResult(ticket, ticketPacket, lease("t-9"), null);
        assertEquals("t-9", ticket.getId());
        Ticket ticketBack = (Ticket) typeManager.getEntryObject(typeManager.getEntryPacketFromObject(null, ticket, true));
        assertEquals("t-9", ticketBack.getId());
        assertEquals("help", ticketBack.getText());
    }

    @Test
    public void nullValueIsNullInTheSpace() throws Exception {
        ITemplatePacket template = typeManager.getTemplatePacketFromObject(null, new Order());
        // A new Order's only non-null default, quantity -1, is its nullValue, so all five template
        // values are null.
        assertArrayEquals(new Object[5], template.getFieldValues());

        Order order = new Order();
        order.setId("o-2");
        order.setQuantity(-1);
        IEntryPacket packet = typeManager.getEntryPacketFromObject(null, order, false);
        // Index 4 is quantity in the property order above; -1 maps to null.
        assertNull(packet.getFieldValues()[4]);
        // Coming back, the null is turned into -1 again.
        assertEquals(-1, ((Order) typeManager.getEntryObject(packet)).getQuantity());
    }

    @Test
    public void classWithoutIndexesInheritsItsSuperClassIndexes() throws Exception {
        IEntryPacket packet = typeManager.getEntryPacketFromObject(null, new SubIndexed(), false);
        assertEquals("a,b", names(packet, false));
        assertEquals("a", names(packet, true));
    }

    @Test
    public void routingFallsBackToFirstIndexedPropertyElseFirstProperty() throws Exception {
        // No routing name is given; q and r are indexed, p is not.
        ExternalEntry entry = new ExternalEntry("com.example.Pair", new Object[] { "x", "y", "z" },
                new String[] { "p", "q", "r" }, new String[] { "java.lang.String", "java.lang.String", "java.lang.String" });
        entry.m_IndexIndicators = new boolean[] { false, true, true };
        IEntryPacket packet = typeManager.getEntryPacketFromObject(null, entry, false);
        // Routing falls to the first indexed property, q at index 1, not to p.
        assertEquals(1, packet.getTypeDescriptor().getRoutingFieldIndex());
        assertEquals("q", packet.getTypeDescriptor().getRoutingFieldName());
        assertEquals("y", packet.getRoutingFieldValue());

        // Item has no indexed property, so routing falls to its first property, isbn.
        Item item = new Item();
        item.isbn = "3-4";
        packet = typeManager.getEntryPacketFromObject(null, item, false);
        assertEquals("isbn", packet.getTypeDescriptor().getRoutingFieldName());
        assertEquals("3-4", packet.getRoutingFieldValue());
    }

    @Test
    public void valueOfAnotherTypeFailsConversion() {
        // The class name is Book's, but "many" sits where Book's pages property is an Integer.
        ExternalEntry entry = new ExternalEntry(Book.class.getName(), new Object[] { "5-6", "many", "Emma" },
                new String[] { "isbn", "pages", "title" });
        try {
            typeManager.getEntry(entry);
            fail("a String in an Integer field");
        } catch (UnusableEntryException e) {
            // The cause's text is the failure message, and the cause must name the field pages.
            assertTrue(String.valueOf(e.getCause()), e.getCause().getMessage().contains("pages"));
        }
    }
}
