/*
 * Describes the identifier property of a type: a SpaceProperty with the same name, type and flags,
 * plus an autoGenerate flag fixed in the constructor.
 */
package com.torvelio.core;

/**
 * The property whose value makes the UID of a type's objects.
 */
public class SpaceIdentifier extends SpaceProperty implements ITypeDescriptor.Identifier {
    private static final long serialVersionUID = 1L;

    private final boolean autoGenerate;

    public SpaceIdentifier(String name, String type, boolean indexed, boolean primitive, boolean comparable,
            boolean autoGenerate) {
        super(name, type, indexed, primitive, comparable);
        this.autoGenerate = autoGenerate;
    }

    public boolean isAutoGenerate() {
        return autoGenerate;
    }
}
