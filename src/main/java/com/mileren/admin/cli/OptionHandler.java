/*
 * Tokenizes an operation's input and pairs each accepted -name with the token after it, rejecting
 * names that are not accepted.
 */
package com.mileren.admin.cli;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Parses the "-name [value]" options of an operation against the names it accepts.
 */
public class OptionHandler {
    private final Set<String> validOptions;

    /**
     * @param validOptions the accepted option names, comma-separated and without their dash
     */
    public OptionHandler(String validOptions) {
        // Names are stored exactly as split, so spaces around the commas become part of a name.
        this.validOptions = new HashSet<String>(Arrays.asList(validOptions.split(",")));
    }

    /**
     * Maps each option of the input to the token that follows it, or to null when the next token
     * is another option or there is none. Tokens that follow no option are left to the caller.
     *
     * @throws IllegalArgumentException for an option that is not accepted
     */
    public Map getOptions(String input) {
        Map<String, String> options = new HashMap<String, String>();
        String option = null;
        StringTokenizer tok = new StringTokenizer(input);
        while (tok.hasMoreTokens()) {
            String token = tok.nextToken();
            if (token.startsWith("-")) {
                option = token.substring(1);
                if (!validOptions.contains(option))
                    throw new IllegalArgumentException("Unknown option: " + token);
                // Recorded with null first, so an option followed by another option, or by
                // nothing, still appears as a key.
                options.put(option, null);
            } else if (option != null) {
                options.put(option, token);
                // Resetting means each option takes at most one value; for example, "-t 3 x -v"
                // gives t=3 and v=null, and x is skipped. A repeated option keeps its last value.
                option = null;
            }
        }
        return options;
    }
}
