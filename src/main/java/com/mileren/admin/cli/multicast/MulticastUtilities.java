/*
 * Holds the shared defaults for the multicast test and prints every local network interface with
 * its addresses. A TTL_DEFAULT of 1 keeps packets within one hop. DESTINATION_PORT_DEFAULT reuses
 * the Jini discovery port, so the test runs on the port that discovery uses.
 */
package com.mileren.admin.cli.multicast;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.jini.discovery.Constants;

public class MulticastUtilities {
    public static final int TTL_DEFAULT = 1;
    /**
     * The local port the sender binds; receivers send their echoes back to it.
     */
    public static final int ACK_EVENT_PORT_DEFAULT = 4161;
    public static final int DESTINATION_PORT_DEFAULT = Constants.discoveryPort;
    public static final int EVENT_SIZE_DEFAULT = 100;
    /**
     * Applied as both the sender's send buffer and every receiver's receive buffer.
     */
    public static final int DEFAULT_BUFFER_SIZE = 64000;
    private static Logger _logger = Logger.getLogger("com.mileren.admin.cli");

    /**
     * Called from every AbstractMulticastReceiver constructor. Any failure, such as an
     * unresolvable local host name, is printed and logged rather than thrown.
     */
    public static void dumpNetworkInterfaceInfo() {
        try {
            String hostName = InetAddress.getLocalHost().getHostName();
            StringBuilder dumpInfo = new StringBuilder("\n---------- [" + hostName +  "] NETWORK INTERFACE INFO -----------");
            Enumeration networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface net = (NetworkInterface) networkInterfaces.nextElement();
                dumpInfo.append("\nNames: " + net.getName() + " / " + net.getDisplayName());
                Enumeration addresses = net.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = (InetAddress) addresses.nextElement();
                    dumpInfo.append("\n\tAddress: " + address.getHostAddress());
                }
            }
            dumpInfo.append("\n---------- [" + hostName +  "] NETWORK INTERFACE INFO -----------");
            System.out.println(dumpInfo.toString());

        } catch (Exception ex) {
            System.out.println("Failed to dump network interface info.");
            _logger.log(Level.SEVERE, ex.toString(), ex);
        }
    }

}
