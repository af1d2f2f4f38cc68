/*
 * Bounded multi-read request: the base's result type plus a match limit, which the view listener
 * passes straight to the local space's readMultiple; the answer goes in the inherited result slot.
 */
package com.torvelio.core.client.action;

import com.torvelio.core.client.ISpaceProxy;

import net.jini.core.transaction.Transaction;

/**
 * readMultiple and takeMultiple: up to maxEntries matches of the template.
 */
public class ReadMultipleProxyAction extends AbstractResultParamProxyAction {
    private final int maxEntries;

    public ReadMultipleProxyAction(ISpaceProxy spaceProxy, Object param, Transaction transaction, int maxEntries,
            int modifiers, ResultType resultType) {
        super(spaceProxy, param, transaction, modifiers, resultType);
        this.maxEntries = maxEntries;
    }

    public int getMaxEntries() {
        return maxEntries;
    }
}
