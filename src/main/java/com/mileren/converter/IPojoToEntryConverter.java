package com.mileren.converter;

/**
 * A converter between POJOs and the entries that the space stores.
 */
public interface IPojoToEntryConverter {
}
