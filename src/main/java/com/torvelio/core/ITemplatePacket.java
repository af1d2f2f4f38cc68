/*
 * Adds matching information to an entry packet: a match code for each field, and range values with
 * flags that say whether each bound is inclusive.
 */
package com.torvelio.core;

/**
 * The wire form of a template: an entry packet with the match codes and range values of its
 * fields.
 */
public interface ITemplatePacket extends IEntryPacket {
    /**
     * One code per field, in the order of the packet's field values.
     */
    short[] getExtendedMatchCodes();

    void setExtendedMatchCodes(short[] extendedMatchCodes);

    Object[] getRangeValues();

    void setRangeValues(Object[] rangeValues);

    /**
     * Pairs with getRangeValues index by index.
     */
    boolean[] getRangeValuesInclusion();

    void setRangeValuesInclusion(boolean[] rangeValuesInclusion);
}
