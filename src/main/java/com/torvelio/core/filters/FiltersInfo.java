/*
 * A serializable class with no state beyond its serial version id.
 */
package com.torvelio.core.filters;

import java.io.Serializable;

/**
 * The security filters a space applies.
 */
public class FiltersInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
