/*
 * Describes an entry without its class, using parallel arrays: the i-th element of m_FieldsNames,
 * m_FieldsTypes, m_FieldsValues, m_IndexIndicators and _primitiveFields all describe the same
 * field. updateTypeDescription fills the metadata arrays from a type descriptor. The name-based
 * accessors find a field's index with getFieldPosition and then read or write the arrays at that
 * index. getEntry, getExternalEntry and getObject pass the entry to the type manager of the
 * space's direct proxy for conversion. The getters return the live arrays, not copies, so a change
 * through any of them changes this entry.
 */
package com.torvelio.core.client;

import com.mileren.client.cache.AbstractSpaceCache;
import com.torvelio.core.IGSEntry;
import com.torvelio.core.IJSpace;
import com.torvelio.core.ITypeDescriptor;
import com.torvelio.core.client.transport.ITypeManager;

import java.util.Arrays;
import java.util.Map;

import net.jini.core.entry.Entry;
import net.jini.core.entry.UnusableEntryException;

/**
 * An entry that describes its class by name, with its field names, types and values, so that a
 * client can use a class it does not have. With a null class name and a UID it is a template of
 * the entry with that UID, and with multiple UIDs of those entries.
 */
public class ExternalEntry implements Entry, IGSEntry {
    private static final long serialVersionUID = 1L;

    public String m_ClassName;
    public String m_Codebase;
    public String[] m_SuperClassesNames;
    public String[] m_FieldsNames;
    public String[] m_FieldsTypes;
    public Object[] m_FieldsValues;
    /**
     * Holds one flag per field saying whether that field is indexed, in the same order as
     * m_FieldsNames.
     */
    public boolean[] m_IndexIndicators;
    public boolean[] _primitiveFields;
    public String routingFieldName;
    public String m_UID;
    public String[] m_MultipleUIDs;
    public int m_VersionID;
    public long m_TimeToLive;
    public boolean m_isFifo;
    public boolean m_isTransient;
    public boolean m_NOWriteLeaseMode;
    public boolean m_Replicatable;
    public boolean m_ReturnOnlyUids;
    /** True: a UID template answers objects of their own types, not ExternalEntries. */
    public boolean _returnTrueType;
    /** Whether the entry stands for an entry or a POJO; see getFormat. */
    public short _objectFormat;
    public short[] m_ExtendedMatchCodes;
    public Object[] m_RangeValues;
    public boolean[] m_RangeValuesInclusion;
    /**
     * Unlike the other fields this one is private. updateTypeDescription sets it from the property
     * that is an ITypeDescriptor.Identifier, and setPrimaryKeyName can also set it. If no property
     * is an Identifier, it stays null.
     */
    private String m_PrimaryKeyName;

    /**
     * Used when callers fill the public fields themselves; until then every array and name is
     * null.
     */
    public ExternalEntry() {
    }

    public ExternalEntry(String className, Object[] fieldsValues) {
        this(className, fieldsValues, null, null);
    }

    public ExternalEntry(String className, Object[] fieldsValues, String[] fieldsNames) {
        this(className, fieldsValues, fieldsNames, null);
    }

    /**
     * Stores the arrays as given, without copying them or checking that their lengths agree. Index
     * indicators, primitive flags and the other metadata stay null.
     */
    public ExternalEntry(String className, Object[] fieldsValues, String[] fieldsNames, String[] fieldsTypes) {
        m_ClassName = className;
        m_FieldsValues = fieldsValues;
        m_FieldsNames = fieldsNames;
        m_FieldsTypes = fieldsTypes;
    }

    /** A template of the entry with this UID. */
    public ExternalEntry(String entryUID) {
        m_UID = entryUID;
    }

    /** A template of the entries with these UIDs. */
    public ExternalEntry(String[] entryUIDs) {
        m_MultipleUIDs = entryUIDs;
    }

    /**
     * Takes the class information of the descriptor: super classes, field names and types,
     * indexes, primitive fields, routing field, FIFO and replication.
     */
    public void updateTypeDescription(ITypeDescriptor typeDescriptor) {
        ITypeDescriptor.Property[] properties = typeDescriptor.getProperties();
        m_ClassName = typeDescriptor.getClassName();
        m_Codebase = typeDescriptor.getCodeBase();
        m_SuperClassesNames = typeDescriptor.getSuperClassesNames();
        // These are new arrays sized to the property count, so any earlier names, types and flags
        // are replaced. m_FieldsValues is not touched, so values that already exist must be in the
        // descriptor's property order.
        m_FieldsNames = new String[properties.length];
        m_FieldsTypes = new String[properties.length];
        m_IndexIndicators = new boolean[properties.length];
        _primitiveFields = new boolean[properties.length];
        for (int i = 0; i < properties.length; i++) {
            m_FieldsNames[i] = properties[i].getName();
            m_FieldsTypes[i] = properties[i].getType();
            m_IndexIndicators[i] = properties[i].isIndexed();
            _primitiveFields[i] = properties[i].isPrimitive();
            // When more than one property is an Identifier, the last one wins.
            if (properties[i] instanceof ITypeDescriptor.Identifier)
                m_PrimaryKeyName = properties[i].getName();
        }
        routingFieldName = typeDescriptor.getRoutingFieldName();
        m_isFifo = typeDescriptor.isFifo();
        m_Replicatable = typeDescriptor.isReplicatable();
    }

    public Map.Entry getMapEntry() {
        // Always returns null.
        return null;
    }

    public short getFormat() {
        return _objectFormat;
    }

