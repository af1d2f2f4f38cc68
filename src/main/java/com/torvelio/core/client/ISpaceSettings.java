/*
 * Lists what a space passes to each proxy it hands out: its names and URL, its attributes, the
 * stub handler that exports callbacks, the security and secondary flags, the serialization type,
 * the implicit index count and the codebase. ProxySettings copies all of these values.
 */
package com.torvelio.core.client;

import com.torvelio.core.IJSpaceContainer;
import com.torvelio.core.IStubHandler;
import com.torvelio.core.JSpaceAttributes;

/**
 * What a space tells the proxies that it hands out.
 */
public interface ISpaceSettings {
    String getContainerName();

    String getSpaceName();

    /** The container of the space, or null. */
    IJSpaceContainer getContainer();

    String getMemberName();

    SpaceURL getSpaceURL();

    JSpaceAttributes getSpaceAttributes();

    IStubHandler getStubHandler();

    boolean isEnforceSecurity();

    boolean isSecondary();

    int getSerializationType();

    int getImplicitNumOfIndexes();

    String getCodebase();
}
