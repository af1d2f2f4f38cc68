/*
 * Stand-in (space server engine): the classes that a space knows, from the descriptors that its
 * clients send with a class's first packet, with java.lang.Object as their root.
 */
package com.torvelio.core.server;

import com.torvelio.core.IEntryPacket;
import com.torvelio.core.ITypeDescriptor;
import com.torvelio.core.UnknownTypeException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Directory {
    public static final String ROOT_CLASS = Object.class.getName();

    private final Map<String, TypeTableEntry> typeTable = new ConcurrentHashMap<String, TypeTableEntry>();
    private int nextNumeration;

    public Directory() {
        clear();
    }

    /** The class table by class name; the entries include the classes known by name only. */
    public Map<String, TypeTableEntry> getSafeTypeTable() {
        return typeTable;
    }

    /**
     * The class of the packet, registered from the packet's descriptor the first time. Without
     * processMetaDataDefinitions (a template's class) nothing is registered: a class that the
     * space does not know at all is answered unregistered, with no entries and no subclasses.
     *
     * @throws UnknownTypeException when the space has no descriptor of the class and the packet
     *         carries none: the sender resends it with its type information
     */
    public synchronized TypeTableEntry handleEntryType(IEntryPacket packet, boolean processMetaDataDefinitions)
            throws UnknownTypeException {
        String className = packet.getClassName();
        TypeTableEntry entry = typeTable.get(className);
        if (entry != null && entry.getTypeDescriptor() != null)
            return entry;
        if (!processMetaDataDefinitions)
            return entry != null ? entry : new TypeTableEntry(className, -1);
        ITypeDescriptor descriptor = packet.getTypeDescriptor();
        if (descriptor == null)
            throw new UnknownTypeException("The space does not know class " + className, className);
        entry = getOrAdd(className);
        entry.setTypeDescriptor(descriptor);
        String[] supers = descriptor.getSuperClassesNames();
        for (int i = 0; supers != null && i < supers.length; i++) {
            if (!supers[i].equals(className) && !supers[i].equals(ROOT_CLASS))
                getOrAdd(supers[i]).addSubClass(className, entry.getClassNumeration());
        }
        typeTable.get(ROOT_CLASS).addSubClass(className, entry.getClassNumeration());
        return entry;
    }

    /** The class with its descriptor, or null when the space does not have its descriptor. */
    public TypeTableEntry getType(String className) {
        TypeTableEntry entry = className == null ? null : typeTable.get(className);
        return entry == null || entry.getTypeDescriptor() == null ? null : entry;
    }

    /** Forgets a class; its subclasses stay. */
    public synchronized void dropClass(String className) {
        typeTable.remove(className);
    }

    /** Forgets every class but the root. */
    public synchronized void clear() {
        typeTable.clear();
        nextNumeration = 0;
        typeTable.put(ROOT_CLASS, new TypeTableEntry(ROOT_CLASS, nextNumeration++));
    }

    private TypeTableEntry getOrAdd(String className) {
        TypeTableEntry entry = typeTable.get(className);
        if (entry == null) {
            entry = new TypeTableEntry(className, nextNumeration++);
            typeTable.put(className, entry);
        }
        return entry;
    }
}
