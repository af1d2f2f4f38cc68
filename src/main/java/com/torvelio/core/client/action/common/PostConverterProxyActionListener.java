/*
 * Final listener for object-returning operations; onAction does nothing because conversion already
 * happened earlier, and the op type chosen at construction is kept in a field.
 */
package com.torvelio.core.client.action.common;

import com.torvelio.core.client.action.ProxyAction;
import com.torvelio.core.client.action.ProxyActionListener;

/**
 * The last step of the operations that return objects: the results reach it already converted
 * from packets by the proxy's type manager, so there is nothing left to convert.
 */
public class PostConverterProxyActionListener implements ProxyActionListener<ProxyAction> {

    /** The operations whose results are previous values (UPDATE) or leases (WRITE). */
    public enum ConvertOpType {
        READ, UPDATE, WRITE
    }

    private final ConvertOpType convertOpType;

    /**
     * Defaults to READ when no op type is given.
     */
    public PostConverterProxyActionListener() {
        this(ConvertOpType.READ);
    }

    public PostConverterProxyActionListener(ConvertOpType convertOpType) {
        this.convertOpType = convertOpType;
    }

    /**
     * Leaves the action unchanged, so its result stays exactly as the earlier listener set it.
     */
    @Override
    public void onAction(ProxyAction action) {
    }
}
