/*
 * Builds a client-side UID by joining the class name and the id with a fixed separator.
 */
package com.torvelio.core.client;

/**
 * The UIDs that clients make from an object's id.
 */
public class ClientUIDHandler {
    /** Separates the class name from the id in a UID made from an id. */
    public static final char SEPARATOR = '^';

    /**
     * The UID of the object of the class with the given id: "className^id". The same id of the
     * same class always gives the same UID, and no UID made by a space holds the separator.
     */
    public static String createUIDFromName(String id, String className) {
        // For example, id "42" of class "Person" gives "Person^42"; the result depends only on the
        // two strings.
        return className + SEPARATOR + id;
    }
}
