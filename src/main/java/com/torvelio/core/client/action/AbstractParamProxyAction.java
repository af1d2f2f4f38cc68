/*
 * Holds the mutable state shared by space-proxy actions that carry a parameter, a transaction and
 * modifier flags. The constructor sets every field except the query type. Callers can change each
 * value later through the setters. None of the setters check their input, so null parameters and
 * transactions are stored as given.
 */
package com.torvelio.core.client.action;

import com.torvelio.core.client.ISpaceProxy;

import net.jini.core.transaction.Transaction;

public class AbstractParamProxyAction extends AbstractProxyAction implements ParamProxyAction, IModifierProxyAction, TransactionalProxyAction {

    private Object param;
    /**
     * Starts as NO_QUERY because the constructor does not set it; it changes only when some
     * caller, such as a listener that inspects the parameter, calls setParamQueryType.
     */
    private ParamQueryType paramQueryType = ParamQueryType.NO_QUERY;
    private Transaction transaction;
    private int modifiers;

    public AbstractParamProxyAction(ISpaceProxy spaceProxy, Object param, Transaction transaction, int modifiers) {
        super(spaceProxy);
        this.param = param;
        this.transaction = transaction;
        this.modifiers = modifiers;
    }

    @Override
    public int getModifiers() {
        return modifiers;
    }

    @Override
    public void setModifiers(int modifier) {
        this.modifiers = modifier;
    }

    @Override
    public ParamQueryType getParamQueryType() {
        return paramQueryType;
    }

    @Override
    public void setParamQueryType(ParamQueryType paramQueryType) {
        this.paramQueryType = paramQueryType;
    }

    @Override
    public Object getParam() {
        return param;
    }

    @Override
    public void setParam(Object param) {
        this.param = param;
    }

    @Override
    public Transaction getTransaction() {
        return transaction;
    }

    @Override
    public void setTransaction(Transaction txn) {
        this.transaction = txn;
    }
}
