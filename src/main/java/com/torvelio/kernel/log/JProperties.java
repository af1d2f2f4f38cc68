/*
 * Reads one configuration property of a space in this JVM, given the space's full name.
 */
package com.torvelio.kernel.log;

import com.torvelio.core.JSpaceImpl;

/**
 * The configuration properties of the spaces of this JVM, by full space name.
 */
public class JProperties {

    /**
     * The property of the space "container:space" of this JVM, as its attributes give it; the
     * default when the JVM has no such space or the space no such property.
     */
    public static String getSpaceProperty(String fullSpaceName, String key, String defaultValue) {
        // Takes the part after the first colon as the space name, so "c1:s1" looks up "s1"; a name
        // with no colon is used whole.
        JSpaceImpl space = JSpaceImpl.findSpace(fullSpaceName.substring(fullSpaceName.indexOf(':') + 1));
        // Rejects a space found under that name whose full service name differs, such as "c2:s1".
        if (space == null || !space.getServiceName().equals(fullSpaceName))
            return defaultValue;
        return space.getAttributes().getProperty(key, defaultValue);
    }
}
