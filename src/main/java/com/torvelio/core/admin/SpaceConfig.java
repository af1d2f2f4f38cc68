/*
 * Space attributes plus the space and container names, as the admin's getConfig returns them.
 */
package com.torvelio.core.admin;

import com.torvelio.core.JSpaceAttributes;

/**
 * The configuration of a space, as its admin answers it.
 */
public class SpaceConfig extends JSpaceAttributes {
    private static final long serialVersionUID = 1L;

    /** The property that tells whether the space asks its clients to log in. */
    public static final String SECURITY_ENABLED = "security-enabled";

    private final String spaceName;
    private final String containerName;

    /**
     * The given attributes go to the JSpaceAttributes constructor; the two names are kept apart
     * from them and never change.
     */
    public SpaceConfig(String spaceName, String containerName, JSpaceAttributes attributes) {
        super(attributes);
        this.spaceName = spaceName;
        this.containerName = containerName;
    }

    public String getSpaceName() {
        return spaceName;
    }

    public String getContainerName() {
        return containerName;
    }
}
