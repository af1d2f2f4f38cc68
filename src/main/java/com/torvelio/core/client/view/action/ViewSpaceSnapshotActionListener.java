/*
 * Snapshot step for a LocalSpaceView proxy: it snapshots the same template in both spaces, remote
 * first.
 */
package com.torvelio.core.client.view.action;

import com.torvelio.core.client.action.ProxyActionListener;
import com.torvelio.core.client.action.SnapshotProxyAction;
import com.torvelio.core.client.view.LocalSpaceView;

/**
 * Snapshots in the remote space, whose operations the snapshot may serve, and in the local space;
 * returns the local snapshot.
 */
public class ViewSpaceSnapshotActionListener implements ProxyActionListener<SnapshotProxyAction> {
    public void onAction(SnapshotProxyAction snapshotAction) throws Exception {
        LocalSpaceView view = (LocalSpaceView) snapshotAction.getSpaceProxy();
        // The remote snapshot's return value is discarded and only the local one reaches the
        // action; a remote failure throws before the local snapshot is made.
        view.getRemoteSpace().snapshot(snapshotAction.getParam());
        snapshotAction.setResult(view.getLocalSpace().snapshot(snapshotAction.getParam()));
    }
}
