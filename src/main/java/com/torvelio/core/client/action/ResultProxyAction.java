/*
 * Adds a result slot to a parameterised action, plus a result type (POJO or ENTRY) that can be
 * read but not set here.
 */
package com.torvelio.core.client.action;

public interface ResultProxyAction extends ParamProxyAction {

    enum ResultType {
        POJO,
        ENTRY
    }

    Object getResult();

    void setResult(Object result);

    ResultType getResultType();
}
