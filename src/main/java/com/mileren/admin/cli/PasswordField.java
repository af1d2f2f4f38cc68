/*
 * Reads a password from the console when one exists, otherwise from GS.in, which execute sets to
 * the shell's own reader.
 */
package com.mileren.admin.cli;

import java.io.BufferedReader;
import java.io.Console;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads a password without echoing it where a terminal is attached.
 */
public class PasswordField {

    /**
     * Prints the prompt and reads one line: from the terminal with echo off, or else from the
     * shell's input, so that passwords can be piped to the shell.
     *
     * @return the password, or null at the end of the input
     */
    public static String readPassword(String prompt) throws IOException {
        System.out.print(prompt);
        Console console = System.console();
        if (console != null) {
            char[] password = console.readPassword();
            return password == null ? null : new String(password);
        }
        if (GS.in == null)
            GS.in = new BufferedReader(new InputStreamReader(System.in));
        return GS.in.readLine();
    }
}
