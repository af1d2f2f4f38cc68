// Stand-in for Rio's ComputeResourceUtilization (org.jini.rio.entry): the Jini attribute with which
// a service tells the machine it runs on and how busy that machine is.
package org.jini.rio.entry;

import net.jini.entry.AbstractEntry;

public class ComputeResourceUtilization extends AbstractEntry {
    private static final long serialVersionUID = 1L;

    /** The name of the machine. */
    public String hostName;
    /** The IP address of the machine. */
    public String address;
    /** The machine's system load average over the last minute, per processor. */
    public Double utilization;

    public ComputeResourceUtilization() {
    }

    public ComputeResourceUtilization(String hostName, String address, Double utilization) {
        this.hostName = hostName;
        this.address = address;
        this.utilization = utilization;
    }
}
