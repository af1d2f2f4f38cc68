package com.mileren.converter.pojo;

import com.mileren.converter.ConverterTracer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

/**
 * Base of the POJO converters: the cache of POJO descriptions. Classes are described by their
 * annotations; mapping files are not read, so the configuration describes no class by itself.
 */
public class ConverterHelper {

    protected final Configuration configuration = new Configuration();
    /** Whether converted POJOs get their properties through their setters. */
    protected final boolean isInvokePropSet;

    public ConverterHelper() {
        this(true);
    }

    public ConverterHelper(boolean isInvokePropSet) {
        this.isInvokePropSet = isInvokePropSet;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    /** The descriptions known so far, by class name: the configuration's map itself. */
    public Map<String, POJODescription> getPOJODescriptorsMap() {
        return configuration.getExternalEntryMap();
    }

    /**
     * @throws FileNotFoundException when none of the locations is a directory, on the file system
     *                               or on the class path
     */
    public void setMappingDirectoryLocations(String[] mappingDirectoryLocations) throws IOException {
        for (String location : mappingDirectoryLocations) {
            if (new File(location).isDirectory() || ConverterHelper.class.getResource(location) != null) {
                ConverterTracer.getLogger().log(Level.WARNING, "Mapping files in {0} are not read: classes are described by their annotations", location);
                return;
            }
        }
        throw new FileNotFoundException("No mapping directory in " + Arrays.toString(mappingDirectoryLocations));
    }

    /**
     * Completes a description that a mapping file gave with what other descriptions know; the
     * descriptions here come from annotations, which are complete.
     */
    protected POJODescription fillNext(POJODescription pojoDescription, Map<String, POJODescription> descriptions) {
        return pojoDescription;
    }

    /**
     * Adds the description of the first super class to that of its sub class: its fields first,
     * its id, indexes, routing, version, persist and excluded properties.
     */
    protected void unionPojoDescription(POJODescription child, POJODescription parent) {
        List<String> fieldNames = new ArrayList<String>(parent.getFieldNames());
        for (String fieldName : child.getFieldNames()) {
            if (!fieldNames.contains(fieldName))
                fieldNames.add(fieldName);
        }
        child.setFieldNames(fieldNames);
        if (child.pkFieldName == null && parent.pkFieldName != null)
            child.setPkField(parent.pkFieldName, parent.isAutoPkGen);
        for (String index : parent.getFieldIndexs())
            child.addFieldIndex("BASIC", index);
        if (child.routingFieldName == null)
            child.routingFieldName = parent.routingFieldName;
        if (child.versionFieldName == null)
            child.versionFieldName = parent.versionFieldName;
        if (child.getPersistentFieldName() == null)
            child.setPersistentFieldName(parent.getPersistentFieldName());
        for (String excluded : parent.exclude)
            child.addExclude(excluded);
    }

    /**
     * The descriptions known by class name.
     */
    public static class Configuration {
        private final Map<String, POJODescription> externalEntryMap = new ConcurrentHashMap<String, POJODescription>();

        public Map<String, POJODescription> getExternalEntryMap() {
            return externalEntryMap;
        }

        /** @return null: a class is described by its annotations, not by a mapping file */
        public POJODescription getPOJODescription(String className) {
            return null;
        }
    }
}
