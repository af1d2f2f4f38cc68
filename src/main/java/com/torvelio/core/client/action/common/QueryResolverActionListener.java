/*
 * Classifies an action's parameter and, for some wrapper types, replaces the parameter with the
 * object it wraps.
 */
package com.torvelio.core.client.action.common;

import com.torvelio.core.client.RegExQuery;
import com.torvelio.core.client.SQLQuery;
import com.torvelio.core.client.action.ParamProxyAction;
import com.torvelio.core.client.action.ProxyActionListener;

public class QueryResolverActionListener implements ProxyActionListener<ParamProxyAction> {
    @Override
    public void onAction(ParamProxyAction paramAction) throws Exception {
        // Every path below sets the query type, so any earlier classification is always
        // overwritten.
        final Object param = paramAction.getParam();
        if (param == null) {
            paramAction.setParamQueryType(ParamProxyAction.ParamQueryType.NO_QUERY);
            return;
        }

        if (param instanceof SQLQuery) {
            final SQLQuery q = (SQLQuery) param;
            // An SQLQuery with a query string stays as the parameter and is marked SQL_QUERY. One
            // with a null query is unwrapped to its object and marked NO_QUERY.
            if (q.getQuery() != null)
                paramAction.setParamQueryType(ParamProxyAction.ParamQueryType.SQL_QUERY);
            else {
                paramAction.setParam(q.getObject());
                paramAction.setParamQueryType(ParamProxyAction.ParamQueryType.NO_QUERY);
            }
            return;
        }

        if (param instanceof RegExQuery) {
            // A RegExQuery is always unwrapped to its external entry, so later steps see only that
            // entry.
            paramAction.setParam(((RegExQuery) param).getExternalEntry());
            paramAction.setParamQueryType(ParamProxyAction.ParamQueryType.NO_QUERY);
            return;
        }

        // Any other non-null parameter is kept unchanged.
        paramAction.setParamQueryType(ParamProxyAction.ParamQueryType.NO_QUERY);
    }
}
