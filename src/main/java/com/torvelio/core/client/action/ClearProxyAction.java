/*
 * Carries only the template, transaction and modifiers, since clear returns nothing; the clear
 * listeners read the param and transaction from it.
 */
package com.torvelio.core.client.action;

import com.torvelio.core.client.ISpaceProxy;

import net.jini.core.transaction.Transaction;

/**
 * clear: removes the entries that match the template.
 */
public class ClearProxyAction extends AbstractParamProxyAction {
    public ClearProxyAction(ISpaceProxy spaceProxy, Object param, Transaction transaction, int modifiers) {
        super(spaceProxy, param, transaction, modifiers);
    }
}
