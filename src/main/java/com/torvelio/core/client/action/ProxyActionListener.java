/*
 * One handler per action type; onAction may throw any exception raised by the space call it makes.
 */
package com.torvelio.core.client.action;

/**
 * A step of carrying out a proxy's operation.
 */
public interface ProxyActionListener<T extends ProxyAction> {
    void onAction(T action) throws Exception;
}
