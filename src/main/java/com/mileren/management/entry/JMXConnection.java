/*
 * A Jini entry whose two public String fields carry the values that a service publishes and a
 * lookup matches on; both stay null in the no-arg form.
 */
package com.mileren.management.entry;

import net.jini.entry.AbstractEntry;

/**
 * The Jini attribute with which a service tells how to reach its JVM: the JMX connector and the
 * code server that serves its classes. The no-arg form is the template that matches any.
 */
public class JMXConnection extends AbstractEntry {
    private static final long serialVersionUID = 1L;

    /** The JMX service URL of the service's JVM. */
    public String jmxServiceURL;
    /** The URL of the code server of the service's JVM. */
    public String codebase;

    /**
     * Leaves both fields null, which Jini matching treats as wildcards.
     */
    public JMXConnection() {
    }

    public JMXConnection(String jmxServiceURL, String codebase) {
        this.jmxServiceURL = jmxServiceURL;
        this.codebase = codebase;
    }
}
