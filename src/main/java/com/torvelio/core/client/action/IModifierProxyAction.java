/*
 * Exposes an action's int modifiers so a listener can read or replace them.
 */
package com.torvelio.core.client.action;

/**
 * An action with operation modifiers.
 */
public interface IModifierProxyAction extends ProxyAction {
    int getModifiers();

    void setModifiers(int modifiers);
}
