/*
 * Minimal contract: every action exposes its proxy, which listeners cast to their concrete proxy
 * class.
 */
package com.torvelio.core.client.action;

import com.torvelio.core.client.ISpaceProxy;

/**
 * One operation of a space proxy, handed along the chain of listeners that carry it out.
 */
public interface ProxyAction {
    ISpaceProxy getSpaceProxy();
}
