/*
 * Describes a read against a space proxy. The parameter, transaction, modifiers and result type go
 * to the parent class. The timeout and async flag are kept here and are read-only, since this
 * class has no setters for them.
 */
package com.torvelio.core.client.action;

import com.torvelio.core.client.ISpaceProxy;

import net.jini.core.transaction.Transaction;

public class ReadProxyAction extends AbstractResultParamProxyAction implements ResultProxyAction {

    private long timeout;
    private boolean async;

    public ReadProxyAction(ISpaceProxy spaceProxy, Object param, Transaction transaction, long timeout, int modifiers, ResultType resultType, boolean async) {
        super(spaceProxy, param, transaction, modifiers, resultType);
        this.timeout = timeout;
        this.async = async;
    }


    public long getTimeout() {
        return timeout;
    }

    public boolean isAsync() {
        return async;
    }
}