    public String getUID() {
        return m_UID;
    }

    public void setUID(String uid) {
        m_UID = uid;
    }

    public String[] getMultipleUIDs() {
        return m_MultipleUIDs;
    }

    public String getClassName() {
        return m_ClassName;
    }

    public String getCodebase() {
        return m_Codebase;
    }

    public String[] getSuperClassesNames() {
        return m_SuperClassesNames;
    }

    public String[] getFieldsNames() {
        return m_FieldsNames;
    }

    public String[] getFieldsTypes() {
        return m_FieldsTypes;
    }

    public Object[] getFieldsValues() {
        return m_FieldsValues;
    }

    public boolean[] getIndexIndicators() {
        return m_IndexIndicators;
    }

    public boolean[] getPrimitiveFields() {
        return _primitiveFields;
    }

    public String getPrimaryKeyName() {
        return m_PrimaryKeyName;
    }

    public void setPrimaryKeyName(String primaryKeyName) {
        m_PrimaryKeyName = primaryKeyName;
    }

    public String getRoutingFieldName() {
        return routingFieldName;
    }

    public void setRoutingFieldName(String routingFieldName) {
        this.routingFieldName = routingFieldName;
    }

    public short[] getExtendedMatchCodes() {
        return m_ExtendedMatchCodes;
    }

    public boolean isFifo() {
        return m_isFifo;
    }

    public boolean isTransient() {
        return m_isTransient;
    }

    public boolean isReplicatable() {
        return m_Replicatable;
    }

    public long getTimeToLive() {
        return m_TimeToLive;
    }

    public int getVersion() {
        return m_VersionID;
    }

    public void setVersionID(int versionID) {
        m_VersionID = versionID;
    }

    public ITypeDescriptor.Type getEntryType() {
        return ITypeDescriptor.Type.EXTERNAL_ENTRY;
    }

    /**
     * Searches linearly for an exact, case-sensitive match and returns the first one. A null names
     * array and a missing name both end in IllegalArgumentException. For example, with names [id,
     * price], the name price gives 1 and the name cost throws.
     */
    public int getFieldPosition(String fieldName) {
        if (m_FieldsNames != null) {
            for (int i = 0; i < m_FieldsNames.length; i++)
                if (m_FieldsNames[i].equals(fieldName))
                    return i;
        }
        throw new IllegalArgumentException("Field name " + fieldName + " is not available in class " + m_ClassName);
    }

    public Object getFieldValue(String fieldName) {
        return getFieldValue(getFieldPosition(fieldName));
    }

    public Object getFieldValue(int pos) {
        // Throws IllegalStateException when no values are set, and IllegalArgumentException when
        // pos is outside 0 to length minus 1.
        checkValues(pos);
        return m_FieldsValues[pos];
    }

    public Object setFieldValue(String fieldName, Object fieldValue) {
        return setFieldValue(getFieldPosition(fieldName), fieldValue);
    }

    public Object setFieldValue(int pos, Object fieldValue) {
        checkValues(pos);
        // Returns the previous value. The array is changed in place, so anyone holding the array
        // from getFieldsValues sees the new value.
        Object previous = m_FieldsValues[pos];
        m_FieldsValues[pos] = fieldValue;
        return previous;
    }

    private void checkValues(int pos) {
        if (m_FieldsValues == null)
            throw new IllegalStateException("The field values of " + m_ClassName + " are not set");
        if (pos < 0 || pos >= m_FieldsValues.length)
            throw new IllegalArgumentException("Field position " + pos + " is out of range in class " + m_ClassName);
    }

    public String getFieldType(String fieldName) {
        if (m_FieldsTypes == null)
            throw new IllegalStateException("The field types of " + m_ClassName + " are not set");
        // Only the types array is checked for null here, while the position comes from
        // m_FieldsNames. The two arrays therefore have to match in length and order.
        return m_FieldsTypes[getFieldPosition(fieldName)];
    }

    public boolean isIndexedField(String fieldName) {
        if (m_IndexIndicators == null)
            throw new IllegalStateException("The index indicators of " + m_ClassName + " are not set");
        return m_IndexIndicators[getFieldPosition(fieldName)];
    }

    @Deprecated
    public Entry getEntry(IJSpace space) throws UnusableEntryException {
        return getTypeManager(space).getEntry(this);
    }

    public ExternalEntry getExternalEntry(IJSpace space) throws UnusableEntryException {
        return getTypeManager(space).getExternalEntry(this);
    }

    public Object getObject(IJSpace space) throws UnusableEntryException {
        return getTypeManager(space).getObjectFromIGSEntry(this);
    }

    private static ITypeManager getTypeManager(IJSpace space) {
        // A local cache is unwrapped to the local space it holds. The result is then cast to
        // IDirectSpaceProxy, so any other space that is not a direct proxy fails with
        // ClassCastException.
        if (space instanceof AbstractSpaceCache)
            space = ((AbstractSpaceCache) space).getLocalSpace();
        return ((IDirectSpaceProxy) space).getTypeManager();
    }

    @Override
    public String toString() {
        // For example, class Trade, uid U1, names [id] and values [7] print ExternalEntry[Trade
        // uid=U1 [id]=[7]]. Any part that is null is left out.
        return "ExternalEntry[" + m_ClassName + (m_UID == null ? "" : " uid=" + m_UID)
                + (m_FieldsNames == null ? "" : " " + Arrays.toString(m_FieldsNames))
                + (m_FieldsValues == null ? "" : "=" + Arrays.toString(m_FieldsValues)) + "]";
    }
}
