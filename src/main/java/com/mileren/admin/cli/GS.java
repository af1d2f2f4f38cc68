/*
 * Dispatches shell lines to the operations registered in a static map. execute takes the first
 * word as the command and routes help to the help text. Otherwise it passes the rest of the line,
 * or the whole line for list and task, to the matching OptionHandler, and a CommandException's
 * message becomes the output. Static fields carry state between operations: settings, the current
 * directory, the ServiceFinder made on first use, the Webster server and the reader that
 * PasswordField shares.
 */
package com.mileren.admin.cli;

import com.mileren.admin.cli.multicast.MulticastTest;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jini.rio.tools.webster.Webster;

/**
 * The admin shell: runs the operation given as arguments, or reads operations at a "gs> " prompt
 * until "exit".
 */
public class GS {
    private static final Logger _logger = Logger.getLogger("com.mileren.admin.cli");

    /**
     * An operation of the shell.
     */
    public interface OptionHandler {
        String process(String input, BufferedReader br) throws CommandException;

        String getUsage();
    }

    /** Values that operations share, such as "disco-timeout". */
    public static final Map settings = new HashMap();
    /** The directory that relative file names are resolved against. */
    public static File currentDir = new File(System.getProperty("user.dir"));
    /**
     * Set by the static initializer; both stay null if the local host cannot be resolved.
     */
    public static String hostName;
    public static String hostAddress;
    /** The service finder of list and task; getServiceFinder() makes it. */
    public static ServiceFinder finder;
    /** The HTTP server that serves local Ant scripts to the Ant services; see HttpHandler. */
    public static Webster webster;
    /** The input of the running operation, which PasswordField reads too. */
    static BufferedReader in;

    /**
     * Insertion-ordered, so help lists the commands in the order they are registered.
     */
    private static final Map<String, OptionHandler> handlers = new LinkedHashMap<String, OptionHandler>();
    /** The operations that are handed the whole line, command word first. */
    private static final List<String> wholeLineOperations = Arrays.asList("list", "task");

    static {
        try {
            InetAddress localHost = InetAddress.getLocalHost();
            hostName = localHost.getHostName();
            hostAddress = localHost.getHostAddress();
        } catch (Exception e) {
            _logger.log(Level.WARNING, e.toString(), e);
        }
        handlers.put(MulticastTest.OPERATION_NAME, new MulticastTest());
        handlers.put(UserAdministrator.OPERATION_NAME, new UserAdministrator());
        handlers.put("list", new ListHandler());
        handlers.put("task", new TaskHandler());
    }

    public static void main(String[] args) throws Exception {
        BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
        if (args.length > 0) {
            // The arguments are joined with spaces and run as one line, without the prompt.
            print(execute(String.join(" ", args), br));
            return;
        }
        shell(br);
        System.exit(0);
    }

    /**
     * Reads and runs operations until "exit" or the end of the input.
     */
    static void shell(BufferedReader br) throws Exception {
        while (true) {
            System.out.print("gs> ");
            String line = br.readLine();
            if (line == null || line.trim().equals("exit"))
                return;
            // Blank lines are skipped, since execute needs a first token.
            if (line.trim().length() > 0)
                print(execute(line.trim(), br));
        }
    }

    /**
     * Runs one operation line and returns what the shell prints after it.
     */
    public static String execute(String line, BufferedReader br) {
        String command = new StringTokenizer(line).nextToken();
        if (command.equals("help"))
            return help(line.substring(command.length()).trim());
        OptionHandler handler = handlers.get(command);
        if (handler == null)
            return "Unknown command: " + command + ", type help for the list of commands";
        if (wholeLineOperations.contains(command))
            getServiceFinder();
        String input = wholeLineOperations.contains(command) ? line
                : line.substring(command.length()).trim() + " ";
        in = br;
        try {
            return handler.process(input, br);
        } catch (CommandException e) {
            return e.getMessage();
        }
    }

    /**
     * The service finder, made on first use.
     */
    public static synchronized ServiceFinder getServiceFinder() {
        // synchronized, so concurrent first callers share one finder instead of each making its
        // own.
        if (finder == null)
            finder = new ServiceFinder();
        return finder;
    }

    /**
     * Starts and stops the shell's HTTP server, GS.webster.
     */
    public static class HttpHandler {

        /**
         * Serves the files under root on the port (0 for any free port).
         */
        public static void createWebster(int port, String root) throws IOException {
            webster = new Webster(port, root);
        }

        public static void stopWebster() {
            webster.terminate();
            webster = null;
        }
    }

    private static String help(String command) {
        // A known command name gives that command's usage; an empty or unknown name gives the list
        // of commands.
        OptionHandler handler = handlers.get(command);
        if (handler != null)
            return handler.getUsage();
        StringBuilder sb = new StringBuilder("Commands:\n");
        for (String name : handlers.keySet())
            sb.append("  ").append(name).append('\n');
        sb.append("  help [command]\n  exit");
        return sb.toString();
    }

    private static void print(String result) {
        // null and empty results print nothing, so an operation can return either one to stay
        // silent.
        if (result != null && result.length() > 0)
            System.out.println(result);
    }
}
