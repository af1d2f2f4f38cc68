/*
 * Snapshots the template on both the remote and the local space, but only the remote result is
 * returned; the local call's return value is discarded.
 */
package com.torvelio.core.client.dcache.action;

import com.torvelio.core.client.DCacheSpaceImpl;
import com.torvelio.core.client.action.ProxyActionListener;
import com.torvelio.core.client.action.SnapshotProxyAction;

public class DCacheSpaceSnapshotActionListener implements ProxyActionListener<SnapshotProxyAction> {
    public void onAction(SnapshotProxyAction snapshotAction) throws Exception {
        DCacheSpaceImpl spaceProxy = (DCacheSpaceImpl) snapshotAction.getSpaceProxy();
        //local & remote
        Object result = spaceProxy.getRemoteSpace().snapshot(snapshotAction.getParam());
        spaceProxy.getLocalSpace().snapshot(snapshotAction.getParam());
        snapshotAction.setResult(result);
    }
}
