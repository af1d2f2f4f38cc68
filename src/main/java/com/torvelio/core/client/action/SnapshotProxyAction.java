/*
 * Snapshot request with no transaction and modifiers 0, since only the template matters; the
 * result slot holds whatever snapshot the running listener returns, and it is null until set.
 */
package com.torvelio.core.client.action;

import com.torvelio.core.client.ISpaceProxy;

/**
 * snapshot: turns a template into a packet once, for repeated use.
 */
public class SnapshotProxyAction extends AbstractParamProxyAction {
    private Object result;

    public SnapshotProxyAction(ISpaceProxy spaceProxy, Object param) {
        super(spaceProxy, param, null, 0);
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
