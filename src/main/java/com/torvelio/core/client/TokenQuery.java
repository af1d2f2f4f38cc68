/*
 * Serializable pair of an Entry template and the name of its tokenized String field, both set once
 * in the constructor and returned as given.
 */
package com.torvelio.core.client;

import java.io.Serializable;

import net.jini.core.entry.Entry;

/**
 * A notify template that matches entries whose tokenized String field contains the template's
 * tokens.
 */
public class TokenQuery implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Entry entry;
    private final String tokenizedFieldName;

    public TokenQuery(Entry entry, String tokenizedFieldName) {
        this.entry = entry;
        this.tokenizedFieldName = tokenizedFieldName;
    }

    public Object extractEntry() {
        return entry;
    }

    public String getTokenizedFieldName() {
        return tokenizedFieldName;
    }
}
