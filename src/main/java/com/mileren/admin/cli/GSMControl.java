/*
 * Probes HTTP URLs with a HEAD request that waits at most 5 s to connect and 5 s to read;
 * httpdWarning wraps the probe with a printed warning.
 */
package com.mileren.admin.cli;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Checks on the HTTP servers from which remote services fetch the files they are sent.
 */
public class GSMControl {
    private static final int TIMEOUT = 5000;

    /**
     * Whether the URL answers an HTTP request with 200 OK.
     */
    public static boolean checkHttpURL(URL url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // Any status other than 200, such as 404, counts as not fetchable, as does any
            // IOException.
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Prints a warning and returns true when the URL cannot be fetched.
     */
    public static boolean httpdWarning(String url) {
        try {
            // A malformed URL falls through to the same warning as an unreachable one.
            if (checkHttpURL(new URL(url)))
                return false;
        } catch (MalformedURLException e) {
            // warned below
        }
        System.out.println("Warning: cannot fetch [" + url + "], check that its HTTP server is running");
        return true;
    }
}
