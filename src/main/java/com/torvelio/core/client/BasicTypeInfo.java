/*
 * Holds what a space knows about one class: its name, superclass names, and per-field names, types
 * and indexed flags, as public final arrays set once in the constructor.
 */
package com.torvelio.core.client;

import java.io.Serializable;

/**
 * The fields of a class that a space knows.
 */
public class BasicTypeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public final String m_ClassName;
    public final String[] m_SuperClasses;
    public final String[] m_FieldsNames;
    public final String[] m_FieldsTypes;
    public final boolean[] m_IndexedFields;

    /**
     * The arrays are stored as given, not copied, so later changes to the caller's arrays show
     * through this object.
     */
    public BasicTypeInfo(String className, String[] superClasses, String[] fieldsNames, String[] fieldsTypes, boolean[] indexedFields) {
        m_ClassName = className;
        m_SuperClasses = superClasses;
        m_FieldsNames = fieldsNames;
        m_FieldsTypes = fieldsTypes;
        m_IndexedFields = indexedFields;
    }
}
