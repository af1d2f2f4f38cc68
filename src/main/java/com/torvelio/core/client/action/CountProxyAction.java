/*
 * Count action whose int result a listener stores through setResult after the count has run.
 */
package com.torvelio.core.client.action;

import com.torvelio.core.client.ISpaceProxy;

import net.jini.core.transaction.Transaction;

/**
 * count: the number of entries that match the template.
 */
public class CountProxyAction extends AbstractParamProxyAction {
    /**
     * Zero until set, so an unset count reads the same as a count of no matches.
     */
    private int result;

    public CountProxyAction(ISpaceProxy spaceProxy, Object param, Transaction transaction, int modifiers) {
        super(spaceProxy, param, transaction, modifiers);
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
