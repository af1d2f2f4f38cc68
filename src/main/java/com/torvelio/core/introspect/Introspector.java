/*
 * The base contract for every introspector. Subclasses supply value access and identity. The
 * defaults here report no time to live, persistent and non-FIFO, and their setters discard the
 * argument, so a type with no place for these settings quietly drops them.
 */
package com.torvelio.core.introspect;

import com.torvelio.core.ITypeDescriptor;
import com.torvelio.core.client.version.space.SpaceVersionTable;

import java.io.Serializable;

/**
 * Reads and writes the objects of one type for its type descriptor: their property values in the
 * descriptor's order, their UID and version, and their flags. Failures are ConversionExceptions.
 * <p>
 * An introspector travels with its descriptor to the space, which may not have the type's class:
 * reflective members are transient and found again from the class name at their first use.
 */
public abstract class Introspector<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The UIDs and versions of objects whose classes have no place for them. The table is a weak
     * singleton: this reference keeps it, and the versions in it, alive.
     */
    protected static final SpaceVersionTable VERSION_TABLE = SpaceVersionTable.getInstance();

    /**
     * This is null until init is called; subclasses resolve their class by the name held here, so
     * init must come before any lazy lookup.
     */
    protected ITypeDescriptor _typeDesc;

    /** Binds the introspector to the descriptor of its type; the descriptor calls it once. */
    public void init(ITypeDescriptor typeDesc) {
        _typeDesc = typeDesc;
    }

    /** The class of the objects that this introspector makes. */
    public abstract Class<?> getType() throws ClassNotFoundException;

    public abstract T newInstance();

    /** The values of the object's properties, in the order of the descriptor's properties. */
    public abstract Object[] getValues(T obj);

    /**
     * values is in the descriptor's property order, the same order that getValues returns.
     */
    public abstract void setValues(T obj, Object[] values);

    /**
     * @param isTemplate           true: only a UID that the object names on purpose (its id), not
     *                             one it kept from an earlier operation
     * @param ignoreGenerateAutoPK true: a missing id gives no UID instead of failing
     * @return the UID of the entry that the object stands for, or null
     */
    public abstract String getUID(T obj, boolean isTemplate, boolean ignoreGenerateAutoPK);

    public abstract int getVersion(T obj);

    public abstract void setVersion(T obj, int version);

    /** Gives the object the UID and version that the space gave its entry. */
    public abstract void setEntryInfo(T obj, String uid, int version, long timeToLive);

    /**
     * These are defaults for types with no place for the settings: time to live 0, not transient,
     * not FIFO, and setters that do nothing.
     */
    public long getTimeToLive(T obj) {
        return 0;
    }

    public boolean isTransient(T obj) {
        return false;
    }

    public void setTransient(T obj, boolean isTransient) {
    }

    public boolean isFifo(T obj) {
        return false;
    }

    public void setFifo(T obj, boolean fifo) {
    }
}
