/*
 * Builds a TypeManager over a java.lang.reflect dynamic proxy that answers only the few
 * IDirectSpaceProxy methods listed, and declares sample classes for each shape the tests convert.
 * The shapes are a public-field Entry pair (Item, Book), annotated POJOs with id, routing,
 * version, excluded and null-value properties (Base, Order, Ticket), a getter-only property (Note)
 * and an index-inheritance pair. The transport and version tests both call typeManager, so
 * changing what the proxy answers affects both.
 */
package com.torvelio.core.client.transport;

import com.mileren.annotation.pojo.SpaceClass;
import com.mileren.annotation.pojo.SpaceExclude;
import com.mileren.annotation.pojo.SpaceId;
import com.mileren.annotation.pojo.SpaceProperty;
import com.mileren.annotation.pojo.SpaceRouting;
import com.mileren.annotation.pojo.SpaceVersion;
import com.torvelio.core.client.IDirectSpaceProxy;
import com.torvelio.core.client.ProxySettings;

import java.lang.reflect.Proxy;
import java.util.Objects;

import net.jini.core.entry.Entry;

/**
 * Classes of each kind that the type system converts, and a TypeManager as a direct proxy makes
 * one.
 */
public class TypeFixtures {

    /** A TypeManager over a proxy that answers only what the type system asks of it. */
    public static TypeManager typeManager(boolean versioned) {
        // Only the space name and the versioned flag get values; every other settings argument is
        // null, false or zero.
        ProxySettings settings = new ProxySettings(null, null, "space", null, null, null, null, false, false, 0, 0, null);
        settings.setVersioned(versioned);
        return new TypeManager((IDirectSpaceProxy) Proxy.newProxyInstance(TypeFixtures.class.getClassLoader(),
                new Class<?>[] { IDirectSpaceProxy.class }, (proxy, method, args) -> {
                    // Dispatch goes by method name alone, so every overload of a name gets the
                    // same answer. Any method not listed throws UnsupportedOperationException
                    // carrying its name, so a TypeManager change that needs another proxy call
                    // fails at once and names it.
                    switch (method.getName()) {
                    case "getProxySettings":
                        return settings;
                    // Optimistic locking follows the same flag as the settings, so the proxy and
                    // its settings never disagree on versioning.
                    case "isOptimisticLockingEnabled":
                        return versioned;
                    case "isEmbedded":
                    case "isClustered":
                        return false;
                    // The proxy returns itself, so the direct proxy is the very object the
                    // TypeManager was given.
                    case "getDirectProxy":
                        return proxy;
                    case "getRemoteJSpace":
                        return null;
                    default:
                        throw new UnsupportedOperationException(method.getName());
                    }
                }));
    }

    /**
     * With one public field and no index hints, this class is the case where routing falls back to
     * the first property, isbn.
     */
    public static class Item implements Entry {
        public String isbn;
    }

    public static class Book extends Item {
        /**
         * The tests expect only isbn, pages and title as packet properties, so neither the static
         * count nor the transient cached field is stored.
         */
        public static int count;
        public transient String cached;
        public String title;
        public Integer pages;

        public Book() {
        }

        public Book(String isbn, String title, Integer pages) {
            this.isbn = isbn;
            this.title = title;
            this.pages = pages;
        }

        /**
         * The tests expect title to be the only indexed property and Book's routing value, since
         * Book names no routing property.
         */
        public static String[] __getSpaceIndexedFields() {
            return new String[] { "title" };
        }

        @Override
        public boolean equals(Object o) {
            // Equality covers exactly the three stored fields and ignores cached, so a
            // round-tripped Book compares equal to the original.
            return o instanceof Book && Objects.equals(isbn, ((Book) o).isbn) && Objects.equals(title, ((Book) o).title)
                    && Objects.equals(pages, ((Book) o).pages);
        }

        @Override
        public int hashCode() {
            return Objects.hash(isbn, title, pages);
        }
    }

    /** No id and no version: the space's UID and version are kept in the SpaceVersionTable. */
    public static class Base {
        private String region;
        private Integer rank;

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        /**
         * This annotation makes rank an indexed property, which the Order packet shows as the
         * first indexed name.
         */
        @SpaceProperty(index = SpaceProperty.IndexType.BASIC)
        public Integer getRank() {
            return rank;
        }

        public void setRank(Integer rank) {
            this.rank = rank;
        }

        @Override
        public boolean equals(Object o) {
            // The exact class test keeps a Base from equalling an Order, and it also guarantees
            // that the cast in Order.equals after super.equals cannot fail.
            return o != null && o.getClass() == getClass() && Objects.equals(region, ((Base) o).region)
                    && Objects.equals(rank, ((Base) o).rank);
        }

        @Override
        public int hashCode() {
            return Objects.hash(region, rank);
        }
    }

    @SpaceClass
    public static class Order extends Base {
        private String id;
        private String customer;
        private String note;
        /**
         * The default of -1 equals the nullValue below, so a freshly built Order sends null for
         * quantity, as the template test expects.
         */
        private int quantity = -1;
        private int version;

        @SpaceId
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        @SpaceRouting
        public String getCustomer() {
            return customer;
        }

        public void setCustomer(String customer) {
            this.customer = customer;
        }

        /**
         * Excluded, so note never reaches the packet and comes back null after a round trip.
         */
        @SpaceExclude
        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        @SpaceProperty(nullValue = "-1")
        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        @SpaceVersion
        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        @Override
        public boolean equals(Object o) {
            return super.equals(o) && Objects.equals(id, ((Order) o).id) && Objects.equals(customer, ((Order) o).customer)
                    && quantity == ((Order) o).quantity && version == ((Order) o).version;
        }

        @Override
        public int hashCode() {
            // Only id and customer are hashed; since equals also compares them, equal Orders
            // always share a hash.
            return Objects.hash(id, customer);
        }
    }

    public static class Ticket {
        private String id;
        private String text;

        /**
         * With autoGenerate, a new Ticket has no UID in its packet; the write result fills id from
         * the lease's UID, such as t-9.
         */
        @SpaceId(autoGenerate = true)
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /** A getter without a setter. */
    public static class Note {
        private String text = "hi";

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        /**
         * Derived from text, so "hi" gives "HI"; there is no matching setter.
         */
        public String getShout() {
            return text.toUpperCase();
        }
    }

    public static class Indexed {
        private String a;

        @SpaceProperty(index = SpaceProperty.IndexType.BASIC)
        public String getA() {
            return a;
        }

        public void setA(String a) {
            this.a = a;
        }
    }

    /** Declares no index of its own. */
    @SpaceClass(inheritIndexes = false)
    public static class SubIndexed extends Indexed {
        /**
         * b has no index; the tests still expect Indexed's a to be indexed here, even with
         * inheritIndexes false.
         */
        private String b;

        public String getB() {
            return b;
        }

        public void setB(String b) {
            this.b = b;
        }
    }
}
