// Stand-in for the project's lookup service launcher: starts Apache River's reggie, the Jini lookup
// service, with stubs/config/lookup.config, on the port and in the groups given.
package com.mileren.grid;

import com.sun.jini.reggie.TransientRegistrarImpl;

public class LookupService extends TransientRegistrarImpl {

    protected LookupService(String[] configArgs) throws Exception {
        super(configArgs, null);
    }

    /**
     * Starts a lookup service on the unicast port, member of the comma-separated groups.
     */
    public static LookupService start(int port, String groups) throws Exception {
        String config = System.getProperty("com.mileren.lookup.config", "stubs/config/lookup.config");
        StringBuilder array = new StringBuilder("new String[] {");
        for (String group : groups.split(","))
            array.append(" \"").append(group).append("\",");
        array.setCharAt(array.length() - 1, '}');
        return new LookupService(new String[]{config,
                "com.sun.jini.reggie.initialUnicastDiscoveryPort=" + port,
                "com.sun.jini.reggie.initialMemberGroups=" + array});
    }

    /**
     * Arguments: port groups (comma-separated).
     */
    public static void main(String[] args) throws Exception {
        start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "");
        System.out.println("Lookup service started at jini://localhost:" + args[0]
                + (args.length > 1 ? ", groups " + args[1] : ""));
    }
}
