/*
 * Exposes an action's parameter and how it is to be treated: with no query handling (NO_QUERY) or
 * as an SQL query (SQL_QUERY).
 */
package com.torvelio.core.client.action;

public interface ParamProxyAction extends ProxyAction {

    enum ParamQueryType {
        NO_QUERY,
        SQL_QUERY
    }

    Object getParam();

    void setParam(Object param);

    ParamQueryType getParamQueryType();

    void setParamQueryType(ParamQueryType paramQueryType);

}
