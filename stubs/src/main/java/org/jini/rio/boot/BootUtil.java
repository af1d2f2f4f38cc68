// Stand-in for Rio's BootUtil (org.jini.rio.boot), of which the admin shell uses only the
// conversion of a locator list into Jini lookup locators.
package org.jini.rio.boot;

import java.net.MalformedURLException;
import java.util.StringTokenizer;

import net.jini.core.discovery.LookupLocator;

public class BootUtil {

    /**
     * Converts a comma-separated list of host:port (or jini://host:port) locators into lookup
     * locators; an empty string gives an empty array.
     */
    public static LookupLocator[] toLookupLocators(String locators) throws MalformedURLException {
        StringTokenizer tok = new StringTokenizer(locators, ", ");
        LookupLocator[] result = new LookupLocator[tok.countTokens()];
        for (int i = 0; i < result.length; i++) {
            String locator = tok.nextToken();
            result[i] = new LookupLocator(locator.startsWith("jini://") ? locator : "jini://" + locator);
        }
        return result;
    }
}
