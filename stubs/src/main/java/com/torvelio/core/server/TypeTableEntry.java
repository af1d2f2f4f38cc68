/*
 * Stand-in (space server engine): a class known to a space, with the descriptor its clients
 * sent and its place among the space's classes.
 */
package com.torvelio.core.server;

import com.torvelio.core.ITypeDescriptor;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class TypeTableEntry {
    /** The position of the class's first indexed property. */
    public int _firstIndexesPos;
    /** The class itself and every class below it that the space knows. */
    public String[] m_SubClassesNames;
    /** The class numerations of m_SubClassesNames, in the same order. */
    public int[] m_SubClassesEnumeration;
    private final String className;
    private final int classNumeration;
    private ITypeDescriptor descriptor;
    private final Set<String> superClasses = new HashSet<String>();

    /** A class that the space knows by name only until a client sends its descriptor. */
    public TypeTableEntry(String className, int classNumeration) {
        this.className = className;
        this.classNumeration = classNumeration;
        m_SubClassesNames = new String[] { className };
        m_SubClassesEnumeration = new int[] { classNumeration };
        superClasses.add(className);
    }

    void setTypeDescriptor(ITypeDescriptor descriptor) {
        this.descriptor = descriptor;
        String[] supers = descriptor.getSuperClassesNames();
        if (supers != null)
            superClasses.addAll(Arrays.asList(supers));
        ITypeDescriptor.Property[] properties = descriptor.getProperties();
        for (int i = 0; properties != null && i < properties.length; i++) {
            if (properties[i].isIndexed()) {
                _firstIndexesPos = i;
                break;
            }
        }
    }

    void addSubClass(String name, int numeration) {
        if (Arrays.asList(m_SubClassesNames).contains(name))
            return;
        int n = m_SubClassesNames.length;
        m_SubClassesNames = Arrays.copyOf(m_SubClassesNames, n + 1);
        m_SubClassesNames[n] = name;
        m_SubClassesEnumeration = Arrays.copyOf(m_SubClassesEnumeration, n + 1);
        m_SubClassesEnumeration[n] = numeration;
    }

    /** Null while the space knows the class by name only. */
    public ITypeDescriptor getTypeDescriptor() {
        return descriptor;
    }

    public String getClassName() {
        return className;
    }

    public int getClassNumeration() {
        return classNumeration;
    }

    /** True when this class is the given class or one of its subclasses. */
    public boolean isOfClass(String name) {
        return superClasses.contains(name);
    }

    public boolean isFifo() {
        return descriptor != null && descriptor.isFifo();
    }

    public boolean isReplicatable() {
        return descriptor != null && descriptor.isReplicatable();
    }

    public ITypeDescriptor.Type getObjectType() {
        return descriptor == null ? null : descriptor.getObjectType();
    }

    public int getSuperClassesChecksum() {
        return descriptor.getSuperClassesChecksum();
    }

    public int getPropertiesChecksum() {
        return descriptor.getPropertiesChecksum();
    }
}
