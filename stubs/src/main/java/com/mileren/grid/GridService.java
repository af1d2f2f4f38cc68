// Stand-in for the grid service container (GSC) and grid service manager (GSM) programs: each
// registers with the lookup services under its interface, with this machine's figures
// (ComputeResourceUtilization) and its JVM's JMX connector and code server (JMXConnection). Also
// the registration code of the stand-in Ant service.
package com.mileren.grid;

import com.mileren.management.entry.JMXConnection;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.Remote;
import java.rmi.registry.LocateRegistry;
import java.util.ArrayList;
import java.util.List;

import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

import net.jini.core.entry.Entry;
import net.jini.discovery.LookupLocatorDiscovery;
import net.jini.jeri.BasicILFactory;
import net.jini.jeri.BasicJeriExporter;
import net.jini.jeri.tcp.TcpServerEndpoint;
import net.jini.lookup.JoinManager;
import net.jini.lookup.ServiceIDListener;

import org.jini.rio.boot.BootUtil;
import org.jini.rio.entry.ComputeResourceUtilization;
import org.jini.rio.tools.webster.Webster;

public class GridService {
    /** The exported services: JERI holds them only weakly. */
    private static final List<Remote> exported = new ArrayList<Remote>();

    /**
     * Exports the service over JERI on localhost and keeps it registered, with the attributes, in
     * the lookup services at the locators (comma-separated host:port).
     */
    public static JoinManager join(Remote service, String locators, Entry... attrs) throws IOException {
        BasicJeriExporter exporter = new BasicJeriExporter(TcpServerEndpoint.getInstance("localhost", 0), new BasicILFactory());
        Object proxy = exporter.export(service);
        exported.add(service);
        LookupLocatorDiscovery discovery = new LookupLocatorDiscovery(BootUtil.toLookupLocators(locators));
        return new JoinManager(proxy, attrs, (ServiceIDListener) null, discovery, null);
    }

    /**
     * This machine's name, address and system load average per processor.
     */
    public static ComputeResourceUtilization computeResource() throws IOException {
        InetAddress host = InetAddress.getLocalHost();
        OperatingSystemMXBean os = ManagementFactory.getOperatingSystemMXBean();
        return new ComputeResourceUtilization(host.getHostName(), host.getHostAddress(),
                os.getSystemLoadAverage() / os.getAvailableProcessors());
    }

    /**
     * Starts a JMX connector for this JVM and a code server for its classes, and registers the
     * service with both.
     */
    public static JoinManager start(Remote service, String locators) throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        LocateRegistry.createRegistry(port);
        JMXServiceURL jmx = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://localhost:" + port + "/jmxrmi");
        JMXConnectorServerFactory.newJMXConnectorServer(jmx, null, ManagementFactory.getPlatformMBeanServer()).start();
        File classes = new File(GridService.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Webster codeServer = new Webster(0, classes.getPath());
        String codebase = "http://" + codeServer.getAddress() + ":" + codeServer.getPort() + "/";
        return join(service, locators, computeResource(), new JMXConnection(jmx.toString(), codebase));
    }

    /**
     * Arguments: gsc|gsm locators.
     */
    public static void main(String[] args) throws Exception {
        Remote service = args[0].equals("gsm") ? new GSM() {
        } : new GSC() {
        };
        JoinManager joinManager = start(service, args[1]);
        // cancels the registrations on exit, so no stale entry stays in the lookup services
        Runtime.getRuntime().addShutdownHook(new Thread(joinManager::terminate));
        System.out.println(args[0].toUpperCase() + " registered with the lookup services at " + args[1]);
    }
}
