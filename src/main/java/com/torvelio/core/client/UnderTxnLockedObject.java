/*
 * Immutable, serializable pair of an entry's UID and class name, both set once at construction;
 * the fixed serialVersionUID keeps the serialized form compatible while these two fields stay
 * unchanged.
 */
package com.torvelio.core.client;

import java.io.Serializable;

/**
 * An entry that a transaction holds locked.
 */
public class UnderTxnLockedObject implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String uid;
    private final String className;

    public UnderTxnLockedObject(String uid, String className) {
        this.uid = uid;
        this.className = className;
    }

    public String getUID() {
        return uid;
    }

    public String getClassName() {
        return className;
    }
}
