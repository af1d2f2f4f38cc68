/*
 * Replace request that stores the template as the base param with modifiers fixed at 0, plus the
 * new entry and its lease; the listener stores the space's result array back in it.
 */
package com.torvelio.core.client.action;

import com.torvelio.core.client.ISpaceProxy;

import net.jini.core.entry.Entry;
import net.jini.core.transaction.Transaction;

/**
 * replace: the entry that matches the template is replaced by the new entry.
 */
public class ReplaceProxyAction extends AbstractParamProxyAction {
    private final Entry newEntry;
    private final long lease;
    private Object[] result;

    public ReplaceProxyAction(ISpaceProxy spaceProxy, Entry template, Entry newEntry, Transaction transaction, long lease) {
        super(spaceProxy, template, transaction, 0);
        this.newEntry = newEntry;
        this.lease = lease;
    }

    /**
     * Casts the param back; the constructor accepts only an Entry template, so the cast holds for
     * the value set at construction.
     */
    public Entry getTemplate() {
        return (Entry) getParam();
    }

    public Entry getNewEntry() {
        return newEntry;
    }

    public long getLease() {
        return lease;
    }

    public Object[] getResult() {
        return result;
    }

    public void setResult(Object[] result) {
        this.result = result;
    }
}
