/*
 * Returns wall-clock milliseconds through one method, so every caller reads the same clock.
 */
package com.torvelio.kernel.time;

/**
 * The clock of the space and its clients.
 */
public class SystemTime {
    public static long timeMillis() {
        return System.currentTimeMillis();
    }
}
