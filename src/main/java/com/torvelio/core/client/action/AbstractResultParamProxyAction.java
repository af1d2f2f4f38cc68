/*
 * Adds a result slot and the requested result type to a parameterized action; the listener that
 * runs the operation fills the result, which stays null until then.
 */
package com.torvelio.core.client.action;

import com.torvelio.core.client.ISpaceProxy;

import net.jini.core.transaction.Transaction;

/**
 * An action with a template and a result, converted to the result type asked for.
 */
public class AbstractResultParamProxyAction extends AbstractParamProxyAction implements ResultProxyAction {
    private final ResultType resultType;
    /**
     * Not final, because the running listener sets it after the operation; callers read it
     * afterward.
     */
    private Object result;

    public AbstractResultParamProxyAction(ISpaceProxy spaceProxy, Object param, Transaction transaction, int modifiers,
            ResultType resultType) {
        super(spaceProxy, param, transaction, modifiers);
        this.resultType = resultType;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public ResultType getResultType() {
        return resultType;
    }
}
