/*
 * Serializable request passed to RemoteAnt.submit. Its fields are final, set once in the
 * constructor and only read through getters.
 */
package com.mileren.ant;

import java.io.Serializable;
import java.util.Properties;

/**
 * An Ant script to run: its URL (or a file path on the service's machine), the target (null for the
 * script's default), the user properties to set (or null) and whether to print what Ant prints.
 */
public class TaskDescriptor implements Serializable {
    /**
     * Kept fixed so that client and service agree on the class version as long as the fields stay
     * the same.
     */
    private static final long serialVersionUID = 1L;

    private final String antURL;
    private final String target;
    /**
     * Holds the caller's Properties object itself, not a copy, so changes made to it before the
     * descriptor is serialized travel with it.
     */
    private final Properties properties;
    private final boolean logOutput;

    public TaskDescriptor(String antURL, String target, Properties properties, boolean logOutput) {
        this.antURL = antURL;
        this.target = target;
        this.properties = properties;
        this.logOutput = logOutput;
    }

    public String getAntURL() {
        return antURL;
    }

    public String getTarget() {
        return target;
    }

    public Properties getProperties() {
        return properties;
    }

    public boolean isLogOutput() {
        return logOutput;
    }
}
