/*
 * Converts plain Java objects to space entries and back, driven by a per-class POJODescription
 * that is built once from XML configuration or, failing that, from annotations on the class's
 * getters, and then registered in the configuration's map. toEntry reads every described property
 * through its read method and produces either an Envelope wrapping the object (converter type
 * "map") or an ExternalEntry whose field values, UID, version and transience come from the object
 * (type "space"). The ExternalEntry template for a class is created on first conversion and stored
 * on its description; clean() drops these templates. toPojoFromIGSEntry runs the other way: it
 * instantiates the class, writes each field through its setter, and then copies the UID, version,
 * fifo and transient state back onto the object.
 */
package com.mileren.converter.pojo;

import com.mileren.annotation.pojo.SpaceClass;
import com.mileren.annotation.pojo.SpaceExclude;
import com.mileren.annotation.pojo.SpaceId;
import com.mileren.annotation.pojo.SpacePersist;
import com.mileren.annotation.pojo.SpaceProperty;
import com.mileren.annotation.pojo.SpaceRouting;
import com.mileren.annotation.pojo.SpaceVersion;
import com.mileren.converter.ConversionException;
import com.mileren.converter.ConverterTracer;
import com.mileren.converter.IPojoToEntryConverter;
import com.torvelio.core.IGSEntry;
import com.torvelio.core.client.EntryInfo;
import com.torvelio.core.client.ExternalEntry;
import com.torvelio.core.client.IMetaDataEntry;
import com.torvelio.kernel.ClassLoaderHelper;
import com.torvelio.kernel.JSpaceUtilities;
import com.torvelio.map.Envelope;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import net.jini.core.entry.Entry;

import org.apache.commons.gs.beans.PropertyDescriptor;
import org.apache.commons.gs.beanutils.PropertyUtils;

/**
 * This converter is converting a POJO to {@link ExternalEntry}. The POJO must have a getter and setter
 * for each field in the POJO. Otherwise an exception will be thrown.
 */
