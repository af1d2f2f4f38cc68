/*
 * Immutable record of a registered notify template: its UID, class name and expiration are set
 * once and read through getters, and it is serializable for remote admin calls.
 */
package com.torvelio.core.admin;

import java.io.Serializable;

/**
 * A notify template registered in a space.
 */
public class TemplateInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String uid;
    private final String className;
    /**
     * Kept exactly as the caller gives it; nothing here interprets the value.
     */
    private final long expiration;

    public TemplateInfo(String uid, String className, long expiration) {
        this.uid = uid;
        this.className = className;
        this.expiration = expiration;
    }

    public String getUID() {
        return uid;
    }

    public String getClassName() {
        return className;
    }

    public long getExpiration() {
        return expiration;
    }
}
