/*
 * Immutable description of one property of a type; its name, type name and three flags are set
 * once in the constructor and only read back through the getters.
 */
package com.torvelio.core;

/**
 * A property of a type, as its type descriptor lists it.
 */
public class SpaceProperty implements ITypeDescriptor.Property {
    private static final long serialVersionUID = 1L;

    private final String name;
    private final String type;
    private final boolean indexed;
    private final boolean primitive;
    private final boolean comparable;

    public SpaceProperty(String name, String type, boolean indexed, boolean primitive, boolean comparable) {
        this.name = name;
        this.type = type;
        this.indexed = indexed;
        this.primitive = primitive;
        this.comparable = comparable;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public boolean isIndexed() {
        return indexed;
    }

    public boolean isPrimitive() {
        return primitive;
    }

    public boolean isComparable() {
        return comparable;
    }

    @Override
    public String toString() {
        // Only the indexed flag shows in the text: an indexed property id of type String prints as
        // "id:String (indexed)", and a non-indexed one as "id:String".
        return name + ":" + type + (indexed ? " (indexed)" : "");
    }
}
