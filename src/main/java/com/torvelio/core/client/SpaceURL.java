/*
 * Holds the parts of a space URL, with its query pairs kept as the Properties it extends.
 * SpaceURLParser builds it from the parts and then sets one property per query pair. SpaceFinder
 * reads the protocol, host, names and properties to choose and run the lookup.
 */
package com.torvelio.core.client;

import java.util.Properties;

/**
 * The address of a space: "jini://host/container/space", "rmi://host:port/container/space" or
 * "/./space" for a space embedded in this JVM, with "?name=value&..." properties. "*" stands for
 * any host, container or space.
 */
public class SpaceURL extends Properties {
    private static final long serialVersionUID = 1L;

    public static final String JINI_PROTOCOL = "jini:";
    public static final String RMI_PROTOCOL = "rmi:";
    /**
     * Embedded "/./" URLs get this protocol even though their text has no "java:" prefix.
     */
    public static final String EMBEDDED_PROTOCOL = "java:";
    public static final String ANY = "*";

    /**
     * The full text as given, query included; equals, hashCode and toString all go by it.
     */
    private final String url;
    private final String protocol;
    private final String host;
    private final String containerName;
    private final String spaceName;

    public SpaceURL(String url, String protocol, String host, String containerName, String spaceName) {
        this.url = url;
        this.protocol = protocol;
        this.host = host;
        this.containerName = containerName;
        this.spaceName = spaceName;
    }

    /** "jini:", "rmi:" or "java:". */
    public String getProtocol() {
        return protocol;
    }

    /** The host, with ":port" when the URL names one. */
    public String getHost() {
        return host;
    }

    public String getContainerName() {
        return containerName;
    }

    public String getSpaceName() {
        return spaceName;
    }

    public String getURL() {
        return url;
    }

    @Override
    public synchronized boolean equals(Object o) {
        // Equal only with the same text and the same properties. Parsed URLs agree on both, but a
        // setProperty made after parsing makes two URLs of the same text unequal.
        return o instanceof SpaceURL && url.equals(((SpaceURL) o).url) && super.equals(o);
    }

    @Override
    public synchronized int hashCode() {
        // Hashes the text alone. This agrees with equals, because equal URLs always have equal
        // text.
        return url.hashCode();
    }

    @Override
    public synchronized String toString() {
        return url;
    }
}
