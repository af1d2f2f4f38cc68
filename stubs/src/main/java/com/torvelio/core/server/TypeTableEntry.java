/*
 * Stand-in (space server engine): a class known to a space, with the descriptor its clients
 * sent and its place among the space's classes.
 */
package com.torvelio.core.server;

import com.torvelio.core.ITypeDescriptor;

public class TypeTableEntry {
    /** The position of the class's first indexed property. */
    public int _firstIndexesPos;
    private final ITypeDescriptor descriptor;

    public TypeTableEntry(ITypeDescriptor descriptor, int firstIndexesPos) {
        this.descriptor = descriptor;
        this._firstIndexesPos = firstIndexesPos;
    }

    public ITypeDescriptor getTypeDescriptor() {
        return descriptor;
    }

    public int getSuperClassesChecksum() {
        return descriptor.getSuperClassesChecksum();
    }

    public int getPropertiesChecksum() {
        return descriptor.getPropertiesChecksum();
    }
}
