/*
 * Batch update request: the entries array is the base param and leases gives one lease per entry,
 * matched by index; the listener stores the per-entry outcomes in result.
 */
package com.torvelio.core.client.action;

import com.torvelio.core.client.ISpaceProxy;

import net.jini.core.transaction.Transaction;

/**
 * updateMultiple: updates each entry; the result holds, per entry, its previous value or the
 * exception of its update.
 */
public class UpdateMultipleProxyAction extends AbstractParamProxyAction {
    private final long[] leases;
    /**
     * Each slot holds either a previous value or an exception, so callers must check the type at
     * each index.
     */
    private Object[] result;

    public UpdateMultipleProxyAction(ISpaceProxy spaceProxy, Object[] entries, Transaction transaction, long[] leases,
            int modifiers) {
        super(spaceProxy, entries, transaction, modifiers);
        this.leases = leases;
    }

    public long[] getLeases() {
        return leases;
    }

    public Object[] getResult() {
        return result;
    }

    public void setResult(Object[] result) {
        this.result = result;
    }
}