public class Pojo2ExternalEntryConverter extends ConverterHelper
        implements IPojoToEntryConverter {
    
    
    
	/**
	 * No-argument constructor; all state lives in ConverterHelper.
	 */
	public Pojo2ExternalEntryConverter() {
		super();
	}
	
    /**
     * Constructor.
     * @param isInvokePropSet Indicates weather setters should be invoked.
     */
    public Pojo2ExternalEntryConverter(boolean isInvokePropSet) {
        // Forwards the setter-invocation flag to ConverterHelper unchanged.
        super(isInvokePropSet);
    }

    public IGSEntry toEntry(Object pojo){
        // Delegates with isIgnoreGenerateAutoPK false, so a UID is generated from the primary key
        // and kept on the entry.
        return toEntry(pojo, false);
    }

    /**
     * Builds the "map" form: an Envelope keyed by the primary-key value taken from values,
     * wrapping the POJO object itself. Only the primary-key entry of values is read. A null pojo
     * gives null, and a description with no primary key throws ConversionException.
     */
    private IGSEntry toMapEntry(Object pojo, POJODescription pojoDescription, Map<String, Object> values){
        Envelope entry = null;
        Object fieldValue = null;
        String fieldName = null;
        if (pojo != null){
            if (pojoDescription.pkFieldName == null){
                throw new ConversionException("The POJO '" + pojoDescription.getName() + "'  requires " +
                        "one primary key field, but actually, it does not define a primary key.'");
            }
            fieldName = pojoDescription.pkFieldName;
            fieldValue = values.get(fieldName);
            entry = new Envelope(fieldValue, pojo);
            // The envelope declares no superclasses and always starts at version 1, whatever the
            // POJO holds.
            entry.setSuperClassesNames(new String[]{});
            entry.setVersionID(1);
        }
        return entry;
    }

    /**
     * Converts a POJO object instance to an ExternalEntry object.
     */
    public IGSEntry toEntry(Object pojo, boolean isIgnoreGenerateAutoPK){
        
        // The guard keeps the message from being formatted when FINE logging is off.
        if (ConverterTracer.getLogger().isLoggable(Level.FINE)){
            ConverterTracer.getLogger().log(Level.FINE, "The POJO name to be convert is: {0}", pojo);
        } 
        /* POJO is null, return null */
        if (pojo == null) {
            // A null POJO is answered before any description lookup, so no class is loaded or
            // cached for it.
            return null;
        } 
            
        Map<String, Object>  properties = null;
        String className = null;
        String []fieldNames = null;
        Object []fieldValues = null;
        ExternalEntry externalEntry = null;
        try {
            Object fieldValue = null;
            Class pojoClass = pojo.getClass();

            /* Look up the POJO description */
            className = pojoClass.getName();
            
            // The first call for a class may load XML or scan annotations; later calls are served
            // from the cached description.
            POJODescription pojoDescription = getPOJODescription(pojoClass,className);

            Map<String ,PropertyDescriptor> descriptors = pojoDescription.getPropertiesDescriptors() ;
            List<String> names = pojoDescription.getFieldNames();
            // Capacity twice the field count keeps the map under HashMap's 0.75 load threshold, so
            // it never rehashes. For example, 10 names give a requested capacity of 20, rounded to
            // 32 with a threshold of 24.
            properties = new HashMap<String, Object>(names.size() * 2);

            // The converter type picks the output form. In the "map" branch every listed field is
            // read, and toMapEntry then takes only the primary key from the result.
            if (pojoDescription.converterType.equals("map")){
                for(String fieldName : names) {
                    // A field name with no descriptor makes get() return null and throws
                    // NullPointerException. The catch block below wraps it into a
                    // ConversionException.
                    properties.put(fieldName, descriptors.get(fieldName).getReadIMethod().get(pojo));
                }
                return toMapEntry(pojo, pojoDescription, properties);
            } else if (pojoDescription.converterType.equals("space")){
                // Get an instance of ExternalEntry for POJO
                externalEntry = pojoDescription.getExternalEntry(false);
                boolean isFirstTime = false;
                if (externalEntry == null){
                    externalEntry = createExternalEntry(pojoDescription, pojo);
                    isFirstTime = true;
                }

                // The first converted instance records its class on the description when the
                // description did not already name one.
                if ( pojoDescription.beanClass == null ){
                    pojoDescription.beanClass = pojoClass;
                }

                // The template's field names fix the order of fieldValues. Each index here lines
                // up with the entry's field types and index flags.
                fieldNames = pojoDescription.externalEntry.getFieldsNames() ;
                fieldValues = new Object[fieldNames.length];
                String uid = null;
                // The primary key is read before the field loop because generateUID needs its
                // value. isIgnoreGenerateAutoPK is passed through, so the description decides
                // whether a UID is produced.
                if (pojoDescription.pkFieldName != null){

                    PropertyDescriptor pd = null;
                    // The explicit descriptor check gives a readable error naming the member,
                    // rather than a NullPointerException.
                    if ( (pd=pojoDescription.getPropertiesDescriptors().get(pojoDescription.pkFieldName)) == null ){
                        throw new ConversionException("A getter or setter method for member '" + pojoDescription.pkFieldName
                                + "' is missing in POJO '" + className + "'");
                    }

                    fieldValue =  pd.getReadIMethod().get(pojo);

                    properties.put(pojoDescription.pkFieldName, fieldValue);
                    uid = pojoDescription.generateUID(fieldValue, isIgnoreGenerateAutoPK);
                }

                boolean isAutoPk = pojoDescription.isAutoPkGen;
                for (int count = 0; count < fieldNames.length; count++){

                    PropertyDescriptor pd = null;
                    String propName = fieldNames[count];
                    // A field without a descriptor aborts the whole conversion. The message names
                    // the expected accessors, e.g. "price" gives getPrice and setPrice.
                    if ( (pd = pojoDescription.getPropertiesDescriptors().get(propName)) == null ){
                        String getterName = getterNameFromPropertyName(propName);
                        String setterName = setterNameFromPropertyName(propName);
                        throw new ConversionException("A getter " + getterName + " or setter  " +setterName+
                                " method for member '" + propName + "' is missing from POJO '" + className + "'");
                    }
                    // Short-circuit evaluation: when isAutoPk is false, pkFieldName.equals is
                    // never reached, so a description without a primary key passes safely.
                    if (! isAutoPk || ! pojoDescription.pkFieldName.equals(propName)){
                        fieldValue = pd.getReadIMethod().get(pojo);
                    } else {
                        fieldValue = null;
                    }

                    // A value equal to the field's declared null value is stored as null. For
                    // example, with nullValue -1 on an int field, a getter returning -1 puts null
                    // into the entry.
                    fieldValues[count] = getToEntryPropertyValue(fieldValue, propName, pojoDescription);
                }
                // Values and UID are assigned only after the loop, so an exception thrown mid-loop
                // leaves the entry's earlier values in place.
                externalEntry.m_FieldsValues = fieldValues;
                externalEntry.m_UID = uid;

                /* Drop the UID when auto-generation is ignored for a non auto-generated primary key */
                if (isIgnoreGenerateAutoPK && pojoDescription.pkFieldName != null
                		&& !pojoDescription.isAutoPkGen) {
                    externalEntry.m_UID= null;
                }
                
                // For net.jini Entry objects, a UID the object already carries replaces the
                // generated one; a null or empty UID is ignored. IMetaDataEntry objects also
                // contribute the version from their EntryInfo.
                if (pojo instanceof Entry){
                	String uuid = getEntryUID((Entry) pojo);
                	if (uuid != null && uuid.length() != 0 )
                    	externalEntry.setUID(uuid);
                	if(pojo instanceof IMetaDataEntry){ 
                		EntryInfo info = ((IMetaDataEntry)pojo).__getEntryInfo();
                		if (info != null){
                			externalEntry.setVersionID(info.m_VersionID);
                		}
                	}
                }
                
                // This block runs after the EntryInfo step, so a declared version property takes
                // precedence over the EntryInfo version. An int getter arrives boxed as Integer. A
                // null value, or any other type (through ClassCastException), is rejected.
                if (pojoDescription.versionFieldName != null){
                    try{
                        PropertyDescriptor pd = pojoDescription.getPropertiesDescriptors().get(pojoDescription.versionFieldName);
                        Integer version = (Integer) (pd.getReadIMethod().get(pojo));
                        if (version != null){
                            externalEntry.setVersionID(version);
                        } else {
                            throw new ConversionException("The version field '" + pojoDescription.versionFieldName + "' must be of type 'int'.");
                        }
                    } catch (ClassCastException ex){
                        throw new ConversionException("The version field '" + pojoDescription.versionFieldName + "' must be of type 'int'.", ex);
                    }
                }
                // The persist property is inverted into transience: true gives a persistent entry.
                // A null Boolean throws NullPointerException, which the outer catch wraps
                // generically.
                if (pojoDescription.getPersistentFieldName() != null){
                    String propName = pojoDescription.getPersistentFieldName();
                    try{
                        PropertyDescriptor pd = pojoDescription.getPropertiesDescriptors().get(propName);
                        externalEntry.m_isTransient = ! ((Boolean) pd.getReadIMethod().get(pojo)).booleanValue();
                    } catch (ClassCastException ex){
                        throw new ConversionException("The persist field '" + propName + "' must be of type 'boolean'.", ex);
                    }
                }

                // printExternalEntryContent walks every field, so it is called only when FINE
                // logging is enabled.
                if (ConverterTracer.getLogger().isLoggable(Level.FINE)){
                    ConverterTracer.getLogger().log(Level.FINE, "ExternalEntry after converter is: {0}", 
                            printExternalEntryContent(externalEntry));
                }
            } else {
                // Any converter type other than "map" or "space" is rejected, naming the
                // description's class.
                throw new ConversionException("The '" + pojoDescription.converterType + "' is not declared, please check " +
                        "your's gs xml file for POJO " + pojoDescription.name);
            }
        } catch (Throwable e){
            // Every failure is logged at SEVERE with its stack trace. ConversionException is
            // rethrown unchanged, and any other Throwable is wrapped.
            if (ConverterTracer.getLogger().isLoggable(Level.SEVERE)){
                ConverterTracer.getLogger().log(Level.SEVERE, "Failed to convert the POJO to Entry due to : {0}", 
                        JSpaceUtilities.getStackTrace(e));
            } 
            if (e instanceof ConversionException){
                throw (ConversionException)e;
            } else {
                throw new ConversionException("Failed to convert the Entry to POJO", e);
            }
        }

        // Only the "space" branch reaches this return; the "map" branch returns from inside the
        // try block.
        return externalEntry;
    }

    /**
     * For example, "price" becomes "setPrice".
     */
    public static String setterNameFromPropertyName(String propName){
     return appendToMethodName("set", propName);
    }
    /**
     * Only the first character is upper-cased: "name" becomes "Name" and "URL" stays "URL". A null
     * name gives null. An empty name makes substring(0,1) throw StringIndexOutOfBoundsException.
     */
    private static String appendToMethodName(String prefix, String propName){
        if (propName != null){
            StringBuilder strBuf = new StringBuilder(prefix);
            strBuf.append(propName.substring(0,1).toUpperCase()).append(propName.substring(1));
            return strBuf.toString();
        } else {
            return null;
        }
    }
    
    /**
     * For example, "price" becomes "getPrice".
     */
    public static String getterNameFromPropertyName(String propName){
        return appendToMethodName("get", propName);
       }

    private Object getToEntryPropertyValue(Object propertyValue, String propertyName, POJODescription pojoDescriptor){
        // Nulls pass through before the descriptor lookup. For other values the descriptor for
        // propertyName must exist, which the caller has already checked.
        if ( propertyValue == null ){
            return propertyValue;
        }
        Primitive defaultNullValue = 
            pojoDescriptor.getPropertiesDescriptors().get(propertyName).getNullValue();
        
        // equals is called on the property value against the declared null value's boxed form. A
        // value of another boxed type never matches.
        if (defaultNullValue != null && propertyValue.equals(defaultNullValue.getValue())){
                propertyValue = null;
        }

        return propertyValue;
    }
    
    /**
     * This is the inverse of getToEntryPropertyValue: a null from the entry becomes the declared
     * null value. For example, with nullValue -1 on an int field, null comes back as -1.
     */
    private Object getToPOJOPropertyValue(Object propertyValue, String primitiveType, String propertyName, POJODescription pojoDescriptor){
        Primitive defaultNullValue = 
                   pojoDescriptor.getPropertiesDescriptors().get(propertyName).getNullValue();
        // A non-null entry value is returned unchanged, even when it equals the declared null
        // value.
        if ( propertyValue == null && defaultNullValue != null) {
                propertyValue = defaultNullValue.getValue();
        }
        return propertyValue;
    }


    /**
     * Builds the entry template for a description: field names in description order, types, index
     * flags, class-level flags, primary key, routing field and superclass names. The template is
     * stored on the description before it is returned.
     */
    private ExternalEntry createExternalEntry(POJODescription pojoDescription, Object pojo)throws Throwable{
        String className = pojoDescription.name;
        List<String> fieldNameList = pojoDescription.getFieldNames();
        String[] fieldNames = new String[fieldNameList.size()];
        fieldNameList.toArray(fieldNames);
        boolean []indexIndicators = new boolean[fieldNames.length];
        String [] fieldTypes = pojoDescription.fieldTypes;
        
        // A description without types gets a fresh array, which the loop fills from the live
        // object's property types.
        if(fieldTypes == null)
            fieldTypes = new String[fieldNames.length];

        int count = 0 ;
        
        // The check reads the description and not the local array, because the local was replaced
        // with a fresh array just above.
        boolean hasNotFieldTypes = pojoDescription.fieldTypes == null;
        
        List<String> fieldIndexs = pojoDescription.getFieldIndexs();
        for (String propName : fieldNames){

        	if (hasNotFieldTypes){
                try{
                    // getPropertyType returns null when the object has no such property, so
                    // getName() throws NullPointerException. That is reported as a missing getter
                    // or setter.
                    fieldTypes[count] = PropertyUtils.getPropertyType(pojo,propName).getName();
                } catch (NullPointerException npe){
                    throw new ConversionException("A getter or setter method for member '"
                            + propName + "' is missing in POJO '" + className + "'");
                }
            }

            // The flag is set by name membership. For example, fields [a, b, c] with indexes [c]
            // give [false, false, true].
            indexIndicators[count] = fieldIndexs.contains(propName);
            count++;
        }

        // Types found by reflection are kept on the description, so later templates for this class
        // skip the lookup.
        if (hasNotFieldTypes){
            /* Adding the POJO field types */
            pojoDescription.fieldTypes = fieldTypes;
        }

        /* Creating a new ExternalEntry */
        ExternalEntry externalEntry = new ExternalEntry(className, null, fieldNames);
        externalEntry.m_FieldsTypes = fieldTypes;
        externalEntry.m_IndexIndicators = indexIndicators;
        externalEntry.m_Replicatable = pojoDescription.replicatable;
        // Description flags are stored inverted: persistent false makes every entry of the class
        // transient by default.
        externalEntry.m_isTransient = ! pojoDescription.persistent;
        externalEntry.m_TimeToLive = pojoDescription.getTimetolive();
        externalEntry.m_isFifo = pojoDescription.fifo;
        externalEntry.m_NOWriteLeaseMode = pojoDescription.isNoWriteLeaseMode();
        externalEntry._primitiveFields = pojoDescription.getPrimitiveFields();
        externalEntry.setPrimaryKeyName(pojoDescription.pkFieldName);
        externalEntry.setRoutingFieldName(pojoDescription.routingFieldName);

        // superClasses must be non-null here; the annotation path always sets it, at least to an
        // empty list.
        List<String> superClassList = pojoDescription.superClasses;
        String [] superClassArray = new String[superClassList.size()];
        superClassList.toArray(superClassArray);
        externalEntry.m_SuperClassesNames = superClassArray;

        // The format code distinguishes net.jini Entry objects (0) from all other classes (1).
        if (pojo instanceof Entry){
        	externalEntry._objectFormat = 0;
        } else {
        	externalEntry._objectFormat = 1;
        }
        /* Adding the ExternalEntry to its a POJO description */
        pojoDescription.externalEntry = externalEntry;

        // Returns through getExternalEntry(true) instead of the local object just built.
        return pojoDescription.getExternalEntry(true);
    }

    /**
     * Converts an ExternalEntry object to a Plain Old Java Object (POJO).
     */
    public Object toPojoFromIGSEntry(IGSEntry igsEntry) {
        // A null entry gives null, before any class lookup.
        if (igsEntry == null) {
            return null;
        }
        // Get the class name of the POJO
        try {
            // Envelopes from the "map" form cannot be turned back, so they fail at once.
            if(igsEntry instanceof Envelope ){
                throw new ConversionException("The toPojo() method doesn't support the converter-type value 'MAP(Envelope)'.");
            }
            

            String className = igsEntry.getClassName();
            // Passing no class makes the annotation path load the class by name through
            // ClassLoaderHelper, if no description is cached or configured.
            POJODescription pojoDescription = getPOJODescription(null,className);

            if(!pojoDescription.converterType.equals("space"))
                    throw new ConversionException("The '" + pojoDescription.converterType + "' is not declared, please check " +
                            "your's gs xml file for POJO " + pojoDescription.name);
            // beanConstructor is invoked with no arguments, so the class needs a no-argument
            // constructor. Otherwise an InstantiationException or similar is mapped below.
            Object result = pojoDescription.beanConstructor.newInstance();

            String [] fullFieldNames = pojoDescription.getFieldsNames();
            Object []fieldValues = igsEntry.getFieldsValues();

            String[] fieldTypes = pojoDescription.getFieldTypes();

            Map<String, Object> fieldNameToValue = new HashMap<String, Object>();
            // When the entry carries no names, its values are taken to be in the description's
            // full field order. Values are keyed by name, so an entry with differently ordered
            // names still maps correctly. The values array must be at least as long as the names
            // array.
            String []fieldsNames = igsEntry.getFieldsNames();
            if (fieldsNames == null){
                fieldsNames = fullFieldNames;
            }
            for (int i = 0; i < fieldsNames.length; i++){
                fieldNameToValue.put(fieldsNames[i], fieldValues[i]);
            }

            // The walk follows the description's fields. A field with no descriptor is skipped,
            // and a field missing from the entry reads as null before the null-value substitution.
            for (int i = 0; i < fullFieldNames.length; i++){
                String fieldName = fullFieldNames[i];
                PropertyDescriptor propertyDescriptor = 
                    pojoDescription.getPropertiesDescriptors().get(fieldName);
                if (propertyDescriptor != null){
                
                    Object value = getToPOJOPropertyValue(fieldNameToValue.get(fieldName), fieldTypes[i], fieldName, pojoDescription);
                    
                    // A null for a primitive property is never passed to its setter, so the field
                    // keeps the value the constructor left. The flags array is indexed in step
                    // with fullFieldNames.
                    boolean isPrimitive = pojoDescription.getPrimitiveFields()[i];
                    if (value != null || ! isPrimitive){
                        propertyDescriptor.getWriteIMethod().set(result, value );    
                    }                    
                }
            }

            // This diagnostic is built only at FINEST. It compares the description's name array
            // with its name list and logs any names found on only one side.
            if (ConverterTracer.getLogger().isLoggable(Level.FINEST)){
                
                List<String> listField = new ArrayList<String>(pojoDescription.getFieldNames());
                
                boolean isMismatch = false;
                
                for (String fieldName : fullFieldNames ){
                    if (listField.contains(fieldName)){
                        // remove deletes one occurrence, so a name that appears twice in the array
                        // is reported as a mismatch the second time.
                        listField.remove(fieldName);
                    } else {
                        isMismatch = true;
                        ConverterTracer.getLogger().log(Level.FINEST,"The following field :{0} are exist in IGSEntry meta data " +
                                "but not in POJO {1}: ", new Object[]{fieldName, className});
                    }
                }
                if (! listField.isEmpty()){
                    isMismatch = true;
                    ConverterTracer.getLogger().log(Level.FINEST,"The following fields < {0} > does not exist in IGSEntry < {1} >",
                            new Object[]{listField, fullFieldNames} );
                }
                
                if (isMismatch){
                    ConverterTracer.getLogger()
                            .log(Level.FINEST,
                                    "Due to mismatch of fields the POJO was " +
                                    "converted partially. Please check the Entry meta data.");
                }
            }
            
            // Metadata is applied after the fields, so the version and persist properties end up
            // reflecting the entry's own version and transience rather than any stored field
            // values.
            updatePOJOFromIGSEntry(igsEntry, result, pojoDescription);

            return result;
        } catch (Throwable e) {
            // Failures are logged at SEVERE, then mapped by exception type. Class-not-found and
            // instantiation failures get a hint; everything else is wrapped with the class name.
            if (ConverterTracer.getLogger().isLoggable(Level.SEVERE)){
                ConverterTracer.getLogger().log(Level.SEVERE, "Failed to convert the Entry to POJO :" + igsEntry.getClassName() + " due to : {0}", 
                        JSpaceUtilities.getStackTrace(e)); 
            }
            if (e instanceof ConversionException){
                throw (ConversionException)e;
            } else if ( e instanceof ClassNotFoundException) { 
                throw new ConversionException("Failed to convert the Entry to POJO :" + igsEntry.getClassName()
                        + ", probably the POJO is not set in the classpath.", e);
            } else if ( e instanceof java.lang.InstantiationException) { 
                throw new ConversionException("Failed to convert the Entry to POJO :" + igsEntry.getClassName()
                        + ", probably the POJO has no default constructor.", e);
            } else if ( e instanceof IllegalArgumentException) { 
                throw new ConversionException("Failed to convert the Entry to POJO :" + igsEntry.getClassName(), e);
            } else if (e instanceof java.lang.reflect.InvocationTargetException) {
                throw new ConversionException("Failed to convert the Entry to POJO :" + igsEntry.getClassName(), e);
            } else {
                throw new ConversionException("Failed to convert the Entry to POJO :" + igsEntry.getClassName(), e);
            }
        }
    }
    
    /**
     * Unpacks UID, version, transience and fifo from the entry into the overload below.
     */
    private void setEntryPramaters(IGSEntry igsEntry, Object result, POJODescription pojoDescription) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException{
        setEntryPramaters(igsEntry.getUID(),igsEntry.getVersion(),igsEntry.isTransient(),igsEntry.isFifo(),result, pojoDescription);
    }

    /**
     * Order of steps: the UID and version go into the object's entry info, then the IMetaDataEntry
     * flags are set, then the version and persist properties are written through their setters.
     * The persist property receives the inverse of isTransient.
     */
    private void setEntryPramaters(String uid, int version, boolean isTransient, boolean fifo, Object result, POJODescription pojoDescription) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException{
        updatePOJOWithEntryInfo(result, uid, version);
        if (result instanceof IMetaDataEntry){
            ((IMetaDataEntry)result).setFifo(fifo);
            // makeTransient is called only for transient entries. A persistent entry leaves the
            // object's existing transient state as it was.
            if (isTransient){
                ((IMetaDataEntry)result).makeTransient();
            }
        }

        if (pojoDescription.versionFieldName != null)
        {
            PropertyDescriptor pd = pojoDescription.getPropertiesDescriptors().get(pojoDescription.versionFieldName);

            pd.getWriteIMethod().set(result,  version);
        }
        if (pojoDescription.getPersistentFieldName() != null){
            PropertyDescriptor pd = pojoDescription.getPropertiesDescriptors().get(pojoDescription.getPersistentFieldName());
            pd.getWriteIMethod().set(result,  !isTransient);            
        }
    }

    /**
     * An IMetaDataEntry gets an EntryInfo, created if absent, with this UID and version. Any other
     * net.jini Entry gets only the UID, through a public __setEntryUid(String) if the class has
     * one. Other objects are left untouched.
     */
    private void updatePOJOWithEntryInfo(Object pojo, String UID, int version){
        try{
            if (pojo instanceof IMetaDataEntry){
                if ( ((IMetaDataEntry)pojo).__getEntryInfo() == null){
                    ((IMetaDataEntry)pojo).__setEntryInfo(new EntryInfo(UID, version));
                }
                ((IMetaDataEntry)pojo).__getEntryInfo().m_VersionID = version;
                ((IMetaDataEntry)pojo).__getEntryInfo().m_UID = UID;
            } else if ( pojo instanceof net.jini.core.entry.Entry ){
                Method method = null;
                
                try{
                    method = pojo.getClass().getMethod("__setEntryUid", new Class[]{java.lang.String.class});
                } catch (NoSuchMethodException ex){/*do nothing */}
                
                if ( method != null ){
                    method.invoke(pojo, new Object[]{UID});
                }

            }
        } catch (Exception e){
            throw new ConversionException("Failed to update the POJO instance Entry with the EntryInfo due to an exception.", e);
        }
    }
    
    /**
     * Wraps every non-ConversionException failure so callers see a single exception type.
     */
    private void updatePOJOFromIGSEntry(IGSEntry igsEntry, Object pojo, POJODescription pojoDescription) throws ConversionException{
        try{
            updatePojoWithAutoUID(pojo, igsEntry.getUID(),pojoDescription);
            setEntryPramaters(igsEntry, pojo,pojoDescription);
        } catch (Throwable e){
            if (e instanceof ConversionException){
                throw (ConversionException)e;
            }
            throw new ConversionException("Failed to update the POJO with the parameters that originate from the space under IGSEntry due to an exception.", e);
        }
    }

    private void updatePojoWithAutoUID(Object pojo, String UID, POJODescription pojoDescription) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException  {
        if (! pojoDescription.isAutoPkGen)  return;

        String fieldName = pojoDescription.pkFieldName;

        // The key property must be a String; any other type throws ClassCastException here. The
        // UID is written only when the key is null or empty, so a key already set is kept.
        String fieldValue = (String) PropertyUtils.getProperty(pojo, fieldName);
        if (fieldValue == null || fieldValue.equals(""))
            PropertyUtils.setProperty(pojo, fieldName, UID);

    }

    /**
     * Gets the a {@link POJODescription} instance for the given class name.
     *
     * @return  a {@link POJODescription} instance for the given class name
     */
    public POJODescription getPOJODescription(Class pojoClass, String className){
        // Lookup order: cached map, then XML configuration, then annotations. The XML and
        // annotation paths both register their result in the configuration's external-entry map.
        POJODescription pojoDescription = getPOJODescriptorsMap().get(className);

        if ( pojoDescription != null ){
            return pojoDescription;
        }

        if (ConverterTracer.getLogger().isLoggable(Level.FINE)){
            ConverterTracer.getLogger().log(Level.FINE, "Trying to load gs.xml file for class name : {0} .", className);
        }
        // A null here means no XML description was found, so annotations are tried next.
        pojoDescription = getPOJODescriptionFromXml(className);
        if ( pojoDescription != null ){
            return pojoDescription;
        }


        try {
            if (ConverterTracer.getLogger().isLoggable(Level.FINE)){
                ConverterTracer.getLogger().log(Level.FINE, "Using annotations declaration for class name : {0} .", className);
            }
            return getPOJODescriptionFromAnnotations(pojoClass,className);
        } catch (Exception e) {
            // ConversionException passes through unchanged, and InstantiationException gets a
            // default-constructor hint.
            if (e instanceof ConversionException){
                throw (ConversionException)e;
            } else if (e instanceof InstantiationException) {
                throw new ConversionException("Failed to convert the Entry to POJO, " +
                        "probably the POJO has no default constructor.", e);
            } else {
                throw new ConversionException("Failed to get a description of :" + className, e);
            }
        }
    }


    /**
     * Load the ExternalEntry from the *.gs.xml file and saved the metadata in a POJODescription instance
     * that holds all the metadata of this POJO type.
     *
     * @param   className  - POJO full class name
     * @return  POJODescription instance - all the metadata of this POJO, or null if none was loaded.
     */
    private POJODescription getPOJODescriptionFromXml(String className) throws ConversionException{
        if (ConverterTracer.getLogger().isLoggable(Level.FINE)){
            ConverterTracer.getLogger().log(Level.FINE, "Trying to load gs.xml file of : {0} from the class file directory.", className);
        }

        POJODescription pojoDescription = null;
        try
        {
            // A ConversionException from the configuration is treated as "no XML" and only logged.
            // The null result then sends the caller on to annotations.
            pojoDescription = configuration.getPOJODescription(className);
        }
        catch(ConversionException ex)
        {
            if (ConverterTracer.getLogger().isLoggable(Level.FINE)){
                ConverterTracer.getLogger().log(Level.FINE, "Failed to load gs.xml file of : {0} from the class file directory.", className);
            }
        }

        if ( pojoDescription != null ){
            try{
                // Only the first superclass name is resolved here. Its own lookup can recurse
                // further up the chain before the parent's data is merged into this description.
                String []superClasses = pojoDescription.getSuperClasses();
                if ( superClasses != null && superClasses.length > 0  ){
                    String superClassName = pojoDescription.getSuperClasses()[0];
                    POJODescription pojoDescriptionRef = getPOJODescription(null, superClassName);
                    pojoDescriptionRef.postProcess();
                    unionPojoDescription(pojoDescription, pojoDescriptionRef);
                }
                fillNext(pojoDescription, configuration.getExternalEntryMap());
                // postProcess runs after the merge and the fillNext step, so it sees the inherited
                // data.
                pojoDescription.postProcess();

                // The description is registered under its class name, so the next lookup for this
                // class finds it.
                configuration.getExternalEntryMap().put(pojoDescription.name, pojoDescription);

            }
            catch (Exception e){
                // Any failure while merging or registering is wrapped, so this method throws only
                // ConversionException.
                throw new ConversionException(e);
            }
        }
        return pojoDescription;
    }

    private POJODescription getPOJODescriptionFromAnnotations(Class pojoClass,String className) throws Exception {

        // A null class arrives on the entry-to-object path; the class is then loaded by name.
        if (pojoClass == null )
            pojoClass = ClassLoaderHelper.loadClass(className);

        POJODescription pojoDescription = new POJODescription(pojoClass);


        PropertyDescriptor[] propertyDescriptors = PropertyUtils.getPropertyDescriptors(pojoClass);
        Map<String,PropertyDescriptor> properties = new HashMap<String,PropertyDescriptor>();
        // Only properties whose getter or setter is declared by this class itself are kept;
        // inherited properties come from the superclass description instead. "class" is removed
        // because getClass() appears as a read-only property.
        for ( PropertyDescriptor propertyDescriptor : propertyDescriptors){
            if (propertyDescriptor.getReadIMethod().getDeclaringClass() == pojoClass ||
                    propertyDescriptor.getWriteIMethod().getDeclaringClass() == pojoClass){
                properties.put(propertyDescriptor.getName(),propertyDescriptor);
            }
        }
        properties.remove("class");
        // Without @SpaceClass, the description keeps the defaults set by its constructor.
        SpaceClass metaDataClass = (SpaceClass)pojoClass.getAnnotation(SpaceClass.class);
        if ( metaDataClass != null ){
            initPojoDescriptionByAnnotation(pojoDescription, metaDataClass);
        }

        pojoDescription.superClasses = new ArrayList<String>();
        // The list gets every ancestor below Object. For example, C extends B extends A gives [B,
        // A] and returns B. For a class extending Object directly, Object itself is returned, so a
        // description for java.lang.Object is looked up too.
        Class firstSuperClass = getSuperClasses( pojoClass, pojoDescription.superClasses);
        POJODescription superClassDescriptor = null;
        if ( firstSuperClass != null ){
            //get description of super class
            superClassDescriptor = getPOJODescription(firstSuperClass, firstSuperClass.getName());
            // Inherited field names go in first; this class's own fields are appended later. For
            // example, parent [id, name] plus own {price, amount} gives [id, name, amount, price].
            pojoDescription.getFieldNames().addAll(superClassDescriptor.getFieldNames());
            // Persist, routing and version fields are copied from the parent before this class's
            // annotations are read, so the class's own annotations can override them.
            pojoDescription.setPersistentFieldName(superClassDescriptor.getPersistentFieldName());
            pojoDescription.routingFieldName = superClassDescriptor.routingFieldName;
            pojoDescription.exclude.addAll(superClassDescriptor.exclude);
            pojoDescription.defaultStringNullValueFields.putAll(superClassDescriptor.defaultStringNullValueFields);
            pojoDescription.versionFieldName = superClassDescriptor.versionFieldName;
        }

        List<String> fieldNames = new ArrayList<String>(properties.keySet());
        List<String> fieldNamesToRemove = new ArrayList<String>();
        for ( String fieldName : fieldNames){
            // Annotations are read from the getter only; a setter's annotations are not consulted.
            Method method = properties.get(fieldName).getReadIMethod().getMethod();
            boolean hasAtLeastOneAnnoations = processMethodAnnotations(pojoDescription, method, fieldName);
            // In EXPLICIT inclusion mode, a property without any of the recognised annotations is
            // dropped from the field list.
            if ( ! hasAtLeastOneAnnoations && pojoDescription.getFieldInclusion() == SpaceClass.IncludeProperties.EXPLICIT){
                fieldNamesToRemove.add(fieldName);
            }
        }
        if (superClassDescriptor != null){
            // The parent's primary key is inherited only when this class declares none, together
            // with its auto-generate setting.
            if (pojoDescription.pkFieldName == null && superClassDescriptor.pkFieldName != null){
                pojoDescription.setPkField(superClassDescriptor.pkFieldName, superClassDescriptor.isAutoPkGen);
            }
            // Parent indexes are added when this class declares none, or when index inheritance is
            // switched on.
            if ( pojoDescription.getFieldIndexs().isEmpty() || pojoDescription.getIndexingMode() ){
                pojoDescription.getFieldIndexs().addAll(superClassDescriptor.getFieldIndexs());
            }
        }
        // Own fields are sorted so their order does not depend on HashMap iteration. Names already
        // inherited are removed, so each name appears once.
        fieldNames.removeAll(fieldNamesToRemove);
        Collections.sort(fieldNames);
        fieldNames.removeAll(pojoDescription.getFieldNames());
        pojoDescription.getFieldNames().addAll(fieldNames);
        if (ConverterTracer.getLogger().isLoggable(Level.FINE) && ConverterTracer.getLogger().isLoggable(Level.FINEST)){
            ConverterTracer.getLogger().log(Level.FINEST,"The annotation structure of class {0} is : {1} ", new Object[]{className,pojoDescription});
        }

        // Validation runs before postProcess and before caching, so an invalid description is
        // never registered.
        pojoDescription.isValidPOJODescription();

        pojoDescription.postProcess();

        configuration.getExternalEntryMap().put(pojoDescription.name, pojoDescription);

        return pojoDescription; 
    }
    /**
     * Returns true when the getter carries at least one of the six recognised annotations; each
     * one present records this property's role on the description. When several annotations appear
     * on one getter, each role is recorded.
     */
    private boolean processMethodAnnotations(POJODescription pojoDescription, Method method, String fieldName){
        boolean isDeclaredAnnotation = false;

        SpaceProperty spaceProperty = method.getAnnotation(SpaceProperty.class);
        if (ConverterTracer.getLogger().isLoggable(Level.FINE)){
            ConverterTracer.getLogger().log(Level.FINE,"processMethodAnnotations , SpaceField = " + spaceProperty);
            ConverterTracer.getLogger().log(Level.FINE,"processMethodAnnotations , method name = " + method.getName());
        }
        SpaceId id = method.getAnnotation(SpaceId.class);
        if (ConverterTracer.getLogger().isLoggable(Level.FINE)){
            ConverterTracer.getLogger().log(Level.FINE,"processMethodAnnotations , id = " + id);
            ConverterTracer.getLogger().log(Level.FINE,"processMethodAnnotations , method name = " + method.getName());
        }
        SpaceVersion spaceVersion = method.getAnnotation(SpaceVersion.class);
        if (ConverterTracer.getLogger().isLoggable(Level.FINE)){
            ConverterTracer.getLogger().log(Level.FINE,"processMethodAnnotations , spaceVersion = " + spaceVersion);
            ConverterTracer.getLogger().log(Level.FINE,"processMethodAnnotations , method name = " + method.getName());
        }
        SpacePersist persist = method.getAnnotation(SpacePersist.class);
        if (ConverterTracer.getLogger().isLoggable(Level.FINE)){
            ConverterTracer.getLogger().log(Level.FINE,"processMethodAnnotations , persist = " + persist);
            ConverterTracer.getLogger().log(Level.FINE,"processMethodAnnotations , method name = " + method.getName());
        }

        SpaceRouting routing = method.getAnnotation(SpaceRouting.class);
        if (ConverterTracer.getLogger().isLoggable(Level.FINE)){
            ConverterTracer.getLogger().log(Level.FINE,"processMethodAnnotations , routing = " + routing);
            ConverterTracer.getLogger().log(Level.FINE,"processMethodAnnotations , method name = " + method.getName());
        }

        SpaceExclude exclude = method.getAnnotation(SpaceExclude.class);
        if (ConverterTracer.getLogger().isLoggable(Level.FINE)){
            ConverterTracer.getLogger().log(Level.FINE,"processMethodAnnotations , exclude = " + exclude);
            ConverterTracer.getLogger().log(Level.FINE,"processMethodAnnotations , method name = " + method.getName());
        }
        if (id != null){
            isDeclaredAnnotation = true;
            pojoDescription.setPkField(fieldName, id.autoGenerate());
        }
        if (spaceVersion != null){
            isDeclaredAnnotation = true;
            pojoDescription.setVersionFieldName(fieldName);
        }
        if (persist != null){
            isDeclaredAnnotation = true;
            pojoDescription.setPersistentFieldName(fieldName);
        }
        if (exclude != null){
            isDeclaredAnnotation = true;
            pojoDescription.addExclude(fieldName);
        }
        if (routing != null){
            isDeclaredAnnotation = true;
            pojoDescription.setRoutingFieldName(fieldName);
        }
        if (spaceProperty != null){
            isDeclaredAnnotation = true;
            // Every @SpaceProperty records an index setting for the field, passed as the string
            // form of its index value.
            pojoDescription.addFieldIndex(spaceProperty.index().toString(), fieldName);

            String defaultNullValue = spaceProperty.nullValue();
            // A blank or whitespace-only nullValue is stored as null, which means the field has no
            // null-value substitution.
            defaultNullValue = defaultNullValue.trim().equals("") ? null : defaultNullValue;
            pojoDescription.addDefaultNullValueField(defaultNullValue, fieldName);
        }
        return isDeclaredAnnotation;
    }


    private void initPojoDescriptionByAnnotation(POJODescription pojoDescription, SpaceClass metaDataClass){
        if ( metaDataClass != null ){
            if (ConverterTracer.getLogger().isLoggable(Level.FINE)){
                ConverterTracer.getLogger().log(Level.FINE, "Annotation : {0} ", metaDataClass);
            }
            // Copies the class-level settings; mappingType becomes the converter type that toEntry
            // switches on.
            pojoDescription.fifo = metaDataClass.fifo();
            pojoDescription.persistent = metaDataClass.persist();
            pojoDescription.replicatable = metaDataClass.replicate();
            pojoDescription.converterType = metaDataClass.mappingType();
            pojoDescription.setIndexingMode(metaDataClass.inheritIndexes());
            pojoDescription.setFieldInclusion(metaDataClass.includeProperties());

        }
    }
    /**
     * Collects the names of all superclasses below Object into the given list.
     *
     * @return the direct superclass of the given class
     */
    private static Class getSuperClasses(Class pojoClass, List<String> classNames){

        // c walks up the chain, while firstSuper keeps the direct parent that is returned.
        Class c = pojoClass.getSuperclass();
        Class firstSuper = pojoClass.getSuperclass();

        while(c != null && c != Object.class){
            classNames.add(c.getName());
            c = c.getSuperclass();
        }

        return firstSuper;
    }

    /**
     * Formats a readable dump of an entry for logging. The loop runs over the values, and each
     * other array is printed only when it is non-empty; those arrays are assumed to be at least as
     * long as the values. A null entry gives an empty string.
     */
    private static String printExternalEntryContent(ExternalEntry extEntry){
        StringBuilder strBuf = new StringBuilder();
        if (extEntry != null){

            String      className ;
            Object []   values;
            String []   fieldNames;
            String []   fieldTypes ;
            boolean []  fieldIndexIndicators;

            className = extEntry.getClassName();
            values = extEntry.getFieldsValues();
            fieldNames = extEntry.getFieldsNames();
            fieldTypes = extEntry.getFieldsTypes();
            fieldIndexIndicators = extEntry.getIndexIndicators();

            strBuf.append("\n\t ClassName: ").append(className);
            for (int i = 0; i < values.length; i++){
                strBuf.append('\n');
                if (fieldNames != null && fieldNames.length > 0)
                    strBuf.append(" \n\t Field Name:  ").append(fieldNames[i]);
                if (fieldTypes != null && fieldTypes.length > 0)
                    strBuf.append(" \n\t Field Type:  ").append(fieldTypes[i]);
                if (values != null && values.length > 0)
                    strBuf.append(" \n\t Field Value: ").append(values[i]);
                if (fieldIndexIndicators != null && fieldIndexIndicators.length > 0)
                    strBuf.append(" \n\t Field Indexed: ").append(fieldIndexIndicators[i]);
            }
        }
        return strBuf.toString();
    }

    /**
     * Clears only the cached entry templates. Descriptions stay registered, and the next toEntry
     * for each class rebuilds its template through createExternalEntry.
     */
    public void clean(){
        
        for (POJODescription pojoDescription : getConfiguration().getExternalEntryMap().values()){
            pojoDescription.externalEntry =null;
        }
        
    }
    
    /**
     * Reads the UID the object already carries: from an IMetaDataEntry's EntryInfo, from an
     * ExternalEntry's field, or through a public no-argument __getEntryUid on other Entry classes.
     * The result is null when none is found.
     */
    private String getEntryUID(Entry entry) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
    	String uid = null;
    	if (entry instanceof IMetaDataEntry){
    		EntryInfo info = ((IMetaDataEntry)entry).__getEntryInfo();
    		if (info != null && info.m_UID != null){
    				uid = info.m_UID;
    		}
    	} else if ( entry instanceof ExternalEntry ) {
    		ExternalEntry ee = (ExternalEntry)entry;
    		uid = ee.m_UID;
    	} else {
    		
            try{
                Method method = entry.getClass().getMethod("__getEntryUid", (Class[])null);
            
                uid = (String)method.invoke(entry,(Object[])null);
            } catch (NoSuchMethodException ex){/*do nothing */}
    	}
    	return uid;
    }

}
