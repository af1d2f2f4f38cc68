package com.torvelio.core.client;

import java.net.MalformedURLException;

/**
 * Parses space URLs; see SpaceURL.
 */
public class SpaceURLParser {

    public static SpaceURL parseURL(String url) throws MalformedURLException {
        if (url == null)
            throw new MalformedURLException("The space URL is null");
        String address = url;
        String query = null;
        // Only the first '?' splits, so a later one stays in the query: "?a=x?y" sets a to "x?y".
        int q = url.indexOf('?');
        if (q >= 0) {
            address = url.substring(0, q);
            query = url.substring(q + 1);
        }
        SpaceURL spaceURL;
        if (address.startsWith("/./")) {
            String spaceName = address.substring(3);
            // "/./" alone and "/./a/b" are rejected. An embedded URL never has a container, and
            // its host is always localhost.
            if (spaceName.length() == 0 || spaceName.contains("/"))
                throw new MalformedURLException("Bad embedded space URL: " + url);
            spaceURL = new SpaceURL(url, SpaceURL.EMBEDDED_PROTOCOL, "localhost", null, spaceName);
        } else {
            int sep = address.indexOf("://");
            if (sep < 0)
                throw new MalformedURLException("Unknown space URL protocol: " + url);
            String protocol = address.substring(0, sep + 1).toLowerCase();
            if (!protocol.equals(SpaceURL.JINI_PROTOCOL) && !protocol.equals(SpaceURL.RMI_PROTOCOL))
                throw new MalformedURLException("Unknown space URL protocol: " + url);
            String[] parts = address.substring(sep + 3).split("/", -1);
            if (parts.length < 2 || parts.length > 3 || parts[0].length() == 0 || parts[1].length() == 0)
                throw new MalformedURLException("Bad space URL, expected " + protocol + "//host/container[/space]: " + url);
            String spaceName = parts.length == 3 && parts[2].length() > 0 ? parts[2] : null;
            // Only Jini URLs may leave out the space and name a container alone; an RMI binding
            // needs both names.
            if (protocol.equals(SpaceURL.RMI_PROTOCOL) && spaceName == null)
                throw new MalformedURLException("Bad space URL, expected rmi://host[:port]/container/space: " + url);
            spaceURL = new SpaceURL(url, protocol, parts[0], parts[1], spaceName);
        }
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (pair.length() > 0)
                    spaceURL.setProperty(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "true" : pair.substring(eq + 1));
            }
        }
        return spaceURL;
    }
}
