/*
 * Serializable holder of one ExternalEntry used as a regular-expression template; it keeps the
 * reference it was given and adds no behaviour.
 */
package com.torvelio.core.client;

import java.io.Serializable;

/**
 * A template whose string fields are regular expressions, given as an ExternalEntry.
 */
public class RegExQuery implements Serializable {
    private static final long serialVersionUID = 1L;

    private final ExternalEntry externalEntry;

    public RegExQuery(ExternalEntry externalEntry) {
        this.externalEntry = externalEntry;
    }

    public ExternalEntry getExternalEntry() {
        return externalEntry;
    }
}
