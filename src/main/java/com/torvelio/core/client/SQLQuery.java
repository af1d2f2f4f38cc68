/*
 * Immutable holder of a query's class reference (an object, an ExternalEntry or a class name), its
 * WHERE clause and its positional parameters. QueryManager reads these to build the template
 * packet.
 */
package com.torvelio.core.client;

import java.io.Serializable;

/**
 * A template given as a WHERE clause over a class: comparisons of the class's fields with
 * values, joined by AND and OR. Each "?" in the clause takes the next parameter.
 */
public class SQLQuery implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Object object;
    private final String query;
    private final Object[] parameters;

    /**
     * @param object the template whose class the query is over (its field values are not used), or
     *               the class name
     * @param query  the WHERE clause, or null for a plain template
     */
    public SQLQuery(Object object, String query, Object... parameters) {
        this.object = object;
        this.query = query;
        // The varargs array is kept as given and not copied, so a caller who passes an array and
        // later changes it also changes this query's parameters.
        this.parameters = parameters;
    }

    public Object getObject() {
        return object;
    }

    public String getQuery() {
        return query;
    }

    public Object[] getParameters() {
        return parameters;
    }

    /** The name of the class the query is over. */
    public String getClassName() {
        // String is checked first, then ExternalEntry, whose name comes from its own getClassName
        // and not its Java class; any other object uses its runtime class, and a null object
        // throws NullPointerException.
        if (object instanceof String)
            return (String) object;
        if (object instanceof ExternalEntry)
            return ((ExternalEntry) object).getClassName();
        return object.getClass().getName();
    }

    @Override
    public String toString() {
        // With a null query the text ends in "WHERE null"; nothing is escaped or checked.
        return "SELECT * FROM " + getClassName() + " WHERE " + query;
    }
}
