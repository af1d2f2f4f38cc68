package com.mileren.converter.pojo;

import com.mileren.annotation.pojo.SpaceClass;
import com.mileren.annotation.pojo.SpaceProperty;
import com.mileren.converter.ConversionException;
import com.mileren.converter.ConverterTracer;
import com.torvelio.core.client.ClientUIDHandler;
import com.torvelio.core.client.ExternalEntry;
import com.torvelio.kernel.ClassLoaderHelper;
import com.torvelio.kernel.JSpaceUtilities;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.apache.commons.gs.beans.PropertyDescriptor;
import org.apache.commons.gs.beanutils.PropertyUtils;

/**
 * The bean description holds the information that describes the bean. The
 * information in this class is used by the converter in order to create {@link ExternalEntry}
 */
public class POJODescription
        implements Externalizable
{

    /**
     * Used only by default Java serialization; the Externalizable methods below define the actual
     * stream layout.
     */
    final static long serialVersionUID = -6669837336600759524L;
    /**
     * Ordered property names; positions in this list are the positions used by fieldTypes,
     * primitiveFields, getFieldIndices and getRoutingFieldIndex once postProcess has run.
     */
    private List<String> fieldNames = new ArrayList<String>();
    /**
     * Names of properties that carry a BASIC index; addFieldIndex adds a name at most once.
     */
    private List<String> fieldIndexs = new ArrayList<String>();
    /** The Primary Key field name **/
    public String pkFieldName;
    /** If True, PK is automatically generated. If false, PK is user-defined **/
    public boolean isAutoPkGen;
    /** The super class names - used for building classes hierarchy. */
    public List<String> superClasses = new ArrayList<String>();
    /**
     * Type names parallel to fieldNames, rebuilt by postProcess; an entry stays null when the
     * property has no descriptor or no type.
     */
    public String[] fieldTypes = null;
    public String name;
    public boolean fifo = false;
    //by default indexing mode is enforced
    private boolean indexingMode = true;
    public boolean replicatable = true;
    /**
     * Class-level serialization type, written and read as a plain int; per-field overrides live in
     * serializationTypeFields.
     */
    public int serializationType = 0;
    public boolean persistent = true;
    public SpaceClass.IncludeProperties fieldInclusion = SpaceClass.IncludeProperties.IMPLICIT;
    /**
     * Raw time-to-live text, resolved into timetoliveValue and then cleared by getTimetolive.
     */
    public String timetoliveAsString = null;
    /**
     * Resolved time-to-live; Long.MAX_VALUE until set or parsed.
     */
    public long timetoliveValue = Long.MAX_VALUE;
    public boolean noWriteLeaseMode = false;
    /**
     * Holds either "space" or "map" when changed through setConverterType.
     */
    public String converterType = "space";
    /**
     * Maps a property name to its textual null value; postProcess turns each non-null entry into a
     * null value on the property's descriptor.
     */
    public Map<String, String> defaultStringNullValueFields = new HashMap<String, String>();
    public ArrayList<String> hashBasedKey = new ArrayList<String>();
    public String versionFieldName;
    private String persistentFieldName;
    public String routingFieldName;
    public ArrayList<String> exclude = new ArrayList<String>();
    public ArrayList<String> lazyDeserialization = new ArrayList<String>();
    public ArrayList<String> payload = new ArrayList<String>();
    /**
     * Per-field serialization type; only non-zero values are stored, so a missing entry reads back
     * as 0.
     */
    public Map<String, Integer> serializationTypeFields = new HashMap<String, Integer>();
    /**
     * Property name to descriptor, filled by updateClassAndProperties; transient, so it is empty
     * after deserialization until postProcess succeeds.
     */
    private transient HashMap<String, PropertyDescriptor> propertiesDescriptors = new HashMap<String, PropertyDescriptor>();
    /**
     * Template entry that getExternalEntry copies; not part of the Externalizable stream.
     */
    public ExternalEntry externalEntry = null;

    /*
    * notice: beanClass is not serialized,
    * as result it may be null after de-serialization!!
    * */
    public transient Class beanClass = null;

    /**
     * the default constructor (for externalizable interface).
     */
    public POJODescription()
    {
    }

    /**
     * Takes the description name from the class's fully qualified name, so
     * updateClassAndProperties can reload the same class by name later.
     */
    public POJODescription(Class beanClass)
    {
        this.beanClass = beanClass;
        this.name = beanClass.getName();
    }

    public List<String> getFieldIndexs()
    {
        return fieldIndexs;
    }

    public List<String> getFieldNames()
    {
        return fieldNames;
    }

    /**
     * Returns a new array holding the names in list order; a null or empty list yields a
     * zero-length array instead of null.
     */
    public String[] getFieldsNames()
    {
        if (this.fieldNames != null && this.fieldNames.size() != 0)
        {
            return this.fieldNames.toArray(new String[fieldNames.size()]);
        }
        return new String[0];
    }

    public String getPkFieldName() {
        return pkFieldName;
    }

    /**
     * Only the BASIC index type is recorded; null is skipped, and other valid index types are
     * accepted but not added. The text is trimmed and upper-cased first, so " basic " becomes
     * BASIC and adds the field once.
     */
    public void addFieldIndex(String index, String fieldName)
    {
        try
        {
            // valueOf throws IllegalArgumentException for a name that is not an IndexType
            // constant, which is caught and logged below, leaving fieldIndexs unchanged.
            if (index != null && SpaceProperty.IndexType.BASIC.equals(SpaceProperty.IndexType.valueOf(index.trim().toUpperCase())))
            {
                if (!fieldIndexs.contains(fieldName))
                {
                    fieldIndexs.add(fieldName);
                }

            }
        }
        catch (IllegalArgumentException e)
        {
            ConverterTracer.getLogger().log(Level.SEVERE, "Index value: {0} is not valid ", new Object[]{index});
        }

    }

    /**
     * Generates the UID of the entry from its id value.
     */
    public String generateUID(Object pkValue, boolean isIgnoreGenerateAutoPK)
    {
        if (pkFieldName == null)
            throw new ConversionException("class name: "
                    + name
                    + " has no spaceId definition.");
        // space generates auto-generate ids
        if (isAutoPkGen)
            return generateAutoUID(pkValue, isIgnoreGenerateAutoPK);

        String fieldName = pkFieldName;
        // if null its an error
        if (pkValue != null)
        {
            // A user-defined id becomes a UID built from the id value's string form together with
            // the class name, so equal ids in different classes give different UIDs.
            return ClientUIDHandler.createUIDFromName(pkValue.toString(), name);
        } else if (!isIgnoreGenerateAutoPK)
        {
            throw new ConversionException("Field name: "
                    + fieldName
                    + " is declared as primary key and can't be null before the writing operation.");
        }
        // Reached only when the id is null and the caller asked to ignore that, so no UID is
        // produced.
        return null;
    }

    private String generateAutoUID(Object pkValue, boolean ignoreGenerateAutoPK)
    {
        String fieldName = pkFieldName;
        Class fieldType = propertiesDescriptors.get(fieldName).getPropertyType();

        // primary key of type java.lang.String
        if (fieldType != String.class)
        {
            throw new ConversionException("Field name: "
                    + fieldName
                    + " is declared as primary key and as auto-generated must be from type java.lang.String.");
        }
        // declared as auto generate; thus value must be null
        if (pkValue != null && !ignoreGenerateAutoPK)
        {
            throw new ConversionException("Field name: "
                    + fieldName
                    + " is declared as primary key and as auto-generated. It must be null before writing an operation.");
        }
        // Unlike the user-defined branch, no UID is built here; the id's own text is returned.
        return pkValue != null ? pkValue.toString() : null;
    }

    /**
     * @param fieldName       Field name annotated with @SpaceId
     * @param autoGenerate    should annotation be with autoGenerate = true
     */
    public void setPkField(String fieldName, boolean autoGenerate)
    {
        // Setting the same name again is allowed, which lets addFieldPk and addFieldAutoGenerate
        // both run for one property; a different name throws.
        if(pkFieldName != null && !pkFieldName.equals(fieldName))
            throw new ConversionException("Only a single property can be annotated with @SpaceId");
        this.isAutoPkGen = autoGenerate;
        pkFieldName = fieldName;
        if(autoGenerate) {
            fieldIndexs.remove(fieldName);

        } else {
            addFieldIndex(SpaceProperty.IndexType.BASIC.name(), fieldName);
        }
    }

    /**
     * Acts only when the flag text parses as true (case-insensitive "true"); any other text,
     * including null, does nothing.
     */
    public void addFieldPk(String isPk, String fieldName)
    {
        if (Boolean.parseBoolean(isPk))
        {
            addFieldPk(fieldName);
        }

    }

    public void addFieldPk(String fieldName) {
        addFieldName(fieldName);
        setPkField(fieldName, isAutoPkGen);
    }

    public void addFieldAutoGenerate(String isAutoIncrement, String fieldName)
    {
        if (Boolean.parseBoolean(isAutoIncrement))
        {
            addFieldName(fieldName);
            setPkField(fieldName, true);
        }
    }

    /**
     * "true" adds the field once; any other text removes it, so the same field can be switched off
     * by a later call.
     */
    public void addHashBasedKey(String isHashBasedKey, String fieldName)
    {
        if (Boolean.parseBoolean(isHashBasedKey) && !hashBasedKey.contains(fieldName))
        {
            hashBasedKey.add(fieldName);
        } else if (!Boolean.parseBoolean(isHashBasedKey))
        {
            hashBasedKey.remove(fieldName);
        }

    }

    public void addVersioned(String fieldName)
    {
        setVersionFieldName(fieldName);
    }

    public void addPersist(String fieldName)
    {
        setPersistentFieldName(fieldName);
    }

    public void setPersistentFieldName(String fieldName)
    {
        this.persistentFieldName = fieldName;
    }

    public String getPersistentFieldName()
    {
        return persistentFieldName;
    }

    /**
     * The routing field is indexed through setRoutingFieldName and also appended to the field list
     * if it is not there yet.
     */
    public void addRouting(String fieldName)
    {
        setRoutingFieldName(fieldName);
        addFieldName(fieldName);
    }

    /**
     * Every routing field also gets a BASIC index, so it is included in getFieldIndices.
     */
    public void setRoutingFieldName(String fieldName)
    {
        this.routingFieldName = fieldName;
        addFieldIndex(SpaceProperty.IndexType.BASIC.name(), fieldName);
    }

    public void addExclude(String fieldName)
    {
        if (!exclude.contains(fieldName))
        {
            exclude.add(fieldName);
        }

    }

    /**
     * Same toggle rule as addHashBasedKey: "true" adds once, anything else removes.
     */
    public void addPayload(String isPayload, String fieldName)
    {
        if (Boolean.parseBoolean(isPayload) && !payload.contains(fieldName))
        {
            payload.add(fieldName);
        } else if (!Boolean.parseBoolean(isPayload))
        {
            payload.remove(fieldName);
        }

    }

    /**
     * Same toggle rule: "true" adds once, anything else removes the field.
     */
    public void addLazyDeserialization(String isLazyDeserialization, String fieldName)
    {
        if (Boolean.parseBoolean(isLazyDeserialization) && !lazyDeserialization.contains(fieldName))
        {
            lazyDeserialization.add(fieldName);

        } else if (!Boolean.parseBoolean(isLazyDeserialization))
        {
            lazyDeserialization.remove(fieldName);
        }

    }

    /**
     * Zero is not stored because getSerializationTypeField already returns 0 for any field without
     * an entry.
     */
    public void addSerializationTypeField(int serializationTypeField, String fieldName)
    {
        if (serializationTypeField != 0)
            serializationTypeFields.put(fieldName, serializationTypeField);

    }

    /**
     * A null value is stored too, but postProcess skips null entries when setting descriptor null
     * values.
     */
    public void addDefaultNullValueField(String defaultNullValue, String fieldName)
    {
        defaultStringNullValueFields.put(fieldName, defaultNullValue);

    }

    /**
     * Falls back to 0 when the field has no stored override.
     */
    public int getSerializationTypeField(String fieldName)
    {
        int retValue = 0;
        Integer st = serializationTypeFields.get(fieldName);
        if (st != null)
            retValue = st.intValue();
        return retValue;
    }

    /**
     * Adds the field name to the ordered list of field names, if not already present.
     *
     * @param name the attribute name.
     */
    public void addFieldName(String name)
    {
        // Keeps insertion order and ignores duplicates, so repeated registration from different
        // flags does not shift field positions.
        if (!fieldNames.contains(name)) fieldNames.add(name);
    }

    /**
     * add a super class reference.
     *
     * @param classRef the super class name.
     */
    public void addClassRef(String classRef)
    {
        // Appends without a duplicate check; the order given here is the order used by
        // getSuperClasses and getFullSuperClasses.
        superClasses.add(classRef);
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public boolean isReplicatable()
    {
        return replicatable;
    }

    public void setReplicatable(boolean replicatable)
    {
        this.replicatable = replicatable;
    }

    public void setTimetolive(long timetolive)
    {
        this.timetoliveValue = timetolive;
    }

    /**
     * Resolves pending text once and then clears it, so later calls return the cached value. For
     * example, "5000" gives 5000, and text containing Long.MAX_VALUE or Lease.FOREVER gives
     * Long.MAX_VALUE. Any other unparsable text is logged and leaves the previous value.
     */
    public long getTimetolive()
    {
        if (timetoliveAsString != null)
        {
            try
            {
                timetoliveValue = Long.parseLong(timetoliveAsString);
            } catch (NumberFormatException e)
            {
                if (timetoliveAsString.indexOf("Long.MAX_VALUE") != -1)
                    timetoliveValue = Long.MAX_VALUE;
                else if (timetoliveAsString.indexOf("Lease.FOREVER") != -1)
                    timetoliveValue = Long.MAX_VALUE;
                else if (ConverterTracer.getLogger().isLoggable(Level.SEVERE))
                    ConverterTracer.getLogger().log(Level.SEVERE,
                            "Failed to get timetolive value due to : {0}",
                            JSpaceUtilities.getStackTrace(e));
            }
        }
        // Cleared even when parsing failed, so a bad value is reported only once.
        timetoliveAsString = null;
        return timetoliveValue;
    }

    public SpaceClass.IncludeProperties getFieldInclusion()
    {
        return fieldInclusion;
    }

    public void setFieldInclusion(SpaceClass.IncludeProperties fieldInclusion)
    {
        this.fieldInclusion = fieldInclusion;
    }

    public String getFieldInclusionAsString()
    {
        return this.fieldInclusion.toString();
    }

    /**
     * Matches EXPLICIT or IMPLICIT ignoring case and surrounding spaces; other text is logged and
     * the current value kept, and null is ignored.
     */
    public void setFieldInclusionAsString(String fieldInclusion)
    {
        if (fieldInclusion != null)
        {
            if (fieldInclusion.trim().toLowerCase().equals(SpaceClass.IncludeProperties.EXPLICIT.toString().toLowerCase()))
            {
                this.fieldInclusion = SpaceClass.IncludeProperties.EXPLICIT;

            } else if (fieldInclusion.trim().toLowerCase().equals(SpaceClass.IncludeProperties.IMPLICIT.toString().toLowerCase()))
            {
                this.fieldInclusion = SpaceClass.IncludeProperties.IMPLICIT;
            } else
            {
                if (ConverterTracer.getLogger().isLoggable(Level.SEVERE))
                    ConverterTracer.getLogger().log(Level.SEVERE, "Field Inclusion value: {0} is not valid ", new Object[]{fieldInclusion});
            }
        }
    }

    /**
     * @return Returns the persist.
     */
    public boolean isPersistent()
    {
        return persistent;
    }

    /**
     * @param persist The persist to set.
     */
    public void setPersistent(boolean persist)
    {
        this.persistent = persist;
    }

    /**
     * Calling getTimetolive here resolves and clears any pending time-to-live text, so printing
     * the description can change its state.
     */
    public String toString()
    {
        StringBuilder s = new StringBuilder();
        s.append("\nname = " + name + "\n");
        s.append("fieldNames = " + fieldNames + "\n");
        s.append("fieldPks = " + pkFieldName + "\n");
        s.append("fieldAutoPkGen = " + isAutoPkGen + "\n");
        s.append("fieldIndexs = " + fieldIndexs + "\n");
        s.append("hashBasedKey = " + hashBasedKey + "\n");
        s.append("version = " + versionFieldName + "\n");
        s.append("lazyDeserialization = " + lazyDeserialization + "\n");
        s.append("payload = " + payload + "\n");
        s.append("serializationTypeFields = " + serializationTypeFields + "\n");
        s.append("defaultNullValueFields = " + defaultStringNullValueFields + "\n");
        s.append("refClasses = " + superClasses + "\n");
        s.append("persist class = " + persistent + "\n");
        s.append("persist field name = " + persistentFieldName + "\n");
        s.append("routing field name = " + routingFieldName + "\n");
        s.append("timetolive = " + getTimetolive() + "\n");
        s.append("fifo = " + fifo + "\n");
        s.append("inheritIndexes = " + indexingMode + "\n");
        s.append("includeProperties = " + fieldInclusion + "\n");
        s.append("replicate " + replicatable + "\n");
        s.append("fieldTypes = " + fieldTypes + "\n");
        s.append("mappingType = " + converterType + "\n");
        s.append("serializationType = " + serializationType + "\n");
        s.append("exclude = " + exclude + "\n");
        return s.toString();
    }

    public String[] getFieldTypes()
    {
        return this.fieldTypes;
    }

    public void setFieldTypes(String[] fieldTypes)
    {
        this.fieldTypes = fieldTypes;
    }

    /**
     * An auto-generate flag without a declared id property reports false.
     */
    public boolean isPkFieldAutoGenerate() {
        return pkFieldName != null && isAutoPkGen;
    }

    /**
     * Can only switch auto-generation on; it never clears an earlier true.
     */
    public void setFieldAutoGenerate(List<String> fieldAutoPkGen) {
        if(fieldAutoPkGen.contains(pkFieldName))
            this.isAutoPkGen = true;
    }

    public List<String> getRefClasses() {
        return this.superClasses;
    }

    public void setRefClasses(List<String> superClasses) {
        this.superClasses = superClasses;
    }

    /**
     * Copies the super class names in their stored order into a new array.
     */
    public String[] getSuperClasses() {
        String[] classes = new String[this.superClasses.size()];
        this.superClasses.toArray(classes);
        return classes;
    }

    /**
     * Builds the full chain: this class first, then the stored super classes, then
     * java.lang.Object. For example, name "A" with super classes ["B"] gives ["A", "B",
     * "java.lang.Object"], which is length 1 + 2.
     */
    public String[] getFullSuperClasses() {
        String[] restrictedSuperClasses = getSuperClasses();
        String[] fullSuperClasses = new String[restrictedSuperClasses.length + 2];
        fullSuperClasses[fullSuperClasses.length - 1] = Object.class.getName();
        System.arraycopy(restrictedSuperClasses, 0, fullSuperClasses, 1, restrictedSuperClasses.length);
        fullSuperClasses[0] = getName();
        return fullSuperClasses;
    }

    public boolean isFifo() {
        return fifo;
    }

    public void setFifo(boolean fifo) {
        this.fifo = fifo;
    }

    public void setFieldIndexs(List<String> fieldIndexs) {
        this.fieldIndexs = fieldIndexs;
    }

    /**
     * Builds one flag per field position, true when that name is in fieldIndexs. For example,
     * fieldNames ["id", "x"] with fieldIndexs ["id"] give [true, false].
     */
    public boolean[] getFieldIndices() {
        boolean[] res = new boolean[getFieldNames().size()];
        for (int i = 0; i < getFieldNames().size(); i++)
            res[i] = fieldIndexs.contains(getFieldNames().get(i));
        return res;
    }

    public void setFieldNames(List<String> fieldNames) {
        this.fieldNames = fieldNames;
    }

    /**
     * Only the first name is used as the id; an empty list leaves the current id unchanged.
     */
    public void setFieldPks(List<String> fieldPks) {
        if (fieldPks.size() > 0)
            this.pkFieldName = fieldPks.get(0);
    }

    /**
     * Returns null when there is no template; otherwise it returns a new entry without field
     * values that carries the template's metadata.
     */
    public ExternalEntry getExternalEntry(boolean isFullMetaData) {
        ExternalEntry newEE = null;
        if (externalEntry != null) {
            newEE = new ExternalEntry(externalEntry.m_ClassName, null /*
                     * construct without fields
                     * value
                     */);
            // Name, type, super class and index arrays are copied so that changes to the returned
            // entry do not reach the template's arrays.
            newEE.m_FieldsNames = new String[externalEntry.m_FieldsNames.length];
            System.arraycopy(externalEntry.m_FieldsNames, 0, newEE.m_FieldsNames, 0,
                    externalEntry.m_FieldsNames.length);
            newEE.m_isFifo = externalEntry.m_isFifo;
            newEE.m_isTransient = externalEntry.m_isTransient;
            newEE.m_NOWriteLeaseMode = externalEntry.m_NOWriteLeaseMode;
            newEE.setPrimaryKeyName(externalEntry.getPrimaryKeyName());
            newEE._objectFormat = externalEntry._objectFormat;
            newEE.m_FieldsTypes = new String[externalEntry.m_FieldsTypes.length];
            System.arraycopy(externalEntry.m_FieldsTypes, 0, newEE.m_FieldsTypes, 0,
                    externalEntry.m_FieldsTypes.length);
            newEE.m_SuperClassesNames = new String[externalEntry.m_SuperClassesNames.length];
            System.arraycopy(externalEntry.m_SuperClassesNames, 0,
                    newEE.m_SuperClassesNames, 0,
                    externalEntry.m_SuperClassesNames.length);
            newEE.m_IndexIndicators = new boolean[externalEntry.m_IndexIndicators.length];
            // The primitive flags array is shared with the template rather than copied.
            newEE._primitiveFields = externalEntry._primitiveFields;
            System.arraycopy(externalEntry.m_IndexIndicators, 0,
                    newEE.m_IndexIndicators, 0,
                    externalEntry.m_IndexIndicators.length);

            newEE.m_Replicatable = externalEntry.m_Replicatable;
            newEE.m_isTransient = externalEntry.m_isTransient;
            newEE.m_TimeToLive = externalEntry.m_TimeToLive;
            newEE.routingFieldName = externalEntry.routingFieldName;

        }
        return newEE;
    }

    public String getConverterType()
    {
        return converterType;
    }

    /**
     * Accepts "map" or "space" ignoring case and spaces; other text is logged and the current type
     * kept, and null is ignored.
     */
    public void setConverterType(String converterType)
    {
        if (converterType != null)
        {
            if (converterType.trim().toLowerCase().equals("map"))
            {
                this.converterType = "map";

            } else if (converterType.trim().toLowerCase().equals("space"))
            {
                this.converterType = "space";
            } else
            {
                if (ConverterTracer.getLogger().isLoggable(Level.SEVERE))
                    ConverterTracer.getLogger().log(Level.SEVERE, "Mapping type value: {0} is not valid ", new Object[]{converterType});
            }
        }
    }

    public int getSerializationType() {
        return serializationType;
    }

    public void setSerializationType(int serializationType) {
        this.serializationType = serializationType;
    }

    public boolean isNoWriteLeaseMode()
    {
        return noWriteLeaseMode;
    }

    public void setNoWriteLeaseMode(boolean noWriteLeaseMode)
    {
        this.noWriteLeaseMode = noWriteLeaseMode;
    }

    public void setTimetoliveAsString(String timetoliveAsString)
    {
        this.timetoliveAsString = timetoliveAsString;
    }

    public String getTimetoliveAsString()
    {
        return timetoliveAsString;
    }

    /**
     * verify if the Pojo descriptor is valid
     *
     * @throws ConversionException thrown when Pojo validation is failed
     */
    public void isValidPOJODescription() throws ConversionException
    {
        // Messages are collected in one builder so a single exception can report every failed
        // check.
        final StringBuilder sb = new StringBuilder(100);
        boolean isError = false;

        // a declared, non auto-generated spaceId field must be indexed
        if (pkFieldName != null && !isAutoPkGen && !fieldIndexs.contains(pkFieldName))
        {
            isError = true;
            sb.append("\nThe field : '" + pkFieldName + "' in '" + name + "'");
            sb.append(" class is declared as id but is not indexed. This will occur when the inherit index is set to false, please set it to true.");
        }

        if (isError)
            throw new ConversionException(sb.toString());
    }

    public String getRoutingFieldName() {
        return routingFieldName;
    }

    public String getIndexingModeAsString()
    {
        return Boolean.toString(indexingMode);
    }

    public boolean getIndexingMode()
    {
        return this.indexingMode;
    }

    public void setIndexingMode(boolean inheritIndexes)
    {
        this.indexingMode = inheritIndexes;
    }

    /**
     * Boolean.parseBoolean is true only for "true" ignoring case, so any other non-null text sets
     * the mode to false; null leaves it unchanged.
     */
    public void setIndexingModeAsString(String inheritIndexes)
    {
        if (inheritIndexes != null)
        {
            if (Boolean.parseBoolean(inheritIndexes.trim()))
            {
                this.indexingMode = true;

            } else if (!Boolean.parseBoolean(inheritIndexes.trim()))
            {
                this.indexingMode = false;
            } else
            {
                if (ConverterTracer.getLogger().isLoggable(Level.SEVERE))
                    ConverterTracer.getLogger().log(Level.SEVERE, "inherit indexes value: {0} is not valid ", new Object[]{inheritIndexes});
            }
        }
    }

    // Resolves the bean class and its properties, applies null values and derives the field types
    public void postProcess(){
        // Must come first: it loads the class and fills the descriptor map that the steps below
        // read.
        updateClassAndProperties();
        for (Map.Entry<String, String> entry : defaultStringNullValueFields.entrySet()) {
            if(entry.getValue() == null)
                continue;
            // Each non-null entry needs a matching bean property, because its descriptor is
            // dereferenced to read the getter's return type.
            PropertyDescriptor property = propertiesDescriptors.get(entry.getKey());
            Class type = property.getReadIMethod().getReturnType();
            Primitive primitive = new Primitive(type.getName(), entry.getValue());
            property.setNullValue(primitive);
        }
        // Excluded, version and persistence properties are removed before types are derived, so
        // fieldTypes and primitiveFields line up with the final field list.
        for (String fieldName : exclude)
            fieldNames.remove(fieldName);
        fieldNames.remove(versionFieldName);
        fieldNames.remove(persistentFieldName);
        // Both arrays are rebuilt to the final field count, replacing any arrays read from the
        // stream.
        fieldTypes = new String[fieldNames.size()];
        primitiveFields = new boolean[fieldNames.size()];
        for (int i = 0; i < fieldNames.size(); i++){
            PropertyDescriptor descriptor = propertiesDescriptors.get(fieldNames.get(i));
            if(descriptor != null) {
                Class clazz = descriptor.getPropertyType();
                if (clazz != null) {
                    fieldTypes[i] = clazz.getName();
                    primitiveFields[i] = clazz.isPrimitive();
                }
            }
        }
    }

    /**
     * Reloads the class by name when beanClass is null, which is always the case after
     * deserialization since it is transient. It fails with a ConversionException when the class
     * cannot be found or lacks a no-argument constructor.
     */
    private void updateClassAndProperties() {
        if(beanClass == null) {
            try {
                beanClass = ClassLoaderHelper.loadClass(name);
            } catch (ClassNotFoundException e) {
                throw new ConversionException("Failed to load class [" + name + "]", e);
            }
        }
        // Look up the default constructor
        try {
            beanConstructor = beanClass.getDeclaredConstructor();

        } catch (NoSuchMethodException e) {
            throw new ConversionException("No default constructor defined for [" + beanClass + "]");
        }
        // Lets a private or package-private no-argument constructor be used to create instances.
        beanConstructor.setAccessible(true);

        PropertyDescriptor[] propertyDescriptors = PropertyUtils.getPropertyDescriptors(beanClass);
        for (PropertyDescriptor propertyDescriptor : propertyDescriptors) {
            propertiesDescriptors.put(propertyDescriptor.getName(), propertyDescriptor);
        }
        // The "class" entry comes from getClass() and is not a bean field, so it is dropped from
        // the map.
        propertiesDescriptors.remove("class");
    }

    /**
     * Cached no-argument constructor of the bean class; transient and set again by
     * updateClassAndProperties.
     */
    public transient Constructor beanConstructor;
    /**
     * Per-field primitive flags parallel to fieldNames, derived by postProcess.
     */
    private boolean[] primitiveFields;

    public boolean[] getPrimitiveFields() {
        return primitiveFields;
    }

    /**
     * Returns -1 when no routing field is declared, and also when the routing name is not in the
     * current field list.
     */
    public int getRoutingFieldIndex() {
        if(routingFieldName == null)
            return -1;
        return getFieldNames().indexOf(routingFieldName);
    }

    public void setVersionFieldName(String fieldName)
    {
        this.versionFieldName = fieldName;
    }

    public Map<String, PropertyDescriptor> getPropertiesDescriptors() {
        return propertiesDescriptors;
    }

    /**
     * The order of writes must match readExternal exactly; the transient class, constructor,
     * descriptor map and the externalEntry template are not written.
     */
    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(fieldNames);
        out.writeObject(fieldIndexs);
        out.writeObject(pkFieldName);
        out.writeBoolean(isAutoPkGen);
        out.writeObject(superClasses);
        out.writeObject(fieldTypes);
        out.writeObject(name);
        out.writeBoolean(fifo);
        out.writeBoolean(indexingMode);
        out.writeBoolean(replicatable);
        out.writeInt(serializationType);
        out.writeBoolean(persistent);
        out.writeObject(fieldInclusion);
        out.writeObject(timetoliveAsString);
        out.writeLong(timetoliveValue);
        out.writeBoolean(noWriteLeaseMode);
        out.writeObject(converterType);
        out.writeObject(defaultStringNullValueFields);
        out.writeObject(hashBasedKey);
        out.writeObject(versionFieldName);
        out.writeObject(persistentFieldName);
        out.writeObject(routingFieldName);
        out.writeObject(exclude);
        out.writeObject(lazyDeserialization);
        out.writeObject(payload);
        out.writeObject(serializationTypeFields);
        out.writeObject(primitiveFields);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        fieldNames = (List<String>) in.readObject();
        fieldIndexs = (List<String>) in.readObject();
        pkFieldName = (String)in.readObject();
        isAutoPkGen = in.readBoolean();
        superClasses = (List<String>) in.readObject();
        fieldTypes = (String[]) in.readObject();
        name = (String) in.readObject();
        fifo = in.readBoolean();
        indexingMode = in.readBoolean();
        replicatable = in.readBoolean();
        serializationType = in.readInt();
        persistent = in.readBoolean();
        fieldInclusion = (SpaceClass.IncludeProperties) in.readObject();
        timetoliveAsString = (String) in.readObject();
        timetoliveValue = in.readLong();
        noWriteLeaseMode = in.readBoolean();
        converterType = (String) in.readObject();
        defaultStringNullValueFields = (Map<String, String>) in.readObject();
        // Accepts either a list directly or one extra object before the list; in the second case
        // that first object is dropped.
        Object obj = in.readObject();
        if(obj instanceof ArrayList) {
            hashBasedKey = (ArrayList<String>) obj;
        }
        else {
            // a non-list object precedes hashBasedKey; read the next one
            hashBasedKey = (ArrayList<String>) in.readObject();
        }
        versionFieldName = (String) in.readObject();
        persistentFieldName = (String) in.readObject();
        routingFieldName = (String) in.readObject();
        exclude = (ArrayList<String>) in.readObject();
        lazyDeserialization = (ArrayList<String>) in.readObject();
        payload = (ArrayList<String>) in.readObject();
        serializationTypeFields = (Map<String, Integer>) in.readObject();
        primitiveFields = (boolean[]) in.readObject();

        try{
            // Any failure here, such as a class that cannot be loaded, is swallowed, so the object
            // is still returned but beanClass and the descriptor map may stay unset.
            postProcess();
        }
        catch(Exception e){
            // Suppress
        }
    }
}
