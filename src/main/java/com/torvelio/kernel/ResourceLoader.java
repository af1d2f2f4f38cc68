/*
 * Locates container schema files; a copy in the schemas directory takes precedence over the copy
 * shipped on the class path.
 */
package com.torvelio.kernel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Finds the configuration resources of containers and spaces.
 */
public class ResourceLoader {
    /** The system property naming the directory of container schemas that may be written. */
    public static final String SCHEMAS_DIR_PROPERTY = "com.gs.schemas.dir";
    /**
     * Example: schema "default" maps to "default-container-schema.xml".
     */
    private static final String SCHEMA_SUFFIX = "-container-schema.xml";

    /**
     * The file of a container schema in the schemas directory: the directory that
     * com.gs.schemas.dir names, or config/schemas under the working directory.
     */
    public static File getContainerSchemaFile(String schemaName) {
        // A relative directory, including the default, is resolved against the working directory.
        return new File(System.getProperty(SCHEMAS_DIR_PROPERTY, "config/schemas"), schemaName + SCHEMA_SUFFIX);
    }

    /**
     * Opens a container schema: its file in the schemas directory, or else the schema shipped on
     * the class path under config/schemas.
     *
     * @return the schema's content, or null when there is no schema of that name
     */
    public static InputStream findContainerSchema(String schemaName) throws IOException {
        File file = getContainerSchemaFile(schemaName);
        // isFile is false for both a missing path and a directory, so either case falls through to
        // the class path.
        if (file.isFile())
            return new FileInputStream(file);
        // getResourceAsStream yields null when the resource is absent; the caller must close
        // whichever stream is returned.
        return ResourceLoader.class.getClassLoader().getResourceAsStream("config/schemas/" + schemaName + SCHEMA_SUFFIX);
    }
}
