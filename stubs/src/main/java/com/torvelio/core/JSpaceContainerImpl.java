/*
 * Stand-in (space server engine): the container of a space server's spaces, exported for the
 * admin shell and the finders, which ask it for its spaces' proxies.
 */
package com.torvelio.core;

import java.rmi.RemoteException;
import java.util.LinkedHashMap;
import java.util.Map;

public class JSpaceContainerImpl implements IJSpaceContainer {
    private final String name;
    private final Map<String, JSpaceImpl> spaces = new LinkedHashMap<String, JSpaceImpl>();

    public JSpaceContainerImpl(String name) {
        this.name = name;
    }

    /** Starts a new space of this JVM in the container. */
    public synchronized JSpaceImpl createSpace(String spaceName, JSpaceAttributes attributes) {
        JSpaceImpl space = JSpaceImpl.createSpace(name, spaceName, attributes);
        spaces.put(spaceName, space);
        return space;
    }

    public synchronized JSpaceImpl getSpaceImpl(String spaceName) {
        return spaces.get(spaceName);
    }

    public String getName() {
        return name;
    }

    public synchronized String[] getSpaceNames() {
        return spaces.keySet().toArray(new String[0]);
    }

    public IJSpace getSpace(String spaceName) throws NoSuchNameException, RemoteException {
        JSpaceImpl space = getSpaceImpl(spaceName);
        if (space == null)
            throw new NoSuchNameException("Container " + name + " has no space " + spaceName);
        return space.getSpaceProxy();
    }

    public void ping() {
    }

    /** Stops the container's spaces for good. */
    public synchronized void shutdown() {
        for (JSpaceImpl space : spaces.values())
            space.shutdown();
        spaces.clear();
    }
}
