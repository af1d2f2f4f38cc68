/*
 * A serializable base type with no state of its own; subclasses add the fields.
 */
package com.mileren.io;

import java.io.Serializable;

/**
 * An object kept in its serialized form (a class table or transaction record of a storage
 * adapter).
 */
public class MarshObject implements Serializable {
    private static final long serialVersionUID = 1L;
}
