/*
 * Holds a proxy's view of its space. The constructor copies every value an ISpaceSettings gives
 * into final fields, and the proxy adds its own changeable modes (collocation, no-write-lease,
 * FIFO and versioning) through setters. The object is Serializable, so the settings travel with
 * the proxy. collocated is transient and reads back as false after deserialization until
 * setCollocated runs again, while the other three modes keep their values.
 */
package com.torvelio.core.client;

import com.torvelio.core.IJSpaceContainer;
import com.torvelio.core.IStubHandler;
import com.torvelio.core.JSpaceAttributes;

import java.io.Serializable;

/**
 * The settings of a space proxy: what the space told it, and its own modes.
 */
public class ProxySettings implements ISpaceSettings, Serializable {
    private static final long serialVersionUID = 1L;

    private final String containerName;
    private final String spaceName;
    /**
     * container, spaceURL, spaceAttributes and stubHandler are not transient, so each must be
     * serializable or null for these settings to serialize.
     */
    private final IJSpaceContainer container;
    private final String memberName;
    private final SpaceURL spaceURL;
    private final JSpaceAttributes spaceAttributes;
    private final IStubHandler stubHandler;
    private final boolean enforceSecurity;
    private final boolean secondary;
    private final int serializationType;
    private final int implicitNumOfIndexes;
    private final String codebase;
    private transient boolean collocated;
    /**
     * These modes start false and change only through their setters.
     */
    private boolean noWriteLeaseMode;
    private boolean fifo;
    private boolean versioned;

    /**
     * The parameter order differs from the field order: container comes second, right after
     * containerName.
     */
    public ProxySettings(String containerName, IJSpaceContainer container, String spaceName, String memberName, SpaceURL spaceURL,
            JSpaceAttributes spaceAttributes, IStubHandler stubHandler, boolean enforceSecurity, boolean secondary,
            int serializationType, int implicitNumOfIndexes, String codebase) {
        this.containerName = containerName;
        this.container = container;
        this.spaceName = spaceName;
        this.memberName = memberName;
        this.spaceURL = spaceURL;
        this.spaceAttributes = spaceAttributes;
        this.stubHandler = stubHandler;
        this.enforceSecurity = enforceSecurity;
        this.secondary = secondary;
        this.serializationType = serializationType;
        this.implicitNumOfIndexes = implicitNumOfIndexes;
        this.codebase = codebase;
    }

    /**
     * Copies only the interface values. For example, copying a ProxySettings whose fifo is true
     * gives one whose fifo is false, and collocated, noWriteLeaseMode and versioned are false as
     * well.
     */
    public ProxySettings(ISpaceSettings settings) {
        this(settings.getContainerName(), settings.getContainer(), settings.getSpaceName(), settings.getMemberName(), settings.getSpaceURL(),
                settings.getSpaceAttributes(), settings.getStubHandler(), settings.isEnforceSecurity(),
                settings.isSecondary(), settings.getSerializationType(), settings.getImplicitNumOfIndexes(),
                settings.getCodebase());
    }

    public String getContainerName() {
        return containerName;
    }

    public String getSpaceName() {
        return spaceName;
    }

    public IJSpaceContainer getContainer() {
        return container;
    }

    public String getMemberName() {
        return memberName;
    }

    public SpaceURL getSpaceURL() {
        return spaceURL;
    }

    public JSpaceAttributes getSpaceAttributes() {
        return spaceAttributes;
    }

    public IStubHandler getStubHandler() {
        return stubHandler;
    }

    public boolean isEnforceSecurity() {
        return enforceSecurity;
    }

    public boolean isSecondary() {
        return secondary;
    }

    public int getSerializationType() {
        return serializationType;
    }

    public int getImplicitNumOfIndexes() {
        return implicitNumOfIndexes;
    }

    public String getCodebase() {
        return codebase;
    }

    /** True when the proxy runs in the JVM of its space. */
    public boolean isCollocated() {
        return collocated;
    }

    public void setCollocated(boolean collocated) {
        this.collocated = collocated;
    }

    public boolean isNOWriteLeaseMode() {
        return noWriteLeaseMode;
    }

    public void setNOWriteLeaseMode(boolean noWriteLeaseMode) {
        this.noWriteLeaseMode = noWriteLeaseMode;
    }

    public boolean isFifo() {
        return fifo;
    }

    public void setFifo(boolean fifo) {
        this.fifo = fifo;
    }

    public boolean isVersioned() {
        return versioned;
    }

    public void setVersioned(boolean versioned) {
        this.versioned = versioned;
    }
}
