package com.mileren.admin.cli;

import com.mileren.ant.RemoteAnt;
import com.mileren.ant.TaskDescriptor;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.StringTokenizer;

import net.jini.core.lookup.ServiceItem;

/**
 * Task instance(s) of a Ant script, either locally stored or via a URL
 *
 */
public class TaskHandler implements GS.OptionHandler {

    /**
     * Process the string for options
     */
    public String process(final String input, final BufferedReader br) {
        // Tokens are split on whitespace, so the first is the command word and the second the Ant
        // file; fewer than two returns the usage text.
        final StringTokenizer tok = new StringTokenizer(input);
        if (tok.countTokens() < 2) {
            return getUsage();
        }
        //skip the command name
        tok.nextToken();
        final String antFile = tok.nextToken();
        String target = null;
        while (tok.hasMoreTokens()) {
            String value = tok.nextToken();
            // A later token starting with "target" is split on spaces and '=', so "target=build"
            // yields "build". A lone "target" token, which is what "target = build" produces,
            // returns usage. If several target tokens are given, the last one wins.
            if (value.startsWith("target")) {
                final StringTokenizer tok1 = new StringTokenizer(value, " =");
                if (tok1.countTokens() < 2) {
                    return getUsage();
                }
                tok1.nextToken();
                target = tok1.nextToken();
            }
        }

        if (!antFile.startsWith("http://")) {
            //local file
            try {
                //if this doesn't exist we don't do anything
                File file = new File(GS.currentDir.getCanonicalPath() + File.separator + antFile);
                if (!file.exists()) {
                    return antFile + ": Cannot find file [" + antFile + "]\n";
                }
                System.out.print("Local files can only be sent to local instances, use HTTP [y/n]? ");
                BufferedReader br1 = br;
                // With no reader supplied, the answer is read from System.in; the same reader is
                // later passed to task for service selection.
                if (br1 == null) //direct call
                {
                    br1 = new BufferedReader(new InputStreamReader(System.in));
                }
                String response = br1.readLine();
                if (response == null) {
                    return "Unexpected null response";
                }
                // Only an answer starting with y or Y serves the file over HTTP; any other
                // non-null answer, including an empty line, tasks services on this host with the
                // file's canonical path.
                if (response.startsWith("y") || response.startsWith("Y")) {
                    //start a httpd in this path
                    String root = file.getParentFile().getCanonicalPath() + File.separator;
                    boolean startWeb = true;

                    // A running webster is kept only if the file's URL under it passes the check;
                    // otherwise it is stopped and a new one is created rooted at the file's parent
                    // directory, so the bare file name forms the URL.
                    if (GS.webster != null) {
                        // check that the file can be reached through the running webster
                        String fileUrl = createName(file.getName());
                        URL antURL = new URL(fileUrl);
                        if (!GSMControl.checkHttpURL(antURL)) {
                            //nope - shut it down
                            GS.HttpHandler.stopWebster();
                        } else {
                            startWeb = false;
                        }
                    }

                    if (startWeb) {
                        GS.HttpHandler.createWebster(0, root);
                    }
                    // The URL is built after any restart, because createName reads the address and
                    // port of whichever webster is current.
                    String fileUrl = createName(file.getName());
                    System.out.println(task(null, fileUrl, target, br1));
                    return "";
                } else {
                    // The local path is sent unchanged, so it only means something to services
                    // that can read this machine's file system.
                    String[] machines = new String[2];
                    //restrict to same host
                    machines[0] = GS.hostName;
                    machines[1] = GS.hostAddress;
                    //task this locally
                    System.out.println(task(machines, file.getCanonicalPath(), target, br1));
                    return "";
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Failures in path resolution, reading the answer or building the URL all end
                // here: the stack trace is printed and a message is returned as the command
                // result.
                return "Problem verifying " + antFile + ", " +
                        "Exception :" + e.getClass().getName() + ": "
                        + e.getLocalizedMessage();
            }
        } else {
            // For an http URL, a true result from httpdWarning stops the command before any
            // service lookup.
            if (GSMControl.httpdWarning(antFile)) {
                return "Unable to complete command\n";
            }
            System.out.println(task(null, antFile, target, br));
        }
        return "";
    }

    /**
     * Create a URL from a file name and the existing webster
     */
    String createName(String fileName) {
        return "http://" + GS.webster.getAddress() + ":" + GS.webster.getPort() + "/" + fileName;
    }


    /* Task remote ant instances */
    String task(final String[] machines, final String antURL, String target,
                BufferedReader br) {
        //find the instances
        ServiceItem[] items = GS.finder.findRemoteAnts(machines, null);
        // machines is null on both HTTP paths and holds the host name and address on the local
        // path.
        if (items.length == 0) {
            return "No service instances discovered\n";
        }
        // A single service is tasked without a prompt. With several, Formatter.selectItems shows
        // them and reads a choice from br, and a null or empty selection returns without tasking
        // anything.
        if (items.length == 1) {
            task(items, antURL, target);
        } else {
            //format item(s) in easy to read form
            ServiceItem[] selectedItems = Formatter.selectItems(items, getPrompt(), br);
            if (selectedItems == null || selectedItems.length <= 0) {
                return "";
            }
            task(selectedItems, antURL, target);
        }
        // Results are printed by the array overload, so an empty string is returned whenever
        // services were found.
        return "";
    }

    void printRequest() {
        System.out.print("Enter a comma-separated service list to task or \"c\" to cancel : ");
    }

    String getPrompt() {
        return "Enter a comma-separated service list to task or \"c\" to cancel : ";
    }


    /**
     * Send the task to instances in array, print any errors
     */
    @SuppressWarnings("deprecation")
    void task(ServiceItem[] items, String antFile, String target) {
        // A failure on one service is printed and counted, and the loop goes on with the rest;
        // with three services and one failure, the summary reads 2 tasked and 1 error.
        int tasked = 0;
        int errors = 0;
        for (int i = 0; i < items.length; i++) {
            try {
                // The last constructor argument is always true, and a new descriptor is built for
                // each service.
                TaskDescriptor td = new TaskDescriptor(antFile, target, null, true);
                ((RemoteAnt) items[i].service).submit(td);
                tasked++;
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("Exception tasking service with " + antFile + " : "
                        + e.getClass().getName() + ": " + e.getLocalizedMessage()
                        + ", check log");
                errors++;
            }
        }
        if (errors == 0) {
            System.out.println("Tasked [" + tasked + "] instance(s) successfully");
        } else {
            System.out.println("Tasked [" + tasked + "] instance(s) successfully, "
                    + "[" + errors + "] reported errors. Check the log");
        }
    }

    /**
     * return this command's specific usage
     */
    public String getUsage() {
        return "usage: task ant-file [target=target-name]\n";
    }


}
