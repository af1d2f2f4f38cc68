/*
 * Thin subclass that forwards all its arguments to SQLQuery, giving view definitions a distinct
 * type.
 */
package com.torvelio.core.client.view;

import com.torvelio.core.client.SQLQuery;

/**
 * A template of the part of a remote space that a LocalSpaceView holds: the entries of the class
 * that match the WHERE clause, or, with no clause, the template object itself.
 */
public class View extends SQLQuery {
    private static final long serialVersionUID = 1L;

    /**
     * @param object the template object, or the name of the class the query is over
     * @param query  the WHERE clause, or null for a plain template
     */
    public View(Object object, String query, Object... parameters) {
        // Passes the object, the clause and the parameters unchanged to SQLQuery.
        super(object, query, parameters);
    }
}
