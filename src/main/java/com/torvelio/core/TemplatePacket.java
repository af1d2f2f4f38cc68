/*
 * Extends the entry packet with three arrays used in matching: extended match codes, range values
 * and flags for whether each range bound is inclusive. The factory and subclasses build it through
 * the constructors and the setters fill the arrays. writeExternal appends the arrays after the
 * entry packet's own data, so readExternal must read them back in the same order. Any of the
 * arrays may be null; writeObject and readObject carry null through unchanged.
 */
package com.torvelio.core;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * The packet of a template: an entry packet whose null values match any value, with the match
 * codes and range values of its properties. They are written after the entry packet's data.
 */
public class TemplatePacket extends EntryPacket implements ITemplatePacket {
    private static final long serialVersionUID = 1L;

    /**
     * The setters store the arrays as given and the getters return them as stored, so a caller and
     * the packet share the same array objects.
     */
    private short[] _extendedMatchCodes;
    private Object[] _rangeValues;
    private boolean[] _rangeValuesInclusion;

    public TemplatePacket() {
    }

    public TemplatePacket(ITypeDescriptor.Type requestType) {
        super(requestType);
    }

    /**
     * Used for a template that names one entry by UID and version, as
     * TemplatePacketFactory.createUIDPacket does.
     */
    protected TemplatePacket(String entryUID, int versionID, ITypeDescriptor.Type requestType) {
        super(entryUID, versionID, requestType);
    }

    public TemplatePacket(String className, String entryUID, Object[] fieldsValues, int versionID, long timeToLive,
            boolean isTransient, boolean noWriteLease, boolean fifo, ITypeDescriptor typeDesc,
            ITypeDescriptor.Type pktType, boolean serializeTypeInfo) {
        super(className, entryUID, fieldsValues, versionID, timeToLive, isTransient, noWriteLease, fifo, typeDesc,
                pktType, serializeTypeInfo);
    }

    public short[] getExtendedMatchCodes() {
        return _extendedMatchCodes;
    }

    public void setExtendedMatchCodes(short[] extendedMatchCodes) {
        _extendedMatchCodes = extendedMatchCodes;
    }

    public Object[] getRangeValues() {
        return _rangeValues;
    }

    public void setRangeValues(Object[] rangeValues) {
        _rangeValues = rangeValues;
    }

    public boolean[] getRangeValuesInclusion() {
        return _rangeValuesInclusion;
    }

    public void setRangeValuesInclusion(boolean[] rangeValuesInclusion) {
        _rangeValuesInclusion = rangeValuesInclusion;
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        // This order is the wire layout: readExternal reads the same three objects in the same
        // order, after the superclass data.
        out.writeObject(_extendedMatchCodes);
        out.writeObject(_rangeValues);
        out.writeObject(_rangeValuesInclusion);
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        // The casts must match the types written above; a stream with another layout fails here
        // with a ClassCastException.
        _extendedMatchCodes = (short[]) in.readObject();
        _rangeValues = (Object[]) in.readObject();
        _rangeValuesInclusion = (boolean[]) in.readObject();
    }
}
