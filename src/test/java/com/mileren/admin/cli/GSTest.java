/*
 * Drives GS.execute command lines with scripted console input and checks the printed text together
 * with the returned text. Before each test, standard output is captured and the schemas directory
 * property points at a temporary folder, so userAdmin writes its schema there. After each test,
 * standard output is restored.
 */
package com.mileren.admin.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GSTest {
    /**
     * A fresh folder for each test, so no schema file carries over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;

    @Before
    public void captureOutput() throws Exception {
        stdout = System.out;
        // Autoflush is on, so printed text reaches out at once.
        System.setOut(new PrintStream(out, true));
        // This is the same property ResourceLoader reads to locate container schemas.
        System.setProperty("com.gs.schemas.dir", tmp.getRoot().getPath());
    }

    @After
    public void restoreOutput() {
        System.setOut(stdout);
    }

    private String run(String line, String input) {
        String result = GS.execute(line, new BufferedReader(new StringReader(input)));
        // Returns the output printed so far followed by the returned text; out keeps growing until
        // it is reset.
        return out + result;
    }

    private File schema() {
        return new File(tmp.getRoot(), "default-container-schema.xml");
    }

    @Test
    public void multicastSenderGetsRepliesFromReceiver() throws Exception {
        run("multicastTest -receiver -ba 127.0.0.1", "");
        // The sender runs on a daemon thread so a sender that never returns cannot keep the JVM
        // alive.
        Thread sender = new Thread(() -> GS.execute("multicastTest -sender -ba 127.0.0.1", null));
        sender.setDaemon(true);
        sender.start();
        // Polls every 100 ms, for up to 10 seconds, until the first reply line appears.
        long end = System.currentTimeMillis() + 10000;
        while (!out.toString().contains("Reply from 127.0.0.1:") && System.currentTimeMillis() < end)
            Thread.sleep(100);
        // Interrupts the sender whether or not a reply arrived.
        sender.interrupt();
        // The failure message is the whole captured output.
        assertTrue(out.toString(), out.toString().contains("Reply from 127.0.0.1:4160 bytes=100"));
    }

    @Test
    public void multicastRejectsBadOptions() {
        assertTrue(run("multicastTest -ba 127.0.0.1", "").contains("Parameter \"-sender\" or \"-receiver\" must be provided."));
        assertTrue(run("multicastTest -sender -x", "").contains("Unknown option: -x"));
        assertTrue(run("multicastTest -sender -ba 127.0.0.1 -t many", "").contains("Please, provide integer numbers only."));
    }

    @Test
    public void userAdminStoresNameAndEncryptedPassword() throws Exception {
        // Input lines are the administrator name, the password, and the password again.
        String output = run("userAdmin default", "root\nsecret1\nsecret1\n");
        assertTrue(output, output.contains("Administrator name and password have been set/updated successfully."));
        String xml = new String(Files.readAllBytes(schema().toPath()));
        assertTrue(xml, xml.contains("<name>root</name>"));
        assertFalse(xml, xml.contains("secret1"));
        // The stored value must be at least 8 Base64 characters, while the plain password must not
        // appear anywhere.
        assertTrue(xml, xml.matches("(?s).*<password>[A-Za-z0-9+/=]{8,}</password>.*"));
    }

    @Test
    public void userAdminRefusesBadInput() {
        assertTrue(run("userAdmin nosuch", "").contains("Container schema configuration 'nosuch' does not exist."));
        assertTrue(run("userAdmin", "").contains("Schema name must be provided."));
        // Inputs: an empty name, a password "abc" with nothing after it, two different passwords,
        // and an empty password.
        for (String input : new String[]{"\n", "root\nabc\n", "root\nsecret1\nsecret2\n", "root\n\n"}) {
            // Cleared first so that a failure message from an earlier run cannot satisfy the
            // check.
            out.reset();
            assertTrue(input, run("userAdmin default", input).contains("Command failed."));
        }
        // No failed attempt may leave a schema file behind.
        assertFalse(schema().exists());
    }

    @Test
    public void helpAndUnknownCommands() {
        assertTrue(GS.execute("help", null).contains("userAdmin"));
        // help followed by a command name returns exactly that command's usage text.
        assertEquals(new UserAdministrator().getUsage(), GS.execute("help userAdmin", null));
        // The reply to an unknown command begins with the name that was given.
        assertTrue(GS.execute("bogus", null).startsWith("Unknown command: bogus"));
    }
}
