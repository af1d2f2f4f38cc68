/*
 * Gathers descriptions of POJO classes for the converters in a Configuration that each helper
 * owns. setMappingDirectoryLocations resolves each mapping directory and has the Configuration
 * parse its *.gs.xml files into one description per class element, stored by class name for
 * getPOJODescription. Subclasses complete such a description with fillNext and fold a super
 * class's description into its sub class's with unionPojoDescription. The descriptions in use live
 * in a second concurrent map, which getPOJODescriptorsMap hands out directly, so what callers put
 * there is shared by every user of the helper.
 */
package com.mileren.converter.pojo;

import com.mileren.annotation.pojo.SpaceClass;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base of the POJO converters: the cache of POJO descriptions. A class is described by the
 * mapping files (*.gs.xml) of the mapping directories, else by its annotations.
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
     * Reads the *.gs.xml files of each location that is a directory, on the file system or else
     * on the class path (a directory there, not a jar entry).
     *
     * @throws FileNotFoundException when none of the locations is a directory
     */
    public void setMappingDirectoryLocations(String[] mappingDirectoryLocations) throws IOException {
        boolean found = false;
        // Every location is tried: each one that resolves to a directory is read, and a later
        // directory replaces descriptions of class names that an earlier one gave.
        for (String location : mappingDirectoryLocations) {
            File directory = new File(location);
            // Class.getResource resolves a location without a leading slash against this class's
            // package and one with a slash against the class path root, and returns null when
            // nothing is found.
            URL url = ConverterHelper.class.getResource(location);
            // The class path is used only when the plain path is not a directory, and only for a
            // file URL; a resource inside a jar has another protocol and, like a location found
            // nowhere, is skipped.
            if (!directory.isDirectory() && url != null && "file".equals(url.getProtocol()))
                directory = new File(URI.create(url.toString()));
            if (directory.isDirectory()) {
                configuration.readMappingFiles(directory);
                found = true;
            }
        }
        // Unresolved locations are skipped silently; the method fails only when no location at all
        // was a directory, as with an empty array.
        if (!found)
            throw new FileNotFoundException("No mapping directory in " + Arrays.toString(mappingDirectoryLocations));
    }

    /**
     * Completes a description that a mapping file gave: with IMPLICIT field inclusion (the
     * default) the class's properties that the file does not name are fields too, after the named
     * ones, in name order.
     */
    protected POJODescription fillNext(POJODescription pojoDescription, Map<String, POJODescription> descriptions) {
        // Descriptions with any other field inclusion are returned as they are.
        if (pojoDescription.getFieldInclusion() == SpaceClass.IncludeProperties.IMPLICIT) {
            pojoDescription.postProcess();
            // The names are read only after postProcess, and copied into a list because a key set
            // cannot be sorted.
            List<String> names = new ArrayList<String>(pojoDescription.getPropertiesDescriptors().keySet());
            // Sorting fixes the order: properties name, age and id reach addFieldName as age, id,
            // name.
            Collections.sort(names);
            for (String name : names)
                pojoDescription.addFieldName(name);
        }
        return pojoDescription;
    }

    /**
     * Adds the description of the first super class to that of its sub class: its fields first,
     * its id, indexes, routing, version, persist and excluded properties.
     */
    protected void unionPojoDescription(POJODescription child, POJODescription parent) {
        // Example: parent fields [id, name] and child fields [name, age] give [id, name, age];
        // parent fields come first, and a child field the parent already has keeps the parent's
        // place.
        List<String> fieldNames = new ArrayList<String>(parent.getFieldNames());
        for (String fieldName : child.getFieldNames()) {
            if (!fieldNames.contains(fieldName))
                fieldNames.add(fieldName);
        }
        child.setFieldNames(fieldNames);
        // The child's own id wins; it takes the parent's id, with the parent's auto-generate flag,
        // only when it has none.
        if (child.pkFieldName == null && parent.pkFieldName != null)
            child.setPkField(parent.pkFieldName, parent.isAutoPkGen);
        // Every parent index is added with type BASIC, whatever type it had in the parent.
        for (String index : parent.getFieldIndexs())
            child.addFieldIndex("BASIC", index);
        // Routing, version and persist properties use the parent's value only where the child's is
        // null.
        if (child.routingFieldName == null)
            child.routingFieldName = parent.routingFieldName;
        if (child.versionFieldName == null)
            child.versionFieldName = parent.versionFieldName;
        if (child.getPersistentFieldName() == null)
            child.setPersistentFieldName(parent.getPersistentFieldName());
        // Exclusions are only added here, so the child excludes whatever either class excludes.
        for (String excluded : parent.exclude)
            child.addExclude(excluded);
    }

    /**
     * The descriptions known by class name, and those that the mapping files give.
     */
    public static class Configuration {
        /**
         * externalEntryMap is filled by callers, while mappedDescriptions holds only what the
         * mapping files gave. Both are concurrent maps, so reads may overlap with writes from
         * other threads, and neither takes a null key or value.
         */
        private final Map<String, POJODescription> externalEntryMap = new ConcurrentHashMap<String, POJODescription>();
        private final Map<String, POJODescription> mappedDescriptions = new ConcurrentHashMap<String, POJODescription>();

        public Map<String, POJODescription> getExternalEntryMap() {
            return externalEntryMap;
        }

        /** @return the description that a mapping file gave of the class, or null */
        public POJODescription getPOJODescription(String className) {
            return mappedDescriptions.get(className);
        }

        /**
         * Reads each class element of the directory's *.gs.xml files: its attributes name, fifo,
         * replicatable, persistent, timetolive, field-inclusion and converter-type; its field
         * elements (name, pk, auto-generate, index, hash-based-key, payload, lazy-deserialization,
         * default-null-value) and its routing, versioned, persist, exclude and class-ref elements
         * (name).
         */
        public void readMappingFiles(File directory) throws IOException {
            // Sorting by file name fixes the read order, so when two files describe the same
            // class, the one whose name sorts last wins.
            File[] files = directory.listFiles((dir, fileName) -> fileName.endsWith(".gs.xml"));
            Arrays.sort(files);
            for (File file : files) {
                NodeList classes;
                try {
                    // Class elements are found at any depth, in document order; each file gets a
                    // new factory and builder.
                    classes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getElementsByTagName("class");
                } catch (Exception e) {
                    // A parse failure ends the loop: files read before it keep their descriptions,
                    // and later files are not read.
                    throw new IOException("Failed to parse " + file, e);
                }
                for (int i = 0; i < classes.getLength(); i++) {
                    POJODescription description = readClass((Element) classes.item(i));
                    mappedDescriptions.put(description.getName(), description);
                }
            }
        }

        private static POJODescription readClass(Element element) {
            POJODescription description = new POJODescription();
            description.setName(element.getAttribute("name"));
            // fifo, replicatable and persistent are set only when present, else the description
            // keeps its defaults; Boolean.parseBoolean reads anything but true, in any letter
            // case, as false.
            if (element.hasAttribute("fifo"))
                description.setFifo(Boolean.parseBoolean(element.getAttribute("fifo")));
            if (element.hasAttribute("replicatable"))
                description.setReplicatable(Boolean.parseBoolean(element.getAttribute("replicatable")));
            if (element.hasAttribute("persistent"))
                description.setPersistent(Boolean.parseBoolean(element.getAttribute("persistent")));
            description.setTimetoliveAsString(attribute(element, "timetolive"));
            description.setFieldInclusionAsString(attribute(element, "field-inclusion"));
            description.setConverterType(attribute(element, "converter-type"));
            // Only direct children are walked; text and comment nodes are skipped, and the switch
            // ignores any other tag.
            for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
                if (!(node instanceof Element))
                    continue;
                Element child = (Element) node;
                String name = child.getAttribute("name");
                switch (child.getTagName()) {
                case "field":
                    // Each optional attribute is passed as null when absent, together with the
                    // field name, leaving its meaning to the description.
                    description.addFieldName(name);
                    description.addFieldPk(attribute(child, "pk"), name);
                    description.addFieldAutoGenerate(attribute(child, "auto-generate"), name);
                    description.addFieldIndex(attribute(child, "index"), name);
                    description.addHashBasedKey(attribute(child, "hash-based-key"), name);
                    description.addPayload(attribute(child, "payload"), name);
                    description.addLazyDeserialization(attribute(child, "lazy-deserialization"), name);
                    description.addDefaultNullValueField(attribute(child, "default-null-value"), name);
                    break;
                case "routing":
                    description.addRouting(name);
                    break;
                case "versioned":
                    description.addVersioned(name);
                    break;
                case "persist":
                    description.addPersist(name);
                    break;
                case "exclude":
                    description.addExclude(name);
                    break;
                case "class-ref":
                    description.addClassRef(name);
                    break;
                }
            }
            return description;
        }

        /** The attribute's value, or null when the element has none. */
        private static String attribute(Element element, String name) {
            return element.hasAttribute(name) ? element.getAttribute(name) : null;
        }
    }
}
