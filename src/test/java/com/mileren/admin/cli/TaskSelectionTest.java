/*
 * Checks how task asks the user to choose when two Ant services are registered with a lookup
 * service on its own port. Setup reuses the build file from ListTaskTest, points the command line
 * at the temporary folder and waits for both services. Each test captures standard output the same
 * way ListTaskTest does, and run appends the returned message to it.
 */
package com.mileren.admin.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mileren.ant.AntService;
import com.mileren.grid.GridService;
import com.mileren.grid.LookupService;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * task choosing among two Ant services.
 */
public class TaskSelectionTest {
    /**
     * A port distinct from ListTaskTest's keeps the two classes' lookup services apart.
     */
    private static final String LOCATOR = "localhost:4311";
    /**
     * This text is matched verbatim in the output, so it must follow the command line's prompt
     * exactly.
     */
    private static final String PROMPT = "Enter a comma-separated service list to task or \"c\" to cancel : ";
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;

    @BeforeClass
    public static void startServices() throws Exception {
        System.setProperty("com.gs.jini_lus.locators", LOCATOR);
        LookupService.start(4311, "mileren");
        GridService.join(new AntService(), LOCATOR, GridService.computeResource());
        GridService.join(new AntService(), LOCATOR, GridService.computeResource());
        Files.write(new File(tmp.getRoot(), "build.xml").toPath(), ListTaskTest.BUILD.getBytes());
        GS.currentDir = tmp.getRoot();
        // Stops polling once both Ant services are found, or after about ten seconds.
        for (int i = 0; i < 100 && GS.getServiceFinder().find(null, null).length < 2; i++)
            Thread.sleep(100);
    }

    @Before
    public void captureOutput() {
        stdout = System.out;
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void restoreOutput() {
        System.setOut(stdout);
    }

    private String run(String line, String input) {
        String result = GS.execute(line, new BufferedReader(new StringReader(input)));
        return out + result;
    }

    @Test
    public void taskPromptsForTheServices() {
        // The answer n keeps the file local, then 2 picks the second listed service.
        String output = run("task build.xml target=hello", "n\n2\n");
        // The quotes in the prompt are escaped so the regex matches them literally after the
        // numbered list.
        assertTrue(output, output.matches("(?s).*\\? \\[1\\] com.mileren.ant.RemoteAnt on .*\n\\[2\\] com.mileren.ant.RemoteAnt on .*\n"
                + PROMPT.replace("\"", "\\\"") + ".*"));
        // Two pieces mean exactly one echo, so only the chosen service ran the build.
        assertEquals(output, 2, output.split("\\[echo\\] from ").length);
        assertTrue(output, output.contains("Tasked [1] instance(s) successfully"));
    }

    @Test
    public void taskSelectionCancelledOrInvalid() {
        // Answering c cancels the command before any instance is tasked.
        assertFalse(run("task build.xml", "n\nc\n").contains("Tasked"));
        // A number beyond the two listed services is rejected right after the prompt.
        assertTrue(run("task build.xml", "n\n7\n").contains(PROMPT + "Invalid choice: 7"));
    }
}
