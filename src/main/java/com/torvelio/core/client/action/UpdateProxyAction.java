/*
 * Single update request carrying the entry, transaction and modifiers through the base, plus a
 * lease and a timeout; the listener stores the previous entry in result.
 */
package com.torvelio.core.client.action;

import com.torvelio.core.client.ISpaceProxy;

import net.jini.core.transaction.Transaction;

/**
 * update: replaces the entry with the same UID; the result is the previous entry.
 */
public class UpdateProxyAction extends AbstractParamProxyAction {
    /**
     * The lease and the timeout are separate plain longs, and neither is range-checked here.
     */
    private final long lease;
    private final long timeout;
    /**
     * Null until the listener that ran the update sets it.
     */
    private Object result;

    public UpdateProxyAction(ISpaceProxy spaceProxy, Object param, Transaction transaction, long lease, long timeout,
            int modifiers) {
        super(spaceProxy, param, transaction, modifiers);
        this.lease = lease;
        this.timeout = timeout;
    }

    public long getLease() {
        return lease;
    }

    public long getTimeout() {
        return timeout;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
