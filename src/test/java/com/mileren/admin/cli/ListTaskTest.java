/*
 * Drives the admin command line through GS.execute and checks the text it prints and returns. It
 * runs against a lookup service, a GSC, a GSM and an Ant service, which are started once for the
 * whole class. startServices sets the discovery properties before anything starts. It then writes
 * a build file into a class-wide temporary folder, makes that folder the command line's current
 * directory, and polls until the three services are found. Each test swaps System.out for a buffer
 * and restores it afterwards, and run joins the printed text with the returned string so
 * assertions see both.
 */
package com.mileren.admin.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mileren.ant.AntService;
import com.mileren.grid.GSC;
import com.mileren.grid.GSM;
import com.mileren.grid.GridService;
import com.mileren.grid.LookupService;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.net.URL;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.jini.rio.tools.webster.Webster;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * list and task against a lookup service with a GSC, a GSM and an Ant service, all in this JVM.
 */
public class ListTaskTest {
    /**
     * ${ant.file} is left for Ant to expand, so the echoed line shows whether the service received
     * the build file as an HTTP URL or as a local path.
     */
    static final String BUILD = "<project><target name=\"hello\"><echo message=\"from ${ant.file}\"/></target></project>";
    /**
     * Must agree with the port given to LookupService.start so that discovery reaches this lookup
     * service.
     */
    private static final String LOCATOR = "localhost:4310";
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    /**
     * JUnit creates a new instance for each test, so every test starts with an empty buffer;
     * within one test, the output of successive run calls accumulates.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;

    @BeforeClass
    public static void startServices() throws Exception {
        // These properties are set before any service starts so that every service and the command
        // line discover through this locator on loopback.
        System.setProperty("com.gs.jini_lus.locators", LOCATOR);
        System.setProperty("net.jini.discovery.interface", "127.0.0.1");
        LookupService.start(4310, "mileren");
        GridService.start(new GSC() {
        }, LOCATOR);
        GridService.start(new GSM() {
        }, LOCATOR);
        GridService.join(new AntService(), LOCATOR, GridService.computeResource());
        Files.write(new File(tmp.getRoot(), "build.xml").toPath(), BUILD.getBytes());
        GS.currentDir = tmp.getRoot();
        // Waits for at most 100 polls of 100 ms until the three services are found; on timeout the
        // loop ends quietly and the missing services make the tests fail instead.
        for (int i = 0; i < 100 && GS.getServiceFinder().find(null, null).length < 3; i++)
            Thread.sleep(100);
    }

    @Before
    public void captureOutput() {
        stdout = System.out;
        // Autoflush puts printed text into the buffer by the time run reads it.
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void restoreOutput() {
        System.setOut(stdout);
    }

    private String run(String line, String input) {
        String result = GS.execute(line, new BufferedReader(new StringReader(input)));
        // Printed text comes first, then the returned message; an exact equality check within a
        // test holds only while nothing was printed before it.
        return out + result;
    }

    private static String find(String regex, String output) {
        Matcher m = Pattern.compile(regex).matcher(output);
        assertTrue(output, m.find());
        return m.group(1);
    }

    @Test
    public void listShowsEveryServiceButTheLookupService() {
        String output = run("list", "");
        // Each service must be listed with its type followed by the host name and address that the
        // command line resolved.
        String host = " on " + GS.hostName + " (" + GS.hostAddress + ") | ";
        for (String type : new String[]{"com.mileren.grid.GSC", "com.mileren.grid.GSM", "com.mileren.ant.RemoteAnt"})
            assertTrue(output, output.contains(type + host));
        // The piece count caps how many entries are listed, so an extra entry such as the lookup
        // service would fail it.
        assertEquals(output, 3, output.split("\n\\[").length);
    }

    @Test
    public void listGscCpu() {
        String output = run("list gsc cpu", "");
        // Asking for GSCs with the cpu option yields exactly one entry, with the load printed to
        // two decimals.
        assertTrue(output, output.matches("Found 1 GSC\\(s\\):\n\\[1\\] com.mileren.grid.GSC on .*\n      cpu: load \\d+\\.\\d\\d per processor\n"));
    }

    @Test
    public void listGsmJmxReachesTheJmxConnector() throws Exception {
        String output = run("list gsm jmx", "");
        assertTrue(output, output.startsWith("Found 1 GSM(s):\n[1] com.mileren.grid.GSM on "));
        String jmx = find("jmx: (service:jmx:rmi:///jndi/rmi://localhost:\\d+/jmxrmi)\n", output);
        // Connecting to the advertised URL and finding MBeans proves a live connector, not just a
        // printed address.
        assertTrue(JMXConnectorFactory.connect(new JMXServiceURL(jmx)).getMBeanServerConnection().getMBeanCount() > 0);
    }

    @Test
    public void listGscCodeserverServesTheClasses() throws Exception {
        String codebase = find("\n      codeserver: (http://\\S+/)\n", run("list gsc codeserver", ""));
        // The class file path under the codebase must be reachable, which shows that the code
        // server serves the GSC classes.
        assertTrue(GSMControl.checkHttpURL(new URL(codebase + "com/mileren/grid/GSC.class")));
    }

    @Test
    public void listLusShowsGroupsAndServices() {
        String output = run("list lus timeout=3000", "");
        assertTrue(output, output.contains("-- Discovered Lookup Service at host [ localhost:4310 ]."));
        // The lookup service reports four registrations, one more than list shows.
        assertTrue(output, output.contains("\t\t Group [ mileren ]\n-- Lookup Service has [4] services"));
        assertTrue(output, output.contains("Service Attributes Set: [org.jini.rio.entry.ComputeResourceUtilization(hostName="));
    }

    @Test
    public void listMessages() {
        assertEquals(new ListHandler().getUsage(), run("list bogus", ""));
        assertEquals("Bad discovery timeout value : abc", run("list lus timeout=abc", ""));
    }

    @Test
    public void listRejectsBadOptions() {
        assertEquals("Bad discovery timeout option : timeout", run("list lus timeout", ""));
        assertTrue(run("list gsc bogus", "").startsWith("Unknown option : bogus\nusage: list"));
    }

    @Test
    public void taskSendsLocalFileThroughHttp() {
        // Answering y serves the file through the command line's own Webster, so Ant echoes that
        // HTTP URL.
        String output = run("task build.xml target=hello", "y\n");
        String url = "http://" + GS.webster.getAddress() + ":" + GS.webster.getPort() + "/build.xml";
        assertTrue(output, output.contains("[echo] from " + url + "\n\nBUILD SUCCESSFUL"));
        assertTrue(output, output.contains("Tasked [1] instance(s) successfully"));
    }

    @Test
    public void taskSendsLocalFileToLocalInstances() throws Exception {
        // Answering n hands the canonical local path to the instances on this host.
        String output = run("task build.xml target=hello", "n\n");
        assertTrue(output, output.contains("[echo] from " + new File(tmp.getRoot(), "build.xml").getCanonicalPath()));
        assertTrue(output, output.contains("Tasked [1] instance(s) successfully"));
    }

    @Test
    public void taskSendsUrl() throws Exception {
        // Port 0 lets the server choose a free port; it serves the temporary folder, so a URL task
        // needs no answer to the y/n prompt.
        Webster web = new Webster(0, tmp.getRoot().getPath());
        String url = "http://localhost:" + web.getPort() + "/build.xml";
        String output = run("task " + url + " target=hello", "");
        web.terminate();
        assertTrue(output, output.contains("[echo] from " + url));
        assertTrue(output, output.contains("Tasked [1] instance(s) successfully"));
    }

    @Test
    public void taskOfMissingFile() {
        assertEquals("nosuch.xml: Cannot find file [nosuch.xml]\n", run("task nosuch.xml", ""));
    }

    @Test
    public void taskErrors() throws Exception {
        assertEquals(new TaskHandler().getUsage(), run("task", ""));
        assertEquals(new TaskHandler().getUsage(), run("task build.xml target", ""));
        // Empty input makes the y/n prompt read end of stream, which is reported as a null
        // response.
        assertTrue(run("task build.xml", "").endsWith("[y/n]? Unexpected null response"));
        // An unknown target makes the Ant run fail, so it is counted as an error rather than a
        // success.
        assertTrue(run("task build.xml target=nosuch", "n\n").contains("Tasked [0] instance(s) successfully, [1] reported errors."));
        Webster web = new Webster(0, tmp.getRoot().getPath());
        assertTrue(run("task http://localhost:" + web.getPort() + "/nosuch.xml", "").endsWith("Unable to complete command\n"));
        web.terminate();
        // Changing the static host identity means no discovered instance matches this host, so a
        // file kept local finds no instance to receive it.
        GS.hostName = GS.hostAddress = "elsewhere";
        assertTrue(run("task build.xml", "n\n").contains("No service instances discovered"));
    }
}
