package com.mileren.admin.cli;

/**
 * Formats the admin shell's input and output.
 */
public class Formatter {

    /**
     * Joins the array into one comma-separated string, e.g. {"h", "help"} gives "h,help".
     */
    public static String fromArray(String[] array) {
        return String.join(",", array);
    }
}
